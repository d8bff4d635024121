package fr.callalin.liris.strap.sesame;

import fr.callalin.liris.strap.StrapAbstractHandler;
import fr.callalin.liris.strap.StrapInternalError;
import fr.callalin.liris.strap.StrapNode;
import fr.callalin.liris.strap.TripleIterator;

import java.io.InputStream;
import java.io.OutputStream;

import org.openrdf.model.Graph;
import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.sesame.sail.StatementIterator;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * A handler that takes messages from an input stream and applies them to a
 * graph.
 */
public class SesameStrapHandler extends StrapAbstractHandler {

  Graph g;

  /**
   * Construct a SesameStrapHandler.
   *
   * @param g The graph to listen to.
   * @param is The input stream from which messages must be read.
   * @param os The output stream to which answers must be written.
   */
  public SesameStrapHandler(Graph g, InputStream is, OutputStream os) {
    super(is, os);
    this.g = g;
  }

  /**
   * Construct a SesameStrapHandler.
   *
   * @param g The graph to listen to.
   * @param is The input stream from which messages must be read.
   * @param os The output stream to which answers must be written.
   * @param meta A string containing meta-information about this handler (used
   * for debugging/identification).
   */
  public SesameStrapHandler(Graph g, InputStream is, OutputStream os,
    String meta) {
    super(is, os, meta);
    this.g = g;
  }

  protected long remove(StrapNode rs, StrapNode rp, StrapNode ro)
    throws StrapInternalError {
    try {
      return g.remove((Resource)SesameNodeConversion.strap2sesame(rs),
        (URI)SesameNodeConversion.strap2sesame(rp),
        SesameNodeConversion.strap2sesame(ro));
    } catch (RuntimeException e) {
      throw new StrapInternalError(e);
    }
  }

  protected long add(StrapNode as, StrapNode ap, StrapNode ao)
    throws StrapInternalError {
    try {
      g.add((Resource)SesameNodeConversion.strap2sesame(as),
        (URI)SesameNodeConversion.strap2sesame(ap),
        SesameNodeConversion.strap2sesame(ao));
      return -1;
    } catch (RuntimeException e) {
      throw new StrapInternalError(e);
    }
  }

  protected TripleIterator triples(final StrapNode ts, final StrapNode tp,
    final StrapNode to) throws StrapInternalError {
    final StatementIterator it;
    try {
      it = g.getStatements((Resource)SesameNodeConversion.strap2sesame(ts),
        (URI)SesameNodeConversion.strap2sesame(tp),
        SesameNodeConversion.strap2sesame(to));
    } catch (RuntimeException e) {
      throw new StrapInternalError(e);
    }
    return new TripleIterator() {
      public void close() {
        it.close();
      }

      public boolean hasNext() {
        return it.hasNext();
      }

      public Object next() {
        StrapNode[] t = new StrapNode[3];
        Statement s = it.next();
        if (ts == null)
          t[0] = SesameNodeConversion.sesame2strap(s.getSubject());
        if (tp == null)
          t[1] = SesameNodeConversion.sesame2strap(s.getPredicate());
        if (to == null)
          t[2] = SesameNodeConversion.sesame2strap(s.getObject());
        return t;
      }

      public void remove() {
        throw new NotImplementedException();
      }
    };
  }

}
