package fr.callalin.liris.drim.grt.proc.similarite;

import fr.callalin.liris.drim.grt.modele.Lemme;
import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.proc.Processus;
import fr.callalin.liris.drim.grt.proc.Texte;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Cette classe mene une analyse spectrale du texte pour calculer la similarite entre les termes.
 * Son utilisation se fait en deux phases: a) remplissage du corpus, b) calcul de la distance.
 * 
 * @see DistanceStatisticoSemantique
 * 
 */
public class AnalyseurSpectral implements Processus {
	
	/**
	 * Each entry is one block of terms (sentence, verse, line or fixed-size word group). Blocks
	 * are kept across calculeDistance calls.
	 */
	private ArrayList<Terme[]> blocsDeMots;
	private DistanceStatisticoSemantique distance;

	/** Les constantes utiles pour le separateur. */
	public static final int SEPARATEUR_PHRASE = 0;
	public static final int SEPARATEUR_VERSET = 1;
	public static final int SEPARATEUR_LIGNE = 2;
	public static final int SEPARATEUR_NB_MOTS = 3;

	/** Les constantes utiles pour la normalisation des termes. */
	public static final int TRAITEMENT_AUCUN = 0;
	public static final int TRAITEMENT_NORMALISATION = 1;
	public static final int TRAITEMENT_LEMMATISATION = 2;

	/** Les constantes utiles pour la selection des termes a traiter. */
	public static final int TERMES_TOUS_SAUFS_VIDES = 0;
	public static final int TERMES_LEMMATISES_RECURRENTS_UNIQUEMENT = 1;
	private long momentDebut;
	private long momentFin;
	private double avancement = 0.0;
	private String statut = "";

	/** Cette constante donne le nombre par defaut de mots pour un separateur par nombre de mots.
	 */
	private int nbMotsParUnite = 10;

	public AnalyseurSpectral() {
		this.blocsDeMots = new ArrayList<Terme[]>();
		this.distance = new DistanceStatisticoSemantique();
	}

	/** Cette methode permet d'ajouter un ensemble de documents au corpus.
	 * 
	 * @param corpusAvecSeparateurs Une table association des documents aux constantes de SEPARATEUR_XX (voir constantes de classe). 
	 */
	public void addDocuments(Map<Passage, Integer> corpusAvecSeparateurs) {
		for (Passage p : corpusAvecSeparateurs.keySet()) {
			this.addDocument(p, corpusAvecSeparateurs.get(p));
		}
	}

	/** Cette methode permet d'ajouter un document au corpus.
	 * 
	 * @param document Le texte contenant divers mots, espaces, etc. Il peut etre vide !
	 * @param separateur Donne le type de separateur a utiliser pour decouper le texte (voir constantes de classe).
	 */
	public void addDocument(Passage document, Integer separateur) {
		/* On ne rajoute rien si on se rend compte qu'il ne reste pas assez de memoire. On l'accorde a 75% total. */
		System.gc();
		// Figures are whole megabytes. System.gc() runs first so that the used figure counts live
		// data only.
		long moUsed = Runtime.getRuntime().totalMemory()/1024/1024 - Runtime.getRuntime().freeMemory()/1024/1024;
		long moUsable = Runtime.getRuntime().maxMemory()/1024/1024;
		/* Creation du bloc de mots */
		if (moUsed < 0.75*moUsable) {
			Passage[] aAjouter;
			// A null separateur fails on unboxing. Any value other than the first three cuts the
			// text into groups of nbMotsParUnite words.
			if (separateur == SEPARATEUR_PHRASE) {
				aAjouter = new Texte(document).getPhrases(false);				
			}
			else if (separateur == SEPARATEUR_VERSET) {
				aAjouter = new Texte(document).getVersets();
			}
			else if (separateur == SEPARATEUR_LIGNE) {
				aAjouter = new Texte(document).getLignes();
			}
			else {
				aAjouter = new Texte(document).getBlocsMots(nbMotsParUnite,false);
			}
			/* On enrichit notre base de donnees avec les divers blocs */
			for (Passage p : aAjouter) {
				blocsDeMots.add(new Texte(p).getContenu());
			}
		}
	}

	/** Cette methode permet d'ajouter un bloc de mots (c'est-a-dire une seule ligne du texte comportant des espaces) au corpus.
	 * 
	 * @param bloc Un tableau de termes.
	 */
	public void addBlocDeMots(Terme[] bloc) {
		this.blocsDeMots.add(bloc);
	}

	/** Cette methode permet de preciser le nombre de mots par section (si l'option de decoupage par nombre de mots est choisie).
	 * 
	 * @param quantite Le nombre de mots par section (au moins 2).
	 */
	public void setNbMotsParBloc(int quantite) {
		this.nbMotsParUnite = quantite;
		// Values below 2 are raised to 2. Only documents added afterwards use the new size.
		if (this.nbMotsParUnite < 2)
			this.nbMotsParUnite = 2;
	}

	/** Lance l'analyseur sur les donnees coherentes.	  
	 * 
	 * @param nbFrequents Le nombre de termes a prendre en compte comme dimension.
	 * @param traitement Le niveau de traitement lexical (<code>TRAITEMENT_AUCUN</code>, <code>TRAITEMENT_NORMALISATION</code> ou <code>TRAITEMENT_LEMMATISATION</code>).
	 * @param typeTermes Le type de termes a selectionner (<code>TERMES_TOUS_SAUFS_VIDES</code> pour tous les termes sauf les mots-outils, et <code>TERMES_LEMMATISES_RECURRENTS_UNIQUEMENT</code> pour ne compiler que les mots ayant un lemme recurrent).
	 */
	public void calculeDistance(int nbFrequents, int traitement, int typeTermes) {
		this.momentDebut = System.currentTimeMillis();
		this.avancement = 0.0;
		// Tous les blocs de mots sont enregistres dans un corpus global
		ArrayList<Terme> blocs = new ArrayList<Terme>();
		for (Terme[] bloc : this.blocsDeMots)
			blocs.addAll(Arrays.asList(bloc));
		Terme[] blocs2 = new Terme[blocs.size()];
		blocs.toArray(blocs2);
		Texte masseTextuelle = new Texte(blocs2);
		this.avancement = 0.04;
		/* On recupere la liste des termes a etudier et ceux a rendre dimension */
		Terme[] termesLesPlusFrequents;
		Set<Terme> termesAEtudier;
		// Any typeTermes other than TERMES_TOUS_SAUFS_VIDES selects recurrent lemmas, whatever
		// traitement says.
		if (typeTermes == TERMES_TOUS_SAUFS_VIDES) {
			switch (traitement) {
			case TRAITEMENT_NORMALISATION:
				termesLesPlusFrequents = masseTextuelle.getTermesNormalisesLesPlusFrequents(nbFrequents, false);
				termesAEtudier = masseTextuelle.getTousTermesNormalises();
				break;
			case TRAITEMENT_LEMMATISATION:
				termesLesPlusFrequents = masseTextuelle.getLemmesLesPlusFrequents(nbFrequents, false);
				Set<Lemme> lemmes = masseTextuelle.getTousLemmes();
				termesAEtudier = new HashSet<Terme>(lemmes);
				break;
			default:
				termesLesPlusFrequents = masseTextuelle.getTermesLesPlusFrequents(nbFrequents, false);
				termesAEtudier = masseTextuelle.getTousTermes();
				break;		
			}
		}
		else {
			termesLesPlusFrequents = masseTextuelle.getLemmesRecurrentsLesPlusFrequents(nbFrequents);
			Set<Lemme> lemmes = masseTextuelle.getTousLemmes();
			termesAEtudier = new HashSet<Terme>(lemmes);			
		}
		this.avancement = 0.06;
		/* On etudie la cooccurrence de chaque terme par rapport a chaque bloc. Pour plus d'efficacite, on memorise directement les indices des blocs contenant chaque terme. */
		Map<Terme,Set<Integer>> occurrencesTermesFrequents = new HashMap<Terme, Set<Integer>>();
		Map<Terme,Set<Integer>> occurrencesTermesNonFrequents = new HashMap<Terme, Set<Integer>>();
		Set<Terme> frequents = new HashSet<Terme>(Arrays.asList(termesLesPlusFrequents));
		for (int i = 0; i < this.blocsDeMots.size(); i++) {
			// Progress bands are 0 to 0.04 for merging, 0.06 to 0.3 for indexing blocks, 0.3 to
			// 0.8 for co-occurrences and 0.8 to 1.0 for normalisation.
			this.avancement = 0.06 + 0.24*i/this.blocsDeMots.size();
			Texte sujetEtude = new Texte(this.blocsDeMots.get(i));
			Set<Terme> listeTermes;
			// Block terms are extracted with the same traitement used for the global lists in the
			// TERMES_TOUS_SAUFS_VIDES case, and as lemmas otherwise, so that they can match frequents.
			switch (typeTermes == TERMES_TOUS_SAUFS_VIDES ? traitement : TRAITEMENT_LEMMATISATION) {
			case TRAITEMENT_NORMALISATION:
				listeTermes = sujetEtude.getTousTermesNormalises();
				break;
			case TRAITEMENT_LEMMATISATION:
				Set<Lemme> ll = sujetEtude.getTousLemmes();
				listeTermes = new HashSet<Terme>(ll);
				break;
			default:
				listeTermes = sujetEtude.getTousTermes();
				break;		
			}
			for (Terme l : listeTermes) {
				if (frequents.contains(l)) {
					if (!occurrencesTermesFrequents.containsKey(l)) {
						occurrencesTermesFrequents.put(l, new HashSet<Integer>());
					}
					occurrencesTermesFrequents.get(l).add(i);
				}
				// This map holds every term of the block, frequent ones included, with the indices
				// of the blocks containing it.
				if (!occurrencesTermesNonFrequents.containsKey(l)) {
					occurrencesTermesNonFrequents.put(l, new HashSet<Integer>());
				}
				occurrencesTermesNonFrequents.get(l).add(i);
			}
		}
		this.avancement = 0.3;
		/* On etablit la co-occurrence de chaque terme aux termes frequents */
		Map<Terme,int[]> cooccurrences = new HashMap<Terme,int[]>();
		ArrayList<Terme> termesAEtudier2 = new ArrayList<Terme>(termesAEtudier);
		for (int i = 0; i < termesAEtudier2.size(); i++) {
			this.avancement = 0.3 + 0.5*i/termesAEtudier2.size();
			Terme aEtudier = termesAEtudier2.get(i);
			// coocs[j] is the number of blocks holding both the term and the j-th frequent term.
			// The order of termesLesPlusFrequents fixes the dimension order shared by all vectors.
			// Blocks {0,2,5} and {2,5,7} give 2.
			int[] coocs = new int[termesLesPlusFrequents.length];
			Set<Integer> occurrences = occurrencesTermesNonFrequents.get(aEtudier);
			for (int j = 0; j < termesLesPlusFrequents.length; j++) {
				// retainAll modifies its receiver, so each dimension starts from a fresh copy.
				Set<Integer> copie = new HashSet<Integer>(occurrences);
				Set<Integer> occurrencesFrequent = occurrencesTermesFrequents.get(termesLesPlusFrequents[j]);
				copie.retainAll(occurrencesFrequent);
				coocs[j] = copie.size();
			}
			cooccurrences.put(aEtudier, coocs);
		}
		this.avancement = 0.8;
		/* Pour fonctionner, il convient de normaliser les poids pour les termes */
		ArrayList<Terme> ls = new ArrayList<Terme>(cooccurrences.keySet());
		for (int i = 0; i < ls.size(); i++) {
			this.avancement = 0.8 + 0.2*i/ls.size();
			Terme t = ls.get(i);
			int[] scores = cooccurrences.get(t);
			int qt = 0;
			for (int s : scores)
				qt += s;
			double[] scoresNorm = new double[scores.length];
			// Scores are divided by their sum so that each vector sums to 1: [2,1,1] gives
			// [0.5,0.25,0.25]. A term with no co-occurrence keeps an all-zero vector.
			if (qt > 0) {
				for (int j = 0; j < scoresNorm.length; j++)
					scoresNorm[j] = 1.0*scores[j]/qt;
			}
			// distance is never cleared here. A rerun overwrites the vectors of terms seen again
			// and keeps the others.
			this.distance.addTerme(t, scoresNorm);
		}
		this.momentFin = System.currentTimeMillis();
		this.avancement = 1.0;
	}

	public DistanceStatisticoSemantique getDistance() {
		return this.distance;
	}

	@Override
	public double getAvancement() {
		return avancement;
	}

	@Override
	public String getStatut() {
		return statut;
	}

	@Override
	public long getTempsExecution() {
		if (avancement == 1.0)
			return momentFin - momentDebut;
		else
			return System.currentTimeMillis() - momentDebut;
	}

}
