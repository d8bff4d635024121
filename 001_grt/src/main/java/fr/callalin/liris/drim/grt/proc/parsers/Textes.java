package fr.callalin.liris.drim.grt.proc.parsers;

import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurBetaCodeVersUnicode;
import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurTexteUnicodeVersUnicode;
import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurUnicodeVersBetaCode;
import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurUnicodeVersFormeNormale;
import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurUnicodeVersMinuscules;
import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurUnicodeVersRienDuTout;

import java.util.ArrayList;

/**
 * Outils statiques de traitement des chaînes de caractères grecques.
 */
public class Textes {

    /**
     * Ponctuation (hors apostrophes d'élision) et espaces en bord de mot.
     */
    private static final String BORDS = "^[[\\s\\p{P}]&&[^'\u2019]]+|[[\\s\\p{P}]&&[^'\u2019]]+$";

    public static String normalise(String s) {
        return ConvertisseurUnicodeVersFormeNormale.conversion(s);
    }

    public static String betacodifie(String s) {
        return ConvertisseurUnicodeVersBetaCode.conversion(s);
    }

    public static String unicodifie(String s) {
        return ConvertisseurBetaCodeVersUnicode.conversion(s);
    }

    public static String supprimeMajuscules(String s) {
        return ConvertisseurUnicodeVersMinuscules.conversion(s);
    }

    public static String nettoieEncodageLettres(String s) {
        return ConvertisseurTexteUnicodeVersUnicode.conversion(s, false);
    }

    /**
     * Supprime les lettres latines et les chiffres.
     */
    public static String nettoieLatin(String s) {
        return s.replaceAll("[A-Za-z0-9]", "");
    }

    /**
     * Retire la ponctuation collée au mot ; un "." ou un ";" seul (fin de
     * phrase) est conservé.
     */
    public static String nettoieTerme(String s) {
        String resultat = s.trim();
        if (resultat.equals(".") || resultat.equals(";")) {
            return resultat;
        }
        return resultat.replaceAll(BORDS, "");
    }

    public static Terme[] decoupeEnTermes(String texte) {
        ArrayList<Terme> termes = new ArrayList<Terme>();
        for (String mot : texte.split(" ")) {
            if (!mot.trim().isEmpty()) {
                termes.add(Terme.cree(mot));
            }
        }
        return termes.toArray(new Terme[termes.size()]);
    }

    /**
     * Vrai si le mot ne contient que des lettres grecques.
     */
    public static boolean estUnTermeValide(String mot) {
        return ConvertisseurUnicodeVersRienDuTout.conversion(mot).isEmpty();
    }

    /**
     * Vrai si la chaîne ne contient ni lettre ni chiffre.
     */
    public static boolean estVideDeTermes(String s) {
        return !s.matches("(?s).*[\\p{L}\\p{N}].*");
    }

    public static String echappeXML(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
