/*
 * Offers two tabs over three lemmatisers. The first tab looks up the lemmas of a typed Greek form
 * in every lemmatiser and shows statistics or lemma-less forms for the one chosen in the combo.
 * The second tab feeds files into the lemma lists or exports the lexical base. The arrays
 * lemmatiseurs and noms are parallel and also fill the combo, so an index means the same
 * lemmatiser in all three. Lookups run on the event thread. Enrichment asks for its file or files
 * first, then runs the import or export on a worker thread and reports through the status label.
 */
package fr.callalin.liris.drim.grt.ihm;

import fr.callalin.liris.drim.grt.ihm.exceptions.InteractionRefuseeException;
import fr.callalin.liris.drim.grt.modele.ProcedeLemmatisation;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.BibleWorks;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.Perseus;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.SourcesChretiennes;
import fr.callalin.liris.drim.grt.modele.listes.Lemmatiseurs;
import fr.callalin.liris.drim.grt.proc.parsers.ExportFichier;
import fr.callalin.liris.drim.grt.proc.parsers.ImportFichier;
import fr.callalin.liris.drim.grt.proc.parsers.Textes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Fenêtre d'utilisation des lemmatiseurs et d'enrichissement de leurs listes.
 *
 */
public class FenetreLemmatiseur extends JFrame {

    /**
     * Les lemmatiseurs, dans l'ordre des libellés de cbLemmatiseur.
     */
    private final ProcedeLemmatisation[] lemmatiseurs = {BibleWorks.getInstance(), SourcesChretiennes.getInstance(), Perseus.getInstance()};
    /**
     * Display names, index-aligned with lemmatiseurs; they label the combo and prefix each line of
     * a lookup result.
     */
    private final String[] noms = {"BibleWorks", "Sources Chrétiennes", "Perseus"};

    /**
     * Crée une nouvelle interface d'utilisation et d'amélioration du
     * lemmatiseur.
     */
    public FenetreLemmatiseur() {
        initComponents();
    }

    /**
     * Builds the "Utiliser" tab (form row, lemmatiser row, results pane) and the "Améliorer" tab
     * of five buttons, with the status label below both tabs.
     */
    private void initComponents() {

        tpPrincipal = new JTabbedPane();
        pUtiliser = new JPanel();
        pHaut = new JPanel();
        pForme = new JPanel();
        lForme = new JLabel();
        tForme = new JTextField();
        bChercher = new JButton();
        pListes = new JPanel();
        cbLemmatiseur = new JComboBox<>();
        bStats = new JButton();
        bSansLemme = new JButton();
        jScrollPane1 = new JScrollPane();
        tResultats = new JEditorPane();
        pAmeliorer = new JPanel();
        bPerseus = new JButton();
        bBibleWorks = new JButton();
        bSourcesChretiennes = new JButton();
        bNomsPropres = new JButton();
        bLexis = new JButton();
        pStatut = new JPanel();
        lStatut = new JLabel();

        // Closing this window ends the whole application.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Greek Reuse Toolkit - Lemmatiseur");

        pUtiliser.setLayout(new BorderLayout());
        // Two rows: the form to look up, then the lemmatiser selection with its two list buttons.
        pHaut.setLayout(new GridLayout(2, 1));

        lForme.setText("Forme grecque : ");
        pForme.add(lForme);

        tForme.setColumns(30);
        // Pressing Enter in the form field runs the same lookup as the Lemmatiser button.
        tForme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bChercherActionPerformed(evt);
            }
        });
        pForme.add(tForme);

        bChercher.setText("Lemmatiser");
        bChercher.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bChercherActionPerformed(evt);
            }
        });
        pForme.add(bChercher);

        pHaut.add(pForme);

        cbLemmatiseur.setModel(new DefaultComboBoxModel<>(noms));
        pListes.add(cbLemmatiseur);

        bStats.setText("Statistiques");
        bStats.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The combo index picks the lemmatiser directly, which relies on noms and
                // lemmatiseurs sharing the same order.
                tResultats.setText(lemmatiseurs[cbLemmatiseur.getSelectedIndex()].getStats());
            }
        });
        pListes.add(bStats);

        bSansLemme.setText("Formes sans lemme");
        bSansLemme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Prints the count, then one form per line; with no forms the pane shows only "0
                // formes sans lemme".
                String[] formes = lemmatiseurs[cbLemmatiseur.getSelectedIndex()].listeTermesSansLemme();
                tResultats.setText(formes.length + " formes sans lemme\n" + String.join("\n", formes));
            }
        });
        pListes.add(bSansLemme);

        pHaut.add(pListes);

        pUtiliser.add(pHaut, BorderLayout.NORTH);

        tResultats.setEditable(false);
        tResultats.setFont(new Font("Courier New", Font.PLAIN, 12)); // NOI18N
        jScrollPane1.setViewportView(tResultats);
        jScrollPane1.setPreferredSize(new Dimension(600, 300));

        pUtiliser.add(jScrollPane1, BorderLayout.CENTER);

        tpPrincipal.addTab("Utiliser", pUtiliser);

        // Each button below passes its index to ameliore: 0 Perseus list, 1 BibleWorks text with
        // its morphology, 2 Sources Chrétiennes text, 3 proper names, 4 lexical base export.
        pAmeliorer.setLayout(new BoxLayout(pAmeliorer, BoxLayout.PAGE_AXIS));

        bPerseus.setText("Ajouter une liste de lemmes Perseus en Beta Code...");
        bPerseus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ameliore(0);
            }
        });
        pAmeliorer.add(bPerseus);

        bBibleWorks.setText("Ajouter les lemmes d'un texte BibleWorks et de sa morphologie...");
        bBibleWorks.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ameliore(1);
            }
        });
        pAmeliorer.add(bBibleWorks);

        bSourcesChretiennes.setText("Ajouter les lemmes d'un texte lemmatisé des Sources Chrétiennes...");
        bSourcesChretiennes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ameliore(2);
            }
        });
        pAmeliorer.add(bSourcesChretiennes);

        bNomsPropres.setText("Ajouter les noms propres d'une morphologie BibleWorks...");
        bNomsPropres.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ameliore(3);
            }
        });
        pAmeliorer.add(bNomsPropres);

        bLexis.setText("Exporter la base lexicale (lexis_data.sql) à partir d'une Bible BibleWorks...");
        bLexis.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ameliore(4);
            }
        });
        pAmeliorer.add(bLexis);

        tpPrincipal.addTab("Améliorer", pAmeliorer);

        getContentPane().add(tpPrincipal, BorderLayout.CENTER);

        pStatut.add(lStatut);

        // The status bar sits outside the tabs, so enrichment progress stays visible from both
        // tabs.
        getContentPane().add(pStatut, BorderLayout.SOUTH);

        pack();
    }

    /**
     * Asks every lemmatiser, in noms order, for the lemmas of the cleaned form, then adds the main
     * lemma from Lemmatiseurs. For example, a form known only to Perseus gives two "aucun lemme"
     * lines, one line listing its lemmas, then the main lemma line.
     */
    private void bChercherActionPerformed(ActionEvent evt) {
        // The form is written as the importers write the lists: precomposed letters, no
        // punctuation.
        String forme = Textes.nettoieTerme(Textes.nettoieEncodageLettres(tForme.getText()));
        // One line per lemmatiser, with the empty case written out instead of an empty bracket
        // list.
        StringBuilder resultat = new StringBuilder();
        for (int i = 0; i < lemmatiseurs.length; i++) {
            String[] lemmes = lemmatiseurs[i].getFormesLemmatisees(forme);
            resultat.append(noms[i]).append(" : ").append(lemmes.length == 0 ? "aucun lemme" : Arrays.toString(lemmes)).append("\n");
        }
        resultat.append("Lemme principal : ").append(Lemmatiseurs.getFormeLemmatisee(forme)).append("\n");
        tResultats.setText(resultat.toString());
    }

    /**
     * Asks for the input file or files on the calling thread, so a cancel throws before any work
     * starts. Operation 1 needs two files, and cancelling the second dialog abandons the first as
     * well.
     */
    private void ameliore(final int operation) {
        try {
            final String[] txt = {"txt"};
            final String[] descr = {"Fichier texte (.txt)"};
            final File fichier;
            // Stays null except for operation 1, the only one that reads a morphology file.
            File morpho = null;
            switch (operation) {
                case 0:
                    fichier = Demandes.demandeFichier("Veuillez choisir la liste Perseus (forme<TAB>lemme en Beta Code)", txt, descr);
                    break;
                case 1:
                    fichier = Demandes.demandeFichier("Veuillez choisir le texte BibleWorks", txt, descr);
                    morpho = Demandes.demandeFichier("Veuillez choisir la morphologie BibleWorks de ce texte", txt, descr);
                    break;
                case 2:
                    fichier = Demandes.demandeFichier("Veuillez choisir le texte lemmatisé des Sources Chrétiennes", txt, descr);
                    break;
                case 3:
                    fichier = Demandes.demandeFichier("Veuillez choisir la morphologie BibleWorks", txt, descr);
                    break;
                default:
                    fichier = Demandes.demandeFichier("Veuillez choisir la Bible BibleWorks", txt, descr);
            }
            // A final copy is needed because the anonymous thread can only capture final or
            // effectively final locals, and morpho is reassigned.
            final File fMorpho = morpho;
            // The import or export runs off the event thread so the window stays responsive; only
            // the status label reports its progress.
            new Thread() {
                @Override
                public void run() {
                    lStatut.setText("Traitement en cours");
                    try {
                        // Uses the same indices as the dialog switch above; the default branch
                        // covers 4, the lexical base export.
                        switch (operation) {
                            case 0:
                                ImportFichier.importLemmesPerseusEnBetaCode(fichier);
                                break;
                            case 1:
                                ImportFichier.augmenteListeLemmesBibleWorks(fichier, fMorpho);
                                break;
                            case 2:
                                ImportFichier.augmenteListeLemmesTXT(fichier);
                                break;
                            case 3:
                                ImportFichier.augmenteListeNomsPropresBibleWorks(fichier);
                                break;
                            default:
                                ExportFichier.exportBaseLemmes(fichier);
                        }
                        // Only operation 4 names an output file, lexis_data.sql resolved against
                        // the working directory; the others only report that the lists were
                        // enriched.
                        lStatut.setText(operation == 4 ? "Base exportée dans " + new File("lexis_data.sql").getAbsolutePath() : "Listes enrichies");
                    } catch (Exception ex) {
                        // The exception class and message replace the progress text, so a failed
                        // import is visible.
                        lStatut.setText("Erreur : " + ex.getClass() + " - " + ex.getMessage());
                    }
                }
            }.start();
        } catch (InteractionRefuseeException ex) {
        }
    }

    private JButton bBibleWorks;
    private JButton bChercher;
    private JButton bLexis;
    private JButton bNomsPropres;
    private JButton bPerseus;
    private JButton bSansLemme;
    private JButton bSourcesChretiennes;
    private JButton bStats;
    private JComboBox<String> cbLemmatiseur;
    private JScrollPane jScrollPane1;
    private JLabel lForme;
    private JLabel lStatut;
    private JPanel pAmeliorer;
    private JPanel pForme;
    private JPanel pHaut;
    private JPanel pListes;
    private JPanel pStatut;
    private JPanel pUtiliser;
    private JEditorPane tResultats;
    private JTextField tForme;
    private JTabbedPane tpPrincipal;
}
