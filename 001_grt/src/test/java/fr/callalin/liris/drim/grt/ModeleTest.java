/*
 * Tests the importers (Bible and work XML, BibleWorks text, test TXT, patristic RTF, citation
 * TSV), reference parsing and gathering, and exporters whose output the XML importer reads back.
 * It also tests the Greek letter conversions and cleaning, and the model classes Coordonnee,
 * Reference, Passage and Texte, plus both similarity analysers. Input files are written to
 * temporary directories through Essais. mot walks down a passage by coordinates, and texte
 * flattens a passage to its words, so assertions compare plain strings.
 */
package fr.callalin.liris.drim.grt;

import static org.junit.Assert.*;

import fr.callalin.liris.drim.grt.modele.Coordonnee;
import fr.callalin.liris.drim.grt.modele.OrdreStrict;
import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.modele.Reference;
import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurBibleWorksVersUnicode;
import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurUnicodeVersBibleWorks;
import fr.callalin.liris.drim.grt.proc.ReferencesDeCitation;
import fr.callalin.liris.drim.grt.proc.Texte;
import fr.callalin.liris.drim.grt.proc.parsers.ExportFichier;
import fr.callalin.liris.drim.grt.proc.parsers.ImportFichier;
import fr.callalin.liris.drim.grt.proc.parsers.PassageType;
import fr.callalin.liris.drim.grt.proc.parsers.References;
import fr.callalin.liris.drim.grt.proc.parsers.Textes;
import fr.callalin.liris.drim.grt.proc.similarite.AnalyseurSSpace;
import fr.callalin.liris.drim.grt.proc.similarite.AnalyseurSpectral;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Importers, references and exporters of 001_grt, then the model's rules. */
public class ModeleTest {

    static final String OEUVRE_RTF = "{\\rtf1\\ansi {\\fonttbl\\f0 Times;}\\f0 Quis dives salvetur\\par\n"
        + "4.1.1\\par\n\\u964?\\u8056?\\u957? \\u955?\\u8057?\\u947?\\u959?\\u957?.\\par\n"
        + "4.1.2\\par\n\\u954?\\u945?\\u8054? \\u952?\\u949?\\u8056?\\u962?\\par\n}";

    static String texte(Passage p) {
        // Trimmed so that comparisons ignore spaces at either end.
        return new Texte(p).getTexte().trim();
    }

    static Passage mot(Passage p, String... chemin) {
        // The layout is chosen from the system of the first child only: Bible paths are book,
        // chapter, verse, word, and work paths are chapter, paragraph, line, word. For example,
        // mot(bible, "Gen", "4", "7", "1") looks up livre(Bible) Gen, chapitre 4, verset 7, mot 1.
        String[] systemes = {"livre(Bible)", "chapitre", "verset", "mot"};
        if (!p.getSousPassagesAvecCoordonnees().keySet().iterator().next().getSysteme().toString().startsWith("livre"))
            systemes = new String[] {"chapitre", "paragraphe", "ligne", "mot"};
        for (int i = 0; i < chemin.length; i++)
            p = p.getSousPassagesAvecCoordonnees().get(new Coordonnee(OrdreStrict.getInstance(systemes[i]), chemin[i]));
        return p;
    }

    @Test
    public void importeUneBibleXML() throws Exception {
        Passage bible = ImportFichier.importUnicodeXML(Essais.bibleXML());
        assertEquals("g4v7", mot(bible, "Gen", "4", "7", "1").getContenu().getExpression());
        // 3 chapters × 10 verses × 1 word = 30 words.
        assertEquals(30, bible.getAllMots().length);
    }

    @Test
    public void importeUneOeuvreXML() throws Exception {
        File f = Essais.fichier("oeuvre.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DocOeuvres><Oeuvre nom=\"Quis dives\">"
            + "<Chapitre no=\"4\"><Paragraphe no=\"1\"><Ligne no=\"1\"><Mot no=\"1\">τὸν</Mot> <Mot no=\"2\">λόγον</Mot></Ligne>"
            + "</Paragraphe></Chapitre></Oeuvre></DocOeuvres>");
        Passage oeuvre = ImportFichier.importUnicodeXML(f);
        assertEquals("λόγον", mot(oeuvre, "4", "1", "1", "2").getContenu().getExpression());
    }

    @Test
    public void importeUnTexteBibleWorks() throws Exception {
        File f = Essais.fichier("jean.txt", "Joh 1:1 VEn avrch/| h=n o` lo,goj\nJoh 1:2 ou-toj h=n\n");
        Passage bible = ImportFichier.importBibleTexteOuMorphoTXT(f);
        assertEquals("Ἐν ἀρχῇ ἦν ὁ λ\u1f79γος", texte(mot(bible, "Joh", "1", "1")));
        assertEquals("οὗτος ἦν", texte(mot(bible, "Joh", "1", "2")));
    }

    @Test
    public void livresConsecutifsAuMemeNumeroDeChapitre() throws Exception {
        // Obadiah 1:21 is followed by Jonah 1:1, so a new book must open even though the chapter
        // number stays 1.
        Passage test = ImportFichier.importTestTXT(Essais.fichier("t.txt", "Oba 1:21 a b\nJon 1:1 c d\n"));
        assertEquals("a b", texte(mot(test, "Oba", "1", "21")));
        assertEquals("c d", texte(mot(test, "Jon", "1", "1")));
        Passage bw = ImportFichier.importTexteOuMorphoTXT(Essais.fichier("bw.txt", "Oba 1:21 kai.\nJon 1:1 o`\n"));
        OrdreStrict rang = OrdreStrict.getInstance("numériqueArabe");
        assertEquals(1, bw.getSousPassagesAvecCoordonnees().get(new Coordonnee(rang, 0)).getAllMots().length);
        assertEquals(1, bw.getSousPassagesAvecCoordonnees().get(new Coordonnee(rang, 1)).getAllMots().length);
    }

    @Test
    public void lettresGrecquesConverties() {
        assertEquals("(λ\u1f79γος).", ConvertisseurBibleWorksVersUnicode.conversion("$lo,goj%)"));
        assertEquals("a'n", ConvertisseurUnicodeVersBibleWorks.conversion("\u1f02ν"));
        // Precomposed capitals are left as they are, while a spacing breathing or accent sign
        // before a capital upsilon is merged with it: three sign-letter pairs give three letters.
        assertEquals("\u1f28\u1f29", Textes.nettoieEncodageLettres("\u1f28\u1f29"));
        assertEquals("\u1f59\u1f5b\u1f5d", Textes.nettoieEncodageLettres("\u1ffe\u03a5\u1fdd\u03a5\u1fde\u03a5"));
        // acute accents as tonos, as in composed Unicode
        assertEquals(Textes.betacodifie("λ\u1f79γος"), Textes.betacodifie("λ\u03ccγος"));
        // normalise drops the accent, whether it is written as tonos or as oxia.
        assertEquals("λογος", Textes.normalise("λ\u03ccγος"));
        assertTrue(Textes.estUnTermeValide("λ\u03ccγος"));
    }

    @Test
    public void importeUneOeuvreRTF() throws Exception {
        Passage oeuvre = ImportFichier.importPatristiqueRTF(Essais.fichier("qds.rtf", OEUVRE_RTF));
        assertTrue(oeuvre.getTitre().endsWith("Quis dives salvetur"));
        // The RTF line after reference 4.1.1 becomes chapitre 4, paragraphe 1, ligne 1.
        assertEquals("τὸν λ\u1f79γον", texte(mot(oeuvre, "4", "1", "1")));
        assertEquals("καὶ θεὸς", texte(mot(oeuvre, "4", "1", "2")));
    }

    /**
     * The test fails if gathering the references takes longer than 10 seconds.
     */
    @Test(timeout = 10000)
    public void referencesRassemblees() throws Exception {
        Passage bible = ImportFichier.importUnicodeXML(Essais.bibleXML());
        // Each row gives a reference and its first and last verses as chapter.verse; for example,
        // "Gen 3-4.7" runs from 3.1 to 4.7.
        String[][] attendus = {
            {"Gen 3", "3.1", "3.10"}, {"Gen 3.4", "3.4", "3.4"}, {"Gen 3.4-9", "3.4", "3.9"},
            {"Gen 3-5.7", "3.1", "5.7"}, {"Gen 3-4.7", "3.1", "4.7"}};
        for (String[] a : attendus) {
            StringBuilder versets = new StringBuilder();
            for (int c = 3; c <= 5; c++)
                for (int v = 1; v <= 10; v++) {
                    // c * 100 + v turns chapter and verse into one comparable number, so 4.7
                    // becomes 407; verses stop at 10, so chapters never overlap.
                    if ((c * 100 + v) >= numero(a[1]) && (c * 100 + v) <= numero(a[2]))
                        versets.append("g").append(c).append('v').append(v).append(' ');
                }
            assertEquals(a[0], versets.toString().trim(),
                         texte(bible.rassemblePassage(References.parseReference(a[0], 0))));
        }
        assertNotNull(References.parseReference("Leg 1-2.3", 2));
    }

    private static int numero(String cv) {
        String[] p = cv.split("\\.");
        // Needs a "chapter.verse" string: "5.7" gives 507, and a string without a dot throws
        // ArrayIndexOutOfBoundsException.
        return Integer.parseInt(p[0]) * 100 + Integer.parseInt(p[1]);
    }

    @Test
    public void exportsRelusParLImporteur() throws Exception {
        Passage bible = ImportFichier.importUnicodeXML(Essais.bibleXML());
        Passage oeuvre = ImportFichier.importPatristiqueRTF(Essais.fichier("qds.rtf", OEUVRE_RTF));
        for (Passage p : new Passage[] {bible, oeuvre}) {
            // The French and English exports must each read back to the same text as the original
            // passage.
            File fr = File.createTempFile("export", ".xml"), en = File.createTempFile("export", ".xml");
            ExportFichier.exportXML(p, fr);
            ExportFichier.exportXMLEN(p, en);
            assertEquals(texte(p), texte(ImportFichier.importUnicodeXML(fr)));
            assertEquals(texte(p), texte(ImportFichier.importUnicodeXML(en)));
        }
        File nLexes = File.createTempFile("nlexes", ".txt");
        // A passage of three words with a size argument of 3 is expected to give exactly one line.
        ExportFichier.exporteNLexes(nLexes, new PassageType(new Passage("p", new Passage[0], "a b c"), 0), 3, ExportFichier.TERMES_BRUTS, true);
        assertEquals(1, Files.readAllLines(nLexes.toPath()).size());
    }

    @Test
    public void importeDesCitations() throws Exception {
        // A header, two citations and a line with too few fields.
        File tsv = Essais.fichier("c.tsv", "n\toeuvre\tciteur\tcite\ttype\n"
            + "1\tQDS\t4.1.1-4.1.2\tMar 10.17-31\tcitation\n"
            + "2\tQDS\t4.1.2\tGen 3.4\tallusion\n"
            + "incomplet\n");
        // With true, both citation rows are kept; with false, the same file gives a single
        // citation.
        ReferencesDeCitation[] refs = ImportFichier.importCitationsTSV(tsv, true, 0, 1);
        assertEquals(2, refs.length);
        // The first bound of the cited reference is the book Mar, and the first bound of the
        // citing reference is chapter 4.
        assertEquals("Mar", refs[0].getCite().getBorne(0).getExpression());
        assertEquals("4", refs[0].getCiteur().getBorne(0).getExpression());
        assertEquals(1, ImportFichier.importCitationsTSV(tsv, false, 0, 1).length);
    }

    @Test
    public void coordonnees() {
        OrdreStrict versets = OrdreStrict.getInstance("verset");
        // A coordinate built from "7" and one built from 7 are equal and hash the same; the same
        // number under another system is not equal.
        assertEquals(new Coordonnee(versets, "7"), new Coordonnee(versets, 7));
        assertEquals(new Coordonnee(versets, "7").hashCode(), new Coordonnee(versets, 7).hashCode());
        assertNotEquals(new Coordonnee(OrdreStrict.getInstance("mot"), 7), new Coordonnee(versets, 7));
        // Distance is signed: from 4 to 7 is 3, and from 7 to 4 is -3.
        assertEquals(3, new Coordonnee(versets, 4).getDistance(new Coordonnee(versets, 7)));
        assertEquals(-3, new Coordonnee(versets, 7).getDistance(new Coordonnee(versets, 4)));
        // The successor is numeric, so 9 is followed by 10.
        assertEquals(new Coordonnee(versets, 10), new Coordonnee(versets, 9).getSuivante());
        OrdreStrict livres = OrdreStrict.getInstance("livre(Bible)");
        assertEquals("Mat", new Coordonnee(livres, "Bet").getSuivante().getExpression());
        // Built from another coordinate, the new one takes that coordinate's successor, the same
        // Mat that getSuivante gives.
        assertEquals("Mat", new Coordonnee(livres, new Coordonnee(livres, "Bet")).getExpression());
        assertTrue(new Coordonnee(versets, "fin").isFinale());
        OrdreStrict nt = OrdreStrict.getInstance("livre(NTG)");
        assertEquals(1, new Coordonnee(nt, "Mat").getDistance(new Coordonnee(nt, "\u039a\u03b1\u03c4\u1f70 \u039c\u1fb6\u03c1\u03ba\u03bf\u03bd")));
        Reference r = new Reference();
        r.setBorne(0, new Coordonnee(versets, 3));
        r.setBorne(1, new Coordonnee(versets, 5));
        // Setting bound 0 again replaces the earlier value 3.
        r.setBorne(0, new Coordonnee(versets, 4));
        assertEquals("4", r.getBorne(0).getExpression());
    }

    @Test
    public void passagesTextesEtAnalyseurs() {
        Passage p = new Passage("p", new Passage[0], "λόγος θεοῦ");
        // A passage built with p as its parent reports p as its only parent.
        assertArrayEquals(new Passage[] {p}, new Passage("f", new Passage[] {p}, Textes.decoupeEnTermes("καὶ")).getParents());
        assertEquals(1, p.getIndexMot(p.getAllMots()[1]));
        Passage nouveau = Passage.creeMot(new Passage[] {p}, Terme.cree("ἦν"));
        // Added at mot coordinate 3 after two words, the new word gets index 2, since indexes
        // start at 0.
        p.addSousPassage(new Coordonnee(OrdreStrict.getInstance("mot"), 3), nouveau);
        assertEquals(2, p.getIndexMot(nouveau));
        // Counting by normal form ignores capitals, so "Λόγος" and "λόγος" give 2.
        assertEquals(2, new Texte(Textes.decoupeEnTermes("Λ\u1f79γος λ\u1f79γος")).getNbOccurrencesTermeNormalise(Terme.cree("λ\u1f79γος")));

        // An analyser with no data finds no similar terms at the 0.5 threshold.
        assertEquals(0, new AnalyseurSSpace().getTermesSimilaires(Terme.cree("λόγος"), 0.5).length);
        AnalyseurSpectral a = new AnalyseurSpectral();
        a.addBlocDeMots(Textes.decoupeEnTermes("ὁ θεὸς εἶπεν"));
        a.addBlocDeMots(Textes.decoupeEnTermes("ὁ θεὸς ἐποίησεν"));
        // Only checks that computing over two blocks of three words completes without an
        // exception.
        a.calculeDistance(3, AnalyseurSpectral.TRAITEMENT_NORMALISATION, AnalyseurSpectral.TERMES_LEMMATISES_RECURRENTS_UNIQUEMENT);
    }

    @Test
    public void nettoyageDesTermes() {
        assertEquals("λόγος", Textes.nettoieTerme("(λόγος),"));
        assertEquals("θεόν", Textes.nettoieTerme("θεόν·"));
        // The elision apostrophe at the word's end is kept.
        assertEquals("δ’", Textes.nettoieTerme("δ’"));
        assertEquals(".", Textes.nettoieTerme("."));
        // The spaces are trimmed first, so the lone ";" is kept as a sentence end.
        assertEquals(";", Textes.nettoieTerme(" ; "));
        assertEquals("", Textes.nettoieTerme(""));
        // Guillemets count as punctuation; cleaning again changes nothing.
        assertEquals("λόγος", Textes.nettoieTerme(Textes.nettoieTerme("«λόγος»")));
        assertTrue(Textes.estVideDeTermes(" . "));
        // Digits count as terms, so "3.13" is not empty.
        assertFalse(Textes.estVideDeTermes("3.13"));
    }
}
