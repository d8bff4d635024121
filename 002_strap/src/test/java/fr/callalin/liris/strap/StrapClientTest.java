/*
 * Tests a StrapTcpClient that talks over a local socket to a SesameStrapHandler on a fresh
 * in-memory Sesame repository, which is seeded with the triples s p a, s p b and s p c before each
 * test. A daemon thread accepts one connection, reads the client's opening string, then passes the
 * socket streams to the handler. The last test drives the handler directly with hand-built request
 * bytes and no socket.
 */
package fr.callalin.liris.strap;

import static org.junit.Assert.*;

import fr.callalin.liris.strap.sesame.SesameStrapHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openrdf.sesame.Sesame;
import org.openrdf.sesame.config.RepositoryConfig;
import org.openrdf.sesame.repository.local.LocalRepository;
import org.openrdf.sesame.sailimpl.memory.RdfRepositoryConfig;

/** A StrapTcpClient against a SesameStrapHandler on an in-memory repository. */
public class StrapClientTest {
    /**
     * Each test builds its repository under a new name: test0, test1 and so on.
     */
    private static int compteur = 0;
    private StrapTcpClient sc;
    private ServerSocket serveur;
    private LocalRepository depot;

    private static StrapNode u(String nom) {
        return new StrapNode(StrapBase.URIREF, "http://x/" + nom);
    }

    @Before
    public void demarre() throws Exception {
        RepositoryConfig conf = new RepositoryConfig("test" + (compteur++));
        conf.addSail(new RdfRepositoryConfig());
        conf.setWorldReadable(true);
        conf.setWorldWriteable(true);
        final LocalRepository rep = depot = Sesame.getService().createRepository(conf);
        serveur = new ServerSocket(0);
        Thread t = new Thread() {
            public void run() {
                try (Socket s = serveur.accept()) {
                    // The client's opening string is consumed here so that the handler starts at
                    // the first command.
                    StrapBase.recv_str(s.getInputStream());
                    new SesameStrapHandler(rep.getGraph(), s.getInputStream(), s.getOutputStream()).handle();
                } catch (Exception e) {
                }
            }
        };
        // Any exception, such as the one raised when arrete closes the sockets, ends the thread
        // silently, and a daemon thread does not keep the JVM running.
        t.setDaemon(true);
        t.start();
        sc = StrapTcpClient.createStrapTcpClient("localhost", serveur.getLocalPort());
        for (String o : new String[] {"a", "b", "c"})
            sc.add(u("s"), u("p"), u(o));
    }

    @After
    public void arrete() throws Exception {
        sc.shutDown();
        serveur.close();
    }

    @Test
    public void commandeEmpileePendantUnIterateur() throws Exception {
        StrapClient.StrapIterator it = sc.triples(u("s"), null, null);
        StrapNode[] premier = it.next();
        assertEquals("U|http://x/s", premier[0].toString());
        // served nested inside the open transfer
        assertEquals(-1, sc.add(u("t"), u("p"), u("d")));
        // Counting starts at 1 for the triple already read. Only a, b and c have subject s, so the
        // triple added with subject t is not counted, giving 3.
        int n = 1;
        while (it.hasNext()) {
            it.next();
            n++;
        }
        assertEquals(3, n);
        assertFalse(it.isAlive());
        // The triple added mid-iteration did reach the store, because removing subject t deletes
        // exactly one triple.
        assertEquals(1, sc.remove(u("t"), null, null));
    }

    @Test
    public void iterateurFermeTot() throws Exception {
        StrapClient.StrapIterator it = sc.triples(null, null, null);
        it.next();
        it.close();
        assertFalse(it.isAlive());
        // After an early close the same connection still serves commands, and all three seeded
        // triples are still there.
        assertEquals(3, sc.remove(u("s"), null, null));
        assertFalse(sc.triples(null, null, null).hasNext());
    }

    @Test
    public void dernierLotEnvoyeQuandLeCompteDepasseLesTriplets() throws Exception {
        ByteArrayOutputStream requete = new ByteArrayOutputStream();
        requete.write(StrapBase.TRIPLES);
        StrapBase.send_node(requete, u("s"));
        StrapBase.send_node(requete, u("p"));
        StrapBase.send_node(requete, null);
        // The count of 5 is more than the three matching triples.
        StrapBase.send_int(requete, 5);
        ByteArrayOutputStream reponse = new ByteArrayOutputStream();
        new SesameStrapHandler(depot.getGraph(), new ByteArrayInputStream(requete.toByteArray()), reponse).handle();
        ByteArrayInputStream is = new ByteArrayInputStream(reponse.toByteArray());
        // Each triple comes back as three nodes. Subject and predicate were fixed in the request,
        // so they read as null, and only the free object carries a value.
        for (int i = 0; i < 3; i++) {
            assertNull(StrapBase.recv_node(reponse, is));
            assertNull(StrapBase.recv_node(reponse, is));
            assertNotNull(StrapBase.recv_node(reponse, is));
        }
        // After the three triples the stream ends with END, with nothing sent for the two that
        // were missing.
        assertEquals(StrapBase.END, is.read());
    }
}
