/*
 * Searches a citing document for passages that match a source document by comparing fixed-size
 * word windows, called n-lexes, taken from both texts. chercheCitations runs a fixed pipeline. It
 * cuts both texts into windows and indexes them by term, then builds a dictionary from each term
 * to its similar terms. Next it pairs citing windows with source windows that share terms, filters
 * the pairs, grows each pair outward, trims it, merges nearby pairs and finally widens them to the
 * requested granularity. The setters only store parameters, so they must be called before
 * chercheCitations; tailleFenetre in particular stays at zero until setTailleFenetre runs.
 * Progress, status text, a timing log and the per-term lemma and normal-form caches live in fields
 * that callers read through getAvancement, getStatut and getLogExecution.
 */
package fr.callalin.liris.drim.grt.proc.recherche;

import fr.callalin.liris.drim.grt.modele.Citation;
import fr.callalin.liris.drim.grt.modele.Coordonnee;
import fr.callalin.liris.drim.grt.modele.Lemme;
import fr.callalin.liris.drim.grt.modele.OrdreStrict;
import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.modele.exceptions.ListeStatistiqueNonInitialiseeException;
import fr.callalin.liris.drim.grt.modele.listes.ExpressionsEntropiques;
import fr.callalin.liris.drim.grt.modele.listes.LemmesEntropiques;
import fr.callalin.liris.drim.grt.modele.listes.LemmesStatistiquementVides;
import fr.callalin.liris.drim.grt.proc.Processus;
import fr.callalin.liris.drim.grt.proc.parsers.PassageType;
import fr.callalin.liris.drim.grt.proc.parsers.Temps;
import fr.callalin.liris.drim.grt.proc.similarite.AnalyseurSSpace;
import fr.callalin.liris.drim.grt.proc.similarite.AnalyseurSpectral;
import fr.callalin.liris.drim.grt.proc.similarite.DistanceStatisticoSemantique;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implémentation de la méthode de recherche d'un document source dans un
 * document citant par une technique de n-grammes.
 */
public class RechercheNLexes implements Processus, Recherche {

	/** Advancement indicator */
	private double avancement;
	/** Status information */
	private String statut = "";
	/** Etapes annotations */
	private String logExecution = "";
	/** Moment annotations */
	private long momentDebut = 0;
	/** Moment annotations */
	private long momentFin = 0;

	/** Passage source */
	private PassageType source;
	/** Passage citant */
	private PassageType citeur;

	/** Peut être nécessaire pour détecter les auto-citations */
	private boolean intradocumentaire;

	/** Faut-il que les mots soient dans le même ordre ? */
	private int ordreCompte;
	/** Faut-il comparer les mots tels quels ou sous des formes normalisées ? */
	private int traitementTermes;
	/** Faut-il filtrer les mots vides ? */
	private int motsVides;
	/** Faut-il filtrer les structures vides ? */
	private int expressionsVides;
	/** Distance en nombre de mots entre deux éléments à regrouper */
	private int seuilFusion = 0;
	/** Nombre de mots maximal par citation */
	private int nbMotsMaxCitation;

	/** Mode d'appariement par correspondances partielles ou exactes uniquement */
	private int tolerance;
	/** Seuil d'acceptabilité d'une correspondance partielle */
	private double seuil = 0.0;

	/** Modes de calcul de la similarité entre deux mots */
	private int mesureSimilarite;
	/** Paramètre éventuel du mode de calcul de similarité entre deux mots */
	private int parametreSimilarite = 0;
	/** Seuil de similarité à partir duquel deux mots sont considérés égaux */
	private double seuilEgalite = 1.0;
	/** Nombre de résultats à partir duquel un filtrage intermédiaire est lancé */
	private int seuilDegrossissage = 100000;

	/** Couplage avec {@link AnalyseurSpectral} */
	private AnalyseurSpectral analyseurSpectral;
	/** Couplage avec {@link AnalyseurSSpace} */
	private AnalyseurSSpace analyseurSSpace;

	/** Granularité d'extension finale des passages source */
	private OrdreStrict granulariteSource = OrdreStrict.getInstance("mot");
	/** Granularité d'extension finale des passages citants */
	private OrdreStrict granulariteCiteur = OrdreStrict.getInstance("mot");

	/**
	 * Crée une recherche entre un document source et un document citant, avec
	 * les granularités d'extension finale des citations trouvées.
	 */
	public RechercheNLexes(PassageType source, PassageType citeur,
			OrdreStrict granulariteSource, OrdreStrict granulariteCiteur) {
		// Only passage types 0, 1 and 2 are accepted; any other value on either argument throws
		// before any field is set.
		if (source.getType() != 0
				&& source.getType() != 1
				&& source.getType() != 2) {
			throw new IllegalArgumentException("Type de passage source non reconnu : "
					+ source.getType());
		}
		if (citeur.getType() != 0
				&& citeur.getType() != 1
				&& citeur.getType() != 2) {
			throw new IllegalArgumentException("Type de passage citant non reconnu : "
					+ citeur.getType());
		}

		this.source = source;
		this.citeur = citeur;

		this.granulariteSource = granulariteSource;
		this.granulariteCiteur = granulariteCiteur;

		// Paramètres avancés
		intradocumentaire = false;
		// Defaults are: word order counts, raw terms, strict correspondence, stop words kept,
		// exact similarity and no length cap. expressionsVides and tailleFenetre keep the int
		// default of zero.
		ordreCompte = L_ORDRE_DES_MOTS_COMPTE;
		traitementTermes = TERMES_BRUTS;
		tolerance = CORRESPONDANCE_STRICTE;
		motsVides = TEXTE_AVEC_MOTS_VIDES;
		mesureSimilarite = SIMILARITE_EXACTE;
		nbMotsMaxCitation = Integer.MAX_VALUE;

		// Couplage
		analyseurSpectral = new AnalyseurSpectral();
		// Each instance owns fresh analysers unless they are replaced through the setters. The
		// spectral analyser is used only when mesureSimilarite selects co-occurrences, the other
		// one only in the latent-space mode.
		analyseurSSpace = new AnalyseurSSpace();

		avancement = 0;
	}

	/**
	 * Si l'on peut déterminer si le document source et le document citant sont
	 * le même.
	 */
	@Override
	public void setSourceEtCiteurIdentiques(boolean identiques) {
		// When true, strict-mode step 4 drops source candidates that start within one window of
		// the citing window, so a text compared with itself does not match each passage against
		// itself.
		this.intradocumentaire = identiques;
	}

	/**
	 * Règle le mode de traitement des termes : bruts, normalisés ou
	 * lemmatisés (réduction au lemme principal).
	 */
	@Override
	public void setTraitementTermes(int traitement) {
		// Applied both when indexing and whenever two words are compared; any value other than the
		// lemmatised and normalised constants falls back to raw terms.
		this.traitementTermes = traitement;
	}

	/**
	 * Règle la stricte conformité à l'ordre des mots.
	 */
	@Override
	public void setImportanceOrdreMots(int ordre) {
		// Only the ordered constant switches getDistance to its edit distance and enables the
		// position check of step 4; any other value compares sets of similar terms.
		this.ordreCompte = ordre;
	}

	/**
	 * Règle la tolérance acceptée sur les correspondances.
	 */
	@Override
	public void setToleranceCorrespondance(int niveauTolerance, double seuil) {
		// In the value-threshold mode seuil is an absolute number of differing words. In every
		// other tolerant mode it is a fraction of the longer passage's word count, and strict mode
		// ignores it.
		this.tolerance = niveauTolerance;
		this.seuil = seuil;
	}

	/**
	 * Liste de mots vides.
	 */
	@Override
	public void setFiltrageMotsVides(int mots) {
		// Chooses how both texts are cut into n-lexes in step 1 and how neighbouring words are
		// found in step 7; any value other than the two named constants selects the
		// statistically-empty variant.
		this.motsVides = mots;
	}

	/**
	 * Liste d'expressions vides.
	 */
	@Override
	public void setFiltrageExpressionsVides(int expressions) {
		// Only the two filtering constants tested in chercheCitations mark windows as empty; any
		// other value flags nothing.
		this.expressionsVides = expressions;
	}

	/**
	 * Pas pour les n-lexes.
	 */
	@Override
	public void setMultiCitation(int nbCitations) {
		// Always throws, whatever count is given.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Distance maximale en mots pour fusionner deux citations.
	 */
	@Override
	public void setSeuilFusion(int nbMotsDifferents) {
		// Read by the intermediate pruning of step 4 and the merging of step 8: two citations are
		// combined or pruned only when both their source distance and their citing distance lie
		// between 0 and this value.
		this.seuilFusion = nbMotsDifferents;
	}

	/**
	 * Règle la mesure de la similarité, son paramètre optionnel et le seuil
	 * d'égalité.
	 *
	 * @see AnalyseurSpectral#calculeDistance(int, int, int)
	 */
	@Override
	public void setSimilarite(int mesure, int parametre, double seuilEgalite) {
		// mesure picks how step 3 fills the similarity dictionary. parametre is passed only to the
		// spectral analyser, and seuilEgalite is the cut-off handed to both analysers when listing
		// similar terms.
		this.mesureSimilarite = mesure;
		this.parametreSimilarite = parametre;
		this.seuilEgalite = seuilEgalite;
	}

	/**
	 * Vous pouvez injecter un {@link AnalyseurSpectral} déja existant, mais
	 * vous n'avez aucune garantie qu'il utilise les même paramètres.
	 */
	public void setAnalyseur(AnalyseurSpectral analyseur) {
		// Replaces the analyser whose calculeDistance runs in step 3 and whose progress feeds
		// getAvancement.
		this.analyseurSpectral = analyseur;
	}

	/**
	 * Vous pouvez injecter un {@link AnalyseurSSpace} déja existant.
	 */
	public void setAnalyseurSSpace(AnalyseurSSpace analyseur) {
		this.analyseurSSpace = analyseur;
	}

	/**
	 * Limite la longueur des citations lors de leur extension.
	 */
	public void setNbMotsMaxParCitation(int max) {
		// Bounds step 7 growth: each batch is capped by this value minus the current citation
		// length, together with the word counts of both texts.
		this.nbMotsMaxCitation = max;
	}

	/** Taille de fenêtre de recherche */
	private int tailleFenetre;

	/**
	 * Règle la taille des n-lexes utilisés pour la recherche.
	 */
	public void setTailleFenetre(int tailleFenetre) {
		// Sets the number of words per n-lexe. It is also the minimum length trim keeps, the
		// self-citation exclusion radius and the default skip distance in step 4.
		this.tailleFenetre = tailleFenetre;
	}

	/**
	 * Runs the nine numbered steps in order and returns the widened citations. It appends to
	 * logExecution and may raise seuilDegrossissage, and neither is reset, so a second call on the
	 * same instance carries both over.
	 */
	public Citation[] chercheCitations() throws ListeStatistiqueNonInitialiseeException {
		ArrayList<Citation> resultat = new ArrayList<Citation>();

		// Etape 1 : récupération des n-lexes des deux documents
		long tps = System.currentTimeMillis();
		// Recorded before any work so that getTempsExecution can report live elapsed time while
		// the status is neither empty nor finished.
		momentDebut = tps;
		avancement = 0;
		// statut is rewritten at every sub-step so that getStatut shows where a long run currently
		// is.
		statut = "1a. lecture du document source";

		Passage[] nLexesSource, nLexesCiteur;
		// Both documents go through the same extraction in each branch, so source and citing
		// windows follow the same stop-word rule and their term indexes can be compared.
		if (motsVides == TEXTE_AVEC_MOTS_VIDES) {
			nLexesSource = source.getPassage().getNLexes(tailleFenetre);
			avancement = 0.002;

			statut = "1b. lecture du document citant";
			nLexesCiteur = citeur.getPassage().getNLexes(tailleFenetre);
			avancement = 0.005;
		} else if (motsVides == TEXTE_SANS_MOTS_VIDES) {
			nLexesSource = source.getPassage().getNLexesSansMotsVides(tailleFenetre);
			avancement = 0.002;

			statut = "1b. lecture du document citant";
			nLexesCiteur = citeur.getPassage().getNLexesSansMotsVides(tailleFenetre);
			avancement = 0.005;
		} else {
			nLexesSource = source.getPassage().getNLexesSansMotsStatistiquementVides(tailleFenetre);
			avancement = 0.002;

			statut = "1b. lecture du document citant";
			nLexesCiteur = citeur.getPassage().getNLexesSansMotsStatistiquementVides(tailleFenetre);
			avancement = 0.005;
		}
		// Only the citing window count is logged under the n-lexes label.
		logExecution += "Etape 1   : " + Temps.getTexte(System.currentTimeMillis() - tps, 15) + "\n";
		logExecution += "n-lexes   : " + nLexesCiteur.length + "\n";

		// Etape 2 : Les n-lexes sont indexés par terme, ainsi que les mots
		tps = System.currentTimeMillis();
		// indexSource maps each processed term to the source windows containing it and drives
		// candidate lookup. indexMotsSource maps the term to the individual word passages, and
		// grappesSource maps each word passage to every window it belongs to.
		Map<Terme, Set<Passage>> indexMotsSource = new HashMap<Terme, Set<Passage>>();
		Map<Passage, Set<Passage>> grappesSource = new HashMap<Passage, Set<Passage>>();
		Map<Terme, Set<Passage>> indexSource = new HashMap<Terme, Set<Passage>>();
		// Empty windows are only recorded here, not removed: they stay indexed and are skipped
		// later, when picked as a candidate or as a citing window.
		Set<Passage> indexVidesSource = new HashSet<Passage>();
		for (int rang = 0; rang < nLexesSource.length; rang++) {
			// Step 2a covers progress 0.005 to 0.01; for example rang 50 of 100 gives 0.0075.
			avancement = 0.005 + 0.005 * rang / nLexesSource.length;

			statut = "2a. indexation des termes du document source (" + (rang + 1) + "/" + nLexesSource.length + ")";
			Passage courant = nLexesSource[rang];

			// Filtrage global sur la structure du motif (opti)
			switch (expressionsVides) {
				// A window is flagged when it contains a known entropic expression or is made
				// entirely of entropic lemmas.
				case FILTRAGE_SANS_LEMMES_NI_EXPRESSIONS_VIDES:
					if (ExpressionsEntropiques.contientTexte(courant)
							|| LemmesEntropiques.constitueLaTotaliteDe(courant)) {
						indexVidesSource.add(courant);
					}
					break;
				// Here a window is flagged only if it is made entirely of statistically empty
				// lemmas.
				case FILTRAGE_SANS_LEMMES_STATISTIQUEMENT_VIDES:
					if (LemmesStatistiquementVides.constitueLaTotaliteDe(courant)) {
						indexVidesSource.add(courant);
					}
					break;
			}

			Passage[] mots = courant.getSousPassages();
			for (Passage mot : mots) {
				Terme terme = mot.getContenu();
				// The key is the same processed form that step 4, the order check and getDistance
				// compute, so lookups agree across steps.
				if (traitementTermes == TERMES_LEMMATISES) {
					terme = getLemmeOpti(terme);
				} else if (traitementTermes == TERMES_NORMALISES) {
					terme = getNormOpti(terme);
				} // Sinon recherche stricte

				if (indexSource.containsKey(terme)) {
					indexSource.get(terme).add(courant);
				} else {
					Set<Passage> nlleListe = new HashSet<Passage>();
					nlleListe.add(courant);
					indexSource.put(terme, nlleListe);
				}

				if (indexMotsSource.containsKey(terme)) {
					indexMotsSource.get(terme).add(mot);
				} else {
					Set<Passage> nlleListe = new HashSet<Passage>();
					nlleListe.add(mot);
					indexMotsSource.put(terme, nlleListe);
				}

				// Keyed by the word passage itself rather than by its term.
				if (grappesSource.containsKey(mot)) {
					grappesSource.get(mot).add(courant);
				} else {
					Set<Passage> nlleListe = new HashSet<Passage>();
					nlleListe.add(courant);
					grappesSource.put(mot, nlleListe);
				}
			}
		}

		// Etape 2 (bis) : On procède de même pour les n-lexes du citant
		Map<Terme, Set<Passage>> indexMotsCiteur = new HashMap<Terme, Set<Passage>>();
		Map<Passage, Set<Passage>> grappesCiteur = new HashMap<Passage, Set<Passage>>();
		Map<Terme, Set<Passage>> indexCiteur = new HashMap<Terme, Set<Passage>>();
		Set<Passage> indexVidesCiteur = new HashSet<Passage>();
		for (int rang = 0; rang < nLexesCiteur.length; rang++) {
			// Same construction as for the source, over progress 0.01 to 0.015.
			avancement = 0.01 + 0.005 * rang / nLexesCiteur.length;

			statut = "2b. indexation des termes du document citant (" + (rang + 1) + "/" + nLexesCiteur.length + ")";
			Passage courant = nLexesCiteur[rang];

			// Filtrage global sur la structure du motif (opti)
			switch (expressionsVides) {
				case FILTRAGE_SANS_LEMMES_NI_EXPRESSIONS_VIDES:
					// Same two tests as for the source, written as two branches with the same
					// outcome.
					if (ExpressionsEntropiques.contientTexte(courant)) {
						indexVidesCiteur.add(courant);
					} else if (LemmesEntropiques.constitueLaTotaliteDe(courant)) {
						indexVidesCiteur.add(courant);
					}
					break;
				case FILTRAGE_SANS_LEMMES_STATISTIQUEMENT_VIDES:
					if (LemmesStatistiquementVides.constitueLaTotaliteDe(courant)) {
						indexVidesCiteur.add(courant);
					}
					break;
			}

			Passage[] mots = courant.getSousPassages();
			for (Passage mot : mots) {
				Terme terme = mot.getContenu();
				if (traitementTermes == TERMES_LEMMATISES) {
					terme = getLemmeOpti(terme);
				} else if (traitementTermes == TERMES_NORMALISES) {
					terme = getNormOpti(terme);
				} // Sinon recherche stricte

				if (indexCiteur.containsKey(terme)) {
					indexCiteur.get(terme).add(courant);
				} else {
					Set<Passage> nlleListe = new HashSet<Passage>();
					nlleListe.add(courant);
					indexCiteur.put(terme, nlleListe);
				}

				if (indexMotsCiteur.containsKey(terme)) {
					indexMotsCiteur.get(terme).add(mot);
				} else {
					Set<Passage> nlleListe = new HashSet<Passage>();
					nlleListe.add(mot);
					indexMotsCiteur.put(terme, nlleListe);
				}

				if (grappesCiteur.containsKey(mot)) {
					grappesCiteur.get(mot).add(courant);
				} else {
					Set<Passage> nlleListe = new HashSet<Passage>();
					nlleListe.add(courant);
					grappesCiteur.put(mot, nlleListe);
				}
			}
		}
		avancement = 0.015;
		logExecution += "Etape 2   : " + Temps.getTexte(System.currentTimeMillis() - tps, 15) + "\n";

		// Etape 3 : Si possible le dictionnaire des similarités est calculé et
		// indexé pour la rapidité d'exécution.
		tps = System.currentTimeMillis();
		// The co-occurrence matrix is computed once per run, before any lookup; the latent-space
		// mode only updates the status here.
		if (mesureSimilarite == SIMILARITE_PAR_CO_OCCURRENCES) {
			statut = "3a. calcul de la matrice des similarités";
			// The term filter passed to the analyser is fixed here and does not follow motsVides.
			analyseurSpectral.calculeDistance(parametreSimilarite, traitementTermes, AnalyseurSpectral.TERMES_TOUS_SAUFS_VIDES);
		} else if (mesureSimilarite == SIMILARITE_LSA) { // Espace latent
			statut = "3a. Récupération de l'espace sémantique";
		}
		avancement = 0.015;

		// Chaque terme est au moins similaire à lui-même
		Map<Terme, Set<Terme>> similarites = new HashMap<Terme, Set<Terme>>();
		// Every term from either document starts with a singleton set holding itself, so identical
		// terms always count as similar. Terms present in both documents are simply reset to the
		// same singleton.
		for (Terme t : indexSource.keySet()) {
			Set<Terme> s = new HashSet<Terme>();
			s.add(t);
			similarites.put(t, s);
		}
		for (Terme t : indexCiteur.keySet()) {
			Set<Terme> s = new HashSet<Terme>();
			s.add(t);
			similarites.put(t, s);
		}
		// Each term's set is enriched with the terms the analyser rates similar at seuilEgalite;
		// the sets of the added terms are not touched.
		if (mesureSimilarite == SIMILARITE_PAR_CO_OCCURRENCES) {
			ArrayList<Terme> liste = new ArrayList<Terme>(similarites.keySet());
			for (int rang = 0; rang < liste.size(); rang++) {
				avancement = 0.015 + 0.085 * rang / liste.size();

				statut = "3b. calcul des similarités (" + (rang + 1) + "/" + liste.size() + ")";
				Terme t = liste.get(rang);

				try {
					// An IllegalArgumentException leaves the term similar only to itself instead
					// of aborting the run.
					similarites.get(t).addAll(Arrays.asList(
							analyseurSpectral.getDistance().getTermesSimilaires(t, seuilEgalite, DistanceStatisticoSemantique.DISTANCE_EUCLIDIENNE)));
				} catch (IllegalArgumentException iae) {
					// Terme non filtré initialement
				}
			}
		} else if (mesureSimilarite == SIMILARITE_LSA) { // Espace latent
			ArrayList<Terme> liste = new ArrayList<Terme>(similarites.keySet());
			for (int rang = 0; rang < liste.size(); rang++) {
				avancement = 0.015 + 0.085 * rang / liste.size();

				statut = "3b. calcul des similarités (" + (rang + 1) + "/" + liste.size() + ")";
				Terme t = liste.get(rang);

				try {
					similarites.get(t).addAll(Arrays.asList(analyseurSSpace.getTermesSimilaires(t, seuilEgalite)));
				} catch (IllegalArgumentException iae) {
					// Terme non filtré initialement
				}
			}
		}
		logExecution += "Etape 3   : " + Temps.getTexte(System.currentTimeMillis() - tps, 15) + "\n";

		// Etape 4 : Les n-lexes correspondants sont recherchés grâce à l'index
		tps = System.currentTimeMillis();
		// Progress runs from 0.1 to 0.7. The skip at the end of the body also advances rang, so
		// not every citing window is examined.
		for (int rang = 0; rang < nLexesCiteur.length; rang++) {
			avancement = 0.1 + 0.6 * rang / nLexesCiteur.length;

			statut = "4. recherche des correspondances (" + (rang + 1) + "/" + nLexesCiteur.length + " - " + resultat.size() + " trouvées)";
			Passage peutEtreCiteur = nLexesCiteur[rang];
			// Les n-lexes vides du citant sont ignorés
			if (!indexVidesCiteur.contains(peutEtreCiteur)) {
				Passage[] mots = peutEtreCiteur.getSousPassages();

				ArrayList<Passage> suspects0 = new ArrayList<Passage>();
				Set<Passage> suspects;
				// Strict mode narrows by intersection. It starts from the source windows that hold
				// the first term, looked up as is without its similar terms, then keeps only
				// windows that also contain one similar term for each later word.
				if (tolerance == CORRESPONDANCE_STRICTE) { // Recherche stricte
					Terme terme = mots[0].getContenu();

					if (traitementTermes == TERMES_LEMMATISES) {
						terme = getLemmeOpti(terme);
					} else if (traitementTermes == TERMES_NORMALISES) {
						terme = getNormOpti(terme);
					}
					if (indexSource.containsKey(terme)) {
						suspects0.addAll(indexSource.get(terme));
					}
					suspects = new HashSet<Passage>(suspects0);
					// Example: if a is in windows {1,2,3}, b's similar terms in {2,3} and c's in
					// {3,4}, the citing words a b c leave {3}.
					for (int i = 1; i < mots.length; i++) {
						ArrayList<Passage> aRetenir0 = new ArrayList<Passage>();
						terme = mots[i].getContenu();
						if (traitementTermes == TERMES_LEMMATISES) {
							terme = getLemmeOpti(terme);
						} else if (traitementTermes == TERMES_NORMALISES) {
							terme = getNormOpti(terme);
						}
						// Every citing term became a key in step 3, so this lookup always finds a
						// set.
						for (Terme termeSim : similarites.get(terme)) {
							if (indexSource.containsKey(termeSim)) {
								aRetenir0.addAll(indexSource.get(termeSim));
							}
						}
						Set<Passage> aRetenir = new HashSet<Passage>(aRetenir0);
						suspects.retainAll(aRetenir);
					}

					// With a window of 5, a candidate starting at word 100 and a citing window
					// starting at 103 differ by 3 and are dropped; at 106 they differ by 6 and are
					// kept.
					if (intradocumentaire) {
						// Removal goes through a copy because removing from a HashSet while
						// iterating over it would throw a ConcurrentModificationException.
						Set<Passage> suspectsBuffer = new HashSet<Passage>(suspects);
						for (Passage prospect : suspects) {
							// Exclut les candidats dont le premier mot est à moins
							// d'une fenêtre de celui du n-lexe citant
							if (Math.abs(source.getPassage().getIndexMot(prospect.getSousPassages()[0])
									- citeur.getPassage().getIndexMot(peutEtreCiteur.getSousPassages()[0])) <= tailleFenetre) {
								suspectsBuffer.remove(prospect);
							}
						}
						suspects.clear();
						suspects.addAll(suspectsBuffer);
					}
				} else { // Recherche large
					// Tolerant mode keeps every source window that shares at least one similar
					// term with any citing word; the distance test below does the real filtering.
					for (Passage mot : mots) {
						Terme terme = mot.getContenu();
						if (traitementTermes == TERMES_LEMMATISES) {
							terme = getLemmeOpti(terme);
						} else if (traitementTermes == TERMES_NORMALISES) {
							terme = getNormOpti(terme);
						}
						for (Terme termeSim : similarites.get(terme)) {
							if (indexSource.containsKey(termeSim)) {
								suspects0.addAll(indexSource.get(termeSim));
							}
						}
					}
					suspects = new HashSet<Passage>(suspects0);
				}

				// Comparaison des candidats
				ArrayList<Citation> citationsPossibles = new ArrayList<Citation>();
				// Holds the smallest margin between a candidate's distance and its threshold. It
				// starts at one window, so if no candidate is tested it stays at tailleFenetre and
				// drives the skip below.
				double ecartMinAuSeuil = tailleFenetre;
				for (Passage prospect : suspects) {
					// Flagged source windows are skipped before they can lower the margin.
					if (indexVidesSource.contains(prospect)) {
						// La candidate n'est pas pertinente en raison du filtre vide
						continue;
					}

					int distance;
					double distanceSeuil;
					boolean correspondant;
					switch (tolerance) {
						case CORRESPONDANCE_STRICTE:
							// A strict test leaves no margin, so once any candidate is tested the
							// skip is off for this citing window.
							ecartMinAuSeuil = 0;
							correspondant = isIdentique(prospect, peutEtreCiteur, similarites);
							break;
						case CORRESPONDANCE_SEUILLEE_EN_VALEUR:
							distance = getDistance(prospect, peutEtreCiteur, similarites);
							distanceSeuil = seuil;
							if (ecartMinAuSeuil > (distance - distanceSeuil)) {
								ecartMinAuSeuil = distance - distanceSeuil;
							}
							correspondant = (distance <= distanceSeuil);
							break;
						default:
							distance = getDistance(prospect, peutEtreCiteur, similarites);
							// Percentage mode example: with seuil 0.2 and windows of 5 words the
							// threshold is 1.0, so one differing word is accepted and the margin
							// becomes 1 - 1.0 = 0.
							distanceSeuil = seuil * Math.max(prospect.getNbSousPassages(), peutEtreCiteur.getNbSousPassages());
							if (ecartMinAuSeuil > (distance - distanceSeuil)) {
								ecartMinAuSeuil = distance - distanceSeuil;
							}
							correspondant = (distance <= distanceSeuil);
							break;
					}
					if (correspondant) {
						// New passages without text or children are built from the windows'
						// coordinate-to-word maps. These, not the n-lexes, are what step 7 extends
						// and trim rewrites.
						Passage src = new Passage("", new Passage[0], prospect.getSousPassagesAvecCoordonnees());
						Passage cit = new Passage("", new Passage[0], peutEtreCiteur.getSousPassagesAvecCoordonnees());

						citationsPossibles.add(new Citation(src, cit, "passage correspondant"));
					}
				}

				// Contrôle à minima l'ordre
				for (Citation citationPossible : citationsPossibles) {
					boolean validee = true;
					// Positions are paired one to one. The citing word at index i must belong to
					// the similarity set of the source word at index i, on top of the distance
					// test above.
					if (ordreCompte == L_ORDRE_DES_MOTS_COMPTE) {
						for (int i = 0; i < citationPossible.getCiteur().getNbSousPassages(); i++) {
							Terme tCiteur = citationPossible.getCiteur().getSousPassages()[i].getContenu();
							if (traitementTermes == TERMES_LEMMATISES) {
								tCiteur = getLemmeOpti(tCiteur);
							} else if (traitementTermes == TERMES_NORMALISES) {
								tCiteur = getNormOpti(tCiteur);
							}

							Terme tCite = citationPossible.getCite().getSousPassages()[i].getContenu();
							if (traitementTermes == TERMES_LEMMATISES) {
								tCite = getLemmeOpti(tCite);
							} else if (traitementTermes == TERMES_NORMALISES) {
								tCite = getNormOpti(tCite);
							}

							try {
								if (!similarites.get(tCite).contains(tCiteur)) {
									validee = false;
									break;
								}
							} // Terme absent du dictionnaire des similarités
							catch (NullPointerException npe) {
								// A source term without an entry gets a singleton set on the spot,
								// so the retry accepts only an identical term and later lookups
								// find it.
								Set<Terme> t = new HashSet<Terme>();
								t.add(tCite);
								similarites.put(tCite, t);

								if (!similarites.get(tCite).contains(tCiteur)) {
									validee = false;
									break;
								}
							}
						}
					}
					if (validee) {
						// Only pairs that pass the position check enter resultat.
						resultat.add(citationPossible);
					}
				}

				// Optimisation / raccourci :)
				if (ecartMinAuSeuil >= 1) {
					// The -1 offsets the loop's own increment. A margin of 3.4 gives rang += 2 and
					// then ++, so the next window examined is 3 further on; with a window of 4 and
					// no candidate, the jump is 4.
					rang += (int) Math.floor(ecartMinAuSeuil) - 1;
				}

				// Si le nombre de résultats devient important, on procède à un
				// premier filtre par motifs vides, puis si nécessaire à la
				// suppression des redondances.
				if (resultat.size() >= seuilDegrossissage && (expressionsVides == FILTRAGE_SANS_LEMMES_NI_EXPRESSIONS_VIDES || expressionsVides == FILTRAGE_SANS_LEMMES_STATISTIQUEMENT_VIDES)) {
					// Once resultat reaches seuilDegrossissage (100000 at first), empty pairs are
					// purged early under the rule step 5 uses, but only while an empty-expression
					// filter is active.
					ArrayList<Citation> resultat2 = new ArrayList<Citation>();
					for (Citation c : resultat) {
						if (!indexVidesSource.contains(c.getCite())
								&& !indexVidesCiteur.contains(c.getCiteur())) {
							resultat2.add(c);
						}
					}
					resultat.clear();
					resultat.addAll(resultat2);
				}
				// If the list is still too long, near-duplicate pairs are pruned: a pair within
				// seuilFusion of another on both sides is dropped without any merge.
				if (resultat.size() >= seuilDegrossissage) {
					int precedentSize = resultat.size();
					int sauts = 10;
					// Scans from the end of the list. sauts counts consecutive outer passes that
					// removed nothing, and pruning stops after 10 of them.
					for (int i = 0; i < resultat.size(); i++) {
						avancement = 0.1 + 0.6 * rang / nLexesCiteur.length;

						statut = "4. recherche des correspondances (" + (rang + 1) + "/" + nLexesCiteur.length + ") - dégrossissage" + " (" + (i + 1) + "/" + resultat.size() + ")";
						for (int j = i + 1; j < resultat.size(); j++) {
							Citation ci = resultat.get(resultat.size() - i - 1);
							Citation cj = resultat.get(resultat.size() - j - 1);

							int d0 = source.getPassage().getDistance(ci.getCite(), cj.getCite());
							int d1 = citeur.getPassage().getDistance(ci.getCiteur(), cj.getCiteur());

							if (d0 >= 0 && d0 <= seuilFusion) {
								if (d1 >= 0 && d1 <= seuilFusion) {
									// Indices count from the end, so removing cj shifts ci down by
									// one while size also shrinks by one. size-i-1 therefore still
									// names ci, and j-- makes the next cj the element just before
									// the removed one.
									resultat.remove(cj);
									j--;
								}
							}
						}
						if (precedentSize == resultat.size()) {
							sauts--;
						} else {
							sauts = 10;
						}
						if (sauts == 0) {
							break;
						}
						precedentSize = resultat.size();
					}
					// Raising the threshold by 10000 stops this pruning from rerunning after every
					// following citing window when it could not bring the count back under it.
					if (resultat.size() > seuilDegrossissage) {
						seuilDegrossissage += 10000;
					}
				}
			}
		}
		logExecution += "Etape 4   : " + Temps.getTexte(System.currentTimeMillis() - tps, 15) + "\n";
		logExecution += "Citations : " + resultat.size() + "\n";

		// Etape 5 : Filtrage des citations vides
		tps = System.currentTimeMillis();
		// Final purge of pairs whose source or citing side was flagged in step 2; when no filter
		// is active both flag sets are empty anyway.
		if (expressionsVides == FILTRAGE_SANS_LEMMES_NI_EXPRESSIONS_VIDES || expressionsVides == FILTRAGE_SANS_LEMMES_STATISTIQUEMENT_VIDES) {
			ArrayList<Citation> resultat2 = new ArrayList<Citation>();
			for (int i = 0; i < resultat.size(); i++) {
				avancement = 0.7 + 0.005 * i / resultat.size();

				statut = "5. suppression des résultats vides (" + (i + 1) + "/" + resultat.size() + ")";
				Citation c = resultat.get(i);
				if (!indexVidesSource.contains(c.getCite())
						&& !indexVidesCiteur.contains(c.getCiteur())) {
					resultat2.add(c);
				}
			}
			// resultat is refilled in place so that the later steps keep reading the same list.
			resultat.clear();
			resultat.addAll(resultat2);
		}
		logExecution += "Etape 5   : " + Temps.getTexte(System.currentTimeMillis() - tps, 15) + "\n";
		logExecution += "Reste     : " + resultat.size() + "\n";
		// Step 6 performs no work; only its timing and the remaining count are logged.
		tps = System.currentTimeMillis();

		// Etape 6 : aucun traitement pour l'instant

		logExecution += "Etape 6   : " + Temps.getTexte(System.currentTimeMillis() - tps, 15) + "\n";
		logExecution += "Reste     : " + resultat.size() + "\n";
		tps = System.currentTimeMillis();

		// Etape 7 : Les citations sont étendues à gauche et à droite tant que
		// la correspondance reste valable.
		for (int rang = 0; rang < resultat.size(); rang++) {
			// Progress runs from 0.72 to 0.73. Each citation's passages are grown in place, so the
			// objects held in resultat change.
			avancement = 0.72 + 0.01 * rang / resultat.size();

			statut = "7. extension des citations (" + (rang + 1) + "/" + resultat.size() + ")";
			Citation citation = resultat.get(rang);
			Passage src = citation.getCite();
			Passage cit = citation.getCiteur();

			// Optimisation : on comble le gap par paquets de plus en plus gros
			int aRajouter = 1;
			// aRajouter starts at 1, doubles after any successful side and halves by integer
			// division when both sides fail; the loop ends at 0. Example: 1, 2 and 4 succeed, then
			// 8, 4, 2 and 1 fail, giving 0.
			while (aRajouter > 0) {
				boolean precedentsOK = false;
				boolean suivantsOK = false;

				// Trial passages are built from fresh maps so words can be added and tested before
				// src and cit themselves change.
				Map<Coordonnee, Passage> listeSrc = new HashMap<Coordonnee, Passage>();
				for (Coordonnee c : src.getSousPassagesAvecCoordonnees().keySet()) {
					listeSrc.put(c, src.getSousPassagesAvecCoordonnees().get(c));
				}
				Map<Coordonnee, Passage> listeCit = new HashMap<Coordonnee, Passage>();
				for (Coordonnee c : cit.getSousPassagesAvecCoordonnees().keySet()) {
					listeCit.put(c, cit.getSousPassagesAvecCoordonnees().get(c));
				}
				Passage testSrc = new Passage("", new Passage[0], listeSrc);
				Passage testCit = new Passage("", new Passage[0], listeCit);

				Passage motPrecedentSrc, motPrecedentCit;
				// Prepends up to aRajouter preceding words, found with the same stop-word rule as
				// step 1; when either text runs out, the batch is just shorter.
				for (int i = 0; i < aRajouter; i++) {
					ArrayList<Passage> motsSrc = new ArrayList<Passage>(Arrays.asList(testSrc.getSousPassages()));
					ArrayList<Passage> motsCit = new ArrayList<Passage>(Arrays.asList(testCit.getSousPassages()));

					if (motsVides == TEXTE_AVEC_MOTS_VIDES) {
						motPrecedentSrc = source.getPassage().getMotPrecedent(motsSrc.get(0));
						motPrecedentCit = citeur.getPassage().getMotPrecedent(motsCit.get(0));
					} else if (motsVides == TEXTE_SANS_MOTS_VIDES) {
						motPrecedentSrc = source.getPassage().getMotNonVidePrecedent(motsSrc.get(0));
						motPrecedentCit = citeur.getPassage().getMotNonVidePrecedent(motsCit.get(0));
					} else {
						motPrecedentSrc = source.getPassage().getMotNonStatistiquementVidePrecedent(motsSrc.get(0));
						motPrecedentCit = citeur.getPassage().getMotNonStatistiquementVidePrecedent(motsCit.get(0));
					}
					if (motPrecedentSrc == null || motPrecedentCit == null) {
						break; // Arrêt dès que l'un des deux textes est au bout
					}
					// Each new word gets the coordinate just before the current minimum, so
					// coordinates stay in text order.
					testSrc.addSousPassage(testSrc.getSousCoordonneeMinimale().getPrecedente(), motPrecedentSrc);
					testCit.addSousPassage(testCit.getSousCoordonneeMinimale().getPrecedente(), motPrecedentCit);
				}

				boolean correspondant = false;
				switch (tolerance) {
					case CORRESPONDANCE_STRICTE:
						correspondant = isIdentique(testSrc, testCit, similarites);
						break;
					case CORRESPONDANCE_SEUILLEE_EN_VALEUR:
						correspondant = (getDistance(testSrc, testCit, similarites) <= seuil);
						break;
					default:
						correspondant = (getDistance(testSrc, testCit, similarites) <= seuil * Math.max(testSrc.getNbSousPassages(), testCit.getNbSousPassages()));
						break;
				}
				// On success the same walk is replayed on src and cit; it starts from the same
				// first word, so it reaches the same words.
				if (correspondant) {
					for (int i = 0; i < aRajouter; i++) {
						ArrayList<Passage> motsSrc = new ArrayList<Passage>(Arrays.asList(src.getSousPassages()));
						ArrayList<Passage> motsCit = new ArrayList<Passage>(Arrays.asList(cit.getSousPassages()));

						if (motsVides == TEXTE_AVEC_MOTS_VIDES) {
							motPrecedentSrc = source.getPassage().getMotPrecedent(motsSrc.get(0));
							motPrecedentCit = citeur.getPassage().getMotPrecedent(motsCit.get(0));
						} else if (motsVides == TEXTE_SANS_MOTS_VIDES) {
							motPrecedentSrc = source.getPassage().getMotNonVidePrecedent(motsSrc.get(0));
							motPrecedentCit = citeur.getPassage().getMotNonVidePrecedent(motsCit.get(0));
						} else {
							motPrecedentSrc = source.getPassage().getMotNonStatistiquementVidePrecedent(motsSrc.get(0));
							motPrecedentCit = citeur.getPassage().getMotNonStatistiquementVidePrecedent(motsCit.get(0));
						}
						if (motPrecedentSrc == null || motPrecedentCit == null) {
							break; // Arrêt dès que l'un des deux textes est au bout
						}
						src.addSousPassage(src.getSousCoordonneeMinimale().getPrecedente(), motPrecedentSrc);
						cit.addSousPassage(cit.getSousCoordonneeMinimale().getPrecedente(), motPrecedentCit);

						precedentsOK = true;
					}
				}

				// The right-hand trial starts from src and cit after any left extension, so the
				// combined citation is what gets tested.
				listeSrc = new HashMap<Coordonnee, Passage>();
				for (Coordonnee c : src.getSousPassagesAvecCoordonnees().keySet()) {
					listeSrc.put(c, src.getSousPassagesAvecCoordonnees().get(c));
				}
				listeCit = new HashMap<Coordonnee, Passage>();
				for (Coordonnee c : cit.getSousPassagesAvecCoordonnees().keySet()) {
					listeCit.put(c, cit.getSousPassagesAvecCoordonnees().get(c));
				}
				testSrc = new Passage("", new Passage[0], listeSrc);
				testCit = new Passage("", new Passage[0], listeCit);

				Passage motSuivantSrc, motSuivantCit;
				// Appends up to aRajouter following words from the last word, mirroring the left
				// side.
				for (int i = 0; i < aRajouter; i++) {
					ArrayList<Passage> motsSrc = new ArrayList<Passage>(Arrays.asList(testSrc.getSousPassages()));
					ArrayList<Passage> motsCit = new ArrayList<Passage>(Arrays.asList(testCit.getSousPassages()));

					if (motsVides == TEXTE_AVEC_MOTS_VIDES) {
						motSuivantSrc = source.getPassage().getMotSuivant(motsSrc.get(motsSrc.size() - 1));
						motSuivantCit = citeur.getPassage().getMotSuivant(motsCit.get(motsCit.size() - 1));
					} else if (motsVides == TEXTE_SANS_MOTS_VIDES) {
						motSuivantSrc = source.getPassage().getMotNonVideSuivant(motsSrc.get(motsSrc.size() - 1));
						motSuivantCit = citeur.getPassage().getMotNonVideSuivant(motsCit.get(motsCit.size() - 1));
					} else {
						motSuivantSrc = source.getPassage().getMotNonStatistiquementVideSuivant(motsSrc.get(motsSrc.size() - 1));
						motSuivantCit = citeur.getPassage().getMotNonStatistiquementVideSuivant(motsCit.get(motsCit.size() - 1));
					}
					if (motSuivantSrc == null || motSuivantCit == null) {
						break; // Arrêt dès que l'un des deux textes est au bout
					}
					testSrc.addSousPassage(testSrc.getSousCoordonneeMaximale().getSuivante(), motSuivantSrc);
					testCit.addSousPassage(testCit.getSousCoordonneeMaximale().getSuivante(), motSuivantCit);
				}

				correspondant = false;
				switch (tolerance) {
					case CORRESPONDANCE_STRICTE:
						correspondant = isIdentique(testSrc, testCit, similarites);
						break;
					case CORRESPONDANCE_SEUILLEE_EN_VALEUR:
						correspondant = (getDistance(testSrc, testCit, similarites) <= seuil);
						break;
					default:
						correspondant = (getDistance(testSrc, testCit, similarites) <= seuil * Math.max(testSrc.getNbSousPassages(), testCit.getNbSousPassages()));
						break;
				}
				if (correspondant) {
					for (int i = 0; i < aRajouter; i++) {
						ArrayList<Passage> motsSrc = new ArrayList<Passage>(Arrays.asList(src.getSousPassages()));
						ArrayList<Passage> motsCit = new ArrayList<Passage>(Arrays.asList(cit.getSousPassages()));

						if (motsVides == TEXTE_AVEC_MOTS_VIDES) {
							motSuivantSrc = source.getPassage().getMotSuivant(motsSrc.get(motsSrc.size() - 1));
							motSuivantCit = citeur.getPassage().getMotSuivant(motsCit.get(motsCit.size() - 1));
						} else if (motsVides == TEXTE_SANS_MOTS_VIDES) {
							motSuivantSrc = source.getPassage().getMotNonVideSuivant(motsSrc.get(motsSrc.size() - 1));
							motSuivantCit = citeur.getPassage().getMotNonVideSuivant(motsCit.get(motsCit.size() - 1));
						} else {
							motSuivantSrc = source.getPassage().getMotNonStatistiquementVideSuivant(motsSrc.get(motsSrc.size() - 1));
							motSuivantCit = citeur.getPassage().getMotNonStatistiquementVideSuivant(motsCit.get(motsCit.size() - 1));
						}
						if (motSuivantSrc == null || motSuivantCit == null) {
							break; // Arrêt dès que l'un des deux textes est au bout
						}
						src.addSousPassage(src.getSousCoordonneeMaximale().getSuivante(), motSuivantSrc);
						cit.addSousPassage(cit.getSousCoordonneeMaximale().getSuivante(), motSuivantCit);

						suivantsOK = true;
					}
				}

				// Puis on double la taille du paquet en cas de réussite (si
				// aucun des paquets n'est valable, on réduit sa taille)
				if (!precedentsOK && !suivantsOK) {
					aRajouter = aRajouter / 2;
				} else {
					// The cap is the smallest of nbMotsMaxCitation and the two texts' word counts.
					// Example: cap 50, 47 words and aRajouter 4 give min(8, 3) = 3; at or past the
					// cap the value is 0 or negative and the loop stops.
					int nbMotsCitation = src.getNbSousPassages();
					int nbMotsMax = Math.min(nbMotsMaxCitation,
							Math.min(source.getPassage().getAllMots().length,
							citeur.getPassage().getAllMots().length));

					aRajouter = Math.min(2 * aRajouter, nbMotsMax - nbMotsCitation);
				}
			}

			// trim then shortens both sides from each end, never below tailleFenetre words, and
			// renumbers their coordinates.
			trim(src, cit, tailleFenetre, similarites);
		}
		logExecution += "Etape 7   : " + Temps.getTexte(System.currentTimeMillis() - tps, 15) + "\n";
		tps = System.currentTimeMillis();

		// Etape 8 : Les citations trop proches les unes des autres sont unifiées
		for (int i = 0; i < resultat.size(); i++) {
			// Progress runs from 0.73 to 0.88.
			avancement = 0.73 + 0.15 * i / resultat.size();

			statut = "8. fusion des citations proches (" + (i + 1) + "/" + resultat.size() + ")";
			// Later citations are merged into ci one at a time, and the scan restarts after each
			// merge because the grown ci may now be close to others. It stops after a full scan
			// with no merge.
			int nbFusions = Integer.MAX_VALUE;
			while (nbFusions > 0) {
				nbFusions = 0;
				for (int j = i + 1; j < resultat.size(); j++) {
					Citation ci = resultat.get(i);
					Citation cj = resultat.get(j);

					int d0 = source.getPassage().getDistance(ci.getCite(), cj.getCite());
					int d1 = citeur.getPassage().getDistance(ci.getCiteur(), cj.getCiteur());

					// With seuilFusion 3, distances 2 and 0 merge, while 2 and 4 do not; a
					// negative distance never merges.
					if (d0 >= 0 && d0 <= seuilFusion) {
						if (d1 >= 0 && d1 <= seuilFusion) {
							ci.fusionneAvec(cj, "");
							// Merging can leave repeated or unordered words, so ci is deduplicated
							// and sorted against both full texts.
							ci.dedoublonneEtTrie(citeur.getPassage(), source.getPassage());
							// cj always comes after i, so removing it keeps index i pointing at
							// ci.
							resultat.remove(cj);
							nbFusions++;
							break;
						}
					}
				}
			}
		}
		logExecution += "Etape 8   : " + Temps.getTexte(System.currentTimeMillis() - tps, 15) + "\n";
		logExecution += "Reste     : " + resultat.size() + "\n";
		tps = System.currentTimeMillis();

		// Etape 9 : On étend les citations aux blocs complets de la
		// granularité demandée.
		ArrayList<Citation> citations = new ArrayList<Citation>();
		for (int i = 0; i < resultat.size(); i++) {
			avancement = 0.88 + 0.02 * i / resultat.size();

			statut = "9. extension aux blocs complets (" + (i + 1) + "/" + resultat.size() + ")";
			Citation res = resultat.get(i);

			Passage src = res.getCite();
			// The source side is widened to whole blocks of granulariteSource, then its words are
			// renumbered 1 to n with word coordinates in a flat passage.
			Passage frag = Passage.etend(src, granulariteSource);
			Map<Coordonnee, Passage> liste = new HashMap<Coordonnee, Passage>();
			for (int rang = 0; rang < frag.getAllMots().length; rang++) {
				liste.put(new Coordonnee(OrdreStrict.getInstance("mot"), "" + (rang + 1)),
						frag.getAllMots()[rang]);
			}
			Passage srcFinal = new Passage("", new Passage[0], liste);
			Passage cit = res.getCiteur();
			// The citing side is widened the same way, with its own granularity.
			frag = Passage.etend(cit, granulariteCiteur);
			liste = new HashMap<Coordonnee, Passage>();
			for (int rang = 0; rang < frag.getAllMots().length; rang++) {
				liste.put(new Coordonnee(OrdreStrict.getInstance("mot"), "" + (rang + 1)),
						frag.getAllMots()[rang]);
			}
			Passage citFinal = new Passage("", new Passage[0], liste);
			// The argumentaire gathered while merging is carried over unchanged.
			Citation citFinale = new Citation(srcFinal, citFinal, res.getArgumentaire());

			citations.add(citFinale);
		}

		// Internal progress ends at 0.9; getAvancement supplies the remaining tenth.
		avancement = 0.9;
		statut = "terminé";
		// momentFin is set only here, so after an exception getTempsExecution keeps measuring from
		// momentDebut.
		momentFin = System.currentTimeMillis();
		logExecution += "Etape 9   : " + Temps.getTexte(System.currentTimeMillis() - tps, 15) + "\n";
		logExecution += "Au final  : " + citations.size();

		Citation[] rapport = new Citation[citations.size()];
		citations.toArray(rapport);
		return rapport;
	}

	/**
	 * Calcul de la distance entre deux passages, selon les similarités de
	 * termes fournies.
	 */
	private int getDistance(Passage p1, Passage p2, Map<Terme, Set<Terme>> sim) {
		long instant = System.currentTimeMillis();
		int distance;
		// Ordered mode computes a word-level edit distance; any other mode compares the sets of
		// similar terms.
		if (ordreCompte == L_ORDRE_DES_MOTS_COMPTE) {
			// 1) distance de Levenshtein en matrice
			Passage[] sp1 = p1.getSousPassages();
			// Terms are processed the same way as in the index so that they can be looked up in
			// sim.
			Terme[] t1 = new Terme[sp1.length];
			for (int i = 0; i < t1.length; i++) {
				if (traitementTermes == TERMES_LEMMATISES) {
					t1[i] = getLemmeOpti(sp1[i].getContenu());
				} else if (traitementTermes == TERMES_NORMALISES) {
					t1[i] = getNormOpti(sp1[i].getContenu());
				} else {
					t1[i] = sp1[i].getContenu();
				}
			}

			Passage[] sp2 = p2.getSousPassages();
			Terme[] t2 = new Terme[sp2.length];
			for (int i = 0; i < t2.length; i++) {
				if (traitementTermes == TERMES_LEMMATISES) {
					t2[i] = getLemmeOpti(sp2[i].getContenu());
				} else if (traitementTermes == TERMES_NORMALISES) {
					t2[i] = getNormOpti(sp2[i].getContenu());
				} else {
					t2[i] = sp2[i].getContenu();
				}
			}

			// distances[i][j] is the cost of turning the first i terms of p1 into the first j
			// terms of p2; row and column zero count pure deletions or insertions.
			int[][] distances = new int[t1.length + 1][t2.length + 1];
			for (int i = 0; i < t1.length + 1; i++) {
				distances[i][0] = i;
			}
			for (int j = 0; j < t2.length + 1; j++) {
				distances[0][j] = j;
			}
			for (int j = 1; j <= t2.length; j++) {
				for (int i = 1; i <= t1.length; i++) {
					// Remplissage de la matrice des distances
					Set<Terme> s1;
					if (sim.containsKey(t1[i - 1])) {
						s1 = new HashSet<Terme>(sim.get(t1[i - 1]));
					} else {
						s1 = new HashSet<Terme>();
					}
					Set<Terme> s2;
					if (sim.containsKey(t2[j - 1])) {
						s2 = new HashSet<Terme>(sim.get(t2[j - 1]));
					} else {
						s2 = new HashSet<Terme>();
					}
					// Two terms match when their similarity sets share any term. A term absent
					// from sim has an empty set and so matches nothing, not even an identical
					// term.
					s1.retainAll(s2);
					if (s1.size() > 0) { // Le coût de la substitution est ramené à 0
						distances[i][j] = distances[i - 1][j - 1];
					} else {
						// Otherwise the cost is 1 plus the cheapest of deletion, insertion or
						// substitution. Example: [a, b, c] against [a, c] gives 1, for deleting b.
						distances[i][j] = 1 + Math.min(
								Math.min(distances[i - 1][j], distances[i][j - 1]),
								distances[i - 1][j - 1]);
					}
				}
			}

			// The bottom-right cell is the full distance; it is 0 only when both passages have the
			// same length and every aligned pair matches.
			distance = distances[t1.length][t2.length];
		} else {
			// 2) différence entre les ensembles de termes similaires des deux
			// passages, sans tenir compte de l'ordre
			ArrayList<Terme> liste0 = new ArrayList<Terme>();
			for (Passage mot : p1.getSousPassages()) {
				if (traitementTermes == TERMES_LEMMATISES) {
					// Here every processed term must already be a key of sim; otherwise get
					// returns null and addAll throws a NullPointerException.
					liste0.addAll(sim.get(getLemmeOpti(mot.getContenu())));
				} else if (traitementTermes == TERMES_NORMALISES) {
					liste0.addAll(sim.get(getNormOpti(mot.getContenu())));
				} else {
					liste0.addAll(sim.get(mot.getContenu()));
				}
			}
			Set<Terme> liste = new HashSet<Terme>(liste0);
			int taille = liste.size();
			ArrayList<Terme> liste2 = new ArrayList<Terme>();
			for (Passage mot : p2.getSousPassages()) {
				if (traitementTermes == TERMES_LEMMATISES) {
					liste2.addAll(sim.get(getLemmeOpti(mot.getContenu())));
				} else if (traitementTermes == TERMES_NORMALISES) {
					liste2.addAll(sim.get(getNormOpti(mot.getContenu())));
				} else {
					liste2.addAll(sim.get(mot.getContenu()));
				}
			}
			Set<Terme> liste3 = new HashSet<Terme>(liste2);
			int taille2 = liste3.size();
			liste.retainAll(liste3);

			// Example: {x, y, z} against {x, y} gives 3 - 2 = 1; word order and repeated words
			// play no part.
			distance = Math.max(taille, taille2) - liste.size();
		}
		return distance;
	}

	/**
	 * Mesure simple de la similarité.
	 */
	private boolean isIdentique(Passage p1, Passage p2, Map<Terme, Set<Terme>> sim) {
		// Holds only when getDistance is exactly 0 under the current order mode.
		return (getDistance(p1, p2, sim) == 0);
	}

	/**
	 * On essaie de supprimer des mots au début puis à la fin lorsqu'ils
	 * n'apportent rien.
	 */
	private void trim(Passage p1, Passage p2, int tailleMin, Map<Terme, Set<Terme>> sim) {
		// Works on copies of the word lists and writes the result back into p1 and p2 only at the
		// end.
		ArrayList<Passage> mots1 = new ArrayList<Passage>(Arrays.asList(p1.getSousPassages()));
		ArrayList<Passage> mots2 = new ArrayList<Passage>(Arrays.asList(p2.getSousPassages()));
		boolean fini = false;
		// Drops the first word of both sides while that strictly lowers the distance and p1 keeps
		// more than tailleMin words; a tie stops. Example: distance 2 in full and 1 without the
		// first words, so those words go.
		while (!fini && mots1.size() > tailleMin) {
			// On supprime le mot initial tant que cela diminue la distance
			Map<Coordonnee, Passage> mots1a = new HashMap<Coordonnee, Passage>();
			for (int i = 0; i < mots1.size(); i++) {
				// Coordinates are plain indexes rebuilt for every trial, so only the relative
				// order of the words matters.
				mots1a.put(new Coordonnee(OrdreStrict.getInstance("mot"), "" + i), mots1.get(i));
			}
			Map<Coordonnee, Passage> mots2a = new HashMap<Coordonnee, Passage>();
			for (int i = 0; i < mots2.size(); i++) {
				mots2a.put(new Coordonnee(OrdreStrict.getInstance("mot"), "" + i), mots2.get(i));
			}
			Map<Coordonnee, Passage> mots1b = new HashMap<Coordonnee, Passage>();
			for (int i = 1; i < mots1.size(); i++) {
				mots1b.put(new Coordonnee(OrdreStrict.getInstance("mot"), "" + i), mots1.get(i));
			}
			Map<Coordonnee, Passage> mots2b = new HashMap<Coordonnee, Passage>();
			for (int i = 1; i < mots2.size(); i++) {
				mots2b.put(new Coordonnee(OrdreStrict.getInstance("mot"), "" + i), mots2.get(i));
			}

			Passage p1a = new Passage("", new Passage[0], mots1a);
			Passage p2a = new Passage("", new Passage[0], mots2a);
			Passage p1b = new Passage("", new Passage[0], mots1b);
			Passage p2b = new Passage("", new Passage[0], mots2b);

			int dista = getDistance(p1a, p2a, sim);
			int distb = getDistance(p1b, p2b, sim);
			if (dista <= distb) {
				fini = true;
			} else {
				mots1.remove(0);
				mots2.remove(0);
			}
		}

		// Ensuite, s'il reste une ponctuation en tête on la supprime, même si
		// cela ne change pas la distance.
		while (mots1.size() > tailleMin && mots1.get(0).getContenu().estUneFinDePhrase() 
				&& (mots2.get(0).getContenu().estUneFinDePhrase())) {
			// Leading sentence-ending marks are dropped only when both sides start with one, still
			// keeping p1 above the minimum length.
			mots1.remove(0);
			mots2.remove(0);
		}

		// Et symétriquement à droite
		fini = false;
		// Same test at the right end, removing the last word of both sides.
		while (!fini && mots1.size() > tailleMin) {
			Map<Coordonnee, Passage> mots1a = new HashMap<Coordonnee, Passage>();
			for (int i = 0; i < mots1.size(); i++) {
				mots1a.put(new Coordonnee(OrdreStrict.getInstance("mot"), "" + i), mots1.get(i));
			}
			Map<Coordonnee, Passage> mots2a = new HashMap<Coordonnee, Passage>();
			for (int i = 0; i < mots2.size(); i++) {
				mots2a.put(new Coordonnee(OrdreStrict.getInstance("mot"), "" + i), mots2.get(i));
			}
			Map<Coordonnee, Passage> mots1b = new HashMap<Coordonnee, Passage>();
			for (int i = 0; i < mots1.size() - 1; i++) {
				mots1b.put(new Coordonnee(OrdreStrict.getInstance("mot"), "" + i), mots1.get(i));
			}
			Map<Coordonnee, Passage> mots2b = new HashMap<Coordonnee, Passage>();
			for (int i = 0; i < mots2.size() - 1; i++) {
				mots2b.put(new Coordonnee(OrdreStrict.getInstance("mot"), "" + i), mots2.get(i));
			}

			Passage p1a = new Passage("", new Passage[0], mots1a);
			Passage p2a = new Passage("", new Passage[0], mots2a);
			Passage p1b = new Passage("", new Passage[0], mots1b);
			Passage p2b = new Passage("", new Passage[0], mots2b);

			int dista = getDistance(p1a, p2a, sim);
			int distb = getDistance(p1b, p2b, sim);
			if (dista <= distb) {
				fini = true;
			} else {
				mots1.remove(mots1.size() - 1);
				mots2.remove(mots2.size() - 1);
			}
		}

		Map<Coordonnee, Passage> lmots1 = new HashMap<Coordonnee, Passage>();
		for (int i = 0; i < mots1.size(); i++) {
			lmots1.put(new Coordonnee(OrdreStrict.getInstance("mot"), "" + i), mots1.get(i));
		}
		Map<Coordonnee, Passage> lmots2 = new HashMap<Coordonnee, Passage>();
		for (int i = 0; i < mots2.size(); i++) {
			lmots2.put(new Coordonnee(OrdreStrict.getInstance("mot"), "" + i), mots2.get(i));
		}

		// The trimmed words replace the callers' sub-passages, renumbered from 0.
		p1.setSousPassages(lmots1);
		p2.setSousPassages(lmots2);
	}

	/** Optimisation */
	Map<Terme, Lemme> lemmes = new HashMap<Terme, Lemme>();

	/**
	 * Met en cache le lemme principal de chaque terme.
	 */
	private Lemme getLemmeOpti(Terme t) {
		// Caches the principal lemma of each term for the life of the instance; nothing clears the
		// cache, so it grows with each distinct term seen.
		if (!lemmes.containsKey(t)) {
			lemmes.put(t, t.getLemmePrincipal());
		}
		return lemmes.get(t);
	}

	/** Optimisation */
	Map<Terme, Terme> norm = new HashMap<Terme, Terme>();

	/**
	 * Se comporte comme {@link #getLemmeOpti(Terme)} mais avec les mots normés.
	 */
	private Terme getNormOpti(Terme t) {
		// Same per-instance cache, holding normal forms.
		if (!norm.containsKey(t)) {
			norm.put(t, t.getFormeNormale());
		}
		return norm.get(t);
	}

	@Override
	public double getAvancement() {
		// In co-occurrence mode the last tenth is the spectral analyser's progress scaled to 0.1,
		// and a fixed 0.1 otherwise. Example: avancement 0.3 with the analyser at 0.5 gives 0.35.
		return avancement + ((mesureSimilarite == SIMILARITE_PAR_CO_OCCURRENCES) ? analyseurSpectral.getAvancement() * 0.1 : 0.1);
	}

	@Override
	public String getStatut() {
		return statut;
	}

	/**
	 * Contient des messages et mesures pour diagnostiquer l'exécution d'un
	 * processus.
	 *
	 * @return la trace d'exécution.
	 */
	public String getLogExecution() {
		// Grows with every run, since chercheCitations appends and nothing resets it.
		return logExecution;
	}

	@Override
	public long getTempsExecution() {
		// Before any run both moments are 0, so this returns 0. During a run the status is neither
		// empty nor finished, so the live elapsed time is returned.
		if (statut.equals("") || statut.equals("terminé")) {
			return momentFin - momentDebut;
		} else {
			return System.currentTimeMillis() - momentDebut;
		}
	}

	@Override
	public String toString() {
		// Any expressionsVides value other than the two named constants is described as
		// statistically empty filtering, and any similarity other than exact gets the
		// co-occurrence wording.
		return "Recherche par n-grammes : " + ((ordreCompte == L_ORDRE_DES_MOTS_COMPTE) ? "avec ordre" : "sans ordre")
				+ ", "
				+ ((motsVides == TEXTE_AVEC_MOTS_VIDES) ? "avec les mots vides" : ((motsVides == TEXTE_SANS_MOTS_VIDES) ? "sans les mots vides"
						: "sans les mots statistiquement vides"))
				+ ", "
				+ ((expressionsVides == FILTRAGE_AVEC_LEMMES_ET_EXPRESSIONS_VIDES) ? "avec les expressions vides"
				: ((expressionsVides == FILTRAGE_SANS_LEMMES_NI_EXPRESSIONS_VIDES) ? "sans les expressions vides"
				: "sans les expressions statistiquement vides"))
				+ ", "
				+ ((traitementTermes == TERMES_BRUTS) ? "termes bruts" : (traitementTermes == TERMES_NORMALISES) ? "termes normalisés" : "termes lemmatisés")
				+ ", "
				+ ((mesureSimilarite == SIMILARITE_EXACTE) ? "similarité exacte" : ("similarité par co-occurrences ("
				+ parametreSimilarite + " termes, seuil " + seuilEgalite + ")"))
				+ ", "
				+ ((tolerance == CORRESPONDANCE_STRICTE) ? "correspondance stricte" : ("correspondance tolérante ("
				+ ((tolerance == CORRESPONDANCE_SEUILLEE_EN_POURCENTAGE) ? (seuil * 100.0 + "%") : seuil) + ")"))
				+ ", "
				+ seuilFusion + " mots max pour fusion, "
				+ nbMotsMaxCitation + " mots max par citation, "
				+ tailleFenetre + "-grammes";
	}
}
