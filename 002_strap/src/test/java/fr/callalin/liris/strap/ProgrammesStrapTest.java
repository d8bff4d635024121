/*
 * Starts the Sesame TCP server once for the whole class on a temporary copy of the stub RDF. Each
 * client program then runs in its own JVM and its standard output is checked. Other tests drive
 * JenaStrapClient directly against the same shared server. The pipe tests instead give the client
 * a command line that runs the stub source program on the same RDF.
 */
package fr.callalin.liris.strap;

import static org.junit.Assert.*;

import fr.callalin.liris.strap.jena.JenaStrapClient;
import fr.callalin.liris.strap.sesame.SesameStrapTcpServer;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/** The six programs, each run as the README says, the server on port 1234. */
public class ProgrammesStrapTest {
    /**
     * Child JVMs reuse this test's class path so that the client classes and their libraries
     * resolve.
     */
    private static final String CP = System.getProperty("java.class.path");
    /**
     * Passed as a system property to the pipe clients. The java launcher runs the stub .java file
     * straight from source, with tiny.rdf as its argument.
     */
    private static final String SOURCE = "-Dstrap.command_line=java -cp " + CP
        + " ../stubs/SourceRdfStrap.java ../stubs/tiny.rdf";

    @BeforeClass
    public static void serveur() throws Exception {
        final File rdf = File.createTempFile("tiny", ".rdf");
        Files.copy(new File("../stubs/tiny.rdf").toPath(), rdf.toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
        Thread t = new Thread() {
            public void run() {
                try {
                    SesameStrapTcpServer.main(new String[] {rdf.getPath()});
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        // A daemon thread does not keep the JVM alive once the tests end.
        t.setDaemon(true);
        t.start();
        // Polls the port every 200 ms and rethrows the connect error after 102 failed tries, about
        // 20 seconds.
        for (int i = 0; ; i++) {
            try {
                new Socket("localhost", 1234).close();
                return;
            } catch (java.io.IOException e) {
                if (i > 100)
                    throw e;
                Thread.sleep(200);
            }
        }
    }

    private static String lance(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList("java", "-cp", CP));
        cmd.addAll(Arrays.asList(args));
        File sortie = File.createTempFile("sortie", ".txt");
        // Standard output goes to a file, so a long output cannot fill a pipe and block the child;
        // error output is thrown away.
        Process p = new ProcessBuilder(cmd).redirectOutput(sortie)
            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // The child must finish within 120 seconds and exit with status 0 before its output is
        // read as UTF-8.
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        return new String(Files.readAllBytes(sortie.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void sesameParTcp() throws Exception {
        String table = lance("fr.callalin.liris.strap.sesame.SesameStrapTcpClient", "strap://localhost:1234/");
        // Rows are tab-separated subject, predicate and object, each followed by a tab.
        assertTrue(table, table.contains("http://ontology.example/ont#tiny\thttp://ontology.example/ont#hasName\tTiny\t"));
        assertTrue(table, table.contains("http://people.example/ont#jd\thttp://people.example/ont#hasName\tJane Doe\t"));
        assertFalse(table, table.contains("\tJD\t"));
    }

    @Test
    public void jenaParTcp() throws Exception {
        String n3 = lance("fr.callalin.liris.strap.jena.JenaStrapTcpClient", "strap://localhost:1234/");
        assertTrue(n3, n3.contains("\"Jane Doe\""));
        assertTrue(n3, n3.contains("\"Tiny\""));
        assertFalse(n3, n3.contains("\"JD\""));
        // Plain literals must be written without an xsd:string datatype.
        assertFalse(n3, n3.contains("XMLSchema#string"));
    }

    @Test
    public void jenaParSesPropresSockets() throws Exception {
        String xml = lance("fr.callalin.liris.strap.jena.JenaStrapClient");
        assertTrue(xml, xml.contains("rdf:about=\"http://ontology.example/ont#tiny\""));
        assertTrue(xml, xml.contains(">Tiny</"));
    }

    @Test
    public void litteralSimpleLuPuisRetireParJenaStrapClient() throws Exception {
        JenaStrapClient g = new JenaStrapClient("localhost", 1234, "/");
        Model m = ModelFactory.createModelForGraph(g);
        Statement s = m.listStatements(null, m.createProperty("http://ontology.example/ont#hasName"),
                                       "Tiny").nextStatement();
        // The plain literal comes back with no datatype. Adding the statement back afterwards
        // restores the shared server graph for the other tests.
        assertNull(s.getLiteral().getDatatypeURI());
        m.remove(s);
        assertFalse(m.contains(s));
        m.add(s);
        g.close();
    }

    @Test(timeout = 60000)
    public void requeteApresIterateurJenaFermeTot() throws Exception {
        JenaStrapClient g = new JenaStrapClient("localhost", 1234, "/");
        // After one triple is read and the iterator is closed, a new find on the same client must
        // still get triples. The timeout turns a hang into a failure.
        ExtendedIterator it = g.find(Node.ANY, Node.ANY, Node.ANY);
        it.next();
        it.close();
        assertTrue(g.find(Node.ANY, Node.ANY, Node.ANY).hasNext());
        g.close();
    }

    @Test(timeout = 60000)
    public void serveurSurvitAUnNoeudInconnu() throws Exception {
        try (Socket s = new Socket("localhost", 1234)) {
            StrapBase.send_str(s.getOutputStream(), "/");
            // Sends the path, then TRIPLES followed by a stray 'Z', and reads until the server
            // closes the socket. A new client must then still be served.
            s.getOutputStream().write(new byte[] {StrapBase.TRIPLES, 'Z'});
            while (s.getInputStream().read() != -1);
        }
        JenaStrapClient g = new JenaStrapClient("localhost", 1234, "/");
        assertTrue(g.find(Node.ANY, Node.ANY, Node.ANY).hasNext());
        g.close();
    }

    @Test
    public void sesameParTubes() throws Exception {
        // SOURCE comes before the class name so that it is read as a JVM option.
        String table = lance(SOURCE, "fr.callalin.liris.strap.sesame.SesameStrapExecClient");
        assertTrue(table, table.contains("\tTiny\t"));
        assertTrue(table, table.contains("http://ontology.example/ont#person\thttp://ontology.example/ont#hasName\tJane\t"));
        assertFalse(table, table.contains("\tJD\t"));
    }

    @Test
    public void jenaParTubes() throws Exception {
        String n3 = lance(SOURCE, "fr.callalin.liris.strap.jena.JenaStrapExecClient");
        assertTrue(n3, n3.contains("\"Tiny\""));
        assertTrue(n3, n3.contains("\"Jane Doe\""));
        assertFalse(n3, n3.contains("\"JD\""));
    }
}
