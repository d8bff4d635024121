package fr.callalin.liris.drim.grt.modele.listes;

import fr.callalin.liris.drim.grt.modele.Lemme;
import fr.callalin.liris.drim.grt.modele.Terme;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Fixed list of lemmas usual in the Greek language (récurrente dans la langue),
 * as dictionary lemmas, oxytones also with the grave accent they take in running text.
 */
public class LemmesUsuels {

  private static final String [] liste = {

    "\u03bb\u1f73\u03b3\u03c9",
    "\u03b5\u1f36\u03c0\u03bf\u03bd",
    "\u03c0\u03bf\u03b9\u1f73\u03c9",
    "\u1f14\u03c7\u03c9",
    "\u03b3\u1f77\u03bd\u03bf\u03bc\u03b1\u03b9",
    "\u1f14\u03c1\u03c7\u03bf\u03bc\u03b1\u03b9",
    "\u1f41\u03c1\u1f71\u03c9",
    "\u03b4\u1f77\u03b4\u03c9\u03bc\u03b9",
    "\u03bb\u03b1\u03bc\u03b2\u1f71\u03bd\u03c9",
    "\u1f00\u03ba\u03bf\u1f7b\u03c9",
    "\u03bf\u1f36\u03b4\u03b1",
    "\u03b4\u1f7b\u03bd\u03b1\u03bc\u03b1\u03b9",
    "\u03c0\u1fb6\u03c2",
    "\u03c0\u03bf\u03bb\u1f7b\u03c2",
    "\u03c0\u03bf\u03bb\u1f7a\u03c2",
    "\u03bc\u1f73\u03b3\u03b1\u03c2",
    "\u1f04\u03bd\u03b8\u03c1\u03c9\u03c0\u03bf\u03c2",
    "\u1f21\u03bc\u1f73\u03c1\u03b1",
    "\u03bb\u1f79\u03b3\u03bf\u03c2",
    "\u1f45\u03c3\u03bf\u03c2",
    "\u03bf\u1f50\u03b4\u03b5\u1f77\u03c2",
    "\u03bf\u1f50\u03b4\u03b5\u1f76\u03c2",
    "\u03c4\u03b9\u03c2",
    "\u03bd\u1fe6\u03bd",
    "\u03c0\u1f71\u03bb\u03b9\u03bd",
    "\u03bf\u1f55\u03c4\u03c9\u03c2"

  };

  private final static HashSet<String> ensemble = new HashSet<String>(Arrays.asList(liste));

  public static boolean contientTerme(Terme terme) {

	return ensemble.contains(terme.getExpression());
  }

  /**
   * True when one of the term's lemmas is in the list.
   */
  public static boolean contientLemme(Terme terme) {

	for (Lemme l : terme.getFormesLemmatisees())
	  if (contientTerme(l))
		return true;
	return false;
  }

}
