/*
 * Collects the three inputs of an experiment run (a cited text, a citing text and a set of
 * reference citations) and then runs Experiences on them, writing its report into the editor pane.
 * Texts are chosen and loaded through FenetreEvaluation's static helpers on worker threads.
 * Loading either text clears both reference arrays. The references button needs both texts, and
 * the launch button needs the references. The required order is therefore: load the texts, then
 * the references, then launch.
 */
package fr.callalin.liris.drim.grt.ihm;

import fr.callalin.liris.drim.grt.ihm.exceptions.InteractionRefuseeException;
import fr.callalin.liris.drim.grt.modele.Citation;
import fr.callalin.liris.drim.grt.proc.parsers.PassageType;
import fr.callalin.liris.drim.grt.proc.recherche.Experiences;
import fr.callalin.liris.drim.grt.proc.similarite.AnalyseurSpectral;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Interface de développement : lance la série d'expériences de recherche de
 * citations sur un texte cité, un texte citant et un référentiel.
 *
 */
public class FenetreDeveloppement extends JFrame {

    /**
     * Texte cité (source) choisi par l'utilisateur.
     */
    private PassageType source;
    /**
     * Texte citant choisi par l'utilisateur.
     */
    private PassageType citeur;
    /**
     * Référentiel, avec puis sans les allusions.
     */
    private Citation[] temoin, temoinSA;

    /**
     * Crée une nouvelle interface de développement.
     */
    public FenetreDeveloppement() {
        initComponents();
    }

    /**
     * Builds five rows in pParams (cited text, citing text, reference choice, output prefix with
     * the launch button, status) above the report pane.
     */
    private void initComponents() {

        pParams = new JPanel();
        pSource = new JPanel();
        tSource = new JTextField();
        bChoixSource = new JButton();
        pCiteur = new JPanel();
        tCiteur = new JTextField();
        bChoixCiteur = new JButton();
        pTemoin = new JPanel();
        cbRefs = new JComboBox<>();
        bChoixRefsTemoin = new JButton();
        pSortie = new JPanel();
        tPrefixe = new JTextField();
        bLancer = new JButton();
        pStatut = new JPanel();
        lStatut = new JLabel();
        jScrollPane1 = new JScrollPane();
        tRapport = new JEditorPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Greek Reuse Toolkit - Interface de développement");

        // One grid row for each parameter panel added below, in order.
        pParams.setLayout(new GridLayout(5, 1));
        pParams.setBorder(BorderFactory.createEtchedBorder());

        pSource.add(new JLabel("Texte cité : "));
        tSource.setEditable(false);
        tSource.setColumns(50);
        pSource.add(tSource);
        bChoixSource.setText("...");
        bChoixSource.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                choisitTexte(false);
            }
        });
        pSource.add(bChoixSource);
        pParams.add(pSource);

        pCiteur.add(new JLabel("Texte citant : "));
        tCiteur.setEditable(false);
        tCiteur.setColumns(50);
        pCiteur.add(tCiteur);
        bChoixCiteur.setText("...");
        bChoixCiteur.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                choisitTexte(true);
            }
        });
        pCiteur.add(bChoixCiteur);
        pParams.add(pCiteur);

        pTemoin.add(new JLabel("Références témoin : "));
        // The same labels and files as in FenetreEvaluation.
        cbRefs.setModel(new DefaultComboBoxModel<>(new String[]{"Quis Dives cite la Bible", "Philon cite le Pentateuque"}));
        pTemoin.add(cbRefs);
        // Loads the reference set selected in cbRefs for the two texts currently loaded.
        bChoixRefsTemoin.setText("OK");
        bChoixRefsTemoin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bChoixRefsTemoinActionPerformed(evt);
            }
        });
        pTemoin.add(bChoixRefsTemoin);
        pParams.add(pTemoin);

        pSortie.add(new JLabel("Préfixe des fichiers de résultats : "));
        // This default prefix is passed to Experiences to name the result files.
        tPrefixe.setText("Experience");
        tPrefixe.setColumns(30);
        pSortie.add(tPrefixe);
        bLancer.setText("Lancer les expériences");
        bLancer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bLancerActionPerformed(evt);
            }
        });
        pSortie.add(bLancer);
        pParams.add(pSortie);

        pStatut.add(lStatut);
        pParams.add(pStatut);

        getContentPane().add(pParams, BorderLayout.NORTH);

        // The report pane is read-only; Experiences writes into it during a run.
        tRapport.setEditable(false);
        tRapport.setFont(new Font("Courier New", Font.PLAIN, 11)); // NOI18N
        jScrollPane1.setViewportView(tRapport);
        jScrollPane1.setPreferredSize(new Dimension(800, 300));
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        pack();
    }

    /**
     * Charge le texte citant ou cité comme FenetreEvaluation le fait.
     */
    private void choisitTexte(final boolean estCiteur) {
        // A cancelled file dialog ends here with nothing changed. Otherwise the file is loaded on
        // a worker thread while the launch button is disabled.
        try {
            final File fichier = estCiteur ? FenetreEvaluation.demandeTexteCitant() : FenetreEvaluation.demandeTexteCite();
            new Thread() {
                @Override
                public void run() {
                    bLancer.setEnabled(false);
                    lStatut.setText("Chargement en cours");
                    try {
                        // estCiteur chooses which text field and which path box receive the loaded
                        // text.
                        if (estCiteur) {
                            citeur = FenetreEvaluation.chargeTexteCitant(fichier);
                            tCiteur.setText(fichier.getAbsolutePath());
                        } else {
                            source = FenetreEvaluation.chargeTexteCite(fichier);
                            tSource.setText(fichier.getAbsolutePath());
                        }
                        // Les références témoin chargées portaient sur l'ancien texte
                        temoin = temoinSA = null;
                        // Reached only if loading did not throw; on failure the previous text and
                        // its references are kept.
                        lStatut.setText("Fichier chargé");
                    } catch (Exception ex) {
                        lStatut.setText("Erreur : " + ex.getClass() + " - " + ex.getMessage());
                    }
                    bLancer.setEnabled(true);
                }
            }.start();
        } catch (InteractionRefuseeException ex) {
        }
    }

    /**
     * Refuses to load references until both texts are set, because chargeTemoin takes source and
     * citeur as arguments.
     */
    private void bChoixRefsTemoinActionPerformed(ActionEvent evt) {
        if (source == null || citeur == null) {
            lStatut.setText("Veuillez d'abord choisir le texte cité et le texte citant.");
            return;
        }
        // Index 0 selects the Quis Dives references; any other index selects the Philon
        // references.
        final boolean quisDives = cbRefs.getSelectedIndex() == 0;
        new Thread() {
            @Override
            public void run() {
                bLancer.setEnabled(false);
                lStatut.setText("Chargement en cours");
                try {
                    // The reference files are named without a directory, so they are looked up in
                    // the working directory.
                    File fRefs = new File(quisDives ? "CitationsQuisDives.txt" : "CitationsPhilon.txt");
                    // The same file is read twice: true fills temoin with the allusions, and false
                    // fills temoinSA without them. The third argument is 1 for Quis Dives and 2
                    // for Philon.
                    temoin = FenetreEvaluation.chargeTemoin(fRefs, true, quisDives ? 1 : 2, source, citeur);
                    temoinSA = FenetreEvaluation.chargeTemoin(fRefs, false, quisDives ? 1 : 2, source, citeur);
                    // For example, 40 citations of which 32 are not allusions would read
                    // "Références chargées : 40 citations, dont 32 hors allusions".
                    lStatut.setText("Références chargées : " + temoin.length + " citations, dont " + temoinSA.length + " hors allusions");
                } catch (Exception ex) {
                    lStatut.setText("Erreur : " + ex.getClass() + " - " + ex.getMessage());
                }
                bLancer.setEnabled(true);
            }
        }.start();
    }

    /**
     * Only temoin is checked. It stays null until references load, and it is reset whenever a text
     * is reloaded. A set temoin therefore means both texts were set when it was loaded.
     */
    private void bLancerActionPerformed(ActionEvent evt) {
        if (temoin == null) {
            lStatut.setText("Veuillez d'abord charger les références témoin.");
            return;
        }
        // The button is disabled before the thread starts, so a double click cannot launch two
        // runs.
        bLancer.setEnabled(false);
        tRapport.setText("");
        new Thread() {
            @Override
            public void run() {
                try {
                    // Experiences receives the report pane and status label to write into, the
                    // prefix as typed at launch, both texts, both reference sets and a new
                    // AnalyseurSpectral for this run.
                    new Experiences(tRapport, lStatut, tPrefixe.getText(), source, citeur, temoin, temoinSA, new AnalyseurSpectral()).run();
                } catch (Exception ex) {
                    lStatut.setText("Erreur : " + ex.getClass() + " - " + ex.getMessage());
                }
                // Re-enabled after the run ends or after a caught exception, so another run can be
                // launched.
                bLancer.setEnabled(true);
            }
        }.start();
    }

    private JButton bChoixCiteur;
    private JButton bChoixRefsTemoin;
    private JButton bChoixSource;
    private JButton bLancer;
    private JComboBox<String> cbRefs;
    private JScrollPane jScrollPane1;
    private JLabel lStatut;
    private JPanel pCiteur;
    private JPanel pParams;
    private JPanel pSortie;
    private JPanel pSource;
    private JPanel pStatut;
    private JPanel pTemoin;
    private JEditorPane tRapport;
    private JTextField tCiteur;
    private JTextField tPrefixe;
    private JTextField tSource;
}
