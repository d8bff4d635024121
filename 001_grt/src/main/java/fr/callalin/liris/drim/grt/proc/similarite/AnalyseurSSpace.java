/*
 * Builds an S-Space semantic space from documents and answers term queries against it: a
 * constructor feeds every document to the space as plain text, then calls processSpace, after
 * which contientTerme, getSimilarite and getTermesSimilaires read its word list and vectors. Only
 * algorithm code LSA is recognised; any other code leaves the space null and the constructor
 * throws IllegalArgumentException. getTermesSimilaires reuses getSimilarite on each word of the
 * space.
 */
package fr.callalin.liris.drim.grt.proc.similarite;

import edu.ucla.sspace.common.SemanticSpace;
import edu.ucla.sspace.common.Similarity;
import edu.ucla.sspace.lsa.LatentSemanticAnalysis;

import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.proc.Texte;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

public class AnalyseurSSpace {
	
	/**
	 * Null until a constructor has built and processed a space; every query method tests it first.
	 */
	private SemanticSpace analyseur = null;
	
	public static final int LSA = 0;
	
	/**
	 * Leaves analyseur null, so contientTerme answers false, getTermesSimilaires finds nothing and
	 * getSimilarite can only tell identical terms from different ones.
	 */
	public AnalyseurSSpace() {		
	}
	
	public AnalyseurSSpace(int algorithme, Passage[] documents) throws IOException {
		Properties proprietes = new Properties();
		switch (algorithme) {
		case LSA:
			this.analyseur = new LatentSemanticAnalysis();
			// The dimension count is only recorded here and reaches the space when processSpace
			// receives these properties.
			proprietes.setProperty("edu.ucla.sspace.lsa.LatentSemanticAnalysis.dimensions", "300");
			break;
		}
		if (analyseur == null) {
			throw new IllegalArgumentException();
		}
		for (Passage document : documents)
			analyseur.processDocument(new BufferedReader(new StringReader(new Texte(document).getTexte())));
		// Must follow the last processDocument call, since the queries read the processed space.
		analyseur.processSpace(proprietes);		
	}

	public AnalyseurSSpace(int algorithme, ArrayList<Terme[]> documents) throws IOException {
		Properties proprietes = new Properties();
		switch (algorithme) {
		case LSA:
			this.analyseur = new LatentSemanticAnalysis();
			proprietes.setProperty("edu.ucla.sspace.lsa.LatentSemanticAnalysis.dimensions", "300");
			break;
		}
		if (analyseur == null) {
			throw new IllegalArgumentException();
		}
		for (Terme[] document : documents) {
			// document[0] is read before the loop, so an empty Terme array raises
			// ArrayIndexOutOfBoundsException; terms are joined by single spaces, e.g. {a, b, c}
			// gives "a b c".
			String doc = document[0].getExpression();
			for (int i = 1; i < document.length; i++)
				doc += " " + document[i].getExpression();
			analyseur.processDocument(new BufferedReader(new StringReader(doc)));
		}
		// Changes the default locale of the whole JVM, not only of this analyser.
		Locale.setDefault(Locale.ENGLISH);
		analyseur.processSpace(proprietes);
	}
	
	public boolean contientTerme(Terme terme) {
		if (this.analyseur == null) {
			return false;
		}
		return this.analyseur.getWords().contains(terme.getExpression());
	}
	
	public double getSimilarite(Terme terme1, Terme terme2) {
		if (this.analyseur == null) {
			return terme1.equals(terme2) ? 1.0 : 0.0; // On teste l'identite pour revenir au cas general
		}
		else {
			return Similarity.getSimilarity(Similarity.SimType.COSINE, analyseur.getVector(terme1.getExpression()), analyseur.getVector(terme2.getExpression()));
		}
	}
	
	public Terme[] getTermesSimilaires(Terme terme, double seuil) {
		if (this.analyseur == null) {
			return new Terme[0];
		}
		ArrayList<Terme> res = new ArrayList<Terme>();
		for (String t : this.analyseur.getWords()) {
			Terme t0 = Terme.cree(t);
			// Keeps every word whose cosine with terme reaches seuil, the bound included.
			if (this.getSimilarite(terme, t0) >= seuil) {
				res.add(t0);
			}
		}
		Terme[] resultat = new Terme[res.size()];
		res.toArray(resultat);
		return resultat;
	}
}
