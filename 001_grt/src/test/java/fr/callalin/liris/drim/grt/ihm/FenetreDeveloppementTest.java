/*
 * Runs the development window end to end. It loads the cited XML and the citing RTF through file
 * choosers and reads the reference citations from the file copied into the working directory. It
 * then launches the batch of experiments and checks both the report pane and the files written
 * under a chosen prefix.
 */
package fr.callalin.liris.drim.grt.ihm;

import static fr.callalin.liris.drim.grt.Essais.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

import fr.callalin.liris.drim.grt.proc.parsers.Textes;

import org.junit.Test;

public class FenetreDeveloppementTest {

    private final FenetreDeveloppement f = new FenetreDeveloppement();

    /**
     * The launch button must also be enabled again, so a matching status alone does not end the
     * wait while the window still has it disabled.
     */
    private void attendStatut(final String debut) throws Exception {
        final JLabel statut = champ("lStatut");
        attend(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return statut.getText().startsWith(debut) && FenetreDeveloppementTest.this.<JButton>champ("bLancer").isEnabled();
            }
        });
    }

    private static String lis(String chemin) throws Exception {
        return new String(Files.readAllBytes(new File(chemin).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void lanceLesExperiences() throws Exception {
        copieDansLeRepertoireDeTravail("CitationsQuisDives.txt");
        clique(this.<JButton>champ("bChoixSource"));
        choisit(FenetreEvaluationTest.marc());
        attendStatut("Fichier chargé");
        this.<JLabel>champ("lStatut").setText("");
        clique(this.<JButton>champ("bChoixCiteur"));
        choisit(FenetreEvaluationTest.quisDives());
        attendStatut("Fichier chargé");
        clique(this.<JButton>champ("bChoixRefsTemoin"));
        // No chooser is answered here; the four citations come from the copied
        // CitationsQuisDives.txt.
        attendStatut("Références chargées : 4 citations, dont 3 hors allusions");

        // Every output file name is this prefix plus a suffix, so a fresh temporary directory
        // keeps each run's files apart.
        String prefixe = new File(Files.createTempDirectory("xp").toFile(), "xp").getPath();
        this.<JTextField>champ("tPrefixe").setText(prefixe);
        this.<JLabel>champ("lStatut").setText("");
        clique(this.<JButton>champ("bLancer"));
        attendStatut("Terminé.");

        String rapport = this.<JEditorPane>champ("tRapport").getText();
        assertTrue(rapport, rapport.contains("formes demandées au total"));
        // The first and the 48th experiment each write an HTML file whose name starts with its
        // three-digit number.
        String html = lis(prefixe + "001_AO_AMV_AEV_B_SEX_STR_5_500_3.html");
        assertTrue(html, html.contains("Expérience 1"));
        assertTrue(new File(prefixe + "048_AO_SMV_SEV_L_SEX_REL_0.7_5_500_3.html").exists());
        // Words in the files are compared after the same letter normalisation that the program
        // applies.
        assertTrue(lis(prefixe + "_ATrouver.txt").contains(Textes.nettoieEncodageLettres("ἐκπορευομένου")));
        // "texte citant étendu": the citing text and the words around it
        assertTrue(lis(prefixe + "_ATrouver.txt").split("\n")[1].split("\t")[4].contains(Textes.nettoieEncodageLettres("πλουσίων")));
        assertTrue(new File(prefixe + "_Surnuméraires.txt").exists());
        assertTrue(new File(prefixe + "Inédites.txt").exists());
        assertTrue(lis(prefixe + "_Formes.txt").contains(Textes.nettoieEncodageLettres("κληρονομήσω")));
        f.dispose();
    }

    @SuppressWarnings("unchecked")
    private <T> T champ(String nom) throws Exception {
        return (T) fr.callalin.liris.drim.grt.Essais.champ(f, nom);
    }
}
