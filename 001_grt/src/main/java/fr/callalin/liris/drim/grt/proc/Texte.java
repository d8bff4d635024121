package fr.callalin.liris.drim.grt.proc;

import fr.callalin.liris.drim.grt.modele.Coordonnee;
import fr.callalin.liris.drim.grt.modele.Lemme;
import fr.callalin.liris.drim.grt.modele.OrdreStrict;
import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.modele.listes.LemmesRecurrents;
import fr.callalin.liris.drim.grt.modele.listes.LemmesVides;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Représente le contenu d'un texte brut. Facilite l'étude de ce
 * contenu en permettant de connaître par exemple les <i>n</i> lemmes
 * les plus fréquents.
 */
public class Texte {

	/**
	 * La liste des termes composant le texte.
	 */
	private ArrayList<Terme> contenu;

	/**
	 * Passage source pour eventuellement retrouver les coordonnees des éléments.
	 */
	private Passage source;

	/**
	 * Liste les termes contenus dans ce texte et le nombre d'occurrences de chacun.
	 */
	private Map<Terme, Integer> nbOccurrencesTermes;

	/**
	 * Liste les termes normalisés contenus dans ce texte et le nombre d'occurrences de chacun.
	 */
	private Map<Terme, Integer> nbOccurrencesTermesNormalises;

	/**
	 * Liste les lemmes contenus dans ce texte et le nombre d'occurrences de chacun.
	 */
	private Map<Lemme, Integer> nbOccurrencesLemmes;
	
	/**
	 * Les versets enfants du passage (si la coordonnees verset a ete notifiee lors du plaquage).
	 */
	private ArrayList<Passage> listeVersets;
	
	/**
	 * Les lignes enfants du passage (si la coordonnees ligne a ete notifiee lors du plaquage).
	 */
	private ArrayList<Passage> listeLignes;


	/**
	 * Crée un nouveau texte à partir d'un Passage.
	 * Crée une source pour le texte. Permet de recuperer des coordonnees de passages.
	 * Conserve cependant les sous-passages du passage.
	 * @param aPlaquer le passage à plaquer et dont le contenu sera caractérisé.
	 */
	public Texte(Passage aPlaquer) {
		contenu = new ArrayList<Terme>();
		// The passage is kept so that phrases and word blocks can be rebuilt from it later.
		source = aPlaquer;
		nbOccurrencesTermes = new HashMap<Terme, Integer>();
		nbOccurrencesTermesNormalises = new HashMap<Terme, Integer>();
		nbOccurrencesLemmes = new HashMap<Lemme, Integer>();
		listeVersets = new ArrayList<Passage>();
		listeLignes = new ArrayList<Passage>();
		// On aspire récursivement les caractéristiques du passage
		this.ajouteSousContenu(aPlaquer);
	}
	
	/**
	 * Crée un nouveau texte à partir de termes déjà plaqués.
	 * Ne crée pas de source pour le texte. Ne permet pas de recuperer des coordonnees de passages.
	 * @param dejaPlaque les termes déjà plaqués dont le contenu sera caractérisé.
	 */
	public Texte(Terme[] dejaPlaque) {
		contenu = new ArrayList<Terme>();
		// A null source marks a text built from terms; getPhrases and getBlocsMots rely on it to
		// return empty arrays.
		source = null;
		nbOccurrencesTermes = new HashMap<Terme, Integer>();
		nbOccurrencesTermesNormalises = new HashMap<Terme, Integer>();
		nbOccurrencesLemmes = new HashMap<Lemme, Integer>();
		listeVersets = new ArrayList<Passage>();
		listeLignes = new ArrayList<Passage>();
		// On ajoute les termes contenus dans le tableau
		this.ajouteSousContenu(dejaPlaque);
	}

	/**
	 * Méthode récursive qui enrichit les caractéristiques de ce texte avec le contenu du passage en paramètre.
	 * Parcourt le passage de manière récursive pour arriver à n'utiliser que des feuilles.
	 * @param parent le passage contenant les feuilles à intégrer.
	 */
	private void ajouteSousContenu(Passage parent)
	{
		// On teste si la source définie est une feuille (lemme, terme ou mot) ou un simple passage
		if(!parent.hasContenu())
		{
			// Only non-leaf passages are scanned for verse and line coordinates, and recursion
			// continues below them, so verses and lines nested at any depth are collected. A Texte
			// built from a Terme array never fills these lists.
			for(Coordonnee c : parent.getSousPassagesAvecCoordonnees().keySet())
			{
				if(c.getSysteme().equals(OrdreStrict.getInstance("verset")))
				{
					listeVersets.add(parent.getSousPassagesAvecCoordonnees().get(c));
				}
				if(c.getSysteme().equals(OrdreStrict.getInstance("ligne")))
				{
					listeLignes.add(parent.getSousPassagesAvecCoordonnees().get(c));
				}
			}
			// On applique récursivement sur tous les sousPassages
			for(Passage enfant:parent.getSousPassages()) ajouteSousContenu(enfant);
		}
		else
		{
			// On commence par ajouter le terme aux contenus
			Terme t = parent.getContenu();
			// contenu keeps every occurrence in reading order, duplicates included, while the maps
			// below keep one count per distinct key.
			contenu.add(t);
			// On ajoute une occurrence pour le terme contenu
			nbOccurrencesTermes.put(t, new Integer(nbOccurrencesTermes.get(t)==null?1:nbOccurrencesTermes.get(t)+1));
			// On ajoute une occurrence pour la forme normalisée
			nbOccurrencesTermesNormalises.put(t.getFormeNormale(), new Integer(nbOccurrencesTermesNormalises.get(t.getFormeNormale())==null?1:nbOccurrencesTermesNormalises.get(t.getFormeNormale())+1));
			// On ajoute une occurrence pour tous les lemmes associés au terme
			for(Lemme l:t.getFormesLemmatisees())
			{
				// A term adds one occurrence to each of its lemmas, so the lemma counts together
				// can exceed the number of terms.
				nbOccurrencesLemmes.put(l, new Integer(nbOccurrencesLemmes.get(l)==null?1:nbOccurrencesLemmes.get(l)+1));
			}
		}
	}
	
	/**
	 * Methode tres similaire a celle du dessus mais cree un texte a partir d'un tableau de termes
	 * @param listeTermes les termes à intégrer.
	 */
	private void ajouteSousContenu(Terme[] listeTermes)
	{
		// On ajoute un par un les termes du tableau
		for(Terme t : listeTermes)
		{
			// On commence par ajouter le terme aux contenus
			contenu.add(t);
			// On ajoute une occurrence pour le terme contenu
			nbOccurrencesTermes.put(t, new Integer(nbOccurrencesTermes.get(t)==null?1:nbOccurrencesTermes.get(t)+1));
			// On ajoute une occurrence pour la forme normalisée
			nbOccurrencesTermesNormalises.put(t.getFormeNormale(), new Integer(nbOccurrencesTermesNormalises.get(t.getFormeNormale())==null?1:nbOccurrencesTermesNormalises.get(t.getFormeNormale())+1));
			// On ajoute une occurrence pour tous les lemmes associés au terme
			for(Lemme l:t.getFormesLemmatisees())
			{
				nbOccurrencesLemmes.put(l, new Integer(nbOccurrencesLemmes.get(l)==null?1:nbOccurrencesLemmes.get(l)+1));
			}
		}
	}
	
	/**
	 * @return le passage plaque pour creer ce texte.
	 */
	public Passage getSource()
	{
		return source;
	}

	/**
	 * @return les termes composant ce texte.
	 */
	public Terme[] getContenu() {
		// Each call returns a new array, so changing it leaves this text's content unchanged; the
		// Terme objects themselves are shared.
		Terme[] res = new Terme[contenu.size()];
		contenu.toArray(res);
		return res;
	}

	/**
	 * @return le nombre d'occurrences du terme dans ce texte (ou 0 s'il n'est pas contenu dans le texte).
	 * @param t le terme concerné.
	 */
	public int getNbOccurrencesTerme(Terme t) {
		if(contientTerme(t)) return nbOccurrencesTermes.get(t);
		return 0;
	}
	
	/**
	 * @return le nombre d'occurrences de la forme normalisée du terme dans ce texte (ou 0 s'il n'est pas contenu dans le texte).
	 * @param t le terme à normaliser concerné.
	 */
	public int getNbOccurrencesTermeNormalise(Terme t) {
		if(nbOccurrencesTermesNormalises.containsKey(t.getFormeNormale())) return nbOccurrencesTermesNormalises.get(t.getFormeNormale());
		return 0;
	}

	/**
	 * @return true si ce texte contient ce terme, false sinon.
	 * @param t le terme concerné.
	 */
	public boolean contientTerme(Terme t) {
		return nbOccurrencesTermes.containsKey(t);
	}

	/**
	 * @return le nombre d'occurrences du lemme dans ce texte (ou 0 s'il n'est pas contenu dans le texte).
	 * @param l le lemme concerné.
	 */
	public int getNbOccurrencesLemme(Lemme l) {
		// The containsKey check avoids unboxing a null for a lemma that is absent.
		if(nbOccurrencesLemmes.containsKey(l)) return nbOccurrencesLemmes.get(l);
		return 0;
	}
	
	/**
	 * @return vrai si le texte contient un lemme du terme.
	 * @param t le terme concerne.
	 */
	public boolean contientUnLemmeDe(Terme t) {
		boolean reponse = false;
		// A term with no lemmatised forms gives false.
		for(Lemme l:t.getFormesLemmatisees())
		{
			if(getNbOccurrencesLemme(l)>0)
			{
				reponse = true;
				break;
			}
		}
		return reponse;
	}

	
	/**
	 * @return l'ensemble des termes composant ce texte.
	 */
	public Set<Terme> getTousTermes() {
		// This is the map's live key view, not a copy: removing from it also removes the matching
		// counts.
		return nbOccurrencesTermes.keySet();
	}

	/**
	 * @return un ensemble contenant toutes les formes normalisées contenues dans le texte.
	 */
	public Set<Terme> getTousTermesNormalises() {
		// Live key view of the normalised counts; removals reach the map.
		return nbOccurrencesTermesNormalises.keySet();
	}

	/**
	 * @return un ensemble contenant tous les lemmes contenus dans le texte.
	 */
	public Set<Lemme> getTousLemmes() {
		// Live key view of the lemma counts; removals reach the map.
		return nbOccurrencesLemmes.keySet();
	}

	/**
	 * @param quantite le nombre de termes demandé.
	 * @param avecMotsVides si les motsVides doivent être comptés parmi les termes renvoyés ou non.
	 * @return un tableau contenant les [quantite] termes les plus fréquents de ce texte par ordre décroissant.
	 */
	public Terme[] getTermesLesPlusFrequents(int quantite, boolean avecMotsVides)
	{
		// On regroupe les termes selon leur nombre d'occurrences
		Map<Integer, ArrayList<Terme>> listeOccurrences = new HashMap<Integer, ArrayList<Terme>>();
		for(Terme aClasser:nbOccurrencesTermes.keySet())
		{
			if(listeOccurrences.get(nbOccurrencesTermes.get(aClasser))==null)
			{
				listeOccurrences.put(nbOccurrencesTermes.get(aClasser), new ArrayList<Terme>());
			}
			listeOccurrences.get(nbOccurrencesTermes.get(aClasser)).add(aClasser);
		}
		// On utilise la liste des clefs pour avoir la liste croissante des occurrences utilisées
		Integer[] listeNbOccurrences = new Integer[listeOccurrences.keySet().size()];
		listeOccurrences.keySet().toArray(listeNbOccurrences);
		Arrays.sort(listeNbOccurrences);
		
		// On va ajouter par ordre décroissant d'occurrence les termes dans le tableau
		ArrayList<Terme> resultat = new ArrayList<Terme>();
		ArrayList<Integer> res2 = new ArrayList<Integer>();
		// Counts are walked from highest to lowest, adding whole groups. For counts {a:3, b:1,
		// c:3} and quantite 2, the keys sort to [1, 3], the group of 3 gives a and c, and the loop
		// stops. Order within a group follows HashMap iteration, so ties have no fixed order.
		for(int i = listeNbOccurrences.length-1; i>=0 && resultat.size()<quantite; i--)
		{
			// Déjà on ajoute les termes avec la valeur de listeNbOccurrences[i] comme nb d'occurrences
			for(Terme aAjouter:listeOccurrences.get(listeNbOccurrences[i]))
			{
				// On ajoute chaque terme au tableau s'il n'est pas un mot vide (ou si on considère les mots vides)
				if(!aAjouter.estUnMotVide() || avecMotsVides)
				{
					resultat.add(aAjouter);
					res2.add(listeNbOccurrences[i]);
				}
			}
		}
		// On retourne un tableau de la bonne taille
		Terme[] res = new Terme[Math.min(quantite, resultat.size())];
		int[] res3 = new int[Math.min(quantite, resultat.size())];
		for(int i = 0; i<res.length; i++)
		{
			res[i] = resultat.get(i);
			res3[i] = res2.get(i).intValue();
		}
		return res;
	}

	/**
	 * @param quantite le nombre de formes normalisées demandées.
	 * @param avecMotsVides si les motsVides doivent être comptés parmi les formes renvoyées ou non.
	 * @return un tableau contenant les [quantite] formes normalisées les plus fréquentes.
	 */
	public Terme[] getTermesNormalisesLesPlusFrequents(int quantite, boolean avecMotsVides)
	{
		// On regroupe les formes normalisées selon leur nombre d'occurrences
		Map<Integer, ArrayList<Terme>> listeOccurrences = new HashMap<Integer, ArrayList<Terme>>();
		for(Terme aClasser:nbOccurrencesTermesNormalises.keySet())
		{
			if(listeOccurrences.get(nbOccurrencesTermesNormalises.get(aClasser))==null)
			{
				listeOccurrences.put(nbOccurrencesTermesNormalises.get(aClasser), new ArrayList<Terme>());
			}
			listeOccurrences.get(nbOccurrencesTermesNormalises.get(aClasser)).add(aClasser);
		}
		// On utilise la liste des clefs pour avoir la liste croissante des occurrences utilisées
		Integer[] listeNbOccurrences = new Integer[listeOccurrences.keySet().size()];
		listeOccurrences.keySet().toArray(listeNbOccurrences);
		Arrays.sort(listeNbOccurrences);
		// On va ajouter par ordre décroissant d'occurrence les termes dans le tableau
		ArrayList<Terme> resultat = new ArrayList<Terme>();
		ArrayList<Integer> res2 = new ArrayList<Integer>();
		// Same ranking as for raw terms, applied to the counts of normalised forms.
		for(int i = listeNbOccurrences.length-1; i>=0 && resultat.size()<quantite; i--)
		{
			// Déjà on ajoute les termes avec la valeur de listeNbOccurrences[i] comme nb d'occurrences
			for(Terme aAjouter:listeOccurrences.get(listeNbOccurrences[i]))
			{
				// On ajoute chaque terme au tableau s'il n'est pas un mot vide (ou si on considère les mots vides)
				if(!aAjouter.estUnMotVide() || avecMotsVides)
				{
					resultat.add(aAjouter);
					res2.add(listeNbOccurrences[i]);
				}
			}
		}
		// On retourne un tableau de la bonne taille
		Terme[] res = new Terme[Math.min(quantite, resultat.size())];
		int[] res3 = new int[Math.min(quantite, resultat.size())];
		for(int i = 0; i<res.length; i++)
		{
			res[i] = resultat.get(i);
			res3[i] = res2.get(i).intValue();
		}
		return res;
	}
	
	/**
	 * @param quantite le nombre de lemmes demandés.
	 * @return un tableau contenant les [quantite] lemmes les plus fréquents.
	 * @param avecLemmesVides si les lemmes vides doivent être comptés parmi les lemmes renvoyés ou non.
	 */
	public Lemme[] getLemmesLesPlusFrequents(int quantite, boolean avecLemmesVides)
	{
		// On regroupe les lemmes selon leur nombre d'occurrences
		Map<Integer, ArrayList<Lemme>> listeOccurrences = new HashMap<Integer, ArrayList<Lemme>>();
		for(Lemme aClasser:nbOccurrencesLemmes.keySet())
		{
			if(listeOccurrences.get(nbOccurrencesLemmes.get(aClasser))==null)
			{
				listeOccurrences.put(nbOccurrencesLemmes.get(aClasser), new ArrayList<Lemme>());
			}
			listeOccurrences.get(nbOccurrencesLemmes.get(aClasser)).add(aClasser);
		}
		// On utilise la liste des clefs pour avoir la liste croissante des occurrences utilisées
		Integer[] listeNbOccurrences = new Integer[listeOccurrences.keySet().size()];
		listeOccurrences.keySet().toArray(listeNbOccurrences);
		Arrays.sort(listeNbOccurrences);
		// On va ajouter par ordre décroissant d'occurrence les termes dans le tableau
		ArrayList<Lemme> resultat = new ArrayList<Lemme>();
		ArrayList<Integer> res2 = new ArrayList<Integer>();
		// Same ranking, applied to lemma counts; estUnMotVide is asked of the lemma itself.
		for(int i = listeNbOccurrences.length-1; i>=0 && resultat.size()<quantite; i--)
		{
			// Déjà on ajoute les termes avec la valeur de listeNbOccurrences[i] comme nb d'occurrences
			for(Lemme aAjouter:listeOccurrences.get(listeNbOccurrences[i]))
			{
				// On ajoute chaque lemme au tableau s'il n'est pas un mot vide (ou si on considère les mots vides)
				if(!aAjouter.estUnMotVide() || avecLemmesVides)
				{
					resultat.add(aAjouter);
					res2.add(listeNbOccurrences[i]);
				}
			}
		}
		// On retourne un tableau de la bonne taille
		Lemme[] res = new Lemme[Math.min(quantite, resultat.size())];
		int[] res3 = new int[Math.min(quantite, resultat.size())];
		for(int i = 0; i<res.length; i++)
		{
			res[i] = resultat.get(i);
			res3[i] = res2.get(i).intValue();
		}
		return res;
	}
	
	/**
	 * @param quantite le nombre de lemmes récurrents demandés.
	 * @return un tableau contenant les [quantite] lemmes récurrents les plus fréquents.
	 */
	public Lemme[] getLemmesRecurrentsLesPlusFrequents(int quantite)
	{
		// On regroupe les lemmes selon leur nombre d'occurrences
		Map<Integer, ArrayList<Lemme>> listeOccurrences = new HashMap<Integer, ArrayList<Lemme>>();
		for(Lemme aClasser:nbOccurrencesLemmes.keySet())
		{
			if(listeOccurrences.get(nbOccurrencesLemmes.get(aClasser))==null)
			{
				listeOccurrences.put(nbOccurrencesLemmes.get(aClasser), new ArrayList<Lemme>());
			}
			listeOccurrences.get(nbOccurrencesLemmes.get(aClasser)).add(aClasser);
		}
		// On utilise la liste des clefs pour avoir la liste croissante des occurrences utilisées
		Integer[] listeNbOccurrences = new Integer[listeOccurrences.keySet().size()];
		listeOccurrences.keySet().toArray(listeNbOccurrences);
		Arrays.sort(listeNbOccurrences);
		// On va ajouter par ordre décroissant d'occurrence les termes dans le tableau
		ArrayList<Lemme> resultat = new ArrayList<Lemme>();
		ArrayList<Integer> res2 = new ArrayList<Integer>();
		for(int i = listeNbOccurrences.length-1; i>=0 && resultat.size()<quantite; i--)
		{
			// Déjà on ajoute les lemmes récurrents avec la valeur de listeNbOccurrences[i] comme nb d'occurrences
			for(Lemme aAjouter:listeOccurrences.get(listeNbOccurrences[i]))
			{
				// On n'ajoute au tableau que les lemmes récurrents
				if(LemmesRecurrents.contientTerme(aAjouter))
				{
					resultat.add(aAjouter);
					res2.add(listeNbOccurrences[i]);
				}	
			}
		}
		// On retourne un tableau de la bonne taille
		Lemme[] res = new Lemme[Math.min(quantite, resultat.size())];
		int[] res3 = new int[Math.min(quantite, resultat.size())];
		for(int i = 0; i<res.length; i++)
		{
			res[i] = resultat.get(i);
			res3[i] = res2.get(i).intValue();
		}
		return res;
	}
	

	/**
	 * Calcule une suite de mots (définie par une chaîne de caractères) de taille <i>tailleSuite</i> (constituée de lemmes)
	 * et calcule la fréquence de chaque suite apparaissant dans le texte.
	 * @param tailleSuite la taille de la suite de lemmes à analyser.
	 * @param quantite le nombre de suites de lemmes à retourner.
	 * @param filtrerMotsVides  si a vrai, les mots vides sont exclus des suites envisagés. Sinon ils sont pris en compte.
	 * @return les [quantite] suites de lemmes de taille [tailleSuite] les plus fréquentes du texte.
	 */
	public Map<String, Integer> getSuitesDeLemmesLesPlusFrequentes(int tailleSuite, int quantite, boolean filtrerMotsVides) {
		// On extrait le contenu du texte pour le manipuler
		ArrayList<Terme> aConsulter0 = new ArrayList<Terme>(contenu);
		ArrayList<Terme> aConsulter = new ArrayList<Terme>();
		if(filtrerMotsVides)
		{
			for(Terme t:aConsulter0)
			{
				if(!LemmesVides.contientTerme(t)) aConsulter.add(t);
			}
		}
		else aConsulter.addAll(aConsulter0);
		// La on va additionner toutes les suites de lemmes apparaissant selon leur nombre d'occurrences
		Map<String, Integer> nbOccurrencesSuites = new HashMap<String, Integer>();
		// Windows are taken over the filtered list, so with filtering on, a window can join lemmas
		// that had stop words between them in the text. The bound yields size-tailleSuite+1
		// windows, e.g. 5 terms and tailleSuite 3 give starts 0, 1 and 2; with fewer terms than
		// tailleSuite the map stays empty.
		for(int i = 0; i<aConsulter.size()-(tailleSuite-1); i++)
		{
			// La suite en question (celle qu'on va comptabiliser)
			String s = aConsulter.get(i).getLemmePrincipal().getExpression();
			for(int j = 1; j<tailleSuite; j++)
			{
				// Each window becomes one key: the main lemmas' expressions joined by single
				// spaces, so two windows with the same main lemmas count as the same sequence.
				s += " "+aConsulter.get(i+j).getLemmePrincipal().getExpression();
			}
			// On incrémente de 1 (ou on initialise à 1)
			if(nbOccurrencesSuites.containsKey(s)) nbOccurrencesSuites.put(s, nbOccurrencesSuites.get(s)+1);
			else nbOccurrencesSuites.put(s, 1);
		}
		// On regroupe les suites selon leur nombre d'occurrences
		Map<Integer, ArrayList<String>> listeOccurrences = new HashMap<Integer, ArrayList<String>>();
		for(String aClasser:nbOccurrencesSuites.keySet())
		{
			if(listeOccurrences.get(nbOccurrencesSuites.get(aClasser))==null)
			{
				listeOccurrences.put(nbOccurrencesSuites.get(aClasser), new ArrayList<String>());
			}
			listeOccurrences.get(nbOccurrencesSuites.get(aClasser)).add(aClasser);
		}
		// On utilise la liste des clefs pour avoir la liste croissante des occurrences utilisées
		Integer[] listeNbOccurrences = new Integer[listeOccurrences.keySet().size()];
		listeOccurrences.keySet().toArray(listeNbOccurrences);
		Arrays.sort(listeNbOccurrences);
		// On va ajouter par ordre décroissant d'occurrence les suites dans le tableau
		ArrayList<String> resultat = new ArrayList<String>();
		// Whole count groups are added until at least quantite entries are collected, so resultat
		// can hold more than quantite; only the first quantite are kept below.
		for(int i = listeNbOccurrences.length-1; i>=0 && resultat.size()<quantite; i--)
		{
			// Déjà on ajoute les termes avec la valeur de listeNbOccurrences[i] comme nb d'occurrences
			for(String aAjouter:listeOccurrences.get(listeNbOccurrences[i]))
			{
				resultat.add(aAjouter);
			}
		}
		// On retourne un tableau de la bonne taille
		String[] res = new String[Math.min(quantite, resultat.size())];
		for(int i = 0; i<res.length; i++)
		{
			res[i] = resultat.get(i);
		}
		// Enfin, on retourne la map des suites, avec leur nombre d'occurrences
		Map<String, Integer> res2 = new HashMap<String, Integer>();
		for(String s:res) res2.put(s, nbOccurrencesSuites.get(s));
		return res2;
	}

	
	/**
	 * @return la liste des versets qui font partie du texte (si la méthode de saisie a autorisé à en compter).
	 */
	public Passage[] getVersets()
	{
		// New array on each call; the internal list is not exposed.
		Passage[] res = new Passage[listeVersets.size()];
		listeVersets.toArray(res);
		return res;
	}
	
	
	/**
	 * @return la liste des lignes qui font partie du texte.
	 * (si la méthode de saisie a autorisé à en compter).
	 */
	public Passage[] getLignes()
	{
		Passage[] res = new Passage[listeLignes.size()];
		listeLignes.toArray(res);
		return res;
	}
	
	
	/**
	 * @param avecMotsVides vrai si on inclut les mots vides dans les phrases, faux sinon.
	 * @return la liste des phrases contenues dans la source du texte.
	 */
	public Passage[] getPhrases(boolean avecMotsVides)
	{
		// Without a source there are no phrases, so an empty array is returned rather than null.
		if(source==null) return new Passage[0];
		return avecMotsVides ? source.getPhrases() : source.getPhrasesSansMotsVides();
	}
	
	
	/**
	 * @param nbMotsParBloc la taille d'un bloc de mots.
	 * @param avecMotsVides vrai si on inclut les mots vides dans les blocs de mots, faux sinon.
	 * @return un tableau repertoriant les blocs de mots contenus dans le texte.
	 */
	public Passage[] getBlocsMots(int nbMotsParBloc, boolean avecMotsVides)
	{
		// A Texte built from terms has no source, so it has no words to group and returns an empty
		// array.
		if(source==null) return new Passage[0];
		ArrayList<Passage> blocs = new ArrayList<Passage>();
		Passage[] mots = avecMotsVides ? source.getAllMots() : source.getAllMotsNonVides();
		// Blocks start at positions 0, n, 2n and so on, and the last block holds the remainder: 7
		// words in blocks of 3 give sizes 3, 3 and 1.
		for(int i = 0; i<mots.length; i+=nbMotsParBloc)
		{
			ArrayList<Passage> motsDuBloc = new ArrayList<Passage>();
			for(int j = i; j<i+nbMotsParBloc && j<mots.length; j++)
			{
				motsDuBloc.add(mots[j]);
			}
			Passage[] motsDuBloc2 = new Passage[motsDuBloc.size()];
			motsDuBloc.toArray(motsDuBloc2);
			Passage bloc = Passage.creeCollectionDePassages(motsDuBloc2);
			blocs.add(bloc);
		}
		Passage[] blocs2 = new Passage[blocs.size()];
		blocs.toArray(blocs2);
		return blocs2;
	}
	
	
	/**
	 * @return le texte du passage, tel que visible à l'écrit.
	 */
	public String getTexte()
	{
		// Les termes sont séparés par un espace
		ArrayList<Character> res = new ArrayList<Character>();
		for(Terme t:contenu)
		{
			char[] liste = t.getExpression().toCharArray();
			for(char c : liste)
			{
				res.add(new Character(c));
			}
			// A space follows every term, the last one included: the terms "le" and "chat" give
			// "le chat " with a trailing space. An empty text gives an empty string.
			res.add(' ');
		}
		char[] res0 = new char[res.size()];
		for(int i = 0; i<res.size(); i++)
		{
			res0[i] = res.get(i).charValue();
		}
		String s = new String(res0);
		return s;
	}


	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() 
	{
		// The string form is the visible text, so it follows getTexte exactly, trailing space
		// included.
		return getTexte();
	}
}
