/*
 * Serves one client connection of a Strap store: handle reads one command byte at a time,
 * dispatches META, ADD, REMOVE and TRIPLES to the private handlers, and stops when the peer closes
 * the stream. Subclasses supply add, remove and triples. The handlers read the three pattern nodes
 * with StrapBase routines and write their replies to the same output stream. During a TRIPLES
 * transfer, recv_todo may receive a stacked command and re-enter handle_one, so commands nest
 * while an outer transfer waits for its next count.
 */
package fr.callalin.liris.strap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Handles the main loop for one client in a Strap server. Handle exceptions.
 * 
 */
public abstract class StrapAbstractHandler extends StrapBase {
    private InputStream	 is;
    private OutputStream os;
    /**
     * Sent as the reply to META; when the two-argument constructor leaves it null, send_str sends
     * an empty string.
     */
    private String	 meta;

    protected StrapAbstractHandler(InputStream is, OutputStream os) {
	this.is = is;
	this.os = os;
    }

    protected StrapAbstractHandler(InputStream is, OutputStream os, String meta) {
	this.is = is;
	this.os = os;
	this.meta = meta;
    }

    public void handle() throws IOException, StrapPeerError, StrapProtocolError {
	boolean loop = true;
	while (loop)
	    loop = handle_one();
    }

    /**
     * Returns false only when the stream ends before a command byte, which ends the loop in
     * handle. An ERROR byte from the peer propagates as StrapPeerError instead. An unknown command
     * goes through error, which writes ERROR to the client and throws the unchecked
     * StrapInternalError.
     */
    public boolean handle_one() throws IOException, StrapPeerError, StrapProtocolError {
	int cmd;
	try {
	    cmd = safe_recv(is);
	} catch (StrapProtocolError ex) {
	    return false;
	}
	switch (cmd) {
	case META:
	    handle_meta();
	    break;
	case ADD:
	    handle_add();
	    break;
	case REMOVE:
	    handle_remove();
	    break;
	case TRIPLES:
	    // A count of 0 from the client makes recv_todo throw NoSuchElementException; catching it
	    // here ends only this transfer, so the connection goes on reading commands.
	    try {
		handle_triples();
	    } catch (NoSuchElementException ex) {
		System.err.println("--- triples aborted by client");
		/* :FIXME: be more explicit */
	    }
	    break;
	default:
	    StringBuffer sb;
	    sb = new StringBuffer("Unknown command ");
	    sb.append(cmd);
	    error(os, sb.toString());
	}
	return true;
    }

    private void handle_meta() throws IOException {
	System.err.println("=== handling meta");
	send_str(os, meta);
    }

    private void handle_remove() throws IOException, StrapPeerError, StrapProtocolError {
	System.err.println("=== handling remove");
	StrapNode rs, rp, ro;
	// An END in place of any of the three nodes is answered with ERROR and a message, flushed so
	// the client sees it, then raised as StrapProtocolError, which ends the loop in handle.
	try {
	    rs = recv_node(os, is);
	    rp = recv_node(os, is);
	    ro = recv_node(os, is);
	} catch (StrapNoMoreTriples e) {
	    os.write(ERROR);
	    send_str(os, "expected node, received END");
	    os.flush();
	    throw new StrapProtocolError("Expected node, received END");
	}
	// The value returned by the subclass is the whole reply to REMOVE.
	send_int(os, remove(rs, rp, ro));
    }

    private void handle_add() throws IOException, StrapPeerError, StrapProtocolError {
	System.err.println("=== handling add");
	StrapNode as, ap, ao;
	try {
	    as = recv_node(os, is);
	    ap = recv_node(os, is);
	    ao = recv_node(os, is);
	} catch (StrapNoMoreTriples e) {
	    os.write(ERROR);
	    send_str(os, "expected node, received END");
	    os.flush();
	    throw new StrapProtocolError("Expected node, received END");
	}
	send_int(os, add(as, ap, ao));
    }

    private void handle_triples() throws IOException, StrapPeerError, StrapProtocolError {
	System.err.println("=== handling triples");
	StrapNode ts, tp, to;
	try {
	    ts = recv_node(os, is);
	    tp = recv_node(os, is);
	    to = recv_node(os, is);
	} catch (StrapNoMoreTriples e) {
	    os.write(ERROR);
	    send_str(os, "expected node, received END");
	    os.flush();
	    throw new StrapProtocolError("Expected node, received END");
	}
	// The first count says how many triples to send before waiting: a positive n sends n, while -1
	// (FLUSH) streams without waiting.
	long todo = recv_todo();
	final long BUFFER_MAX = 15;
	LinkedList l = new LinkedList();
	TripleIterator it = triples(ts, tp, to);
	try {
	    while (it.hasNext()) {
	        StrapNode[] triple = (StrapNode[]) it.next();
	        for (int i = 0; i < triple.length; i++) {
		    // Each triple is queued as its three nodes in order; a null node is later sent as ANY.
		    l.add(triple[i]);
	        }
	        --todo;
	        if (todo == 0 || todo < -BUFFER_MAX) {
		    send_nodes(os, l);
		    os.flush();
		    todo = recv_todo(todo);
	        }
	    }
	} finally {
	    // The server ends the stream with END only after the iterator runs out; close() is called
	    // before that, and also when the client aborts the transfer.
	    it.close();
	}
	// The last partial batch, in flush mode or short of the count asked, is sent before END.
	if (todo == 0)
	    recv_todo();
	else
	    send_nodes(os, l);
	System.err.println("--- triples ended normally");
	os.write(END);
	os.flush();
    }

    private long recv_todo() throws IOException, StrapPeerError, StrapProtocolError {
	return recv_todo(0);
    }

    private long recv_todo(long todo) throws IOException,
	    StrapPeerError,
	    StrapProtocolError {
	if (todo < 0)
	    return -1; // :KLUDGE: :HACK: :BAROQUE:

	/*
	 * loop while received a stack to handle
	 */
	while (true) {
	    try {
		long received = recv_int(is);
		// A 0 count is the client's abort; NoSuchElementException carries it up to handle_one,
		// passing through the finally that closes the subclass iterator.
		if (received == 0)
		    throw new NoSuchElementException("aborted by client");
		return received;
	    } catch (StrapStackReceived ex) {
		System.err.println(">>> pushing context");
		// A PREFIX STACK where a count was expected means the client issued a nested command;
		// handle_one serves it in full, then the count for this transfer is read again.
		handle_one();
		System.err.println("<<< popping context");
	    }
	}
    }

    /**
     * The returned value is sent back as the reply to ADD; a StrapInternalError thrown here is
     * unchecked and passes out of handle.
     */
    protected abstract long add(StrapNode subject, StrapNode predicate, StrapNode object)
	    throws StrapInternalError;

    protected abstract long remove(StrapNode subject, StrapNode predicate,
	    StrapNode object) throws StrapInternalError;

    /**
     * Pattern nodes may be null for ANY. next must yield StrapNode arrays, since handle_triples
     * casts to StrapNode[], and close is called once the transfer stops, whether it ran out or was
     * aborted.
     */
    protected abstract TripleIterator triples(StrapNode subject, StrapNode predicate,
	    StrapNode object) throws StrapInternalError;
}
