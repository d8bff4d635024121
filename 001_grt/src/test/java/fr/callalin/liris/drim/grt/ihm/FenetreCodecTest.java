/*
 * Drives the codec window through its file choosers. A file is opened with one importer and shown,
 * then written out with each exporter, and the two XML exports are opened again to check that the
 * passage text is unchanged. Each helper clears the status label before clicking, then waits until
 * the label starts with the expected message, because loading and exporting finish after the click
 * returns.
 */
package fr.callalin.liris.drim.grt.ihm;

import static fr.callalin.liris.drim.grt.Essais.*;
import static org.junit.Assert.*;

import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.proc.Texte;
import fr.callalin.liris.drim.grt.proc.parsers.Textes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;

import org.junit.Test;

public class FenetreCodecTest {

    private FenetreCodec f = new FenetreCodec();

    private void attendStatut(final String debut) throws Exception {
        final JLabel statut = champ(f, "lStatut");
        attend(new Callable<Boolean>() {
            public Boolean call() {
                return statut.getText().startsWith(debut);
            }
        });
    }

    /**
     * Returns the loaded passage as flattened by Texte, which the round trip compares. Clearing
     * the status first stops an earlier "Fichier chargé" from ending the wait at once.
     */
    private String ouvre(int importeur, File fichier) throws Exception {
        this.<JLabel>champ(f, "lStatut").setText("");
        this.<JComboBox<?>>champ(f, "cbImport").setSelectedIndex(importeur);
        clique(this.<JButton>champ(f, "bOuvrir"));
        choisit(fichier);
        attendStatut("Fichier chargé");
        return new Texte(this.<Passage>champ(f, "texte")).getTexte();
    }

    private void exporte(int exporteur, File fichier, String statut) throws Exception {
        this.<JLabel>champ(f, "lStatut").setText("");
        this.<JComboBox<?>>champ(f, "cbExport").setSelectedIndex(exporteur);
        clique(this.<JButton>champ(f, "bExporter"));
        choisit(fichier);
        attendStatut(statut);
    }

    @Test
    public void visionneEtExporte() throws Exception {
        File[] textes = {
            livresXML("marc", true, new String[] {"Mar", "10", "17", MARC_10_17}),
            fichier("jean.txt", "Joh 1:1 VEn avrch/| h=n o` lo,goj\n"),
            rtf("qds.rtf", "Quis dives salvetur", "4.4.1", MARC_10_18)};
        // Importer indexes pair by position with textes and mots: the XML books use 0, the text
        // file uses 3 and the RTF uses 2.
        int[] importeurs = {0, 3, 2};
        String[] mots = {"ἐκπορευομένου", "ἀρχῇ", "Ἰησοῦς"};
        for (int i = 0; i < textes.length; i++) {
            String texte = ouvre(importeurs[i], textes[i]);
            // The expected word goes through the same letter normalisation as the shown text
            // before the search.
            assertTrue(this.<JEditorPane>champ(f, "tTexte").getText().contains(Textes.nettoieEncodageLettres(mots[i])));
            File fr = File.createTempFile("export", ".xml"), en = File.createTempFile("export", ".xml");
            File lemmes = File.createTempFile("export", ".txt");
            exporte(0, fr, "Fichier exporté");
            exporte(1, en, "Fichier exporté");
            exporte(2, lemmes, "Fichier exporté");
            // Exporter 2 writes plain text beginning with "Texte complet". Exporters 0 and 1 write
            // XML, which importer 0 must read back into the same text.
            assertTrue(new String(Files.readAllBytes(lemmes.toPath()), StandardCharsets.UTF_8).startsWith("Texte complet"));
            assertEquals(texte, ouvre(0, fr));
            assertEquals(texte, ouvre(0, en));
        }
        f.dispose();
    }

    @Test
    public void formesNormalesEtLemmesDuFichier() throws Exception {
        ouvre(1, fichier("lemmes.xml", "<DocBible><Bible nom=\"Essai\"><Livre nom=\"Joh\"><Chapitre no=\"1\"><Verset no=\"1\">"
                + "<Mot no=\"1\" norm=\"λέγει\" lem=\"λέγω\">λέγει</Mot></Verset></Chapitre></Livre></Bible></DocBible>"));
        File lemmes = File.createTempFile("export", ".txt");
        exporte(2, lemmes, "Fichier exporté");
        // The exported line gives the word followed by its lem attribute in brackets.
        assertTrue(new String(Files.readAllBytes(lemmes.toPath()), StandardCharsets.UTF_8).contains("λέγει [λέγω]"));
        f.dispose();
    }

    @Test
    public void exportRefuse() throws Exception {
        // A passage opened with importer 4 cannot be exported, so the status starts with "Erreur"
        // and ends with the reason.
        ouvre(4, fichier("philon.txt", "Leg 1:1 kai. sunetele,sqhsan\n"));
        exporte(0, File.createTempFile("export", ".xml"), "Erreur");
        assertTrue(this.<JLabel>champ(f, "lStatut").getText().endsWith("Passage non exportable"));
        f.dispose();
    }

    @SuppressWarnings("unchecked")
    private <T> T champ(Object fenetre, String nom) throws Exception {
        return (T) fr.callalin.liris.drim.grt.Essais.champ(fenetre, nom);
    }
}
