/*
 * Reports whether a passage appears in either expression list, checking the recurring list first.
 */
package fr.callalin.liris.drim.grt.modele.listes;

import fr.callalin.liris.drim.grt.modele.Passage;

public class ExpressionsEntropiques {

  public static boolean contientTexte(Passage texte) {
	
	return
	  ExpressionsRecurrentes.contientTexte(texte) ||
	  ExpressionsUsuelles.contientTexte(texte);
  }
  
}
