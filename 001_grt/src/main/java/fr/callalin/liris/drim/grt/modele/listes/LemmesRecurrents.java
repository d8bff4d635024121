/*
 * Membership tests over a fixed list of Greek lemmas. contientTerme compares a term's own
 * expression with the list. contientLemme asks the term for its lemmatised forms and runs each one
 * through contientTerme. Lookups go through a hash set built once from the array when the class
 * loads.
 */
package fr.callalin.liris.drim.grt.modele.listes;

import fr.callalin.liris.drim.grt.modele.Lemme;
import fr.callalin.liris.drim.grt.modele.Terme;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Fixed list of lemmas recurrent in patristic texts (récurrente en patristique),
 * as dictionary lemmas, oxytones also with the grave accent they take in running text.
 */
public class LemmesRecurrents {

  /**
   * Accent variants are separate entries because matching is exact string equality. Removing the
   * grave-accent entry would stop the running-text form from matching.
   */
  private static final String [] liste = {

    "\u03b8\u03b5\u1f79\u03c2",
    "\u03b8\u03b5\u1f78\u03c2",
    "\u03ba\u1f7b\u03c1\u03b9\u03bf\u03c2",
    "\u03c7\u03c1\u03b9\u03c3\u03c4\u1f79\u03c2",
    "\u03c7\u03c1\u03b9\u03c3\u03c4\u1f78\u03c2",
    "\u1f30\u03b7\u03c3\u03bf\u1fe6\u03c2",
    "\u03c0\u03bd\u03b5\u1fe6\u03bc\u03b1",
    "\u03c0\u03b1\u03c4\u1f75\u03c1",
    "\u03c0\u03b1\u03c4\u1f74\u03c1",
    "\u03c5\u1f31\u1f79\u03c2",
    "\u03c5\u1f31\u1f78\u03c2",
    "\u03c3\u03c9\u03c4\u1f75\u03c1",
    "\u03c3\u03c9\u03c4\u1f74\u03c1",
    "\u1f10\u03ba\u03ba\u03bb\u03b7\u03c3\u1f77\u03b1",
    "\u03c0\u1f77\u03c3\u03c4\u03b9\u03c2",
    "\u1f00\u03b3\u1f71\u03c0\u03b7",
    "\u03b6\u03c9\u1f75",
    "\u03b6\u03c9\u1f74",
    "\u03c8\u03c5\u03c7\u1f75",
    "\u03c8\u03c5\u03c7\u1f74",
    "\u03c3\u1ff6\u03bc\u03b1",
    "\u03bf\u1f50\u03c1\u03b1\u03bd\u1f79\u03c2",
    "\u03bf\u1f50\u03c1\u03b1\u03bd\u1f78\u03c2",
    "\u03b2\u03b1\u03c3\u03b9\u03bb\u03b5\u1f77\u03b1",
    "\u03b3\u03c1\u03b1\u03c6\u1f75",
    "\u03b3\u03c1\u03b1\u03c6\u1f74",
    "\u03bd\u1f79\u03bc\u03bf\u03c2",
    "\u03c0\u03c1\u03bf\u03c6\u1f75\u03c4\u03b7\u03c2",
    "\u1f00\u03c0\u1f79\u03c3\u03c4\u03bf\u03bb\u03bf\u03c2",
    "\u1f01\u03bc\u03b1\u03c1\u03c4\u1f77\u03b1",
    "\u03b4\u1f79\u03be\u03b1",
    "\u03c7\u1f71\u03c1\u03b9\u03c2",
    "\u1f00\u03bb\u1f75\u03b8\u03b5\u03b9\u03b1"

  };

  private final static HashSet<String> ensemble = new HashSet<String>(Arrays.asList(liste));

  public static boolean contientTerme(Terme terme) {

	// There is no normalisation here: the expression must equal an entry character for character.
	return ensemble.contains(terme.getExpression());
  }

  /**
   * True when one of the term's lemmas is in the list.
   */
  public static boolean contientLemme(Terme terme) {

	// Each Lemme is passed straight to contientTerme, so it is tested as a Terme on its own
	// expression. The loop returns at the first lemma that is listed.
	for (Lemme l : terme.getFormesLemmatisees())
	  if (contientTerme(l))
		return true;
	// This is reached when no lemma matched, which includes a term with an empty array of
	// lemmatised forms.
	return false;
  }

}
