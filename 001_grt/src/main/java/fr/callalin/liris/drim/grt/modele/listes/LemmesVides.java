/*
 * Function-word tests over a fixed Greek list, on three levels. contientTerme checks one term's
 * expression exactly. contientUnDe checks whether any lemma of an array is listed. contientLemme
 * fetches a term's lemmatised forms and hands them to contientUnDe. A hash set built once from the
 * array when the class loads answers every lookup. LemmesEntropiques calls contientTerme on each
 * word's content to decide whether a passage is made only of empty or usual words.
 */
package fr.callalin.liris.drim.grt.modele.listes;

import fr.callalin.liris.drim.grt.modele.Lemme;
import fr.callalin.liris.drim.grt.modele.Terme;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Fixed list of Greek function words (articles, pronouns, prepositions, particles, conjunctions)
 * and their usual forms, oxytones also with the grave accent they take in running text.
 */
public class LemmesVides {

  /**
   * The list holds inflected forms as well as dictionary lemmas, so contientTerme can match words
   * of running text without lemmatising them. Acute and grave variants both appear because
   * matching is exact. A repeated entry would do no harm, since the set collapses duplicates.
   */
  private static final String [] liste = {

    "\u1f41",
    "\u1f21",
    "\u03c4\u1f79",
    "\u03c4\u1f78",
    "\u03c4\u03bf\u1fe6",
    "\u03c4\u1fc6\u03c2",
    "\u03c4\u1ff7",
    "\u03c4\u1fc7",
    "\u03c4\u1f79\u03bd",
    "\u03c4\u1f78\u03bd",
    "\u03c4\u1f75\u03bd",
    "\u03c4\u1f74\u03bd",
    "\u03bf\u1f31",
    "\u03b1\u1f31",
    "\u03c4\u1f71",
    "\u03c4\u1f70",
    "\u03c4\u1ff6\u03bd",
    "\u03c4\u03bf\u1fd6\u03c2",
    "\u03c4\u03b1\u1fd6\u03c2",
    "\u03c4\u03bf\u1f7b\u03c2",
    "\u03c4\u03bf\u1f7a\u03c2",
    "\u03c4\u1f71\u03c2",
    "\u03c4\u1f70\u03c2",
    "\u03ba\u03b1\u1f77",
    "\u03ba\u03b1\u1f76",
    "\u03b4\u1f73",
    "\u03b4\u1f72",
    "\u03b3\u1f71\u03c1",
    "\u03b3\u1f70\u03c1",
    "\u03bf\u1f56\u03bd",
    "\u03c4\u03b5",
    "\u03bc\u1f73\u03bd",
    "\u03bc\u1f72\u03bd",
    "\u1f00\u03bb\u03bb\u1f71",
    "\u1f00\u03bb\u03bb\u1f70",
    "\u1f24",
    "\u1f22",
    "\u03b5\u1f30",
    "\u1f10\u1f71\u03bd",
    "\u1f10\u1f70\u03bd",
    "\u1f04\u03bd",
    "\u1f02\u03bd",
    "\u1f35\u03bd\u03b1",
    "\u1f45\u03c4\u03b9",
    "\u1f61\u03c2",
    "\u03bf\u1f50",
    "\u03bf\u1f50\u03ba",
    "\u03bf\u1f50\u03c7",
    "\u03bc\u1f75",
    "\u03bc\u1f74",
    "\u1f10\u03bd",
    "\u03b5\u1f30\u03c2",
    "\u1f10\u03ba",
    "\u1f10\u03be",
    "\u1f00\u03c0\u1f79",
    "\u1f00\u03c0\u1f78",
    "\u03c0\u03c1\u1f79\u03c2",
    "\u03c0\u03c1\u1f78\u03c2",
    "\u03b4\u03b9\u1f71",
    "\u03b4\u03b9\u1f70",
    "\u1f10\u03c0\u1f77",
    "\u1f10\u03c0\u1f76",
    "\u03ba\u03b1\u03c4\u1f71",
    "\u03ba\u03b1\u03c4\u1f70",
    "\u03bc\u03b5\u03c4\u1f71",
    "\u03bc\u03b5\u03c4\u1f70",
    "\u03c0\u03b5\u03c1\u1f77",
    "\u03c0\u03b5\u03c1\u1f76",
    "\u1f51\u03c0\u1f79",
    "\u1f51\u03c0\u1f78",
    "\u03c0\u03b1\u03c1\u1f71",
    "\u03c0\u03b1\u03c1\u1f70",
    "\u1f51\u03c0\u1f73\u03c1",
    "\u1f51\u03c0\u1f72\u03c1",
    "\u03c3\u1f7b\u03bd",
    "\u03c3\u1f7a\u03bd",
    "\u03b1\u1f50\u03c4\u1f79\u03c2",
    "\u03b1\u1f50\u03c4\u1f78\u03c2",
    "\u03b1\u1f50\u03c4\u03bf\u1fe6",
    "\u03b1\u1f50\u03c4\u1ff7",
    "\u03b1\u1f50\u03c4\u1f79\u03bd",
    "\u03b1\u1f50\u03c4\u1f78\u03bd",
    "\u03b1\u1f50\u03c4\u1fc6\u03c2",
    "\u03b1\u1f50\u03c4\u1f75\u03bd",
    "\u03b1\u1f50\u03c4\u1f74\u03bd",
    "\u03b1\u1f50\u03c4\u1ff6\u03bd",
    "\u03b1\u1f50\u03c4\u03bf\u1fd6\u03c2",
    "\u03b1\u1f50\u03c4\u03bf\u1f7b\u03c2",
    "\u03b1\u1f50\u03c4\u03bf\u1f7a\u03c2",
    "\u03bf\u1f57\u03c4\u03bf\u03c2",
    "\u1f10\u03ba\u03b5\u1fd6\u03bd\u03bf\u03c2",
    "\u1f45\u03c2",
    "\u1f43\u03c2",
    "\u1fa7",
    "\u1f45\u03bd",
    "\u1f43\u03bd",
    "\u1f25\u03bd",
    "\u1f23\u03bd",
    "\u1f10\u03b3\u1f7d",
    "\u1f10\u03b3\u1f7c",
    "\u03bc\u03bf\u03c5",
    "\u03bc\u03bf\u03b9",
    "\u03bc\u03b5",
    "\u03c3\u1f7b",
    "\u03c3\u1f7a",
    "\u03c3\u03bf\u03c5",
    "\u03c3\u03bf\u03b9",
    "\u03c3\u03b5",
    "\u1f21\u03bc\u03b5\u1fd6\u03c2",
    "\u1f21\u03bc\u1ff6\u03bd",
    "\u1f51\u03bc\u03b5\u1fd6\u03c2",
    "\u1f51\u03bc\u1ff6\u03bd",
    "\u03b5\u1f30\u03bc\u1f77",
    "\u03b5\u1f30\u03bc\u1f76",
    "\u1f10\u03c3\u03c4\u03b9\u03bd",
    "\u1f26\u03bd"

  };

  /**
   * This set is filled from liste at class loading, and neither the set nor the array is changed
   * anywhere in this class.
   */
  private final static HashSet<String> ensemble = new HashSet<String>(Arrays.asList(liste));

  /**
   * The term's own expression is looked up, without lemmatisation.
   */
  public static boolean contientTerme(Terme terme) {

	// Matching is exact equality on the expression, so a word whose accentuation differs from
	// every listed variant returns false.
	return ensemble.contains(terme.getExpression());
  }

  /**
   * This returns true as soon as one lemma's expression is listed. A null element would throw a
   * NullPointerException when its expression is read.
   */
  public static boolean contientUnDe(Lemme[] lemmes) {

	// Each Lemme is checked as a Terme on its own expression, without any further lemmatisation.
	for (Lemme l : lemmes)
	  if (contientTerme(l))
		return true;
	// This is reached when no element matched, which includes an empty array.
	return false;
  }

  /**
   * True when one of the term's lemmas is in the list.
   */
  public static boolean contientLemme(Terme terme) {

	// For example, if the term's lemmas are [A, B] and only B is listed, contientUnDe checks A,
	// then B, and returns true. A term with no lemmas gives false.
	return contientUnDe(terme.getFormesLemmatisees());
  }

}
