/*
 * Serves a Sesame LocalRepository over TCP to strap clients. For each accepted socket, makeHandler
 * wraps the repository's graph and the socket's streams in a SesameStrapHandler, so all
 * connections share one repository. main builds that repository from an RDF/XML source named by
 * args[0], with a sync sail added first, and listens on port 1234.
 */
package fr.callalin.liris.strap.sesame;

import fr.callalin.liris.strap.StrapAbstractHandler;
import fr.callalin.liris.strap.StrapAbstractTcpServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

import org.openrdf.sesame.Sesame;
import org.openrdf.sesame.config.AccessDeniedException;
import org.openrdf.sesame.config.ConfigurationException;
import org.openrdf.sesame.config.RepositoryConfig;
import org.openrdf.sesame.config.SailConfig;
import org.openrdf.sesame.constants.RDFFormat;
import org.openrdf.sesame.repository.local.LocalRepository;
import org.openrdf.sesame.repository.local.LocalService;
import org.openrdf.sesame.sailimpl.memory.RdfRepositoryConfig;

/**
 * A simple TCP server that serves/listen to a Graph. To be used in conjonction
 * with StrapTcpClient.
 */
public class SesameStrapTcpServer
  extends StrapAbstractTcpServer
{

  private LocalRepository rep;
  
  /**
   * Construct a SesameStrapTcpServer.
   * @param rep The repository to serve/listen to.
   * @param s The underlying server socket.
   */
  public SesameStrapTcpServer(LocalRepository rep, ServerSocket s) {
    super(s);
    this.rep = rep;
  }

  protected StrapAbstractHandler makeHandler(URI uri, Socket s) {
    // The requested URI is only logged; it does not choose which graph is served.
    System.out.println(new StringBuffer("Accepting from ").append(
      s.getInetAddress()).append(":").append(s.getPort()).append(" for ").append(
      uri).toString());
    try {
      // The graph is fetched from the repository again for each connection.
      return new SesameStrapHandler(rep.getGraph(), s.getInputStream(), s.getOutputStream());
    } catch (IOException e) {
      // Both checked exceptions are wrapped in RuntimeException because this override declares
      // none.
      throw new RuntimeException(e);
    } catch( AccessDeniedException e ) {
      throw new RuntimeException(e);
    }
  }
  
  public static void main(String[] args) 
    throws ConfigurationException, IOException
  {
    RepositoryConfig repConfig;
    SailConfig       syncSail;
    SailConfig       memSail;
    // Configuratie opbouwen
    repConfig = new RepositoryConfig( "myCustomRep" );
    syncSail  = new SailConfig( "org.openrdf.sesame.sailimpl.sync.SyncRdfRepository" );
    // args[0] names the RDF/XML data that the in-memory sail is built from.
    memSail   = new RdfRepositoryConfig( args[0], RDFFormat.RDFXML );
    repConfig.addSail( syncSail );
    repConfig.addSail( memSail  );
    repConfig.setWorldReadable( true );
    repConfig.setWorldWriteable( true );
    // Repository instantieren
    LocalService service = Sesame.getService();
    LocalRepository rep = service.createRepository( repConfig );

    // The port is fixed; the ServerSocket constructor throws IOException if it cannot bind.
    SesameStrapTcpServer serv = new SesameStrapTcpServer(rep, 
        new ServerSocket(1234));
    System.out.println("Serving forever");
    serv.serveForever();
  }
}
