/*
 * StrapClient over a TCP socket: the factories build a strap URI from host, port and path, connect
 * to its host and port, and send only the path as the opening string. Output goes through a 4 MiB
 * buffer, so the opening path and each request reach the server only when StrapClient flushes.
 */
package fr.callalin.liris.strap;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * StrapClient extended to talk through TCP-IP socket.
 * 
 */
public class StrapTcpClient extends StrapClient {
    private Socket s;

    public static
    StrapTcpClient createStrapTcpClient(URI uri)
    throws IOException {
        Socket s = new Socket(uri.getHost(), uri.getPort());
        return new StrapTcpClient(s, uri.getPath());
    }

    public static
    StrapTcpClient createStrapTcpClient(String uri)
    throws IOException, URISyntaxException {
        return createStrapTcpClient(new URI(uri));
    }

    public static
    StrapTcpClient createStrapTcpClient(String host, int port)
    throws IOException, URISyntaxException {
        return createStrapTcpClient(new URI(new StringBuffer("strap://")
                                            .append(host)
                                            .append(':')
                                            .append(port)
                                            .append('/')
                                            .toString()));
    }

    public static
    StrapTcpClient createStrapTcpClient(String host, int port, String path)
    throws IOException, URISyntaxException {
        return createStrapTcpClient(new URI(new StringBuffer("strap://")
                                            .append(host)
                                            .append(':')
                                            .append(port)
                                            .append(path)
                                            .toString()));
    }

    protected StrapTcpClient(Socket s, String uri)
      throws IOException {
        super(s.getInputStream(), new BufferedOutputStream(s.getOutputStream(), 4 * 1024 * 1024), uri);
	this.s = s;
    }

    /**
     * The socket is closed before the base shutdown runs, and any exception from the base shutdown
     * is rethrown as RuntimeException.
     */
    public void shutDown() throws IOException {
	s.close();
	try {
	    super.shutDown();
	} catch (Exception e) {
	    throw new RuntimeException(e);
	}
    }
}
