/*
 * Unchecked exception; as an IndexOutOfBoundsException, it is caught by any handler for index
 * errors.
 */
package fr.callalin.liris.drim.grt.modele.exceptions;

public class CoordonneeIntrouvableException extends IndexOutOfBoundsException {

	private static final long serialVersionUID = 1L;

	public CoordonneeIntrouvableException() {
	}

	public CoordonneeIntrouvableException(String message) {
		super(message);
	}

}
