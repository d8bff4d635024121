package fr.callalin.liris.drim.grt.modele;

import fr.callalin.liris.drim.grt.modele.listes.LemmesRecurrents;
import fr.callalin.liris.drim.grt.modele.listes.LemmesUsuels;
import fr.callalin.liris.drim.grt.modele.listes.LemmesVides;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Représente une citation comme deux Passages, celui qui cite et celui qui est
 * cité, ainsi que de l'argumentaire de la citation si pertinent (et normalement
 * toujours pertinent !).
 *
 * Classe non parfaitement sécurisée en cas de manipulation des Passages
 * passés dans les paramètres par l'application appelante.
 *
 *
 */
public class Citation {
    /**
     * Le passage supposé citer.
     */
    private Passage citeur;
    /**
     * Le passage supposé être cité.
     */
    private Passage cite;
    /**
     * L'argumentaire de la proximité supposée entre cite et citeur.
     */
    private String argumentaire;

    /**
     * Constante signifiant que l'on compare les mots tels quels.
     */
    public static final int MODE_NORMAL = 0;
    /**
     * Constante signifiant que l'on compare les mots sous leur forme normale.
     */
    public static final int MODE_NORMALISE = 1;
    /**
     * Constante signifiant que l'on compare les mots en les lemmatisant.
     */
    public static final int MODE_LEMMATISE = 2;
    
    /**
     * Constante signifiant un niveau de tolérance complet : tolère d'avoir un
     * mot vide différent. 
     *
     * @see Citation#getTermesCommuns(int, int) et les autres méthodes assimilées
     */
    public static final int TOLERANCE_VIDES_USUELS_RECURRENTS_SIGNIFICATIFS = 10;
    /**
     * Constante signifiant un niveau de tolérance intermédiaire : tolère d'avoir
     * un mot usuel différent (mais pas un mot vide).
     *
     * @see Citation#getTermesCommuns(int, int) et les autres méthodes assimilées
     */
    public static final int TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS = 7;
    /**
     * Constante signifiant un niveau de tolérance intermédiaire : tolère d'avoir
     * un mot récurrent différent (mais pas un mot vide ou usuel).
     *
     * @see Citation#getTermesCommuns(int, int) et les autres méthodes assimilées
     */
    public static final int TOLERANCE_RECURRENTS_SIGNIFICATIFS = 4;
    /**
     * Constante signifiant un niveau de tolérance minimal : tolère d'avoir
     * un mot significatif différent (mais pas un mot vide, usuel ou récurrent).
     *
     * @see Citation#getTermesCommuns(int, int) et les autres méthodes assimilées
     */
    public static final int TOLERANCE_SIGNIFICATIFS = 1;

    /**
     * Argument order is cited first, citing second, the reverse of the field order. Both passages
     * are kept by reference, not copied.
     */
    public Citation(Passage de, Passage dans, String pourquoi) {
        this.cite = de;
        this.citeur = dans;
        this.argumentaire = pourquoi;
    }

    /**
     * Crée une citation avec argumentaire vide.
     * @param de le passage supposé être cité
     * @param dans le passage supposée citer
     */
    public Citation(Passage de, Passage dans) {
        this(de, dans, "");
    }

    /**
     * Renvoie le passage supposé citer.
     * @see Citation#citeur
     */
    public Passage getCiteur() {
        return citeur;
    }

    /**
     * Renvoie le passage supposé être cité.
     */
    public Passage getCite() {
        return cite;
    }
    
    public String getArgumentaire() {
        return argumentaire;
    }

    /**
     * Trie les mots de citeur et de cite selon les textes globaux fournis en
     * argument.
     *
     * @param texteGlobalCiteur texte global utilisé pour trier le citeur
     * @param texteGlobalCite texte global utilisé pour trier le cité
     */
    public void dedoublonneEtTrie(Passage texteGlobalCiteur, Passage texteGlobalCite) {
        // Each side is sorted by its own global text. Swapping the two arguments would sort a
        // passage against the wrong text.
        texteGlobalCiteur.trieMots(this.citeur);
        texteGlobalCite.trieMots(this.cite);
    }

    /**
     * Fusionne cette citation avec l'autre citation passée en paramètre :
     * les mots de this puis ceux de l'autre citation sont renumérotés à la
     * suite, pour le citeur comme pour le cité.
     *
     * @param autreCitation
     * @param nouvelArgumentaire
     */
    public void fusionneAvec(Citation autreCitation, String nouvelArgumentaire) {
        // The other citation is left unchanged, but its word passages are now shared with this
        // one.
        this.argumentaire = nouvelArgumentaire;

        Passage[] motsCiteur1 = this.citeur.getAllMots();
        Passage[] motsCiteur2 = autreCitation.citeur.getAllMots();
        Passage[] motsCite1 = this.cite.getAllMots();
        Passage[] motsCite2 = autreCitation.cite.getAllMots();

        Map<Coordonnee, Passage> motsCiteur = new HashMap<Coordonnee, Passage>();
        // Words are renumbered from 1 with no gap. With 3 words here and 2 in the other citation,
        // coordinates run 1 to 3, then 4 and 5.
        int coo = 0;
        for (Passage mot : motsCiteur1) {
            coo++;
            motsCiteur.put(new Coordonnee(OrdreStrict.getInstance("mot"), coo), mot);
        }
        for (Passage mot : motsCiteur2) {
            coo++;
            motsCiteur.put(new Coordonnee(OrdreStrict.getInstance("mot"), coo), mot);
        }

        Map<Coordonnee, Passage> motsCite = new HashMap<Coordonnee, Passage>();
        // The counter restarts, so the cited side is numbered independently of the citing side.
        coo = 0;
        for (Passage mot : motsCite1) {
            coo++;
            motsCite.put(new Coordonnee(OrdreStrict.getInstance("mot"), coo), mot);
        }
        for (Passage mot : motsCite2) {
            coo++;
            motsCite.put(new Coordonnee(OrdreStrict.getInstance("mot"), coo), mot);
        }

        // The merged passages carry an empty text and no sub-passages; only the renumbered words
        // remain.
        this.citeur = new Passage("", new Passage[0], motsCiteur);
        this.cite = new Passage("", new Passage[0], motsCite);
    }

    /**
     * Renvoie le nombre maximal de termes communs à cite et citeur de cette
     * citation.
     *
     * On prend en compte le nombre de fois où un terme peut être en doublons,
     * c'est-à-dire que pour deux mots de cite égaux à un terme donné,
     * citeur comporte un même terme. L'ensemble ainsi renvoyé est la liste des
     * termes communs aux deux passages.
     *
     * @param mode le mode (normal, normalisé, lemmatisé)
     * @param tolerance le type de mots considérés
     * @return le nombre de termes communs, compte tenu des doublons.
     * Par exemple, pour [ΑΒΒΓΔ] et [ΑΒΒΓΓ], renvoie 4 (1 fois Α, 2 fois Β et 1 fois Γ).
     *
     * @see Citation#getTermesCommuns(int, int)
     */
    public int getNbTermesCommuns(int mode, int tolerance) {
        // Duplicates are counted, so this is the size of the multiset intersection, not the number
        // of distinct terms.
        return getTermesCommuns(mode, tolerance).length;
    }

    /**
     * Renvoie un ensemble de termes communs entre citeur et cite.
     *
     *  On prend en compte le nombre de fois où un terme peut être en doublons,
     * c'est-à-dire que pour deux mots de cite égaux à un terme donné,
     * citeur comporte un même terme.
     *
     * @param mode le mode (normal, normalisé, lemmatisé)
     * @param tolerance le type de mots considérés
     * @return l'ensemble de termes communs
     *
     * @see Citation#getNbTermesCommuns(int, int)
     */
    public Terme[] getTermesCommuns(int mode, int tolerance) {
        // Counts each kept term of the cited passage. The tolerance test runs on the word's own
        // content before the mode converts it, so which words are kept does not depend on the
        // mode.
        Map<Terme, Integer> termesCite = new HashMap<Terme, Integer>();
        for (Passage mot : cite.getAllMots()) {
            Terme t = mot.getContenu();

            // ignore le mot si la tolérance ne permet pas de le prendre en compte
            boolean prisEnCompte = true;

            // Tolerance 10 keeps every word; 7 drops empty words; 4 also drops usual ones; 1 also
            // drops recurrent ones. Values below 1 behave like 1, and values above 10 behave like
            // 10.
            if (LemmesVides.contientTerme(t) && tolerance <= TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS) {
                prisEnCompte = false;
            } else if (LemmesUsuels.contientTerme(t) && tolerance <= TOLERANCE_RECURRENTS_SIGNIFICATIFS) {
                prisEnCompte = false;
            } else if (LemmesRecurrents.contientTerme(t) && tolerance <= TOLERANCE_SIGNIFICATIFS) {
                prisEnCompte = false;
            } // les lemmes significatifs sont toujours pris en compte

            if (prisEnCompte) {
                // Any mode other than normalised or lemmatised compares terms as they are.
                if (mode == MODE_NORMALISE) {
                    t = t.getFormeNormale();
                } else if (mode == MODE_LEMMATISE) {
                    t = t.getLemmePrincipal();
                }

                if (termesCite.containsKey(t)) {
                    termesCite.put(t, termesCite.get(t)+1);
                } else {
                    termesCite.put(t, 1);
                }
            }
        }

        // Same filter and conversion as the cited side. The two loops must stay in step, or the
        // counts become incomparable.
        Map<Terme, Integer> termesCiteur = new HashMap<Terme, Integer>();
        for (Passage mot : citeur.getAllMots()) {
            Terme t = mot.getContenu();

            // ignore le mot si la tolérance ne permet pas de le prendre en compte
            boolean prisEnCompte = true;
            if (LemmesVides.contientTerme(t) && tolerance <= TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS) {
                prisEnCompte = false;
            } else if (LemmesUsuels.contientTerme(t) && tolerance <= TOLERANCE_RECURRENTS_SIGNIFICATIFS) {
                prisEnCompte = false;
            } else if (LemmesRecurrents.contientTerme(t) && tolerance <= TOLERANCE_SIGNIFICATIFS) {
                prisEnCompte = false;
            } // les lemmes significatifs sont toujours pris en compte

            if (prisEnCompte) {
                if (mode == MODE_NORMALISE) {
                    t = t.getFormeNormale();
                } else if (mode == MODE_LEMMATISE) {
                    t = t.getLemmePrincipal();
                }

                if (termesCiteur.containsKey(t)) {
                    termesCiteur.put(t, termesCiteur.get(t)+1);
                } else {
                    termesCiteur.put(t, 1);
                }
            }
        }

        // Each common term appears min(count in cited, count in citing) times. For ΑΒΒΓΔ and ΑΒΒΓΓ
        // this gives Α 1, Β 2, Γ min(1,2)=1 and Δ 0, so 4 terms.
        Set<Terme> tt = new HashSet<Terme>(termesCite.keySet());
        tt.retainAll(termesCiteur.keySet());

        ArrayList<Terme> termes = new ArrayList<Terme>();
        for (Terme t : tt) {
            for (int i = 0; i < Math.min(termesCite.get(t), termesCiteur.get(t)); i++) {
                termes.add(t);
            }
        }

        // Terms are grouped by value in hash order, not in text order.
        Terme[] termesCommuns = new Terme[termes.size()];
        termes.toArray(termesCommuns);
        return termesCommuns;
    }

    /**
     * Renvoie une suite de mots (en tenant compte des mots vides
     * si avecMotsVides est vrai) qui soit identique dans les deux livres.
     *
     * En cas de ex-æquo, renvoie arbitrairement une des chaînes possibles.
     *
     * @param mode le mode (normal, normalisé, lemmatisé)
     * @param avecMotsVides si false, le traitement ignore les mots vides
     * @return la plus longue chaîne de mots commune, ou un tableau vide si aucun
     * mot.
     *
     * @see Citation#getTaillePlusGrandeChaineDeMotsCommune
     */
    public Terme[] getPlusGrandeChaineDeMotsCommune(int mode, boolean avecMotsVides) {
        // Brute force over every pair of start positions, extending each run while the terms
        // match. The cost grows with both lengths times the run length.
        ArrayList<Terme> resultat = new ArrayList<Terme>();

        Passage[] lCite = avecMotsVides ? cite.getAllMots() : cite.getAllMotsNonVides();
        Passage[] lCiteur = avecMotsVides ? citeur.getAllMots() : citeur.getAllMotsNonVides();

        // If either side is empty, the loops do not run and an empty array is returned.
        for (int i = 0; i < lCite.length; i++) {
            for (int j = 0; j < lCiteur.length; j++) {
                ArrayList<Terme> resultatPotentiel = new ArrayList<Terme>();
                int a = i;
                int b = j;
                // Terms are converted according to the mode before each comparison, so the
                // returned run holds converted forms.
                Terme A = lCite[a].getContenu();
                if (mode == MODE_NORMALISE) {
                    A = A.getFormeNormale();
                } else if (mode == MODE_LEMMATISE) {
                    A = A.getLemmePrincipal();
                }
                Terme B = lCiteur[b].getContenu();
                if (mode == MODE_NORMALISE) {
                    B = B.getFormeNormale();
                } else if (mode == MODE_LEMMATISE) {
                    B = B.getLemmePrincipal();
                }
                while (A.equals(B)) {
                    resultatPotentiel.add(A);
                    a++;
                    b++;
                    // Stops at the end of either list before reading past it.
                    if (a >= lCite.length || b >= lCiteur.length) {
                        break;
                    } else {
                        A = lCite[a].getContenu();
                        if (mode == MODE_NORMALISE) {
                            A = A.getFormeNormale();
                        } else if (mode == MODE_LEMMATISE) {
                            A = A.getLemmePrincipal();
                        }
                        B = lCiteur[b].getContenu();
                        if (mode == MODE_NORMALISE) {
                            B = B.getFormeNormale();
                        } else if (mode == MODE_LEMMATISE) {
                            B = B.getLemmePrincipal();
                        }
                    }
                }

                // The strict comparison keeps the first longest run found: the one with the
                // smallest cited start, then the smallest citing start.
                if (resultat.size() < resultatPotentiel.size()) {
                    resultat.clear();
                    resultat.addAll(resultatPotentiel);
                }
            }
        }

        Terme[] resultatTableau = new Terme[resultat.size()];
        resultat.toArray(resultatTableau);
        return resultatTableau;
    }

    /**
     * Renvoie la taille d'une suite de mots (en tenant compte des mots vides
     * si avecMotsVides est vrai) qui soit identique dans les deux livres.
     *
     * @param mode le mode (normal, normalisé, lemmatisé)
     * @param avecMotsVides si false, le traitement ignore les mots vides
     * @return la taille de la plus longue chaîne de mots commune, ou 0 si aucun
     * mot.
     *
     * @see Citation#getPlusGrandeChaineDeMotsCommune
     */
    public int getTaillePlusGrandeChaineDeMotsCommune(int mode, boolean avecMotsVides) {
        return getPlusGrandeChaineDeMotsCommune(mode, avecMotsVides).length;
    }

    /**
     * Renvoie une suite de mots (en ne gardant que les mots admis par la
     * tolérance) qui soit identique dans les deux livres.
     *
     * En cas de ex-æquo, renvoie arbitrairement une des chaînes possibles.
     *
     * @param mode le mode (normal, normalisé, lemmatisé)
     * @param tolerance le type de mots considérés
     * @return la plus longue chaîne de mots commune, ou un tableau vide si aucun
     * mot.
     *
     * @see Citation#getTaillePlusGrandeChaineDeMotsCommune
     */
    public Terme[] getPlusGrandeChaineDeMotsCommune(int mode, int tolerance) {
        // Words are filtered first, so a run may join words that were separated in the text by
        // dropped words.
        ArrayList<Terme> motsCite = new ArrayList<Terme>();
        ArrayList<Terme> motsCitant = new ArrayList<Terme>();

        Passage[] lCite = cite.getAllMots();
        Passage[] lCitant = citeur.getAllMots();

        for (Passage mot : lCite) {
            // A word is kept if it is significant or if its list is allowed: empty words only at
            // tolerance 10 or more, usual words at 7 or more, recurrent words at 4 or more. For a
            // word in at most one list and the four named constants, this matches the filter of
            // getTermesCommuns.
            if ((LemmesVides.contientTerme(mot.getContenu()) && tolerance >= TOLERANCE_VIDES_USUELS_RECURRENTS_SIGNIFICATIFS)
                    || (LemmesUsuels.contientTerme(mot.getContenu()) && tolerance >= TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS)
                    || (LemmesRecurrents.contientTerme(mot.getContenu()) && tolerance >= TOLERANCE_RECURRENTS_SIGNIFICATIFS)
                    || (!LemmesVides.contientTerme(mot.getContenu())
                            && !LemmesUsuels.contientTerme(mot.getContenu())
                            && !LemmesRecurrents.contientTerme(mot.getContenu())
                    )) {
                motsCite.add(mot.getContenu());
            }
        }

        for (Passage mot : lCitant) {
            if ((LemmesVides.contientTerme(mot.getContenu()) && tolerance >= TOLERANCE_VIDES_USUELS_RECURRENTS_SIGNIFICATIFS)
                    || (LemmesUsuels.contientTerme(mot.getContenu()) && tolerance >= TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS)
                    || (LemmesRecurrents.contientTerme(mot.getContenu()) && tolerance >= TOLERANCE_RECURRENTS_SIGNIFICATIFS)
                    || (!LemmesVides.contientTerme(mot.getContenu())
                            && !LemmesUsuels.contientTerme(mot.getContenu())
                            && !LemmesRecurrents.contientTerme(mot.getContenu())
                    )) {
                motsCitant.add(mot.getContenu());
            }
        }

        ArrayList<Terme> resultat = new ArrayList<Terme>();
        for (int i = 0; i < motsCite.size(); i++) {
            for (int j = 0; j < motsCitant.size(); j++) {
                ArrayList<Terme> resultatPotentiel = new ArrayList<Terme>();
                int a = i;
                int b = j;
                Terme A = motsCite.get(a);
                if (mode == MODE_NORMALISE) {
                    A = A.getFormeNormale();
                } else if (mode == MODE_LEMMATISE) {
                    A = A.getLemmePrincipal();
                }
                Terme B = motsCitant.get(b);
                if (mode == MODE_NORMALISE) {
                    B = B.getFormeNormale();
                } else if (mode == MODE_LEMMATISE) {
                    B = B.getLemmePrincipal();
                }
                while (A.equals(B)) {
                    resultatPotentiel.add(A);
                    a++;
                    b++;
                    if (a >= motsCite.size() || b >= motsCitant.size()) {
                        break;
                    } else {
                        A = motsCite.get(a);
                        if (mode == MODE_NORMALISE) {
                            A = A.getFormeNormale();
                        } else if (mode == MODE_LEMMATISE) {
                            A = A.getLemmePrincipal();
                        }
                        B = motsCitant.get(b);
                        if (mode == MODE_NORMALISE) {
                            B = B.getFormeNormale();
                        } else if (mode == MODE_LEMMATISE) {
                            B = B.getLemmePrincipal();
                        }
                    }
                }

                if (resultat.size() < resultatPotentiel.size()) {
                    resultat.clear();
                    resultat.addAll(resultatPotentiel);
                }
            }
        }

        Terme[] resultatTableau = new Terme[resultat.size()];
        resultat.toArray(resultatTableau);
        return resultatTableau;
    }

    /**
     * Renvoie la taille de la suite de mots (en ne gardant que les mots admis
     * par la tolérance) qui soit identique dans les deux livres.
     *
     * @param mode le mode (normal, normalisé, lemmatisé)
     * @param tolerance le type de mots considérés
     * @return la taille de la plus longue chaîne de mots commune, ou 0 si aucun
     * mot.
     *
     * @see Citation#getPlusGrandeChaineDeMotsCommune
     */
    public int getTaillePlusGrandeChaineDeMotsCommune(int mode, int tolerance) {
        return getPlusGrandeChaineDeMotsCommune(mode, tolerance).length;
    }

    @Override
    public String toString() {
        // Cited passage first, then citing passage, then the argument in parentheses.
        return this.cite.getTexteComplet() + " -----> " + this.citeur.getTexteComplet() + " (" + this.argumentaire + ")";
    }
}
