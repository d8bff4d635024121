package fr.callalin.liris.drim.grt.proc.parsers;

import fr.callalin.liris.drim.grt.ihm.GestionnaireErreurs;
import fr.callalin.liris.drim.grt.modele.Coordonnee;
import fr.callalin.liris.drim.grt.modele.OrdreStrict;
import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.modele.Reference;
import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurBetaCodeVersUnicode;
import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurBibleWorksVersUnicode;
import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurTexteUnicodeVersUnicode;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.BibleWorks;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.Perseus;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.SourcesChretiennes;
import fr.callalin.liris.drim.grt.modele.listes.NomsPropres;
import fr.callalin.liris.drim.grt.proc.ReferencesDeCitation;
import fr.callalin.liris.drim.grt.proc.Texte;
import fr.callalin.liris.drim.grt.proc.exceptions.DOMCreationFailureException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Classe rassemblant les méthodes d'importation des textes avec divers formats,
 * ainsi que les méthodes d'augmentation des listes de lemmatisation.
 * 
 */
public class ImportFichier {

    /**
     * Construit un {@link Passage} à partir de fichiers patristiques au format
     * RTF.
     * 
     * @param fichierRTF
     *            le fichier RTF contenant le texte (encodé en UTF8)
     * @return le document créé
     * @throws IOException
     *             si la lecture échoue
     * @throws BadLocationException
     *             si le formatage RTF a foiré...
     */
    public static Passage importPatristiqueRTF(final File fichierRTF) throws IOException, BadLocationException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fichierRTF), "UTF-8")); //$NON-NLS-1$
        // The RTF bytes are decoded as UTF-8 before the RTF kit reads them.
        final Passage resultat = Passage.creeDocument(fichierRTF.getName());
        final RTFEditorKit editor = new RTFEditorKit();
        final Document doc = new DefaultStyledDocument();
        editor.read(reader, doc, 0);
        reader.close();
        // Angle brackets are removed, and any run of two or more dots, with the spaces around it,
        // becomes one space: "abc ... def" gives "abc def". After conversion the text is split at
        // each line break and also at any run of two or more whitespace characters, so a wide gap
        // inside one RTF line starts a new piece.
        final String[] contenu = ConvertisseurTexteUnicodeVersUnicode.conversion(
                doc.getText(0, doc.getLength()).replaceAll("[<>]", "").replaceAll(" {0,}\\.{2,} {0,2}", " ") //$NON-NLS-1$ //$NON-NLS-2$
                ,
                false).split("(\\r?\\n)|\\s{2,}"); //$NON-NLS-1$
        boolean corpsDeTexte = true;
        boolean titreInitial = true;
        int chapitreCourant = 1;
        int paragrapheCourant = 1;
        int ligneCourante = 1;
        boolean ligneCoupee = false;
        Passage contenuLigneCoupee = null;
        String motCoupe = ""; //$NON-NLS-1$
        int nbMotsLigneCoupee = 0;
        for (final String morceau : contenu) {
            String ligne = morceau.trim();
            // Pieces with no terms are skipped without touching any state, so they neither end the
            // title nor advance the line counter.
            if (!Textes.estVideDeTermes(ligne)) { // la ligne peut déjà être vide (cf. conversion Unicode)
                // A section title stops copying, so the text lines after it are dropped until the
                // next number line. An ordinary text line that holds a "t" and ends in a digit is
                // taken as a title too.
                if (isTitreSection(ligne)) {
                    // On est sans doute dans un titre de section
                    titreInitial = false;
                    // On arrête la copie des nouvelles lignes
                    corpsDeTexte = false;
                } else if (isNumero(ligne)) {
                    // A number line ends the opening title for good and, further down, resumes
                    // copying stopped by a section title.
                    titreInitial = false;
                    // On met à jour le numéro de ligne
                    final String[] nums = ligne.split("\\."); //$NON-NLS-1$
                    switch (nums.length) {
                    case 1:
                        ligneCourante = Integer.parseInt(nums[0].trim());
                        break;
                    case 2:
                        paragrapheCourant = Integer.parseInt(nums[0].trim());
                        ligneCourante = Integer.parseInt(nums[1].trim());
                        break;
                    case 3:
                        chapitreCourant = Integer.parseInt(nums[0].trim());
                        paragrapheCourant = Integer.parseInt(nums[1].trim());
                        ligneCourante = Integer.parseInt(nums[2].trim());
                        break;
                    case 4: // pour les références du type 1.3.3.13 (liv.
                            // chapitre. section. ligne)
                        chapitreCourant = Integer.parseInt(nums[1].trim());
                        paragrapheCourant = Integer.parseInt(nums[2].trim());
                        ligneCourante = Integer.parseInt(nums[3].trim());
                        break;
                    }
                    // On recommence la copie s'il le fallait (reprise après une
                    // section)
                    corpsDeTexte = true;
                } else {
                    // On isole la ponctuation et on normalise les espaces
                    ligne = ligne.replaceAll("\\. ", " . ");  //$NON-NLS-1$//$NON-NLS-2$
                    ligne = ligne.replaceAll("; ", " . ");  //$NON-NLS-1$//$NON-NLS-2$
                    // The reluctant "\\s+?" matches one whitespace character at a time. Each one
                    // becomes one space and runs keep their length, so two tabs become two spaces.
                    ligne = ligne.replaceAll("\\s+?", " ");  //$NON-NLS-1$ //$NON-NLS-2$
                    // Each line before the first number or section title appends " - " and its
                    // text to the document title.
                    if (titreInitial) {
                        // On est toujours dans le titre de l'ouvrage
                        resultat.setTitre(resultat.getTitre() + " - " + ligne.trim()); //$NON-NLS-1$
                    } else { // titreInitial est false...
                        // While corpsDeTexte is false, text lines are dropped and ligneCourante
                        // does not advance.
                        if (corpsDeTexte) {
                            // A line ending in "-" leaves its last fragment in motCoupe. The first
                            // word of this line completes that word, which is added to the stored
                            // previous line as word nbMotsLigneCoupee + 1. For example, "alpha
                            // beta gam-" followed by "ma delta" gives previous text "alpha beta",
                            // word 3 "gamma", and this line goes on with "delta".
                            if (ligneCoupee) {
                                // On ajoute un nouveau mot à la ligne coupée
                                String mot;
                                if (ligne.contains(" ")) { //$NON-NLS-1$
                                    mot = ligne.substring(0, ligne.indexOf(" ")); //$NON-NLS-1$
                                } else {
                                    mot = ligne;
                                }
                                motCoupe += mot;
                                final Passage pMot = Passage.creeMot(new Passage[] { contenuLigneCoupee }, Terme.cree(motCoupe));
                                contenuLigneCoupee.addSousPassage(
                                        new Coordonnee(OrdreStrict.getInstance("mot"), "" + (nbMotsLigneCoupee + 1)), pMot); //$NON-NLS-1$ //$NON-NLS-2$
                                // A one-word line only ends the cut word and leaves this line
                                // empty.
                                ligne = ligne.contains(" ") ? ligne.substring(ligne.indexOf(" ") + 1, ligne.length()) : ""; //$NON-NLS-1$ //$NON-NLS-2$
                                ligneCoupee = false;
                            }
                            // On recommence la copie de caractères
                            String texteLigne = ""; //$NON-NLS-1$
                            // Words are split on single spaces, and every token but the last stays
                            // as line text. The last token loses all its hyphens ("gam-" gives
                            // "gam") and waits in motCoupe for the next text line.
                            if (ligne.trim().endsWith("-")) { //$NON-NLS-1$
                                // Le cas des mots coupés
                                final String[] listeMots = ligne.split(" "); //$NON-NLS-1$
                                // This counts the tokens kept on the line, so the completed word
                                // takes the next position. Repeated spaces give empty tokens, and
                                // these are counted too.
                                nbMotsLigneCoupee = listeMots.length - 1;
                                for (int j = 0; j < nbMotsLigneCoupee; j++) {
                                    texteLigne += listeMots[j] + " "; //$NON-NLS-1$
                                }
                                texteLigne = texteLigne.trim();
                                motCoupe = listeMots[listeMots.length - 1].replaceAll("\\-", ""); //$NON-NLS-1$ //$NON-NLS-2$
                                ligneCoupee = true;
                            } else { // !ligne.trim().endsWith("-") --> cas général, on ne scinde pas les mots
                                texteLigne = ligne;
                                // Rien à faire de spécial
                            }
                            // On commence par créer la nouvelle ligne...
                            final Passage nouvelleLigne = new Passage("", new Passage[] {}, texteLigne); //$NON-NLS-1$
                            // Only a line that ends in a cut word is remembered. The next text
                            // line adds the end of that word to this same object after it has
                            // already been placed in the document.
                            if (ligneCoupee) {
                                // ... on la mémorise pour y rattacher la fin du mot coupé...
                                contenuLigneCoupee = nouvelleLigne;
                            }
                            // ... on construit sa référence...
                            final Reference referenceChapitre = new Reference();
                            referenceChapitre.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitreCourant)); //$NON-NLS-1$
                            final Reference referenceParagraphe = new Reference();
                            referenceParagraphe.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("paragraphe"), paragrapheCourant)); //$NON-NLS-1$
                            referenceChapitre.addSousReference(Reference.RELATION_PRECISION, referenceParagraphe);
                            // ... et on l'ajoute au document
                            resultat.addPassagesUpTo(referenceChapitre, new Coordonnee(OrdreStrict.getInstance("ligne"), ligneCourante), //$NON-NLS-1$
                                    nouvelleLigne);
                            // On passe à la ligne suivante
                            ligneCourante++;
                        }
                    }
                }
            }
        }
        return resultat;
    }

    /**
     * Construit un {@link Passage} de la Bible à partir d'un fichier texte ou
     * morphologique (lemmatisé) tel que produit par BibleWorks.
     * 
     * @param fichierTXT
     *            le fichier texte (BibleWorks)
     * @return le document créé
     * @throws IOException
     *             si la lecture échoue
     */
    public static Passage importBibleTexteOuMorphoTXT(final File fichierTXT) throws IOException {
        // The file is read with the platform default charset. Each line must read "book
        // chapter:verse word...".
        final BufferedReader reader = new BufferedReader(new FileReader(fichierTXT));
        final Passage resultat = Passage.creeDocument(fichierTXT.getName());
        // These are placeholders with empty titles. An empty title means there is nothing to
        // attach yet, so the first data line flushes nothing.
        Passage livreCourant = new Passage("", new Passage[] { resultat }, ""); //$NON-NLS-1$ //$NON-NLS-2$
        Passage chapitreCourant = new Passage("", new Passage[] { livreCourant }, ""); //$NON-NLS-1$ //$NON-NLS-2$
        while (reader.ready()) {
            final String ligne = reader.readLine();
            // On supprime tous les "mots" qui ressemblent à des @xV ou @a
            final String ligneConvertie = ConvertisseurBibleWorksVersUnicode.conversion(ligne.replaceAll("@\\S+ ", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$
            // This is the same cleaning without conversion, used only to show the source form in
            // the warning. motsTest[i] is read at the index of mots[i], so the conversion must
            // keep the token count.
            final String ligneConvertieTest = ligne.replaceAll("@\\S+ ", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
            final String[] mots = ligneConvertie.split("\\s"); //$NON-NLS-1$
            final String[] motsTest = ligneConvertieTest.split("\\s"); //$NON-NLS-1$
            // Le format est : livre chapitre:verset mots...
            final String[] chapitreEtVerset = ligne.split("\\s")[1].split(":"); //$NON-NLS-1$
            // Titles are compared only with the current book and chapter, so each book and chapter
            // must be contiguous in the file. On a book change, the current book is flushed to the
            // document first, then the current chapter to that book.
            if (!ligne.split("\\s")[0].equals(livreCourant.getTitre())) { //$NON-NLS-1$
                if (!livreCourant.getTitre().isEmpty()) {
                    resultat.addSousPassage(new Coordonnee(OrdreStrict.getInstance("livre(Bible)"), livreCourant.getTitre()), //$NON-NLS-1$
                            livreCourant);
                }
                if (!chapitreCourant.getTitre().isEmpty()) {
                    livreCourant.addSousPassage(new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitreCourant.getTitre()), //$NON-NLS-1$
                            chapitreCourant);
                }
                livreCourant = new Passage(ligne.split("\\s")[0], new Passage[] { resultat }, new HashMap<Coordonnee, Passage>()); //$NON-NLS-1$
                chapitreCourant = new Passage(chapitreEtVerset[0], new Passage[] { livreCourant }, new HashMap<Coordonnee, Passage>());
                chapitreCourant.setParents(new Passage[] { livreCourant });
            } else if (!chapitreEtVerset[0].equals(chapitreCourant.getTitre())) {
                if (!chapitreCourant.getTitre().isEmpty()) {
                    livreCourant.addSousPassage(new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitreCourant.getTitre()), //$NON-NLS-1$
                            chapitreCourant);
                }
                chapitreCourant = new Passage(chapitreEtVerset[0], new Passage[] { livreCourant }, new HashMap<Coordonnee, Passage>());
            }
            final ArrayList<String> motsReels = new ArrayList<String>();
            // Indexes 0 and 1 are the book and chapter:verse tokens, which the converted line must
            // keep in front.
            for (int i = 2; i < mots.length; i++) {
                final String mot = Textes.nettoieTerme(mots[i]);
                Terme.cree(mot).getLemmePrincipal();
                // Empty tokens from repeated whitespace are dropped so word numbers stay
                // contiguous. Invalid words are still kept and only reported.
                if (!mot.trim().isEmpty()) {
                    motsReels.add(mot);
                }
                if (!Textes.estUnTermeValide(mot)) {
                    System.err.println("Transformation BibleWorks -> Unicode incompl\u00e8te : " + motsTest[i] //$NON-NLS-1$
                            + " dans " + ligne); //$NON-NLS-1$
                }
            }
            final Passage verset = new Passage(chapitreEtVerset[1], new Passage[] { chapitreCourant }, new HashMap<Coordonnee, Passage>());
            for (int i = 0; i < motsReels.size(); i++) {
                // Words are numbered from 1 in order. Chapters and verses are keyed by their text
                // as read ("3"), not by a parsed number.
                verset.addSousPassage(new Coordonnee(OrdreStrict.getInstance("mot"), "" + (i + 1)), //$NON-NLS-1$ //$NON-NLS-2$
                        Passage.creeMot(new Passage[] { verset }, Terme.cree(motsReels.get(i))));
            }
            chapitreCourant.addSousPassage(new Coordonnee(OrdreStrict.getInstance("verset"), verset.getTitre()), verset); //$NON-NLS-1$
        }
        reader.close();
        // The last chapter and book are never flushed inside the loop. An empty file returns a
        // document with no books.
        if (!chapitreCourant.getTitre().isEmpty()) {
            livreCourant.addSousPassage(new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitreCourant.getTitre()), //$NON-NLS-1$
                    chapitreCourant);
        }
        if (!livreCourant.getTitre().isEmpty()) {
            resultat.addSousPassage(new Coordonnee(OrdreStrict.getInstance("livre(Bible)"), livreCourant.getTitre()), //$NON-NLS-1$
                    livreCourant);
        }
        return resultat;
    }

    /**
     * Construit un {@link Passage} des œuvres de Philon à partir d'un fichier
     * texte ou morphologique (lemmatisé) au format BibleWorks.
     * 
     * @param fichierTXT
     *            le fichier texte (BibleWorks)
     * @return le document créé
     * @throws IOException
     *             si la lecture échoue
     */
    public static Passage importPhilonTexteOuMorphoTXT(final File fichierTXT) throws IOException {
        // This uses the same line format and steps as the Bible import, except that books are
        // keyed under the "livre(Philon)" order.
        final BufferedReader reader = new BufferedReader(new FileReader(fichierTXT));
        final Passage resultat = Passage.creeDocument(fichierTXT.getName());
        Passage livreCourant = new Passage("", new Passage[] { resultat }, ""); //$NON-NLS-1$ //$NON-NLS-2$
        Passage chapitreCourant = new Passage("", new Passage[] { livreCourant }, ""); //$NON-NLS-1$ //$NON-NLS-2$
        while (reader.ready()) {
            final String ligne = reader.readLine();
            // On supprime tous les "mots" qui ressemblent à des @xV ou @a
            final String ligneConvertie = ConvertisseurBibleWorksVersUnicode.conversion(ligne.replaceAll("@\\S+ ", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$
            final String ligneConvertieTest = ligne.replaceAll("@\\S+ ", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
            final String[] mots = ligneConvertie.split("\\s"); //$NON-NLS-1$
            final String[] motsTest = ligneConvertieTest.split("\\s"); //$NON-NLS-1$
            // Le format est : livre chapitre:verset mots...
            final String[] chapitreEtVerset = ligne.split("\\s")[1].split(":"); //$NON-NLS-1$
            if (!ligne.split("\\s")[0].equals(livreCourant.getTitre())) { //$NON-NLS-1$
                if (!livreCourant.getTitre().isEmpty()) {
                    resultat.addSousPassage(new Coordonnee(OrdreStrict.getInstance("livre(Philon)"), livreCourant.getTitre()), //$NON-NLS-1$
                            livreCourant);
                }
                if (!chapitreCourant.getTitre().isEmpty()) {
                    livreCourant.addSousPassage(new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitreCourant.getTitre()), //$NON-NLS-1$
                            chapitreCourant);
                }
                livreCourant = new Passage(ligne.split("\\s")[0], new Passage[] { resultat }, new HashMap<Coordonnee, Passage>()); //$NON-NLS-1$
                chapitreCourant = new Passage(chapitreEtVerset[0], new Passage[] { livreCourant }, new HashMap<Coordonnee, Passage>());
                chapitreCourant.setParents(new Passage[] { livreCourant });
            } else if (!chapitreEtVerset[0].equals(chapitreCourant.getTitre())) {
                if (!chapitreCourant.getTitre().isEmpty()) {
                    livreCourant.addSousPassage(new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitreCourant.getTitre()), //$NON-NLS-1$
                            chapitreCourant);
                }
                chapitreCourant = new Passage(chapitreEtVerset[0], new Passage[] { livreCourant }, new HashMap<Coordonnee, Passage>());
            }
            final ArrayList<String> motsReels = new ArrayList<String>();
            for (int i = 2; i < mots.length; i++) {
                final String mot = Textes.nettoieTerme(mots[i]);
                Terme.cree(mot).getLemmePrincipal();
                if (!mot.trim().isEmpty()) {
                    motsReels.add(mot);
                }
                if (!Textes.estUnTermeValide(mot)) {
                    System.err.println("Transformation BibleWorks -> Unicode incompl\u00e8te : " + motsTest[i] //$NON-NLS-1$
                            + " dans " + ligne); //$NON-NLS-1$
                }
            }
            final Passage verset = new Passage(chapitreEtVerset[1], new Passage[] { chapitreCourant }, new HashMap<Coordonnee, Passage>());
            for (int i = 0; i < motsReels.size(); i++) {
                verset.addSousPassage(new Coordonnee(OrdreStrict.getInstance("mot"), "" + (i + 1)), //$NON-NLS-1$ //$NON-NLS-2$
                        Passage.creeMot(new Passage[] { verset }, Terme.cree(motsReels.get(i))));
            }
            chapitreCourant.addSousPassage(new Coordonnee(OrdreStrict.getInstance("verset"), verset.getTitre()), verset); //$NON-NLS-1$
        }
        reader.close();
        if (!chapitreCourant.getTitre().isEmpty()) {
            livreCourant.addSousPassage(new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitreCourant.getTitre()), //$NON-NLS-1$
                    chapitreCourant);
        }
        if (!livreCourant.getTitre().isEmpty()) {
            resultat.addSousPassage(new Coordonnee(OrdreStrict.getInstance("livre(Philon)"), livreCourant.getTitre()), //$NON-NLS-1$
                    livreCourant);
        }
        return resultat;
    }

    /**
     * Construit un {@link Passage} à partir d'un fichier texte ou morphologique
     * (lemmatisé) tel que produit par BibleWorks.
     * 
     * @param fichierTXT
     *            le fichier texte (BibleWorks)
     * @return le document créé
     * @throws IOException
     *             si la lecture échoue
     */
    public static Passage importTexteOuMorphoTXT(final File fichierTXT) throws IOException {
        // This uses the same line format as the Bible import, but books are keyed by their
        // position in the file under "numériqueArabe", not by name. No lemma lookup is made per
        // word.
        final BufferedReader reader = new BufferedReader(new FileReader(fichierTXT));
        final Passage resultat = Passage.creeDocument(fichierTXT.getName());
        Passage livreCourant = new Passage("", new Passage[] { resultat }, ""); //$NON-NLS-1$ //$NON-NLS-2$
        Passage chapitreCourant = new Passage("", new Passage[] { livreCourant }, ""); //$NON-NLS-1$ //$NON-NLS-2$
        int noLivreCourant = 0;
        while (reader.ready()) {
            final String ligne = reader.readLine();
            // On supprime tous les "mots" qui ressemblent à des @xV ou @a
            final String ligneConvertie = ConvertisseurBibleWorksVersUnicode.conversion(ligne.replaceAll("@\\S+ ", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$
            final String ligneConvertieTest = ligne.replaceAll("@\\S+ ", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
            final String[] mots = ligneConvertie.split("\\s"); //$NON-NLS-1$
            final String[] motsTest = ligneConvertieTest.split("\\s"); //$NON-NLS-1$
            // Le format est : livre chapitre:verset mots...
            final String[] chapitreEtVerset = ligne.split("\\s")[1].split(":"); //$NON-NLS-1$
            // The chapter is compared before the book, so on a book boundary the chapter is
            // flushed into the outgoing book, even when its number stays the same.
            final boolean nouveauLivre = !ligne.split("\\s")[0].equals(livreCourant.getTitre()); //$NON-NLS-1$
            if (!chapitreEtVerset[0].equals(chapitreCourant.getTitre()) || nouveauLivre) {
                if (!chapitreCourant.getTitre().isEmpty()) {
                    livreCourant.addSousPassage(new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitreCourant.getTitre()), //$NON-NLS-1$
                            chapitreCourant);
                }
                chapitreCourant = new Passage(chapitreEtVerset[0], new Passage[] { livreCourant }, new HashMap<Coordonnee, Passage>());
            }
            if (nouveauLivre) {
                if (!livreCourant.getTitre().isEmpty()) {
                    // noLivreCourant is the key of the book being flushed: the first book gets 0
                    // and the third gets 2. It advances only when a book is flushed.
                    resultat.addSousPassage(new Coordonnee(OrdreStrict.getInstance("numériqueArabe"), noLivreCourant), //$NON-NLS-1$
                            livreCourant);
                    noLivreCourant++;
                }
                livreCourant = new Passage(ligne.split("\\s")[0], new Passage[] { resultat }, new HashMap<Coordonnee, Passage>()); //$NON-NLS-1$
                // The current chapter is re-parented to the new book.
                chapitreCourant.setParents(new Passage[] { livreCourant });
            }
            final ArrayList<String> motsReels = new ArrayList<String>();
            for (int i = 2; i < mots.length; i++) {
                final String mot = Textes.nettoieTerme(mots[i]);
                if (!mot.trim().isEmpty()) {
                    motsReels.add(mot);
                }
                if (!Textes.estUnTermeValide(mot)) {
                    // The warning names the file and shows both the source and converted forms.
                    System.err.println("Transformation BibleWorks -> Unicode incompl\u00e8te dans le fichier " //$NON-NLS-1$
                            + fichierTXT.getName() + " : " + motsTest[i] + " -> " + mot + " dans " + ligne); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            }
            final Passage verset = new Passage(chapitreEtVerset[1], new Passage[] { chapitreCourant }, new HashMap<Coordonnee, Passage>());
            for (int i = 0; i < motsReels.size(); i++) {
                verset.addSousPassage(new Coordonnee(OrdreStrict.getInstance("mot"), "" + (i + 1)), //$NON-NLS-1$ //$NON-NLS-2$
                        Passage.creeMot(new Passage[] { verset }, Terme.cree(motsReels.get(i))));
            }
            chapitreCourant.addSousPassage(new Coordonnee(OrdreStrict.getInstance("verset"), verset.getTitre()), verset); //$NON-NLS-1$
        }
        reader.close();
        if (!chapitreCourant.getTitre().isEmpty()) {
            livreCourant.addSousPassage(new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitreCourant.getTitre()), //$NON-NLS-1$
                    chapitreCourant);
        }
        if (!livreCourant.getTitre().isEmpty()) {
            resultat.addSousPassage(new Coordonnee(OrdreStrict.getInstance("numériqueArabe"), noLivreCourant), //$NON-NLS-1$
                    livreCourant);
            noLivreCourant++;
        }
        return resultat;
    }

    /**
     * Construit un {@link Passage} à partir d'un fichier texte pour effectuer
     * des tests.
     * 
     * @param fichierTXT
     *            le fichier texte
     * @return le document créé
     * @throws IOException
     *             si la lecture échoue
     */
    public static Passage importTestTXT(final File fichierTXT) throws IOException {
        // This is plain text in the "book chapter:verse word..." layout, with no conversion or
        // term cleaning. Tokens are kept as written, apart from empty ones.
        final BufferedReader reader = new BufferedReader(new FileReader(fichierTXT));
        final Passage resultat = Passage.creeDocument(fichierTXT.getName());
        Passage livreCourant = new Passage("", new Passage[] { resultat }, ""); //$NON-NLS-1$ //$NON-NLS-2$
        Passage chapitreCourant = new Passage("", new Passage[] { livreCourant }, ""); //$NON-NLS-1$ //$NON-NLS-2$
        while (reader.ready()) {
            // U+FEFF byte order marks are removed anywhere in the line, so a marked first line
            // still yields the right book name.
            final String ligne = reader.readLine().replaceAll("\uFEFF", ""); //$NON-NLS-1$  //$NON-NLS-2$
            final String ligneConvertie = ligne.trim();
            final String[] mots = ligneConvertie.split("\\s"); //$NON-NLS-1$
            // Le format est : livre chapitre:verset mots...
            final String[] chapitreEtVerset = ligne.split("\\s")[1].split(":"); //$NON-NLS-1$
            final boolean nouveauLivre = !ligne.split("\\s")[0].equals(livreCourant.getTitre()); //$NON-NLS-1$
            if (!chapitreEtVerset[0].equals(chapitreCourant.getTitre()) || nouveauLivre) {
                if (!chapitreCourant.getTitre().isEmpty()) {
                    livreCourant.addSousPassage(new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitreCourant.getTitre()), //$NON-NLS-1$
                            chapitreCourant);
                }
                chapitreCourant = new Passage(chapitreEtVerset[0], new Passage[] { livreCourant }, new HashMap<Coordonnee, Passage>());
            }
            if (nouveauLivre) {
                if (!livreCourant.getTitre().isEmpty()) {
                    resultat.addSousPassage(new Coordonnee(OrdreStrict.getInstance("livre(Bible)"), livreCourant.getTitre()), //$NON-NLS-1$
                            livreCourant);
                }
                livreCourant = new Passage(ligne.split("\\s")[0], new Passage[] { resultat }, new HashMap<Coordonnee, Passage>()); //$NON-NLS-1$
                chapitreCourant.setParents(new Passage[] { livreCourant });
            }
            final ArrayList<String> motsReels = new ArrayList<String>();
            for (int i = 2; i < mots.length; i++) {
                if (!mots[i].trim().isEmpty()) {
                    motsReels.add(mots[i]);
                }
            }
            final Passage verset = new Passage(chapitreEtVerset[1], new Passage[] { chapitreCourant }, new HashMap<Coordonnee, Passage>());
            for (int i = 0; i < motsReels.size(); i++) {
                verset.addSousPassage(new Coordonnee(OrdreStrict.getInstance("mot"), "" + (i + 1)), //$NON-NLS-1$ //$NON-NLS-2$
                        Passage.creeMot(new Passage[] { verset }, Terme.cree(motsReels.get(i))));
            }
            chapitreCourant.addSousPassage(new Coordonnee(OrdreStrict.getInstance("verset"), verset.getTitre()), verset); //$NON-NLS-1$
        }
        reader.close();
        if (!chapitreCourant.getTitre().isEmpty()) {
            livreCourant.addSousPassage(new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitreCourant.getTitre()), //$NON-NLS-1$
                    chapitreCourant);
        }
        if (!livreCourant.getTitre().isEmpty()) {
            resultat.addSousPassage(new Coordonnee(OrdreStrict.getInstance("livre(Bible)"), livreCourant.getTitre()), //$NON-NLS-1$
                    livreCourant);
        }
        return resultat;
    }

    /**
     * Extrait la liste des {@link ReferencesDeCitation} à partir d'un fichier
     * au format du recensement de Biblindex, sous une forme simplifiée. Les
     * allusions ne sont importées que si <code>avecAllusions</code> vaut
     * <code>true</code>.
     * 
     * @param fichierTSV
     *            le fichier TSV à importer
     * @param avecAllusions
     *            <code>true</code> si les allusions doivent être lues,
     *            <code>false sinon</code>
     * @param typeCite
     *            le type de références des extraits cités
     * @param typeCitant
     *            le type de références du texte citant
     * @return la liste (sous forme de tableau) des références lues
     * @throws IOException
     *             si la lecture échoue
     */
    public static ReferencesDeCitation[] importCitationsTSV(final File fichierTSV, final boolean avecAllusions, final int typeCite,
            final int typeCitant) throws IOException {
        final LecteurGrec reader = new LecteurGrec(new InputStreamReader(new FileInputStream(fichierTSV), "UTF-8")); //$NON-NLS-1$
        final ArrayList<ReferencesDeCitation> resultat = new ArrayList<ReferencesDeCitation>();
        // On an empty file this returns null and the loop reads nothing.
        reader.readLine(); // On skippe la ligne des en-têtes
        while (reader.ready()) {
            final String ligne = reader.readLine();
            final String[] champs = ligne.split("\t"); //$NON-NLS-1$
            // Only rows with exactly five tab-separated fields count. String.split drops trailing
            // empty fields, so a row whose last field is empty is skipped too. Field 2 is the
            // citing reference, field 3 the cited one, and field 4 the kind.
            if (champs.length == 5) {
                final String citeuse = champs[2];
                final String citee = champs[3];
                final String type = champs[4];
                // The kind check ignores case, and only "allusion" rows are filtered; every other
                // kind is kept.
                if (type.equalsIgnoreCase("allusion") && !avecAllusions) { //$NON-NLS-1$
                    continue;
                }
                resultat.add(new ReferencesDeCitation(References.parseReference(citeuse, typeCitant), References.parseReference(citee,
                        typeCite)));
            } // Les lignes n'ayant pas cinq champs sont ignorées
        }
        final ReferencesDeCitation[] tableau = new ReferencesDeCitation[resultat.size()];
        resultat.toArray(tableau);
        return tableau;
    }

    /**
     * Importe une liste de formes fléchies en grec et leurs lemmes.
     * 
     * @param fichierTexte
     *            le fichier à importer
     * @throws IOException
     *             si la lecture échoue
     */
    public static void importLemmesPerseusEnBetaCode(final File fichierTexte) throws IOException {
        // Each line is "form<TAB>lemma", both converted from Beta Code. Lines without two
        // non-empty fields are skipped.
        final BufferedReader r = new BufferedReader(new FileReader(fichierTexte));
        while (r.ready()) {
            final String[] entree = r.readLine().split("\t"); //$NON-NLS-1$
            if (entree.length == 2 && !entree[0].isEmpty() && !entree[1].isEmpty()) {
                Perseus.getInstance().addLemme(ConvertisseurBetaCodeVersUnicode.conversion(entree[0]),
                        ConvertisseurBetaCodeVersUnicode.conversion(entree[1]));
            }
        }
        // archive() runs once, after every entry is added.
        Perseus.getInstance().archive();
    }

    /**
     * Importe une liste de formes fléchies et leurs lemmes correspondants.
     * 
     * @param fichierTexte
     *            le fichier texte
     * @param fichierMorpho
     *            le fichier texte morphologique contenant la lemmatisation du
     *            texte
     * @throws IOException
     *             si la lecture échoue
     */
    public static void augmenteListeLemmesBibleWorks(final File fichierTexte, final File fichierMorpho) throws IOException {
        // Both files go through the same import, so word i of the text is paired with word i of
        // the morphology file, across verse boundaries.
        final Texte t1 = new Texte(importTexteOuMorphoTXT(fichierTexte));
        final Terme[] mots = t1.getContenu();
        final Texte t2 = new Texte(importTexteOuMorphoTXT(fichierMorpho));
        final Terme[] lemmes = t2.getContenu();
        // On a length mismatch the user is warned, but pairs are still added up to the shorter
        // length. A missing word shifts every later pair: 100 words against 99 lemmas give 99
        // pairs.
        if (mots.length != lemmes.length) {
            GestionnaireErreurs.getInstance()
                    .affiche(
                            "La lemmatisation risque d'\u00eatre pollu\u00e9e...", //$NON-NLS-1$
                            new StringBuilder().append("<html><p>La taille des deux textes diff\u00e8re (").append(mots.length) //$NON-NLS-1$
                                    .append(" mots pour ").append(lemmes.length).append(" lemmes).</p>") //$NON-NLS-1$ //$NON-NLS-2$
                                    .append("<p>Cela signifie qu'il risque d'y avoir un d\u00e9calage : v\u00e9rifiez lemmesBibleWorks.txt apr\u00e8s coup.</p></html>") //$NON-NLS-1$
                                    .toString());
        }
        for (int i = 0; i < Math.min(mots.length, lemmes.length); i++) {
            BibleWorks.getInstance().addLemme(mots[i].getExpression(), lemmes[i].getExpression());
        }
        BibleWorks.getInstance().archive();
    }

    /**
     * Importe une liste de formes fléchies en grec et leurs lemmes
     * correspondants.
     * 
     * @param fichierMorpho
     *            le fichier texte morphologique
     * @throws IOException
     *             si la lecture échoue
     */
    public static void augmenteListeLemmesTXT(final File fichierMorpho) throws IOException {
        final LecteurGrec t2 = new LecteurGrec(new FileReader(fichierMorpho));
        int no = 0;
        while (t2.ready()) {
            no++;
            // The converted line is split on single spaces, and token 0 is skipped.
            String[] ligne = ConvertisseurTexteUnicodeVersUnicode.conversion(t2.readLine().trim(), false).split(" "); //$NON-NLS-1$
            if (ligne.length > 1) {
                String mot = ""; //$NON-NLS-1$
                final ArrayList<String> lemmes = new ArrayList<String>();
                for (int i = 1; i < ligne.length; i++) {
                    // A token starting with "[" is a comma-separated lemma list, with its first
                    // and last characters cut off: "[a,b]" gives a and b. It must stay a single
                    // token, since a space inside the brackets splits it. A token that is exactly
                    // "[" throws.
                    if (ligne[i].startsWith("[")) { //$NON-NLS-1$
                        final String[] listeLemmes = ligne[i].substring(1, ligne[i].length() - 1).trim().split(","); //$NON-NLS-1$
                        for (final String lemme : listeLemmes) {
                            if (!lemme.trim().isEmpty()) {
                                lemmes.add(lemme.trim());
                            }
                        }
                    } else {
                        // A plain token replaces any earlier word not yet paired, so only the last
                        // word before a list is kept.
                        mot = ligne[i].trim();
                    }
                    // Once a word and at least one lemma are held, in either order, every pair is
                    // added and both are reset. For example "x w [l1,l2]" adds (w,l1) and (w,l2).
                    if (!mot.isEmpty() && !lemmes.isEmpty()) {
                        for (final String lemme : lemmes) {
                            SourcesChretiennes.getInstance().addLemme(mot, lemme);
                        }
                        mot = ""; //$NON-NLS-1$
                        lemmes.clear();
                    }
                }
            }
        }
        SourcesChretiennes.getInstance().archive();
    }

    /**
     * Importe une liste de noms propres grecs en se basant sur la morphologie
     * de BibleWorks. Les mots identifiés comme des noms propres sont ajoutés à
     * une liste spéciale.
     * 
     * @param morphologie
     *            la morphologie de BibleWorks
     * @throws IOException
     *             si la lecture échoue
     */
    public static void augmenteListeNomsPropresBibleWorks(final File morphologie) throws IOException {
        final LecteurGrec reader = new LecteurGrec(new FileReader(morphologie));
        while (reader.ready()) {
            final String ligne = reader.readLine();
            final String[] mots = ligne.split("\\s"); //$NON-NLS-1$
            for (int i = 0; i < mots.length; i++) {
                // A token starting with "@n" and ending with "p" tags the token before it as a
                // proper noun. Such a tag as the first token of a line would read index -1 and
                // throw.
                if (mots[i].trim().startsWith("@n") && mots[i].trim().endsWith("p")) { //$NON-NLS-1$ //$NON-NLS-2$
                    NomsPropres.getInstance().addNomPropre(Terme.cree(ConvertisseurBibleWorksVersUnicode.conversion(mots[i - 1])));
                }
            }
        }
        // archive() runs once, after the whole file.
        NomsPropres.getInstance().archive();
    }

    /**
     * Indique si une chaîne correspond à une référence chiffrée (type 1.3.3.13
     * et 3.13)
     * 
     * @param ligne
     *            la ligne à étudier
     * @return <code>true</code> si elle correspond, <code>false sinon</code>
     */
    private static boolean isNumero(final String ligne) {
        final Pattern motif = Pattern.compile("[0-9]+?(\\.[0-9]+?)+?"); //$NON-NLS-1$
        final Matcher chercheur = motif.matcher(ligne.trim());
        return chercheur.matches();
    }

    /**
     * Détecte si la chaîne fournie correspond à un titre de section
     * <em>a priori</em>
     * 
     * @param ligne
     *            la chaîne à vérifier
     * @return <code>true</code> si la chaîne correspond, <code>false</code> sinon
     */
    private static boolean isTitreSection(final String ligne) {
        // Both patterns use matches(), so the whole trimmed line must fit one of them. The first
        // is digits, a dot, then anything holding a lowercase "t" ("12. texte"). The second is
        // anything holding a "t" and ending in a digit ("Partie 2"). The check is case-sensitive,
        // so "T" does not count.
        final Pattern motif = Pattern.compile("[0-9]+?\\..*?t.*?"); //$NON-NLS-1$
        final Matcher chercheur = motif.matcher(ligne.trim());
        final Pattern motif2 = Pattern.compile(".*?t.*?[0-9]+?"); //$NON-NLS-1$
        final Matcher chercheur2 = motif2.matcher(ligne.trim());
        return chercheur.matches() || chercheur2.matches();
    }

    /**
     * Importe une correspondance entre les références CADP et TLG.
     * 
     * @param fichierTSV
     *            le fichier à lire
     * @throws IOException
     *             si la lecture échoue
     */
    public static void importCorrespondanceCADPTLG(final File fichierTSV) throws IOException {
        final LecteurGrec reader = new LecteurGrec(new InputStreamReader(new FileInputStream(fichierTSV), "UTF-8")); //$NON-NLS-1$
        while (reader.ready()) {
            final String ligne = reader.readLine();
            final String[] champs = ligne.split("\t"); //$NON-NLS-1$
            // Rows need at least 13 tab fields: column 0 is the CADP reference and column 12 the
            // TLG one. No header row is skipped.
            if (champs.length > 12) {
                final String cadp = champs[0];
                final String tlg = champs[12];
                CorrespondanceCADPTLG.getInstance().setCorrespondance(cadp, tlg);
            }
        }
    }

    /**
     * Importe une correspondance entre les références JER et LXX.
     * 
     * @param fichierTSV
     *            le fichier à lire
     * @throws IOException
     *             si la lecture échoue
     */
    public static void importCorrespondanceJERLXX(final File fichierTSV) throws IOException {
        final LecteurGrec reader = new LecteurGrec(new InputStreamReader(new FileInputStream(fichierTSV), "UTF-8")); //$NON-NLS-1$
        while (reader.ready()) {
            final String ligne = reader.readLine();
            final String[] champs = ligne.split("\t"); //$NON-NLS-1$
            // Rows need at least 21 fields. Column 20 (JER) is the key and column 4 (LXX) the
            // value.
            if (champs.length > 20) {
                final String lxx = champs[4];
                final String jer = champs[20];
                CorrespondanceJERLXX.getInstance().setCorrespondance(jer, lxx);
            }
        }
    }

    public static String importeRemarques(final File origine) throws IOException {
        // createNewFile makes a missing file exist, so the first call yields "" instead of an
        // exception. It still fails if the parent directory is missing.
        origine.createNewFile();
        String resultat = ""; //$NON-NLS-1$
        final LecteurGrec reader = new LecteurGrec(new InputStreamReader(new FileInputStream(origine), "UTF-8")); //$NON-NLS-1$
        while (reader.ready()) {
            // Every line gets "\n", so "\r\n" endings become "\n" and a non-empty result always
            // ends with one.
            resultat += reader.readLine() + "\n"; //$NON-NLS-1$
        }
        return resultat;
    }

    /**
     * One Terme is created per line, blank lines included.
     */
    public static Terme[] importeListeFormes(final File origine) throws IOException {
        origine.createNewFile(); // Si jamais le fichier n'existe pas
        final LecteurGrec reader = new LecteurGrec(new InputStreamReader(new FileInputStream(origine), "UTF-8")); //$NON-NLS-1$
        final ArrayList<Terme> liste = new ArrayList<Terme>();
        while (reader.ready()) {
            liste.add(Terme.cree(reader.readLine()));
        }
        final Terme[] tableau = new Terme[liste.size()];
        liste.toArray(tableau);
        return tableau;
    }

    public static Passage importUnicodeXML(final File fichierXML) throws IllegalArgumentException, IOException,
            DOMCreationFailureException {
        final Passage resultat = Passage.creeDocument(fichierXML.getName());
        // The root is looked for as DocBible, then DocOeuvres, then DocWorks, and the first found
        // wins. getElementsByTagName searches the whole document, so nested tags count too.
        final org.w3c.dom.Document dom = XMLReader.getDOM(fichierXML);
        // On vérifie quelle est la DTD du fichier XML
        NodeList root = dom.getElementsByTagName("DocBible"); //$NON-NLS-1$
        if (root.getLength() < 1) {
            // Pas de balise "DocBible" dans le fichier...
            root = dom.getElementsByTagName("DocOeuvres"); //$NON-NLS-1$
        }
        if (root.getLength() < 1) {
            root = dom.getElementsByTagName("DocWorks"); //$NON-NLS-1$
        }
        if (root.getLength() < 1) {
            throw new IllegalArgumentException("Le fichier XML fourni ne respecte aucune des DTD du logiciel."); //$NON-NLS-1$
        }
        remplisPassage(resultat, root);
        return resultat;
    }

    /**
     * Document and work wrappers add no level and fill the same passage. Every other known element
     * adds a child keyed by its attribute and recurses into it, except Mot, which is a leaf.
     * Nesting order is not checked.
     */
    private static void remplisPassage(final Passage aRemplir, final NodeList remplissage) {
        for (int i = 0; i < remplissage.getLength(); i++) {
            final Node element = remplissage.item(i);
            switch (element.getNodeName()) {
            case "DocBible": //$NON-NLS-1$
                remplisPassage(aRemplir, element.getChildNodes()); // On itère sur le type de document
                break;
            case "DocOeuvres": //$NON-NLS-1$
            case "DocWorks": //$NON-NLS-1$
                remplisPassage(aRemplir, element.getChildNodes()); // On itère sur le type de document
                break;
            case "Bible": //$NON-NLS-1$
                remplisPassage(aRemplir, element.getChildNodes()); // On itère sur le nom de l'oeuvre
                break;
            case "Oeuvre": //$NON-NLS-1$
            case "Work": //$NON-NLS-1$
                remplisPassage(aRemplir, element.getChildNodes()); // On itère sur le nom de l'oeuvre
                break;
            case "Livre": //$NON-NLS-1$
            case "Book": //$NON-NLS-1$
                String nomLivre;
                try {
                    // getNamedItem returns null for a missing attribute, so the
                    // NullPointerException switches to the English name. If both are missing, the
                    // second lookup throws out of the method.
                    nomLivre = element.getAttributes().getNamedItem("nom").getNodeValue(); //$NON-NLS-1$
                } catch (final NullPointerException ex) {
                    nomLivre = element.getAttributes().getNamedItem("name").getNodeValue(); //$NON-NLS-1$
                }
                final Passage livre = new Passage(nomLivre, new Passage[] { aRemplir }, new HashMap<Coordonnee, Passage>());
                // Philon's books are keyed under "livre(Philon)", every other book under "livre(Bible)".
                final String livres = OrdreStrict.getInstance("livre(Philon)").contient(nomLivre) ? "livre(Philon)" : "livre(Bible)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                aRemplir.addSousPassage(new Coordonnee(OrdreStrict.getInstance(livres), nomLivre), livre);
                remplisPassage(livre, element.getChildNodes());
                break;
            case "Chapitre": //$NON-NLS-1$
            case "Chapter": //$NON-NLS-1$
                String noCh;
                try {
                    noCh = element.getAttributes().getNamedItem("no").getNodeValue(); //$NON-NLS-1$
                } catch (final NullPointerException ex) {
                    noCh = element.getAttributes().getNamedItem("num").getNodeValue(); //$NON-NLS-1$
                }
                final Passage chapitre = new Passage(noCh, new Passage[] { aRemplir }, new HashMap<Coordonnee, Passage>());
                aRemplir.addSousPassage(new Coordonnee(OrdreStrict.getInstance("chapitre"), noCh), chapitre); //$NON-NLS-1$
                remplisPassage(chapitre, element.getChildNodes());
                break;
            case "Verset": //$NON-NLS-1$
            case "Verse": //$NON-NLS-1$
                String noV;
                try {
                    noV = element.getAttributes().getNamedItem("no").getNodeValue(); //$NON-NLS-1$
                } catch (final NullPointerException ex) {
                    noV = element.getAttributes().getNamedItem("num").getNodeValue(); //$NON-NLS-1$
                }
                final Passage verset = new Passage(noV, new Passage[] { aRemplir }, new HashMap<Coordonnee, Passage>());
                aRemplir.addSousPassage(new Coordonnee(OrdreStrict.getInstance("verset"), noV), verset); //$NON-NLS-1$
                remplisPassage(verset, element.getChildNodes());
                break;
            case "Paragraphe": //$NON-NLS-1$
            case "Paragraph": //$NON-NLS-1$
                String noPar;
                try {
                    noPar = element.getAttributes().getNamedItem("no").getNodeValue(); //$NON-NLS-1$
                } catch (final NullPointerException ex) {
                    noPar = element.getAttributes().getNamedItem("num").getNodeValue(); //$NON-NLS-1$
                }
                final Passage paragraphe = new Passage(noPar, new Passage[] { aRemplir }, new HashMap<Coordonnee, Passage>());
                aRemplir.addSousPassage(new Coordonnee(OrdreStrict.getInstance("paragraphe"), noPar), paragraphe); //$NON-NLS-1$
                remplisPassage(paragraphe, element.getChildNodes());
                break;
            case "Ligne": //$NON-NLS-1$
            case "Line": //$NON-NLS-1$
                String noLigne;
                try {
                    noLigne = element.getAttributes().getNamedItem("no").getNodeValue(); //$NON-NLS-1$
                } catch (final NullPointerException ex) {
                    noLigne = element.getAttributes().getNamedItem("num").getNodeValue(); //$NON-NLS-1$
                }
                final Passage ligne = new Passage(noLigne, new Passage[] { aRemplir }, new HashMap<Coordonnee, Passage>());
                aRemplir.addSousPassage(new Coordonnee(OrdreStrict.getInstance("ligne"), noLigne), ligne); //$NON-NLS-1$
                remplisPassage(ligne, element.getChildNodes());
                break;
            case "Mot": //$NON-NLS-1$
            case "Word": //$NON-NLS-1$
                String noMot;
                try {
                    noMot = element.getAttributes().getNamedItem("no").getNodeValue(); //$NON-NLS-1$
                } catch (final NullPointerException ex) {
                    noMot = element.getAttributes().getNamedItem("num").getNodeValue(); //$NON-NLS-1$
                }
                // The word text is the first child's value. A Mot with no children throws a
                // NullPointerException, and one whose first child is an element gives null text.
                final String txtMot = element.getChildNodes().item(0).getNodeValue(); // texte du mot
                final Passage mot = new Passage(noMot, new Passage[] { aRemplir }, Terme.cree(txtMot));
                aRemplir.addSousPassage(new Coordonnee(OrdreStrict.getInstance("mot"), noMot), mot); //$NON-NLS-1$
                break;
            // Whitespace text between elements is ignored. Any other node, such as a comment or an
            // unknown element, is only printed, and its children are not visited.
            case "#text": //$NON-NLS-1$
                break;
            default:
                System.out.println("Remplissage \u00e0 venir avec " + element.getNodeName() + " - " + element.getNodeValue() //$NON-NLS-1$ //$NON-NLS-2$
                        + "(" + element.getNodeType() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
                break;
            }
        }
    }

    /**
     * Fonction semblable à {@link #importUnicodeXML(File)}, mais qui importe
     * aussi la forme normalisée et le lemme des mots. Le type renvoyé vaut 0
     * pour un document biblique, 1 pour un document d'œuvres.
     */
    public static PassageType importUnicodeXMLNLP(final File fichierXML) throws IllegalArgumentException, IOException,
                                                          DOMCreationFailureException {
        final Passage resultat = Passage.creeDocument(fichierXML.getName());

        // type stays 0 only when DocBible is found; DocOeuvres or DocWorks set it to 1.
        int type = 0;
        final org.w3c.dom.Document dom = XMLReader.getDOM(fichierXML);

        NodeList root = dom.getElementsByTagName("DocBible"); //$NON-NLS-1$
        if (root.getLength() < 1){
            // Pas de balise "DocBible" dans le fichier...
            root = dom.getElementsByTagName("DocOeuvres"); //$NON-NLS-1$
            type = 1;
        }
        if (root.getLength() < 1){
            root = dom.getElementsByTagName("DocWorks"); //$NON-NLS-1$
            type = 1;
        }
        if (root.getLength() < 1){
            throw new IllegalArgumentException("The xml file does is not compliant with any of the expected DTDs.");
        }
        remplisPassageNLP(resultat, root);
        return new PassageType(resultat,type);
    }

    private static void remplisPassageNLP(final Passage aRemplir, final NodeList remplissage) {
        for(int i = 0; i < remplissage.getLength(); i++) {
            final Node element = remplissage.item(i);
            switch(element.getNodeName()) {
            case "DocBible": //$NON-NLS-1$
                remplisPassageNLP( aRemplir, element.getChildNodes() ); // On itère sur le type de document
                break;
            case "DocOeuvres": //$NON-NLS-1$
            case "DocWorks": //$NON-NLS-1$
                remplisPassageNLP( aRemplir, element.getChildNodes() ); // On itère sur le type de document
                break;
            case "Bible": //$NON-NLS-1$
                remplisPassageNLP( aRemplir, element.getChildNodes() ); // On itère sur le nom de l"oeuvre
                break;
            case "Oeuvre": //$NON-NLS-1$
            case "Work": //$NON-NLS-1$
                remplisPassageNLP( aRemplir, element.getChildNodes() ); // On itère sur le nom de l"oeuvre
                break;
            case "Livre": //$NON-NLS-1$
            case "Book": //$NON-NLS-1$
                String nomLivre;
                try {nomLivre = element.getAttributes().getNamedItem("nom").getNodeValue();} //$NON-NLS-1$
                catch(final NullPointerException ex) {
                    nomLivre = element.getAttributes().getNamedItem("name").getNodeValue(); //$NON-NLS-1$
                }
                final Passage livre = new Passage(nomLivre, new Passage[] { aRemplir}, new HashMap<Coordonnee, Passage>());
                aRemplir.addSousPassage(new Coordonnee(OrdreStrict.getInstance("livre(Bible)"), nomLivre), livre); //$NON-NLS-1$
                remplisPassageNLP( livre, element.getChildNodes() );
                break;
            case "Chapitre": //$NON-NLS-1$
            case "Chapter": //$NON-NLS-1$
                String noCh;
                try {noCh = element.getAttributes().getNamedItem("no").getNodeValue();} //$NON-NLS-1$
                catch(final NullPointerException ex) {
                    noCh = element.getAttributes().getNamedItem("num").getNodeValue(); //$NON-NLS-1$
                }
                final Passage chapitre = new Passage(noCh, new Passage[] { aRemplir}, new HashMap<Coordonnee, Passage>());
                aRemplir.addSousPassage(new Coordonnee(OrdreStrict.getInstance("chapitre"), noCh),chapitre); //$NON-NLS-1$
                remplisPassageNLP( chapitre, element.getChildNodes() );
                break;
            case "Verset": //$NON-NLS-1$
            case "Verse": //$NON-NLS-1$
                String noV;
                try {noV = element.getAttributes().getNamedItem("no").getNodeValue();} //$NON-NLS-1$
                catch(final NullPointerException ex) {
                    noV = element.getAttributes().getNamedItem("num").getNodeValue(); //$NON-NLS-1$
                }
                final Passage verset = new Passage(noV, new Passage[] { aRemplir}, new HashMap<Coordonnee, Passage>());
                aRemplir.addSousPassage(new Coordonnee(OrdreStrict.getInstance("verset"), noV),verset); //$NON-NLS-1$
                remplisPassageNLP( verset, element.getChildNodes() );
                break;
            case "Paragraphe": //$NON-NLS-1$
            case "Paragraph": //$NON-NLS-1$
                String noPar;
                try {noPar = element.getAttributes().getNamedItem("no").getNodeValue();} //$NON-NLS-1$
                catch(final NullPointerException ex) {
                    noPar = element.getAttributes().getNamedItem("num").getNodeValue(); //$NON-NLS-1$
                }
                final Passage paragraphe = new Passage(noPar, new Passage[] { aRemplir}, new HashMap<Coordonnee, Passage>());
                aRemplir.addSousPassage(new Coordonnee(OrdreStrict.getInstance("paragraphe"), noPar),paragraphe); //$NON-NLS-1$
                remplisPassageNLP( paragraphe, element.getChildNodes() );
                break;
            case "Ligne": //$NON-NLS-1$
            case "Line": //$NON-NLS-1$
                String noLigne;
                try {noLigne = element.getAttributes().getNamedItem("no").getNodeValue();} //$NON-NLS-1$
                catch(final NullPointerException ex) {
                    noLigne = element.getAttributes().getNamedItem("num").getNodeValue(); //$NON-NLS-1$
                }
                final Passage ligne = new Passage(noLigne, new Passage[] { aRemplir}, new HashMap<Coordonnee, Passage>());
                aRemplir.addSousPassage(new Coordonnee(OrdreStrict.getInstance("ligne"), noLigne),ligne); //$NON-NLS-1$
                remplisPassageNLP( ligne, element.getChildNodes() );
                break;
            case "Mot": //$NON-NLS-1$
            case "Word": //$NON-NLS-1$
                String noMot;
                try {noMot = element.getAttributes().getNamedItem("no").getNodeValue();} //$NON-NLS-1$
                catch(final NullPointerException ex) {
                    noMot = element.getAttributes().getNamedItem("num").getNodeValue(); //$NON-NLS-1$
                }
                final String txtMot = element.getChildNodes().item(0).getNodeValue(); // texte du mot
                // The norm and lem attributes are mandatory here, with no fallback; a missing one
                // throws a NullPointerException.
                final String normMot = element.getAttributes().getNamedItem("norm").getNodeValue(); // normalized text of the word
                final String lemMot = element.getAttributes().getNamedItem("lem").getNodeValue(); // lemma of the word
                final Passage mot = new Passage(noMot, new Passage[] { aRemplir }, Terme.cree(txtMot,normMot,lemMot));
                aRemplir.addSousPassage(new Coordonnee(OrdreStrict.getInstance("mot"), noMot),mot); //$NON-NLS-1$
                break;
            case "#text": //$NON-NLS-1$
                // nothing special is to be done
                break;
            default:
                System.out.println("Remplissage \u00e0 venir avec " + element.getNodeName() + " - " + element.getNodeValue()  //$NON-NLS-1$ //$NON-NLS-2$
                        + "(" + element.getNodeType() + ")");  //$NON-NLS-1$//$NON-NLS-2$
                break;
            }
        }
    }

}
