package fr.callalin.liris.strap;

/**
 * This exception come when triples transfert ends.
 * 
 */
public final class StrapNoMoreTriples extends Exception {
    /**
     * Thrown by recv_node when END arrives where a node was expected.
     */
    private static final long serialVersionUID = 1L;
}
