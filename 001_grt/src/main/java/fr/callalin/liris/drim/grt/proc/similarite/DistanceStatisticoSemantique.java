package fr.callalin.liris.drim.grt.proc.similarite;

import fr.callalin.liris.drim.grt.modele.Terme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Cette classe permet de calculer la similarite entre deux termes d'un corpus a partir de leurs vecteurs relatifs a quelques dimensions, en norme Manhattan ou euclidienne.
 * 
 * <p>L'utilisation de cette classe se fait en deux phases: a) remplissage du corpus, b) demande de similarite entre deux termes ou de termes similaires.
 * @see AnalyseurSpectral
 */
public class DistanceStatisticoSemantique {

	/** Cette structure est le coeur de la classe et sert a stocker les vecteurs representant les frequences de chaque terme relativement a la liste des termes frequents du corpus ; l'ordre des elements importe donc beaucoup.  
	 */
	private Map<Terme, double[]> vecteurs;

	public static final int DISTANCE_MANHATTAN = 0;
	public static final int DISTANCE_EUCLIDIENNE = 1;

	public DistanceStatisticoSemantique() {
		this.vecteurs = new HashMap<Terme, double[]>();
	}

	public void addTerme(Terme t, double[] vecteur) {
		this.vecteurs.put(t, vecteur);
	}

	/**
	 * A term without a vector is only similar to itself: 1 for equal terms, 0 otherwise.
	 */
	public double getSimilarite(Terme terme1, Terme terme2, int typeDistance) throws IllegalArgumentException {
		if (!vecteurs.containsKey(terme1))
			return terme1.equals(terme2) ? 1. : 0.;
		else if (!vecteurs.containsKey(terme2))
			return terme1.equals(terme2) ? 1. : 0.;
		else {
			double resultat;
			// On compare correctement les vecteurs en fonction de la distance
			switch (typeDistance) {
			case DISTANCE_EUCLIDIENNE:
				resultat = this.getDistanceEuclidienne(vecteurs.get(terme1), vecteurs.get(terme2));
				break;
			default:
				resultat = this.getDistanceManhattan(vecteurs.get(terme1), vecteurs.get(terme2));
				break;
			}
			// For vectors summing to 1, as AnalyseurSpectral builds them, the Euclidean distance
			// is at most sqrt(2), so similarity stays in [0,1]. Manhattan distance reaches 2, as
			// with [1,0] and [0,1], giving 1 - 2/sqrt(2), about -0.41.
			return 1. - resultat/Math.sqrt(2.);
		}
	}

	public Terme[] getTermesSimilaires(Terme t, double seuil, int typeDistance) throws IllegalArgumentException {
		ArrayList<Terme> resultat = new ArrayList<Terme>();
		// With seuil at most 0 and a term that has no vector, every stored term is returned.
		for (Terme aEvaluer : vecteurs.keySet())
			if (this.getSimilarite(t, aEvaluer, typeDistance) >= seuil)
				resultat.add(aEvaluer);
		Terme[] res = new Terme[resultat.size()];
		resultat.toArray(res);
		return res;
	}

	private double getDistanceManhattan(double[] vecteurA, double[] vecteurB) {
		double qt = 0.;
		// Both vectors are expected to have the same length. The loop takes its bound from
		// vecteurA.
		for (int i = 0; i < vecteurA.length; i++) {
			qt += Math.abs(vecteurA[i] - vecteurB[i]);
		}
		return qt;
	}

	private double getDistanceEuclidienne(double[] vecteurA, double[] vecteurB) {
		double qt = 0.;
		for (int i = 0; i < vecteurA.length; i++) {
			qt += (vecteurA[i] - vecteurB[i])*(vecteurA[i] - vecteurB[i]);
		}
		return Math.sqrt(qt);
	}

	public Terme[] listeTermes() {
		Terme[] resultat = new Terme[vecteurs.keySet().size()];
		vecteurs.keySet().toArray(resultat);
		return resultat;
	}
}
