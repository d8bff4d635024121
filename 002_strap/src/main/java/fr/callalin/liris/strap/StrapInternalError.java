/*
 * Unchecked error for local failures, thrown by StrapBase.error after it sends ERROR to the peer.
 */
package fr.callalin.liris.strap;

/**
 * Corresponds to -1 error code.
 * 
 */
public final class StrapInternalError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public StrapInternalError(String msg) {
        super(msg);
    }
    public StrapInternalError(Exception e) {
        super(e);
    }
}
