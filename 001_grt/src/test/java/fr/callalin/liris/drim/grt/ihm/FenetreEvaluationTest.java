/*
 * Exercises the evaluation window. A citing RTF and a cited XML are loaded, reference citations
 * are read from a file copied into the working directory, and experiments are queued in a list.
 * Launching them writes one results block per experiment, with its precision and recall. Static
 * builders make the test texts, and the Quis dives and Mark builders are also used by the
 * development window test.
 */
package fr.callalin.liris.drim.grt.ihm;

import static fr.callalin.liris.drim.grt.Essais.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

public class FenetreEvaluationTest {

    /**
     * Builds the citing RTF: a title line, then reference lines and paragraph lines in turn.
     * Paragraphs 4.4.2 and 4.4.3 carry Mark 10.17 and 10.18 word for word.
     */
    static File quisDives() throws Exception {
        ArrayList<String> lignes = new ArrayList<String>();
        lignes.add("Quis dives salvetur");
        lignes.add("4.4.1");
        lignes.add("ταῦτα μὲν ἐν τῷ εὐαγγελίῳ κατὰ Μᾶρκον γέγραπται");
        lignes.add("4.4.2");
        lignes.add(MARC_10_17);
        lignes.add("4.4.3");
        lignes.add(MARC_10_18);
        // Six paragraphs, 4.5.1 to 4.10.1, repeat the same sentence, which is neither of the two
        // cited verses.
        for (int p = 5; p <= 10; p++) {
            lignes.add("4." + p + ".1");
            lignes.add("τοῦτο σαφῶς εἴρηται περὶ τῶν πλουσίων");
        }
        return rtf("qds.rtf", lignes.toArray(new String[0]));
    }

    static File marc() throws Exception {
        return livresXML("marc", true, new String[] {"Mar", "10", "17", MARC_10_17}, new String[] {"Mar", "10", "18", MARC_10_18});
    }

    /**
     * Unlike the prefix waits in the other tests, this wait needs the whole label to equal the
     * text.
     */
    static void attendTexte(final JLabel statut, final String texte) throws Exception {
        attend(new Callable<Boolean>() {
            public Boolean call() {
                return texte.equals(statut.getText());
            }
        });
    }

    @Test
    public void evalueDeuxExperiencesSurQuisDives() throws Exception {
        copieDansLeRepertoireDeTravail("CitationsQuisDives.txt");
        final FenetreEvaluation f = new FenetreEvaluation();
        f.setVisible(true);

        clique(this.<JButton>champ(f, "bChoixTexteCitant"));
        // Cancelling the chooser leaves the field empty and keeps the cited-text panel hidden.
        choisit(null);
        assertEquals("", this.<JTextField>champ(f, "tTexteCitant").getText());
        assertFalse(this.<JPanel>champ(f, "pCite").isVisible());

        charge(f, "bChoixTexteCitant", "lStatutCitant", quisDives());
        charge(f, "bChoixTexteCite", "lStatutCite", marc());
        this.<JComboBox<?>>champ(f, "cbRefs").setSelectedIndex(0);
        clique(this.<JButton>champ(f, "bChoixRefsTemoin"));
        attendTexte(this.<JLabel>champ(f, "lStatutRefs"), "Fichier chargé");

        final JList<?> experiences = champ(f, "listeExperiences");
        clique(this.<JButton>champ(f, "bAjout"));
        final JButton citant = champ(f, "bChoixTexteCitant"), cite = champ(f, "bChoixTexteCite");
        // The wait covers both the new list entry and both choose buttons being enabled again, so
        // the first addition is over before the settings change.
        attend(new Callable<Boolean>() {
            public Boolean call() {
                return experiences.getModel().getSize() == 1 && citant.isEnabled() && cite.isEnabled();
            }
        });
        this.<JRadioButton>champ(f, "rbRelative").setSelected(true);
        clique(this.<JButton>champ(f, "bAjout"));
        attend(new Callable<Boolean>() {
            public Boolean call() {
                return experiences.getModel().getSize() == 2;
            }
        });
        // The second experiment, taken with the relative option, shows 60.0% in its list label.
        assertTrue(experiences.getModel().getElementAt(1).toString().contains("60.0%"));

        clique(this.<JButton>champ(f, "bLancer"));
        final JEditorPane resultats = champ(f, "tResultats");
        attend(new Callable<Boolean>() {
            public Boolean call() {
                // Each finished experiment writes "Rappel raffiné" once, so three pieces after the
                // split mean that both experiments are done.
                return resultats.getText().split("Rappel raffiné").length == 3;
            }
        });
        // The text before the first "Recherche par n-grammes" is dropped, so pieces 1 and 2 belong
        // to the two experiments.
        String[] parExperience = resultats.getText().split("Recherche par n-grammes");
        assertEquals(3, parExperience.length);
        for (int i = 1; i <= 2; i++) {
            assertTrue(parExperience[i], parExperience[i].contains("a trouvé 1 références."));
            assertTrue(parExperience[i], parExperience[i].contains("Précision brute :  100% (1/1)"));
            assertTrue(parExperience[i], parExperience[i].contains("Précision raffinée :  100% (1/1)"));
            // One of the four reference citations is found, and 1/4 gives 25%.
            assertTrue(parExperience[i], parExperience[i].contains("Rappel brut :  25% (1/4)"));
        }
        f.dispose();
    }

    @Test
    public void philonCiteLePentateuque() throws Exception {
        copieDansLeRepertoireDeTravail("CitationsPhilon.txt");
        String gen21 = "Καὶ συνετελέσθησαν ὁ οὐρανὸς καὶ ἡ γῆ καὶ πᾶς ὁ κόσμος αὐτῶν.";
        String gen27 = "καὶ ἔπλασεν ὁ θεὸς τὸν ἄνθρωπον χοῦν ἀπὸ τῆς γῆς καὶ ἐνεφύσησεν εἰς τὸ πρόσωπον αὐτοῦ πνοὴν ζωῆς";
        // Philon's two sections embed Genesis 2.1 at the start of Leg 1.1 and Genesis 2.7 at the
        // end of Leg 1.31.
        File philon = livresXML("philon", false,
            new String[] {"Leg", "1", "1", gen21 + " πρότερον εἰπὼν περὶ νοῦ καὶ αἰσθήσεως"},
            new String[] {"Leg", "1", "31", "διττὰ ἀνθρώπων γένη " + gen27});
        File genese = livresXML("genese", true, new String[] {"Gen", "2", "1", gen21}, new String[] {"Gen", "2", "7", gen27});
        final FenetreEvaluation f = new FenetreEvaluation();
        charge(f, "bChoixTexteCitant", "lStatutCitant", philon);
        charge(f, "bChoixTexteCite", "lStatutCite", genese);
        this.<JComboBox<?>>champ(f, "cbRefs").setSelectedIndex(1);
        clique(this.<JButton>champ(f, "bChoixRefsTemoin"));
        attendTexte(this.<JLabel>champ(f, "lStatutRefs"), "Fichier chargé");
        final JList<?> experiences = champ(f, "listeExperiences");
        clique(this.<JButton>champ(f, "bAjout"));
        attend(new Callable<Boolean>() {
            public Boolean call() {
                return experiences.getModel().getSize() == 1;
            }
        });
        clique(this.<JButton>champ(f, "bLancer"));
        final JEditorPane resultats = champ(f, "tResultats");
        attend(new Callable<Boolean>() {
            public Boolean call() {
                return resultats.getText().contains("Rappel raffiné");
            }
        });
        // Both embedded verses are found and both are right, so raw precision is 2/2.
        assertTrue(resultats.getText(), resultats.getText().contains("a trouvé 2 références."));
        assertTrue(resultats.getText(), resultats.getText().contains("Précision brute :  100% (2/2)"));
        // Two of the three reference citations are found; 2/3 is shown as 66%, so the percentage
        // is cut rather than rounded.
        assertTrue(resultats.getText(), resultats.getText().contains("Rappel brut :  66% (2/3)"));
        f.dispose();
    }

    @SuppressWarnings("unchecked")
    private <T> T champ(Object fenetre, String nom) throws Exception {
        return (T) fr.callalin.liris.drim.grt.Essais.champ(fenetre, nom);
    }
}
