/*
 * Starts the application by building the start-up window and making it visible.
 */
package fr.callalin.liris.drim.grt;

import fr.callalin.liris.drim.grt.ihm.FenetreDemarrageBasique;

/**
 * Le lanceur du logiciel !
 * 
 */
public class Starter {

    public static void main(String[] args) {
        new FenetreDemarrageBasique().setVisible(true);
    }

}
