/*
 * Builds a start-up window where the user picks one of five work areas. Each button's listener
 * forwards to a private handler that first calls valideIds and, when it returns true, opens the
 * matching window and hides this one. valideIds always puts Bases in its no-base mode and returns
 * true, so every choice opens its window whatever flags are passed. The constructor calls
 * initComponents, which creates and lays out all components once.
 */
package fr.callalin.liris.drim.grt.ihm;

import fr.callalin.liris.drim.grt.proc.base.Bases;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Fenêtre de lancement qui demande à l'utilisateur de dire dans quel module il
 * souhaite travailler.
 * 
 */
public class FenetreDemarrageBasique extends JFrame {

    public FenetreDemarrageBasique() {
	initComponents();
    }

    private void initComponents() {

	jPanel1 = new JPanel();
	jLabel1 = new JLabel();
	jPanel2 = new JPanel();
	jPanel3 = new JPanel();
	bRecherche = new JButton();
	bLemma = new JButton();
	bCodec = new JButton();
	bEvaluation = new JButton();
	bDev = new JButton();

	// Closing this frame ends the whole application, not just this window.
	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	setTitle("Greek Reuse Toolkit");

	// A one-row, one-column grid, so the greeting label fills the whole NORTH band.
	jPanel1.setLayout(new GridLayout(1, 1, 10, 10));

	// The HTML markup lets the label show several paragraphs and italic text.
	jLabel1.setText("<html><p>Bonjour. Vous avez décidé de travailler avec Greek Quotation Toolkit, une boîte à outils pour le traitement du grec <i>Koinè</i> développée dans le cadre du projet ANR Biblindex.</p><p>Nous utiliserons, si besoin est, les informations lexicales données par des fichiers dans le répertoire du logiciel.</p><p>Dans quel domaine souhaitez-vous travailler aujourd'hui ?</p></html>");
	jLabel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	jPanel1.add(jLabel1);

	getContentPane().add(jPanel1, BorderLayout.NORTH);

	jPanel2.setLayout(new BorderLayout());

	// The buttons stack vertically, one per module, in the order they are added below.
	jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.PAGE_AXIS));

	// The HTML list item gives each button a bulleted label, and LEADING alignment keeps that text
	// on the reading-start side.
	bRecherche
		.setText("<html><ul><li>Je souhaite chercher des citations d'un texte dans un autre.</li></ul></html>");
	bRecherche.setHorizontalAlignment(SwingConstants.LEADING);
	// The anonymous listener only forwards to a private handler, which keeps the handling logic
	// out of the layout code.
	bRecherche.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent evt) {
		bRechercheActionPerformed(evt);
	    }
	});
	jPanel3.add(bRecherche);

	bLemma.setText("<html><ul><li>Je souhaite travailler avec le lemmatiseur, ou l'améliorer.</li></ul></html>");
	bLemma.setHorizontalAlignment(SwingConstants.LEADING);
	bLemma.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent evt) {
		bLemmaActionPerformed(evt);
	    }
	});
	jPanel3.add(bLemma);

	bCodec.setText("<html><ul><li>Je souhaite visionner un texte, ou exporter un texte dans un nouveau format.</li></ul></html>");
	bCodec.setHorizontalAlignment(SwingConstants.LEADING);
	bCodec.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent evt) {
		bCodecActionPerformed(evt);
	    }
	});
	jPanel3.add(bCodec);

	bEvaluation.setText("<html><ul><li>Je souhaite évaluer différentes méthodes de recherche de citations.</li></ul></html>");
	bEvaluation.setHorizontalAlignment(SwingConstants.LEADING);
	bEvaluation.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent evt) {
		bEvaluationActionPerformed(evt);
	    }
	});
	jPanel3.add(bEvaluation);

	bDev.setText("<html><ul><li>Je souhaite travailler directement sur l'interface de développement (si si, je sais ce que je fais).</li></ul></html>");
	bDev.setHorizontalAlignment(SwingConstants.LEADING);
	bDev.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent evt) {
		bDevActionPerformed(evt);
	    }
	});
	jPanel3.add(bDev);

	jPanel2.add(jPanel3, BorderLayout.CENTER);

	getContentPane().add(jPanel2, BorderLayout.CENTER);

	// pack sizes the frame to its components' preferred sizes, so it must run after every
	// component has been added or the window would fit only part of the layout.
	pack();
    }

    /**
     * Codec passes (false, false), the lemmatiser (true, false), and search, development and
     * evaluation (true, true); since valideIds does not read its parameters, these flags do not
     * change the outcome.
     */
    private void bCodecActionPerformed(ActionEvent evt) {
	if (valideIds(false, false)) {
	    new FenetreCodec().setVisible(true);
	    // The start-up frame is only hidden, not disposed, so it stays in memory while the chosen
	    // window is open.
	    this.setVisible(false);
	}
    }

    private void bLemmaActionPerformed(ActionEvent evt) {
	if (valideIds(true, false)) {
	    new FenetreLemmatiseur().setVisible(true);
	    this.setVisible(false);
	}
    }

    private void bRechercheActionPerformed(ActionEvent evt) {
	if (valideIds(true, true)) {
	    new FenetreRecherche().setVisible(true);
	    this.setVisible(false);
	}
    }

    private void bDevActionPerformed(ActionEvent evt) {
	if (valideIds(true, true)) {
	    new FenetreDeveloppement().setVisible(true);
	    this.setVisible(false);
	}
    }

    private void bEvaluationActionPerformed(ActionEvent evt) {
	if (valideIds(true, true)) {
	    new FenetreEvaluation().setVisible(true);
	    this.setVisible(false);
	}
    }

    /**
     * Travaille sans base : les identifiants sont toujours considérés comme
     * valides, quels que soient les paramètres.
     */
    private boolean valideIds(boolean baseLexis, boolean baseBiblindex) {
	// This runs before the module window is created, so whatever state it sets in Bases is in
	// place when that window is built.
	Bases.setSansBase();
	
	// The check in each handler can therefore never stop a window from opening.
	return true;
    }
    
    private JButton bCodec;
    private JButton bDev;
    private JButton bEvaluation;
    private JButton bLemma;
    private JButton bRecherche;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;

}
