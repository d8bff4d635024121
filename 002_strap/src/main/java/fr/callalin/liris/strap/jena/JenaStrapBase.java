/*
 * Converts Jena graph nodes to and from the byte stream the peer uses. Each node is a one-byte tag
 * followed by zero or more strings written with send_str and read with recv_str: a blank node id,
 * a URI, or a literal's lexical form, language and datatype URI. send_node and recv_node use the
 * same tags and string order, so one side's output is the other's input.
 */
package fr.callalin.liris.strap.jena;

import com.hp.hpl.jena.datatypes.BaseDatatype;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Node_Blank;
import com.hp.hpl.jena.graph.Node_Concrete;
import com.hp.hpl.jena.graph.Node_Literal;
import com.hp.hpl.jena.graph.Node_URI;
import com.hp.hpl.jena.graph.impl.LiteralLabel;
import com.hp.hpl.jena.rdf.model.AnonId;

import static fr.callalin.liris.strap.StrapBase.*;
import fr.callalin.liris.strap.StrapInternalError;
import fr.callalin.liris.strap.StrapNoMoreTriples;
import fr.callalin.liris.strap.StrapPeerError;
import fr.callalin.liris.strap.StrapProtocolError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JenaStrapBase {
	public static final void
	send_node(OutputStream os, Node n)
	throws IOException, StrapInternalError {
		// A null node is sent as ANY and comes back as null from recv_node.
		if (n==null) {
			os.write(ANY);
		} else if (n instanceof Node_Blank) {
			os.write(BNODE);
			send_str(os, n.getBlankNodeId().toString());
		} else if (n instanceof Node_URI) {
			os.write(URIREF);
			send_str(os, n.getURI());
		} else if (n instanceof Node_Literal) {
			os.write(LITERAL);
			send_str(os, n.getLiteral().getLexicalForm());
			send_str(os, n.getLiteral().language());
			send_str(os, n.getLiteral().getDatatypeURI());
		} else {
			error(os, "Unrecognized node "+n);
		}
	}
	public static final Node_Concrete
	recv_node(OutputStream os, InputStream is)
	throws IOException, StrapInternalError,StrapPeerError,StrapProtocolError,StrapNoMoreTriples {
		byte head=safe_recv(is);
		// Reads the tag byte here, for callers that have not already consumed it.
		return recv_node(os,is,head);
	}
	public static final Node_Concrete
	recv_node(OutputStream os, InputStream is, byte head)
	throws IOException, StrapInternalError,StrapPeerError,StrapProtocolError,StrapNoMoreTriples {
		String uri, id, val, lang, datatype;
		LiteralLabel ll;
		// END is the end-of-results marker, so it is thrown as StrapNoMoreTriples instead of being
		// returned as a node.
		if (head==END) {
			throw new StrapNoMoreTriples();
		} else if (head==ANY) {
			return null;
		} else if (head==URIREF) {
			uri = recv_str(is);
			return (Node_Concrete) Node.createURI(uri);
		} else if (head==BNODE) {
			id = recv_str(is);
			return (Node_Concrete) Node.createAnon(new AnonId(id));
		} else if (head==LITERAL) {
			val = recv_str(is);
			lang = recv_str(is);
			datatype = recv_str(is);
			// An empty datatype gives a plain literal, with or without a language. A non-empty
			// datatype gives a typed literal, and any received language is dropped. For example,
			// ("chat","fr","") gives a plain literal tagged fr.
			if (datatype.length()==0) {
				if (lang.length()==0) {
					ll = new LiteralLabel(val, "");
				} else {
					ll = new LiteralLabel(val,lang);
				}
			} else {
				ll = new LiteralLabel(val, "", new BaseDatatype(datatype));
			}
			return (Node_Concrete) Node.createLiteral(ll);
		} else {
			error(os, "Unrecognized format "+(char)head);
			// Reached only if error returns normally instead of throwing.
			return null;
		}
	}
}
