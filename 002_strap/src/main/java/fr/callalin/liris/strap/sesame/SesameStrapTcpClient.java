/*
 * Builds Sesame sail configurations that name this class and carry a "uri" parameter, and on
 * initialize turns that parameter into a StrapTcpClient stored in the inherited field sc. The
 * three makeConfig overloads all end in the single-string one, so every configuration holds a full
 * strap URI under the key "uri". main puts a sync sail and this sail into a LocalRepository, adds
 * two statements, removes one, prints every row of a SeRQL query and then removes the other.
 */
package fr.callalin.liris.strap.sesame;

import fr.callalin.liris.strap.StrapTcpClient;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.openrdf.model.Graph;
import org.openrdf.model.Literal;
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
 * A strap client, implemented as a Sesame LocalRepository backend.
 */
public class SesameStrapTcpClient
  extends SesameStrapAbstractClient
{

  /**
   * A convenience method for creating a configuration for the client.
   */
  public static SailConfig makeConfig(String uri) {
    // The class name given here is the sail Sesame creates from this configuration, and "uri" is
    // the key that initialize reads back.
    SailConfig r = new SailConfig("fr.callalin.liris.strap.sesame.SesameStrapTcpClient");
    r.setParameter("uri", uri);
    return r;
  }

  /**
   * A convenience method for creating a configuration for the client.
   * <p>
   * Same as
   * <code>makeConfig(new StringBuffer("strap://").append(host).append(":").append(port).append("/").toString())</code>.
   */
  public static SailConfig makeConfig(String host, int port) {
    StringBuffer b = new StringBuffer("strap://");
    b.append(host).append(":").append(port).append("/");
    return makeConfig(b.toString());
  }

  /**
   * A convenience method for creating a configuration for the client.
   * <p>
   * Same as
   * <code>makeConfig(new StringBuffer("strap://").append(host).append(":").append(port).append(path).toString())</code>.
   */
  public static SailConfig makeConfig(String host, int port, String path) {
    StringBuffer b = new StringBuffer("strap://");
    b.append(host).append(":").append(port).append(path);
    return makeConfig(b.toString());
  }

  /*
   * Take the server URI.
   */
  public void initialize(Map args) throws SailInitializationException {
    // A missing parameter is rejected before any parsing is tried.
    String tmp = (String)args.get("uri");
    if (tmp==null)
      throw new SailInitializationException("parameter 'uri' required");
    URI uri;
    try {
      // Syntax errors are wrapped so that callers only ever see SailInitializationException.
      uri = new URI(tmp);
    } catch (URISyntaxException ex) {
      throw new SailInitializationException(ex);
    }
    // The comparison is case-sensitive, and a URI with no scheme fails too, because equals returns
    // false for null.
    if (!"strap".equals(uri.getScheme()))
      throw new SailInitializationException("parameter 'uri' must have scheme 'strap'");
    try {
      // sc is set only when the connection succeeds; an IOException is rethrown as an
      // initialization failure.
      sc = StrapTcpClient.createStrapTcpClient(uri);
    } catch( IOException ex ) {
      throw new SailInitializationException(ex);
    }
  }

  /**
   * A simple test for running a LocalRepository with a StrapTcpClient backend.
   */
  public static void main(String[] args)
    throws Exception
  {
    // build repository
    RepositoryConfig repConfig = new RepositoryConfig("myCustomRep");
    SailConfig syncSail = new SailConfig("org.openrdf.sesame.sailimpl.sync.SyncRdfRepository");
    // args[0] must be a strap URI, since initialize rejects any other scheme when the repository
    // creates this sail.
    SailConfig strapSail = makeConfig(args[0]);

    repConfig.addSail(syncSail);
    repConfig.addSail(strapSail);

    repConfig.setWorldReadable(true);
    repConfig.setWorldWriteable(true);

    LocalService service = Sesame.getService();
    LocalRepository rep = service.createRepository(repConfig);
    
    // add some data
    Graph g = rep.getGraph();
    ValueFactory fact = g.getValueFactory();
    String ns = "http://people.example/ont#";
    org.openrdf.model.URI u1 = fact.createURI(ns, "jd");
    org.openrdf.model.URI u2 = fact.createURI(ns, "hasName");
    Literal l1 = fact.createLiteral("Jane Doe");
    Literal l2 = fact.createLiteral("JD");
    g.add(u1, u2, l1);
    g.add(u1, u2, l2);
    // null matches any subject, so this removes the "JD" statement and leaves jd hasName "Jane
    // Doe" for the query below.
    g.remove(null, u2, l2);
    
    // query server
    String query = "SELECT * FROM {x} p {y}";
    QueryResultsTable resultsTable = rep.performTableQuery(QueryLanguage.SERQL, query);
    int rowCount = resultsTable.getRowCount();
    int columnCount = resultsTable.getColumnCount();
    for (int row=0; row<rowCount; row++) {
      for (int column=0; column<columnCount; column++) {
        Value value = resultsTable.getValue(row, column);
        // Empty cells print as "null", and every cell, including the last one in a row, is
        // followed by a tab.
        if (value != null)
          System.out.print(value.toString());
        else
          System.out.print("null");
        System.out.print("\t");
      }
      System.out.println();
    }
    
    // remove data
    g.remove(null, u2, l1);
  }
}
