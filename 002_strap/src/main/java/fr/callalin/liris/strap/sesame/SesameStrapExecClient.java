/*
 * Supplies a Sesame Sail whose STRAP peer is a local command started through exec and pipes.
 * Sesame creates the class by name from the SailConfig that makeConfig builds, then calls
 * initialize with the config's parameters. That is where the StrapClient is created; before it
 * runs, the inherited sc is unset. main stacks a synchronising Sail over this one, makes two adds
 * and one remove, and prints the result of a SeRQL query.
 */
package fr.callalin.liris.strap.sesame;

import fr.callalin.liris.strap.StrapExecClient;

import java.io.IOException;
import java.util.Map;

import org.openrdf.model.Graph;
import org.openrdf.model.Literal;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.ValueFactory;
import org.openrdf.sesame.Sesame;
import org.openrdf.sesame.config.RepositoryConfig;
import org.openrdf.sesame.config.SailConfig;
import org.openrdf.sesame.constants.QueryLanguage;
import org.openrdf.sesame.query.QueryResultsTable;
import org.openrdf.sesame.repository.local.LocalRepository;
import org.openrdf.sesame.repository.local.LocalService;
import org.openrdf.sesame.sail.SailInitializationException;

/**
 * A class for spawning local data sources through the
 * STRAP protocol (via EXEC/PIPES), using Openrdf's API for the interface.
 *
 */

public class SesameStrapExecClient extends SesameStrapAbstractClient {


  /**
   * The class name string must be this class's fully qualified name, since Sesame instantiates the
   * Sail from it. The command line is stored under the key command_line, which initialize reads
   * back.
   */
  static public SailConfig makeConfig(String command_line) {
    SailConfig r = new SailConfig(
         "fr.callalin.liris.strap.sesame.SesameStrapExecClient"
    );
    r.setParameter("command_line", command_line);
    return r;
  }

  /**
   * A missing command_line parameter reaches createStrapExecClient as null, and an IO failure
   * while starting the peer becomes SailInitializationException.
   */
  public void initialize(Map args) throws SailInitializationException {
    try {
      sc=StrapExecClient.createStrapExecClient(
          (String)args.get("command_line")
      );
    } catch (IOException e) {
      throw new SailInitializationException(e);
    }
  }


  public static void main(String[] args) throws Exception {

    RepositoryConfig  repConfig= new RepositoryConfig("myCustomRep");

    // synchronized wrapper
    SailConfig syncSail=
      new SailConfig("org.openrdf.sesame.sailimpl.sync.SyncRdfRepository");

    // our main sail
    SailConfig strapSail = makeConfig(
        System.getProperty("strap.command_line",
        "/home/user/dev/strap.prj/darcs/test-refio.py /home/user/dev/strap.prj/darcs/utest/tiny.rdf")
    );

    repConfig.addSail(syncSail);
    repConfig.addSail(strapSail);
    // Both read and write access are opened to everyone, so the local service lets the demo change
    // and query the repository.
    repConfig.setWorldReadable(true);
    repConfig.setWorldWriteable(true);


    LocalService service = Sesame.getService();
    LocalRepository rep = service.createRepository(repConfig);

    Graph g = rep.getGraph();
    ValueFactory fact = g.getValueFactory();
    String ns="http://ontology.example/ont#";
    URI u1 = fact.createURI(ns,"person");
    URI u2 = fact.createURI(ns,"hasName");
    Literal l1 = fact.createLiteral("Jane");
    Literal l2 = fact.createLiteral("JD");

    g.add(u1,u2,l1);
    g.add(u1,u2,l2);
    // The null subject is a wildcard, so every hasName triple with object JD is removed, not only
    // the one added just above.
    g.remove(null,u2,l2);

    // The SeRQL query matches every triple and binds subject, predicate and object to x, p and y.
    String query = "SELECT * FROM {x} p {y}";
    QueryResultsTable resultsTable = rep.performTableQuery(
        QueryLanguage.SERQL, query
    );

    int rowCount = resultsTable.getRowCount();
    int columnCount = resultsTable.getColumnCount();
    // Prints each row with cells separated by tabs, writing null for an unbound cell.
    for (int row = 0; row<rowCount; row++) {
      for (int column = 0; column<columnCount; column++) {
        Value value = resultsTable.getValue(row, column);
        if (value != null) {
          System.out.print(value.toString());
        } else {
          System.out.print("null");
        }
        System.out.print("\t");
      }
      System.out.println();
    }
  }

}
