/*
 * Maps English Bible book abbreviations to French names. A fixed array of pairs is copied into a
 * hash map once, when the class loads, and convertisENversFR reads that map and falls back to its
 * argument when the abbreviation is not a key.
 */
package fr.callalin.liris.drim.grt.modele.convertisseurs;

import java.util.HashMap;
import java.util.Map;

/**
 * Fournit une methode statique pour convertir l'abreviation anglaise d'un livre
 * biblique (celle de l'ordre "livre(Bible)") en son nom francais.
 */
public class ConvertisseurNomLivresBible {

    /**
     * Each row is {abbreviation, French name}, and column 0 is the key. Keys are case-sensitive,
     * so "gen" does not match "Gen". A repeated key would keep the later row, because HashMap.put
     * overwrites.
     */
    private static final String[][] correspondances = {
        {"Gen", "Genèse"}, {"Exo", "Exode"}, {"Lev", "Lévitique"}, {"Num", "Nombres"},
        {"Deu", "Deutéronome"}, {"Jsa", "Josué (A)"}, {"Jos", "Josué"}, {"Jda", "Juges (A)"},
        {"Jdg", "Juges"}, {"Rut", "Ruth"}, {"1Sa", "1 Règnes"}, {"2Sa", "2 Règnes"},
        {"1Ki", "3 Règnes"}, {"2Ki", "4 Règnes"}, {"1Ch", "1 Chroniques"}, {"2Ch", "2 Chroniques"},
        {"1Es", "1 Esdras"}, {"Ezr", "Esdras"}, {"Neh", "Néhémie"}, {"Est", "Esther"},
        {"Jdt", "Judith"}, {"Tob", "Tobit"}, {"Tbs", "Tobit (S)"}, {"1Ma", "1 Maccabées"},
        {"2Ma", "2 Maccabées"}, {"3Ma", "3 Maccabées"}, {"4Ma", "4 Maccabées"}, {"Psa", "Psaumes"},
        {"Ode", "Odes"}, {"Pro", "Proverbes"}, {"Ecc", "Ecclésiaste"}, {"Sol", "Cantique des cantiques"},
        {"Job", "Job"}, {"Wis", "Sagesse"}, {"Sip", "Prologue du Siracide"}, {"Sir", "Siracide"},
        {"Pss", "Psaumes de Salomon"}, {"Hos", "Osée"}, {"Amo", "Amos"}, {"Mic", "Michée"},
        {"Joe", "Joël"}, {"Oba", "Abdias"}, {"Jon", "Jonas"}, {"Nah", "Nahum"},
        {"Hab", "Habacuc"}, {"Zep", "Sophonie"}, {"Hag", "Aggée"}, {"Zec", "Zacharie"},
        {"Mal", "Malachie"}, {"Isa", "Isaïe"}, {"Jer", "Jérémie"}, {"Bar", "Baruch"},
        {"Lam", "Lamentations"}, {"Epj", "Lettre de Jérémie"}, {"Eze", "Ézéchiel"}, {"Sus", "Suzanne"},
        {"Sut", "Suzanne (Th)"}, {"Dan", "Daniel"}, {"Dat", "Daniel (Th)"}, {"Bel", "Bel et le dragon"},
        {"Bet", "Bel et le dragon (Th)"},
        {"Mat", "Matthieu"}, {"Mar", "Marc"}, {"Luk", "Luc"}, {"Joh", "Jean"},
        {"Act", "Actes"}, {"Rom", "Romains"}, {"1Co", "1 Corinthiens"}, {"2Co", "2 Corinthiens"},
        {"Gal", "Galates"}, {"Eph", "Éphésiens"}, {"Phi", "Philippiens"}, {"Col", "Colossiens"},
        {"1Th", "1 Thessaloniciens"}, {"2Th", "2 Thessaloniciens"}, {"1Ti", "1 Timothée"}, {"2Ti", "2 Timothée"},
        {"Tit", "Tite"}, {"Phm", "Philémon"}, {"Heb", "Hébreux"}, {"Jam", "Jacques"},
        {"1Pe", "1 Pierre"}, {"2Pe", "2 Pierre"}, {"1Jo", "1 Jean"}, {"2Jo", "2 Jean"},
        {"3Jo", "3 Jean"}, {"Jud", "Jude"}, {"Rev", "Apocalypse"}
    };

    /**
     * Only the static block below fills this map, and nothing changes it afterwards. Class
     * initialisation finishes before any thread can call convertisENversFR, so every lookup sees
     * the complete table.
     */
    private static final Map<String, String> table = new HashMap<String, String>();

    static {
        // The order of rows matters only if a key is repeated.
        for (String[] c : correspondances) {
            table.put(c[0], c[1]);
        }
    }

    /**
     * Un nom inconnu est rendu tel quel.
     */
    public static String convertisENversFR(String livre) {
        String resultat = table.get(livre);
        // For example, "Rom" gives "Romains" and "Xyz" comes back as "Xyz". HashMap accepts a null
        // key, so a null argument returns null.
        return resultat == null ? livre : resultat;
    }
}
