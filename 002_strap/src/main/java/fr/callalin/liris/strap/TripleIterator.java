/*
 * Iterator of StrapNode[] triples that the handler closes when a transfer ends or is aborted.
 */
package fr.callalin.liris.strap;

import java.util.Iterator;

public interface TripleIterator extends Iterator {
    public abstract void close();
}
