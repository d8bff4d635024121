/*
 * Presents a remote STRAP peer reached over TCP as a Jena graph. Each constructor builds a
 * StrapTcpClient from a URI, or from a host, port and optional path, and passes it to the generic
 * graph adapter. main demonstrates adds and a remove through a Jena model against the peer named
 * on the command line.
 */
package fr.callalin.liris.strap.jena;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

import fr.callalin.liris.strap.StrapTcpClient;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * A class for accessing remote data sources through the
 * STRAP protocol (via TCP), using Jena's API for the interface.
 *
 */

public class JenaStrapTcpClient extends JenaStrapGenericClient {

  public JenaStrapTcpClient(URI uri) throws IOException {
    super(StrapTcpClient.createStrapTcpClient(uri));
  }

  public JenaStrapTcpClient(String uri)
      throws IOException, URISyntaxException {
    // The string is parsed by java.net.URI first, so a malformed address fails with
    // URISyntaxException before any connection is attempted.
    super(StrapTcpClient.createStrapTcpClient(new URI(uri)));
  }

  public JenaStrapTcpClient(String host, int port, String path)
      throws IOException, URISyntaxException {
    super(StrapTcpClient.createStrapTcpClient(host, port, path));
  }

  public JenaStrapTcpClient(String host, int port)
      throws IOException, URISyntaxException {
    super(StrapTcpClient.createStrapTcpClient(host, port));
  }


  public static void main(String[] args) throws Exception {
    // The peer URI is taken from the first program argument; when no argument is given, reading
    // args[0] throws before anything connects.
    JenaStrapTcpClient jsc = new JenaStrapTcpClient(
        args[0]
    );

    Model m=ModelFactory.createModelForGraph(jsc);

    Resource u1 = m.createResource("http://ontology.example/ont#person");
    Property u2 = m.createProperty("http://ontology.example/ont#hasName");
    Literal l1 = m.createLiteral("Jane Doe");
    Literal l2 = m.createLiteral("JD");
    m.add(u1,u2,l1);
    m.add(u1,u2,l2);
    m.remove(u1,u2,l2);

    m.write(System.out, "N3");
  }

}
