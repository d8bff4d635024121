package fr.callalin.liris.drim.grt.modele.listes;

import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.modele.exceptions.ListeStatistiqueNonInitialiseeException;

import java.util.Set;

/**
 * Words found empty by statistics over a corpus. The list stays uninitialised until such
 * statistics fill it; until then every query throws.
 */
public class LemmesStatistiquementVides {

  private static Set<Terme> ensemble = null;

  public static boolean contientTerme(Terme terme) throws ListeStatistiqueNonInitialiseeException {

	if (ensemble == null)
	  throw new ListeStatistiqueNonInitialiseeException("La liste des lemmes statistiquement vides n'est pas initialisée.");
	return ensemble.contains(terme);
  }

  public static boolean constitueLaTotaliteDe(Passage texte) throws ListeStatistiqueNonInitialiseeException {

	for (Passage mot : texte.getAllMots())
	  if (!contientTerme(mot.getContenu()))
		return false;
	return true;
  }

}
