package fr.callalin.liris.drim.grt.modele;

import fr.callalin.liris.drim.grt.modele.listes.Lemmatiseurs;
import fr.callalin.liris.drim.grt.modele.listes.LemmesVides;
import fr.callalin.liris.drim.grt.proc.parsers.Textes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Un mot, identifié par son expression.
 *
 *
 */
public class Terme {

	/**
	 * Table de hashage associant chaque expression nettoyée au terme
	 * correspondant.
	 */
	private static Map<String, Terme> instances = new HashMap<String, Terme>();

	/**
	 * Chaine de caracteres représentant le terme, débarrassé si besoin de ses
	 * éléments jugés non pertinents (signes de ponctuation, etc.).
	 */
	private String expression = "";

	/**
	 * Forme normale correspondant à l'expression (si besoin, on la cree
	 * paresseusement).
	 */
	private Terme formeNormale;

	/**
	 * Lemme principal correspondant à l'expression (si besoin, on la cree
	 * paresseusement).
	 */
	private Lemme lemmePrincipal;

	/**
	 * Creation d'un terme ou renvoi d'un terme déjà créé pour la même
	 * expression nettoyée.
	 *
	 * @param expression
	 *            l'expression du mot.
	 * @return le terme a utiliser.
	 */
	public static Terme cree(String expression) {
		// On calcule l'expression à utiliser pour le terme en la nettoyant
		String xp = Textes.nettoieTerme(expression);

		// Si ce terme n'a pas encore ete utilise, on crée une nouvelle instance de la classe.
		// Dans tous les cas, on rend le terme a utiliser.
		if (!instances.containsKey(xp))
			instances.put(xp, new Terme(xp));
		// Two raw expressions that clean to the same string share one instance. Only the cleaned
		// form is kept.
		return instances.get(xp);
	}

	/**
	 * Creation d'un terme particulier, disposant explicitement d'une forme
	 * normale et d'un lemme principal.
	 *
	 * @param expression
	 *            l'expression du mot.
	 * @param formeNormale
	 *            la forme normale.
	 * @param lemme
	 *            le lemme principal.
	 * @return le terme a utiliser.
	 */
	public static Terme cree(String expression, String formeNormale,
			String lemme) {
		// On calcule l'expression à utiliser pour le terme en la nettoyant.
		// De meme, on extrait la forme normative du terme.
		String xp = Textes.nettoieTerme(expression);
		// The normal form goes through cree, so it is registered in the table as an ordinary term.
		String norm = Textes.nettoieTerme(formeNormale);
		final Terme tNorm = cree(norm);

		// Puis l'on fait pareil pour le lemme principal.
		String lem = Textes.nettoieTerme(lemme);
		final Lemme tLem = Lemme.cree(lem);

		// Dans tous les cas, on rend le terme a utiliser.
		instances.put(xp, new Terme(xp) {
			// These overrides fix the normal form and the single lemma, so the lemmatisers are
			// never consulted for this term.
			@Override
			public Terme getFormeNormale() {
				return tNorm;
			}

			@Override
			public Lemme getLemmePrincipal() {
				return tLem;
			}

			@Override
			public Lemme[] getFormesLemmatisees() {
				return new Lemme[] { tLem };
			}
		});
		return instances.get(xp);
	}

	/**
	 * Un constructeur protégé et sans paramètres par défaut réservé aux
	 * éventuels descendants.
	 */
	protected Terme() {
		cree("");
	}

	/**
	 * Un constructeur protégé paramètre avec expression déjà nettoyee réservé aux
	 * éventuels descendants.
	 *
	 * @param expression
	 *            l'expression souhaitee par défaut
	 */
	protected Terme(String expression) {
		this.expression = expression;
	}

	/**
	 * Obtention de l'expression de ce terme.
	 *
	 * @return l'expression associée au terme.
	 */
	public String getExpression() {
		return expression;
	}

	/**
	 * Obtention de la forme normale de ce terme.
	 *
	 * @return la forme normale correspondante.
	 */
	public Terme getFormeNormale() {
		// Built once per instance with the constructor rather than cree, so this normal form is
		// not registered in the table. Later calls return the same object.
		if (formeNormale == null)
			formeNormale = new Terme(Textes.normalise(expression));
		return formeNormale;
	}

	/**
	 * Obtention des formes lémmatisées de ce terme.
	 *
	 * @return les lemmes possibles pour le terme (à défaut, l'expression en tant que, lemme, par défaut).
	 */
	public Lemme[] getFormesLemmatisees() {
		// On demande toutes les formes lemmatisees possibles à la méthode
		// statique
		String[] liste = Lemmatiseurs.getToutesFormesLemmatisees(expression);

		// Si aucun lemme n'a ete trouve, la liste obtenue est vide.
		// En consequence, on lui substitue l'expression du terme.
		if (liste.length == 0)
			liste = new String[] { expression };	
		
		// On convertit les expressions en un jeu de lemmes
		Lemme[] resultat = new Lemme[liste.length];
		// Nothing is cached here: each call queries the lemmatisers again. The array always has at
		// least one element.
		for(int i=0; i<liste.length; i++)
			resultat[i] = Lemme.cree(liste[i]);
		return resultat;
	}

	/**
	 * Obtention du lemme principal pour cette expression.
	 *
	 * @return la forme lemmatisée (ou l'expression en tant que, lemme, par défaut).
	 */
	public Lemme getLemmePrincipal() {
		// Premier cas traite : le lemme principal a deja ete calcule.
		// Dans ce cas, ce membre est renvoye.
		if (lemmePrincipal!=null)
			return lemmePrincipal;
		
		// Second cas traite : on se trouve dans l'obligation de calculer le lemme.
		String res = Lemmatiseurs.getFormeLemmatisee(expression);

		// Le lemme obtenu est en tant que tel renseigne dans la variable ad hoc. De plus, il est renvoye.
		Lemme resultat = Lemme.cree(res);
		// Cached after the first computation, so later calls return the same lemma without
		// querying the lemmatisers.
		lemmePrincipal = resultat;
		return resultat;
	}

	/**
	 * Test comparatif vérifiant que ce terme partage au moins un lemme avec un autre que l'on transmet.
	 *
	 * @param terme
	 *            le terme à tester.
	 * @return vrai s'il partage au moins un même lemme, faux sinon .
	 */
	public boolean hasLemmeCommun(Terme terme) {
		// Initialisation par defaut sur l'absence de lemme
		boolean resultat = false;
		
		// Réunion des formes lemmatisees possibles pour ce terme
		Set<String> test = new HashSet<String>();
		// Lemmas are compared by their expression, not by the identity of the Lemme objects.
		for (Lemme l : this.getFormesLemmatisees())
			test.add(l.getExpression());
		
		// Confrontation avec les lemmes possibles de l'autre terme
		for (Lemme l : terme.getFormesLemmatisees())
			if (!test.add(l.getExpression())) { // Si le lemme n'a pas pu etre ajoute, c'est qu'il figurait déjà dans la liste
				resultat =true;
				break;
				// Un seul lemme commun suffit : inutile de
				// poursuivre une fois que l'on en a trouve un
			}
		
		// On renvoie le résultat obtenu
		return resultat;
	}

	/**
	 * Renseigne si le terme correspond un bien un terme vide ou non. On entend
	 * par la que l'expression est soit une fin de phrase, soit un mot
	 * contenu dans {@link LemmesVides}, soit que l'un de ses lemmes possibles
	 * y figure.
	 *
	 * @return vrai si le mot est ignore, faux dans le cas contraire.
	 */
	public boolean estUnMotVide() {
		// Short-circuit order: the two cheap checks run first, and lemmatisation happens only when
		// both fail.
		return LemmesVides.contientTerme(this) || estUneFinDePhrase()
				|| LemmesVides.contientUnDe(this.getFormesLemmatisees());
	}

	/**
	 * Méthode de simple confort pour indiquer si le terme correspond bien a une fin de phrase.
	 *
	 * @return vrai si la fin de phrase explicite a ete transmise.
	 */
	public boolean estUneFinDePhrase() {
		return expression.equals(".") || expression.equals(";");
	}

	/**
	 * Confrontation avec un autre objet que l'on transmet pour savoir s'il correspond à un terme
	 * de meme expression que le terme courant.
	 *
	 * @return vrai si l'autre objet est un terme de même expression, faux sinon.
	 */
	@Override
	public boolean equals(Object autreTerme) {
		// Si l'autre objet n'est pas un terme, la réponse est mécaniquement négative
		if (!(autreTerme instanceof Terme))
			return false;

		// On convertit l'objet transmis en terme pour pouvoir utiliser son expression
		Terme autre = (Terme) autreTerme;

		// La comparaison ne porte que sur les chaines de caracteres en tant que telles.
		return autre.expression.equals(expression);
	}

	/**
	 * Ce code (hash) numérique fait de l'expression le principal facteur de
	 * différenciation des objets, d'où le fait que seul cet élément soit
	 * utilise.
	 *
	 * @return le code de hachage de l'expression.
	 */
	public int hashCode() {
		// This matches equals, which looks only at the expression. A term built by the
		// three-argument cree therefore equals and hashes like a plain term with the same
		// expression.
		return expression.hashCode();
	}

	/**
	 * La représentation textuelle renvoyee un terme correspond simplement à son
	 * expression.
	 *
	 * @return l'expression associée au terme.
	 */
	public String toString() {
		return getExpression();
	}
}
