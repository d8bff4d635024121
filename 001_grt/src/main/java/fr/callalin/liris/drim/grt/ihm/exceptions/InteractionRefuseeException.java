/*
 * A checked exception that signals the user cancelled an interaction. Each constructor only
 * forwards its arguments to Exception, so the message, cause, suppression and stack-trace options
 * behave exactly as in the superclass.
 */
package fr.callalin.liris.drim.grt.ihm.exceptions;

/**
 * Une InteractionRefuseeException remontée en cas d'annulation par
 * l'utilisateur.
 * 
 */
@SuppressWarnings("serial")
public class InteractionRefuseeException extends Exception {
    
    public InteractionRefuseeException() {
	super();
    }
    
    public InteractionRefuseeException(String s) {
	super(s);
    }
    
    public InteractionRefuseeException(Throwable t) {
	super(t);
    }
    
    public InteractionRefuseeException(String s, Throwable t) {
	super(s, t);
    }
    
    public InteractionRefuseeException(String s, Throwable t, boolean enableSuppression, boolean writableStackTrace) {
	super(s, t, enableSuppression, writableStackTrace);
    }

}
