/*
 * Writes results of the text model to disk as UTF-8 files: term-frequency listings, n-gram
 * listings, simple tables, a dump of lemmatization results, tab-separated citation statistics, XML
 * trees of Bible or works passages with French or English element names, and an SQL script of
 * forms, lemmas and expressions. Each public method opens its own buffered writer and fills it in
 * one pass. The two XML entry points read the ordering system of a child coordinate and hand the
 * shared writer down a chain of private methods, one per nesting level. Those entry points turn
 * number-parsing failures into IllegalArgumentException.
 */
package fr.callalin.liris.drim.grt.proc.parsers;

import fr.callalin.liris.drim.grt.modele.Citation;
import fr.callalin.liris.drim.grt.modele.Coordonnee;
import fr.callalin.liris.drim.grt.modele.OrdreStrict;
import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.BibleWorks;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.Perseus;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.SourcesChretiennes;
import fr.callalin.liris.drim.grt.modele.listes.ExpressionsRecurrentes;
import fr.callalin.liris.drim.grt.modele.listes.ExpressionsUsuelles;
import fr.callalin.liris.drim.grt.modele.listes.LemmesRecurrents;
import fr.callalin.liris.drim.grt.modele.listes.LemmesUsuels;
import fr.callalin.liris.drim.grt.modele.listes.LemmesVides;
import fr.callalin.liris.drim.grt.modele.listes.NomsPropres;
import fr.callalin.liris.drim.grt.proc.ReferencesDeCitation;
import fr.callalin.liris.drim.grt.proc.Texte;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Classe permettant toutes opérations d'exportations de fichiers.
 */
public class ExportFichier {

	/**
	 * Export des fréquences des termes sous un format simple jusqu'à une fréquence maximale.
	 */
	public static void exporteFrequencesTermes (File fichier, Map<Integer, Set<Terme>> frequences, int frequenceMax) throws IOException {
		// Opening the stream truncates any existing file, so each call rewrites the listing from
		// scratch.
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fichier), "UTF-8"));
		// Walks every count from 0 to frequenceMax inclusive, even counts with no terms, so the
		// output always has frequenceMax + 1 sections; map keys above frequenceMax are never
		// written.
		for (int i = 0; i <= frequenceMax; i++) {
			w.write(i + " documents manquants");
			w.newLine();
			w.newLine();
			// A count missing from the map still gets its header and blank lines, just with no
			// terms under it.
			if (frequences.containsKey(i)) {
				for (Terme t : frequences.get(i)) {
					w.write(t.getExpression());
					w.newLine();
				}
			}
			w.newLine();
			w.newLine();
			w.newLine();
			w.flush();
		}
		w.close();
	}
	/**
	 * Values for the traitement argument of exporteNLexes; any value other than TERMES_NORMALISES
	 * or TERMES_LEMMATISES leaves terms as they are, like TERMES_BRUTS.
	 */
	public static final int TERMES_BRUTS = 0;
	public static final int TERMES_NORMALISES = 1;
	public static final int TERMES_LEMMATISES = 2;

	/**
	 * Exporte l'ensemble des n-lexes d'un document dans un fichier spécifié.
	 */
	public static void exporteNLexes (File fichier, PassageType document, int n, int traitement, boolean avecMotsVides) throws IOException {
		// Each output line is the start index followed by n tab-separated entries of the form
		// term(full number).
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fichier), "UTF-8"));
		Passage[] mots;
		// Choosing the non-empty word list changes which words count as neighbours, so the n-grams
		// skip empty words rather than just hiding them.
		if (avecMotsVides) {
			mots = document.getPassage().getAllMots();
		}
		else {
			mots = document.getPassage().getAllMotsNonVides();
		}
		// The last start index is mots.length - n, so every n-gram is complete: with 5 words and n
		// = 3, starts 0, 1 and 2 give three lines; if n exceeds the word count no line is written.
		for (int i = 0; i <= mots.length - n; i++) {
			w.write(i + "");
			for (int j = i; j < i + n; j++) {
				Terme t = mots[j].getContenu();
				// The term is swapped for its normal form or main lemma before printing, while the
				// number in brackets still comes from the original word passage.
				if (traitement == TERMES_NORMALISES) {
					t = t.getFormeNormale();
				}
				else if (traitement == TERMES_LEMMATISES){
					t = t.getLemmePrincipal();					
				}
				w.write("\t" + t + "(" + mots[j].getNumeroComplet() + ")");
			}
			w.newLine();
			w.flush();
		}
		w.close();
	}
	
	public static void exporteTableTermes (File fichierTSV, String[] termes) throws IOException {
		// Writes one term per line with no other column, in array order.
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fichierTSV), "UTF-8"));
		for (String terme : termes) {
			w.write(terme);
			w.newLine();
		}
		w.close();
	}
	
	public static void exporteTableFrequences (File fichierTSV, Map<String, Integer> termes) throws IOException {
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fichierTSV), "UTF-8"));
		// Rows come out in the map's own key iteration order, each as term TAB frequency.
		for (String terme : termes.keySet()) {
			w.write(terme + "\t" + termes.get(terme));
			w.newLine();
		}
		w.flush();
	}

	/**
	 * Writes the whole passage tree twice into one file: first every word with its lemmas, then
	 * only the words whose lemmatization needs checking.
	 */
	public static void exporteTexteAvecLemmatisation(Passage doc, File fichier) throws IOException {
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fichier), "UTF-8"));
		
		w.write("Texte complet\r\n\r\n");
		// Premier export complet
		ecrisContenu(doc, w); // Exporte le contenu du passage, récursivement dans tous ses sous-passages
		// Second export des seuls mots posant problèmes 
		w.write("\r\n\r\n\r\n\r\nUniquement les ambiguïtés et les vides\r\n\r\n");
		// The second section repeats every sub-passage title, so passages with no flagged words
		// still appear as an empty bracketed title.
		ecrisContenu2(doc, w); // Exporte le contenu du passage, récursivement dans tous ses sous-passages en ne gardant que les mots ayant plusieurs lemmes ou aucun
	}

	/**
	 * Depth-first walk: each passage opens with its bracketed title, its words follow inline, and
	 * each non-word child starts a new line before its own recursive dump.
	 */
	private static void ecrisContenu(Passage p, Writer w) throws IOException {
		w.write("[" + p.getTitre() + "] ");
		for (Passage pn : p.getSousPassages()) {
			// A word is printed as its expression followed by its lemma array as rendered by
			// Arrays.toString, for example "[a, b]", or "[]" when no lemma was found.
			if (pn.estUnMot()) {
				w.write(pn.getContenu().getExpression() + " " + Arrays.toString(pn.getContenu().getFormesLemmatisees()) + "  ");
			}
			else {
				w.write("\r\n");
				ecrisContenu(pn, w);
			}
		}
		w.flush();
	}

	/**
	 * Ne garde que les mots ayant plusieurs lemmes ou mots non lemmatisés, très pratique pour repérer les ambiguïtés.
	 */
	private static void ecrisContenu2(Passage p, Writer w) throws IOException {
		// Same walk as ecrisContenu, but a word is printed only when it has no lemma or more than
		// one; a word with exactly one lemma is dropped.
		w.write("[" + p.getTitre() + "] ");
		for (Passage pn : p.getSousPassages()) {
			if (pn.estUnMot()) {
				Terme t = pn.getContenu();
				// The two conditions cannot both hold, so a word is written at most once.
				if (t.getFormesLemmatisees().length > 1) {
					w.write(t.getExpression() + " " + Arrays.toString(t.getFormesLemmatisees()) + "  ");
				}
				if (t.getFormesLemmatisees().length == 0) {
					w.write(t.getExpression() + " " + Arrays.toString(t.getFormesLemmatisees()) + "  ");
				}
			}
			else {
				w.write("\r\n");
				ecrisContenu2(pn, w);
			}
		}
		w.flush();
	}

	public static void exporteRemarques(File destination, String remarques) throws IOException {
		// FileOutputStream would create the file anyway and truncate any earlier content; the
		// string is then written exactly as given.
		destination.createNewFile();
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destination), "UTF-8"));
		w.write(remarques);
		w.flush();
	}

	public static void exporteStatsCitations (Citation[] cits, ReferencesDeCitation[] refs, File destination) throws IOException {
		// The header has 19 columns and each row fills the same 19: two references, 12 shared-term
		// counts, 3 longest shared chain lengths and the two texts.
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destination), "UTF-8"));
		w.write("Référence citée\tRéférence citante\tTermes communs (vides usuels récurrents significatifs)\tTermes communs (URS)\tTermes communs (RS)\tTermes communs (S)\tTermes normalisés communs (VURS)\tTermes normalisés communs (URS)\tTermes normalisés communs (RS)\tTermes normalisés communs (S)\tLemmes communs (VURS)\tLemmes communs (URS)\tLemmes communs (RS)\tLemmes communs (S)\tTermes non vides à la suite communs\tTermes normalisés non vides à la suite communs\tLemmes non vides à la suite communs\tTexte cité\tTexte citeur\r\n");
		// cits and refs are read as parallel arrays indexed together, so refs must have at least
		// as many entries as cits or the loop fails with an index error.
		for (int i = 0; i < cits.length; i++) {
			Citation citation = cits[i];
			ReferencesDeCitation ref = refs[i];
			// The 12 count columns run through three modes (normal, normalised, lemmatised) times
			// four tolerances, from the widest (empty, usual, recurrent and significant terms)
			// down to significant terms only.
			w.write( 
					ref.getCite().toString() + "\t" + 
					ref.getCiteur().toString() + "\t" + 
					citation.getNbTermesCommuns(Citation.MODE_NORMAL, Citation.TOLERANCE_VIDES_USUELS_RECURRENTS_SIGNIFICATIFS) + "\t" + 
					citation.getNbTermesCommuns(Citation.MODE_NORMAL, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS) + "\t" + 
					citation.getNbTermesCommuns(Citation.MODE_NORMAL, Citation.TOLERANCE_RECURRENTS_SIGNIFICATIFS) + "\t" + 
					citation.getNbTermesCommuns(Citation.MODE_NORMAL, Citation.TOLERANCE_SIGNIFICATIFS) + "\t" + 
					citation.getNbTermesCommuns(Citation.MODE_NORMALISE, Citation.TOLERANCE_VIDES_USUELS_RECURRENTS_SIGNIFICATIFS) + "\t" + 
					citation.getNbTermesCommuns(Citation.MODE_NORMALISE, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS) + "\t" + 
					citation.getNbTermesCommuns(Citation.MODE_NORMALISE, Citation.TOLERANCE_RECURRENTS_SIGNIFICATIFS) + "\t" + 
					citation.getNbTermesCommuns(Citation.MODE_NORMALISE, Citation.TOLERANCE_SIGNIFICATIFS) + "\t" + 
					citation.getNbTermesCommuns(Citation.MODE_LEMMATISE, Citation.TOLERANCE_VIDES_USUELS_RECURRENTS_SIGNIFICATIFS) + "\t" + 
					citation.getNbTermesCommuns(Citation.MODE_LEMMATISE, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS) + "\t" + 
					citation.getNbTermesCommuns(Citation.MODE_LEMMATISE, Citation.TOLERANCE_RECURRENTS_SIGNIFICATIFS) + "\t" + 
					citation.getNbTermesCommuns(Citation.MODE_LEMMATISE, Citation.TOLERANCE_SIGNIFICATIFS) + "\t" + 
					citation.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_NORMAL, false) + "\t" +
					citation.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_NORMALISE, false) + "\t" +
					citation.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_LEMMATISE, false) + "\t" +
					new Texte(citation.getCite()).getTexte() + "\t" + 
					new Texte(citation.getCiteur()).getTexte() + "\r\n"
			);
		}
		w.flush();
	}

	public static void exporteCorrespondanceInterne(Map<String, Set<String>> cits, File destination) throws IOException {
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destination), "UTF-8"));
		w.write("Texte commun\tTaille\tRéférences\r\n");
		for (String cit : cits.keySet()) {
			// Builds the references column by appending each reference followed by " ; " and then
			// cutting off the final separator.
			String refs = "";
			for (String r : cits.get(cit)) {
				refs += r + " ; ";
			}
			// Removes the trailing " ; ": for references a and b the buffer "a ; b ; " becomes "a
			// ; b"; an empty reference set leaves an empty string, and substring then throws
			// StringIndexOutOfBoundsException.
			refs = refs.substring(0, refs.length() - 3);
			// The size column counts space-separated tokens, so "in principio erat" gives 3.
			w.write(cit + "\t" + cit.split(" ").length + "\t" + refs + "\r\n");
		}
		w.flush();
	}
	
	public static void exportXML (Passage passage, File destination) throws IOException, IllegalArgumentException {
		
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destination), "UTF-8"));
		
		// Il faut déterminer si le passage est un passage de Bible ou d'oeuvres
		Map<Coordonnee, Passage> coordonnees = passage.getSousPassagesAvecCoordonnees();
		// An empty passage is rejected before anything is written, though the file has already
		// been created and truncated.
		if (coordonnees.keySet().isEmpty()) throw new IllegalArgumentException("Passage vide non exportable");
		
		// The declaration is written before the kind of passage is known, so if dispatch throws,
		// the file keeps the declaration and any elements written before the failure.
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n\n");
		// On regarde dans la liste des coordonnées des sous-passages le premier
		Coordonnee[] coordonnees2 = new Coordonnee[coordonnees.keySet().size()];
		coordonnees.keySet().toArray(coordonnees2);
		// Only one child coordinate is inspected, taken from whatever order the key set yields, so
		// the choice of layout assumes all children share one ordering system.
		OrdreStrict ordre = coordonnees2[0].getSysteme();
		
		// Book children map to the Bible layout, chapter children to a single work, and
		// Arabic-numbered children to a collection of works; any other system is refused.
		try {
			if (ordre.equals(OrdreStrict.getInstance("livre(Bible)"))) {
				exportXMLBible(passage, w);
			}
			else if (ordre.equals(OrdreStrict.getInstance("chapitre"))) {
				exportXMLOeuvreUnique(passage, w);
			}
			else if (ordre.equals(OrdreStrict.getInstance("numériqueArabe"))) {
				exportXMLOeuvres(passage, w);
			}
			else throw new IllegalArgumentException("Passage non exportable");
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException("Erreur de numérotation dans le passage", nfe); // Si une coordonnée ne peut être convertie en nombre
		}
		
		w.close();
		
	}
	
	/**
	 * Root of the Bible layout: the Bible element takes the escaped passage title, and each book
	 * is named by its coordinate in the Bible.
	 */
	private static void exportXMLBible(Passage bible, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("<DocBible>\n");
		w.write("\t<Bible nom=\"" + Textes.echappeXML(bible.getTitre()) + "\">\n");
		for (Passage livre : bible.getSousPassages()) {
			// The book name stays the coordinate text, while chapter, verse and word numbers below
			// are parsed as integers.
			exportXMLLivre(livre, bible.getCoordonnee(livre).getExpression(), w);
		}
		w.write("\t</Bible>\n");
		w.write("</DocBible>\n");
	}
	/**
	 * Each chapter is numbered by parsing its coordinate within the book; a non-numeric coordinate
	 * throws NumberFormatException, which exportXML rewraps.
	 */
	private static void exportXMLLivre(Passage livre, String nom, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("\t\t<Livre nom=\"" + Textes.echappeXML(nom) + "\">\n");
		for (Passage chapitre : livre.getSousPassages()) {
			exportXMLChBible(chapitre, Integer.parseInt(livre.getCoordonnee(chapitre).getExpression()), w);
		}
		w.write("\t\t</Livre>\n");
	}
	/**
	 * Writes one chapter and delegates each verse with its parsed coordinate as number.
	 */
	private static void exportXMLChBible(Passage ch, int no, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("\t\t\t<Chapitre no=\"" + no + "\">\n");
		for (Passage verset : ch.getSousPassages()) {
			exportXMLVerset(verset, Integer.parseInt(ch.getCoordonnee(verset).getExpression()), w);
		}
		w.write("\t\t\t</Chapitre>\n");
	}
	/**
	 * Leaf level: all words of the verse go on one indented line as numbered Mot elements
	 * separated by spaces.
	 */
	private static void exportXMLVerset(Passage v, int no, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("\t\t\t\t<Verset no=\"" + no + "\">\n\t\t\t\t\t");
		for (Passage mot : v.getSousPassages()) {
			// The word number comes from the word's coordinate within this verse, not from its
			// position in the loop.
			int n = Integer.parseInt(v.getCoordonnee(mot).getExpression());
			w.write("<Mot no=\"" + n + "\">" + mot.getContenu().getExpression() + "</Mot> ");
		}
		w.write("\n\t\t\t\t</Verset>\n");
	}
	
	/**
	 * Used when the children are numbered works: each work becomes an Oeuvre element named by its
	 * coordinate text under one DocOeuvres root.
	 */
	private static void exportXMLOeuvres(Passage oeuvres, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("<DocOeuvres>\n");
		for (Passage oeuvre : oeuvres.getSousPassages()) {
			exportXMLOeuvre(oeuvre, oeuvres.getCoordonnee(oeuvre).getExpression(), w);
		}
		w.write("</DocOeuvres>\n");
	}
	/**
	 * Used when the passage is itself one work whose children are chapters: the single Oeuvre
	 * element is named by the passage title instead of a coordinate.
	 */
	private static void exportXMLOeuvreUnique(Passage oeuvre, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("<DocOeuvres>\n");
		w.write("\t<Oeuvre nom=\"" + Textes.echappeXML(oeuvre.getTitre()) + "\">\n");
		for (Passage chapitre : oeuvre.getSousPassages()) {
			// Both work layouts share the chapter, paragraph, line and word levels below this
			// point.
			exportXMLChOeuvre(chapitre, Integer.parseInt(oeuvre.getCoordonnee(chapitre).getExpression()), w);
		}
		w.write("\t</Oeuvre>\n");
		w.write("</DocOeuvres>\n");
	}
	/**
	 * Writes one work of a collection, with its chapters numbered by parsing their coordinates.
	 */
	private static void exportXMLOeuvre(Passage oeuvre, String nom, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("\t<Oeuvre nom=\"" + Textes.echappeXML(nom) + "\">\n");
		for (Passage chapitre : oeuvre.getSousPassages()) {
			exportXMLChOeuvre(chapitre, Integer.parseInt(oeuvre.getCoordonnee(chapitre).getExpression()), w);
		}
		w.write("\t</Oeuvre>\n");
	}
	/**
	 * Chapter level of a work; the fixed indentation matches depth under DocOeuvres, one level
	 * shallower than Bible chapters.
	 */
	private static void exportXMLChOeuvre(Passage ch, int no, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("\t\t<Chapitre no=\"" + no + "\">\n");
		for (Passage paragraphe : ch.getSousPassages()) {
			exportXMLParagraphe(paragraphe, Integer.parseInt(ch.getCoordonnee(paragraphe).getExpression()), w);
		}
		w.write("\t\t</Chapitre>\n");
	}
	/**
	 * Writes one paragraph and delegates each line with its parsed coordinate as number.
	 */
	private static void exportXMLParagraphe(Passage p, int no, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("\t\t\t<Paragraphe no=\"" + no + "\">\n");
		for (Passage ligne : p.getSousPassages()) {
			exportXMLLigne(ligne, Integer.parseInt(p.getCoordonnee(ligne).getExpression()), w);
		}
		w.write("\t\t\t</Paragraphe>\n");
	}
	/**
	 * Leaf level for works: words of one line are written on a single indented line as numbered
	 * Mot elements.
	 */
	private static void exportXMLLigne(Passage l, int no, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("\t\t\t\t<Ligne no=\"" + no + "\">\n\t\t\t\t\t");
		for (Passage mot : l.getSousPassages()) {
			int n = Integer.parseInt(l.getCoordonnee(mot).getExpression());
			w.write("<Mot no=\"" + n + "\">" + mot.getContenu().getExpression() + "</Mot> ");
		}
		w.write("\n\t\t\t\t</Ligne>\n");
	}
	
	/**
	 * Same detection, checks and failure behaviour as exportXML, but the output uses English
	 * element names with name and num attributes.
	 */
	public static void exportXMLEN (Passage passage, File destination) throws IOException, IllegalArgumentException {
		
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destination), "UTF-8"));
		
		// Il faut déterminer si le passage est un passage de Bible ou d'oeuvres
		Map<Coordonnee, Passage> coordonnees = passage.getSousPassagesAvecCoordonnees();
		// As in exportXML, the empty check comes after the file has been opened, so a rejected
		// passage still leaves an empty file.
		if (coordonnees.keySet().isEmpty()) throw new IllegalArgumentException("Cannot export empty Passages");
		
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n\n");
		// On regarde dans la liste des coordonnées des sous-passages le premier
		Coordonnee[] coordonnees2 = new Coordonnee[coordonnees.keySet().size()];
		coordonnees.keySet().toArray(coordonnees2);
		// The first coordinate the key set yields decides the layout, so the children are again
		// assumed to share one ordering system.
		OrdreStrict ordre = coordonnees2[0].getSysteme();
		
		try {
			if (ordre.equals(OrdreStrict.getInstance("livre(Bible)"))) {
				exportXMLBibleEN(passage, w);
			}
			else if (ordre.equals(OrdreStrict.getInstance("chapitre"))) { // Pour une oeuvre unique, la racine est un chapitre
				exportXMLOeuvreUniqueEN(passage, w);
			}
			else if (ordre.equals(OrdreStrict.getInstance("numériqueArabe"))) { // Pour des oeuvres, la racine est un numérique arabe
				exportXMLOeuvresEN(passage, w);
			}
			else throw new IllegalArgumentException("Cannot export Passage");
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException("Passage has not been correctly numbered", nfe); // Si une coordonnée ne peut être convertie en nombre
		}
		
		w.close();
		
	}
	
	/**
	 * English Bible root: DocBible, Bible, Book, Chapter, Verse and Word, nested like the French
	 * layout.
	 */
	private static void exportXMLBibleEN(Passage bible, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("<DocBible>\n");
		w.write("\t<Bible name=\"" + Textes.echappeXML(bible.getTitre()) + "\">\n");
		for (Passage livre : bible.getSousPassages()) {
			exportXMLLivreEN(livre, bible.getCoordonnee(livre).getExpression(), w);
		}
		w.write("\t</Bible>\n");
		w.write("</DocBible>\n");
	}
	/**
	 * Book names come from the coordinate text; chapters beneath are numbered by parsing their
	 * coordinates.
	 */
	private static void exportXMLLivreEN(Passage livre, String nom, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("\t\t<Book name=\"" + Textes.echappeXML(nom) + "\">\n");
		for (Passage chapitre : livre.getSousPassages()) {
			exportXMLChBibleEN(chapitre, Integer.parseInt(livre.getCoordonnee(chapitre).getExpression()), w);
		}
		w.write("\t\t</Book>\n");
	}
	private static void exportXMLChBibleEN(Passage ch, int no, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("\t\t\t<Chapter num=\"" + no + "\">\n");
		for (Passage verset : ch.getSousPassages()) {
			exportXMLVersetEN(verset, Integer.parseInt(ch.getCoordonnee(verset).getExpression()), w);
		}
		w.write("\t\t\t</Chapter>\n");
	}
	private static void exportXMLVersetEN(Passage v, int no, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("\t\t\t\t<Verse num=\"" + no + "\">\n\t\t\t\t\t");
		for (Passage mot : v.getSousPassages()) {
			int n = Integer.parseInt(v.getCoordonnee(mot).getExpression());
			w.write("<Word num=\"" + n + "\">" + mot.getContenu().getExpression() + "</Word> ");
		}
		w.write("\n\t\t\t\t</Verse>\n");
	}
	/**
	 * English layout for a collection of works: a DocWorks root holding one Work element per
	 * child, each named by its coordinate.
	 */
	private static void exportXMLOeuvresEN(Passage oeuvres, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("<DocWorks>\n");
		for (Passage oeuvre : oeuvres.getSousPassages()) {
			exportXMLOeuvreEN(oeuvre, oeuvres.getCoordonnee(oeuvre).getExpression(), w);
		}
		w.write("</DocWorks>\n");
	}
	/**
	 * English layout for a single work: one Work element named by the passage title, with chapters
	 * directly below it.
	 */
	private static void exportXMLOeuvreUniqueEN(Passage oeuvre, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("<DocWorks>\n");
		w.write("\t<Work name=\"" + Textes.echappeXML(oeuvre.getTitre()) + "\">\n");
		for (Passage chapitre : oeuvre.getSousPassages()) {
			exportXMLChOeuvreEN(chapitre, Integer.parseInt(oeuvre.getCoordonnee(chapitre).getExpression()), w);
		}
		w.write("\t</Work>\n");
		w.write("</DocWorks>\n");
	}
	private static void exportXMLOeuvreEN(Passage oeuvre, String nom, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("\t<Work name=\"" + Textes.echappeXML(nom) + "\">\n");
		for (Passage chapitre : oeuvre.getSousPassages()) {
			exportXMLChOeuvreEN(chapitre, Integer.parseInt(oeuvre.getCoordonnee(chapitre).getExpression()), w);
		}
		w.write("\t</Work>\n");
	}
	private static void exportXMLChOeuvreEN(Passage ch, int no, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("\t\t<Chapter num=\"" + no + "\">\n");
		for (Passage paragraphe : ch.getSousPassages()) {
			exportXMLParagrapheEN(paragraphe, Integer.parseInt(ch.getCoordonnee(paragraphe).getExpression()), w);
		}
		w.write("\t\t</Chapter>\n");
	}
	private static void exportXMLParagrapheEN(Passage p, int no, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("\t\t\t<Paragraph num=\"" + no + "\">\n");
		for (Passage ligne : p.getSousPassages()) {
			exportXMLLigneEN(ligne, Integer.parseInt(p.getCoordonnee(ligne).getExpression()), w);
		}
		w.write("\t\t\t</Paragraph>\n");
	}
	/**
	 * Leaf level for English works: words of one line are written on a single line as numbered
	 * Word elements.
	 */
	private static void exportXMLLigneEN(Passage l, int no, BufferedWriter w) throws IOException, NumberFormatException {
		w.write("\t\t\t\t<Line num=\"" + no + "\">\n\t\t\t\t\t");
		for (Passage mot : l.getSousPassages()) {
			int n = Integer.parseInt(l.getCoordonnee(mot).getExpression());
			w.write("<Word num=\"" + n + "\">" + mot.getContenu().getExpression() + "</Word> ");
		}
		w.write("\n\t\t\t\t</Line>\n");
	}

	// Double les apostrophes pour les littéraux SQL
	private static String echappeSQL(String s) {
		// For example l'homme becomes l''homme, so the quote does not end the surrounding SQL
		// string literal.
		return s.replace("'", "''");
	}

	/**
	 * The argument is only the Bible text used to flag biblical forms; the script always goes to
	 * lexis_data.sql in the working directory.
	 */
	public static void exportBaseLemmes(File fBible) throws IOException {
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("lexis_data.sql"), "UTF-8"));
		// Listage des formes
		Set<String> formes = new HashSet<String>();
		// The form table covers the union of the three lemmatizers' form lists, so a form known to
		// several of them yields one row.
		formes.addAll(Arrays.asList(Perseus.getInstance().getListeFormes()));
		formes.addAll(Arrays.asList(SourcesChretiennes.getInstance().getListeFormes()));
		formes.addAll(Arrays.asList(BibleWorks.getInstance().getListeFormes()));

		// Liste des mots bibliques
		Passage bible = ImportFichier.importBibleTexteOuMorphoTXT(fBible);
		// The Bible's terms go into a set so that each form's biblical flag is a single lookup.
		Terme[] motsBibliques0 = bible.getEnsembleTermes();
		Set<Terme> motsBibliques = new HashSet<Terme>(Arrays.asList(motsBibliques0));

		// Création de la liste des formes
		for (String f : formes) {
			String caractereUsuel = "significative";
			// The first matching list wins, in the order empty, usual, recurrent; a form found in
			// none is significant.
			if (LemmesVides.contientLemme(Terme.cree(f))) caractereUsuel = "vide";
			else if (LemmesUsuels.contientLemme(Terme.cree(f))) caractereUsuel = "récurrente dans la langue";
			else if (LemmesRecurrents.contientLemme(Terme.cree(f))) caractereUsuel = "récurrente en patristique";	
			String estNomPropre = "0";
			if (NomsPropres.getInstance().contient(Terme.cree(f))) estNomPropre = "1";
			String estBiblique = "0";
			if (motsBibliques.contains(Terme.cree(f))) estBiblique = "1";
			// Language is fixed to Koine Greek, and the two flags are written as the strings 0 or
			// 1.
			w.write("INSERT INTO formes(expression, caractereusuel, langue, estNomPropre, estBiblique) VALUES ('" + echappeSQL(f) + "', '" + caractereUsuel + "', 'Grec Koinè', '" + estNomPropre + "', '" + estBiblique + "');");
			w.newLine();
		}
		w.flush();

		// Listage des lemmes pour chaque forme, stockés par ordre de préférence
		// 1. Perseus
		for (String f : Perseus.getInstance().getListeFormes()) {
			// Priority restarts at 1 for each form, so priorities rank lemmas within one form
			// only.
			int n = 0;
			// A form that is its own lemma is ranked first, whatever its place in the lemma list:
			// lemmas [x, f, y] for form f give f 1, x 2, y 3.
			if (Arrays.asList(Perseus.getInstance().getFormesLemmatisees(f)).contains(f)) {
				n++;
				w.write("INSERT INTO listelemmes(forme, priorite, lemme, lemmatiseur) VALUES ('" + echappeSQL(f) + "', '" + n + "', '" + echappeSQL(f) + "', 'Perseus');");
				w.newLine();
			}
			for (String l : Perseus.getInstance().getFormesLemmatisees(f)) {
				if (!l.equals(f)) {
					n++;
					w.write("INSERT INTO listelemmes(forme, priorite, lemme, lemmatiseur) VALUES ('" + echappeSQL(f) + "', '" + n + "', '" + echappeSQL(l) + "', 'Perseus');");
					w.newLine();
				}
			}
		}
		w.flush();

		// 2. Gestion de SC et BibleWorks
		// Génération de l'union des formes des deux lemmatiseurs
		Set<String> formesBWSC = new HashSet<String>();
		// Sources Chrétiennes and BibleWorks share one numbering per form, so their lemmas are
		// merged into a single priority list.
		formesBWSC.addAll(Arrays.asList(BibleWorks.getInstance().getListeFormes()));
		formesBWSC.addAll(Arrays.asList(SourcesChretiennes.getInstance().getListeFormes()));
		for (String f : formesBWSC) {
			// Within a form, Sources Chrétiennes lemmas rank before BibleWorks ones, and the set
			// keeps a lemma from being listed twice.
			int n = 0;
			Set<String> lemmes = new HashSet<String>(); // Stocke les lemmes ajoutés pour la forme f pour éviter les doublons
			// Traitement SC en priorité, puis BW
			if (Arrays.asList(SourcesChretiennes.getInstance().getFormesLemmatisees(f)).contains(f)) {
				n++;
				lemmes.add(f);
				w.write("INSERT INTO listelemmes(forme, priorite, lemme, lemmatiseur) VALUES ('" + echappeSQL(f) + "', '" + n + "', '" + echappeSQL(f) + "', 'Sources Chrétiennes');");
				w.newLine();
			}
			for (String l : SourcesChretiennes.getInstance().getFormesLemmatisees(f)) {
				if (!lemmes.contains(l)) {
					n++;
					lemmes.add(l);
					w.write("INSERT INTO listelemmes(forme, priorite, lemme, lemmatiseur) VALUES ('" + echappeSQL(f) + "', '" + n + "', '" + echappeSQL(l) + "', 'Sources Chrétiennes');");
					w.newLine();
				}
			}
			// The BibleWorks self-lemma is added only if Sources Chrétiennes did not list it: if
			// SC gives [a] and BW gives [f, a, b] for form f, rows are a 1 (SC), f 2 (BW), b 3
			// (BW).
			if (Arrays.asList(BibleWorks.getInstance().getFormesLemmatisees(f)).contains(f)) {
				if (!lemmes.contains(f)) {
					n++;
					lemmes.add(f);
					w.write("INSERT INTO listelemmes(forme, priorite, lemme, lemmatiseur) VALUES ('" + echappeSQL(f) + "', '" + n + "', '" + echappeSQL(f) + "', 'BibleWorks');");
					w.newLine();
				}
			}
			// Remaining BibleWorks lemmas continue numbering after the last one written for this
			// form.
			for (String l : BibleWorks.getInstance().getFormesLemmatisees(f)) {
				if (!lemmes.contains(l)) {
					n++;
					lemmes.add(l);
					w.write("INSERT INTO listelemmes(forme, priorite, lemme, lemmatiseur) VALUES ('" + echappeSQL(f) + "', '" + n + "', '" + echappeSQL(l) + "', 'BibleWorks');");
					w.newLine();
				}
			}
		}
		w.flush();

		// Listage des expressions usuelles
		int xp = 0;
		// Each usual expression gets the next id and one row per word in order, with places
		// starting at 1.
		for (String x : ExpressionsUsuelles.getListe()) {
			xp++;
			// Words are split on single spaces, so the place numbers follow the word order of the
			// stored expression.
			String[] ff = x.split(" ");
			w.write("INSERT INTO expressions(id, caractereusuel) VALUES ('" + xp + "', 'récurrente dans la langue');");
			w.newLine();
			int n = 0;
			for (String f : ff) {
				n++;
				w.write("INSERT INTO termesexpressions(expression, place, forme) VALUES ('" + xp + "', '" + n + "', '" + echappeSQL(f) + "');");
				w.newLine();
			}
		}
		w.flush();

		// Listage des expressions récurrentes
		for (String x : ExpressionsRecurrentes.getListe()) {
			// xp carries on from the usual expressions, so ids never collide: two usual
			// expressions take 1 and 2, and the first recurrent one takes 3.
			xp++;
			String[] ff = x.split(" ");
			w.write("INSERT INTO expressions(id, caractereusuel) VALUES ('" + xp + "', 'récurrente en patristique');");
			w.newLine();
			int n = 0;
			for (String f : ff) {
				n++;
				w.write("INSERT INTO termesexpressions(expression, place, forme) VALUES ('" + xp + "', '" + n + "', '" + echappeSQL(f) + "');");
				w.newLine();
			}
		}
		// Closing the writer flushes the last expression rows, which no earlier flush covered.
		w.close();

	}
}
