/*
 * Builds a citation search between a citing text and a cited text from the form's settings, runs
 * it on a worker thread, and prints each citation with the references and text of both passages.
 * The two texts are loaded through FenetreEvaluation's helpers into citant and cite. The launch
 * handler then creates a RechercheNLexes, configures it from the check boxes, radio groups and
 * number fields, and calls chercheCitations. While that call runs, a Swing timer reads the shared
 * fields recherche and debut every 200 ms to show elapsed time, status and progress.
 */
package fr.callalin.liris.drim.grt.ihm;

import fr.callalin.liris.drim.grt.ihm.exceptions.InteractionRefuseeException;
import fr.callalin.liris.drim.grt.modele.Citation;
import fr.callalin.liris.drim.grt.modele.OrdreStrict;
import fr.callalin.liris.drim.grt.proc.Texte;
import fr.callalin.liris.drim.grt.proc.parsers.PassageType;
import fr.callalin.liris.drim.grt.proc.parsers.Temps;
import fr.callalin.liris.drim.grt.proc.recherche.Recherche;
import fr.callalin.liris.drim.grt.proc.recherche.RechercheNLexes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Fenêtre de recherche des citations d'un texte dans un autre.
 *
 */
public class FenetreRecherche extends JFrame {

    /**
     * Texte citant choisi par l'utilisateur.
     */
    private PassageType citant;
    /**
     * Texte cité choisi par l'utilisateur.
     */
    private PassageType cite;
    /**
     * The search of the current launch, replaced on each run and read by timerRecherche while
     * chercheCitations runs.
     */
    private RechercheNLexes recherche;
    /**
     * Start time in milliseconds of the current search, used both for the live timer and for the
     * final duration.
     */
    private long debut;

    /**
     * Les granularités proposées, noms des ordres de OrdreStrict.
     */
    private static final String[] GRANULARITES = {OrdreStrict.MOTS, OrdreStrict.LIGNES, OrdreStrict.VERSETS, OrdreStrict.PARAGRAPHES, OrdreStrict.CHAPITRES};

    /**
     * Crée une nouvelle interface de recherche de citations.
     */
    public FenetreRecherche() {
        initComponents();
    }

    /**
     * Places the components, in argument order, in one panel with the default flow layout, so each
     * row of the form is built in one call.
     */
    private static JPanel ligne(Component... composants) {
        JPanel p = new JPanel();
        for (Component c : composants) {
            p.add(c);
        }
        return p;
    }

    /**
     * Number fields are right-aligned and start with their default value, for example champ("60",
     * 3) for the relative threshold.
     */
    private static JTextField champ(String valeur, int colonnes) {
        JTextField t = new JTextField(valeur, colonnes);
        t.setHorizontalAlignment(JTextField.TRAILING);
        return t;
    }

    /**
     * Builds four stacked sections (texts, tolerance, text processing, finishing), then the launch
     * button and status line, with the results pane below. Defaults: 3 identical terms, strict
     * bounds, thresholds of 3 terms or 60 %, merge distance 5, maximum 100 words, lemmatised
     * terms, MOTS for the citing text and VERSETS for the cited text.
     */
    private void initComponents() {

        tTexteCitant = new JTextField(50);
        tTexteCite = new JTextField(50);
        bChoixTexteCitant = new JButton("...");
        bChoixTexteCite = new JButton("...");
        lStatutCitant = new JLabel();
        lStatutCite = new JLabel();
        tTailleInitiale = champ("3", 3);
        rbStricte = new JRadioButton("Conservant des passages strictement identiques", true);
        rbAbsolue = new JRadioButton("Acceptant jusqu'à");
        rbRelative = new JRadioButton("Acceptant jusqu'à");
        tSeuilAbsolu = champ("3", 3);
        tSeuilRelatif = champ("60", 3);
        cbSansMotsVides = new JCheckBox("Supprimer les mots vides avant l'analyse (recommandé)", true);
        cbImportanceOrdre = new JCheckBox("L'ordre des mots est important dans le texte", true);
        rbBrut = new JRadioButton("le texte brut");
        rbNorm = new JRadioButton("le texte normalisé");
        rbLemm = new JRadioButton("le texte lemmatisé", true);
        cbFiltrerNonCitations = new JCheckBox("Abandonner les citations qui n'ont en commun que des termes courants dans la langue ou le corpus (recommandé)", true);
        tSeuilFusion = champ("5", 3);
        tTailleMax = champ("100", 4);
        cbGranulariteCitant = new JComboBox<>(new DefaultComboBoxModel<>(GRANULARITES));
        cbGranulariteCite = new JComboBox<>(new DefaultComboBoxModel<>(GRANULARITES));
        // The citing combo keeps its first entry, MOTS, while the cited combo starts at verse
        // granularity.
        cbGranulariteCite.setSelectedItem(OrdreStrict.VERSETS);
        cbIdentiques = new JCheckBox("Le texte citant et le texte cité sont un seul et même texte");
        bLancer = new JButton("Lancer la recherche");
        lStatut = new JLabel();
        tResultats = new JEditorPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Greek Reuse Toolkit - Recherche de citations");

        JPanel pParams = new JPanel();
        pParams.setLayout(new BoxLayout(pParams, BoxLayout.PAGE_AXIS));

        tTexteCitant.setEditable(false);
        bChoixTexteCitant.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                choisitTexte(true);
            }
        });
        tTexteCite.setEditable(false);
        bChoixTexteCite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                choisitTexte(false);
            }
        });
        JPanel pTextes = new JPanel(new GridLayout(5, 1));
        pTextes.setBorder(BorderFactory.createEtchedBorder());
        pTextes.add(ligne(new JLabel("Texte citant : "), tTexteCitant, bChoixTexteCitant));
        pTextes.add(ligne(lStatutCitant));
        pTextes.add(ligne(new JLabel("Texte cité : "), tTexteCite, bChoixTexteCite));
        pTextes.add(ligne(lStatutCite));
        pTextes.add(ligne(cbIdentiques));
        pParams.add(pTextes);

        // The group makes the three tolerance modes mutually exclusive; strict is selected by
        // default.
        ButtonGroup groupeTolerance = new ButtonGroup();
        groupeTolerance.add(rbStricte);
        groupeTolerance.add(rbAbsolue);
        groupeTolerance.add(rbRelative);
        JPanel pTolerance = new JPanel(new GridLayout(5, 1));
        pTolerance.setBorder(BorderFactory.createTitledBorder("Tolérance"));
        pTolerance.add(ligne(new JLabel("Ne pas considérer les passages similaires ayant moins de"), tTailleInitiale, new JLabel("termes identiques")));
        pTolerance.add(ligne(new JLabel("Chercher les bornes des citations en : ")));
        pTolerance.add(ligne(rbStricte));
        pTolerance.add(ligne(rbAbsolue, tSeuilAbsolu, new JLabel("termes différents entre citant et cité")));
        pTolerance.add(ligne(rbRelative, tSeuilRelatif, new JLabel("% de termes différents entre citant et cité")));
        pParams.add(pTolerance);

        // The same grouping for raw, normalised or lemmatised terms, with lemmatised selected by
        // default.
        ButtonGroup groupeTraitementLangue = new ButtonGroup();
        groupeTraitementLangue.add(rbBrut);
        groupeTraitementLangue.add(rbNorm);
        groupeTraitementLangue.add(rbLemm);
        JPanel pTraitement = new JPanel(new GridLayout(4, 1));
        pTraitement.setBorder(BorderFactory.createTitledBorder("Traitement du texte"));
        pTraitement.add(ligne(cbSansMotsVides));
        pTraitement.add(ligne(cbImportanceOrdre));
        pTraitement.add(ligne(new JLabel("Utiliser"), rbBrut, rbNorm, rbLemm));
        pTraitement.add(ligne(new JLabel("Granularité du texte citant :"), cbGranulariteCitant, new JLabel("du texte cité :"), cbGranulariteCite));
        pParams.add(pTraitement);

        JPanel pFinition = new JPanel(new GridLayout(3, 1));
        pFinition.setBorder(BorderFactory.createTitledBorder("Finitions"));
        pFinition.add(ligne(cbFiltrerNonCitations));
        pFinition.add(ligne(new JLabel("Fusionner les citations successives quand les passages cités et citants sont jusqu'à"), tSeuilFusion, new JLabel("mots de distance")));
        pFinition.add(ligne(new JLabel("Abandonner les citations longues de plus de "), tTailleMax, new JLabel("mots")));
        pParams.add(pFinition);

        bLancer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bLancerActionPerformed(evt);
            }
        });
        // The launch button and the status label each get their own row at the bottom of the form.
        pParams.add(ligne(bLancer));
        pParams.add(ligne(lStatut));

        getContentPane().add(pParams, BorderLayout.NORTH);

        tResultats.setEditable(false);
        tResultats.setFont(new Font("Courier New", Font.PLAIN, 11)); // NOI18N
        JScrollPane jScrollPane1 = new JScrollPane(tResultats);
        jScrollPane1.setPreferredSize(new Dimension(800, 250));
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        pack();
    }

    /**
     * Charge le texte citant ou cité comme FenetreEvaluation le fait.
     */
    private void choisitTexte(final boolean estCitant) {
        // A cancelled dialog ends here with nothing changed. Otherwise the file is loaded on a
        // worker thread while the launch button is disabled.
        try {
            final File fichier = estCitant ? FenetreEvaluation.demandeTexteCitant() : FenetreEvaluation.demandeTexteCite();
            // Each text has its own status label, so loading one does not overwrite the other's
            // message.
            final JLabel statut = estCitant ? lStatutCitant : lStatutCite;
            new Thread() {
                @Override
                public void run() {
                    bLancer.setEnabled(false);
                    statut.setText("Chargement en cours");
                    try {
                        if (estCitant) {
                            citant = FenetreEvaluation.chargeTexteCitant(fichier);
                            tTexteCitant.setText(fichier.getAbsolutePath());
                        } else {
                            cite = FenetreEvaluation.chargeTexteCite(fichier);
                            tTexteCite.setText(fichier.getAbsolutePath());
                        }
                        statut.setText("Fichier chargé");
                    } catch (Exception ex) {
                        statut.setText("Erreur : " + ex.getClass() + " - " + ex.getMessage());
                    }
                    bLancer.setEnabled(true);
                }
            }.start();
        } catch (InteractionRefuseeException ex) {
        }
    }

    /**
     * Requires both texts. Any exception while configuring or searching is caught in the worker,
     * such as a number field holding non-numeric text. Its class and message are shown in the
     * status line, and the button is re-enabled.
     */
    private void bLancerActionPerformed(ActionEvent evt) {
        if (citant == null || cite == null) {
            lStatut.setText("Veuillez d'abord choisir le texte citant et le texte cité.");
            return;
        }
        bLancer.setEnabled(false);
        tResultats.setText("");
        new Thread() {
            @Override
            public void run() {
                try {
                    // The settings are read as FenetreEvaluation reads them when an experiment is
                    // added.
                    recherche = new RechercheNLexes(cite, citant, OrdreStrict.getInstance((String) cbGranulariteCite.getSelectedItem()), OrdreStrict.getInstance((String) cbGranulariteCitant.getSelectedItem()));
                    // Tells the search whether the citing text and the cited text are the same
                    // text.
                    recherche.setSourceEtCiteurIdentiques(cbIdentiques.isSelected());
                    recherche.setImportanceOrdreMots(cbImportanceOrdre.isSelected() ? Recherche.L_ORDRE_DES_MOTS_COMPTE : Recherche.L_ORDRE_DES_MOTS_NE_COMPTE_PAS);
                    recherche.setFiltrageMotsVides(cbSansMotsVides.isSelected() ? Recherche.TEXTE_SANS_MOTS_VIDES : Recherche.TEXTE_AVEC_MOTS_VIDES);
                    recherche.setFiltrageExpressionsVides(cbFiltrerNonCitations.isSelected() ? Recherche.FILTRAGE_SANS_LEMMES_NI_EXPRESSIONS_VIDES : Recherche.FILTRAGE_AVEC_LEMMES_ET_EXPRESSIONS_VIDES);
                    recherche.setTraitementTermes(rbBrut.isSelected() ? Recherche.TERMES_BRUTS : rbNorm.isSelected() ? Recherche.TERMES_NORMALISES : Recherche.TERMES_LEMMATISES);
                    // The mode and the threshold come from the same radio choice. Strict passes
                    // 0.0, absolute passes the term count as typed, and relative turns the
                    // percentage into a fraction, so 60 becomes 0.6.
                    recherche.setToleranceCorrespondance(rbStricte.isSelected() ? Recherche.CORRESPONDANCE_STRICTE : rbAbsolue.isSelected() ? Recherche.CORRESPONDANCE_SEUILLEE_EN_VALEUR : Recherche.CORRESPONDANCE_SEUILLEE_EN_POURCENTAGE, rbStricte.isSelected() ? 0.0 : rbAbsolue.isSelected() ? Integer.parseInt(tSeuilAbsolu.getText()) : Integer.parseInt(tSeuilRelatif.getText()) / 100.0);
                    recherche.setSeuilFusion(Integer.parseInt(tSeuilFusion.getText()));
                    recherche.setNbMotsMaxParCitation(Integer.parseInt(tTailleMax.getText()));
                    // The first tolerance field gives the window size, the minimum number of
                    // identical terms.
                    recherche.setTailleFenetre(Integer.parseInt(tTailleInitiale.getText()));
                    // debut is set just before the timer starts, so its first tick already
                    // measures from this point.
                    debut = System.currentTimeMillis();
                    timerRecherche.start();
                    // This call blocks the worker thread until the search ends; the timer keeps
                    // updating the status on the event thread meanwhile.
                    Citation[] resultat = recherche.chercheCitations();
                    timerRecherche.stop();
                    // The header gives the search settings as text, then the number of citations
                    // and the time taken.
                    StringBuilder texte = new StringBuilder(recherche.toString()).append("\n")
                            .append(resultat.length).append(" citations trouvées en ").append(Temps.getTexte(System.currentTimeMillis() - debut)).append(".\n\n");
                    for (Citation c : resultat) {
                        // For each citation: the cited passage's references and text, then the
                        // citing passage's, with a blank line between citations.
                        texte.append("Cité : ").append(c.getCite().getNumerosCompletsSousPassages()).append("\n\t").append(new Texte(c.getCite()).getTexte()).append("\n")
                             .append("Citant : ").append(c.getCiteur().getNumerosCompletsSousPassages()).append("\n\t").append(new Texte(c.getCiteur()).getTexte()).append("\n\n");
                    }
                    tResultats.setText(texte.toString());
                    lStatut.setText("Recherche terminée.");
                } catch (Exception ex) {
                    // The timer is stopped first so its next tick does not overwrite the error
                    // message.
                    timerRecherche.stop();
                    lStatut.setText(ex.getClass() + " - " + ex.getMessage());
                }
                bLancer.setEnabled(true);
            }
        }.start();
    }

    /**
     * Created with the object, before initComponents runs, and started only around
     * chercheCitations. Each tick shows the elapsed time, the search status and the progress cut
     * to two decimals: 0.123456 × 10000 = 1234.56 → 1234 / 100 = 12.34 %.
     */
    private final Timer timerRecherche = new Timer(200, new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            lStatut.setText("[" + Temps.getTexte(System.currentTimeMillis() - debut) + "] " + recherche.getStatut() + " (" + ((int) (recherche.getAvancement() * 10000)) / 100d + "%).");
        }
    });

    private JButton bChoixTexteCitant;
    private JButton bChoixTexteCite;
    private JButton bLancer;
    private JCheckBox cbFiltrerNonCitations;
    private JComboBox<String> cbGranulariteCitant;
    private JComboBox<String> cbGranulariteCite;
    private JCheckBox cbIdentiques;
    private JCheckBox cbImportanceOrdre;
    private JCheckBox cbSansMotsVides;
    private JLabel lStatut;
    private JLabel lStatutCitant;
    private JLabel lStatutCite;
    private JRadioButton rbAbsolue;
    private JRadioButton rbBrut;
    private JRadioButton rbLemm;
    private JRadioButton rbNorm;
    private JRadioButton rbRelative;
    private JRadioButton rbStricte;
    private JEditorPane tResultats;
    private JTextField tSeuilAbsolu;
    private JTextField tSeuilFusion;
    private JTextField tSeuilRelatif;
    private JTextField tTailleInitiale;
    private JTextField tTailleMax;
    private JTextField tTexteCitant;
    private JTextField tTexteCite;
}
