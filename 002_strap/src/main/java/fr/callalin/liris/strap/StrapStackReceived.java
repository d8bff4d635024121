package fr.callalin.liris.strap;

/**
 * Unchecked so it can pass through methods that declare only the checked protocol errors.
 */
public final class StrapStackReceived extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /* this is just a marker of command stacking */
}
