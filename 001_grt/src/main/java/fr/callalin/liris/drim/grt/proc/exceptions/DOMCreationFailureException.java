/*
 * Checked exception for a failed DOM creation: its four constructors pass the message and cause
 * straight to Exception, so callers must catch or declare it.
 */
package fr.callalin.liris.drim.grt.proc.exceptions;

/**
 * Exception levée lorsque la création d'un DOM a échoué.
 *
 */

public class DOMCreationFailureException extends Exception {
   public DOMCreationFailureException() {
      super();
   }

   public DOMCreationFailureException(String erreur) {
      super(erreur);
   }

   /**
    * Keeps the underlying failure as the cause, so getCause and stack traces still show it.
    */
   public DOMCreationFailureException(String erreur, Throwable cause) {
      super(erreur, cause);
   }

   public DOMCreationFailureException(Throwable cause) {
      super(cause);
   }
}
