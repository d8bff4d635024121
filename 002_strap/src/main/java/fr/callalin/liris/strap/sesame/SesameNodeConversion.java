/*
 * Translates RDF values between Sesame's model classes and StrapNode in both directions, for the
 * Sesame repository adapter. On both sides, null stands for an unbound pattern position. One
 * shared ValueFactoryImpl builds every Sesame value made here and is also handed out as the
 * repository's value factory.
 */
package fr.callalin.liris.strap.sesame;

import fr.callalin.liris.strap.StrapBase;
import fr.callalin.liris.strap.StrapNode;

import org.openrdf.model.BNode;
import org.openrdf.model.Literal;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.impl.ValueFactoryImpl;

public abstract class SesameNodeConversion {

  static ValueFactoryImpl VF = new ValueFactoryImpl();

  /**
   * A BNode keeps its id, a URI its URI string, and a literal its label, language and datatype
   * URI. Any other Value raises a RuntimeException.
   */
  static StrapNode sesame2strap(Value n) {
	if (n==null) return null;
    if (n instanceof BNode)
      return new StrapNode(StrapBase.BNODE, ((BNode)n).getID());
    else if (n instanceof URI)
      return new StrapNode(StrapBase.URIREF, ((URI)n).getURI());
    else if (n instanceof Literal) {
      Literal l = (Literal)n;
      String datatype;
      if (l.getDatatype()==null) datatype=null;
      else datatype=l.getDatatype().getURI();
      return new StrapNode(StrapBase.LITERAL, l.getLabel(),
                           l.getLanguage(), datatype);
    } else
      throw new RuntimeException("Unrecognized node "+n);
  }

  static Value strap2sesame(StrapNode n) {
    if (n==null) return null;
    if (n.nodeType==StrapBase.URIREF)
      return VF.createURI(n.val);
    else if (n.nodeType==StrapBase.BNODE)
      return VF.createBNode(n.val);
    else if (n.nodeType==StrapBase.LITERAL) {
      // empty strings stand for null
      if(n.lang!=null && n.lang.length()==0) n.lang=null;
      if(n.datatype!=null && n.datatype.length()==0) n.datatype=null;
      // The normalisation above writes into the caller's StrapNode. Then, with neither field set a
      // plain literal is made, with only a datatype a typed literal, and with only a language a
      // tagged literal.
      if(n.lang==null && n.datatype==null) return VF.createLiteral(n.val);
      if(n.lang==null) return VF.createLiteral(
    		  n.val,VF.createURI(n.datatype));
      if(n.datatype==null) return VF.createLiteral(n.val,n.lang);
      // When both are set, all three strings go to the three-argument createLiteral.
      return VF.createLiteral(n.val,n.lang,n.datatype);
    } else
      throw new RuntimeException("Unrecognized format "+(char)n.nodeType);
  }

}
