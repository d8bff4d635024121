/*
 * Fixed Greek expressions kept in two forms: getListe hands out the array, and contientTexte tests
 * membership through a hash set built from that array when the class loads.
 */
package fr.callalin.liris.drim.grt.modele.listes;

import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.proc.Texte;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Fixed list of Greek expressions recurrent in patristic texts; a passage matches only when its
 * whole trimmed text equals one entry exactly, as in ExpressionsUsuelles.
 */
public class ExpressionsRecurrentes {

  private static final String [] liste = {

    "\u1f41 \u03ba\u1f7b\u03c1\u03b9\u03bf\u03c2 \u1f21\u03bc\u1ff6\u03bd",
    "\u03c4\u03bf\u1fe6 \u03ba\u03c5\u03c1\u1f77\u03bf\u03c5 \u1f21\u03bc\u1ff6\u03bd",
    "\u1f10\u03bd \u03a7\u03c1\u03b9\u03c3\u03c4\u1ff7 \u1f38\u03b7\u03c3\u03bf\u1fe6",
    "\u1f21 \u03b8\u03b5\u1f77\u03b1 \u03b3\u03c1\u03b1\u03c6\u1f75",
    "\u03bb\u1f73\u03b3\u03b5\u03b9 \u1f41 \u03ba\u1f7b\u03c1\u03b9\u03bf\u03c2",
    "\u1f41 \u03b8\u03b5\u1f78\u03c2 \u03ba\u03b1\u1f76 \u03c0\u03b1\u03c4\u1f75\u03c1",
    "\u03c4\u1f78 \u1f05\u03b3\u03b9\u03bf\u03bd \u03c0\u03bd\u03b5\u1fe6\u03bc\u03b1",
    "\u03c4\u03bf\u1fe6 \u1f01\u03b3\u1f77\u03bf\u03c5 \u03c0\u03bd\u03b5\u1f7b\u03bc\u03b1\u03c4\u03bf\u03c2",
    "\u1f41 \u1f00\u03c0\u1f79\u03c3\u03c4\u03bf\u03bb\u03bf\u03c2 \u03bb\u1f73\u03b3\u03b5\u03b9",
    "\u1f10\u03bd \u03c4\u1ff7 \u03b5\u1f50\u03b1\u03b3\u03b3\u03b5\u03bb\u1f77\u1ff3"

  };

  /**
   * This set copies the array's content at class loading, so later writes into the array returned
   * by getListe never reach it.
   */
  private final static HashSet<String> ensemble = new HashSet<String>(Arrays.asList(liste));

  public static String[] getListe() {

	// This returns the internal array itself, not a copy.
	return liste;
  }

  public static boolean contientTexte(Passage texte) {

	// Only surrounding whitespace is ignored. Accents and inner spacing must match exactly, and a
	// longer passage that merely contains an expression gives false.
	return ensemble.contains(new Texte(texte).getTexte().trim());
  }

}
