/*
 * Translates single RDF terms between Jena graph nodes and StrapNode values in both directions.
 * The Jena graph adapter uses it to send patterns to a STRAP peer and to rebuild the triples the
 * peer returns. On both sides, null maps to null, which is how an unbound pattern position
 * travels.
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

import fr.callalin.liris.strap.StrapBase;
import fr.callalin.liris.strap.StrapNode;

public abstract class JenaNodeConversion {

  /**
   * A blank node keeps its blank-node id string, a URI its URI, and a literal its lexical form,
   * language and datatype URI. Any other node kind raises a RuntimeException.
   */
  static StrapNode jena2strap(Node n) {
	if (n==null) return null;
    if (n instanceof Node_Blank)
      return new StrapNode(StrapBase.BNODE, n.getBlankNodeId().toString());
    else if (n instanceof Node_URI)
      return new StrapNode(StrapBase.URIREF, n.getURI());
    else if (n instanceof Node_Literal) {
      LiteralLabel l = n.getLiteral();
      String datatype;
	  if (l.getDatatype()==null) datatype=null;
	  else datatype=l.getDatatype().getURI();
	  return new StrapNode(StrapBase.LITERAL, l.getLexicalForm(),
			  			   l.language(), datatype);
    } else
      throw new RuntimeException("Unrecognized node "+n);
  }
  

  static Node_Concrete strap2jena(StrapNode n) {
	if (n==null) return null;
    if (n.nodeType==StrapBase.URIREF)
      return (Node_Concrete)Node.createURI(n.val);
    else if (n.nodeType==StrapBase.BNODE) 
      return (Node_Concrete)Node.createAnon(new AnonId(n.val));
    else if (n.nodeType==StrapBase.LITERAL) {
      LiteralLabel ll;
      // An empty datatype string counts as no datatype, and a datatype wins: a literal with both a
      // datatype and a language is built with the datatype and an empty language.
      if (n.datatype==null || n.datatype.length()==0)
        if (n.lang==null || n.lang.length()==0) ll = new LiteralLabel(n.val, "");
        else ll = new LiteralLabel(n.val,n.lang);
	  else
        ll = new LiteralLabel(n.val,"",new BaseDatatype(n.datatype));
	  return (Node_Concrete)Node.createLiteral(ll);
	} else
      throw new RuntimeException("Unrecognized format "+(char)n.nodeType);
  }

}
