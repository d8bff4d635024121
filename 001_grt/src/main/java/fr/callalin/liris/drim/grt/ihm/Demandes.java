package fr.callalin.liris.drim.grt.ihm;

import fr.callalin.liris.drim.grt.ihm.exceptions.InteractionRefuseeException;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Les questions posées à l'utilisateur.
 *
 */
public class Demandes {

    /**
     * Demande un fichier à l'utilisateur, parmi les types décrits (extensions
     * sans point).
     *
     * @throws InteractionRefuseeException si l'utilisateur annule
     */
    public static File demandeFichier(String titre, String[] extensions, String[] descriptions) throws InteractionRefuseeException {
	JFileChooser choix = new JFileChooser(new File("."));
	choix.setDialogTitle(titre);
	for (int i = 0; i < extensions.length; i++) {
	    choix.addChoosableFileFilter(new FileNameExtensionFilter(descriptions[i], extensions[i]));
	}
	if (choix.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
	    throw new InteractionRefuseeException("Aucun fichier choisi");
	}
	return choix.getSelectedFile();
    }
}
