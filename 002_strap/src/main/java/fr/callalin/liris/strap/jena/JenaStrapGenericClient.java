/*
 * Adapts a StrapClient to Jena's Graph interface by extending GraphBase. Find, add and delete turn
 * each node of a triple into a StrapNode and forward the call to the peer, and triples coming back
 * are rebuilt as Jena nodes. The StrapClient comes from the constructor, is shared with subclasses
 * through the protected field, and is shut down when the graph is closed. Checked STRAP and IO
 * errors are rethrown unchecked because the overridden GraphBase methods cannot declare them.
 */
package fr.callalin.liris.strap.jena;

import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.graph.TripleMatch;
import com.hp.hpl.jena.graph.impl.GraphBase;
import com.hp.hpl.jena.shared.AddDeniedException;
import com.hp.hpl.jena.shared.DeleteDeniedException;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.hp.hpl.jena.util.iterator.NiceIterator;

import fr.callalin.liris.strap.StrapClient;
import fr.callalin.liris.strap.StrapNode;
import fr.callalin.liris.strap.StrapPeerError;
import fr.callalin.liris.strap.StrapProtocolError;

import java.io.IOException;

public class JenaStrapGenericClient extends GraphBase {

  protected StrapClient sc;

  public JenaStrapGenericClient(StrapClient sc) {
    this.sc = sc;
  }


  /**
   * Find all Triples in the base that match the given pattern.
   * @param m the triple pattern to bind to
   * @return an extended iterator (enumeration plus) of the triples
   * that match the given pattern
   */
  protected ExtendedIterator graphBaseFind( TripleMatch m )
  {
    final StrapClient.StrapIterator it;
    try {
      // An unbound position in the match yields a null node, which jena2strap passes on as null,
      // so the peer receives it as a wildcard.
      it=sc.triples(
                  JenaNodeConversion.jena2strap(m.getMatchSubject()),
                  JenaNodeConversion.jena2strap(m.getMatchPredicate()),
                  JenaNodeConversion.jena2strap(m.getMatchObject()));
    } catch (IOException e) {
      throw new RuntimeException(e);
    } catch (StrapPeerError e) {
      throw new RuntimeException(e);
    } catch (StrapProtocolError e) {
      throw new RuntimeException(e);
    }

    // The returned iterator pulls results lazily from the STRAP iterator. close releases that
    // iterator, so a caller that stops early should close it.
    return new NiceIterator() {
      public void close() { it.close(); }
      public boolean hasNext() { return it.hasNext(); }
      public Object next() {
        StrapNode t[];
        try {
          // Each result is an array of three StrapNodes in subject, predicate, object order,
          // turned back into concrete Jena nodes.
          t=it.next();
        } catch (StrapClient.StrapIterator.Exception e) {
          throw new RuntimeException(e);
        } catch (IOException e) {
          throw new RuntimeException(e);
        } catch (StrapPeerError e) {
          throw new RuntimeException(e);
        } catch (StrapProtocolError e) {
          throw new RuntimeException(e);
        }
        return Triple.create(
            JenaNodeConversion.strap2jena(t[0]),
            JenaNodeConversion.strap2jena(t[1]),
            JenaNodeConversion.strap2jena(t[2])
        );
      }
    };
  }



  /**
   * A StrapPeerError is reported as AddDeniedException carrying only its message. IO and protocol
   * failures become plain RuntimeExceptions.
   */
  public void performAdd(Triple t) {
    try {
      sc.add(JenaNodeConversion.jena2strap(t.getMatchSubject()),
             JenaNodeConversion.jena2strap(t.getMatchPredicate()),
             JenaNodeConversion.jena2strap(t.getMatchObject())
      );
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    } catch (StrapProtocolError ex) {
      throw new RuntimeException(ex);
    } catch (StrapPeerError ex) {
      throw new AddDeniedException(ex.getMessage());
    }
  }

  /**
   * Follows the same error mapping as performAdd, except that peer errors become
   * DeleteDeniedException.
   */
  public void performDelete(Triple t) {
    try {
      sc.remove(JenaNodeConversion.jena2strap(t.getMatchSubject()),
                JenaNodeConversion.jena2strap(t.getMatchPredicate()),
                JenaNodeConversion.jena2strap(t.getMatchObject())
      );
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    } catch (StrapProtocolError ex) {
      throw new RuntimeException(ex);
    } catch (StrapPeerError ex) {
      throw new DeleteDeniedException(ex.getMessage());
    }
  }

  /**
   * Shuts down the underlying STRAP client, and any exception it throws, checked or not, comes
   * back wrapped in a RuntimeException.
   */
  public void close() {
    try {
      sc.shutDown();
    } catch (Exception ex) {throw new RuntimeException(ex);}
  }

  /**
   * Returns the peer's meta answer as is and, unlike the graph methods, lets the checked STRAP
   * exceptions through.
   */
  public String meta()
    throws IOException, StrapPeerError, StrapProtocolError
  {
    return sc.meta();
  }


}
