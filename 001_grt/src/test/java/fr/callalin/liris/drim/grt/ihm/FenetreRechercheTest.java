/*
 * Runs the search window on a small citing RTF against three verses of Mark and checks how
 * thresholds and options change the citations found. lance clears the status, clicks, and waits
 * until the button is enabled again and the status holds a final message; results are then read
 * from the result pane. Later runs reuse the texts and settings already loaded, so the order of
 * the steps matters.
 */
package fr.callalin.liris.drim.grt.ihm;

import static fr.callalin.liris.drim.grt.Essais.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

public class FenetreRechercheTest {

    private final FenetreRecherche f = new FenetreRecherche();

    /** Launches the search and returns the status it ends with. */
    private String lance() throws Exception {
        final JButton bLancer = champ("bLancer");
        final JLabel lStatut = champ("lStatut");
        lStatut.setText("");
        clique(bLancer);
        attend(new Callable<Boolean>() {
            public Boolean call() {
                // A status starting with "[" does not count as the final one.
                return bLancer.isEnabled() && !lStatut.getText().isEmpty() && !lStatut.getText().startsWith("[");
            }
        });
        return lStatut.getText();
    }

    private String resultats() throws Exception {
        return this.<JEditorPane>champ("tResultats").getText();
    }

    @Test
    public void chercheLesCitations() throws Exception {
        String marc25 = "εὐκοπώτερόν ἐστιν κάμηλον διὰ τῆς τρυμαλιᾶς τῆς ῥαφίδος διελθεῖν ἢ πλούσιον εἰς τὴν βασιλείαν τοῦ θεοῦ εἰσελθεῖν.";
        File marc = livresXML("marc", true, new String[] {"Mar", "10", "17", MARC_10_17},
            new String[] {"Mar", "10", "18", MARC_10_18}, new String[] {"Mar", "10", "25", marc25});
        // Mark 10.17 with one word changed (ἠρώτα), then Mark 10.25 word for word.
        charge(f, "bChoixTexteCitant", "lStatutCitant", rtf("citant.rtf", "Quis dives",
            "1.1.1", "προσδραμὼν εἷς καὶ γονυπετήσας αὐτὸν ἠρώτα αὐτόν Διδάσκαλε ἀγαθέ τί ποιήσω",
            "1.1.2", "ταῦτα μὲν γέγραπται κατὰ Μᾶρκον τὸν εὐαγγελιστὴν ἐν τῷ βιβλίῳ αὐτοῦ σαφῶς πάνυ", "1.1.3", marc25));
        charge(f, "bChoixTexteCite", "lStatutCite", marc);
        this.<JComboBox<?>>champ("cbGranulariteCitant").setSelectedItem("mot");
        // Word granularity, a start size of 8 and order ignored stay in force for every later run
        // until they are changed.
        this.<JTextField>champ("tTailleInitiale").setText("8");
        this.<JCheckBox>champ("cbImportanceOrdre").setSelected(false);

        // Before any threshold is set, only the verbatim 10.25 is found; 10.17 with one changed
        // word is missed.
        assertEquals("Recherche terminée.", lance());
        assertTrue(resultats(), resultats().contains("\n1 citations trouvées"));
        assertTrue(resultats(), resultats().contains("Cité : livre(Bible) Mar chapitre 10 verset 25"));

        this.<JRadioButton>champ("rbAbsolue").setSelected(true);
        this.<JTextField>champ("tSeuilAbsolu").setText("1");
        // An absolute threshold of 1 also admits 10.17, which gives two citations.
        assertEquals("Recherche terminée.", lance());
        assertTrue(resultats(), resultats().contains("\n2 citations trouvées"));
        assertTrue(resultats(), resultats().contains("Cité : livre(Bible) Mar chapitre 10 verset 17"));

        this.<JTextField>champ("tSeuilAbsolu").setText("un");
        // A non-numeric threshold ends the run with the exception class and message as the status,
        // and the window stays open.
        assertEquals("class java.lang.NumberFormatException - For input string: \"un\"", lance());
        assertTrue(f.isDisplayable());

        // Mark cited against itself, by verse, with the strict option and cbIdentiques checked,
        // yields no citation.
        charge(f, "bChoixTexteCitant", "lStatutCitant", marc);
        this.<JComboBox<?>>champ("cbGranulariteCitant").setSelectedItem("verset");
        this.<JRadioButton>champ("rbStricte").setSelected(true);
        this.<JCheckBox>champ("cbIdentiques").setSelected(true);
        assertEquals("Recherche terminée.", lance());
        assertTrue(resultats(), resultats().contains("\n0 citations trouvées"));
        f.dispose();
    }

    @SuppressWarnings("unchecked")
    private <T> T champ(String nom) throws Exception {
        return (T) fr.callalin.liris.drim.grt.Essais.champ(f, nom);
    }
}
