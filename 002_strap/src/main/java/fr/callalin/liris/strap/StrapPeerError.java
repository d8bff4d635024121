package fr.callalin.liris.strap;

/**
 * Corresponds to a -1 from the remote peer.
 * 
 */
public final class StrapPeerError extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Carries the message string that followed the peer's ERROR byte.
     */
    public StrapPeerError(String msg) {
        super(msg);
    }
}
