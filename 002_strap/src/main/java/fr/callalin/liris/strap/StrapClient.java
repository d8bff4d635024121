/*
 * Client side of the Strap protocol over a pair of streams: the constructor sends the URI string
 * as the opening message, and add, remove, meta and triples each write a command and read its
 * reply. triples returns a StrapIterator that pulls one triple per request. Live iterators sit on
 * a stack, and any command issued while one is live is preceded by PREFIX STACK, so the server
 * serves it nested inside the pending transfer. Only the topmost live iterator may advance or
 * close, and shutDown closes them from the top before closing the streams.
 */
package fr.callalin.liris.strap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.NoSuchElementException;
import java.util.Stack;

public class StrapClient extends StrapBase {
    private InputStream  is = null;
    private OutputStream os = null;
    /**
     * Iterators in creation order; getActiveIterator discards dead ones lazily.
     */
    private Stack	 iterators = new Stack();

    protected StrapClient(InputStream is, OutputStream os, String uri)
      throws IOException {
        this.is = is;
        this.os = os;
        /* :HACK: :KLUDGE: send URI instead of handshake */
        send_str(os, uri);
    }

    public static StrapClient createStrapClient(InputStream is, OutputStream os, String uri)
    throws IOException {
        return new StrapClient(is, os, uri);
    }

    private StrapIterator makeIterator(StrapNode fs, StrapNode fp,
					 StrapNode fo)
    throws IOException, StrapPeerError, StrapProtocolError {
	StrapIterator it = new StrapIterator(this, fs, fp, fo);
	iterators.push(it);
	return it;
    }

    /**
     * Pops dead iterators off the top until it finds a live one, then puts that one back and
     * returns it; returns null once the stack is empty. Each call therefore also prunes the stack.
     */
    protected StrapIterator getActiveIterator() {
	while(true) {
	    if (iterators.isEmpty())
		return null;

	    StrapIterator it = (StrapIterator)iterators.pop();
	    if (it.isAlive()) {
		iterators.push(it);
		return it;
	    }
	}
    }

    public long add(StrapNode as, StrapNode ap, StrapNode ao)
    throws IOException, StrapStackReceived, StrapPeerError, StrapProtocolError {
	/* push iterator */
        if (getActiveIterator() != null) {
            os.write(PREFIX);
            os.write(STACK);
        }

        os.write(ADD);
        send_node(os, as);
        send_node(os, ap);
        send_node(os, ao);
        // Flushing before the read matters with buffered output such as the TCP client's;
        // otherwise the request would sit in the buffer while this call waits for the reply.
        os.flush();
        return recv_int(is);
    }

    public long remove(StrapNode rs, StrapNode rp, StrapNode ro)
    throws IOException, StrapStackReceived, StrapPeerError, StrapProtocolError {
	/* push iterator */
        if (getActiveIterator() != null) {
            os.write(PREFIX);
            os.write(STACK);
        }

        os.write(REMOVE);
        send_node(os, rs);
        send_node(os, rp);
        send_node(os, ro);
        os.flush();
        return recv_int(is);
    }

    public StrapIterator triples(StrapNode ts, StrapNode tp, StrapNode to)
    throws IOException, StrapPeerError, StrapProtocolError {
	/* push iterator */
        if (getActiveIterator() != null) {
            os.write(PREFIX);
            os.write(STACK);
        }

        // The STACK marker is written before the iterator writes TRIPLES, so a new iterator nests
        // inside the current one.
        return makeIterator(ts, tp, to);
    }

    public String meta()
    throws IOException, StrapPeerError, StrapProtocolError {
	/* push iterator on the stack */
        if (getActiveIterator() != null) {
            os.write(PREFIX);
            os.write(STACK);
        }

        os.write(META);
        os.flush();
        return recv_str(is);
    }

    public void shutDown() throws Exception {
        // Takes the top first, so each live iterator being closed is the active one and passes the
        // check in close.
        while (!iterators.isEmpty()) {
	    StrapIterator it = (StrapIterator)iterators.lastElement();
	    if (it.isAlive())
		it.close();
	    iterators.pop();
	}
	is.close();
	os.close();
    }

    public static class StrapIterator {
        final StrapClient owner;
        boolean alive;

        private StrapNode ms, mp, mo;	    /* master S, P and O */
        private StrapNode ns, np, no;	    /* next S, P and O */

        /**
         * Thrown by next when it is called on an iterator other than the active one; iterator
         * records which one it was.
         */
        public static class Exception extends java.lang.Exception {
            private static final long serialVersionUID = 1L;
            final StrapIterator iterator;
            public Exception(StrapIterator iterator, String msg) {
                super(msg);
                this.iterator = iterator;
            }
        }

        public StrapIterator(StrapClient client,
                 StrapNode ms, StrapNode mp, StrapNode mo)
          throws IOException, StrapPeerError, StrapProtocolError {
            owner = client;
            this.alive = true;
            this.ms = ms;
            this.mp = mp;
            this.mo = mo;
            this.ns = null;
            this.np = null;
            this.no = null;
            // The pattern is sent here and prepare_next at once asks for the first triple, so a
            // new iterator already holds its first row or is dead.
            client.os.write(TRIPLES);
            send_node(client.os, ms);
            send_node(client.os, mp);
            send_node(client.os, mo);

            prepare_next();
        }

        private void prepare_next() throws IOException, StrapPeerError, StrapProtocolError {

            try {
                // Asks for exactly one triple; the server answers with three nodes or with END.
                send_int(owner.os, 1);
                owner.os.flush();
                this.ns = recv_node(owner.os, owner.is);
                this.np = recv_node(owner.os, owner.is);
                this.no = recv_node(owner.os, owner.is);
            } catch (StrapNoMoreTriples ex) {
                this.ns = null;
                this.np = null;
                this.no = null;
                this.alive = false;
                return;
            }
            // A null node here is ANY from the server, taken to mean the pattern's own node in
            // that position.
            if (ns == null)
                ns = ms;
            if (np == null)
                np = mp;
            if (no == null)
                no = mo;
        }

        public boolean hasNext() {
            if (ns != null) {
                return true;
            }
            return false;
        }

        public StrapNode[] next()
          throws Exception, IOException, StrapPeerError, StrapProtocolError {
            if (!alive)
                throw new NoSuchElementException();
            // Only the innermost live iterator can advance: the server is serving the nested
            // transfer and reads its count before anything for an outer one.
            if (owner.getActiveIterator() != this)
                throw new Exception(this, "Ill embeded iterators");

            // The row is taken before prepare_next overwrites ns, np and no with the following
            // triple.
            final StrapNode row[] = {ns, np, no};
            prepare_next();

            return row;
        }

        public void close() {
            if (alive) {
                if (owner.getActiveIterator() != this)
                    throw new RuntimeException("Ill embeded iterators");
                try {
                    // A count of 0 tells the server to abort this transfer; the server then waits
                    // for the next command without sending END.
                    send_int(owner.os, 0);
                    owner.os.flush();
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
                alive = false;
            }
        }

        public boolean isAlive() {
            return this.alive;
        }
    }
}
