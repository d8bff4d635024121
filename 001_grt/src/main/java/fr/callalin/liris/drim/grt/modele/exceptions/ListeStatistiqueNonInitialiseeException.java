/*
 * Checked exception: any method throwing it must declare it, and callers must catch or rethrow it.
 */
package fr.callalin.liris.drim.grt.modele.exceptions;

public class ListeStatistiqueNonInitialiseeException extends Exception {

	private static final long serialVersionUID = 1L;

	public ListeStatistiqueNonInitialiseeException() {
	}

	public ListeStatistiqueNonInitialiseeException(String message) {
		super(message);
	}

}
