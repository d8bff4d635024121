package fr.callalin.liris.drim.grt.modele.listes;

import fr.callalin.liris.drim.grt.modele.Lemme;
import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.proc.parsers.Textes;

import java.util.HashSet;
import java.util.Set;

/**
 * Fixed list of Greek function words (articles, pronouns, prepositions, particles, conjunctions)
 * and their usual forms. Entries are compared by their normal form (no accents, breathings or
 * capitals), so "καί" and "καὶ" match alike.
 */
public class LemmesVides {

  private static final String [] liste = {

    "\u1f41",
    "\u1f21",
    "\u03c4\u1f79",
    "\u03c4\u03bf\u1fe6",
    "\u03c4\u1fc6\u03c2",
    "\u03c4\u1ff7",
    "\u03c4\u1fc7",
    "\u03c4\u1f79\u03bd",
    "\u03c4\u1f75\u03bd",
    "\u03bf\u1f31",
    "\u03b1\u1f31",
    "\u03c4\u1f71",
    "\u03c4\u1ff6\u03bd",
    "\u03c4\u03bf\u1fd6\u03c2",
    "\u03c4\u03b1\u1fd6\u03c2",
    "\u03c4\u03bf\u1f7b\u03c2",
    "\u03c4\u1f71\u03c2",
    "\u03ba\u03b1\u1f77",
    "\u03b4\u1f73",
    "\u03b3\u1f71\u03c1",
    "\u03bf\u1f56\u03bd",
    "\u03c4\u03b5",
    "\u03bc\u1f73\u03bd",
    "\u1f00\u03bb\u03bb\u1f71",
    "\u1f24",
    "\u03b5\u1f30",
    "\u1f10\u1f71\u03bd",
    "\u1f04\u03bd",
    "\u1f35\u03bd\u03b1",
    "\u1f45\u03c4\u03b9",
    "\u1f61\u03c2",
    "\u03bf\u1f50",
    "\u03bf\u1f50\u03ba",
    "\u03bf\u1f50\u03c7",
    "\u03bc\u1f75",
    "\u1f10\u03bd",
    "\u03b5\u1f30\u03c2",
    "\u1f10\u03ba",
    "\u1f10\u03be",
    "\u1f00\u03c0\u1f79",
    "\u03c0\u03c1\u1f79\u03c2",
    "\u03b4\u03b9\u1f71",
    "\u1f10\u03c0\u1f77",
    "\u03ba\u03b1\u03c4\u1f71",
    "\u03bc\u03b5\u03c4\u1f71",
    "\u03c0\u03b5\u03c1\u1f77",
    "\u1f51\u03c0\u1f79",
    "\u03c0\u03b1\u03c1\u1f71",
    "\u1f51\u03c0\u1f73\u03c1",
    "\u03c3\u1f7b\u03bd",
    "\u03b1\u1f50\u03c4\u1f79\u03c2",
    "\u03b1\u1f50\u03c4\u03bf\u1fe6",
    "\u03b1\u1f50\u03c4\u1ff7",
    "\u03b1\u1f50\u03c4\u1f79\u03bd",
    "\u03b1\u1f50\u03c4\u1fc6\u03c2",
    "\u03b1\u1f50\u03c4\u1f75\u03bd",
    "\u03b1\u1f50\u03c4\u1ff6\u03bd",
    "\u03b1\u1f50\u03c4\u03bf\u1fd6\u03c2",
    "\u03b1\u1f50\u03c4\u03bf\u1f7b\u03c2",
    "\u03bf\u1f57\u03c4\u03bf\u03c2",
    "\u1f10\u03ba\u03b5\u1fd6\u03bd\u03bf\u03c2",
    "\u1f45\u03c2",
    "\u1fa7",
    "\u1f45\u03bd",
    "\u1f25\u03bd",
    "\u1f10\u03b3\u1f7d",
    "\u03bc\u03bf\u03c5",
    "\u03bc\u03bf\u03b9",
    "\u03bc\u03b5",
    "\u03c3\u1f7b",
    "\u03c3\u03bf\u03c5",
    "\u03c3\u03bf\u03b9",
    "\u03c3\u03b5",
    "\u1f21\u03bc\u03b5\u1fd6\u03c2",
    "\u1f21\u03bc\u1ff6\u03bd",
    "\u1f51\u03bc\u03b5\u1fd6\u03c2",
    "\u1f51\u03bc\u1ff6\u03bd",
    "\u03b5\u1f30\u03bc\u1f77",
    "\u1f10\u03c3\u03c4\u03b9\u03bd",
    "\u1f26\u03bd"

  };

  private final static HashSet<String> ensemble = formesNormales(liste);

  /**
   * The term's own expression is looked up, without lemmatisation.
   */
  public static boolean contientTerme(Terme terme) {

	return contient(ensemble, terme);
  }

  public static boolean contientUnDe(Lemme[] lemmes) {

	return contientUnDe(ensemble, lemmes);
  }

  /**
   * True when one of the term's lemmas is in the list.
   */
  public static boolean contientLemme(Terme terme) {

	return contientUnDe(terme.getFormesLemmatisees());
  }

  static HashSet<String> formesNormales(String[] mots) {

	HashSet<String> resultat = new HashSet<String>();
	for (String mot : mots)
	  resultat.add(Textes.normalise(mot));
	return resultat;
  }

  static boolean contient(Set<String> formesNormales, Terme terme) {

	return formesNormales.contains(terme.getFormeNormale().getExpression());
  }

  static boolean contientUnDe(Set<String> formesNormales, Lemme[] lemmes) {

	for (Lemme l : lemmes)
	  if (contient(formesNormales, l))
		return true;
	return false;
  }

}
