/*
 * Exposes a triple store on a remote peer as a Jena Graph over one socket. find sends TRIPLES and
 * a pattern, then returns an iterator that asks for one triple at a time by sending 1 and reading
 * three nodes. It sends 0 when closed early; the peer ends the stream with END. Open iterators sit
 * on a stack, and any command issued while one is open is prefixed with PREFIX STACK. Iterators
 * must therefore be closed newest first.
 */
package fr.callalin.liris.strap.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.graph.TripleMatch;
import com.hp.hpl.jena.graph.impl.GraphBase;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.shared.AddDeniedException;
import com.hp.hpl.jena.shared.DeleteDeniedException;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.hp.hpl.jena.util.iterator.NiceIterator;

import fr.callalin.liris.strap.StrapBase;
import fr.callalin.liris.strap.StrapInternalError;
import fr.callalin.liris.strap.StrapNoMoreTriples;
import fr.callalin.liris.strap.StrapPeerError;
import fr.callalin.liris.strap.StrapProtocolError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.NoSuchElementException;
import java.util.Stack;

public class JenaStrapClient extends GraphBase {
	private Socket s;
	private InputStream is;
	private OutputStream os;
	/**
	 * Iterators in creation order. Finished ones are removed lazily, only when getActiveIterator
	 * walks past them.
	 */
	private Stack iterators;
	private static class StrapIterator extends NiceIterator {
		/**
		 * Becomes false when END is received or the iterator is closed.
		 */
		boolean alive;
		/**
		 * The match pattern, with null for a wildcard position.
		 */
		private Node ms,mp,mo;
		/**
		 * The triple read ahead for the next call to next; ns is null once the stream has ended.
		 */
		private Node ns,np,no;
		final JenaStrapClient client;
		/**
		 * Sends TRIPLES and the three pattern nodes. prepare_next flushes them with the first
		 * request, so the first triple is already read ahead when the iterator is returned.
		 */
		public StrapIterator(JenaStrapClient client, TripleMatch m) {
			super();
			this.client = client;
			this.alive = true;
			try {
				this.ms = m.getMatchSubject();
				this.mp = m.getMatchPredicate();
				this.mo = m.getMatchObject();
				this.ns = null;
				this.np = null;
				this.no = null;
				client.os.write(StrapBase.TRIPLES);
				JenaStrapBase.send_node(client.os,ms);
				JenaStrapBase.send_node(client.os,mp);
				JenaStrapBase.send_node(client.os,mo);
				prepare_next();
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			} catch (StrapInternalError ex) {
				throw new RuntimeException(ex);
			}
		}
		private void prepare_next() {
			// drops finished iterators from the stack
			client.getActiveIterator();
			try {
				StrapBase.send_int(client.os, 1);
				client.os.flush();
				ns = JenaStrapBase.recv_node(client.os,client.is);
				np = JenaStrapBase.recv_node(client.os,client.is);
				no = JenaStrapBase.recv_node(client.os,client.is);
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			} catch (StrapInternalError ex) {
				throw new RuntimeException(ex);
			} catch (StrapPeerError ex) {
				throw new RuntimeException(ex);
			} catch (StrapProtocolError ex) {
				throw new RuntimeException(ex);
			} catch (StrapNoMoreTriples ex) {
				this.ns = null;
				this.np = null;
				this.no = null;
				alive = false;
				return;
			}
			// An ANY position in a reply is filled from the pattern. For example, replies to a
			// match with bound subject and predicate only need to carry the object.
			if (ns==null) { ns = ms; }
			if (np==null) { np = mp; }
			if (no==null) { no = mo; }
		}
		public boolean hasNext() {
			// Needs no I/O, because prepare_next has already read the next triple or set ns to
			// null at END.
			if (ns!=null) return true;
			return false;
		}
		public Object next() {
			if (!alive) {
				throw new NoSuchElementException();
			} else {
				Triple t = Triple.create(ns,np,no);
				// Reads ahead before returning, so returning the last triple is what makes the
				// iterator receive END.
				prepare_next();
				return t;
			}
		}
		public void close() {
			if (alive) {
				// Only the top live iterator may close, since the 0 it sends answers the innermost
				// open stream.
				if (client.getActiveIterator()!=this) {
					throw new RuntimeException("Ill embeded iterators");
				}
				super.close();
				try {
					StrapBase.send_int(client.os, 0);
				} catch (IOException ex) {
					throw new RuntimeException(ex);
				}
				alive = false;
			}
		}
		public boolean isAlive() {
			return alive;
		}
	}
	private StrapIterator makeIterator(TripleMatch m) throws IOException {
		StrapIterator it = new StrapIterator(this,m);
		iterators.push(it);
		return it;
	}
	private StrapIterator getActiveIterator() {
		// Pops dead iterators until a live one is found, then pushes that one back. For example, a
		// stack of [A live, B dead] loses B and returns A, which stays on the stack.
		while (true) {
			if (iterators.isEmpty()) {
				return null;
			} else {
				StrapIterator it = (StrapIterator) iterators.pop();
				if (it.isAlive()) {
					iterators.push(it);
					return it;
				}
			}
		}
	}
	public JenaStrapClient(String host, int port, String path) throws IOException {
		s = new Socket(host, port);
		is = s.getInputStream();
		os = s.getOutputStream();
		// When given, the path is the first thing written on the connection, before any command.
		if (path!=null)
			StrapBase.send_str(os,path);
		iterators = new Stack();
	}
	protected ExtendedIterator	graphBaseFind(TripleMatch m) {
		try {
			// While a stream is open, the peer next expects the 1 or 0 of that stream. The PREFIX
			// STACK pair marks a new command nested inside it.
			if (getActiveIterator()!=null) {
				os.write(StrapBase.PREFIX);
				os.write(StrapBase.STACK);
			}
			return makeIterator(m);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public void performAdd(Triple t) {
		try {
			if (getActiveIterator()!=null) {
				os.write(StrapBase.PREFIX);
				os.write(StrapBase.STACK);
			}
			os.write(StrapBase.ADD);
			JenaStrapBase.send_node(os,t.getSubject());
			JenaStrapBase.send_node(os,t.getPredicate());
			JenaStrapBase.send_node(os,t.getObject());
			// Flushes so the command reaches the peer before this call blocks waiting for its
			// reply.
			os.flush();
			// The integer reply is read and discarded. A peer error becomes AddDeniedException.
			StrapBase.recv_int(is);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		} catch (StrapInternalError ex) {
			throw new RuntimeException(ex);
		} catch (StrapProtocolError ex) {
			throw new RuntimeException(ex);
		} catch (StrapPeerError ex) {
			throw new AddDeniedException(ex.getMessage());
		}
	}
	
	public void performDelete(Triple t) {
		try {
			if (getActiveIterator()!=null) {
				os.write(StrapBase.PREFIX);
				os.write(StrapBase.STACK);
			}
			os.write(StrapBase.REMOVE);
			JenaStrapBase.send_node(os,t.getSubject());
			JenaStrapBase.send_node(os,t.getPredicate());
			JenaStrapBase.send_node(os,t.getObject());
			os.flush();
			// Likewise discarded; a peer error becomes DeleteDeniedException.
			StrapBase.recv_int(is);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		} catch (StrapInternalError ex) {
			throw new RuntimeException(ex);
		} catch (StrapProtocolError ex) {
			throw new RuntimeException(ex);
		} catch (StrapPeerError ex) {
			throw new DeleteDeniedException(ex.getMessage());
		}
	}
	public void close() {
		super.close();
		// Works from the top of the stack down, so each live iterator is the active one when it
		// closes and passes its check.
		while (!iterators.isEmpty()) {
			StrapIterator it=(StrapIterator) iterators.lastElement();
			if (it.isAlive())
				it.close();
			iterators.pop();
		}
		try {
			s.close();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public String meta()
	throws IOException,StrapPeerError,StrapProtocolError {
		if (getActiveIterator()!=null) {
			os.write(StrapBase.PREFIX);
			os.write(StrapBase.STACK);
		}
		os.write(StrapBase.META);
		os.flush();
		// The reply to META is a single string.
		return StrapBase.recv_str(is);
	}	
	
	public static void main(String[] args) throws Exception {
		// Connects to a local peer with a path, and prints the whole graph, which Model.write
		// reads through graphBaseFind.
		JenaStrapClient jsc = new JenaStrapClient("localhost",1234,"/utest/tiny.rdf");
		Model m = ModelFactory.createModelForGraph(jsc);
		m.write(System.out);
	}
}
