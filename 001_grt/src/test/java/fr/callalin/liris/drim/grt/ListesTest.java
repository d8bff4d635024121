/*
 * Tests the lemmatiser and proper-name lists. Imports through ImportFichier write the lists to the
 * working directory. Essais.nouvelleExecution then loads Terme and the singletons again in a fresh
 * class loader whose static state is new, so lookups there see only what reached disk. Later tests
 * check how Lemmatiseurs merges and prefers the three lemmatisers' answers, which words skip
 * lemmatisation, and that an unloaded statistical list throws. Made-up forms such as ξαξα keep
 * entries apart in the singletons these tests share.
 */
package fr.callalin.liris.drim.grt;

import static org.junit.Assert.*;

import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.modele.exceptions.ListeStatistiqueNonInitialiseeException;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.BibleWorks;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.Perseus;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.SourcesChretiennes;
import fr.callalin.liris.drim.grt.modele.listes.Lemmatiseurs;
import fr.callalin.liris.drim.grt.modele.listes.LemmesStatistiquementVides;
import fr.callalin.liris.drim.grt.modele.listes.NomsPropres;
import fr.callalin.liris.drim.grt.proc.parsers.ImportFichier;
import fr.callalin.liris.drim.grt.proc.parsers.Textes;

import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The lemmatisers filled through ImportFichier, read again by Terme in a new run (a fresh class
 * loader over the same working directory), then the lists' rules.
 */
public class ListesTest {

    /** Greek as the importers leave it (precomposed letters with oxia). */
    static String g(String grec) {
        // Expected values go through the same conversion as imported text, so the equality checks
        // do not depend on how an accent is encoded.
        return Textes.nettoieEncodageLettres(grec);
    }

    /** Principal lemma first, then every lemma, of a form asked in a new run. */
    static List<String> lemmesDansUneNouvelleExecution(String forme) throws Exception {
        // try-with-resources closes the loader once the lookups are done.
        try (URLClassLoader cl = Essais.nouvelleExecution()) {
            Class<?> terme = cl.loadClass(Terme.class.getName());
            // Reflection is needed because the Terme loaded by cl is a different class from the
            // Terme compiled into the test, so a cast would fail.
            Object t = terme.getMethod("cree", String.class).invoke(null, forme);
            List<String> resultat = new ArrayList<String>();
            // The principal lemma comes first, so a form with a single lemma appears twice in the
            // result, as in listePerseus.
            resultat.add(terme.getMethod("getLemmePrincipal").invoke(t).toString());
            for (Object l : (Object[]) terme.getMethod("getFormesLemmatisees").invoke(t))
                resultat.add(l.toString());
            return resultat;
        }
    }

    @Test
    public void listePerseus() throws Exception {
        // The second line has no tab-separated lemma; the expected result holds only the lemma
        // from the first line.
        ImportFichier.importLemmesPerseusEnBetaCode(Essais.fichier("perseus.txt", "lo/gou\tlo/goj\nincomplet\n"));
        assertEquals(Arrays.asList(g("λόγος"), g("λόγος")), lemmesDansUneNouvelleExecution(g("λόγου")));
    }

    @Test
    public void listeSourcesChretiennes() throws Exception {
        ImportFichier.augmenteListeLemmesTXT(Essais.fichier("sc.txt", "1 ἀγαπητοῦ [ἀγαπητός,ἀγαπάω]\n"));
        List<String> lemmes = lemmesDansUneNouvelleExecution("ἀγαπητοῦ");
        // Three entries: the principal lemma, then the two bracketed lemmas.
        assertEquals(3, lemmes.size());
        assertTrue(lemmes.containsAll(Arrays.asList(g("ἀγαπητός"), g("ἀγαπάω"))));
    }

    @Test
    public void listeBibleWorks() throws Exception {
        ImportFichier.augmenteListeLemmesBibleWorks(Essais.fichier("texte.txt", "Joh 1:1 VEn avrch/|\n"),
                                                     Essais.fichier("morpho.txt", "Joh 1:1 evn avrch,\n"));
        assertEquals(Arrays.asList(g("ἀρχή"), g("ἀρχή")), lemmesDansUneNouvelleExecution("ἀρχῇ"));
    }

    @Test
    public void nomsPropresArchivesPuisRelus() throws Exception {
        ImportFichier.augmenteListeNomsPropresBibleWorks(Essais.fichier("noms.txt", "Joh 1:6 o;noma auvtw/| VIwa,nnhj @nsmp\n"));
        Terme jean = Terme.cree(g("Ἰωάννης"));
        // The exact spelling matches. The lowercase spelling matches only through its normalised
        // form, so contient accepts it and contientNomComplet rejects it.
        assertTrue(NomsPropres.getInstance().contientNomComplet(jean));
        assertTrue(NomsPropres.getInstance().contient(Terme.cree(g("ἰωάννης"))));
        assertFalse(NomsPropres.getInstance().contientNomComplet(Terme.cree(g("ἰωάννης"))));
        // The fresh NomsPropres loads its names from nomsPropres.txt, so this check passes only if
        // the import archived the name to that file.
        try (URLClassLoader cl = Essais.nouvelleExecution()) {
            Class<?> terme = cl.loadClass(Terme.class.getName());
            Class<?> noms = cl.loadClass(NomsPropres.class.getName());
            Object instance = noms.getMethod("getInstance").invoke(null);
            assertEquals(Boolean.TRUE, noms.getMethod("contientNomComplet", terme)
                         .invoke(instance, terme.getMethod("cree", String.class).invoke(null, g("Ἰωάννης"))));
        }
    }

    @Test
    public void lemmatiseursReunisEtPrefere() {
        // ξαξα gets a lemma from all three lemmatisers, ξεξε from two and ξηξη from
        // SourcesChretiennes alone, with itself among its lemmas.
        BibleWorks.getInstance().addLemme("ξαξα", "βω");
        SourcesChretiennes.getInstance().addLemme("ξαξα", "σχ");
        Perseus.getInstance().addLemme("ξαξα", "σχ");
        BibleWorks.getInstance().addLemme("ξεξε", "βω");
        SourcesChretiennes.getInstance().addLemme("ξεξε", "σχ");
        SourcesChretiennes.getInstance().addLemme("ξηξη", "σχ");
        SourcesChretiennes.getInstance().addLemme("ξηξη", "ξηξη");
        // σχ appears only once although two lemmatisers give it, and it comes before βω.
        assertEquals(Arrays.asList("σχ", "βω"), Arrays.asList(Lemmatiseurs.getToutesFormesLemmatisees("ξαξα")));
        // With one lemma from BibleWorks and one from SourcesChretiennes, the preferred lemma is
        // the SourcesChretiennes one.
        assertEquals("σχ", Lemmatiseurs.getFormeLemmatisee("ξεξε"));
        assertEquals("ξηξη", Lemmatiseurs.getFormeLemmatisee("ξηξη"));
        // An unknown form is its own preferred lemma, yet it has no lemmas in the list; asking for
        // it also records it as a requested form.
        assertEquals("ξιξι", Lemmatiseurs.getFormeLemmatisee("ξιξι"));
        assertEquals(0, Lemmatiseurs.getToutesFormesLemmatisees("ξιξι").length);

        List<String> tous = Arrays.asList(Lemmatiseurs.listeFormesTrouveesParTous());
        assertTrue(tous.contains("ξαξα"));
        assertFalse(tous.contains("ξεξε"));
        // ξεξε, known to two lemmatisers, is in the list for 1 and not in the list for 3.
        assertTrue(Arrays.asList(Lemmatiseurs.listeFormesTrouveesPar(1)).contains("ξεξε"));
        assertFalse(Arrays.asList(Lemmatiseurs.listeFormesTrouveesPar(3)).contains("ξεξε"));
        // ξηξη, known to one lemmatiser only, is listed as specific; ξεξε, known to two, is not.
        assertTrue(Arrays.asList(Lemmatiseurs.listeFormesSpecifiquesA(2)).contains("ξηξη"));
        assertFalse(Arrays.asList(Lemmatiseurs.listeFormesSpecifiquesA(2)).contains("ξεξε"));
        assertTrue(Arrays.asList(Lemmatiseurs.listeFormesDemandeesSansLemme()).contains("ξιξι"));
        assertFalse(Arrays.asList(Lemmatiseurs.listeFormesDemandeesAvecLemme()).contains("ξιξι"));
        // Every requested form falls in exactly one of the two lists, with lemma or without.
        assertEquals(Lemmatiseurs.listeFormesDemandees().length,
                     Lemmatiseurs.listeFormesDemandeesAvecLemme().length + Lemmatiseurs.listeFormesDemandeesSansLemme().length);
    }

    @Test
    public void motsVidesSansLemmatisation() {
        // καὶ, with its accent given as an escape, and a lone period are stop words; a stop word
        // must never be passed to the lemmatisers.
        assertTrue(Terme.cree("κα\u1f76").estUnMotVide());
        assertTrue(Terme.cree(".").estUnMotVide());
        assertFalse(Arrays.asList(Lemmatiseurs.listeFormesDemandees()).contains("κα\u1f76"));
        assertFalse(Terme.cree("ξοξο").estUnMotVide());
        // A word that is not a stop word is recorded as requested once estUnMotVide has run.
        assertTrue(Arrays.asList(Lemmatiseurs.listeFormesDemandees()).contains("ξοξο"));
    }

    @Test(expected = ListeStatistiqueNonInitialiseeException.class)
    public void listeStatistiqueNonInitialisee() throws Exception {
        // ξυξυ is never looked at: the list has not been loaded, so contientTerme throws.
        LemmesStatistiquementVides.contientTerme(Terme.cree("ξυξυ"));
    }
}
