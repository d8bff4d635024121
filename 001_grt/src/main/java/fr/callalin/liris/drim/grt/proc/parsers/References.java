/*
 * Converts between textual passage references and trees of Reference objects, for biblical,
 * patristic and Philon passages chosen by an int code. The parse methods split the text into
 * ranges at ", " and build one Reference per range. Inside a range, Coordonnee bounds are nested
 * through RELATION_PRECISION for a finer level and RELATION_INCLUSION for following items. Every
 * range after the first is then hung under the first. The toReference methods go the other way:
 * they follow the first precision child down from a start and an end Reference to rebuild text,
 * dropping repeated leading parts. The minimise methods rebuild short strings from fixed token
 * positions of a space-split text. All methods are static and keep no state between calls;
 * coordinate systems are fetched by name through OrdreStrict.getInstance.
 */
package fr.callalin.liris.drim.grt.proc.parsers;

import fr.callalin.liris.drim.grt.modele.Coordonnee;
import fr.callalin.liris.drim.grt.modele.OrdreStrict;
import fr.callalin.liris.drim.grt.modele.Reference;
import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurNomLivresBible;

import java.util.ArrayList;

/**
 * Cette classe contient les fonctionnalités de transformation entre la forme
 * textuelle d'une référence ("Liv Ch.V1-Ch.V2, ...") et la structure de
 * Reference associée.
 */
public class References {

    /**
     * Analyse la forme textuelle et en produit une Reference.
     * Type de passage : 0 = biblique, 1 = patristique, 2 = Philon.
     */
    public static Reference parseReference(String formeTextuelle, int typePassage) throws IllegalArgumentException {
        // Stays null when typePassage is not 0, 1 or 2, because the switch has no default branch;
        // an unknown type gives the caller null, not an exception.
        Reference resultat = null;

        switch (typePassage) {
            case 0:
                resultat = parseReferenceBiblique(formeTextuelle);
                break;
            case 1:
                resultat = parseReferencePatristique(formeTextuelle);
                break;
            case 2:
                resultat = parseReferencePhilon(formeTextuelle);
                break;
        }

        return resultat;
    }

    /**
     * Analyse cette référence et la transforme en une structure de Reference,
     * si elle respecte les convention d'expression suivantes :
     * <ul>
     * <li> une virgule sépare deux plages </li>
     * <li> une plage est composée d'un livre, d'un tiret (passage de plusieurs
     * chapitres ou versets) et d'un autre chapitre ou verset, ou bien d'une
     * simple référence chapitre.verset. </li>
     * </ul>
     */
    private static Reference parseReferenceBiblique(String formeTextuelle) throws IllegalArgumentException {
        // Only a comma followed by exactly one space separates ranges; a comma with no space after
        // it is not a separator and stays inside the range text, where the later checks see it as
        // part of the book or a number.
        String[] plages = formeTextuelle.split(", ");                                   // extraction des plages
        for (int i = 0; i < plages.length; i++) {
            // Trimming matters for leading spaces: without it a range such as " Mt 1" would split
            // on spaces into an empty first piece plus two others and be refused as having too
            // many parts.
            plages[i] = plages[i].trim();                                               // nettoyage
        }
        // Holds one Reference per range, in input order; the entry at index 0 becomes the returned
        // root.
        ArrayList<Reference> references = new ArrayList<>();                            // création des plages correspondantes en structures

        for (String plage : plages) {
            Reference courante = new Reference();                                       // on prend une plage
            // A range is the book alone or the book plus one numeric part, separated by a single
            // space. Two spaces in a row produce an empty piece, which counts as an extra part.
            String[] livreEtReste = plage.split(" ");                                   // on la découpe
            for (int i = 0; i < livreEtReste.length; i++) {
                livreEtReste[i] = livreEtReste[i].trim();                               // nettoyage
            }

            // More than two pieces means the book name or the numeric part contains a space, e.g.
            // "Mt 1 - 3"; such a range is refused rather than guessed.
            if (livreEtReste.length > 2) {                                              // cas où on a plus d'un espace
                throw new IllegalArgumentException("Cette référence (" + plage + ") "
                        + "n'est pas réductible à un livre et une plage de chapitres/lignes. "
                        + "S'il y a plusieurs livres, séparez-les par des virgules.");
            }

            // The first piece is always the book, even when there is no numeric part, so "Gn"
            // alone yields a reference to the whole book.
            String livre = livreEtReste[0];
            // recherche du livre dans les systèmes.
            OrdreStrict ordreBible = OrdreStrict.getInstance("livre(Bible)");
            // The book must be known to the "livre(Bible)" order. An unknown abbreviation fails
            // here, before any number is read.
            if (!ordreBible.contient(livre)) {
                throw new IllegalArgumentException("Le livre '" + livre + "' "
                        + "n'est pas dans les versions bibliques disponibles.");
            }

            // en cas de réussite, création d'une coordonnée dans la reference
            courante.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("livre(Bible)"), livre));

            // With one piece the range stays a bare book coordinate with no children; with two,
            // the numeric part adds chapter and verse sub-references beneath the book.
            if (livreEtReste.length == 2) {                                             // ajout du reste si pas de référence simple au livre

                // division en chapitres/versets selon le tiret ou non
                String[] test1 = livreEtReste[1].split("\\-"); // séparation de départ et fin
                // String.split drops trailing empty pieces, so "3-" gives a single piece and is
                // read as a plain reference. "-3" gives an empty start, which then fails number
                // parsing.
                for (int i = 0; i < test1.length; i++) {
                    test1[i] = test1[i].trim(); // nettoyage
                }

                // A numeric part such as "1-2-3" has three sides and cannot be a start/end pair.
                if (test1.length > 2) {                                               // trop de tirets
                    throw new IllegalArgumentException("Cette plage (" + livreEtReste[1] + ") "
                            + "n'est pas correcte (trop de tirets).");
                } else {
                    // No dash: the part is either "chapter" or "chapter.verse", told apart by the
                    // dot split below.
                    if (test1.length == 1) {                                          // pas de tiret => simple référence
                        // As with the dash, a trailing dot such as "5." leaves one piece after the
                        // split and is taken as chapter 5.
                        String[] test2 = test1[0].split("\\.");                       // on regarde si c'est un chapitre ou un chapitre.verset
                        for (int i = 0; i < test2.length; i++) {
                            test2[i] = test2[i].trim(); // nettoyage
                        }

                        // "1.2.3" gives three pieces; the biblical form has only two numeric
                        // levels under the book.
                        if (test2.length > 2) {                                       // trop de points => erreur
                            throw new IllegalArgumentException("Cette plage (" + test1[0] + ") "
                                    + "n'est pas correcte (trop de points pour chapitre.verset).");
                        } else {
                            // A chapter alone becomes a precision child of the book with only a
                            // start bound, i.e. the whole chapter.
                            if (test2.length == 1) {                                  // juste un chapitre
                                try {
                                    // Empty or non-numeric text makes Integer.parseInt throw
                                    // NumberFormatException, which is rethrown below as
                                    // IllegalArgumentException quoting the text.
                                    int chapitre = Integer.parseInt(test2[0]);
                                    Reference c = new Reference();
                                    c.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre));
                                    courante.addSousReference(Reference.RELATION_PRECISION, c);
                                } catch (NumberFormatException nfe) {
                                    throw new IllegalArgumentException("Numéro incorrect (" + test2[0] + ").");
                                }
                            } else {                                                // on a un verset 
                                // Chapter.verse: the verse Reference hangs under the chapter
                                // Reference, which hangs under the book, all through precision
                                // links. For example "Mt 5.3" gives the chain Mt, then 5, then 3.
                                try {
                                    int chapitre = Integer.parseInt(test2[0]);
                                    Reference c = new Reference();
                                    c.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre));
                                    courante.addSousReference(Reference.RELATION_PRECISION, c);
                                    // The chapter child is already attached when this parse runs.
                                    // If the verse is not numeric, the exception abandons the
                                    // whole call, so the partly built tree is never returned.
                                    int verset = Integer.parseInt(test2[1]);
                                    Reference v = new Reference();
                                    v.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("verset"), verset));
                                    c.addSousReference(Reference.RELATION_PRECISION, v);
                                } catch (NumberFormatException nfe) {
                                    // The message quotes both pieces because the single catch
                                    // cannot tell which of the two parses failed.
                                    throw new IllegalArgumentException("Numéro incorrect (" + test2[0] + " ou " + test2[1] + ").");
                                }
                            }
                        }
                    } else {                                                          // un tiret => soit d'un chapitre à un autre
                        // soit d'un verset à un autre
                        String[] test2 = test1[1].split("\\.");
                        // test3 is the left side (start) and test2 the right side (end). Each may
                        // be "chapter" or "chapter.verse", giving the four combinations handled
                        // below.
                        String[] test3 = test1[0].split("\\.");

                        for (int i = 0; i < test2.length; i++) {
                            test2[i] = test2[i].trim(); // nettoyage
                        }
                        for (int i = 0; i < test3.length; i++) {
                            test3[i] = test3[i].trim(); // nettoyage
                        }

                        // tests partiels
                        if (test2.length > 2) {                                       // trop de points à droite
                            // Each side is checked on its own so the message quotes only the side
                            // with too many dots.
                            throw new IllegalArgumentException("Cette plage (" + test1[1] + ") "
                                    + "n'est pas correcte (trop de points pour chapitre.verset).");
                        } else {
                            if (test3.length > 2) {                                   // trop de points à gauche
                                throw new IllegalArgumentException("Cette plage (" + test1[0] + ") "
                                        + "n'est pas correcte (trop de points pour chapitre.verset).");
                            } else {
                                // Left side without a dot: the range starts at the beginning of a
                                // chapter.
                                if (test3.length == 1) {                              // pas de point à gauche : départ au chapitre
                                    // Both sides are bare numbers, e.g. "Gn 1-3": a single chapter
                                    // Reference carrying start 1 and end 3, with no verse level
                                    // and no per-chapter children.
                                    if (test2.length == 1) {                          // il s'agit de chapitre à chapitre
                                        try {
                                            int chapitre0 = Integer.parseInt(test3[0]);
                                            int chapitre1 = Integer.parseInt(test2[0]);

                                            // on construit les deux coordonnées

                                            Reference c = new Reference();

                                            c.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre0));
                                            c.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre1));

                                            courante.addSousReference(Reference.RELATION_PRECISION, c);
                                        } catch (NumberFormatException nfe) {
                                            throw new IllegalArgumentException("Numéro incorrect (" + test3[0] + " ou " + test2[0] + ").");
                                        }
                                    } else {                                          // fin au verset
                                        // Chapter to chapter.verse, e.g. "Gn 1-3.4". c0 holds
                                        // chapter 1, then the coordinates produced by the loop as
                                        // inclusion children, then c1 for chapter 3 limited to
                                        // verses 1 to 4.
                                        try {
                                            int chapitre0 = Integer.parseInt(test3[0]);
                                            int chapitre1 = Integer.parseInt(test2[0]);
                                            int verset1 = Integer.parseInt(test2[1]);

                                            // on construit les coordonnées et les intervalles par les chapitres

                                            Reference c0 = new Reference();
                                            // coo0 and coo1 are kept as objects because the loop
                                            // below compares coordinates with equals, not ints.
                                            Coordonnee coo0 = new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre0);
                                            c0.setBorne(Reference.COTE_DEBUT, coo0);

                                            Reference c1 = new Reference();
                                            Coordonnee coo1 = new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre1);
                                            c1.setBorne(Reference.COTE_DEBUT, coo1);
                                            Reference v1 = new Reference();
                                            // The end chapter is read from verse 1 up to the given
                                            // verse, since the range enters it from its start.
                                            v1.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("verset"), 1));
                                            v1.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("verset"), verset1));
                                            c1.addSousReference(Reference.RELATION_PRECISION, v1); // le verset dans la dernière coordonnée.

                                            // boucle sur les sous-coordonnées
                                            Coordonnee coo = new Coordonnee(OrdreStrict.getInstance("chapitre"), coo0);
                                            // The chapters strictly between coo0 and coo1; none
                                            // when coo1 follows coo0.
                                            while (!coo.equals(coo1)) {
                                                // Each loop turn adds an inclusion child to c0 with
                                                // only a start bound. The loop ends only once a
                                                // produced coordinate equals coo1, so coo1 itself is
                                                // never added by the loop.
                                                Reference c = new Reference();
                                                c.setBorne(Reference.COTE_DEBUT, coo);
                                                c0.addSousReference(Reference.RELATION_INCLUSION, c);

                                                // The next coordinate is a new object assigned to
                                                // coo, so the Reference created in this turn keeps
                                                // the coordinate it was given.
                                                coo = new Coordonnee(OrdreStrict.getInstance("chapitre"), coo);
                                            }
                                            // c1 is added after the loop's children, so c0's
                                            // inclusion children run in reading order and end with
                                            // the partial end chapter.
                                            c0.addSousReference(Reference.RELATION_INCLUSION, c1);

                                            // la première est ajoutée.
                                            courante.addSousReference(Reference.RELATION_PRECISION, c0);
                                        } catch (NumberFormatException nfe) {
                                            // The message quotes all three pieces, since any of
                                            // the three parses in the try may have failed.
                                            throw new IllegalArgumentException("Numéro incorrect (" + test3[0] + ", " + test2[0] + " ou " + test2[1] + ").");
                                        }
                                    }
                                } else {                                              // à partir d'un verset
                                    // Left side chapter.verse, right side a bare number: the
                                    // number is a verse of the same chapter. For example "Mt
                                    // 5.3-7" gives chapter 5 with one verse Reference from 3 to 7.
                                    if (test2.length == 1) {                          // jusqu'à un verset du même chapitre
                                        try {
                                            // premier chapitre
                                            int chapitre = Integer.parseInt(test3[0]);
                                            // verset de départ
                                            int verset0 = Integer.parseInt(test3[1]);

                                            // autre verset
                                            int verset1 = Integer.parseInt(test2[0]);

                                            Reference c = new Reference();
                                            Coordonnee coo0 = new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre);
                                            c.setBorne(Reference.COTE_DEBUT, coo0);
                                            Reference v0 = new Reference();
                                            v0.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("verset"), verset0));
                                            v0.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("verset"), verset1));
                                            c.addSousReference(Reference.RELATION_PRECISION, v0);
                                            courante.addSousReference(Reference.RELATION_PRECISION, c);
                                        } catch (NumberFormatException nfe) {
                                            throw new IllegalArgumentException("Numéro incorrect (" + test3[0] + ", " + test3[1] + " ou " + test2[0] + ").");
                                        }

                                    } else {                                // cas standard, début au verset et fin au verset.
                                        // "fin.fin" after the dash marks an open end: the chapter
                                        // Reference gets the end bound "fin" and the verse
                                        // Reference runs from the start verse to "fin". The test
                                        // is case-sensitive, and any other mix such as "fin.3"
                                        // goes to the numeric branch and fails there.
                                        if (test2[0].equals("fin") && test2[1].equals("fin")) {
                                            // premier chapitre
                                            int chapitre0 = Integer.parseInt(test3[0]);
                                            // verset de départ
                                            int verset0 = Integer.parseInt(test3[1]);
                                            // The two parses above are outside any try.
                                            // NumberFormatException extends
                                            // IllegalArgumentException, so a bad start number
                                            // still reaches callers as an
                                            // IllegalArgumentException, but with the library
                                            // message instead of "Numéro incorrect".
                                            Reference c0 = new Reference();
                                            Coordonnee coo0 = new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre0);
                                            c0.setBorne(Reference.COTE_DEBUT, coo0);
                                            // The end bound is the text "fin", passed through the
                                            // same String form of the Coordonnee constructor used
                                            // for book names.
                                            Coordonnee coo1 = new Coordonnee(OrdreStrict.getInstance("chapitre"), "fin");
                                            c0.setBorne(Reference.COTE_FIN, coo1);
                                            Reference v0 = new Reference();
                                            v0.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("verset"), verset0));
                                            v0.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("verset"), "fin"));
                                            c0.addSousReference(Reference.RELATION_PRECISION, v0);
                                            courante.addSousReference(Reference.RELATION_PRECISION, c0);
                                        } else {
                                            // General case, e.g. "Gn 1.5-3.2". c0 is chapter 1
                                            // with verses 5 to "fin", followed by the coordinates
                                            // the loop produces before chapter 3. c1 is chapter 3
                                            // with verses 1 to 2.
                                            try {
                                                // premier chapitre
                                                int chapitre0 = Integer.parseInt(test3[0]);
                                                // verset de départ
                                                int verset0 = Integer.parseInt(test3[1]);

                                                // chapitre de fin
                                                int chapitre1 = Integer.parseInt(test2[0]);
                                                // verset de fin
                                                int verset1 = Integer.parseInt(test2[1]);
                                                // début de reference
                                                Reference c0 = new Reference();
                                                Coordonnee coo0 = new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre0);
                                                c0.setBorne(Reference.COTE_DEBUT, coo0);
                                                Reference v0 = new Reference();
                                                v0.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("verset"), verset0));
                                                v0.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("verset"), "fin"));
                                                c0.addSousReference(Reference.RELATION_PRECISION, v0);

                                                // fin de reference
                                                Reference c1 = new Reference();
                                                Coordonnee coo1 = new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre1);
                                                c1.setBorne(Reference.COTE_DEBUT, coo1);
                                                Reference v1 = new Reference();
                                                v1.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("verset"), 1));
                                                // The end verse range gets an end bound only when it
                                                // exceeds 1: "3.1" keeps the single verse 1, while
                                                // "3.2" spans verses 1 to 2.
                                                if (verset1 > 1) {
                                                    v1.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("verset"), verset1));
                                                }
                                                c1.addSousReference(Reference.RELATION_PRECISION, v1); // le verset dans la dernière coordonnée.

                                                // boucle sur les chapitres intermédiaires
                                                Coordonnee coo = coo0.getSuivante();
                                                // This loop starts from coo0.getSuivante(), whereas
                                                // the verse-ending case without a start verse starts
                                                // from a Coordonnee built from coo0. Both stop at
                                                // the first coordinate equal to coo1 and never add
                                                // coo1 itself.
                                                while (!coo.equals(coo1)) {
                                                    Reference c = new Reference();
                                                    c.setBorne(Reference.COTE_DEBUT, coo);
                                                    c0.addSousReference(Reference.RELATION_INCLUSION, c);

                                                    coo = coo.getSuivante();
                                                }
                                                // As in the other multi-chapter case, the end
                                                // chapter c1 is the last inclusion child of c0.
                                                c0.addSousReference(Reference.RELATION_INCLUSION, c1);

                                                // la première est ajoutée.
                                                courante.addSousReference(Reference.RELATION_PRECISION, c0);
                                            } catch (NumberFormatException nfe) {
                                                throw new IllegalArgumentException("Numéro incorrect (" + test3[0] + ", " + test3[1] + ", " + test2[0] + " ou " + test2[1] + ").");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Every range that did not throw is stored, so at this point references has one entry
            // per range.
            references.add(courante);                   // on sauve la plage en cours.
        }

        // The first range is the root and later ranges become its inclusion children. For example
        // "Mt 5.3, Mc 1" gives the Mt tree with the Mc tree included under it.
        Reference resultat = references.get(0);                                         // ajout de la première

        // plages.length equals references.size() here, so this test only skips the loop when there
        // is a single range.
        if (plages.length > 1) {
            for (int i = 1; i < references.size(); i++) {
                resultat.addSousReference(Reference.RELATION_INCLUSION, references.get(i));                        // autres plages
            }
        }

        return resultat;
    }

    /**
     * Analyse cette référence et la transforme en une structure de Reference,
     * si elle respecte les convention d'expression suivantes :
     * <ul>
     * <li> une virgule sépare deux plages </li>
     * <li> une plage est composée d'un livre, d'un tiret (passage de plusieurs
     * chapitres ou versets) et d'un autre chapitre ou verset, ou bien d'une
     * simple référence chapitre.verset. </li>
     * </ul>
     */
    private static Reference parseReferencePhilon(String formeTextuelle) throws IllegalArgumentException {
        // Same pipeline as parseReferenceBiblique, step for step, except that books are checked
        // against and stored in the "livre(Philon)" order. A change to the range grammar has to be
        // made in both methods for them to keep accepting the same text.
        String[] plages = formeTextuelle.split(", ");                                   // extraction des plages
        for (int i = 0; i < plages.length; i++) {
            plages[i] = plages[i].trim();                                               // nettoyage
        }
        ArrayList<Reference> references = new ArrayList<>();                            // création des plages correspondantes en structures

        // Each range yields one Reference rooted at a Philon book coordinate, or the whole call
        // fails with IllegalArgumentException; no partial list is ever returned.
        for (String plage : plages) {
            Reference courante = new Reference();                                       // on prend une plage
            String[] livreEtReste = plage.split(" ");                                   // on la découpe
            for (int i = 0; i < livreEtReste.length; i++) {
                livreEtReste[i] = livreEtReste[i].trim();                               // nettoyage
            }

            // A range with two spaces in a row or spaces around the dash is refused here; separate
            // ranges must be joined with ", ".
            if (livreEtReste.length > 2) {                                              // cas où on a plus d'un espace
                throw new IllegalArgumentException("Cette référence (" + plage + ") "
                        + "n'est pas réductible à un livre et une plage de chapitres/versets. "
                        + "S'il y a plusieurs livres, séparez-les par des virgules.");
            }

            String livre = livreEtReste[0];
            // recherche du livre dans les systèmes.
            OrdreStrict ordreBible = OrdreStrict.getInstance("livre(Philon)");
            // The book is checked against "livre(Philon)", and the same order name is fetched
            // again below for the coordinate, so both strings must stay identical.
            if (!ordreBible.contient(livre)) {
                throw new IllegalArgumentException("Le livre '" + livre + "' "
                        + "n'est pas dans les versions bibliques disponibles.");
            }

            // en cas de réussite, création d'une coordonnée dans la reference
            courante.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("livre(Philon)"), livre));

            // A bare book name leaves courante with its book start bound and no children.
            if (livreEtReste.length == 2) {                                             // ajout du reste si pas de référence simple au livre

                // division en chapitres/versets selon le tiret ou non
                String[] test1 = livreEtReste[1].split("\\-"); // séparation de départ et fin
                // Spaces around the dash never reach this point, because the space split above
                // would already have produced more than two pieces. This trim only removes other
                // whitespace such as tabs.
                for (int i = 0; i < test1.length; i++) {
                    test1[i] = test1[i].trim(); // nettoyage
                }

                if (test1.length > 2) {                                               // trop de tirets
                    throw new IllegalArgumentException("Cette plage (" + livreEtReste[1] + ") "
                            + "n'est pas correcte (trop de tirets).");
                } else {
                    // "3" and "3.4" both land here; the dot split decides between chapter and
                    // chapter.verse.
                    if (test1.length == 1) {                                          // pas de tiret => simple référence
                        String[] test2 = test1[0].split("\\.");                       // on regarde si c'est un chapitre ou un chapitre.verset
                        for (int i = 0; i < test2.length; i++) {
                            test2[i] = test2[i].trim(); // nettoyage
                        }

                        if (test2.length > 2) {                                       // trop de points => erreur
                            throw new IllegalArgumentException("Cette plage (" + test1[0] + ") "
                                    + "n'est pas correcte (trop de points pour chapitre.verset).");
                        } else {
                            // Chapter only: one precision child with a start bound and no verse
                            // level.
                            if (test2.length == 1) {                                  // juste un chapitre
                                try {
                                    int chapitre = Integer.parseInt(test2[0]);
                                    Reference c = new Reference();
                                    c.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre));
                                    courante.addSousReference(Reference.RELATION_PRECISION, c);
                                } catch (NumberFormatException nfe) {
                                    throw new IllegalArgumentException("Numéro incorrect (" + test2[0] + ").");
                                }
                            } else {                                                // on a un verset 
                                // Verse under chapter under book, each through RELATION_PRECISION;
                                // for "2.4" the chain is book, 2, 4.
                                try {
                                    int chapitre = Integer.parseInt(test2[0]);
                                    Reference c = new Reference();
                                    c.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre));
                                    courante.addSousReference(Reference.RELATION_PRECISION, c);
                                    int verset = Integer.parseInt(test2[1]);
                                    Reference v = new Reference();
                                    v.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("verset"), verset));
                                    c.addSousReference(Reference.RELATION_PRECISION, v);
                                } catch (NumberFormatException nfe) {
                                    throw new IllegalArgumentException("Numéro incorrect (" + test2[0] + " ou " + test2[1] + ").");
                                }
                            }
                        }
                    } else {                                                          // un tiret => soit d'un chapitre à un autre
                        // soit d'un verset à un autre
                        String[] test2 = test1[1].split("\\.");
                        // test3 is the start side and test2 the end side, each split on the dot.
                        String[] test3 = test1[0].split("\\.");

                        for (int i = 0; i < test2.length; i++) {
                            test2[i] = test2[i].trim(); // nettoyage
                        }
                        for (int i = 0; i < test3.length; i++) {
                            test3[i] = test3[i].trim(); // nettoyage
                        }

                        // tests partiels
                        if (test2.length > 2) {                                       // trop de points à droite
                            throw new IllegalArgumentException("Cette plage (" + test1[1] + ") "
                                    + "n'est pas correcte (trop de points pour chapitre.verset).");
                        } else {
                            if (test3.length > 2) {                                   // trop de points à gauche
                                throw new IllegalArgumentException("Cette plage (" + test1[0] + ") "
                                        + "n'est pas correcte (trop de points pour chapitre.verset).");
                            } else {
                                if (test3.length == 1) {                              // pas de point à gauche : départ au chapitre
                                    // "2-5" gives one chapter Reference bounded from 2 to 5, not a
                                    // list of chapters as in the verse-ending case below.
                                    if (test2.length == 1) {                          // il s'agit de chapitre à chapitre
                                        try {
                                            int chapitre0 = Integer.parseInt(test3[0]);
                                            int chapitre1 = Integer.parseInt(test2[0]);

                                            // on construit les deux coordonnées

                                            Reference c = new Reference();

                                            c.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre0));
                                            c.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre1));

                                            courante.addSousReference(Reference.RELATION_PRECISION, c);
                                        } catch (NumberFormatException nfe) {
                                            throw new IllegalArgumentException("Numéro incorrect (" + test3[0] + " ou " + test2[0] + ").");
                                        }
                                    } else {                                          // fin au verset
                                        // "2-5.3" builds chapter 2, then the chapters produced by
                                        // the loop, then chapter 5 limited to verses 1 to 3, all
                                        // as inclusion children of the start chapter Reference.
                                        try {
                                            int chapitre0 = Integer.parseInt(test3[0]);
                                            int chapitre1 = Integer.parseInt(test2[0]);
                                            int verset1 = Integer.parseInt(test2[1]);

                                            // on construit les coordonnées et les intervalles par les chapitres

                                            Reference c0 = new Reference();
                                            Coordonnee coo0 = new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre0);
                                            c0.setBorne(Reference.COTE_DEBUT, coo0);

                                            Reference c1 = new Reference();
                                            Coordonnee coo1 = new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre1);
                                            c1.setBorne(Reference.COTE_DEBUT, coo1);
                                            Reference v1 = new Reference();
                                            v1.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("verset"), 1));
                                            v1.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("verset"), verset1));
                                            c1.addSousReference(Reference.RELATION_PRECISION, v1); // le verset dans la dernière coordonnée.

                                            // boucle sur les sous-coordonnées
                                            Coordonnee coo = new Coordonnee(OrdreStrict.getInstance("chapitre"), coo0);
                                            // The loop ends only when a produced coordinate equals
                                            // coo1.
                                            while (!coo.equals(coo1)) {
                                                Reference c = new Reference();
                                                c.setBorne(Reference.COTE_DEBUT, coo);
                                                c0.addSousReference(Reference.RELATION_INCLUSION, c);

                                                // coo is replaced by a new Coordonnee on each turn,
                                                // so the Reference created in that turn keeps its
                                                // own coordinate.
                                                coo = new Coordonnee(OrdreStrict.getInstance("chapitre"), coo);
                                            }
                                            c0.addSousReference(Reference.RELATION_INCLUSION, c1);

                                            // la première est ajoutée.
                                            courante.addSousReference(Reference.RELATION_PRECISION, c0);
                                        } catch (NumberFormatException nfe) {
                                            throw new IllegalArgumentException("Numéro incorrect (" + test3[0] + ", " + test2[0] + " ou " + test2[1] + ").");
                                        }
                                    }
                                } else {                                              // à partir d'un verset
                                    // "2.4-9" stays within chapter 2: one verse Reference from 4
                                    // to 9.
                                    if (test2.length == 1) {                          // jusqu'à un verset du même chapitre
                                        try {
                                            // premier chapitre
                                            int chapitre = Integer.parseInt(test3[0]);
                                            // verset de départ
                                            int verset0 = Integer.parseInt(test3[1]);

                                            // autre verset
                                            int verset1 = Integer.parseInt(test2[0]);

                                            Reference c = new Reference();
                                            Coordonnee coo0 = new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre);
                                            c.setBorne(Reference.COTE_DEBUT, coo0);
                                            Reference v0 = new Reference();
                                            v0.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("verset"), verset0));
                                            v0.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("verset"), verset1));
                                            c.addSousReference(Reference.RELATION_PRECISION, v0);
                                            courante.addSousReference(Reference.RELATION_PRECISION, c);
                                        } catch (NumberFormatException nfe) {
                                            throw new IllegalArgumentException("Numéro incorrect (" + test3[0] + ", " + test3[1] + " ou " + test2[0] + ").");
                                        }

                                    } else {                                // cas standard, début au verset et fin au verset.
                                        // Only the exact lower-case pair "fin.fin" takes this
                                        // branch. "fin.3" or "3.fin" fall to the numeric branch,
                                        // where parseInt fails inside the try and produces "Numéro
                                        // incorrect".
                                        if (test2[0].equals("fin") && test2[1].equals("fin")) {
                                            // premier chapitre
                                            int chapitre0 = Integer.parseInt(test3[0]);
                                            // verset de départ
                                            int verset0 = Integer.parseInt(test3[1]);
                                            // The parses just above have no try around them; their
                                            // NumberFormatException still counts as an
                                            // IllegalArgumentException through inheritance.
                                            Reference c0 = new Reference();
                                            Coordonnee coo0 = new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre0);
                                            c0.setBorne(Reference.COTE_DEBUT, coo0);
                                            Coordonnee coo1 = new Coordonnee(OrdreStrict.getInstance("chapitre"), "fin");
                                            c0.setBorne(Reference.COTE_FIN, coo1);
                                            Reference v0 = new Reference();
                                            v0.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("verset"), verset0));
                                            v0.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("verset"), "fin"));
                                            c0.addSousReference(Reference.RELATION_PRECISION, v0);
                                            courante.addSousReference(Reference.RELATION_PRECISION, c0);
                                        } else {
                                            // "2.4-5.3": start chapter 2 from verse 4 to "fin",
                                            // then the chapters from the loop, then end chapter 5
                                            // from verse 1 to 3.
                                            try {
                                                // premier chapitre
                                                int chapitre0 = Integer.parseInt(test3[0]);
                                                // verset de départ
                                                int verset0 = Integer.parseInt(test3[1]);

                                                // chapitre de fin
                                                int chapitre1 = Integer.parseInt(test2[0]);
                                                // verset de fin
                                                int verset1 = Integer.parseInt(test2[1]);
                                                // début de reference
                                                Reference c0 = new Reference();
                                                Coordonnee coo0 = new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre0);
                                                c0.setBorne(Reference.COTE_DEBUT, coo0);
                                                Reference v0 = new Reference();
                                                v0.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("verset"), verset0));
                                                v0.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("verset"), "fin"));
                                                c0.addSousReference(Reference.RELATION_PRECISION, v0);

                                                // fin de reference
                                                Reference c1 = new Reference();
                                                Coordonnee coo1 = new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre1);
                                                c1.setBorne(Reference.COTE_DEBUT, coo1);
                                                Reference v1 = new Reference();
                                                v1.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("verset"), 1));
                                                // For an end verse of 1, the end chapter keeps only
                                                // verse 1 as a single point.
                                                if (verset1 > 1) {
                                                    v1.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("verset"), verset1));
                                                }
                                                c1.addSousReference(Reference.RELATION_PRECISION, v1); // le verset dans la dernière coordonnée.

                                                // boucle sur les chapitres intermédiaires
                                                Coordonnee coo = coo0.getSuivante();
                                                // Starts from coo0.getSuivante() and stops at the
                                                // first coordinate equal to coo1, so neither c0's
                                                // nor c1's coordinate is added by the loop itself.
                                                while (!coo.equals(coo1)) {
                                                    Reference c = new Reference();
                                                    c.setBorne(Reference.COTE_DEBUT, coo);
                                                    c0.addSousReference(Reference.RELATION_INCLUSION, c);

                                                    coo = coo.getSuivante();
                                                }
                                                c0.addSousReference(Reference.RELATION_INCLUSION, c1);

                                                // la première est ajoutée.
                                                courante.addSousReference(Reference.RELATION_PRECISION, c0);
                                            } catch (NumberFormatException nfe) {
                                                throw new IllegalArgumentException("Numéro incorrect (" + test3[0] + ", " + test3[1] + ", " + test2[0] + " ou " + test2[1] + ").");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // One entry per range once the loop ends, as in the biblical form.
            references.add(courante);                   // on sauve la plage en cours.
        }

        // The first range is the root, and later ranges become its inclusion children, as in the
        // biblical form.
        Reference resultat = references.get(0);                                         // ajout de la première

        if (plages.length > 1) {
            for (int i = 1; i < references.size(); i++) {
                resultat.addSousReference(Reference.RELATION_INCLUSION, references.get(i));                        // autres plages
            }
        }

        return resultat;
    }

    /**
     * Analyse cette référence et la transforme en une structure de Reference,
     * si elle respecte les convention d'expression suivantes :
     * <ul>
     * <li> une virgule sépare deux plages </li>
     * <li> une plage est une référence chapitre.paragraphe.ligne suivie
     * éventuellement d'un espace et d'un mot, ou bien deux telles références
     * séparées par un tiret. </li>
     * </ul>
     */
    private static Reference parseReferencePatristique(String formeTextuelle) throws IllegalArgumentException {
        // No book is read in this form: each range is one or two chapter.paragraph.line
        // references, each optionally followed by a space and a word number.
        String[] plages = formeTextuelle.split(", ");                                   // extraction des plages
        for (int i = 0; i < plages.length; i++) {
            plages[i] = plages[i].trim();                                               // nettoyage
        }
        ArrayList<Reference> references = new ArrayList<>();                            // création des plages correspondantes en structures

        for (String plage : plages) {
            Reference courante = new Reference();                                       // on prend une plage
            // The dash is split first because a space here separates the word number, not a book;
            // each side is then parsed on its own.
            String[] intervalle = plage.split("\\-");                                    // on découpe par les tirets en premier
            for (int i = 0; i < intervalle.length; i++) {
                intervalle[i] = intervalle[i].trim(); // nettoyage
            }

            // "1.2-1.3-1.4" has three sides and is refused.
            if (intervalle.length > 2) {                                                 // trop de tirets !
                throw new IllegalArgumentException("Cette plage (" + plage + ") "
                        + "n'est pas correcte (trop de tirets).");
            }

            // A single reference builds one nested point, with no ranges and no "fin" bounds.
            if (intervalle.length == 1) {                                                // cas où il s'agit d'une simple référence
                // Splits off the word number after the space, e.g. "4.2.7 3" gives "4.2.7" and
                // "3".
                String[] motEtReste = intervalle[0].split(" ");
                for (int i = 0; i < motEtReste.length; i++) {
                    motEtReste[i] = motEtReste[i].trim(); // nettoyage
                }
                // on va directement construire la référence complète selon qu'il s'agit d'un chapitre,
                // un paragraphe, une ligne ou un mot. On trie selon cela.
                int chapitre = -1;
                // -1 marks a level absent from the text. Construction attaches a level only when
                // its value is above 0, so an explicit 0 behaves like an absent level, except for
                // the chapter, where it is an error.
                int paragraphe = -1;
                int ligne = -1;
                int mot = -1;
                // The word is read only when exactly one space-separated piece follows the
                // numbers.
                if (motEtReste.length == 2) {
                    try {
                        mot = Integer.parseInt(motEtReste[1]);
                    } catch (NumberFormatException nfe) {
                        throw new IllegalArgumentException("Numéro incorrect (" + motEtReste[1] + ").");
                    }
                }
                // The part before the space holds up to three dot-separated levels: chapter,
                // paragraph, line.
                String[] reste = motEtReste[0].split("\\.");
                for (int i = 0; i < reste.length; i++) {
                    reste[i] = reste[i].trim(); // nettoyage
                }

                if (reste.length > 3) {
                    throw new IllegalArgumentException("Cette référence (" + motEtReste[0] + ") "
                            + "n'a pas la structure chapitre.paragraphe.ligne.");
                }

                // chaque cas continue sur les niveaux supérieurs
                switch (reste.length) {
                    // The cases have no break, so three pieces parse the line, then the paragraph,
                    // then the chapter, while two pieces start at the paragraph. For example "4.2"
                    // sets paragraphe to 2 and chapitre to 4 and leaves ligne at -1.
                    case 3:
                        try {
                            ligne = Integer.parseInt(reste[2]);
                        } catch (NumberFormatException nfe) {
                            throw new IllegalArgumentException("Numéro incorrect (" + reste[2] + ").");
                        }
                    case 2:
                        try {
                            paragraphe = Integer.parseInt(reste[1]);
                        } catch (NumberFormatException nfe) {
                            throw new IllegalArgumentException("Numéro incorrect (" + reste[1] + ").");
                        }
                    // Every accepted shape reaches this case, so the chapter is always parsed. An
                    // empty chapter text, as in ".2", fails here.
                    case 1:
                        try {
                            chapitre = Integer.parseInt(reste[0]);
                        } catch (NumberFormatException nfe) {
                            throw new IllegalArgumentException("Numéro incorrect (" + reste[0] + ").");
                        }
                }

                // construction
                if (chapitre > 0) {
                    // chapitre
                    courante.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre));
                    // paragraphe
                    if (paragraphe > 0) {
                        // Levels only nest downward: a paragraph only under a chapter, a line only
                        // under a paragraph, a word only under a line. So in "4.2 3" the word 3 is
                        // dropped, because no line was given to hold it.
                        Reference p = new Reference();
                        p.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("paragraphe"), paragraphe));
                        courante.addSousReference(Reference.RELATION_PRECISION, p);

                        // ligne
                        if (ligne > 0) {
                            Reference l = new Reference();
                            l.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("ligne"), ligne));
                            p.addSousReference(Reference.RELATION_PRECISION, l);

                            // mot
                            if (mot > 0) {
                                Reference m = new Reference();
                                m.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("mot"), mot));
                                l.addSousReference(Reference.RELATION_PRECISION, m);
                            }
                        }
                    }
                } else {
                    // Reached when the chapter parsed to 0, e.g. "0.3"; a minus sign cannot occur
                    // here, since the dash was already used as the range separator.
                    throw new IllegalArgumentException("Référence sans chapitre (" + intervalle[0] + ").");
                }
            } else {                                                                    // on a plusieurs références à tirer de la plage
                // Phase 1: on enregistre les coordonnées de début et de fin
                // Phase 2: on construit la structure avec ces coordonnées.

                // phase 1 : enregistrement.
                String[] motEtReste0 = intervalle[0].split(" ");
                // The start side is parsed exactly like a single reference, into chapitre0 to
                // mot0.
                for (int i = 0; i < motEtReste0.length; i++) {
                    motEtReste0[i] = motEtReste0[i].trim(); // nettoyage
                }
                // -1 again means the level was not written on this side.
                int chapitre0 = -1;
                int paragraphe0 = -1;
                int ligne0 = -1;
                int mot0 = -1;
                if (motEtReste0.length == 2) {
                    try {
                        mot0 = Integer.parseInt(motEtReste0[1]);
                    } catch (NumberFormatException nfe) {
                        throw new IllegalArgumentException("Numéro incorrect (" + motEtReste0[1] + ").");
                    }
                }
                String[] reste0 = motEtReste0[0].split("\\.");
                for (int i = 0; i < reste0.length; i++) {
                    reste0[i] = reste0[i].trim(); // nettoyage
                }

                // Same depth limit as for a single reference, applied to the start side.
                if (reste0.length > 3) {
                    throw new IllegalArgumentException("Cette référence (" + motEtReste0[0] + ") "
                            + "n'a pas la structure chapitre.paragraphe.ligne.");
                }

                // Same fall-through parsing as the single case: deeper pieces first, the chapter
                // always last.
                switch (reste0.length) {
                    case 3:
                        try {
                            ligne0 = Integer.parseInt(reste0[2]);
                        } catch (NumberFormatException nfe) {
                            throw new IllegalArgumentException("Numéro incorrect (" + reste0[2] + ").");
                        }
                    case 2:
                        try {
                            paragraphe0 = Integer.parseInt(reste0[1]);
                        } catch (NumberFormatException nfe) {
                            throw new IllegalArgumentException("Numéro incorrect (" + reste0[1] + ").");
                        }
                    case 1:
                        try {
                            chapitre0 = Integer.parseInt(reste0[0]);
                        } catch (NumberFormatException nfe) {
                            throw new IllegalArgumentException("Numéro incorrect (" + reste0[0] + ").");
                        }
                }

                // The end side gets the same treatment, into chapitre1 to mot1. The two sides need
                // not have the same depth: for "2.3-4", chapter 2 paragraph 3 runs through to
                // chapter 4.
                String[] motEtReste1 = intervalle[1].split(" ");
                for (int i = 0; i < motEtReste1.length; i++) {
                    motEtReste1[i] = motEtReste1[i].trim(); // nettoyage
                }
                int chapitre1 = -1;
                int paragraphe1 = -1;
                int ligne1 = -1;
                int mot1 = -1;
                if (motEtReste1.length == 2) {
                    try {
                        mot1 = Integer.parseInt(motEtReste1[1]);
                    } catch (NumberFormatException nfe) {
                        throw new IllegalArgumentException("Numéro incorrect (" + motEtReste1[1] + ").");
                    }
                }
                // Dot split of the end side; its level count is checked on its own, like the start
                // side's.
                String[] reste1 = motEtReste1[0].split("\\.");
                for (int i = 0; i < reste1.length; i++) {
                    reste1[i] = reste1[i].trim(); // nettoyage
                }

                if (reste1.length > 3) {
                    throw new IllegalArgumentException("Cette référence (" + motEtReste1[0] + ") "
                            + "n'a pas la structure chapitre.paragraphe.ligne.");
                }

                switch (reste1.length) {
                    case 3:
                        try {
                            ligne1 = Integer.parseInt(reste1[2]);
                        } catch (NumberFormatException nfe) {
                            throw new IllegalArgumentException("Numéro incorrect (" + reste1[2] + ").");
                        }
                    case 2:
                        try {
                            paragraphe1 = Integer.parseInt(reste1[1]);
                        } catch (NumberFormatException nfe) {
                            throw new IllegalArgumentException("Numéro incorrect (" + reste1[1] + ").");
                        }
                    case 1:
                        try {
                            chapitre1 = Integer.parseInt(reste1[0]);
                        } catch (NumberFormatException nfe) {
                            throw new IllegalArgumentException("Numéro incorrect (" + reste1[0] + ").");
                        }
                }

                // le chapitre de début doit être donné.
                if (chapitre0 <= 0) {
                    // Only the start chapter is required. End levels that are 0 or absent are
                    // simply left out of the end sub-tree in the branches below.
                    throw new IllegalArgumentException("Référence sans chapitre (" + intervalle[0] + ").");
                }

                // phase 2 : construction. On distingue les cas où on change de chapitre/paragraphe/ligne/mot entre le début et la fin.
                if (chapitre0 != chapitre1) {
                    // il y a une liste de chapitres "intermédiaires"

                    // chapitre0
                    courante.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre0));
                    // paragraphe0
                    if (paragraphe0 > 0) {
                        Reference p = new Reference();
                        p.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("paragraphe"), paragraphe0));
                        // Only the start paragraph gets the open end "fin"; the start line and
                        // start word keep a single start bound.
                        p.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("paragraphe"), "fin"));
                        courante.addSousReference(Reference.RELATION_PRECISION, p);

                        // ligne0
                        if (ligne0 > 0) {
                            Reference l = new Reference();
                            l.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("ligne"), ligne0));
                            p.addSousReference(Reference.RELATION_PRECISION, l);

                            // mot0
                            if (mot0 > 0) {
                                Reference m = new Reference();
                                m.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("mot"), mot0));
                                l.addSousReference(Reference.RELATION_PRECISION, m);
                            }
                        }
                    }
                    // chapitres suivant le début et intermédiaires, à insérer dans la sous-ref 1 du chapitre.
                    for (int i = chapitre0 + 1; i < chapitre1; i++) {
                        // Chapters strictly between start and end become inclusion children with
                        // only a start bound. When chapitre1 is lower than chapitre0 the loop adds
                        // none, and only the end chapter follows.
                        Reference milieu = new Reference();
                        milieu.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("chapitre"), i));
                        courante.addSousReference(Reference.RELATION_INCLUSION, milieu);
                    }
                    // chapitre de fin, à insérer dans la sous-ref 1 du chapitre.
                    Reference fin = new Reference();
                    // The end chapter is added after the intermediate ones, so it is always the
                    // last inclusion child of courante.
                    fin.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre1));
                    courante.addSousReference(Reference.RELATION_INCLUSION, fin);

                    // paragraphe1
                    if (paragraphe1 > 0) {
                        // pFin is created first so that both branches below can attach the same
                        // object; its start bound is filled in after it has been attached.
                        Reference pFin = new Reference();      // paragraphe de fin

                        // Paragraphs 1 to paragraphe1 - 1 come before the end paragraph. For
                        // paragraphe1 = 4, p covers 1 to 3 and includes pFin as 4. For 2, p is
                        // paragraph 1 alone with no end bound. For 1, pFin hangs directly under
                        // the end chapter.
                        if (paragraphe1 > 1) {                                    // si plus d'un paragraphe
                            Reference p = new Reference();
                            p.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("paragraphe"), 1));
                            if (paragraphe1 > 2) {
                                // si paragraphe intermédiaire supplémentaire
                                p.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("paragraphe"), paragraphe1 - 1));
                            }
                            p.addSousReference(Reference.RELATION_INCLUSION, pFin);
                            fin.addSousReference(Reference.RELATION_PRECISION, p);
                        } else {                                                    // sinon, on rattache directement le paragraphe de fin au chapitre.
                            fin.addSousReference(Reference.RELATION_PRECISION, pFin);
                        }

                        pFin.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("paragraphe"), paragraphe1));

                        // ligne1
                        if (ligne1 > 0) {
                            Reference lFin = new Reference();
                            if (ligne1 > 1) {
                                Reference l = new Reference();
                                l.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("ligne"), 1));
                                if (ligne1 > 2) {
                                    // si ligne intermédiaire supplémentaire
                                    l.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("ligne"), ligne1 - 1));
                                }
                                l.addSousReference(Reference.RELATION_INCLUSION, lFin);
                                pFin.addSousReference(Reference.RELATION_PRECISION, l);
                            } else {
                                pFin.addSousReference(Reference.RELATION_PRECISION, lFin);
                            }

                            lFin.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("ligne"), ligne1));

                            // mot1
                            if (mot1 > 0) {
                                // The end word is a range from word 1 to mot1, with no end bound
                                // when mot1 is 1.
                                Reference mFin = new Reference();
                                mFin.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("mot"), 1));
                                if (mot1 > 1) {
                                    mFin.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("mot"), mot1));
                                }
                                lFin.addSousReference(Reference.RELATION_PRECISION, mFin);
                            }
                        }
                    }
                } else {
                    // les chapitres sont donc égaux.
                    // il reste à explorer si les paragraphes varient.
                    if (paragraphe0 != paragraphe1) {
                        // on reprend le premier cas, mais avec un "début" au paragraphe0

                        // chapitre0
                        courante.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre0));
                        Reference pCourant = new Reference();

                        pCourant.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("paragraphe"), paragraphe0));

                        // ligne0
                        if (ligne0 > 0) {
                            Reference l = new Reference();
                            l.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("ligne"), ligne0));
                            // In this branch the start line, not the paragraph, carries the open
                            // end "fin".
                            l.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("ligne"), "fin"));
                            pCourant.addSousReference(Reference.RELATION_PRECISION, l);

                            // mot0
                            if (mot0 > 0) {
                                Reference m = new Reference();
                                m.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("mot"), mot0));
                                l.addSousReference(Reference.RELATION_PRECISION, m);
                            }
                        }

                        // Intermediate and end paragraphs become inclusion children of the start
                        // paragraph, not of the chapter as in the chapters-differ branch.
                        courante.addSousReference(Reference.RELATION_PRECISION, pCourant);

                        // il y a une liste de paragraphes "intermédiaires"
                        for (int i = paragraphe0 + 1; i < paragraphe1; i++) {
                            // Paragraphs strictly between the two ends; none when paragraphe1 is
                            // at most paragraphe0 + 1.
                            Reference milieu = new Reference();
                            milieu.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("paragraphe"), i));
                            pCourant.addSousReference(Reference.RELATION_INCLUSION, milieu);
                        }
                        // paragraphe de fin, à insérer dans la sous-ref 1 du paragraphe courant.
                        Reference fin = new Reference();
                        // The end paragraph has only a start bound; its lines, if any, are added
                        // below.
                        fin.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("paragraphe"), paragraphe1));
                        pCourant.addSousReference(Reference.RELATION_INCLUSION, fin);

                        // ligne1
                        if (ligne1 > 0) {
                            Reference lFin = new Reference();
                            if (ligne1 > 1) {
                                Reference l = new Reference();
                                l.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("ligne"), 1));
                                if (ligne1 > 2) {
                                    // si ligne intermédiaire supplémentaire
                                    l.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("ligne"), ligne1 - 1));
                                }
                                l.addSousReference(Reference.RELATION_INCLUSION, lFin);
                                fin.addSousReference(Reference.RELATION_PRECISION, l);
                            } else {
                                fin.addSousReference(Reference.RELATION_PRECISION, lFin);
                            }

                            lFin.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("ligne"), ligne1));

                            // mot1
                            if (mot1 > 0) {
                                // The end word runs from word 1 to mot1, with an end bound only
                                // when mot1 exceeds 1.
                                Reference mFin = new Reference();
                                mFin.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("mot"), 1));
                                if (mot1 > 1) {
                                    mFin.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("mot"), mot1));
                                }
                                lFin.addSousReference(Reference.RELATION_PRECISION, mFin);
                            }
                        }
                    } else {

                        // les paragraphes sont donc les mêmes
                        // il reste à voir si les lignes varient
                        if (ligne0 != ligne1) {
                            // chapitre0
                            courante.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre0));
                            Reference pCourant = new Reference();              // paragraphe0
                            pCourant.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("paragraphe"), paragraphe0));
                            courante.addSousReference(Reference.RELATION_PRECISION, pCourant);
                            Reference lCourante = new Reference();            // ligne0
                            lCourante.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("ligne"), ligne0));
                            // The start word, when given, runs to "fin" because the range leaves
                            // this line.
                            if (mot0 > 0) {
                                Reference m = new Reference();
                                m.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("mot"), mot0));
                                m.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("mot"), "fin"));
                                lCourante.addSousReference(Reference.RELATION_PRECISION, m);
                            }
                            // The start line is attached to the paragraph before its inclusion
                            // children are added; the intermediate lines and the end line all hang
                            // under it.
                            pCourant.addSousReference(Reference.RELATION_PRECISION, lCourante);
                            // il y a une liste de lignes "intermédiaires"
                            for (int i = ligne0 + 1; i < ligne1; i++) {
                                // Lines strictly between ligne0 and ligne1, each with only a start
                                // bound.
                                Reference milieu = new Reference();
                                milieu.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("ligne"), i));
                                lCourante.addSousReference(Reference.RELATION_INCLUSION, milieu);
                            }
                            // ligne de fin, à insérer dans la sous-ref 1 de la ligne courante.
                            Reference lFin = new Reference();
                            lFin.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("ligne"), ligne1));
                            // Unlike the chapters-differ and paragraphs-differ branches, the end
                            // word range here always gets an end bound, even when mot1 is 1.
                            if (mot1 > 0) {
                                Reference m = new Reference();
                                m.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("mot"), 1));
                                m.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("mot"), mot1));
                                lFin.addSousReference(Reference.RELATION_PRECISION, m);
                            }
                            // The end line is the last inclusion child of the start line.
                            lCourante.addSousReference(Reference.RELATION_INCLUSION, lFin);
                        } else {
                            // les lignes sont donc les mêmes
                            // il reste à voir si les mots varient
                            if (mot0 != mot1) {

                                // on a la base chapitre0-paragraphe0-ligne0
                                courante.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre0));
                                // Same chapter, paragraph and line, only the words differ: one
                                // word Reference from mot0 to mot1 under the line, e.g. "2.3.4
                                // 5-2.3.4 9" gives words 5 to 9.
                                Reference pCourant = new Reference();              // paragraphe0
                                pCourant.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("paragraphe"), paragraphe0));
                                courante.addSousReference(Reference.RELATION_PRECISION, pCourant);
                                Reference lCourante = new Reference();            // ligne0
                                lCourante.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("ligne"), ligne0));
                                pCourant.addSousReference(Reference.RELATION_PRECISION, lCourante);
                                Reference mCourant = new Reference();
                                mCourant.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("mot"), mot0));
                                mCourant.setBorne(Reference.COTE_FIN, new Coordonnee(OrdreStrict.getInstance("mot"), mot1));
                                lCourante.addSousReference(Reference.RELATION_PRECISION, mCourant);
                            } else {
                                // les deux bornes sont identiques : on a donc chapitre0-paragraphe0-ligne0-mot0
                                courante.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("chapitre"), chapitre0));
                                // paragraphe0
                                if (paragraphe0 > 0) {
                                    // Both ends equal: the same nested single point as the
                                    // one-reference case, with each level attached only when above
                                    // 0; e.g. "4.2-4.2" gives chapter 4 with paragraph 2.
                                    Reference p = new Reference();
                                    p.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("paragraphe"), paragraphe0));
                                    courante.addSousReference(Reference.RELATION_PRECISION, p);

                                    // ligne0
                                    if (ligne0 > 0) {
                                        Reference l = new Reference();
                                        l.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("ligne"), ligne0));
                                        p.addSousReference(Reference.RELATION_PRECISION, l);

                                        // mot0
                                        if (mot0 > 0) {
                                            Reference m = new Reference();
                                            m.setBorne(Reference.COTE_DEBUT, new Coordonnee(OrdreStrict.getInstance("mot"), mot0));
                                            l.addSousReference(Reference.RELATION_PRECISION, m);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // la plage est ajoutée
            references.add(courante);
        }

        // ajout du tout
        Reference resultat = references.get(0);                                         // ajout de la première

        // As in the other two forms, later ranges become inclusion children of the first one.
        if (plages.length > 1) {
            for (int i = 1; i < references.size(); i++) {
                resultat.addSousReference(Reference.RELATION_INCLUSION, references.get(i));                        // autres plages
            }
        }

        return resultat;
    }

    /**
     * Convertit deux références en une forme textuelle, selon le type de
     * passage indiqué (0 = biblique, 1 = patristique, 2 = Philon).
     */
    public static String toReference(Reference debut, Reference fin, int typePassage) {
        // Stays empty for an unknown typePassage, since the switch has no default branch.
        String resultat = "";

        switch (typePassage) {
            case 0:
                resultat = toReferenceBiblique(debut, fin);
                break;
            case 1:
                resultat = toReferencePatristique(debut, fin);
                break;
            case 2:
                resultat = toReferencePhilon(debut, fin);
                break;
        }

        return resultat;
    }

    /**
     * Transforme les deux bornes en une référence biblique. Certaines
     * informations sont retirées si les deux références ont des indications de
     * livre, chapitre ou verset similaires.
     *
     * @param debut la borne de départ d'une référence.
     * @param fin la borne de fin d'une référence.
     * @return une forme textuelle biblique mise en forme.
     */
    private static String toReferenceBiblique(Reference debut, Reference fin) {
        String resultat = "";                                                           // résultat
        // Each bound is flattened separately into "Book chapter.verse" text before the two are
        // compared. Only start bounds are read, so end bounds stored on those References do not
        // appear in the output.
        String refD = addRefBib(debut);                                                 // références génériques obtenues
        String refF = addRefBib(fin);

        // ajout des différences de chapitre et verset entre les deux références.
        // L'idée est juste de ne pas les répéter si une référence contient les mêmes informations que l'autre.

        String ref = combineRefsBib(refD, refF);

        // construction du résultat
        resultat += ref;

        return resultat;
    }

    /**
     * Recursively turns the first precision chain of a Reference into text. A book writes its
     * value, a chapter adds a space and its value, and a verse adds a dot and its value and stops;
     * e.g. Mt, then 5, then 3 gives "Mt 5.3". Only the first precision child is followed and
     * inclusion children are ignored, so for a multi-range tree only its first chain appears.
     */
    private static String addRefBib(Reference aAjouter) {
        String ajout = "";

        // Book and chapter levels continue downward, and each of them is expected to have a
        // precision child, because index 0 is read whenever this is true.
        boolean suite = false;                                                         // indique s'il faut descendre dans les sous-références
        // The branch is chosen by comparing the start coordinate's system with named orders using
        // equals; a system matching none of the three adds nothing and stops the recursion.
        OrdreStrict systeme = aAjouter.getBorne(Reference.COTE_DEBUT).getSysteme();

        if (systeme.equals(OrdreStrict.getInstance("livre(Bible)"))) {
            ajout += aAjouter.getBorne(Reference.COTE_DEBUT).getExpression();
            suite = true;
        } else if (systeme.equals(OrdreStrict.getInstance("chapitre"))) { // info complementaire
            ajout += " " + aAjouter.getBorne(Reference.COTE_DEBUT).getExpression();
            suite = true;
        } else if (systeme.equals(OrdreStrict.getInstance("verset"))) { // complement
            // A verse ends the recursion, so anything below it is never visited.
            ajout += "." + aAjouter.getBorne(Reference.COTE_DEBUT).getExpression();
            suite = false;
        }

        if (suite) {
            // Appends the text of the first precision child, which begins with its own separator.
            ajout += addRefBib(aAjouter.getSousReferences(Reference.RELATION_PRECISION)[0]);
        }

        return ajout;
    }

    /**
     * Combine les références selon leur spécificité, de façon à éviter la
     * redondance (par exemple avec "Mt 1.1-Mt 1.2" ou "Mt 1-Mc 1").
     *
     * @param refD la référence de départ
     * @param refF la référence de fin
     * @return une chaîne de caractères correcte selon les conventions
     * d'écriture biblique.
     */
    private static String combineRefsBib(String refD, String refF) {
        // Splitting on a space or a dot turns text from addRefBib into [book, chapter, verse],
        // e.g. "Mt 5.3" gives "Mt", "5", "3".
        String[] lD = refD.split("[ \\.]");   // direct élimine tous les espaces
        String[] lF = refF.split("[ \\.]");

        // Shared leading parts are blanked in the end array level by level, stopping at the first
        // difference. A deeper part is compared only when every part above it matched, so "Mt 5.3"
        // against "Mt 6.3" keeps the verse "3" in lF.
        if (lD[0].equals(lF[0])) {
            lF[0] = "";
            if (lF.length > 1 && lD.length > 1) { // chapitres
                if (lF[1].equals(lD[1])) {
                    lF[1] = "";
                    if (lF.length > 2 && lD.length > 2) {   // versets
                        if (lF[2].equals(lD[2])) {
                            lF[2] = "";
                        }
                    }
                }
            }
        }

        if (lD.length < 2) {
            if (lD.length < 1) {
                lD = new String[]{lD[0], "1", "1"};
            } else {
                lD = new String[]{lD[0], lD[1], "1"};
            }
        }
        String res;

        // An empty lF[2] here comes from all three parts matching, so the start is written alone:
        // "Mt 5.3" and "Mt 5.3" give "Mt 5.3".
        if (lF[2].isEmpty()) {                             // référence très similaire
            res = lD[0] + " " + lD[1] + "." + lD[2];
        } else {
            // Same book and chapter, different verse: "Mt 5.3" and "Mt 5.7" give "Mt 5.3-7".
            if (lF[1].isEmpty()) {                         // même chapitre
                res = lD[0] + " " + lD[1] + "." + lD[2] + "-" + lF[2];
            } else {
                // Same book only: "Mt 5.3" and "Mt 6.2" give "Mt 5.3-6.2".
                if (lF[0].isEmpty()) {                     // même livre
                    res = lD[0] + " " + lD[1] + "." + lD[2] + "-" + lF[1] + "." + lF[2];
                } else {                                   // tout change
                    // Different books: the end is written as "fin.fin", the same token
                    // parseReferenceBiblique accepts after a dash. So "Mt 5.3" and "Mc 1.1" give
                    // "Mt 5.3-fin.fin", which parses back as Mt from 5.3 with "fin" end bounds.
                    res = lD[0] + " " + lD[1] + "." + lD[2]
                            + "-" + "fin" + "." + "fin";
                }
            }
        }

        return res;
    }

    /**
     * Transforme les deux bornes en une référence patristique. La borne de fin
     * n'est ajoutée, après un tiret, que si elle diffère de la borne de départ.
     *
     * @param debut la borne de départ d'une référence.
     * @param fin la borne de fin d'une référence.
     * @return une forme textuelle patristique mise en forme.
     */
    private static String toReferencePatristique(Reference debut, Reference fin) {
        String resultat = "";                                                           // résultat
        // addRefPat flattens each bound into "chapter.paragraph.line word" text.
        String refD = addRefPat(debut);                                                 // références génériques obtenues
        String refF = addRefPat(fin);

        // ajout et comparaison faciles en format patristique
        resultat += refD;
        // No common prefix is removed in this form: "4.2.7 3" and "4.2.9 1" give "4.2.7 3-4.2.9
        // 1", while equal bounds give the start alone.
        if (!refD.equals(refF)) {
            resultat += "-" + refF;
        }

        return resultat;
    }

    /**
     * Writes the chapter value bare, the paragraph and line each after a dot, and the word after a
     * space, where it stops; e.g. the chain 4, 2, 7, 3 gives "4.2.7 3". Like addRefBib, it reads
     * the first precision child at every level but the word, so each chapter, paragraph and line
     * passed in is expected to have one.
     */
    private static String addRefPat(Reference aAjouter) {
        String ajout = "";
        boolean suite = false; // indique s'il faut descendre dans les sous-références
        OrdreStrict systeme = aAjouter.getBorne(Reference.COTE_DEBUT).getSysteme();

        // No book level exists here: the chapter is the top of the chain.
        if (systeme.equals(OrdreStrict.getInstance("chapitre"))) { // info complementaire
            ajout += aAjouter.getBorne(Reference.COTE_DEBUT).getExpression();
            suite = true;
        } else if (systeme.equals(OrdreStrict.getInstance("paragraphe"))) {
            ajout += "." + aAjouter.getBorne(Reference.COTE_DEBUT).getExpression();
            suite = true;
        } else if (systeme.equals(OrdreStrict.getInstance("ligne"))) {
            ajout += "." + aAjouter.getBorne(Reference.COTE_DEBUT).getExpression();
            suite = true;
        } else if (systeme.equals(OrdreStrict.getInstance("mot"))) {
            // A word ends the recursion and is the only level written after a space.
            ajout += " " + aAjouter.getBorne(Reference.COTE_DEBUT).getExpression();
            suite = false;
        }

        if (suite) {
            // Only the first precision child is followed; inclusion children such as intermediate
            // chapters are not written.
            ajout += addRefPat(aAjouter.getSousReferences(Reference.RELATION_PRECISION)[0]);
        }

        return ajout;
    }

    /**
     * Transforme les deux bornes en une référence de Philon. Certaines
     * informations sont retirées si les deux références ont des indications de
     * livre, chapitre ou verset similaires.
     *
     * @param debut la borne de départ d'une référence.
     * @param fin la borne de fin d'une référence.
     * @return une forme textuelle mise en forme.
     */
    private static String toReferencePhilon(Reference debut, Reference fin) {
        String resultat = "";                                                           // résultat
        // Each bound is flattened into "Book chapter.verse" text before comparison, as in the
        // biblical form.
        String refD = addRefPhi(debut);                                                 // références génériques obtenues
        String refF = addRefPhi(fin);

        // ajout des différences de chapitre et verset entre les deux références.
        // L'idée est juste de ne pas les répéter si une référence contient les mêmes informations que l'autre.

        String ref = combineRefsPhi(refD, refF);

        // construction du résultat
        resultat += ref;

        return resultat;
    }

    /**
     * Writes the Philon book coordinate, then its chapter and verse, with the same separators as
     * addRefBib.
     */
    private static String addRefPhi(Reference aAjouter) {
        String ajout = "";

        boolean suite = false;                                                         // indique s'il faut descendre dans les sous-références
        OrdreStrict systeme = aAjouter.getBorne(Reference.COTE_DEBUT).getSysteme();

        // Only the "livre(Philon)" order is recognised as a book here; a "livre(Bible)" start adds
        // nothing at this level.
        if (systeme.equals(OrdreStrict.getInstance("livre(Philon)"))) {
            ajout += aAjouter.getBorne(Reference.COTE_DEBUT).getExpression();
            suite = true;
        } else if (systeme.equals(OrdreStrict.getInstance("chapitre"))) { // info complementaire
            ajout += " " + aAjouter.getBorne(Reference.COTE_DEBUT).getExpression();
            suite = true;
        } else if (systeme.equals(OrdreStrict.getInstance("verset"))) { // complement
            ajout += "." + aAjouter.getBorne(Reference.COTE_DEBUT).getExpression();
            suite = false;
        }

        if (suite) {
            // The recursion goes into addRefBib rather than this method. For chapter and verse
            // children the text is the same, because both methods write those levels with the same
            // space and dot prefixes.
            ajout += addRefBib(aAjouter.getSousReferences(Reference.RELATION_PRECISION)[0]);
        }

        return ajout;
    }

    /**
     * Same rules as combineRefsBib applied to Philon text; e.g. "B 2.4" and "B 2.9" give "B
     * 2.4-9", and different books give an end of "fin.fin".
     */
    private static String combineRefsPhi(String refD, String refF) {
        String[] lD = refD.split("[ \\.]");   // direct élimine tous les espaces
        String[] lF = refF.split("[ \\.]");

        // Leading parts equal to the start are blanked from the top level down, stopping at the
        // first difference.
        if (lD[0].equals(lF[0])) {
            lF[0] = "";
            if (lF.length > 1 && lD.length > 1) { // chapitres
                if (lF[1].equals(lD[1])) {
                    lF[1] = "";
                    if (lF.length > 2 && lD.length > 2) {   // versets
                        if (lF[2].equals(lD[2])) {
                            lF[2] = "";
                        }
                    }
                }
            }
        }

        if (lD.length < 2) {
            if (lD.length < 1) {
                lD = new String[]{lD[0], "1", "1"};
            } else {
                lD = new String[]{lD[0], lD[1], "1"};
            }
        }
        String res;

        // The branches are tested from the deepest blank part up, so the most shared prefix wins.
        if (lF[2].isEmpty()) {                             // référence très similaire
            res = lD[0] + " " + lD[1] + "." + lD[2];
        } else {
            if (lF[1].isEmpty()) {                         // même chapitre
                res = lD[0] + " " + lD[1] + "." + lD[2] + "-" + lF[2];
            } else {
                if (lF[0].isEmpty()) {                     // même livre
                    res = lD[0] + " " + lD[1] + "." + lD[2] + "-" + lF[1] + "." + lF[2];
                } else {                                   // tout change
                    res = lD[0] + " " + lD[1] + "." + lD[2]
                            + "-" + "fin" + "." + "fin";
                }
            }
        }

        return res;
    }

    /**
     * Minimise les références en supprimant les répétitions, selon le type de
     * passage (0 = biblique, 1 = patristique, 2 = Philon).
     */
    public static String minimiseRefs(String references, int typePassage) {
        // Stays empty for an unknown typePassage.
        String resultat = "";

        switch (typePassage) {
            case 0:
                resultat = minimiseStyleBib(references);
                break;
            case 1:
                resultat = minimiseStylePatr(references);
                break;
            case 2:
                resultat = minimiseStylePhi(references);
                break;
        }

        return resultat;
    }

    /**
     * Minimise les références en supprimant les répétitions. Pour les passages
     * bibliques, le nom anglais du livre est converti en nom français.
     */
    public static String minimiseRefsFR(String references, int typePassage) {
        // Only the biblical case differs from minimiseRefs; the patristic and Philon cases call
        // the same methods.
        String resultat = "";

        switch (typePassage) {
            case 0:
                resultat = minimiseStyleBibFR(references);
                break;
            case 1:
                resultat = minimiseStylePatr(references);
                break;
            case 2:
                resultat = minimiseStylePhi(references);
                break;
        }

        return resultat;
    }

    // Minimisation du style biblique : les valeurs utiles sont aux indices impairs du découpage par espaces.
    // Le livre n'est écrit qu'une fois ; la fin n'est ajoutée que si elle diffère du début.
    private static String minimiseStyleBib(String references) {

        // An empty input returns the fixed text "référence vide" instead of failing on missing
        // tokens.
        if (references.isEmpty()) {
            return "référence vide";
        }

        // Splits on single spaces. Tokens 1, 3, 5, 13 and 15 are read, so the input needs at least
        // 16 tokens; tokens at other positions are never used.
        String[] atomes = references.split(" ");

        // Token 1 is written once, then tokens 3 and 5 as "a.b". The end pair (13, 15) is compared
        // with the start pair ignoring case. If both are equal nothing is added; if only 13
        // matches 3, a dash and token 15 are added; otherwise " - " and tokens 13 and 15. With
        // "Mt", "5", "3", "5", "7" the result is "Mt 5.3-7"; with an end of "6", "2" it is "Mt 5.3
        // - 6.2".
        return atomes[1] + " " + atomes[3] + "." + atomes[5]
                + (atomes[3].equalsIgnoreCase(atomes[13]) && atomes[5].equalsIgnoreCase(atomes[15]) ? ""
                : (atomes[3].equalsIgnoreCase(atomes[13]) ? "-" + atomes[15] : (" - " + atomes[13] + "." + atomes[15])));
    }

    /**
     * Same token layout and comparison as minimiseStyleBib; the empty input check comes first for
     * the same reason.
     */
    private static String minimiseStyleBibFR(String references) {

        if (references.isEmpty()) {
            return "référence vide";
        }

        // Only token 1 goes through ConvertisseurNomLivresBible.convertisENversFR before being
        // written; the numeric tokens are copied unchanged.
        String[] atomes = references.split(" ");

        // Le livre n'est écrit qu'une fois.
        return ConvertisseurNomLivresBible.convertisENversFR(atomes[1]) + " " + atomes[3] + "." + atomes[5]
                + (atomes[3].equalsIgnoreCase(atomes[13]) && atomes[5].equalsIgnoreCase(atomes[15]) ? ""
                : (atomes[3].equalsIgnoreCase(atomes[13]) ? "-" + atomes[15] : (" - " + atomes[13] + "." + atomes[15])));
    }

    // Minimisation patristique
    private static String minimiseStylePatr(String references) {

        // An empty input returns "référence vide" rather than reading absent tokens.
        if (references.isEmpty()) {
            return "référence vide";
        }

        String[] atomes = references.split(" ");

        // Reads tokens 1, 3, 5 and 7 for the start and 11, 13, 15 and 17 for the end, so at least
        // 18 tokens are needed. Both ends are always written, with no comparison, as "a.b.c d -
        // e.f.g h".
        return atomes[1] + "." + atomes[3] + "." + atomes[5] + " " + atomes[7] + " - "
                + atomes[11] + "." + atomes[13] + "." + atomes[15] + " " + atomes[17];
    }

    // Minimisation Philon
    private static String minimiseStylePhi(String references) {

        // An empty input returns "référence vide" rather than reading absent tokens.
        if (references.isEmpty()) {
            return "référence vide";
        }

        String[] atomes = references.split(" ");

        // Writes token 1, then " ch" joined to token 3, a dot and token 5, then " - " and tokens
        // 13 and 15. For example "X", "2", "4", "3", "1" at those positions give "X ch2.4 - 3.1".
        // The end is always written, even when it equals the start.
        return atomes[1] + " ch" + atomes[3] + "." + atomes[5] + " - "
                + atomes[13] + "." + atomes[15];
    }
}
