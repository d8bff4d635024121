/*
 * Declares one archiving operation that list types must implement.
 */
package fr.callalin.liris.drim.grt.modele.listes;

public interface Liste {

	public void archive();
	
}
