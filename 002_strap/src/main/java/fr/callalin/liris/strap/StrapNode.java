/*
 * Mutable node of a triple or pattern: a type tag, a value and, for literals, a language and a
 * datatype. StrapBase sends and receives these fields as strings, and a null node stands for ANY.
 */
package fr.callalin.liris.strap;

/**
 * This class represent strap queries and results.
 * 
 */
public final class StrapNode {
    /** one of URIREF, BNODE or LITERAL */
    public byte nodeType;
    public String val;
    public String lang = null;
    public String datatype = null;

    public StrapNode(byte type, String value) {
        this.nodeType = type;
        this.val = value;
    }

    public StrapNode(byte type, String value, String lang, String datatype) {
        this.nodeType = type;
        this.val = value;
        this.lang = lang;
        this.datatype = datatype;
    }

    @Override
	public String toString() {
	return new StringBuffer()
	    .append((char)this.nodeType)
	    .append('|')
	    .append(this.val)
	    .toString();
    }
}
