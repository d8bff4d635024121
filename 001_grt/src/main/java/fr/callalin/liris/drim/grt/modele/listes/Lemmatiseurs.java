package fr.callalin.liris.drim.grt.modele.listes;

import fr.callalin.liris.drim.grt.modele.ProcedeLemmatisation;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.BibleWorks;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.Perseus;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.SourcesChretiennes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Gathers the three lemmatisers, numbered 1 (BibleWorks), 2 (Sources Chrétiennes) and
 * 3 (Perseus), and remembers every form asked of them for the statistics.
 */
public class Lemmatiseurs {

  /**
   * Order of preference for the principal lemma, as in ExportFichier.exportBaseLemmes.
   */
  private static final int[] preference = {3, 2, 1};

  private static final Set<String> formesDemandees = new LinkedHashSet<String>();

  private static ProcedeLemmatisation getLemmatiseur(int numero) {

	switch (numero) {
	  case 1:
		return BibleWorks.getInstance();
	  case 2:
		return SourcesChretiennes.getInstance();
	  case 3:
		return Perseus.getInstance();
	  default:
		throw new IllegalArgumentException("Lemmatiseur inconnu : " + numero);
	}
  }

  private static synchronized void demande(String forme) {

	formesDemandees.add(forme);
  }

  /**
   * Union of the lemmas of the three lemmatisers, without duplicates; empty when none knows the
   * form.
   */
  public static String[] getToutesFormesLemmatisees(String forme) {

	demande(forme);
	Set<String> resultat = new LinkedHashSet<String>();
	for (int numero : preference)
	  resultat.addAll(Arrays.asList(getLemmatiseur(numero).getFormesLemmatisees(forme)));
	return resultat.toArray(new String[resultat.size()]);
  }

  /**
   * The principal lemma: from the first lemmatiser that knows the form, the form itself when it
   * is one of its lemmas, else its first lemma; the form itself when none knows it.
   */
  public static String getFormeLemmatisee(String forme) {

	demande(forme);
	for (int numero : preference) {
	  String[] lemmes = getLemmatiseur(numero).getFormesLemmatisees(forme);
	  if (lemmes.length > 0)
		return Arrays.asList(lemmes).contains(forme) ? forme : lemmes[0];
	}
	return forme;
  }

  public static synchronized String[] listeFormesDemandees() {

	return formesDemandees.toArray(new String[formesDemandees.size()]);
  }

  /**
   * The forms asked so far that lemmatiser i+1 knows when attendus[i] is TRUE and does not know
   * when it is FALSE (null: either), and that at least one knows when auMoinsUn.
   */
  private static String[] listeFormes(Boolean[] attendus, boolean auMoinsUn) {

	ArrayList<String> resultat = new ArrayList<String>();
	for (String forme : listeFormesDemandees()) {
	  boolean garde = true;
	  boolean trouve = false;
	  for (int i = 0; i < 3; i++) {
		boolean connue = getLemmatiseur(i + 1).getFormesLemmatisees(forme).length > 0;
		trouve |= connue;
		if (attendus[i] != null && attendus[i].booleanValue() != connue)
		  garde = false;
	  }
	  if (garde && trouve == auMoinsUn)
		resultat.add(forme);
	}
	return resultat.toArray(new String[resultat.size()]);
  }

  public static String[] listeFormesDemandeesAvecLemme() {

	return listeFormes(new Boolean[3], true);
  }

  public static String[] listeFormesDemandeesSansLemme() {

	return listeFormes(new Boolean[3], false);
  }

  public static String[] listeFormesTrouveesPar(int numero) {

	Boolean[] attendus = new Boolean[3];
	attendus[numero - 1] = Boolean.TRUE;
	return listeFormes(attendus, true);
  }

  public static String[] listeFormesSpecifiquesA(int numero) {

	Boolean[] attendus = {Boolean.FALSE, Boolean.FALSE, Boolean.FALSE};
	attendus[numero - 1] = Boolean.TRUE;
	return listeFormes(attendus, true);
  }

  public static String[] listeFormesTrouveesParTous() {

	return listeFormes(new Boolean[] {Boolean.TRUE, Boolean.TRUE, Boolean.TRUE}, true);
  }

}
