/*
 * Defines a strict total order over coordinate values. It is used to check that a value belongs to
 * the order, to step to the next or previous value, to measure distances, and as a Comparator that
 * sorts coordinates. Each instance holds only a code string, and every operation switches on it.
 * The numeric codes parse the value as an int and do arithmetic on it. The book codes look the
 * value up in fixed static lists filled once at class load and work with list positions, placing a
 * value in whichever spelling's list contains it. The literal "fin" is accepted by contient but
 * refused by the stepping and distance methods. Instances come from getInstance and are compared
 * by code alone.
 */
package fr.callalin.liris.drim.grt.modele;

import fr.callalin.liris.drim.grt.modele.exceptions.CoordonneeIntrouvableException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Objects;

/**
 * Classe permettant de définir l'ordre entre les différentes coordonnées d'un système :
 * <ul><li>coordonnées numériques (indice dans une table de caractères, numéro de mot, de verset, de chapitre…)</li>
 *        <li>livres</li></ul>
 * TODO : intercaler des systèmes pour vérifier que la succession est correcte
 * TODO: créer une classe abstraite et deux sous-classes concrètes (ordre numérique, ordre alphabétique)
 */
public class OrdreStrict implements Comparator<Coordonnee> {

    /** Constante représentant l'ordre numérique standard */
    public static final String NUMERIQUE_ARABE = "numériqueArabe";
    /** Constante représentant l'ordre des livres de la Septante */
    public static final String LIVRES_LXX = "livre(LXX)";
    /** Constante représentant l'ordre des livres du Nouveau Testament grec*/
    public static final String LIVRES_NTG = "livre(NTG)";
    /** Constante représentant l'ordre des livres de la Bible */
    public static final String LIVRES_BIB = "livre(Bible)";
    /** Constante représentant l'ordre des livres de Philon */
    public static final String LIVRES_PHI = "livre(Philon)";

    /**
     * These five codes are handled exactly like NUMERIQUE_ARABE in each of the four switches
     * below, so any of them requires a value that parses as an int.
     */
    public static final String MOTS = "mot";
    public static final String VERSETS = "verset";
    public static final String CHAPITRES = "chapitre";
    public static final String PARAGRAPHES = "paragraphe";
    public static final String LIGNES = "ligne";


    /**
     * Book lists, filled once in the static block and only read afterwards by the shown code; they
     * are shared by all instances. A book's rank is its index, so insertion order defines the
     * order. Each corpus has one list of Greek names and one of short abbreviations, and the two
     * lists of a corpus are searched separately.
     */
    private static final ArrayList<String> listeLivresLXXGR = new ArrayList<>();
    private static final ArrayList<String> listeLivresLXXEN = new ArrayList<>();
    private static final ArrayList<String> listeLivresNTGGR = new ArrayList<>();
    private static final ArrayList<String> listeLivresNTGEN = new ArrayList<>();
    /**
     * Whole-Bible lists: in each spelling, the LXX entries come first and the NTG entries follow,
     * so the first NTG entry comes right after the last LXX entry.
     */
    private static final ArrayList<String> listeLivresGR = new ArrayList<>();
    private static final ArrayList<String> listeLivresEN = new ArrayList<>();
    private static final ArrayList<String> listeLivresPhi = new ArrayList<>();


    /**
     * Selects the branch taken by every switch. The constructor accepts any string without
     * checking it against the constants, so an unknown code fails only when an operation reaches a
     * default branch.
     */
    private String code = NUMERIQUE_ARABE;

    static {
        listeLivresLXXGR.add("\u0393\u1f73\u03bd\u03b5\u03c3\u03b9\u03c2");
        listeLivresLXXGR.add("\u1f1c\u03be\u03bf\u03b4\u03bf\u03c2");
        listeLivresLXXGR.add("\u039b\u03b5\u03c5\u03ca\u03c4\u03b9\u03ba\u1f79\u03bd");
        listeLivresLXXGR.add("\u1f08\u03c1\u03b9\u03b8\u03bc\u03bf\u1f77");
        listeLivresLXXGR.add("\u0394\u03b5\u03c5\u03c4\u03b5\u03c1\u03bf\u03bd\u1f79\u03bc\u03b9\u03bf\u03bd");
        listeLivresLXXGR.add("\u1f38\u03b7\u03c3\u03bf\u1fe6\u03c2 (B)");
        listeLivresLXXGR.add("\u1f38\u03b7\u03c3\u03bf\u1fe6\u03c2 (A)");
        listeLivresLXXGR.add("\u039a\u03c1\u03b9\u03c4\u03b1\u1f77 (A)");
        listeLivresLXXGR.add("\u039a\u03c1\u03b9\u03c4\u03b1\u1f77 (B)");
        listeLivresLXXGR.add("\u03a1\u03bf\u1f7b\u03b8");
        listeLivresLXXGR.add("\u0392\u03b1\u03c3\u03b9\u03bb\u03b5\u03b9\u1ff6\u03bd \u03b1\u02b9");
        listeLivresLXXGR.add("\u0392\u03b1\u03c3\u03b9\u03bb\u03b5\u03b9\u1ff6\u03bd \u03b2\u02b9");
        listeLivresLXXGR.add("\u0392\u03b1\u03c3\u03b9\u03bb\u03b5\u03b9\u1ff6\u03bd \u03b3\u02b9");
        listeLivresLXXGR.add("\u0392\u03b1\u03c3\u03b9\u03bb\u03b5\u03b9\u1ff6\u03bd \u03b4\u02b9");
        listeLivresLXXGR.add("\u03a0\u03b1\u03c1\u03b1\u03bb\u03b5\u03b9\u03c0\u03bf\u03bc\u1f73\u03bd\u03c9\u03bd \u03b1\u02b9");
        listeLivresLXXGR.add("\u03a0\u03b1\u03c1\u03b1\u03bb\u03b5\u03b9\u03c0\u03bf\u03bc\u1f73\u03bd\u03c9\u03bd \u03b2\u02b9");
        listeLivresLXXGR.add("\u1f1c\u03c3\u03b4\u03c1\u03b1\u03c2 \u03b1\u02b9");
        listeLivresLXXGR.add("\u1f1c\u03c3\u03b4\u03c1\u03b1\u03c2 \u03b2\u02b9");
        listeLivresLXXGR.add("\u1f18\u03c3\u03b8\u1f75\u03c1");
        listeLivresLXXGR.add("\u1f38\u03bf\u03c5\u03b4\u1f77\u03b8");
        listeLivresLXXGR.add("\u03a4\u03c9\u03b2\u1f77\u03c4 (\u0392\u0391)");
        listeLivresLXXGR.add("\u039c\u03b1\u03ba\u03ba\u03b1\u03b2\u03b1\u1f77\u03c9\u03bd \u03b1\u02b9");
        listeLivresLXXGR.add("\u039c\u03b1\u03ba\u03ba\u03b1\u03b2\u03b1\u1f77\u03c9\u03bd \u03b2\u02b9");
        listeLivresLXXGR.add("\u039c\u03b1\u03ba\u03ba\u03b1\u03b2\u03b1\u1f77\u03c9\u03bd \u03b3\u02b9");
        listeLivresLXXGR.add("\u039c\u03b1\u03ba\u03ba\u03b1\u03b2\u03b1\u1f77\u03c9\u03bd \u03b4\u02b9");
        listeLivresLXXGR.add("\u03a8\u03b1\u03bb\u03bc\u03bf\u1f77");
        listeLivresLXXGR.add("\u1f68\u03b4\u03b1\u1f77");
        listeLivresLXXGR.add("\u03a0\u03b1\u03c1\u03bf\u03b9\u03bc\u1f77\u03b1\u03b9");
        listeLivresLXXGR.add("\u1f18\u03ba\u03ba\u03bb\u03b7\u03c3\u03b9\u03b1\u03c3\u03c4\u1f75\u03c2");
        listeLivresLXXGR.add("\u1f0e\u03b9\u03c3\u03bc\u03b1");
        listeLivresLXXGR.add("\u1f38\u1f7d\u03b2");
        listeLivresLXXGR.add("\u03a3\u03bf\u03c6\u1f77\u03b1 \u03a3\u03b1\u03bb\u03c9\u03bc\u1ff6\u03bd\u03bf\u03c2");
        listeLivresLXXGR.add("\u03a3\u03bf\u03c6\u1f77\u03b1 \u03a3\u03b9\u03c1\u1f71\u03c7");
        listeLivresLXXGR.add("\u03a8\u03b1\u03bb\u03bc\u03bf\u1f77 \u03a3\u03bf\u03bb\u03bf\u03bc\u1ff6\u03bd\u03c4\u03bf\u03c2");
        listeLivresLXXGR.add("\u1f68\u03c3\u03b7\u1f73");
        listeLivresLXXGR.add("\u1f08\u03bc\u1f7d\u03c2");
        listeLivresLXXGR.add("\u039c\u03b9\u03c7\u03b1\u1f77\u03b1\u03c2");
        listeLivresLXXGR.add("\u1f38\u03c9\u1f75\u03bb");
        listeLivresLXXGR.add("\u1f08\u03b2\u03b4\u03b9\u03bf\u1f7b");
        listeLivresLXXGR.add("\u1f38\u03c9\u03bd\u1fb6\u03c2");
        listeLivresLXXGR.add("\u039d\u03b1\u03bf\u1f7b\u03bc");
        listeLivresLXXGR.add("\u1f08\u03bc\u03b2\u03b1\u03ba\u03bf\u1f7b\u03bc");
        listeLivresLXXGR.add("\u03a3\u03bf\u03c6\u03bf\u03bd\u1f77\u03b1\u03c2");
        listeLivresLXXGR.add("\u1f08\u03b3\u03b3\u03b1\u1fd6\u03bf\u03c2");
        listeLivresLXXGR.add("\u0396\u03b1\u03c7\u03b1\u03c1\u1f77\u03b1\u03c2");
        listeLivresLXXGR.add("\u039c\u03b1\u03bb\u03b1\u03c7\u1f77\u03b1\u03c2");
        listeLivresLXXGR.add("\u1f28\u03c3\u03b1\u1fd3\u03b1\u03c2");
        listeLivresLXXGR.add("\u1f38\u03b5\u03c1\u03b5\u03bc\u1f77\u03b1\u03c2");
        listeLivresLXXGR.add("\u0392\u03b1\u03c1\u03bf\u1f7b\u03c7");
        listeLivresLXXGR.add("\u0398\u03c1\u1fc6\u03bd\u03bf\u03b9");
        listeLivresLXXGR.add("\u1f18\u03c0\u03b9\u03c3\u03c4\u03bf\u03bb\u1f74 \u1f38\u03b5\u03c1\u03b5\u03bc\u1f77\u03bf\u03c5");
        listeLivresLXXGR.add("\u1f38\u03b5\u03b6\u03b5\u03ba\u03b9\u1f75\u03bb");
        listeLivresLXXGR.add("\u03a3\u03bf\u03c5\u03c3\u03b1\u03bd\u03bd\u03b1");
        listeLivresLXXGR.add("\u03a3\u03bf\u03c5\u03c3\u03b1\u03bd\u03bd\u03b1 (\u0398)");
        listeLivresLXXGR.add("\u0394\u03b1\u03bd\u03b9\u1f75\u03bb");
        listeLivresLXXGR.add("\u0394\u03b1\u03bd\u03b9\u1f75\u03bb (\u0398)");
        listeLivresLXXGR.add("\u0392\u03b7\u03bb \u03ba\u03b1\u1f76 \u03b4\u03c1\u1f71\u03ba\u03c9\u03bd");
        listeLivresLXXGR.add("\u0392\u03b7\u03bb \u03ba\u03b1\u1f76 \u03b4\u03c1\u1f71\u03ba\u03c9\u03bd (\u0398)");

        // Abbreviation list for the same corpus. It has 61 entries, from "Gen" at index 0 to "Bet"
        // at index 60, against 58 entries in the Greek list above.
        listeLivresLXXEN.add("Gen");
        listeLivresLXXEN.add("Exo");
        listeLivresLXXEN.add("Lev");
        listeLivresLXXEN.add("Num");
        listeLivresLXXEN.add("Deu");
        listeLivresLXXEN.add("Jsa");
        listeLivresLXXEN.add("Jos");
        listeLivresLXXEN.add("Jda");
        listeLivresLXXEN.add("Jdg");
        listeLivresLXXEN.add("Rut");
        listeLivresLXXEN.add("1Sa");
        listeLivresLXXEN.add("2Sa");
        listeLivresLXXEN.add("1Ki");
        listeLivresLXXEN.add("2Ki");
        listeLivresLXXEN.add("1Ch");
        listeLivresLXXEN.add("2Ch");
        listeLivresLXXEN.add("1Es");
        listeLivresLXXEN.add("Ezr");
        listeLivresLXXEN.add("Neh");
        listeLivresLXXEN.add("Est");
        listeLivresLXXEN.add("Jdt");
        listeLivresLXXEN.add("Tob");
        listeLivresLXXEN.add("Tbs");
        listeLivresLXXEN.add("1Ma");
        listeLivresLXXEN.add("2Ma");
        listeLivresLXXEN.add("3Ma");
        listeLivresLXXEN.add("4Ma");
        listeLivresLXXEN.add("Psa");
        listeLivresLXXEN.add("Ode");
        listeLivresLXXEN.add("Pro");
        listeLivresLXXEN.add("Ecc");
        listeLivresLXXEN.add("Sol");
        listeLivresLXXEN.add("Job");
        listeLivresLXXEN.add("Wis");
        listeLivresLXXEN.add("Sip");
        listeLivresLXXEN.add("Sir");
        listeLivresLXXEN.add("Pss");
        listeLivresLXXEN.add("Hos");
        listeLivresLXXEN.add("Amo");
        listeLivresLXXEN.add("Mic");
        listeLivresLXXEN.add("Joe");
        listeLivresLXXEN.add("Oba");
        listeLivresLXXEN.add("Jon");
        listeLivresLXXEN.add("Nah");
        listeLivresLXXEN.add("Hab");
        listeLivresLXXEN.add("Zep");
        listeLivresLXXEN.add("Hag");
        listeLivresLXXEN.add("Zec");
        listeLivresLXXEN.add("Mal");
        listeLivresLXXEN.add("Isa");
        listeLivresLXXEN.add("Jer");
        listeLivresLXXEN.add("Bar");
        listeLivresLXXEN.add("Lam");
        listeLivresLXXEN.add("Epj");
        listeLivresLXXEN.add("Eze");
        listeLivresLXXEN.add("Sus");
        listeLivresLXXEN.add("Sut");
        listeLivresLXXEN.add("Dan");
        listeLivresLXXEN.add("Dat");
        listeLivresLXXEN.add("Bel");
        listeLivresLXXEN.add("Bet");

        // Greek NTG names; this list has 27 entries, the same length as the abbreviation list that
        // follows.
        listeLivresNTGGR.add("\u039a\u03b1\u03c4\u1f70 \u039c\u03b1\u03b8\u03b8\u03b1\u1fd6\u03bf\u03bd");
        listeLivresNTGGR.add("\u039a\u03b1\u03c4\u1f70 \u039c\u1fb6\u03c1\u03ba\u03bf\u03bd");
        listeLivresNTGGR.add("\u039a\u03b1\u03c4\u1f70 \u039b\u03bf\u03c5\u03ba\u1fb6\u03bd");
        listeLivresNTGGR.add("\u039a\u03b1\u03c4\u1f70 \u1f38\u03c9\u1f71\u03bd\u03bd\u03b7\u03bd");
        listeLivresNTGGR.add("\u03a0\u03c1\u1f71\u03be\u03b5\u03b9\u03c2 \u1f08\u03c0\u03bf\u03c3\u03c4\u1f79\u03bb\u03c9\u03bd");
        listeLivresNTGGR.add("\u03a0\u03c1\u1f78\u03c2 \u1fec\u03c9\u03bc\u03b1\u1f77\u03bf\u03c5\u03c2");
        listeLivresNTGGR.add("\u03a0\u03c1\u1f78\u03c2 \u039a\u03bf\u03c1\u03b9\u03bd\u03b8\u1f77\u03bf\u03c5\u03c2 \u03b1\u2019");
        listeLivresNTGGR.add("\u03a0\u03c1\u1f78\u03c2 \u039a\u03bf\u03c1\u03b9\u03bd\u03b8\u1f77\u03bf\u03c5\u03c2 \u03b2\u2019");
        listeLivresNTGGR.add("\u03a0\u03c1\u1f78\u03c2 \u0393\u03b1\u03bb\u1f71\u03c4\u03b1\u03c2");
        listeLivresNTGGR.add("\u03a0\u03c1\u1f78\u03c2 \u1f18\u03c6\u03b5\u03c3\u1f77\u03bf\u03c5\u03c2");
        listeLivresNTGGR.add("\u03a0\u03c1\u1f78\u03c2 \u03a6\u03b9\u03bb\u03b9\u03c0\u03c0\u03b7\u03c3\u1f77\u03bf\u03c5\u03c2");
        listeLivresNTGGR.add("\u03a0\u03c1\u1f78\u03c2 \u039a\u03bf\u03bb\u03bf\u03c3\u03c3\u03b1\u03b5\u1fd6\u03c2");
        listeLivresNTGGR.add("\u03a0\u03c1\u1f78\u03c2 \u0398\u03b5\u03c3\u03c3\u03b1\u03bb\u03bf\u03bd\u03b9\u03ba\u03b5\u1fd6\u03c2 \u03b1\u2019");
        listeLivresNTGGR.add("\u03a0\u03c1\u1f78\u03c2 \u0398\u03b5\u03c3\u03c3\u03b1\u03bb\u03bf\u03bd\u03b9\u03ba\u03b5\u1fd6\u03c2 \u03b2\u2019");
        listeLivresNTGGR.add("\u03a0\u03c1\u1f78\u03c2 \u03a4\u03b9\u03bc\u1f79\u03b8\u03b5\u03bf\u03bd \u03b1\u2019");
        listeLivresNTGGR.add("\u03a0\u03c1\u1f78\u03c2 \u03a4\u03b9\u03bc\u1f79\u03b8\u03b5\u03bf\u03bd \u03b2\u2019");
        listeLivresNTGGR.add("\u03a0\u03c1\u1f78\u03c2 \u03a4\u1f77\u03c4\u03bf\u03bd");
        listeLivresNTGGR.add("\u03a0\u03c1\u1f78\u03c2 \u03a6\u03b9\u03bb\u1f75\u03bc\u03bf\u03bd\u03b1");
        listeLivresNTGGR.add("\u03a0\u03c1\u1f78\u03c2 \u1f19\u03b2\u03c1\u03b1\u1f77\u03bf\u03c5\u03c2");
        listeLivresNTGGR.add("\u1f38\u03b1\u03ba\u1f7d\u03b2\u03bf\u03c5");
        listeLivresNTGGR.add("\u03a0\u1f73\u03c4\u03c1\u03bf\u03c5 \u03b1\u2019");
        listeLivresNTGGR.add("\u03a0\u1f73\u03c4\u03c1\u03bf\u03c5 \u03b2\u2019");
        listeLivresNTGGR.add("\u1f38\u03c9\u1f71\u03bd\u03bd\u03bf\u03c5 \u03b1\u2019");
        listeLivresNTGGR.add("\u1f38\u03c9\u1f71\u03bd\u03bd\u03bf\u03c5 \u03b2\u2019");
        listeLivresNTGGR.add("\u1f38\u03c9\u1f71\u03bd\u03bd\u03bf\u03c5 \u03b3\u2019");
        listeLivresNTGGR.add("\u1f38\u03bf\u1f7b\u03b4\u03b1");
        listeLivresNTGGR.add("\u1f08\u03c0\u03bf\u03ba\u1f71\u03bb\u03c5\u03c8\u03b9\u03c2 \u1f38\u03c9\u1f71\u03bd\u03bd\u03bf\u03c5");
        // NTG abbreviations start here with no blank line before them; "Mat" is index 0 and "Rev"
        // index 26.
        listeLivresNTGEN.add("Mat");
        listeLivresNTGEN.add("Mar");
        listeLivresNTGEN.add("Luk");
        listeLivresNTGEN.add("Joh");
        listeLivresNTGEN.add("Act");
        listeLivresNTGEN.add("Rom");
        listeLivresNTGEN.add("1Co");
        listeLivresNTGEN.add("2Co");
        listeLivresNTGEN.add("Gal");
        listeLivresNTGEN.add("Eph");
        listeLivresNTGEN.add("Phi");
        listeLivresNTGEN.add("Col");
        listeLivresNTGEN.add("1Th");
        listeLivresNTGEN.add("2Th");
        listeLivresNTGEN.add("1Ti");
        listeLivresNTGEN.add("2Ti");
        listeLivresNTGEN.add("Tit");
        listeLivresNTGEN.add("Phm");
        listeLivresNTGEN.add("Heb");
        listeLivresNTGEN.add("Jam");
        listeLivresNTGEN.add("1Pe");
        listeLivresNTGEN.add("2Pe");
        listeLivresNTGEN.add("1Jo");
        listeLivresNTGEN.add("2Jo");
        listeLivresNTGEN.add("3Jo");
        listeLivresNTGEN.add("Jud");
        listeLivresNTGEN.add("Rev");

        // These lines must run after both corpus lists are filled, because addAll copies their
        // content at the time of the call; moved earlier, the Bible lists would miss entries. With
        // 61 LXX and 27 NTG abbreviations, listeLivresEN holds 88 entries, and "Bet" sits at index
        // 60 just before "Mat" at 61.
        listeLivresGR.addAll(listeLivresLXXGR);
        listeLivresGR.addAll(listeLivresNTGGR);
        listeLivresEN.addAll(listeLivresLXXEN);
        listeLivresEN.addAll(listeLivresNTGEN);

        // Philon has a single list of 38 abbreviations, so LIVRES_PHI never has to choose between
        // two spellings.
        listeLivresPhi.add("Abr");
        listeLivresPhi.add("Aet");
        listeLivresPhi.add("Agr");
        listeLivresPhi.add("Che");
        listeLivresPhi.add("Lin");
        listeLivresPhi.add("Cng");
        listeLivresPhi.add("Dec");
        listeLivresPhi.add("Qei");
        listeLivresPhi.add("Ebr");
        listeLivresPhi.add("Fug");
        listeLivresPhi.add("Gig");
        listeLivresPhi.add("Ios");
        listeLivresPhi.add("Mig");
        listeLivresPhi.add("Mut");
        listeLivresPhi.add("Opi");
        listeLivresPhi.add("Pla");
        listeLivresPhi.add("Pos");
        listeLivresPhi.add("Pep");
        listeLivresPhi.add("Prv");
        listeLivresPhi.add("Sac");
        listeLivresPhi.add("Sob");
        listeLivresPhi.add("Som");
        listeLivresPhi.add("Spe");
        listeLivresPhi.add("Vir");
        listeLivresPhi.add("Cnt");
        listeLivresPhi.add("Mos");
        listeLivresPhi.add("Hyp");
        listeLivresPhi.add("Fla");
        listeLivresPhi.add("Gai");
        listeLivresPhi.add("Leg");
        listeLivresPhi.add("Qex");
        listeLivresPhi.add("Qge");
        listeLivresPhi.add("Her");
        listeLivresPhi.add("Pot");
        listeLivresPhi.add("Imm");
        listeLivresPhi.add("Prb");
        listeLivresPhi.add("Qgi");
        listeLivresPhi.add("Qgp");

    }

    /**
     * Constructeur de la classe. Privé : les instances sont obtenues par {@link #getInstance(String)}.
     */
    private OrdreStrict(String code) {
        // The code is stored as given; nothing here checks it against the known constants.
        this.code = code;
    }

    /**
     * Builds a new instance on each call rather than reusing one. Since equals and hashCode look
     * only at the code, separate instances built with the same type are equal and hash alike.
     */
    public static OrdreStrict getInstance (String type) {
        return new OrdreStrict(type);
    }


    /**
     * Indique si un nom existe au-moins une fois dans l'ordre courant.
     * @param nom nom à tester
     * @return {@code true} si le nom a été trouvé au-moins une fois, {@code false} sinon.
     */
    public boolean contient(String nom) throws CoordonneeIntrouvableException {
        // This test runs before the switch, so "fin" belongs to every order, even one with an
        // unknown code. A null nom throws NullPointerException here.
        if (nom.equals("fin")) {return true;}

        boolean resultat = false;

        switch (code) {

            case NUMERIQUE_ARABE:
            case MOTS:
            case VERSETS:
            case CHAPITRES:
            case PARAGRAPHES:
            case LIGNES:
                try {
                    // Only parsing success matters. "-3" and "+4" parse and are contained, while
                    // "3.0", an empty string, or a number beyond int range are not.
                    Integer.parseInt(nom);
                    resultat = true;
                } catch (NumberFormatException nfe) {
                    // le paramètre n'est pas un nombre
                }
                break;

            case LIVRES_LXX:
                // A name counts if either spelling lists it, so data mixing Greek names and
                // abbreviations is accepted.
                resultat = listeLivresLXXGR.contains(nom) || listeLivresLXXEN.contains(nom);
                break;
            case LIVRES_NTG:
                resultat = listeLivresNTGGR.contains(nom) || listeLivresNTGEN.contains(nom);
                break;
            case LIVRES_BIB:
                resultat = listeLivresGR.contains(nom) || listeLivresEN.contains(nom);
                break;
            case LIVRES_PHI:
                resultat = listeLivresPhi.contains(nom);
                break;

            default:
                // A name missing from a known order yields false, but an unknown order code is
                // reported as an error instead.
                throw new CoordonneeIntrouvableException("Ordre inconnu (" + code + ") : impossible de trouver si " + nom + " en fait partie.");
        }
        return resultat;
    }

    /**
     * Indique si une coordonnée existe dans l'ordre courant.
     * @param coordonnee coordonnée à tester
     * @return {@code true} si la coordonnée a été trouvé dans l'ordre courant, {@code false} sinon.
     */
    public boolean contient (Coordonnee coordonnee) throws CoordonneeIntrouvableException {return contient(coordonnee.getExpression());}

    /**
     * Indique s'il existe une coordonnée suivante dans son système.
     * @param coordonnee coordonnée à considérer
     * @return {@code true} si la coordonnée a un suivant, {@code false} sinon.
     */
    public boolean hasSuivant(Coordonnee coordonnee) {
        // Success is tested by actually computing the neighbour and discarding it. Any
        // CoordonneeIntrouvableException gives false: "fin", a non-numeric value, an unknown name,
        // the last book of its list, or an unknown code. Every int value in a numeric order gives
        // true.
        try {
            getSuivant(coordonnee);
            return true;
        } catch (CoordonneeIntrouvableException e) {
            return false;
        }
    }

    /**
     * Indique s'il existe une coordonnée précédente dans son système.
     * @param coordonnee coordonnée à considérer
     * @return {@code true} si la coordonnée a un précédent, {@code false} sinon.
     */
    public boolean hasPrecedent(Coordonnee coordonnee) {
        // Numeric orders have no lower bound, so "0" and negative values always have a
        // predecessor. Only "fin", a non-numeric value, an unknown name, the first book of its
        // list, or an unknown code give false.
        try {
            getPrecedent(coordonnee);
            return true;
        } catch (CoordonneeIntrouvableException e) {
            return false;
        }
    }

    /**
     * Returns the next value as a new Coordonnee built with this instance. "fin" has no successor,
     * so it is refused before the switch is reached.
     */
    public Coordonnee getSuivant(Coordonnee coordonnee) throws CoordonneeIntrouvableException {
        if (coordonnee.getExpression().equals("fin")) {
            throw new CoordonneeIntrouvableException("Dernier livre atteint.");
        }

        String resultat = "";
        switch (code) {

            case NUMERIQUE_ARABE:
            case MOTS:
            case VERSETS:
            case CHAPITRES:
            case PARAGRAPHES:
            case LIGNES:
                int index;
                try {
                    index = Integer.parseInt(coordonnee.getExpression());
                } catch (NumberFormatException nfe) {
                    // le paramètre n'est pas un nombre
                    throw new CoordonneeIntrouvableException(coordonnee.getExpression() + " n'est pas un nombre entier ; impossible de trouver le suivant dans l'ordre numérique.");
                }
                // Stepping is plain int addition, so "7" gives "8", and Integer.MAX_VALUE wraps to
                // Integer.MIN_VALUE. The result is rebuilt from the int, so a sign or leading
                // zeros in the input are dropped: "+07" gives "8".
                resultat = "" + (index + 1);
                break;

            case LIVRES_LXX:
                // The successor comes from the list of the value's own spelling, so "Gen" gives
                // "Exo" and never a Greek name. The Greek list is tried first; every other value,
                // unknown names included, goes to the abbreviation branch, where indexOf reports
                // it.
                if (listeLivresLXXGR.contains(coordonnee.getExpression())) {
                    index = listeLivresLXXGR.indexOf(coordonnee.getExpression());
                    if (index == -1) {
                        throw new CoordonneeIntrouvableException("Livre inconnu dans la Septante (" + coordonnee.getExpression() + ").");
                    } else if (index == listeLivresLXXGR.size() - 1) {
                        throw new CoordonneeIntrouvableException("Dernier livre atteint.");
                    }
                    resultat = listeLivresLXXGR.get(index + 1);
                    break;
                } else {
                    index = listeLivresLXXEN.indexOf(coordonnee.getExpression());
                    if (index == -1) {
                        throw new CoordonneeIntrouvableException("Livre inconnu dans la Septante (" + coordonnee.getExpression() + ").");
                    } else if (index == listeLivresLXXEN.size() - 1) {
                        // For "Bet", the last of the 61 LXX abbreviations, the successor is
                        // refused here. Under LIVRES_BIB the same name yields "Mat".
                        throw new CoordonneeIntrouvableException("Dernier livre atteint.");
                    }
                    resultat = listeLivresLXXEN.get(index + 1);
                    break;
                }
            case LIVRES_NTG:
                if (listeLivresNTGGR.contains(coordonnee.getExpression())) {
                    index = listeLivresNTGGR.indexOf(coordonnee.getExpression());
                    if (index == -1) {
                        throw new CoordonneeIntrouvableException("Livre inconnu dans le Nouveau Testament (" + coordonnee.getExpression() + ").");
                    } else if (index == listeLivresNTGGR.size() - 1) {
                        throw new CoordonneeIntrouvableException("Dernier livre atteint.");
                    }
                    resultat = listeLivresNTGGR.get(index + 1);
                    break;
                } else {
                    index = listeLivresNTGEN.indexOf(coordonnee.getExpression());
                    if (index == -1) {
                        throw new CoordonneeIntrouvableException("Livre inconnu dans le Nouveau Testament (" + coordonnee.getExpression() + ").");
                    } else if (index == listeLivresNTGEN.size() - 1) {
                        throw new CoordonneeIntrouvableException("Dernier livre atteint.");
                    }
                    resultat = listeLivresNTGEN.get(index + 1);
                    break;
                }
            case LIVRES_BIB:
                // Same lookup over the concatenated lists, so stepping moves from the LXX part
                // into the NTG part within the same spelling.
                if (listeLivresGR.contains(coordonnee.getExpression())) {
                    index = listeLivresGR.indexOf(coordonnee.getExpression());
                    if (index == -1) {
                        throw new CoordonneeIntrouvableException("Livre inconnu dans la Bible (" + coordonnee.getExpression() + ").");
                    } else if (index == listeLivresGR.size() - 1) {
                        throw new CoordonneeIntrouvableException("Dernier livre atteint.");
                    }
                    resultat = listeLivresGR.get(index + 1);
                    break;
                } else {
                    index = listeLivresEN.indexOf(coordonnee.getExpression());
                    if (index == -1) {
                        throw new CoordonneeIntrouvableException("Livre inconnu dans la Bible (" + coordonnee.getExpression() + ").");
                    } else if (index == listeLivresEN.size() - 1) {
                        throw new CoordonneeIntrouvableException("Dernier livre atteint.");
                    }
                    resultat = listeLivresEN.get(index + 1);
                    break;
                }
            case LIVRES_PHI:
                // Philon has one list only: an unknown name gives index -1 and is reported, and
                // "Abr" gives "Aet".
                index = listeLivresPhi.indexOf(coordonnee.getExpression());
                if (index == -1) {
                    throw new CoordonneeIntrouvableException("Livre inconnu dans Philon (" + coordonnee.getExpression() + ").");
                } else if (index == listeLivresPhi.size() - 1) {
                    throw new CoordonneeIntrouvableException("Dernier livre atteint.");
                }
                resultat = listeLivresPhi.get(index + 1);
                break;

            default:
                throw new CoordonneeIntrouvableException("Ordre inconnu (" + code + ") : impossible de trouver le suivant.");
        }
        // The new coordinate is built with this order, so further stepping on it uses the same
        // code.
        return new Coordonnee(this, resultat);
    }

    /**
     * Mirrors getSuivant with the same branches, taking index - 1 and refusing the first entry of
     * a list instead of the last.
     */
    public Coordonnee getPrecedent(Coordonnee coordonnee) throws CoordonneeIntrouvableException {
        String resultat = "";
        // Without surrounding context there is no known value before "fin", so it is refused
        // before the switch.
        if (coordonnee.getExpression().equals("fin")) {
            throw new CoordonneeIntrouvableException("Impossible de récupérer l'avant-dernière coordonnée pour l'instant.");
        }
        switch (code) {

            case NUMERIQUE_ARABE:
            case MOTS:
            case VERSETS:
            case CHAPITRES:
            case PARAGRAPHES:
            case LIGNES:
                int index;
                try {
                    index = Integer.parseInt(coordonnee.getExpression());
                } catch (NumberFormatException nfe) {
                    // le paramètre n'est pas un nombre
                    throw new CoordonneeIntrouvableException(coordonnee.getExpression() + " n'est pas un nombre entier ; impossible de trouver le précédent dans l'ordre numérique.");
                }
                // There is no lower bound: "0" gives "-1", and Integer.MIN_VALUE wraps to
                // Integer.MAX_VALUE.
                resultat = "" + (index - 1);
                break;
            case LIVRES_LXX:
                if (listeLivresLXXGR.contains(coordonnee.getExpression())) {
                    index = listeLivresLXXGR.indexOf(coordonnee.getExpression());
                    if (index == -1) {
                        throw new CoordonneeIntrouvableException("Livre inconnu dans la Septante (" + coordonnee.getExpression() + ").");
                    } else if (index == 0) {
                        throw new CoordonneeIntrouvableException("Premier livre atteint.");
                    }
                    resultat = listeLivresLXXGR.get(index - 1);
                    break;
                } else {
                    index = listeLivresLXXEN.indexOf(coordonnee.getExpression());
                    if (index == -1) {
                        throw new CoordonneeIntrouvableException("Livre inconnu dans la Septante (" + coordonnee.getExpression() + ").");
                    } else if (index == 0) {
                        // Index 0 of the abbreviation list, "Gen", has no predecessor inside the
                        // LXX order.
                        throw new CoordonneeIntrouvableException("Premier livre atteint.");
                    }
                    resultat = listeLivresLXXEN.get(index - 1);
                    break;
                }
            case LIVRES_NTG:
                if (listeLivresNTGGR.contains(coordonnee.getExpression())) {
                    index = listeLivresNTGGR.indexOf(coordonnee.getExpression());
                    if (index == -1) {
                        throw new CoordonneeIntrouvableException("Livre inconnu dans le Nouveau Testament (" + coordonnee.getExpression() + ").");
                    } else if (index == 0) {
                        throw new CoordonneeIntrouvableException("Premier livre atteint.");
                    }
                    resultat = listeLivresNTGGR.get(index - 1);
                    break;
                } else {
                    index = listeLivresNTGEN.indexOf(coordonnee.getExpression());
                    if (index == -1) {
                        throw new CoordonneeIntrouvableException("Livre inconnu dans le Nouveau Testament (" + coordonnee.getExpression() + ").");
                    } else if (index == 0) {
                        throw new CoordonneeIntrouvableException("Premier livre atteint.");
                    }
                    resultat = listeLivresNTGEN.get(index - 1);
                    break;
                }
            case LIVRES_BIB:
                if (listeLivresGR.contains(coordonnee.getExpression())) {
                    index = listeLivresGR.indexOf(coordonnee.getExpression());
                    if (index == -1) {
                        throw new CoordonneeIntrouvableException("Livre inconnu dans la Bible (" + coordonnee.getExpression() + ").");
                    } else if (index == 0) {
                        throw new CoordonneeIntrouvableException("Premier livre atteint.");
                    }
                    resultat = listeLivresGR.get(index - 1);
                    break;
                } else {
                    index = listeLivresEN.indexOf(coordonnee.getExpression());
                    if (index == -1) {
                        throw new CoordonneeIntrouvableException("Livre inconnu dans la Bible (" + coordonnee.getExpression() + ").");
                    } else if (index == 0) {
                        throw new CoordonneeIntrouvableException("Premier livre atteint.");
                    }
                    // Under LIVRES_BIB, "Mat" at index 61 steps back to "Bet" at 60, crossing back
                    // into the LXX part of the list.
                    resultat = listeLivresEN.get(index - 1);
                    break;
                }
            case LIVRES_PHI:
                index = listeLivresPhi.indexOf(coordonnee.getExpression());
                if (index == -1) {
                    throw new CoordonneeIntrouvableException("Livre inconnu dans Philon (" + coordonnee.getExpression() + ").");
                } else if (index == 0) {
                    throw new CoordonneeIntrouvableException("Premier livre atteint.");
                }
                // With a single list, "Aet" gives "Abr" and "Abr" is refused as the first entry.
                resultat = listeLivresPhi.get(index - 1);
                break;

            default:
                throw new CoordonneeIntrouvableException("Ordre inconnu (" + code + ") : impossible de trouver le précédent.");
        }
        return new Coordonnee(this, resultat);
    }

    /**
     * Calcule la distance de {@code index1} à {@code index2} dans l'ordre courant.
     * @param index1 coordonnée de départ
     * @param index2 coordonnée d'arrivée
     * @return une distance (glissante selon le code).
     * @throws CoordonneeIntrouvableException si une coordonnée n'appartient pas à l'ordre courant ou vaut "fin"
     */
    public int getDistance(Coordonnee index1, Coordonnee index2) throws CoordonneeIntrouvableException {
        // vérification
        if (!this.contient(index1) || !index1.getSysteme().equals(this)) {
            // Membership is checked before the system and both before the "fin" test. Because
            // contient accepts "fin", that value passes the first two checks and is rejected only
            // by the third. For an unknown code, contient itself throws before any of these
            // messages.
            throw new CoordonneeIntrouvableException(index1 + " n'est pas dans " + code);
        } else if (!this.contient(index2) || !index2.getSysteme().equals(this)) {
            throw new CoordonneeIntrouvableException(index2 + " n'est pas dans " + code);
        } else if (index1.getExpression().equals("fin") || index2.getExpression().equals("fin")) {
            throw new CoordonneeIntrouvableException("La 'distance jusqu'à la fin' n'est pas définie hors contexte.");
        }

        int resultat = 0;
        switch (code) {

            case NUMERIQUE_ARABE:
            case MOTS:
            case VERSETS:
            case CHAPITRES:
            case PARAGRAPHES:
            case LIGNES:
                // Signed difference from index1 to index2: from "3" to "10" gives 7, and the
                // reverse gives -7. Both values already passed contient, so parseInt cannot fail
                // here. The subtraction wraps on int overflow when the values are extremely far
                // apart.
                resultat = Integer.parseInt(index2.getExpression()) - Integer.parseInt(index1.getExpression());
                break;
            case LIVRES_LXX:
                // Each name is ranked in the list of its own spelling. From "Gen" to "Lev" this gives
                // 2 - 0 = 2, and the reverse gives -2. The two LXX lists part after Ezra (see
                // above), so across spellings later ranks differ by up to three.
                if (listeLivresLXXGR.contains(index1.getExpression())) {
                    resultat = (listeLivresLXXGR.contains(index2.getExpression()) ? listeLivresLXXGR : listeLivresLXXEN).indexOf(index2.getExpression()) - listeLivresLXXGR.indexOf(index1.getExpression());
                    break;
                } else {
                    // When index1 is not in the Greek list, index2 is looked up first among the
                    // abbreviations and otherwise in the Greek list, mirroring the branch above.
                    resultat = (listeLivresLXXEN.contains(index2.getExpression()) ? listeLivresLXXEN : listeLivresLXXGR).indexOf(index2.getExpression()) - listeLivresLXXEN.indexOf(index1.getExpression());
                    break;
                }
            case LIVRES_NTG:
                if (listeLivresNTGGR.contains(index1.getExpression())) {
                    // Same scheme as the LXX case: the spelling of index1 fixes its base rank, and
                    // index2 is ranked in the list that contains it.
                    resultat = (listeLivresNTGGR.contains(index2.getExpression()) ? listeLivresNTGGR : listeLivresNTGEN).indexOf(index2.getExpression()) - listeLivresNTGGR.indexOf(index1.getExpression());
                    break;
                } else {
                    resultat = (listeLivresNTGEN.contains(index2.getExpression()) ? listeLivresNTGEN : listeLivresNTGGR).indexOf(index2.getExpression()) - listeLivresNTGEN.indexOf(index1.getExpression());
                    break;
                }
            case LIVRES_BIB:
                if (listeLivresGR.contains(index1.getExpression())) {
                    // Bible ranks place NTG after LXX in both spellings, so "Gen" to "Mat" gives
                    // 61 - 0 = 61 in the abbreviation list.
                    resultat = (listeLivresGR.contains(index2.getExpression()) ? listeLivresGR : listeLivresEN).indexOf(index2.getExpression()) - listeLivresGR.indexOf(index1.getExpression());
                    break;
                } else {
                    resultat = (listeLivresEN.contains(index2.getExpression()) ? listeLivresEN : listeLivresGR).indexOf(index2.getExpression()) - listeLivresEN.indexOf(index1.getExpression());
                    break;
                }
            case LIVRES_PHI:
                // With one list, "Abr" to "Agr" gives 2 - 0 = 2, and "Agr" to "Abr" gives -2.
                resultat = listeLivresPhi.indexOf(index2.getExpression()) - listeLivresPhi.indexOf(index1.getExpression());
                break;

            default:
                throw new CoordonneeIntrouvableException("Ordre inconnu (" + code + ") : impossible de calculer une distance.");
        }

        return resultat;
    }

    /**
     * Retourne un tableau représentant les coordonnées placées dans l'ordre courant.
     * @param listeDesordonnee liste désordonnée de coordonnées
     * @return Un tableau de coordonnées classées dans l'ordre fourni.
     */
    public Coordonnee[] getListeOrdonnee(Collection<Coordonnee> listeDesordonnee) {
        // The array is sized exactly, so toArray fills it instead of allocating a new one. An
        // empty collection yields an empty array.
        Coordonnee[] resultat = new Coordonnee[listeDesordonnee.size()];
        listeDesordonnee.toArray(resultat);
        // Sorting uses compare, which calls getDistance, so a "fin" value or a value outside this
        // order throws during the sort. Since compare declares no exception,
        // CoordonneeIntrouvableException is unchecked here and propagates to the caller.
        // Arrays.sort on objects is stable, so values of equal rank keep their iteration order.
        Arrays.sort(resultat, this);
        return resultat;
    }

    /**
     * Teste l'égalité de deux objets OrdreStrict. Deux ordres sont considérés comme identiques si leur construction
     * est basée sur la même liste de valeurs.
     * @param autreOrdre autre ordre à tester.
     * @return {@code true} si l'ordre testé et l'ordre en contrôle semblent être identiques, {@code false} sinon.
     */
    @Override
    public boolean equals(Object autreOrdre) {
        // Equality rests on the code string only: two instances with the same code are equal
        // whichever lists they would use. Any non-OrdreStrict argument, null included, gives
        // false.
        if (!(autreOrdre instanceof OrdreStrict) ) {
            return false;
        } else if (((OrdreStrict) autreOrdre).code.equals(this.code)) {
            // le code est le même ; on considère à ce stade que les deux types comparés sont identiques.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Donne un code de hachage valide de l'objet OrdreStrict courant.
     * Ce code ne représente pas nécessairement un ensemble de valeurs, mais seulement le type de
     * valeurs qu'il peut contenir.
     * @return le hashcode de l'objet courant.
     */
    @Override
    public int hashCode() {
        // The hash is derived from the code alone, so it agrees with equals: 13 * 7 +
        // code.hashCode(), that is 91 plus the string's hash.
        int hash = 7;
        hash = 13 * hash + Objects.hashCode(this.code);
        return hash;
    }

    @Override
    public String toString() {
        // The code is returned unchanged, so an order prints as one of the constant strings, or as
        // whatever unknown string it was built with.
        return this.code;
    }

    @Override
    public int compare(Coordonnee o1, Coordonnee o2) {
        // The arguments are swapped so the result is rank(o1) - rank(o2). Comparing "5" with "3"
        // calls getDistance("3", "5"), which returns 2 and places "5" after "3", giving ascending
        // order.
        return this.getDistance(o2,o1);
    }
}
