/*
 * Shows error messages in modal dialogs through one shared instance. The private constructor
 * forces callers to use getInstance, and the parent set by setContexteAffichage applies to every
 * later affiche call.
 */
package fr.callalin.liris.drim.grt.ihm;

import java.awt.Component;

import javax.swing.JOptionPane;

public class GestionnaireErreurs {
    
    private GestionnaireErreurs() {
    }
    
    /**
     * Stays null until it is set; JOptionPane then places the dialog using its default frame.
     */
    private Component contexteAffichage;
    
    public void setContexteAffichage(Component contexte) {
	this.contexteAffichage = contexte;
    }
    
    public void affiche(String titre, String erreur) {
	JOptionPane.showMessageDialog(contexteAffichage, erreur, titre, 
		JOptionPane.ERROR_MESSAGE);
    }
    
    private static final GestionnaireErreurs INSTANCE = new GestionnaireErreurs();
    
    public static GestionnaireErreurs getInstance() {
	return INSTANCE;
    }

}
