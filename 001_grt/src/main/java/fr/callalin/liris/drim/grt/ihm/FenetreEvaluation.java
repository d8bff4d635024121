/*
 * Swing window that walks the user through a staged setup: choose the citing text, then the cited
 * text, then a reference set of known citations, then search parameters. Each stage's panel
 * appears only after the previous load succeeds. Every parameter set becomes a RechercheNLexes
 * appended to a shared copy-on-write list shown in the Expériences tab. Launching runs the list in
 * order on a background thread and appends each search log plus raw and refined precision and
 * recall against the reference citations to the results pane. Two Swing timers poll memory use and
 * the progress of the current search, and static helpers ask for and load files without touching
 * window state.
 */
package fr.callalin.liris.drim.grt.ihm;

import fr.callalin.liris.drim.grt.ihm.exceptions.InteractionRefuseeException;
import fr.callalin.liris.drim.grt.modele.Citation;
import fr.callalin.liris.drim.grt.modele.OrdreStrict;
import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.proc.ComparateurCitations;
import fr.callalin.liris.drim.grt.proc.ReferencesDeCitation;
import fr.callalin.liris.drim.grt.proc.exceptions.DOMCreationFailureException;
import fr.callalin.liris.drim.grt.proc.parsers.ImportFichier;
import fr.callalin.liris.drim.grt.proc.parsers.PassageType;
import fr.callalin.liris.drim.grt.proc.parsers.Temps;
import fr.callalin.liris.drim.grt.proc.recherche.Recherche;
import fr.callalin.liris.drim.grt.proc.recherche.RechercheNLexes;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Fenêtre de sélection des sources, des outils d'évaluation, et des réglages du
 * programme.
 *
 */
public class FenetreEvaluation extends JFrame {

    /**
     * Texte citant choisi par l'utilisateur.
     */
    private PassageType citant;
    /**
     * Texte cité choisi par l'utilisateur.
     */
    private PassageType cite;
    /**
     * Référentiel de citations chargé par l'utilisateur.
     */
    private Citation[] temoin;
    /**
     * Ordre strict associé au texte citant.
     */
    private OrdreStrict granulariteCitant;
    /**
     * Ordre strict associé au texte cité.
     */
    private OrdreStrict granulariteCite;
    /**
     * Ensemble des recherches spécifiées par l'utilisateur.
     */
    private final CopyOnWriteArrayList<RechercheNLexes> recherches;

    /**
     * Crée une nouvelle interface de définition et de lancement d'expériences
     * de recherche de citations.
     */
    public FenetreEvaluation() {
        // initComponents must run first because it creates every component the next lines use.
        // Hiding the cited, reference and parameter panels leaves only the citing-text chooser
        // visible, which is what forces the stage order.
        initComponents();
        pCite.setVisible(false);
        pTemoin.setVisible(false);
        pParametres.setVisible(false);
        // recherches is final, so it is assigned here, in the constructor body.
        recherches = new CopyOnWriteArrayList<>();
        // Field initializers run before this body whatever their place in the class, so memoire
        // already exists. It is started once and never stopped, so it refreshes the memory label
        // every 250 ms for the life of the window.
        memoire.start();
        // Packing again after hiding three panels shrinks the window to the one panel still shown.
        pack();
    }

    /**
     * Builds the whole component tree: every component is created first, then configured and
     * nested into three tabs, Recherche, Expériences and Résultats. The fields it assigns are
     * declared near the end of the class.
     */
    private void initComponents() {

        // Each button group keeps its radio buttons mutually exclusive: one for the tolerance mode
        // (strict, absolute, relative), one for the text form (raw, normalised, lemmatised).
        groupeTraitementLangue = new ButtonGroup();
        groupeTolerance = new ButtonGroup();
        tpPrincipal = new JTabbedPane();
        pParams = new JPanel();
        pCitant = new JPanel();
        jPanel5 = new JPanel();
        lTexteCitant = new JLabel();
        tTexteCitant = new JTextField();
        bChoixTexteCitant = new JButton();
        jPanel6 = new JPanel();
        lStatutCitant = new JLabel();
        pCite = new JPanel();
        jPanel7 = new JPanel();
        lTexteCite = new JLabel();
        tTexteCite = new JTextField();
        bChoixTexteCite = new JButton();
        jPanel8 = new JPanel();
        lStatutCite = new JLabel();
        pTemoin = new JPanel();
        jPanel16 = new JPanel();
        lRefsTemoin = new JLabel();
        cbRefs = new JComboBox<>();
        bChoixRefsTemoin = new JButton();
        jPanel17 = new JPanel();
        lStatutRefs = new JLabel();
        pParametres = new JPanel();
        pTitre = new JPanel();
        jLabel10 = new JLabel();
        pTolerance = new JPanel();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        tTailleInitiale = new JFormattedTextField();
        jLabel5 = new JLabel();
        jPanel11 = new JPanel();
        jLabel11 = new JLabel();
        jPanel2 = new JPanel();
        rbStricte = new JRadioButton();
        jPanel3 = new JPanel();
        rbAbsolue = new JRadioButton();
        tSeuilAbsolu = new JFormattedTextField();
        jLabel3 = new JLabel();
        jPanel4 = new JPanel();
        rbRelative = new JRadioButton();
        tSeuilRelatif = new JFormattedTextField();
        jLabel4 = new JLabel();
        pTraitement = new JPanel();
        pSansMotsVides = new JPanel();
        cbSansMotsVides = new JCheckBox();
        pImportanceOrdre = new JPanel();
        cbImportanceOrdre = new JCheckBox();
        pTraitementLangue = new JPanel();
        jLabel1 = new JLabel();
        rbBrut = new JRadioButton();
        rbNorm = new JRadioButton();
        rbLemm = new JRadioButton();
        pFinition = new JPanel();
        pFiltrerNonCitations = new JPanel();
        cbFiltrerNonCitations = new JCheckBox();
        pFusion = new JPanel();
        jLabel6 = new JLabel();
        tSeuilFusion = new JFormattedTextField();
        jLabel7 = new JLabel();
        pTailleMax = new JPanel();
        jLabel8 = new JLabel();
        tTailleMax = new JFormattedTextField();
        jLabel9 = new JLabel();
        pAjout = new JPanel();
        jPanel9 = new JPanel();
        bAjout = new JButton();
        jPanel10 = new JPanel();
        lStatutAjout = new JLabel();
        pExperiences = new JPanel();
        jScrollPane2 = new JScrollPane();
        listeExperiences = new JList<>();
        pResultats = new JPanel();
        jPanel18 = new JPanel();
        jPanel14 = new JPanel();
        lStatutMem = new JLabel();
        jPanel12 = new JPanel();
        bLancer = new JButton();
        jPanel13 = new JPanel();
        lStatutXP = new JLabel();
        jScrollPane1 = new JScrollPane();
        tResultats = new JEditorPane();

        // Closing the window ends the JVM, which also ends any load or search thread still
        // running.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Greek Reuse Toolkit - Recherche de citations");

        // The four stage panels stack vertically, and a hidden panel takes no room in the layout.
        pParams.setLayout(new BoxLayout(pParams, BoxLayout.PAGE_AXIS));

        pCitant.setBorder(BorderFactory.createEtchedBorder());
        // Every stage panel is a two-row grid: the chooser row on top, a status label below.
        pCitant.setLayout(new GridLayout(2, 1));

        lTexteCitant.setText("Texte citant : ");
        jPanel5.add(lTexteCitant);

        // The path field is read-only and is only filled after a successful load, so it always
        // shows the file behind the current citant.
        tTexteCitant.setEditable(false);
        tTexteCitant.setColumns(50);
        jPanel5.add(tTexteCitant);

        bChoixTexteCitant.setText("...");
        // Each listener only forwards to a private handler method, and the other buttons follow
        // the same pattern.
        bChoixTexteCitant.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bChoixTexteCitantActionPerformed(evt);
            }
        });
        jPanel5.add(bChoixTexteCitant);

        pCitant.add(jPanel5);

        jPanel6.add(lStatutCitant);

        pCitant.add(jPanel6);

        pParams.add(pCitant);

        pCite.setBorder(BorderFactory.createEtchedBorder());
        pCite.setLayout(new GridLayout(2, 1));

        lTexteCite.setText("Texte cité : ");
        jPanel7.add(lTexteCite);

        tTexteCite.setEditable(false);
        tTexteCite.setColumns(50);
        jPanel7.add(tTexteCite);

        bChoixTexteCite.setText("...");
        bChoixTexteCite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bChoixTexteCiteActionPerformed(evt);
            }
        });
        jPanel7.add(bChoixTexteCite);

        pCite.add(jPanel7);

        jPanel8.add(lStatutCite);

        pCite.add(jPanel8);

        pParams.add(pCite);

        pTemoin.setBorder(BorderFactory.createEtchedBorder());
        pTemoin.setLayout(new GridLayout(2, 1));

        lRefsTemoin.setText("Références témoin : ");
        jPanel16.add(lRefsTemoin);

        // Only two entries exist. bChoixRefsTemoinActionPerformed compares the selection to the
        // first string literally, so renaming it here without changing it there sends every choice
        // to the second branch.
        cbRefs.setModel(new DefaultComboBoxModel<>(new String[]{"Quis Dives cite la Bible", "Philon cite le Pentateuque"}));
        jPanel16.add(cbRefs);

        bChoixRefsTemoin.setText("OK");
        bChoixRefsTemoin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bChoixRefsTemoinActionPerformed(evt);
            }
        });
        jPanel16.add(bChoixRefsTemoin);

        pTemoin.add(jPanel16);

        jPanel17.add(lStatutRefs);

        pTemoin.add(jPanel17);

        pParams.add(pTemoin);

        pParametres.setBorder(BorderFactory.createEtchedBorder());
        pParametres.setLayout(new BoxLayout(pParametres, BoxLayout.PAGE_AXIS));

        jLabel10.setText("Veuillez maintenant définir des paramètres de recherche de citations pour une expérience :");
        pTitre.add(jLabel10);

        pParametres.add(pTitre);

        pTolerance.setBorder(BorderFactory.createTitledBorder("Tolérance"));
        // Five rows: the minimum-size row, a caption row, then one row for each tolerance mode.
        pTolerance.setLayout(new GridLayout(5, 1));

        jLabel2.setText("Ne pas considérer les passages similaires ayant moins de");
        jPanel1.add(jLabel2);

        // This field gets no number formatter. Its text goes straight to Integer.parseInt when an
        // experiment is added: the default 3 becomes setTailleFenetre(3).
        tTailleInitiale.setColumns(3);
        tTailleInitiale.setHorizontalAlignment(SwingConstants.TRAILING);
        tTailleInitiale.setText("3");
        jPanel1.add(tTailleInitiale);

        jLabel5.setText("termes identiques");
        jPanel1.add(jLabel5);

        pTolerance.add(jPanel1);

        jLabel11.setText("Chercher les bornes des citations en : ");
        jPanel11.add(jLabel11);

        pTolerance.add(jPanel11);

        groupeTolerance.add(rbStricte);
        // Strict is selected by default, so unless the user picks another mode the tolerance
        // threshold passed on is 0.0.
        rbStricte.setSelected(true);
        rbStricte.setText("Conservant des passages strictement identiques");
        rbStricte.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbStricteActionPerformed(evt);
            }
        });
        jPanel2.add(rbStricte);

        pTolerance.add(jPanel2);

        groupeTolerance.add(rbAbsolue);
        rbAbsolue.setText("Acceptant jusqu'à");
        jPanel3.add(rbAbsolue);

        tSeuilAbsolu.setColumns(3);
        // The integer formatter governs editing only. The handler reads the raw text, not the
        // field's value.
        tSeuilAbsolu.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getIntegerInstance())));
        tSeuilAbsolu.setHorizontalAlignment(SwingConstants.TRAILING);
        tSeuilAbsolu.setText("3");
        jPanel3.add(tSeuilAbsolu);

        jLabel3.setText("termes différents entre citant et cité");
        jPanel3.add(jLabel3);

        pTolerance.add(jPanel3);

        groupeTolerance.add(rbRelative);
        rbRelative.setText("Acceptant jusqu'à");
        jPanel4.add(rbRelative);

        tSeuilRelatif.setColumns(3);
        tSeuilRelatif.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getIntegerInstance())));
        tSeuilRelatif.setHorizontalAlignment(SwingConstants.TRAILING);
        // Default relative threshold, read as a whole percentage.
        tSeuilRelatif.setText("60");
        jPanel4.add(tSeuilRelatif);

        jLabel4.setText("% de termes différents entre citant et cité");
        jPanel4.add(jLabel4);

        pTolerance.add(jPanel4);

        pParametres.add(pTolerance);

        pTraitement.setBorder(BorderFactory.createTitledBorder("Traitement du texte"));
        pTraitement.setLayout(new GridLayout(3, 1));

        // By default stop words are removed, word order counts and common-term matches are
        // filtered. Lemmatised text is the default form, selected further down.
        cbSansMotsVides.setSelected(true);
        cbSansMotsVides.setText("Supprimer les mots vides avant l'analyse (recommandé)");
        pSansMotsVides.add(cbSansMotsVides);

        pTraitement.add(pSansMotsVides);

        cbImportanceOrdre.setSelected(true);
        cbImportanceOrdre.setText("L'ordre des mots est important dans le texte");
        pImportanceOrdre.add(cbImportanceOrdre);

        pTraitement.add(pImportanceOrdre);

        jLabel1.setText("Utiliser");
        pTraitementLangue.add(jLabel1);

        groupeTraitementLangue.add(rbBrut);
        rbBrut.setText("le texte brut");
        pTraitementLangue.add(rbBrut);

        groupeTraitementLangue.add(rbNorm);
        rbNorm.setText("le texte normalisé");
        pTraitementLangue.add(rbNorm);

        groupeTraitementLangue.add(rbLemm);
        // With one radio button selected from the start, the group always has a selection, which
        // the nested test in bAjoutActionPerformed relies on to fall through to lemmatised text.
        rbLemm.setSelected(true);
        rbLemm.setText("le texte lemmatisé");
        pTraitementLangue.add(rbLemm);

        pTraitement.add(pTraitementLangue);

        pParametres.add(pTraitement);

        pFinition.setBorder(BorderFactory.createTitledBorder("Finitions"));
        pFinition.setLayout(new GridLayout(3, 1));

        cbFiltrerNonCitations.setSelected(true);
        cbFiltrerNonCitations.setText("Abandonner les citations qui n'ont en commun que des termes courants dans la langue ou le corpus (recommandé)");
        pFiltrerNonCitations.add(cbFiltrerNonCitations);

        pFinition.add(pFiltrerNonCitations);

        jLabel6.setText("Fusionner les citations successives quand les passages cités et citants sont jusqu'à");
        pFusion.add(jLabel6);

        tSeuilFusion.setColumns(3);
        tSeuilFusion.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getIntegerInstance())));
        tSeuilFusion.setHorizontalAlignment(SwingConstants.TRAILING);
        // Default merge distance of 5 words, later passed to setSeuilFusion.
        tSeuilFusion.setText("5");
        pFusion.add(tSeuilFusion);

        jLabel7.setText("mots de distance");
        pFusion.add(jLabel7);

        pFinition.add(pFusion);

        jLabel8.setText("Abandonner les citations longues de plus de ");
        pTailleMax.add(jLabel8);

        tTailleMax.setColumns(4);
        tTailleMax.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getIntegerInstance())));
        tTailleMax.setHorizontalAlignment(SwingConstants.TRAILING);
        // Default cap of 100 words per citation, later passed to setNbMotsMaxParCitation.
        tTailleMax.setText("100");
        pTailleMax.add(tTailleMax);

        jLabel9.setText("mots");
        pTailleMax.add(jLabel9);

        pFinition.add(pTailleMax);

        pParametres.add(pFinition);

        // Two rows: the add button, then the lStatutAjout status label.
        pAjout.setLayout(new GridLayout(2, 1));

        bAjout.setText("Ajouter aux expériences");
        bAjout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bAjoutActionPerformed(evt);
            }
        });
        jPanel9.add(bAjout);

        pAjout.add(jPanel9);

        jPanel10.add(lStatutAjout);

        pAjout.add(jPanel10);

        pParametres.add(pAjout);

        pParams.add(pParametres);

        // The Recherche tab holds the four staged panels built above.
        tpPrincipal.addTab("Recherche", pParams);

        pExperiences.setLayout(new BorderLayout());

        // The list shows the array set in bAjoutActionPerformed. The default JList renderer
        // displays each RechercheNLexes through its toString.
        jScrollPane2.setViewportView(listeExperiences);

        pExperiences.add(jScrollPane2, BorderLayout.CENTER);

        tpPrincipal.addTab("Expériences", pExperiences);

        pResultats.setLayout(new BorderLayout());

        // Three rows: the memory label fed by the memoire timer, the launch button, and the
        // progress label fed by timerRecherche.
        jPanel18.setLayout(new GridLayout(3, 1));

        jPanel14.add(lStatutMem);

        jPanel18.add(jPanel14);

        bLancer.setText("Lancer les expériences");
        bLancer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bLancerActionPerformed(evt);
            }
        });
        jPanel12.add(bLancer);

        jPanel18.add(jPanel12);

        jPanel13.add(lStatutXP);

        jPanel18.add(jPanel13);

        pResultats.add(jPanel18, BorderLayout.NORTH);

        tResultats.setEditable(false);
        // A fixed-width font keeps the columns of the search logs and score lines aligned.
        tResultats.setFont(new Font("Courier New", Font.PLAIN, 11)); // NOI18N
        jScrollPane1.setViewportView(tResultats);

        pResultats.add(jScrollPane1, BorderLayout.CENTER);

        tpPrincipal.addTab("Résultats", pResultats);

        // The tabbed pane is the only child of the content pane, placed at PAGE_START.
        getContentPane().add(tpPrincipal, BorderLayout.PAGE_START);

        pack();
    }

    /**
     * Demande le texte citant, puis le texte cité, parmi les formats que
     * chargeTexteCitant et chargeTexteCite lisent.
     */
    static File demandeTexteCitant() throws InteractionRefuseeException {
        // The extension and description arrays are paired by index. A refusal comes back as
        // InteractionRefuseeException, which the handlers catch and ignore, so nothing is loaded
        // and no thread starts.
        return Demandes.demandeFichier("Veillez choisir le texte citant", new String[]{"xml", "rtf", "txt"}, new String[]{"Fichier biblique ou patristique xml (.xml)", "Fichier patristique RTF (.rtf)", "Fichier d'export biblique Bibleworks (.txt)"});
    }

    /**
     * Offers only xml and txt, matching the two branches of chargeTexteCite. RTF is accepted for
     * the citing text only.
     */
    static File demandeTexteCite() throws InteractionRefuseeException {
        return Demandes.demandeFichier("Veillez choisir le texte cité", new String[]{"xml", "txt"}, new String[]{"Fichier biblique ou patristique xml (.xml)", "Fichier d'export biblique Bibleworks (.txt)"});
    }

    /**
     * Charge le texte citant comme cette fenêtre le fait : RTF patristique,
     * export BibleWorks ou XML.
     */
    static PassageType chargeTexteCitant(File fCitant) throws IOException, BadLocationException, DOMCreationFailureException {
        // The format comes from the file-name suffix, checked with endsWith and case-sensitively:
        // "notes.rtf" goes to the RTF importer, while "NOTES.RTF" matches neither test and is read
        // as XML.
        if (fCitant.getName().endsWith("rtf")) {
            return new PassageType(ImportFichier.importPatristiqueRTF(fCitant), 1);
        } else if (fCitant.getName().endsWith("txt")) {
            // Text imports always get 0 as the second PassageType argument.
            return new PassageType(ImportFichier.importBibleTexteOuMorphoTXT(fCitant), 0);
        } else {
            // For XML the second argument is chosen from the system of the passage's smallest
            // sub-coordinate, compared with equals against OrdreStrict instances: 0 for
            // livre(Bible), livre(LXX) or livre(NTG), 2 for livre(Philon), 1 for any other system.
            Passage p = ImportFichier.importUnicodeXML(fCitant);
            if (p.getSousCoordonneeMinimale().getSysteme().equals(OrdreStrict.getInstance("livre(Bible)"))
                    || p.getSousCoordonneeMinimale().getSysteme().equals(OrdreStrict.getInstance("livre(LXX)"))
                    || p.getSousCoordonneeMinimale().getSysteme().equals(OrdreStrict.getInstance("livre(NTG)"))) {
                return new PassageType(p, 0);
            } else if (p.getSousCoordonneeMinimale().getSysteme().equals(OrdreStrict.getInstance("livre(Philon)"))) {
                return new PassageType(p, 2);
            } else {
                return new PassageType(p, 1);
            }
        }
    }

    /**
     * Charge le texte cité comme cette fenêtre le fait : export BibleWorks ou
     * XML.
     */
    static PassageType chargeTexteCite(File fCite) throws IOException, DOMCreationFailureException {
        // Both branches pass 0, so the cited text's format changes only which importer runs.
        if (fCite.getName().endsWith("txt")) {
            return new PassageType(ImportFichier.importBibleTexteOuMorphoTXT(fCite), 0);
        } else {
            return new PassageType(ImportFichier.importUnicodeXML(fCite), 0);
        }
    }

    /**
     * The file dialog runs on the event thread and loading runs on a new thread. If the user
     * refuses, the empty catch leaves citant and the panels as they were.
     */
    private void bChoixTexteCitantActionPerformed(ActionEvent evt) {
        try {
            final File fCitant = demandeTexteCitant();
            new Thread() {
                @Override
                public void run() {
                    // The buttons are disabled during the load so that no second load or
                    // experiment can start against a half-replaced citant. The re-enabling lines
                    // follow the try/catch, so they run after success or a caught failure alike.
                    bAjout.setEnabled(false);
                    bChoixTexteCitant.setEnabled(false);
                    bChoixTexteCite.setEnabled(false);
                    bChoixRefsTemoin.setEnabled(false);
                    lStatutCitant.setText("Chargement en cours");
                    try {
                        // citant is replaced only when loading succeeds. On a caught failure the
                        // previous text, path and panel visibility stay unchanged.
                        citant = chargeTexteCitant(fCitant);
                        tTexteCitant.setText(fCitant.getAbsolutePath());
                        lStatutCitant.setText("Fichier chargé");
                        // Success reveals the cited-text stage, and pack grows the window to fit
                        // it.
                        pCite.setVisible(true);
                        pack();
                    } catch (IOException | BadLocationException | DOMCreationFailureException ex) {
                        // The status label shows the exception class and message, and the window
                        // stays at the current stage.
                        lStatutCitant.setText("Erreur : " + ex.getClass() + " - " + ex.getMessage());
                    }
                    bAjout.setEnabled(true);
                    bChoixTexteCitant.setEnabled(true);
                    bChoixTexteCite.setEnabled(true);
                    bChoixRefsTemoin.setEnabled(true);
                }
            }.start();
        } catch (InteractionRefuseeException ex) {
        }
    }

    /**
     * Mirrors the citing-text handler, but it loads with chargeTexteCite and, on success, reveals
     * the reference-set panel.
     */
    private void bChoixTexteCiteActionPerformed(ActionEvent evt) {
        try {
            final File fCite = demandeTexteCite();
            new Thread() {
                @Override
                public void run() {
                    bAjout.setEnabled(false);
                    bChoixTexteCitant.setEnabled(false);
                    bChoixTexteCite.setEnabled(false);
                    bChoixRefsTemoin.setEnabled(false);
                    lStatutCite.setText("Chargement en cours");
                    try {
                        // cite is replaced only on success, so a failed reload keeps the earlier
                        // cited text.
                        cite = chargeTexteCite(fCite);
                        tTexteCite.setText(fCite.getAbsolutePath());
                        lStatutCite.setText("Fichier chargé");
                        // The reference stage appears only once both texts are loaded, because
                        // this panel is reachable only after pCite was shown.
                        pTemoin.setVisible(true);
                        pack();
                    } catch (IOException | DOMCreationFailureException ex) {
                        lStatutCite.setText("Erreur : " + ex.getClass() + " - " + ex.getMessage());
                    }
                    bAjout.setEnabled(true);
                    bChoixTexteCitant.setEnabled(true);
                    bChoixTexteCite.setEnabled(true);
                    bChoixRefsTemoin.setEnabled(true);
                }
            }.start();
        } catch (InteractionRefuseeException ex) {
        }
    }

    /**
     * Builds an experiment from whatever texts and granularities are current. The parameter panel
     * is shown only after a reference set loads, so cite, citant and both granularities are set by
     * then. Options are read and the list is updated on a new thread.
     */
    private void bAjoutActionPerformed(ActionEvent evt) {
        // Clearing the results pane here means output from earlier runs is gone once a new
        // experiment is added.
        tResultats.setText("");
        bAjout.setEnabled(false);
        bChoixTexteCitant.setEnabled(false);
        bChoixTexteCite.setEnabled(false);
        // The constructor takes the cited text and granularity first, then the citing ones.
        final RechercheNLexes recherche = new RechercheNLexes(cite, citant, granulariteCite, granulariteCitant);
        new Thread() {
            @Override
            public void run() {
                // Each check box maps to exactly one of two Recherche constants.
                recherche.setImportanceOrdreMots(cbImportanceOrdre.isSelected() ? Recherche.L_ORDRE_DES_MOTS_COMPTE : Recherche.L_ORDRE_DES_MOTS_NE_COMPTE_PAS);
                recherche.setFiltrageMotsVides(cbSansMotsVides.isSelected() ? Recherche.TEXTE_SANS_MOTS_VIDES : Recherche.TEXTE_AVEC_MOTS_VIDES);
                recherche.setFiltrageExpressionsVides(cbFiltrerNonCitations.isSelected() ? Recherche.FILTRAGE_SANS_LEMMES_NI_EXPRESSIONS_VIDES : Recherche.FILTRAGE_AVEC_LEMMES_ET_EXPRESSIONS_VIDES);
                // Raw is tested first, then normalised; any other selection means lemmatised.
                recherche.setTraitementTermes(rbBrut.isSelected() ? Recherche.TERMES_BRUTS : rbNorm.isSelected() ? Recherche.TERMES_NORMALISES : Recherche.TERMES_LEMMATISES);
                // The mode is strict 0, absolute 1, relative 2. For strict the threshold is 0.0.
                // Otherwise it is the integer typed in the field; the relative threshold, typed as
                // a whole percent such as 60, is passed as the fraction 0.6.
                recherche.setToleranceCorrespondance(rbStricte.isSelected() ? Recherche.CORRESPONDANCE_STRICTE : rbAbsolue.isSelected() ? Recherche.CORRESPONDANCE_SEUILLEE_EN_VALEUR : Recherche.CORRESPONDANCE_SEUILLEE_EN_POURCENTAGE, rbStricte.isSelected() ? 0.0 : rbAbsolue.isSelected() ? Integer.parseInt(tSeuilAbsolu.getText()) : Integer.parseInt(tSeuilRelatif.getText()) / 100.0);
                // A field holding anything but an integer makes parseInt throw here. Nothing on
                // this thread catches it, so the thread ends and the experiment is never added to
                // the list.
                recherche.setSeuilFusion(Integer.parseInt(tSeuilFusion.getText()));
                recherche.setNbMotsMaxParCitation(Integer.parseInt(tTailleMax.getText()));
                // With the default "3", the search window size is 3 terms.
                recherche.setTailleFenetre(Integer.parseInt(tTailleInitiale.getText()));
                // Experiments are appended, so they run in the order they were added.
                recherches.add(recherche);
                // The list gets a fresh presized array holding every experiment added so far, not
                // just the new one.
                RechercheNLexes[] rec = new RechercheNLexes[recherches.size()];
                recherches.toArray(rec);
                listeExperiences.setListData(rec);
            }
        }.start();
        // These buttons are re-enabled as soon as the thread is started, without waiting for the
        // settings to be read.
        bAjout.setEnabled(true);
        bChoixTexteCitant.setEnabled(true);
        bChoixTexteCite.setEnabled(true);
    }

    private void rbStricteActionPerformed(ActionEvent evt) {
    }

    /**
     * Charge un référentiel de citations et le plaque sur les textes cité et
     * citant.
     */
    static Citation[] chargeTemoin(File fRefs, boolean avecAllusions, int citeur, PassageType cite, PassageType citant) throws IOException {
        // Every reference read from the tab-separated file is then resolved against the loaded
        // texts. The citeur value selects the citing side and is passed through unchanged.
        ReferencesDeCitation[] refs = ImportFichier.importCitationsTSV(fRefs, avecAllusions, 0, citeur);
        ArrayList<Citation> cits = new ArrayList<>();
        // Produces one Citation per reference, in file order, pairing the cited passage with the
        // citing one.
        for (int i = 0; i < refs.length; i++) {
            ReferencesDeCitation ref = refs[i];
            // Each reference is turned into actual passages from both loaded texts.
            Passage txtCite = cite.getPassage().rassemblePassage(ref.getCite());
            Passage txtCiteur = citant.getPassage().rassemblePassage(ref.getCiteur());
            cits.add(new Citation(txtCite, txtCiteur));
        }
        // The array is presized so toArray fills it in place. With zero references,
        // the result is an empty array and recall divides by a count of 0.
        Citation[] resultat = new Citation[cits.size()];
        cits.toArray(resultat);
        return resultat;
    }

    /**
     * The combo selection fixes the reference file, the citeur value and both granularities. The
     * granularities are set on the event thread before loading starts and stay set even if the
     * load then fails.
     */
    private void bChoixRefsTemoinActionPerformed(ActionEvent evt) {
        final File fRefs;
        final int citeur;
        // First entry: the citing side is cut by mot and the cited side by verset. Any other entry
        // uses verset on both sides.
        if (cbRefs.getSelectedItem().equals("Quis Dives cite la Bible")) {
            // A relative File path, so the reference file is looked up in the JVM's working
            // directory.
            fRefs = new File("CitationsQuisDives.txt");
            citeur = 1;
            granulariteCitant = OrdreStrict.getInstance("mot");
            granulariteCite = OrdreStrict.getInstance("verset");
        } else {
            fRefs = new File("CitationsPhilon.txt");
            citeur = 2;
            granulariteCitant = OrdreStrict.getInstance("verset");
            granulariteCite = OrdreStrict.getInstance("verset");
        }
        new Thread() {
            @Override
            public void run() {
                bAjout.setEnabled(false);
                bChoixTexteCitant.setEnabled(false);
                bChoixTexteCite.setEnabled(false);
                bChoixRefsTemoin.setEnabled(false);
                lStatutRefs.setText("Chargement en cours");
                try {
                    // The reveal order ensures cite and citant exist when this runs.
                    temoin = chargeTemoin(fRefs, true, citeur, cite, citant);
                    // temoin is replaced only on success, so a failed load keeps any earlier
                    // reference set.
                    lStatutRefs.setText("Fichier chargé");
                    // Success reveals the parameter panel, the last stage.
                    pParametres.setVisible(true);
                    pack();
                } catch (IOException ex) {
                    lStatutRefs.setText("Erreur : " + ex.getClass() + " - " + ex.getMessage());
                }
                bAjout.setEnabled(true);
                bChoixTexteCitant.setEnabled(true);
                bChoixTexteCite.setEnabled(true);
                bChoixRefsTemoin.setEnabled(true);
            }
        }.start();
    }

    /**
     * Disabling the button keeps a second run from starting. Iterating over a CopyOnWriteArrayList
     * walks a snapshot taken when the loop starts, so experiments added during a run are not
     * included.
     */
    private void bLancerActionPerformed(ActionEvent evt) {
        bLancer.setEnabled(false);
        new Thread() {
            @Override
            public void run() {
                for (RechercheNLexes recherche : recherches) {
                    // debut and rechercheCourante are fields because timerRecherche reads them
                    // every 200 ms, so both must be set before the timer starts.
                    debut = System.currentTimeMillis();
                    rechercheCourante = recherche;
                    timerRecherche.start();
                    try {
                        // Each experiment's block in the results pane opens with its toString,
                        // followed by its log and scores.
                        tResultats.setText(tResultats.getText() + recherche.toString() + "\n");
                        // chercheCitations blocks this thread until the search ends, while the
                        // timer keeps updating the progress label on the event thread.
                        Citation[] resultat = recherche.chercheCitations();
                        // The timer is stopped before the analysis steps so it no longer
                        // overwrites their progress messages.
                        timerRecherche.stop();
                        // Elapsed milliseconds since debut, turned into text by Temps.getTexte.
                        long tps = System.currentTimeMillis() - debut;
                        tResultats.setText(tResultats.getText() + recherche.getLogExecution() + "\n" + "La recherche a pris " + Temps.getTexte(tps) + " et a trouvé " + resultat.length + " références.\n");

                        System.gc();

                        lStatutXP.setText("Analyse des résultats en cours (1/8)");
                        // The product is truncated to an int and then divided as integers, which
                        // gives a whole, truncated percentage: a precision of 0.87654 gives 87654
                        // / 1000 = 87.
                        int preIA = (int) (100000 * ComparateurCitations.getPrecision(resultat, temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_BRUTES)) / 1000;
                        lStatutXP.setText("Analyse des résultats en cours (2/8)");
                        // The count of correct answers is printed over resultat.length, the number
                        // of citations found.
                        int nbPreIA = ComparateurCitations.getBonnesReponses(resultat, temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_BRUTES);
                        tResultats.setText(tResultats.getText() + "Précision brute :  " + preIA + "% (" + nbPreIA + "/" + resultat.length + ")" + "\n");
                        lStatutXP.setText("Analyse des résultats en cours (3/8)");
                        // Recall uses the same truncation, and its count is printed over
                        // temoin.length, the number of reference citations.
                        int rapIA = (int) (100000 * ComparateurCitations.getRappel(resultat, temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_BRUTES)) / 1000;
                        lStatutXP.setText("Analyse des résultats en cours (4/8)");
                        int nbRapIA = ComparateurCitations.getBienTrouvees(resultat, temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_BRUTES);
                        tResultats.setText(tResultats.getText() + "Rappel brut :  " + rapIA + "% (" + nbRapIA + "/" + temoin.length + ")" + "\n");
                        lStatutXP.setText("Analyse des résultats en cours (5/8)");
                        // The same four measures are computed again with METRIQUES_EPUREES in
                        // place of METRIQUES_BRUTES. Both passes treat overlapping citations as
                        // identical.
                        preIA = (int) (100000 * ComparateurCitations.getPrecision(resultat, temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_EPUREES)) / 1000;
                        lStatutXP.setText("Analyse des résultats en cours (6/8)");
                        nbPreIA = ComparateurCitations.getBonnesReponses(resultat, temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_EPUREES);
                        tResultats.setText(tResultats.getText() + "Précision raffinée :  " + preIA + "% (" + nbPreIA + "/" + resultat.length + ")" + "\n");
                        lStatutXP.setText("Analyse des résultats en cours (7/8)");
                        rapIA = (int) (100000 * ComparateurCitations.getRappel(resultat, temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_EPUREES)) / 1000;
                        lStatutXP.setText("Analyse des résultats en cours (8/8)");
                        nbRapIA = ComparateurCitations.getBienTrouvees(resultat, temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_EPUREES);
                        tResultats.setText(tResultats.getText() + "Rappel raffiné :  " + rapIA + "% (" + nbRapIA + "/" + temoin.length + ")" + "\n\n");
                        lStatutXP.setText("Recherche terminée.");
                    } catch (Exception ex) {
                        timerRecherche.stop();
                        lStatutXP.setText(ex.getClass() + " - " + ex.getMessage());
                        break;
                    }
                }
                // The button comes back whether the loop finished or broke on an error.
                bLancer.setEnabled(true);
            }
        }.start();
    }

    private JButton bAjout;
    private JButton bChoixRefsTemoin;
    private JButton bChoixTexteCitant;
    private JButton bChoixTexteCite;
    private JButton bLancer;
    private JCheckBox cbFiltrerNonCitations;
    private JCheckBox cbImportanceOrdre;
    private JComboBox cbRefs;
    private JCheckBox cbSansMotsVides;
    private ButtonGroup groupeTolerance;
    private ButtonGroup groupeTraitementLangue;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel16;
    private JPanel jPanel17;
    private JPanel jPanel18;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JLabel lStatutAjout;
    private JLabel lStatutCitant;
    private JLabel lStatutCite;
    private JLabel lStatutMem;
    private JLabel lStatutRefs;
    private JLabel lStatutXP;
    private JLabel lTexteCitant;
    private JLabel lTexteCite;
    private JLabel lRefsTemoin;
    private JList listeExperiences;
    private JPanel pAjout;
    private JPanel pCitant;
    private JPanel pCite;
    private JPanel pExperiences;
    private JPanel pFiltrerNonCitations;
    private JPanel pFinition;
    private JPanel pFusion;
    private JPanel pImportanceOrdre;
    private JPanel pParametres;
    private JPanel pParams;
    private JPanel pResultats;
    private JPanel pSansMotsVides;
    private JPanel pTailleMax;
    private JPanel pTemoin;
    private JPanel pTitre;
    private JPanel pTolerance;
    private JPanel pTraitement;
    private JPanel pTraitementLangue;
    private JRadioButton rbAbsolue;
    private JRadioButton rbBrut;
    private JRadioButton rbLemm;
    private JRadioButton rbNorm;
    private JRadioButton rbRelative;
    private JRadioButton rbStricte;
    private JEditorPane tResultats;
    private JFormattedTextField tSeuilAbsolu;
    private JFormattedTextField tSeuilFusion;
    private JFormattedTextField tSeuilRelatif;
    private JFormattedTextField tTailleInitiale;
    private JFormattedTextField tTailleMax;
    private JTextField tTexteCitant;
    private JTextField tTexteCite;
    private JTabbedPane tpPrincipal;

    // Timers pour avertir de la progression de la recherche
    private long maxUsedMemory = 0;
    private final ActionListener afficheMemoire = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            // Bytes in use are total minus free heap, and the peak keeps the largest value seen.
            maxUsedMemory = Math.max(maxUsedMemory, Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
            // The megabyte figure for memory in use subtracts two values already truncated to
            // whole megabytes. With 1536.5 MB total and 100.7 MB free it shows 1436, while the
            // exact difference is 1435.8.
            lStatutMem.setText("Mémoire utilisée : "
                    + ((Runtime.getRuntime().totalMemory() / 1024 / 1024) - (Runtime.getRuntime().freeMemory() / 1024 / 1024))
                    + "Mo "
                    + "(max "
                    + (maxUsedMemory / 1024 / 1024)
                    + "Mo)"
                    + " - Mémoire disponible : "
                    + (Runtime.getRuntime().freeMemory() / 1024 / 1024)
                    + "Mo / "
                    + (Runtime.getRuntime().totalMemory() / 1024 / 1024)
                    + "Mo (max "
                    + (Runtime.getRuntime().maxMemory() / 1024 / 1024)
                    + "Mo)");
        }
    };
    /**
     * A Swing timer fires on the event dispatch thread, so this label updates every 250 ms even
     * while the worker threads run.
     */
    private final Timer memoire = new Timer(250, afficheMemoire);
    /**
     * Start time in milliseconds of the current experiment, set by the launch loop.
     */
    private long debut;
    /**
     * Experiment polled by timerRecherche for its status and progress.
     */
    private RechercheNLexes rechercheCourante;
    /**
     * getAvancement is a fraction. Multiplying by 10000, truncating, then dividing by 100d gives a
     * percentage with two decimals: 0.123456 becomes 1234, shown as 12.34%.
     */
    private final Timer timerRecherche = new Timer(200, new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            lStatutXP.setText("[" + Temps.getTexte(System.currentTimeMillis() - debut) + "] " + rechercheCourante.getStatut() + " (" + ((int) (rechercheCourante.getAvancement() * 10000)) / 100d + "%).");
        }
    });
}
