/*
 * Presents a STRAP peer that runs as a local command, reached through exec and pipes, as a Jena
 * graph. Each constructor only builds that StrapClient from its arguments and hands it to the
 * generic graph adapter. main is a small demonstration that writes through a Jena model and prints
 * the result.
 */
package fr.callalin.liris.strap.jena;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

import fr.callalin.liris.strap.StrapExecClient;

import java.io.IOException;

/**
 * A class for spawning local data sources through the
 * STRAP protocol (via EXEC/PIPES), using Jena's API for the interface.
 *
 */

public class JenaStrapExecClient extends JenaStrapGenericClient {

  /**
   * The command line, args and uri are passed unchanged to StrapExecClient.createStrapExecClient,
   * so an IOException while starting the peer propagates out of the constructor.
   */
  public JenaStrapExecClient(String commandLine, String[] args, String uri)
      throws IOException {
    super(StrapExecClient.createStrapExecClient(commandLine, args, uri));
  }

  public JenaStrapExecClient(String commandLine, String[] args)
      throws IOException {
    super(StrapExecClient.createStrapExecClient(commandLine, args));
  }

  public JenaStrapExecClient(String command_line, String uri)
      throws IOException {
    super(StrapExecClient.createStrapExecClient(command_line, uri));
  }

  public JenaStrapExecClient(String command_line) throws IOException {
    super(StrapExecClient.createStrapExecClient(command_line));
  }



  public static void main(String[] args) throws Exception {
    // The command line is read from the system property strap.command_line, with a built-in
    // default when the property is unset.
    JenaStrapExecClient jsc = new JenaStrapExecClient(
        System.getProperty("strap.command_line",
        "/home/user/dev/strap.prj/darcs/test-refio.py /home/user/dev/strap.prj/darcs/utest/tiny.rdf")
    );

    // The model reads and writes through jsc, so each add and remove below becomes a STRAP add or
    // remove on the spawned peer.
    Model m=ModelFactory.createModelForGraph(jsc);

    Resource u1 = m.createResource("http://ontology.example/ont#person");
    Property u2 = m.createProperty("http://ontology.example/ont#hasName");
    Literal l1 = m.createLiteral("Jane Doe");
    Literal l2 = m.createLiteral("JD");
    m.add(u1,u2,l1);
    m.add(u1,u2,l2);
    m.remove(u1,u2,l2);

    // Of the two demo triples only the first remains, and it is printed together with whatever the
    // peer already held.
    m.write(System.out, "N3");
  }

}
