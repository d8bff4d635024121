/*
 * Lets the user open a text with one of seven importers, show it either formatted or with its
 * references, and write it out in one of three export formats. Opening and exporting each ask for
 * a file on the calling thread. Each then runs the import or export on a new thread. That thread
 * disables both buttons, updates the status label, and re-enables the buttons at the end. A
 * successful import is stored in the field texte, which the display combo and the exporters then
 * read. The export row stays hidden until the first text has loaded.
 */
package fr.callalin.liris.drim.grt.ihm;

import fr.callalin.liris.drim.grt.ihm.exceptions.InteractionRefuseeException;
import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.proc.parsers.ExportFichier;
import fr.callalin.liris.drim.grt.proc.parsers.ImportFichier;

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
 * Fenêtre de visualisation d'un texte et d'export de ce texte dans un
 * nouveau format.
 *
 */
public class FenetreCodec extends JFrame {

    /**
     * Texte ouvert par l'utilisateur.
     */
    private Passage texte;

    /**
     * Crée une nouvelle interface de visualisation et d'export de textes.
     */
    public FenetreCodec() {
        initComponents();
        // Hiding the export row here means no export can be chosen before texte is set;
        // bOuvrirActionPerformed shows it after a successful import. The pack() that follows sizes
        // the window without that row.
        pExport.setVisible(false);
        pack();
    }

    /**
     * Creates every widget and stacks three rows in pHaut (opening controls, status, export
     * controls) above the scrollable text pane. The widget fields declared at the end of the class
     * are assigned only here, so this must run before any listener can fire.
     */
    private void initComponents() {

        pHaut = new JPanel();
        pOuverture = new JPanel();
        lFichier = new JLabel();
        tFichier = new JTextField();
        cbImport = new JComboBox<>();
        bOuvrir = new JButton();
        pStatut = new JPanel();
        lStatut = new JLabel();
        pExport = new JPanel();
        lAffichage = new JLabel();
        cbAffichage = new JComboBox<>();
        lExport = new JLabel();
        cbExport = new JComboBox<>();
        bExporter = new JButton();
        jScrollPane1 = new JScrollPane();
        tTexte = new JEditorPane();

        // Closing this window ends the whole application, not just the frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Greek Reuse Toolkit - Visionneuse de textes");

        pHaut.setLayout(new GridLayout(3, 1));

        lFichier.setText("Texte : ");
        pOuverture.add(lFichier);

        // The path box is read-only; it only reports the file of the last successful import.
        tFichier.setEditable(false);
        tFichier.setColumns(40);
        pOuverture.add(tFichier);

        // The labels' order is the order of the importers in bOuvrirActionPerformed.
        cbImport.setModel(new DefaultComboBoxModel<>(new String[]{"XML Unicode (Bible ou œuvres)", "XML Unicode avec formes normales et lemmes", "RTF patristique", "Bible BibleWorks (.txt)", "Philon BibleWorks (.txt)", "Texte ou morphologie BibleWorks (.txt)", "Texte de test (.txt)"}));
        pOuverture.add(cbImport);

        bOuvrir.setText("Ouvrir...");
        bOuvrir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOuvrirActionPerformed(evt);
            }
        });
        pOuverture.add(bOuvrir);

        pHaut.add(pOuverture);

        pStatut.add(lStatut);

        pHaut.add(pStatut);

        lAffichage.setText("Afficher");
        pExport.add(lAffichage);

        // Index 0 makes afficheTexte call getTexteCompletMisEnForme, and index 1 makes it call
        // getTexteCompletAvecRefs.
        cbAffichage.setModel(new DefaultComboBoxModel<>(new String[]{"le texte mis en forme", "le texte avec ses références"}));
        // Changing the display choice re-renders at once; afficheTexte does nothing while no text
        // has been loaded.
        cbAffichage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                afficheTexte();
            }
        });
        pExport.add(cbAffichage);

        lExport.setText(" - Exporter en");
        pExport.add(lExport);

        // The order of these labels is tied to bExporterActionPerformed: indices 0 and 1 are the
        // XML exports and make the dialog ask for an .xml file, and index 2 asks for a .txt file.
        cbExport.setModel(new DefaultComboBoxModel<>(new String[]{"XML (balises françaises)", "XML (balises anglaises)", "texte avec sa lemmatisation"}));
        pExport.add(cbExport);

        bExporter.setText("Exporter...");
        bExporter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bExporterActionPerformed(evt);
            }
        });
        pExport.add(bExporter);

        pHaut.add(pExport);

        getContentPane().add(pHaut, BorderLayout.NORTH);

        tTexte.setEditable(false);
        // A monospaced font keeps the columns of the reference view aligned.
        tTexte.setFont(new Font("Courier New", Font.PLAIN, 12)); // NOI18N
        jScrollPane1.setViewportView(tTexte);
        jScrollPane1.setPreferredSize(new Dimension(800, 400));
        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        pack();
    }

    /**
     * The importer index is read before the file dialog opens, so the combo choice at the moment
     * of the click decides the parser. If the user cancels, InteractionRefuseeException skips the
     * whole load and the current text stays displayed.
     */
    private void bOuvrirActionPerformed(ActionEvent evt) {
        try {
            final int importeur = cbImport.getSelectedIndex();
            final File fichier = Demandes.demandeFichier("Veuillez choisir le texte à ouvrir", new String[]{"xml", "rtf", "txt"}, new String[]{"Fichier biblique ou patristique xml (.xml)", "Fichier patristique RTF (.rtf)", "Fichier d'export BibleWorks (.txt)"});
            // The import runs on its own thread so the window keeps repainting during long loads.
            // Both buttons stay disabled meanwhile, so no second load or export can start on
            // texte.
            new Thread() {
                @Override
                public void run() {
                    bOuvrir.setEnabled(false);
                    bExporter.setEnabled(false);
                    lStatut.setText("Chargement en cours");
                    try {
                        // Cases follow the order of the cbImport labels. Index 6 (test text) goes
                        // to the default branch. For example, "Philon BibleWorks (.txt)" is index
                        // 4 and calls importPhilonTexteOuMorphoTXT.
                        switch (importeur) {
                            case 0:
                                texte = ImportFichier.importUnicodeXML(fichier);
                                break;
                            case 1:
                                // This importer returns a richer result, of which only the passage
                                // from getPassage() is kept.
                                texte = ImportFichier.importUnicodeXMLNLP(fichier).getPassage();
                                break;
                            case 2:
                                texte = ImportFichier.importPatristiqueRTF(fichier);
                                break;
                            case 3:
                                texte = ImportFichier.importBibleTexteOuMorphoTXT(fichier);
                                break;
                            case 4:
                                texte = ImportFichier.importPhilonTexteOuMorphoTXT(fichier);
                                break;
                            case 5:
                                texte = ImportFichier.importTexteOuMorphoTXT(fichier);
                                break;
                            default:
                                texte = ImportFichier.importTestTXT(fichier);
                        }
                        // Reached only when the importer returned. If it throws, texte is not
                        // reassigned, so the previous text, path and display stay as they were.
                        tFichier.setText(fichier.getAbsolutePath());
                        afficheTexte();
                        lStatut.setText("Fichier chargé");
                        // The export row is revealed and the frame is re-packed so that it gets
                        // room.
                        pExport.setVisible(true);
                        pack();
                    } catch (Exception ex) {
                        // The status shows the exception class and message, so the user can see
                        // which step of the import failed.
                        lStatut.setText("Erreur : " + ex.getClass() + " - " + ex.getMessage());
                    }
                    // Runs after success or after a caught exception, so the buttons come back in
                    // both cases.
                    bOuvrir.setEnabled(true);
                    bExporter.setEnabled(true);
                }
            }.start();
        } catch (InteractionRefuseeException ex) {
        }
    }

    /**
     * Renders the current texte in the form chosen by cbAffichage; it is called after a load and
     * on each change of that combo.
     */
    private void afficheTexte() {
        if (texte != null) {
            tTexte.setText(cbAffichage.getSelectedIndex() == 0 ? texte.getTexteCompletMisEnForme() : texte.getTexteCompletAvecRefs());
            // Moves the caret to the start so the view shows the beginning of the new text rather
            // than its end.
            tTexte.setCaretPosition(0);
        }
    }

    /**
     * Same pattern as opening: the exporter index and target file are taken first, then a worker
     * thread writes texte to that file.
     */
    private void bExporterActionPerformed(ActionEvent evt) {
        try {
            final int exporteur = cbExport.getSelectedIndex();
            final File fichier = exporteur < 2
                    ? Demandes.demandeFichier("Veuillez choisir le fichier XML à écrire", new String[]{"xml"}, new String[]{"Fichier xml (.xml)"})
                    : Demandes.demandeFichier("Veuillez choisir le fichier texte à écrire", new String[]{"txt"}, new String[]{"Fichier texte (.txt)"});
            new Thread() {
                @Override
                public void run() {
                    bOuvrir.setEnabled(false);
                    bExporter.setEnabled(false);
                    lStatut.setText("Export en cours");
                    try {
                        // Indices follow the cbExport labels; index 2 goes to the default branch,
                        // the plain text with its lemmatisation.
                        switch (exporteur) {
                            case 0:
                                ExportFichier.exportXML(texte, fichier);
                                break;
                            case 1:
                                ExportFichier.exportXMLEN(texte, fichier);
                                break;
                            default:
                                ExportFichier.exporteTexteAvecLemmatisation(texte, fichier);
                        }
                        // Shows the absolute path so the user can find the written file.
                        lStatut.setText("Fichier exporté : " + fichier.getAbsolutePath());
                    } catch (Exception ex) {
                        lStatut.setText("Erreur : " + ex.getClass() + " - " + ex.getMessage());
                    }
                    bOuvrir.setEnabled(true);
                    bExporter.setEnabled(true);
                }
            }.start();
        } catch (InteractionRefuseeException ex) {
        }
    }

    private JButton bExporter;
    private JButton bOuvrir;
    private JComboBox<String> cbAffichage;
    private JComboBox<String> cbExport;
    private JComboBox<String> cbImport;
    private JScrollPane jScrollPane1;
    private JLabel lAffichage;
    private JLabel lExport;
    private JLabel lFichier;
    private JLabel lStatut;
    private JPanel pExport;
    private JPanel pHaut;
    private JPanel pOuverture;
    private JPanel pStatut;
    private JTextField tFichier;
    private JEditorPane tTexte;
}
