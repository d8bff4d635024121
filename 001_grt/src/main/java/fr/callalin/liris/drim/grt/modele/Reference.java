package fr.callalin.liris.drim.grt.modele;

import java.util.ArrayList;

/**
 * Une référence définie par des bornes et par des sous-références.
 *
 */
public class Reference {

	/**
	 * Constante indiquant que l'on souhaite préciser un emplacement par la
	 * position recherchée dans un document.
	 */
	public static final int RELATION_PRECISION = 0;

	/**
	 * Constante indiquant que l'on souhaite définir un emplacement par
	 * l'inclusion d'une référence.
	 */
	public static final int RELATION_INCLUSION = 1;

	/**
	 * Constante indiquant que l'on souhaite définir un emplacement par
	 * l'exclusion d'une référence.
	 */
	public static final int RELATION_EXCLUSION = -1;

	/**
	 * Constante indiquant l'une des deux bornes de la référence, soit celle qui
	 * indique le début.
	 */
	public static final int COTE_DEBUT = 0;

	/**
	 * Constante indiquant l'une des deux bornes de la référence, soit celle qui
	 * indique la fin.
	 */
	public static final int COTE_FIN = 1;

	/**
	 * Coordonnée indiquant le début de la référence.
	 */
	private Coordonnee debut;

	/**
	 * Coordonnée indiquant la fin de la référence.
	 */
	private Coordonnee fin;

	/**
	 * Ensemble des sous références incluses dans cette référence.
	 */
	private ArrayList<Reference> inclusions;

	/**
	 * Ensemble des sous références exclues de cette référence.
	 */
	private ArrayList<Reference> exclusions;

	/**
	 * Référence de précision apportée à cette référence.
	 */
	private Reference precision;

	/**
	 * Un constructeur sans paramètre par défaut.
	 */
	public Reference() {
		// A new reference has no bounds and no precision. Both lists are created here, so the add,
		// get and has methods never meet a null list.
		debut = null;
		fin = null;
		inclusions = new ArrayList<Reference>();
		exclusions = new ArrayList<Reference>();
		precision = null;
	}

	/**
	 * Définition d'une des bornes de la référence.
	 *
	 * @param cote
	 *            soit le début, soit la fin.
	 * @param valeur
	 *            la nouvelle borne.
	 * @throws IllegalArgumentException
	 *             si le côté propose n'est pas reconnu par la méthode, si les
	 *             bornes proposees ne sont pas dans le bon ordre ou bien si une
	 *             borne de fin est proposee alors qu'il n'y a pas de borne de
	 *             début.
	 */
	public void setBorne(int cote, Coordonnee valeur) {
		// Si le côté est le début ...
		if (cote == COTE_DEBUT) {
			// Et si la valeur proposée est nulle ...
			if (valeur == null) {
				// Alors on enlève toutes les bornes
				debut = null;
				// Clearing the start also clears the end. This keeps the rule that an end never
				// exists without a start, which getNbBornes and the precision check rely on.
				fin = null;
			}else{
				// Si la coordonnee propose comme debut n'a pas le meme systeme
				// que celui de la coordonnee de fin, on leve une exception. 
				// De meme, si elle est superieure a celle de fin, on leve également une exception
				if (fin!=null){
					// Both checks run only when an end already exists. With no end, any start is
					// accepted in any system.
					if (!valeur.getSysteme().equals(fin.getSysteme()))
						throw new IllegalArgumentException("La coordonnée proposée n'est pas dans le bon système.");
					if (valeur.getDistance(fin)<0)
						throw new IllegalArgumentException("La coordonnée proposée comme début est supérieure à celle de fin.");
				}
			}
			// Quoi qu'il en soit , la coordonnee propose comme debut est celle retenue
			debut = valeur;
		} else if (cote == COTE_FIN) {
			// Si la valeur proposee est nulle, on annule la coordonnee comme fin (mais pas comme debut)
			if (valeur == null) {
				fin = null;
			}else{
				// On ne peut definir que la fin si on a un debut
				if (debut == null)
					throw new IllegalArgumentException(
							"Inutile de définir une coordonnée de fin s'il n'y en a pas au début.");
				// Comme precedemment, si les systemes de coordonnee sont differents ou si la coorodnee est inferieure a celle de debut, on leve une exception
				if (!valeur.getSysteme().equals(debut.getSysteme()))
					throw new IllegalArgumentException("La coordonnée proposée n'est pas dans le bon système.");
				// An end whose expression is "fin" skips the order check. It must still share the
				// start's system.
				if (!valeur.getExpression().equals("fin")){
					if (valeur.getDistance(debut)>0)
						throw new IllegalArgumentException("La coordonnée proposée comme fin est inférieure à celle de début.");
				}
			}
			// Quoi qu'il en soit, la coordonnee proposee comme fin est celle retenue
			fin = valeur;
		} else {
			// Any side other than COTE_DEBUT or COTE_FIN is rejected before either bound is
			// changed.
			throw new IllegalArgumentException(
					"Le côté de la borne doit être soit COTE_DEBUT, soit COTE_FIN.");
		}
	}

	/**
	 * Indication sur la présence d'une borne donnée.
	 *
	 * @param cote
	 *            le côté de la borne, premier ou second.
	 * @return vrai si la borne demandee existe, faux sinon.
	 * @throws IllegalArgumentException
	 *             si le côté propose n'est pas reconnu par la méthode.
	 */
	public boolean hasBorne(int cote) {
		if (cote == COTE_DEBUT) {
			return debut != null;
		} else if (cote == COTE_FIN) {
			return fin != null;
		} else {
			throw new IllegalArgumentException(
					"Le côté de la borne doit être soit COTE_DEBUT, soit COTE_FIN.");
		}
	}

	/**
	 * Obtention de la coordonnée correspondant à l'une des deux bornes.
	 *
	 * @param cote
	 *            le côté de la borne, premier ou second.
	 * @return une Coordonnee ou null si la borne n'existe pas.
	 * @throws IllegalArgumentException
	 *             si le côté propose n'est pas reconnu par la méthode.
	 */
	public Coordonnee getBorne(int cote) {
		if (cote == COTE_DEBUT) {
			return debut;
		} else if (cote == COTE_FIN) {
			return fin;
		} else {
			throw new IllegalArgumentException(
					"Le côté de la borne doit être soit COTE_DEBUT, soit COTE_FIN.");
		}
	}

	/**
	 * Détermination du nombre de bornes de cette référence (de 0 à 2)
	 *
	 * @return un entier valant entre 0 et 2.
	 */
	public int getNbBornes() {
		// An end never exists without a start, so 1 means a start only and 2 means both.
		int res = 0;
		if (debut != null)
			res++;
		if (fin != null)
			res++;
		return res;
	}

	/**
	 * Précision d'une relation entre la référence et une seconde.
	 *
	 * @param relation
	 *            la nature de la relation.
	 * @param sousRef
	 *            la seconde référence.
	 * @throws IllegalArgumentException
	 *             si la relation propose n'est pas reconnue par la méthode.
	 */
	public void addSousReference(int relation, Reference sousRef) {
		// Inclusions and exclusions are appended as given, keeping order and duplicates.
		if (relation == RELATION_INCLUSION) {
			inclusions.add(sousRef);
		} else if (relation == RELATION_EXCLUSION) {
			exclusions.add(sousRef);
		} else if (relation == RELATION_PRECISION) {
			// Precision is allowed with exactly one bound, or with two when the end is "fin". Zero
			// bounds, or a start with an ordinary end, are rejected.
			if ((debut == null || fin != null)
					&& (fin == null || !fin.getExpression().equals("fin")))
				throw new IllegalArgumentException(
						"On ne peut pas préciser une référence ayant zéro ou deux bornes (sauf si la borne de fin est à Coordonnee.FIN.");
			// A later call replaces the previous precision; only one is kept.
			precision = sousRef;
			// With an end of "fin", the precision gets its own end "fin" in the system of its own
			// start. This changes sousRef in place, and sousRef must already have a start bound.
			if ((fin != null) && (fin.getExpression().equals("fin")))
				precision.setBorne(COTE_FIN,
						new Coordonnee(precision.getBorne(COTE_DEBUT)
								.getSysteme(), "fin"));
		} else {
			throw new IllegalArgumentException(
					"La relation entre cette référence et celle proposée doit être soit RELATION_INCLUSION, soit RELATION_EXCLUSION, soit RELATION_PRECISION.");
		}
	}

	/**
	 * Obtention des références secondaires de la référence courante
	 *
	 * @param relation
	 *            la nature de la relation.
	 * @return un tableau de références (dont la taille peut valoir zéro).
	 * @throws IllegalArgumentException
	 *             si la relation propose n'est pas reconnue par la méthode.
	 */
	public Reference[] getSousReferences(int relation) {
		// Each call returns a new array, so callers can change it without touching the lists,
		// though the references inside are shared. The precision relation yields zero or one
		// element.
		Reference[] resultat;
		if (relation == RELATION_INCLUSION) {
			resultat = new Reference[inclusions.size()];
			inclusions.toArray(resultat);
		} else if (relation == RELATION_EXCLUSION) {
			resultat = new Reference[exclusions.size()];
			exclusions.toArray(resultat);
		} else if (relation == RELATION_PRECISION) {
			if (precision != null) {
				resultat = new Reference[] { precision };
			} else {
				resultat = new Reference[0];
			}
		} else {
			throw new IllegalArgumentException(
					"La relation demandée doit être soit RELATION_INCLUSION, soit RELATION_EXCLUSION, soit RELATION_PRECISION.");
		}
		return resultat;
	}

	/**
	 * Indique la présence ou non d'une référence secondaire associée à cette
	 * référence.
	 *
	 * @param relation
	 *            la nature de la relation.
	 * @return vrai s'il y a au moins une telle référence, faux sinon.
	 * @throws IllegalArgumentException
	 *             si la relation propose n'est pas reconnue par la méthode.
	 */
	public boolean hasSousReference(int relation) {
		boolean resultat = false;
		if (relation == RELATION_INCLUSION) {
			resultat = inclusions.size() > 0;
		} else if (relation == RELATION_EXCLUSION) {
			resultat = exclusions.size() > 0;
		} else if (relation == RELATION_PRECISION) {
			resultat = precision != null;
		} else {
			throw new IllegalArgumentException(
					"La relation demandée doit être soit RELATION_INCLUSION, soit RELATION_EXCLUSION, soit RELATION_PRECISION.");
		}
		return resultat;
	}

	/**
	 * Une simple méthode de confort pour savoir si la présence de toute sous
	 * référence temoigne de sa presence
	 *
	 * @return vrai si la reference est composee d'autres references, faux sinon.
	 */
	public boolean hasSousReference() {
		return inclusions.size() > 0 || exclusions.size() > 0
				|| precision != null;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Example: start 3, end 5 and one exclusion rendered as R give "<system> 3-5 sauf R".
		// Without a start, the bounds and the precision are left out, and the text begins with the
		// leading space of the first inclusion or exclusion.
		String resultat = "";

		// On commence par générer une représentation complète de la première
		// des bornes (ou de la seule) si la référence possède une (et seulemenet
		// une ) borne auquel cas , elle est mentionnee. La
		// seconde, le cas échéant, n'est mentionnée que si celle de début est
		// mentionnée et toujours séparée par un tiret.

		if (debut != null) {
			resultat += debut.getSysteme().toString() + " "
					+ debut.getExpression();
			if (fin != null) {
				resultat += "-" + fin.getExpression();
			}
			if (precision != null) {
				// The precision is rendered recursively right after the bounds and before the
				// inclusions.
				resultat += " " + precision.toString();
			}
		}

		// Ensuite, les inclusions et exclusions sont apportées

		if (!inclusions.isEmpty()) {
			for (Reference r : inclusions) {
				resultat += " " + ";" + " " + r.toString();
			}
		}
		if (!exclusions.isEmpty()) {
			for (Reference r : exclusions) {
				resultat += " " + "sauf" + " " + r.toString();
			}
		}

		// On renvoie le résultat obtenu
		return resultat;
	}
}
