/*
 * Tests the lemmatiser window. Word lists from two sources are added through file choosers, and
 * forms are looked up through the window's private search handler. The enrichments must still be
 * found by a copy of the window loaded in a fresh class loader, and the base is exported as SQL.
 * Expected Greek goes through the program's own letter normalisation before each comparison.
 */
package fr.callalin.liris.drim.grt.ihm;

import static fr.callalin.liris.drim.grt.Essais.*;
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

import fr.callalin.liris.drim.grt.modele.lemmatiseurs.BibleWorks;

import org.junit.Test;

public class FenetreLemmatiseurTest {

    /** Types the form and asks for its lemmas, in a window of this run or of a new one. */
    private static String lemmatise(Object f, String forme) throws Exception {
        FenetreLemmatiseurTest.<JTextField>champ(f, "tForme").setText(forme);
        // The handler is looked up on the object's own class, so the same code works for a window
        // from another class loader. Calling it directly runs the search before the result pane is
        // read.
        Method m = f.getClass().getDeclaredMethod("bChercherActionPerformed", java.awt.event.ActionEvent.class);
        m.setAccessible(true);
        m.invoke(f, (Object) null);
        return FenetreLemmatiseurTest.<JEditorPane>champ(f, "tResultats").getText();
    }

    private static void ameliore(final FenetreLemmatiseur f, String bouton, String statut, File... fichiers) throws Exception {
        final JLabel lStatut = champ(f, "lStatut");
        lStatut.setText("");
        clique(FenetreLemmatiseurTest.<JButton>champ(f, bouton));
        // Each file answers one chooser, in the order the button asks for them.
        for (File fichier : fichiers)
            choisit(fichier);
        // "Traitement en cours" is the status while the work runs, so only a later message ends
        // the wait.
        attend(new Callable<Boolean>() {
            public Boolean call() {
                return !lStatut.getText().isEmpty() && !lStatut.getText().equals("Traitement en cours");
            }
        });
        assertTrue(lStatut.getText(), lStatut.getText().startsWith(statut));
    }

    @Test
    public void utiliseEtAmeliore() throws Exception {
        FenetreLemmatiseur f = new FenetreLemmatiseur();
        f.setVisible(true);
        // Perseus lines give the form and the lemma separated by a tab. Sources Chrétiennes lines
        // give a number, the form and then the lemma in brackets.
        ameliore(f, "bPerseus", "Listes enrichies", fichier("perseus.txt", "ei)rh/nh\tei)rh/nh\nei)rh/nhj\tei)rh/nh\n"));
        ameliore(f, "bSourcesChretiennes", "Listes enrichies", fichier("sc.txt", "1 πλουσίων [πλούσιος]\n2 σώζεται [σῴζω]\n"));

        String trouve = lemmatise(f, "εἰρήνης");
        assertTrue(trouve, trouve.contains("Perseus : [" + g("εἰρήνη") + "]"));
        assertTrue(trouve, trouve.contains("Lemme principal : " + g("εἰρήνη")));
        // The trailing comma must not stop the lookup.
        trouve = lemmatise(f, "πλουσίων,");
        assertTrue(trouve, trouve.contains("Sources Chrétiennes : [" + g("πλούσιος") + "]"));
        String absent = lemmatise(f, "ἀνεύρετον");
        assertTrue(absent, absent.contains("Perseus : aucun lemme"));
        // Here the main lemma is the form itself.
        assertTrue(absent, absent.contains("Lemme principal : " + g("ἀνεύρετον")));
        String vide = lemmatise(f, "");
        // An empty form gives no lemma, and the text ends with an empty main lemma.
        assertTrue(vide, vide.contains("BibleWorks : aucun lemme") && vide.endsWith("Lemme principal : \n"));

        this.<JComboBox<?>>champ(f, "cbLemmatiseur").setSelectedIndex(2);
        this.<JButton>champ(f, "bStats").doClick();
        assertTrue(this.<JEditorPane>champ(f, "tResultats").getText().contains("1 lemmes parmi lesquels choisir"));

        // A class loader for a new run gives the window fresh static state, so the two lemmas it
        // finds must come from data kept by the earlier enrichments. Try-with-resources closes the
        // loader.
        try (URLClassLoader cl = nouvelleExecution()) {
            Object f2 = cl.loadClass(FenetreLemmatiseur.class.getName()).getConstructor().newInstance();
            assertTrue(lemmatise(f2, "εἰρήνης").contains("Lemme principal : " + g("εἰρήνη")));
            assertTrue(lemmatise(f2, "πλουσίων").contains("Lemme principal : " + g("πλούσιος")));
        }

        // The BibleWorks singleton gets one lemma directly, so the export holds a row from each of
        // the three sources.
        BibleWorks.getInstance().addLemme(g("ἀφίημι"), g("ἀφίημι"));
        assertTrue(BibleWorks.getInstance().contientLemme(g("ἀφίημι")));
        ameliore(f, "bLexis", "Base exportée", fichier("bible.txt", "Joh 14:27 Eivrh,nhn avfi,hmi u`mi/n\n"));
        // The export writes lexis_data.sql in the working directory, with rows giving the form,
        // '1', the lemma and the source.
        String sql = new String(Files.readAllBytes(new File("lexis_data.sql").toPath()), StandardCharsets.UTF_8);
        assertTrue(sql.contains("VALUES ('" + g("εἰρήνης") + "', '1', '" + g("εἰρήνη") + "', 'Perseus');"));
        assertTrue(sql.contains("VALUES ('" + g("πλουσίων") + "', '1', '" + g("πλούσιος") + "', 'Sources Chrétiennes');"));
        assertTrue(sql.contains("VALUES ('" + g("ἀφίημι") + "', '1', '" + g("ἀφίημι") + "', 'BibleWorks');"));
        f.dispose();
    }

    private static String g(String grec) {
        return fr.callalin.liris.drim.grt.proc.parsers.Textes.nettoieEncodageLettres(grec);
    }

    @SuppressWarnings("unchecked")
    private static <T> T champ(Object fenetre, String nom) throws Exception {
        return (T) fr.callalin.liris.drim.grt.Essais.champ(fenetre, nom);
    }
}
