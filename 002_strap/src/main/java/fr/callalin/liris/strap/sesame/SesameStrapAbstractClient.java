/*
 * Implements Sesame's RdfRepository over a StrapClient that a subclass must assign to sc before
 * use. Reads, adds and removes convert each Value with SesameNodeConversion and forward to the
 * peer, and registered listeners are told about an add or remove only when the peer reports a
 * nonzero count. Transaction calls do nothing and always report as started, and namespace prefixes
 * live only in a local map that is never sent to the peer. STRAP failures surface as
 * SailUpdateException on writes and as SailInternalException on reads and shutdown.
 */
package fr.callalin.liris.strap.sesame;

import fr.callalin.liris.strap.StrapClient;
import fr.callalin.liris.strap.StrapNode;
import fr.callalin.liris.strap.StrapPeerError;
import fr.callalin.liris.strap.StrapProtocolError;
import fr.callalin.liris.strap.StrapStackReceived;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.ValueFactory;
import org.openrdf.sesame.sail.NamespaceIterator;
import org.openrdf.sesame.sail.RdfRepository;
import org.openrdf.sesame.sail.SailChangedEvent;
import org.openrdf.sesame.sail.SailChangedListener;
import org.openrdf.sesame.sail.SailInternalException;
import org.openrdf.sesame.sail.SailUpdateException;
import org.openrdf.sesame.sail.StatementIterator;
import org.openrdf.sesame.sail.query.Query;

/**
 * A class for spawning local data sources through the
 * STRAP protocol (via EXEC/PIPES for instance), using Openrdf's API
 * for the interface.
 *
 */

public abstract class SesameStrapAbstractClient implements RdfRepository {

  protected StrapClient sc;
  /**
   * Listeners sit in a set, so registering one listener twice has no extra effect and it is
   * notified once per change.
   */
  private HashSet listeners = new HashSet();
  /**
   * Holds each prefix with the name given to changeNamespacePrefix; a repeated prefix replaces the
   * earlier name.
   */
  private HashMap nsprefixes = new HashMap();

  public String meta()
    throws IOException, StrapPeerError, StrapProtocolError
  {
    return sc.meta();
  }

  /**
   * Builds one event that reports the given flags and delivers it synchronously to each registered
   * listener, in the set's iteration order.
   */
  private void notifyListeners(final boolean added, final boolean removed) {
    SailChangedEvent evt = new SailChangedEvent() {
      public boolean statementsAdded() {return added;};
      public boolean statementsRemoved() {return removed;};
    };
    Iterator it = listeners.iterator();
    while (it.hasNext()) ((SailChangedListener)it.next()).sailChanged(evt);
  }

  /**
   * Each call already goes straight to the peer, so there is nothing to start or commit, and
   * transactionStarted always answers true.
   */
  public void startTransaction() {}
  public void commitTransaction() {}
  public boolean transactionStarted() {return true;}

  public void addStatement(
      Resource subject, URI predicate, Value object)
      throws SailUpdateException
      {
    long count;
    try {
      count = sc.add(
          SesameNodeConversion.sesame2strap(subject),
          SesameNodeConversion.sesame2strap(predicate),
          SesameNodeConversion.sesame2strap(object)
      );
    } catch (StrapStackReceived e) {
      throw new SailUpdateException(e);
    } catch (IOException e) {
      throw new SailUpdateException(e);
    } catch (StrapPeerError e) {
      throw new SailUpdateException(e);
    } catch (StrapProtocolError e) {
      throw new SailUpdateException(e);
    }
    // The peer's count is used only to decide whether to notify, so a count of zero raises no
    // event.
    if (count!=0) notifyListeners(true, false);
      }

  /**
   * Null arguments act as wildcards, so one call can remove many statements. The peer's long count
   * is narrowed to int for the return value.
   */
  public int removeStatements(Resource subject, URI predicate, Value object)
      throws SailUpdateException
      {
    long count;
    try {
      count = sc.remove(
            SesameNodeConversion.sesame2strap(subject),
            SesameNodeConversion.sesame2strap(predicate),
            SesameNodeConversion.sesame2strap(object)
      );
      } catch (StrapStackReceived e) {
        throw new SailUpdateException(e);
      } catch (IOException e) {
        throw new SailUpdateException(e);
      } catch (StrapPeerError e) {
        throw new SailUpdateException(e);
      } catch (StrapProtocolError e) {
        throw new SailUpdateException(e);
      }
    if (count!=0) notifyListeners(false, true);
    return (int)count;
      }

  /**
   * Passes three wildcards so every statement matches, and listeners hear of it only when the peer
   * reports a nonzero count.
   */
  public void clearRepository() throws SailUpdateException {
    removeStatements(null,null,null);
  }

  public void changeNamespacePrefix(String prefix, String name)
      throws SailUpdateException
  {
    nsprefixes.put(prefix, name);
  }


  public void addListener(SailChangedListener listener) {
    listeners.add(listener);
  }

  public void removeListener(SailChangedListener listener) {
    listeners.remove(listener);
  }

  /**
   * Hands out the same factory the conversions use, so values made by callers and values made here
   * come from one ValueFactoryImpl.
   */
  public ValueFactory getValueFactory() {
    return SesameNodeConversion.VF;
  }


  /**
   * Null arguments travel to the peer as null StrapNodes, meaning any value. Failures opening the
   * query become unchecked SailInternalException because this method declares no checked
   * exceptions.
   */
  public StatementIterator getStatements(
      final Resource subject, final URI predicate, final Value object)
  {
    final StrapClient.StrapIterator it;
    try {
      it = sc.triples(
        SesameNodeConversion.sesame2strap(subject),
        SesameNodeConversion.sesame2strap(predicate),
        SesameNodeConversion.sesame2strap(object)
      );
    } catch (IOException e) {
      throw new SailInternalException(e);
    } catch (StrapPeerError e) {
      throw new SailInternalException(e);
    } catch (StrapProtocolError e) {
      throw new SailInternalException(e);
    }

    return new StatementIterator() {
        public boolean hasNext() { return it.hasNext(); }
        public Statement next() {
          StrapNode t[];
          try {
            t=it.next();
          } catch (StrapClient.StrapIterator.Exception e) {
            throw new SailInternalException(e);
          } catch (IOException e) {
            throw new SailInternalException(e);
          } catch (StrapPeerError e) {
            throw new SailInternalException(e);
          } catch (StrapProtocolError e) {
            throw new SailInternalException(e);
          }
          // The subject and predicate are cast to Resource and URI, so a peer that returns a
          // literal in either position makes this throw ClassCastException.
          return SesameNodeConversion.VF.createStatement(
              (Resource)SesameNodeConversion.strap2sesame(t[0]),
              (URI)SesameNodeConversion.strap2sesame(t[1]),
              SesameNodeConversion.strap2sesame(t[2])
          );
        }
        public void close() { it.close(); }
      };
  }

  /**
   * Opens a full match iterator, reads only whether a first result exists, and then closes it so
   * the peer-side iteration is released.
   */
  public boolean hasStatement(
      Resource subject, URI predicate, Value object)
  {
    StatementIterator found = getStatements(subject, predicate, object);
    boolean result = found.hasNext();
    found.close();
    return result;
  }


  /**
   * The query is returned unchanged; no optimisation is applied.
   */
  public Query optimizeQuery(Query query) {
    return query;
  }

  public NamespaceIterator getNamespaces() {
    final Iterator it = nsprefixes.entrySet().iterator();
    return new NamespaceIterator() {
      // next must be called before getName or getPrefix, because e stays null until the first
      // call.
      private Map.Entry e=null;

      public void close() {}

      public String getName() { return (String)e.getKey(); }
      public String getPrefix() { return (String)e.getValue(); }

      public boolean hasNext() { return it.hasNext(); }
      public void next() { e=(Map.Entry)it.next(); };
    };
  }

  /**
   * Shuts down the STRAP client, and any exception it throws is wrapped in SailInternalException.
   */
  public void shutDown() {
    try {
      sc.shutDown();
    } catch (Exception ex) {throw new SailInternalException(ex);}
  }


}
