package fr.callalin.liris.drim.grt.modele.listes;

import fr.callalin.liris.drim.grt.modele.Passage;

public class LemmesEntropiques {

  /**
   * True when every word of the passage is in LemmesVides or in LemmesUsuels.
   */
  public static boolean constitueLaTotaliteDe(Passage texte) {

	for (Passage mot : texte.getAllMots())
	  if (!LemmesVides.contientTerme(mot.getContenu()) && !LemmesUsuels.contientTerme(mot.getContenu()))
		return false;
	return true;
  }

}
