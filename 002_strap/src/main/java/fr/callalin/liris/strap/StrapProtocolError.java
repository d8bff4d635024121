package fr.callalin.liris.strap;

/**
 * This exception is related to unexpected protocol elements.
 * 
 */
public final class StrapProtocolError extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Raised on early end of stream, a bad string length, or END inside a triple.
     */
    public StrapProtocolError(String msg) {
        super(msg);
    }
}
