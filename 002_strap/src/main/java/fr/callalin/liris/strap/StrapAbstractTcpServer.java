/*
 * Accepts TCP connections one after another. For each, it reads the URI string the client sends
 * first, asks the subclass for a handler, and runs it through useHandler before closing the
 * socket. Protocol, I/O and URI errors on a connection are dropped and the loop moves on; only a
 * failed accept ends serveForever.
 */
package fr.callalin.liris.strap;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;

public abstract class StrapAbstractTcpServer extends StrapBase {
    private ServerSocket serv;
    
    public StrapAbstractTcpServer(ServerSocket serv) {
        this.serv = serv;
    }
    
    public void serveForever() {
        while (true) {
            Socket s;
            try {
                s = serv.accept();
            } catch (IOException e) {
                return;
            }

            try {
                URI uri = new URI(recv_str(s.getInputStream()));

                // Because the finally closes the socket as soon as useHandler returns, useHandler
                // must not return before the handler is done. As written it runs the handler in
                // this thread, so connections are served one at a time.
                useHandler(makeHandler(uri, s));
            } catch (URISyntaxException e) {
            } catch (IOException e) {
            } catch (StrapPeerError e) {
            } catch (StrapProtocolError e) {
            } catch (StrapInternalError e) {
            } finally {
                try {
                    s.close();
                } catch (IOException e) { }
            }
        }
    }
    
    protected abstract
    StrapAbstractHandler makeHandler(URI uri, Socket s);
    
    protected void useHandler(final StrapAbstractHandler h) {
        Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        h.handle();
                    } catch (IOException e) {
                    } catch (StrapPeerError e) {
                    } catch (StrapProtocolError e) {
                    }
                }});
        /* the handler runs in the calling thread */
        t.setDaemon(true);
        t.run();
    }
}
