/*
 * Turns a string of precomposed Greek characters into lower-case Beta Code by running a fixed
 * chain of single-character substitutions and then lowering the case of the whole result. Each
 * mapped character becomes an ASCII sequence: an asterisk first for a capital, then the base
 * letter, then any breathing, accent, diaeresis or iota-subscript marks. Characters without an
 * entry, such as spaces, punctuation or Latin letters, pass through the chain untouched and are
 * only lowercased at the end. The class keeps no state, so calls are independent of one another.
 */
package fr.callalin.liris.drim.grt.modele.convertisseurs;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Holds only the static conversion method and no fields, so nothing here needs an instance.
 */
public class ConvertisseurUnicodeVersBetaCode {

    /**
     * Converts Greek Unicode text to lower-case Beta Code.
     * Accented characters are handled before the plain letters.
     */
    public static String conversion(final String texte) {
        // Each replace call returns a new string, and the result is threaded through every line
        // below. If texte is null, StringUtils.replace returns null at each step and the final
        // toLowerCase call throws a NullPointerException; an empty string comes back empty.
        String resultat = texte;
        // Every search string in this chain is one character outside ASCII and every replacement
        // is pure ASCII, so no replacement can create text that a later call matches. The result
        // therefore does not depend on the order of these calls, and a new entry can go anywhere
        // as long as it keeps that shape. Backslashes are doubled only for Java, so "*A)\\"
        // produces the four characters *A)\.
        resultat = StringUtils.replace(resultat, "\u1F0A", "*A)\\");
        resultat = StringUtils.replace(resultat, "\u1F0C", "*A)/");
        resultat = StringUtils.replace(resultat, "\u1F0E", "*A)=");
        // Capital entries put the asterisk before the letter and then the marks, breathing first
        // and accent second: this one yields *A), while the one above yields *A)=.
        resultat = StringUtils.replace(resultat, "\u1F08", "*A)");
        resultat = StringUtils.replace(resultat, "\u1F0B", "*A(\\");
        resultat = StringUtils.replace(resultat, "\u1F0D", "*A(/");
        resultat = StringUtils.replace(resultat, "\u1F0F", "*A(=");
        resultat = StringUtils.replace(resultat, "\u1F09", "*A(");
        // The plain capital comes last in each group; its accented forms are different single
        // characters, so this line replaces only the bare letter.
        resultat = StringUtils.replace(resultat, "\u0391", "*A");
        resultat = StringUtils.replace(resultat, "\u1F1A", "*E)\\");
        resultat = StringUtils.replace(resultat, "\u1F1B", "*E(\\");
        resultat = StringUtils.replace(resultat, "\u1F1C", "*E)/");
        resultat = StringUtils.replace(resultat, "\u1F1D", "*E(/");
        resultat = StringUtils.replace(resultat, "\u1F18", "*E)");
        resultat = StringUtils.replace(resultat, "\u1F19", "*E(");
        resultat = StringUtils.replace(resultat, "\u0395", "*E");
        resultat = StringUtils.replace(resultat, "\u1F2A", "*H)\\");
        resultat = StringUtils.replace(resultat, "\u1F2B", "*H(\\");
        resultat = StringUtils.replace(resultat, "\u1F2C", "*H)/");
        resultat = StringUtils.replace(resultat, "\u1F2D", "*H(/");
        resultat = StringUtils.replace(resultat, "\u1F2E", "*H)=");
        resultat = StringUtils.replace(resultat, "\u1F2F", "*H(=");
        resultat = StringUtils.replace(resultat, "\u1F28", "*H)");
        resultat = StringUtils.replace(resultat, "\u1F29", "*H(");
        resultat = StringUtils.replace(resultat, "\u0397", "*H");
        resultat = StringUtils.replace(resultat, "\u1F3A", "*I)\\");
        resultat = StringUtils.replace(resultat, "\u1F3B", "*I(\\");
        resultat = StringUtils.replace(resultat, "\u1F3C", "*I)/");
        resultat = StringUtils.replace(resultat, "\u1F3D", "*I(/");
        resultat = StringUtils.replace(resultat, "\u1F3E", "*I)=");
        resultat = StringUtils.replace(resultat, "\u1F3F", "*I(=");
        resultat = StringUtils.replace(resultat, "\u1F38", "*I)");
        resultat = StringUtils.replace(resultat, "\u1F39", "*I(");
        resultat = StringUtils.replace(resultat, "\u0399", "*I");
        resultat = StringUtils.replace(resultat, "\u1F4A", "*O)\\");
        resultat = StringUtils.replace(resultat, "\u1F4B", "*O(\\");
        resultat = StringUtils.replace(resultat, "\u1F4C", "*O)/");
        resultat = StringUtils.replace(resultat, "\u1F4D", "*O(/");
        resultat = StringUtils.replace(resultat, "\u1F48", "*O)");
        resultat = StringUtils.replace(resultat, "\u1F49", "*O(");
        resultat = StringUtils.replace(resultat, "\u039F", "*O");
        // The capital U group has only entries with "(", so no input character is turned into *U)
        // by this chain.
        resultat = StringUtils.replace(resultat, "\u1F5B", "*U(\\");
        resultat = StringUtils.replace(resultat, "\u1F5D", "*U(/");
        resultat = StringUtils.replace(resultat, "\u1F5F", "*U(=");
        resultat = StringUtils.replace(resultat, "\u1F59", "*U(");
        resultat = StringUtils.replace(resultat, "\u03A5", "*U");
        resultat = StringUtils.replace(resultat, "\u1F6A", "*W)\\");
        resultat = StringUtils.replace(resultat, "\u1F6B", "*W(\\");
        resultat = StringUtils.replace(resultat, "\u1F6C", "*W)/");
        resultat = StringUtils.replace(resultat, "\u1F6D", "*W(/");
        resultat = StringUtils.replace(resultat, "\u1F6E", "*W)=");
        resultat = StringUtils.replace(resultat, "\u1F6F", "*W(=");
        resultat = StringUtils.replace(resultat, "\u1F68", "*W)");
        resultat = StringUtils.replace(resultat, "\u1F69", "*W(");
        resultat = StringUtils.replace(resultat, "\u03A9", "*W");
        // Capital R has only a "(" entry, the same pattern as the lower-case R entries further
        // down.
        resultat = StringUtils.replace(resultat, "\u1FEC", "*R(");
        resultat = StringUtils.replace(resultat, "\u03A1", "*R");
        // The remaining capitals have no diacritic entries: each one character becomes an asterisk
        // plus one letter, e.g. this entry gives *B, which the final step lowers to *b.
        resultat = StringUtils.replace(resultat, "\u0392", "*B");
        resultat = StringUtils.replace(resultat, "\u0393", "*G");
        resultat = StringUtils.replace(resultat, "\u0394", "*D");
        resultat = StringUtils.replace(resultat, "\u0396", "*Z");
        resultat = StringUtils.replace(resultat, "\u0398", "*Q");
        resultat = StringUtils.replace(resultat, "\u039A", "*K");
        resultat = StringUtils.replace(resultat, "\u039B", "*L");
        resultat = StringUtils.replace(resultat, "\u039C", "*M");
        resultat = StringUtils.replace(resultat, "\u039D", "*N");
        resultat = StringUtils.replace(resultat, "\u039E", "*C");
        resultat = StringUtils.replace(resultat, "\u03A0", "*P");
        resultat = StringUtils.replace(resultat, "\u03A3", "*S");
        resultat = StringUtils.replace(resultat, "\u03A4", "*T");
        resultat = StringUtils.replace(resultat, "\u03A6", "*F");
        resultat = StringUtils.replace(resultat, "\u03A7", "*X");
        resultat = StringUtils.replace(resultat, "\u03A8", "*Y");
        // Lower-case entries follow the capital ones; with iota subscript the bar "|" comes after
        // breathing and accent, so this entry gives A)\| and, after the final step, a)\|.
        resultat = StringUtils.replace(resultat, "\u1F82", "A)\\|");
        resultat = StringUtils.replace(resultat, "\u1F02", "A)\\");
        resultat = StringUtils.replace(resultat, "\u1F83", "A(\\|");
        resultat = StringUtils.replace(resultat, "\u1F03", "A(\\");
        resultat = StringUtils.replace(resultat, "\u1F84", "A)/|");
        resultat = StringUtils.replace(resultat, "\u1F04", "A)/");
        resultat = StringUtils.replace(resultat, "\u1F85", "A(/|");
        resultat = StringUtils.replace(resultat, "\u1F05", "A(/");
        resultat = StringUtils.replace(resultat, "\u1F86", "A)=|");
        resultat = StringUtils.replace(resultat, "\u1F06", "A)=");
        resultat = StringUtils.replace(resultat, "\u1F87", "A(=|");
        resultat = StringUtils.replace(resultat, "\u1F07", "A(=");
        resultat = StringUtils.replace(resultat, "\u1FB2", "A\\|");
        resultat = StringUtils.replace(resultat, "\u1F70", "A\\");
        resultat = StringUtils.replace(resultat, "\u1FB4", "A/|");
        resultat = StringUtils.replace(resultat, "\u1F71", "A/");
        // This character and the one on the line above both yield A/, so the output cannot tell
        // which of the two the input held. The same pairing recurs for E/, H/, I/, O/, U/ and W/,
        // and for I/+ and U/+.
        resultat = StringUtils.replace(resultat, "\u03AC", "A/");
        resultat = StringUtils.replace(resultat, "\u1FB7", "A=|");
        resultat = StringUtils.replace(resultat, "\u1FB6", "A=");
        // With no breathing, the iota-subscript bar follows the letter directly, giving A|.
        resultat = StringUtils.replace(resultat, "\u1FB3", "A|");
        resultat = StringUtils.replace(resultat, "\u1F80", "A)|");
        resultat = StringUtils.replace(resultat, "\u1F00", "A)");
        resultat = StringUtils.replace(resultat, "\u1F81", "A(|");
        resultat = StringUtils.replace(resultat, "\u1F01", "A(");
        // The bare lower-case letter is listed after its marked forms, matching the capital
        // groups; each marked form is a distinct character, so this line never matches it.
        resultat = StringUtils.replace(resultat, "\u03B1", "A");
        resultat = StringUtils.replace(resultat, "\u03B2", "B");
        resultat = StringUtils.replace(resultat, "\u03B3", "G");
        resultat = StringUtils.replace(resultat, "\u03B4", "D");
        resultat = StringUtils.replace(resultat, "\u1F12", "E)\\");
        resultat = StringUtils.replace(resultat, "\u1F13", "E(\\");
        resultat = StringUtils.replace(resultat, "\u1F72", "E\\");
        resultat = StringUtils.replace(resultat, "\u1F14", "E)/");
        resultat = StringUtils.replace(resultat, "\u1F15", "E(/");
        resultat = StringUtils.replace(resultat, "\u1F73", "E/");
        resultat = StringUtils.replace(resultat, "\u03AD", "E/");
        resultat = StringUtils.replace(resultat, "\u1F10", "E)");
        resultat = StringUtils.replace(resultat, "\u1F11", "E(");
        resultat = StringUtils.replace(resultat, "\u03B5", "E");
        resultat = StringUtils.replace(resultat, "\u03B6", "Z");
        // Here the iota-subscript entries are grouped before the forms without it, unlike the
        // interleaved A group. Each entry matches exactly one character, so this ordering changes
        // nothing in the output.
        resultat = StringUtils.replace(resultat, "\u1F92", "H)\\|");
        resultat = StringUtils.replace(resultat, "\u1F93", "H(\\|");
        resultat = StringUtils.replace(resultat, "\u1F94", "H)/|");
        resultat = StringUtils.replace(resultat, "\u1F95", "H(/|");
        resultat = StringUtils.replace(resultat, "\u1F96", "H)=|");
        resultat = StringUtils.replace(resultat, "\u1F97", "H(=|");
        resultat = StringUtils.replace(resultat, "\u1F22", "H)\\");
        resultat = StringUtils.replace(resultat, "\u1F23", "H(\\");
        resultat = StringUtils.replace(resultat, "\u1F24", "H)/");
        resultat = StringUtils.replace(resultat, "\u1F25", "H(/");
        resultat = StringUtils.replace(resultat, "\u1F26", "H)=");
        resultat = StringUtils.replace(resultat, "\u1F27", "H(=");
        resultat = StringUtils.replace(resultat, "\u1F90", "H)|");
        resultat = StringUtils.replace(resultat, "\u1F91", "H(|");
        resultat = StringUtils.replace(resultat, "\u1FC2", "H\\|");
        resultat = StringUtils.replace(resultat, "\u1FC4", "H/|");
        resultat = StringUtils.replace(resultat, "\u1FC7", "H=|");
        resultat = StringUtils.replace(resultat, "\u1F74", "H\\");
        resultat = StringUtils.replace(resultat, "\u1F75", "H/");
        resultat = StringUtils.replace(resultat, "\u03AE", "H/");
        resultat = StringUtils.replace(resultat, "\u1FC3", "H|");
        resultat = StringUtils.replace(resultat, "\u1FC6", "H=");
        resultat = StringUtils.replace(resultat, "\u1F20", "H)");
        resultat = StringUtils.replace(resultat, "\u1F21", "H(");
        resultat = StringUtils.replace(resultat, "\u03B7", "H");
        resultat = StringUtils.replace(resultat, "\u03B8", "Q");
        resultat = StringUtils.replace(resultat, "\u1F32", "I)\\");
        resultat = StringUtils.replace(resultat, "\u1F33", "I(\\");
        resultat = StringUtils.replace(resultat, "\u1F34", "I)/");
        resultat = StringUtils.replace(resultat, "\u1F35", "I(/");
        // The plus sign stands for diaeresis and is written after the accent, so this entry gives
        // I\+.
        resultat = StringUtils.replace(resultat, "\u1FD2", "I\\+");
        resultat = StringUtils.replace(resultat, "\u1FD3", "I/+");
        resultat = StringUtils.replace(resultat, "\u0390", "I/+");
        resultat = StringUtils.replace(resultat, "\u1F36", "I)=");
        resultat = StringUtils.replace(resultat, "\u1F37", "I(=");
        resultat = StringUtils.replace(resultat, "\u1F76", "I\\");
        resultat = StringUtils.replace(resultat, "\u1F77", "I/");
        resultat = StringUtils.replace(resultat, "\u03AF", "I/");
        resultat = StringUtils.replace(resultat, "\u1FD6", "I=");
        resultat = StringUtils.replace(resultat, "\u1F30", "I)");
        resultat = StringUtils.replace(resultat, "\u1F31", "I(");
        // Diaeresis with no accent gives I+.
        resultat = StringUtils.replace(resultat, "\u03CA", "I+");
        resultat = StringUtils.replace(resultat, "\u03B9", "I");
        resultat = StringUtils.replace(resultat, "\u03BA", "K");
        resultat = StringUtils.replace(resultat, "\u03BB", "L");
        resultat = StringUtils.replace(resultat, "\u03BC", "M");
        resultat = StringUtils.replace(resultat, "\u03BD", "N");
        resultat = StringUtils.replace(resultat, "\u03BE", "C");
        resultat = StringUtils.replace(resultat, "\u1F44", "O)/");
        resultat = StringUtils.replace(resultat, "\u1F45", "O(/");
        resultat = StringUtils.replace(resultat, "\u1F42", "O)\\");
        resultat = StringUtils.replace(resultat, "\u1F43", "O(\\");
        resultat = StringUtils.replace(resultat, "\u1F78", "O\\");
        resultat = StringUtils.replace(resultat, "\u1F79", "O/");
        resultat = StringUtils.replace(resultat, "\u03CC", "O/");
        resultat = StringUtils.replace(resultat, "\u1F40", "O)");
        resultat = StringUtils.replace(resultat, "\u1F41", "O(");
        resultat = StringUtils.replace(resultat, "\u03BF", "O");
        resultat = StringUtils.replace(resultat, "\u03C0", "P");
        // Only this one marked lower-case R has an entry, mapped to R(; no entry produces R).
        resultat = StringUtils.replace(resultat, "\u1FE5", "R(");
        resultat = StringUtils.replace(resultat, "\u03C1", "R");
        // These two input characters map to distinct codes, J and S, so the difference between
        // them survives into the output.
        resultat = StringUtils.replace(resultat, "\u03C2", "J");
        resultat = StringUtils.replace(resultat, "\u03C3", "S");
        resultat = StringUtils.replace(resultat, "\u03C4", "T");
        resultat = StringUtils.replace(resultat, "\u1F54", "U)/");
        resultat = StringUtils.replace(resultat, "\u1F55", "U(/");
        resultat = StringUtils.replace(resultat, "\u1F56", "U)=");
        resultat = StringUtils.replace(resultat, "\u1F57", "U(=");
        resultat = StringUtils.replace(resultat, "\u1FE2", "U\\+");
        resultat = StringUtils.replace(resultat, "\u1FE3", "U/+");
        resultat = StringUtils.replace(resultat, "\u03B0", "U/+");
        resultat = StringUtils.replace(resultat, "\u1F52", "U)\\");
        resultat = StringUtils.replace(resultat, "\u1F53", "U(\\");
        resultat = StringUtils.replace(resultat, "\u1FE6", "U=");
        resultat = StringUtils.replace(resultat, "\u1F7A", "U\\");
        resultat = StringUtils.replace(resultat, "\u1F7B", "U/");
        resultat = StringUtils.replace(resultat, "\u03CD", "U/");
        resultat = StringUtils.replace(resultat, "\u1F50", "U)");
        resultat = StringUtils.replace(resultat, "\u1F51", "U(");
        resultat = StringUtils.replace(resultat, "\u03CB", "U+");
        resultat = StringUtils.replace(resultat, "\u03C5", "U");
        resultat = StringUtils.replace(resultat, "\u03C6", "F");
        resultat = StringUtils.replace(resultat, "\u03C7", "X");
        resultat = StringUtils.replace(resultat, "\u03C8", "Y");
        // The W group follows the same mark order as the others: this entry gives W)\| and, after
        // lowering, w)\|.
        resultat = StringUtils.replace(resultat, "\u1FA2", "W)\\|");
        resultat = StringUtils.replace(resultat, "\u1FA3", "W(\\|");
        resultat = StringUtils.replace(resultat, "\u1FA4", "W)/|");
        resultat = StringUtils.replace(resultat, "\u1FA5", "W(/|");
        resultat = StringUtils.replace(resultat, "\u1FA6", "W)=|");
        resultat = StringUtils.replace(resultat, "\u1FA7", "W(=|");
        resultat = StringUtils.replace(resultat, "\u1FF2", "W\\|");
        resultat = StringUtils.replace(resultat, "\u1FF4", "W/|");
        resultat = StringUtils.replace(resultat, "\u1FA0", "W)|");
        resultat = StringUtils.replace(resultat, "\u1FA1", "W(|");
        resultat = StringUtils.replace(resultat, "\u1F62", "W)\\");
        resultat = StringUtils.replace(resultat, "\u1F63", "W(\\");
        resultat = StringUtils.replace(resultat, "\u1F64", "W)/");
        resultat = StringUtils.replace(resultat, "\u1F65", "W(/");
        resultat = StringUtils.replace(resultat, "\u1F66", "W)=");
        resultat = StringUtils.replace(resultat, "\u1F67", "W(=");
        resultat = StringUtils.replace(resultat, "\u1FF7", "W=|");
        resultat = StringUtils.replace(resultat, "\u1F60", "W)");
        resultat = StringUtils.replace(resultat, "\u1F61", "W(");
        resultat = StringUtils.replace(resultat, "\u1F7C", "W\\");
        resultat = StringUtils.replace(resultat, "\u1F7D", "W/");
        resultat = StringUtils.replace(resultat, "\u03CE", "W/");
        resultat = StringUtils.replace(resultat, "\u1FF3", "W|");
        resultat = StringUtils.replace(resultat, "\u1FF6", "W=");
        // Last substitution; any character not in the table, including marked letters with no
        // entry, reaches the return with only its case changed.
        resultat = StringUtils.replace(resultat, "\u03C9", "W");
        // The table is written in upper case and lowered here in one pass, so *W)= comes out as
        // *w)= while the asterisk still marks the capital. Locale.ROOT makes this independent of
        // the default locale; under a Turkish default, for instance, "I" would lower to a dotless
        // i and spoil every iota code. Latin capitals in the input and any capitals left
        // unconverted are lowered too.
        return resultat.toLowerCase(Locale.ROOT);
    }
}
