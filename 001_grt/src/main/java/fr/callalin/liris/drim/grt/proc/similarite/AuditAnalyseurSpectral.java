/*
 * Runs an AnalyseurSpectral's calculeDistance and then audits the resulting
 * DistanceStatisticoSemantique, listing similar pairs, the similar terms of each term, a histogram
 * of cluster sizes, or per-citation counts of words with similar counterparts. Every audit method
 * first recomputes the distance with the given parameters, so each call repeats the full spectral
 * analysis, then queries getTermesSimilaires with threshold seuil and distance type typeDistance.
 * Progress is split in two halves: the analyser's own progress, halved, plus this object's
 * avancement, which the term loops raise up to 0.5.
 */
package fr.callalin.liris.drim.grt.proc.similarite;

import fr.callalin.liris.drim.grt.modele.Citation;
import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.proc.Processus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AuditAnalyseurSpectral implements Processus {

	/**
	 * The analyser being audited; each audit call runs calculeDistance on it, so only blocs added
	 * to it before the call are seen.
	 */
	private AnalyseurSpectral aAuditer;
	private String statut;
	private double avancement;
	private long momentDebut;
	private long momentFin;
	
	public AuditAnalyseurSpectral(AnalyseurSpectral aAuditer) {
		this.aAuditer = aAuditer;
	}
	
	/**
	 * For every term of the distance, finds its similar terms and records each pair with its
	 * similarity.
	 */
	public Map<Terme[], Double> getAllPairesSimilaires(int nbFrequents, int traitement, int typeTermes, double seuil, int typeDistance) {
		this.statut = "Audit en cours (paires)";
		this.momentDebut = System.currentTimeMillis();
		this.avancement = 0.;
		this.aAuditer.calculeDistance(nbFrequents, traitement, typeTermes);
		// Reset after calculeDistance so that getAvancement, which adds half of the finished
		// analyser's 1.0, i.e. 0.5, starts the audit half from 0.5.
		this.avancement = 0.;
		Terme[] termes = this.aAuditer.getDistance().listeTermes();
		this.avancement = 0.005;
		Map<Terme[],Double> resultat = new HashMap<Terme[], Double>();
		for (int i = 0; i < termes.length; i++) {
			this.avancement = 0.005+0.495*(i*1./termes.length);
			Terme terme = termes[i];
			Terme[] termesSimilaires = this.aAuditer.getDistance().getTermesSimilaires(terme, seuil, typeDistance);
			// Keys are new arrays, which hash by identity, so every pair gets its own entry; both
			// (a, b) and (b, a) can appear, and each term is paired with itself, since a term with
			// a vector has similarity 1 with itself and any seuil up to 1 keeps it.
			for (Terme t : termesSimilaires)
				resultat.put(new Terme[]{terme,t}, this.aAuditer.getDistance().getSimilarite(terme, t, typeDistance));
		}
		this.avancement = 0.5;
		this.statut = "Audit termin\u00e9";
		return resultat;
	}

	public Map<Terme,Terme[]> getClusters(int nbFrequents, int traitement, int typeTermes, double seuil, int typeDistance) {
		this.statut = "Audit en cours (clusters)";
		this.momentDebut = System.currentTimeMillis();
		this.avancement = 0.;
		this.aAuditer.calculeDistance(nbFrequents, traitement, typeTermes);
		this.avancement = 0.;
		Terme[] termes = this.aAuditer.getDistance().listeTermes();
		this.avancement = 0.005;
		Map<Terme, Terme[]> resultat = new HashMap<Terme, Terme[]>();
		for (int i = 0; i < termes.length; i++) {
			this.avancement = 0.005+0.495*(i*1./termes.length);
			Terme terme = termes[i];
			Terme[] termesSimilaires = this.aAuditer.getDistance().getTermesSimilaires(terme, seuil, typeDistance);
			// Each listed term maps to all terms at or above seuil, itself included when seuil is
			// at most 1, so clusters may overlap.
			resultat.put(terme, termesSimilaires);
		}
		this.avancement = 0.5;
		this.statut = "Audit termin\u00e9";
		return resultat;
	}
	
	public Map<Integer,Integer> getRepartitionClusters(int nbFrequents, int traitement, int typeTermes, double seuil, int typeDistance) {
		this.statut = "Audit en cours (r\u00e9partition des clusters)";
		this.momentDebut = System.currentTimeMillis();
		this.avancement = 0.;
		this.aAuditer.calculeDistance(nbFrequents, traitement, typeTermes);
		this.avancement = 0.;
		Terme[] termes = this.aAuditer.getDistance().listeTermes();
		this.avancement = 0.005;
		Map<Integer, Integer> resultat = new HashMap<Integer, Integer>();
		for (int i = 0; i < termes.length; i++) {
			this.avancement = 0.005+0.495*(i*1./termes.length);
			Terme terme = termes[i];
			Terme[] termesSimilaires = this.aAuditer.getDistance().getTermesSimilaires(terme, seuil, typeDistance);
			// Histogram keyed by cluster size: sizes 1, 1 and 3 give {1=2, 3=1}.
			if (!resultat.containsKey(termesSimilaires.length))
				resultat.put(termesSimilaires.length, 1);
			else
				resultat.put(termesSimilaires.length, 1 + resultat.get(termesSimilaires.length));
		}
		this.avancement = 0.5;
		this.statut = "Audit termin\u00e9";
		return resultat;
	}

	public Map<Integer, Integer> getNombreDeLemmesSimilaires(Citation[] aAnalyser, int nbFrequents, int traitement, int typeTermes, double seuil, int typeDistance) {
		this.statut = "Audit en cours (nombre de lemmes similaires)";
		this.momentDebut = System.currentTimeMillis();
		this.avancement = 0.;
		this.aAuditer.calculeDistance(nbFrequents, traitement, typeTermes);
		this.avancement = 0.;
		Map<Integer, Integer> resultat = new HashMap<Integer, Integer>();
		// Pour chaque citation, on analyse les deux passages
		for (int i = 0; i < aAnalyser.length; i++) {
			// In the citation audits only this loop moves avancement, ending just under 0.5, and
			// statut is left at its start value.
			this.avancement = 0. + 0.5*i/aAnalyser.length;
			Citation citation = aAnalyser[i];
			// Each side of the citation is split into word passages whose expressions are then
			// compared as strings.
			Passage[] cite = citation.getCite().getAllMots();
			Passage[] citeur = citation.getCiteur().getAllMots();
			/* Extraction des expressions des mots */
			ArrayList<String> termesCite = new ArrayList<String>();
			ArrayList<String> termesCiteur = new ArrayList<String>();
			for (Passage mot : cite)
				termesCite.add(mot.getContenu().getExpression());
			for (Passage mot : citeur)
				termesCiteur.add(mot.getContenu().getExpression());
			/* Nombre de mots similaires */
			Set<String> termes = new HashSet<String>();
			// The union of both sides' expressions, so a word present on both sides is examined
			// once.
			termes.addAll(termesCite);
			termes.addAll(termesCiteur);
			int nbSimilaires = 0;
			for (String terme : termes) {
				int nbCite = 0;
				int nbCiteur = 0;
				// candidats holds the terms similar to the examined word; nbCite counts cited
				// words, repeats included, whose own similar terms share at least one with
				// candidats.
				Set<Terme> candidats = new HashSet<Terme>(Arrays.asList(this.aAuditer.getDistance().getTermesSimilaires(Terme.cree(terme), seuil, typeDistance)));
				for (String c : termesCite) {
					Set<Terme> similaires = new HashSet<Terme>(Arrays.asList(this.aAuditer.getDistance().getTermesSimilaires(Terme.cree(c), seuil, typeDistance)));
					similaires.retainAll(candidats);
					if (!similaires.isEmpty())
						nbCite++;
				}
				for (String c : termesCiteur) {
					Set<Terme> similaires = new HashSet<Terme>(Arrays.asList(this.aAuditer.getDistance().getTermesSimilaires(Terme.cree(c), seuil, typeDistance)));
					if (!similaires.isEmpty())
						nbCiteur++;
				}
				// Adds the smaller of the two counts, e.g. nbCite 2 and nbCiteur 5 adds 2.
				nbSimilaires += Math.min(nbCite, nbCiteur);
			}
			// The result maps a per-citation total to the number of citations that reached it.
			if (!resultat.containsKey(nbSimilaires))
				resultat.put(nbSimilaires, 0);
			resultat.put(nbSimilaires, resultat.get(nbSimilaires) + 1);
		}
		return resultat;
	}

	/**
	 * Computes the same per-citation counts as getNombreDeLemmesSimilaires, by the same steps.
	 */
	public Map<Integer, Integer> getNombreDeLemmesALaSuiteSimilaires(Citation[] aAnalyser, int nbFrequents, int traitement, int typeTermes, double seuil, int typeDistance) {
		this.statut = "Audit en cours (nombre de lemmes \u00e0 la suite similaires)";
		this.momentDebut = System.currentTimeMillis();
		this.avancement = 0.;
		this.aAuditer.calculeDistance(nbFrequents, traitement, typeTermes);
		this.avancement = 0.;
		Map<Integer, Integer> resultat = new HashMap<Integer, Integer>();
		// Pour chaque citation, on analyse les deux passages
		for (int i = 0; i < aAnalyser.length; i++) {
			this.avancement = 0. + 0.5*i/aAnalyser.length;
			Citation citation = aAnalyser[i];
			Passage[] cite = citation.getCite().getAllMots();
			Passage[] citeur = citation.getCiteur().getAllMots();
			/* Extraction des expressions des mots */
			ArrayList<String> termesCite = new ArrayList<String>();
			ArrayList<String> termesCiteur = new ArrayList<String>();
			for (Passage mot : cite)
				termesCite.add(mot.getContenu().getExpression());
			for (Passage mot : citeur)
				termesCiteur.add(mot.getContenu().getExpression());
			/* Nombre de mots similaires */
			Set<String> termes = new HashSet<String>();
			termes.addAll(termesCite);
			termes.addAll(termesCiteur);
			int nbSimilaires = 0;
			for (String terme : termes) {
				int nbCite = 0;
				int nbCiteur = 0;
				Set<Terme> candidats = new HashSet<Terme>(Arrays.asList(this.aAuditer.getDistance().getTermesSimilaires(Terme.cree(terme), seuil, typeDistance)));
				for (String c : termesCite) {
					Set<Terme> similaires = new HashSet<Terme>(Arrays.asList(this.aAuditer.getDistance().getTermesSimilaires(Terme.cree(c), seuil, typeDistance)));
					similaires.retainAll(candidats);
					if (!similaires.isEmpty())
						nbCite++;
				}
				for (String c : termesCiteur) {
					Set<Terme> similaires = new HashSet<Terme>(Arrays.asList(this.aAuditer.getDistance().getTermesSimilaires(Terme.cree(c), seuil, typeDistance)));
					if (!similaires.isEmpty())
						nbCiteur++;
				}
				nbSimilaires += Math.min(nbCite, nbCiteur);
			}
			if (!resultat.containsKey(nbSimilaires))
				resultat.put(nbSimilaires, 0);
			resultat.put(nbSimilaires, resultat.get(nbSimilaires) + 1);
		}
		return resultat;
	}

	
	@Override
	public double getAvancement() {
		// With the analyser finished (1.0, giving 0.5) and the term loop at i = n/2 (0.005 +
		// 0.2475), this returns about 0.75.
		return this.aAuditer.getAvancement()/2 + this.avancement;
	}

	@Override
	public String getStatut() {
		return this.statut;
	}

	@Override
	public long getTempsExecution() {
		// Measures from momentDebut, which each audit method resets on entry.
		if (this.avancement == 1.0)
			return this.momentFin - this.momentDebut;
		else
			return System.currentTimeMillis() - this.momentDebut;
	}
}
