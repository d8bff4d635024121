/*
 * Checks that each button of the start window opens its own module window and hides the start
 * window. Each round starts the application afresh, finds windows by type among the visible ones,
 * clicks the button reached by its field name, and then disposes both windows so that the next
 * round finds neither of them.
 */
package fr.callalin.liris.drim.grt;

import static org.junit.Assert.*;

import fr.callalin.liris.drim.grt.ihm.FenetreCodec;
import fr.callalin.liris.drim.grt.ihm.FenetreDemarrageBasique;
import fr.callalin.liris.drim.grt.ihm.FenetreDeveloppement;
import fr.callalin.liris.drim.grt.ihm.FenetreEvaluation;
import fr.callalin.liris.drim.grt.ihm.FenetreLemmatiseur;
import fr.callalin.liris.drim.grt.ihm.FenetreRecherche;

import java.awt.Window;

import javax.swing.JButton;

import org.junit.Test;

public class StarterTest {

    /**
     * Returns the first visible window of the given type, or null. Disposed windows are not
     * visible, so windows from earlier rounds never match.
     */
    private static Window visible(Class<?> type) {
        for (Window w : Window.getWindows())
            if (w.isVisible() && type.isInstance(w))
                return w;
        return null;
    }

    @Test
    public void chaqueBoutonOuvreSonModule() throws Exception {
        String[] boutons = {"bRecherche", "bLemma", "bCodec", "bEvaluation", "bDev"};
        Class<?>[] modules = {FenetreRecherche.class, FenetreLemmatiseur.class, FenetreCodec.class, FenetreEvaluation.class, FenetreDeveloppement.class};
        for (int i = 0; i < boutons.length; i++) {
            Starter.main(new String[0]);
            Window demarrage = visible(FenetreDemarrageBasique.class);
            assertNotNull(demarrage);
            assertNull(visible(modules[i]));
            Essais.<JButton>champ(demarrage, boutons[i]).doClick();
            Window module = visible(modules[i]);
            assertNotNull(boutons[i], module);
            assertFalse(demarrage.isVisible());
            module.dispose();
            demarrage.dispose();
        }
    }
}
