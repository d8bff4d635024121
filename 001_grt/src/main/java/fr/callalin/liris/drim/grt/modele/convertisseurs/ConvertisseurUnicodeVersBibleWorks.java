/*
 * Rewrites a Greek string into the ASCII-based BibleWorks transliteration through one ordered
 * chain of literal search-and-replace passes made with commons-lang StringUtils.replace. Each pass
 * takes the whole current string and returns a new one. Punctuation is translated first, then
 * capitals, then lowercase letters, and a last pass handles the hyphen. The order matters because
 * the letter passes write ASCII signs such as ";", ",", "[", "+" or a double quote, so those signs
 * must already have been converted before letters are touched, or the punctuation passes would
 * rewrite them. A character that no pass names is left as it was.
 */
package fr.callalin.liris.drim.grt.modele.convertisseurs;

import org.apache.commons.lang.StringUtils;

/**
 * Fournit des methodes statiques pour convertir une string unicode vers le format BibleWorks.
 */
public class ConvertisseurUnicodeVersBibleWorks {

    /**
     * Convertit une chaine unicode vers une chaine au format Bible Works.
     *
     * @param mot a convertir.
     * @return le mot en format Bible Works.
     */
    public static String conversion(String mot) {
        // resultat carries the text between passes, and every line below reassigns it because each
        // replace returns a new String. Given a null mot, StringUtils.replace returns null at
        // every step, so the method returns null, and an empty string comes back empty.
        String resultat;
        resultat = mot;
        // # ponctuation
        resultat = StringUtils.replace(resultat, ";\"", "\u0239");
        // The plus sign is converted here, ahead of the capital rules, so the "+" written by
        // outputs such as "+A" stays untouched.
        resultat = StringUtils.replace(resultat, "+", "!");
        resultat = StringUtils.replace(resultat, "[", "@");
        resultat = StringUtils.replace(resultat, "]", "#");
        resultat = StringUtils.replace(resultat, "(", "$");
        resultat = StringUtils.replace(resultat, ")", "%");
        // Passes run in sequence, so later rules see earlier outputs: a ";" becomes "*" here and
        // then "^" on the next line, along with any "*" already in the text, so both end as "^".
        resultat = StringUtils.replace(resultat, ";", "*");
        resultat = StringUtils.replace(resultat, "*", "^");
        // The comma becomes "(" only after the "(" rule has run, so the new "(" is not carried on
        // to "$". Example: "(α,β)" becomes "$α,β)" and then "$α,β%" at the parenthesis rules,
        // "$α(β%" here, and finally "$a(b%" once the letter rules run.
        resultat = StringUtils.replace(resultat, ",", "(");
        // As with the comma, ")" was already turned into "%", so the ")" written here for a full
        // stop stays as it is.
        resultat = StringUtils.replace(resultat, ".", ")");
        // The target is a single backslash, escaped in the Java literal.
        resultat = StringUtils.replace(resultat, "\u0387", "\\");
        // Only double quotes left over after the pair rule at the top reach this pass. The capital
        // rules below write their own double quotes afterwards, and those are kept.
        resultat = StringUtils.replace(resultat, "\"", "\u0179");
        // An apostrophe of the text, before the letter rules write theirs.
        resultat = StringUtils.replace(resultat, "'", "V");
        resultat = StringUtils.replace(resultat, "'", "v");
        // # L'alpha majuscule
        resultat = StringUtils.replace(resultat, "\u1f08", "VA");
        resultat = StringUtils.replace(resultat, "\u1f09", "~A");
        resultat = StringUtils.replace(resultat, "\u1f0a", "\"A");
        resultat = StringUtils.replace(resultat, "\u1f0b", "}A");
        resultat = StringUtils.replace(resultat, "\u1f0c", ":A");
        resultat = StringUtils.replace(resultat, "\u1f0d", "{A");
        resultat = StringUtils.replace(resultat, "\u1f0e", "+A");
        resultat = StringUtils.replace(resultat, "\u1f0f", "_A");
        // The bare capital is handled after its marked variants. Each variant is its own
        // precomposed code point, so any order within the group gives the same result.
        resultat = StringUtils.replace(resultat, "\u0391", "A");
        // # L'epsilon majuscule
        resultat = StringUtils.replace(resultat, "\u1f18", "VE");
        resultat = StringUtils.replace(resultat, "\u1f19", "~E");
        resultat = StringUtils.replace(resultat, "\u1f1a", "\"E");
        resultat = StringUtils.replace(resultat, "\u1f1b", "}E");
        resultat = StringUtils.replace(resultat, "\u1f1c", ":E");
        resultat = StringUtils.replace(resultat, "\u1f1d", "{E");
        resultat = StringUtils.replace(resultat, "\u0395", "E");
        // # L'eta
        resultat = StringUtils.replace(resultat, "\u1f28", "VH");
        resultat = StringUtils.replace(resultat, "\u1f29", "~H");
        resultat = StringUtils.replace(resultat, "\u1f2a", "\"H");
        resultat = StringUtils.replace(resultat, "\u1f2b", "}H");
        resultat = StringUtils.replace(resultat, "\u1f2c", ":H");
        resultat = StringUtils.replace(resultat, "\u1f2d", "{H");
        resultat = StringUtils.replace(resultat, "\u1f2e", "+H");
        resultat = StringUtils.replace(resultat, "\u1f2f", "_H");
        resultat = StringUtils.replace(resultat, "\u0397", "H");
        // # L'iota
        resultat = StringUtils.replace(resultat, "\u1f38", "VI");
        resultat = StringUtils.replace(resultat, "\u1f39", "~I");
        resultat = StringUtils.replace(resultat, "\u1f3a", "\"I");
        resultat = StringUtils.replace(resultat, "\u1f3b", "}I");
        resultat = StringUtils.replace(resultat, "\u1f3c", ":I");
        resultat = StringUtils.replace(resultat, "\u1f3d", "{I");
        resultat = StringUtils.replace(resultat, "\u1f3e", "+I");
        resultat = StringUtils.replace(resultat, "\u1f3f", "_I");
        resultat = StringUtils.replace(resultat, "\u0399", "I");
        // # L'omicron
        resultat = StringUtils.replace(resultat, "\u1f48", "VO");
        resultat = StringUtils.replace(resultat, "\u1f49", "~O");
        resultat = StringUtils.replace(resultat, "\u1f4a", "\"O");
        resultat = StringUtils.replace(resultat, "\u1f4b", "}O");
        resultat = StringUtils.replace(resultat, "\u1f4c", ":O");
        resultat = StringUtils.replace(resultat, "\u1f4d", "{O");
        // # L'omicron
        resultat = StringUtils.replace(resultat, "\u039f", "O");
        // # L'upsilon
        resultat = StringUtils.replace(resultat, "\u1f59", "~U");
        resultat = StringUtils.replace(resultat, "\u1f5b", "}U");
        resultat = StringUtils.replace(resultat, "\u1f5d", "{U");
        resultat = StringUtils.replace(resultat, "\u1f5f", "_U");
        resultat = StringUtils.replace(resultat, "\u03a5", "U");
        // # L'omega
        resultat = StringUtils.replace(resultat, "\u1f68", "VW");
        resultat = StringUtils.replace(resultat, "\u1f69", "~W");
        resultat = StringUtils.replace(resultat, "\u1f6a", "\"W");
        resultat = StringUtils.replace(resultat, "\u1f6b", "}W");
        resultat = StringUtils.replace(resultat, "\u1f6c", ":W");
        resultat = StringUtils.replace(resultat, "\u1f6d", "{W");
        resultat = StringUtils.replace(resultat, "\u1f6e", "+W");
        resultat = StringUtils.replace(resultat, "\u1f6f", "_W");
        resultat = StringUtils.replace(resultat, "\u03a9", "W");
        // # la rho
        resultat = StringUtils.replace(resultat, "\u1fec", "~R");
        resultat = StringUtils.replace(resultat, "\u03a1", "R");

        // # les autres lettres majuscules
        resultat = StringUtils.replace(resultat, "\u0392", "B");
        resultat = StringUtils.replace(resultat, "\u0393", "G");
        resultat = StringUtils.replace(resultat, "\u0394", "D");
        resultat = StringUtils.replace(resultat, "\u0396", "Z");
        resultat = StringUtils.replace(resultat, "\u0398", "Q");
        resultat = StringUtils.replace(resultat, "\u039a", "K");
        resultat = StringUtils.replace(resultat, "\u039b", "L");
        resultat = StringUtils.replace(resultat, "\u039c", "M");
        resultat = StringUtils.replace(resultat, "\u039d", "N");
        resultat = StringUtils.replace(resultat, "\u039e", "X");
        resultat = StringUtils.replace(resultat, "\u03a0", "P");
        resultat = StringUtils.replace(resultat, "\u03a3", "S");
        resultat = StringUtils.replace(resultat, "\u03a4", "T");
        resultat = StringUtils.replace(resultat, "\u03a6", "F");
        resultat = StringUtils.replace(resultat, "\u03a7", "C");
        resultat = StringUtils.replace(resultat, "\u03a8", "Y");

        // # alpha
        resultat = StringUtils.replace(resultat, "\u1f80", "av|");
        resultat = StringUtils.replace(resultat, "\u1f00", "av");
        resultat = StringUtils.replace(resultat, "\u1f81", "a`|");
        resultat = StringUtils.replace(resultat, "\u1f01", "a`");
        resultat = StringUtils.replace(resultat, "\u1f82", "a'|");
        resultat = StringUtils.replace(resultat, "\u1f02", "a'");
        resultat = StringUtils.replace(resultat, "\u1f83", "a]|");
        resultat = StringUtils.replace(resultat, "\u1f03", "a]");
        resultat = StringUtils.replace(resultat, "\u1f84", "a;|");
        resultat = StringUtils.replace(resultat, "\u1f04", "a;");
        resultat = StringUtils.replace(resultat, "\u1f85", "a[|");
        resultat = StringUtils.replace(resultat, "\u1f05", "a[");
        resultat = StringUtils.replace(resultat, "\u1f86", "a=|");
        resultat = StringUtils.replace(resultat, "\u1f06", "a=");
        resultat = StringUtils.replace(resultat, "\u1f87", "a_|");
        resultat = StringUtils.replace(resultat, "\u1f07", "a_");
        resultat = StringUtils.replace(resultat, "\u1fb2", "a.|");
        resultat = StringUtils.replace(resultat, "\u1f70", "a.");
        resultat = StringUtils.replace(resultat, "\u1fb4", "a,|");
        resultat = StringUtils.replace(resultat, "\u1f71", "a,");
        resultat = StringUtils.replace(resultat, "\u1fb7", "a/|");
        resultat = StringUtils.replace(resultat, "\u1fb6", "a/");
        resultat = StringUtils.replace(resultat, "\u1fb3", "a|");
        // Only the exact plain alpha code point matches here. A precomposed alpha form absent from
        // the list above is not decomposed and stays in the output as Greek.
        resultat = StringUtils.replace(resultat, "\u03b1", "a");
        // #beta
        resultat = StringUtils.replace(resultat, "\u03b2", "b");
        // # gamma
        resultat = StringUtils.replace(resultat, "\u03b3", "g");
        // # delta
        resultat = StringUtils.replace(resultat, "\u03b4", "d");
        // # l'epsilon
        resultat = StringUtils.replace(resultat, "\u1f10", "ev");
        resultat = StringUtils.replace(resultat, "\u1f11", "e`");
        resultat = StringUtils.replace(resultat, "\u1f12", "e'");
        resultat = StringUtils.replace(resultat, "\u1f13", "e]");
        resultat = StringUtils.replace(resultat, "\u1f14", "e;");
        resultat = StringUtils.replace(resultat, "\u1f15", "e[");

        // Accent-only forms write "." and "," after the letter. Those characters were remapped to
        // ")" and "(" earlier, so only text written here still carries them.
        resultat = StringUtils.replace(resultat, "\u1f72", "e.");
        resultat = StringUtils.replace(resultat, "\u1f73", "e,");
        resultat = StringUtils.replace(resultat, "\u03b5", "e");

        resultat = StringUtils.replace(resultat, "\u03b6", "z");
        // # l'eta
        resultat = StringUtils.replace(resultat, "\u1f90", "hv|");
        resultat = StringUtils.replace(resultat, "\u1f20", "hv");
        resultat = StringUtils.replace(resultat, "\u1f91", "h`|");
        resultat = StringUtils.replace(resultat, "\u1f21", "h`");
        resultat = StringUtils.replace(resultat, "\u1f92", "h'|");
        resultat = StringUtils.replace(resultat, "\u1f22", "h'");
        resultat = StringUtils.replace(resultat, "\u1f93", "h]|");
        resultat = StringUtils.replace(resultat, "\u1f23", "h]");
        resultat = StringUtils.replace(resultat, "\u1f94", "h;|");
        resultat = StringUtils.replace(resultat, "\u1f24", "h;");
        resultat = StringUtils.replace(resultat, "\u1f95", "h[|");
        resultat = StringUtils.replace(resultat, "\u1f25", "h[");
        resultat = StringUtils.replace(resultat, "\u1f96", "h=|");
        resultat = StringUtils.replace(resultat, "\u1f26", "h=");
        resultat = StringUtils.replace(resultat, "\u1f97", "h_|");
        resultat = StringUtils.replace(resultat, "\u1f27", "h_");
        resultat = StringUtils.replace(resultat, "\u1fc2", "h.|");
        resultat = StringUtils.replace(resultat, "\u1f74", "h.");
        resultat = StringUtils.replace(resultat, "\u1fc4", "h,|");
        resultat = StringUtils.replace(resultat, "\u1f75", "h,");
        resultat = StringUtils.replace(resultat, "\u1fc7", "h/|");
        resultat = StringUtils.replace(resultat, "\u1fc6", "h/");
        resultat = StringUtils.replace(resultat, "\u1fc3", "h|");
        resultat = StringUtils.replace(resultat, "\u03b7", "h");
        // # le theta
        resultat = StringUtils.replace(resultat, "\u03b8", "q");
        // # l'iota
        resultat = StringUtils.replace(resultat, "\u1f30", "iv");
        resultat = StringUtils.replace(resultat, "\u1f31", "i`");
        resultat = StringUtils.replace(resultat, "\u1f32", "i'");
        resultat = StringUtils.replace(resultat, "\u1f33", "i]");
        resultat = StringUtils.replace(resultat, "\u1f34", "i;");
        resultat = StringUtils.replace(resultat, "\u1f35", "i[");
        resultat = StringUtils.replace(resultat, "\u1f36", "i=");
        resultat = StringUtils.replace(resultat, "\u1f37", "i_");
        resultat = StringUtils.replace(resultat, "\u1fd2", "i>");
        resultat = StringUtils.replace(resultat, "\u1fd3", "i<");
        resultat = StringUtils.replace(resultat, "\u1f76", "i.");
        resultat = StringUtils.replace(resultat, "\u1f77", "i,");
        resultat = StringUtils.replace(resultat, "\u1fd6", "i/");
        resultat = StringUtils.replace(resultat, "\u03ca", "i?");
        resultat = StringUtils.replace(resultat, "\u03b9", "i");
        // # le kappa
        resultat = StringUtils.replace(resultat, "\u03ba", "k");
        // # le lambda
        resultat = StringUtils.replace(resultat, "\u03bb", "l");
        // # le mu
        resultat = StringUtils.replace(resultat, "\u03bc", "m");
        // # le nu
        resultat = StringUtils.replace(resultat, "\u03bd", "n");
        // # le xi
        resultat = StringUtils.replace(resultat, "\u03be", "x");
        // # l'omicron
        resultat = StringUtils.replace(resultat, "\u1f40", "ov");
        resultat = StringUtils.replace(resultat, "\u1f41", "o`");
        resultat = StringUtils.replace(resultat, "\u1f42", "o'");
        resultat = StringUtils.replace(resultat, "\u1f43", "o]");
        resultat = StringUtils.replace(resultat, "\u1f44", "o;");
        resultat = StringUtils.replace(resultat, "\u1f45", "o[");
        resultat = StringUtils.replace(resultat, "\u1f78", "o.");
        resultat = StringUtils.replace(resultat, "\u1f79", "o,");
        resultat = StringUtils.replace(resultat, "\u03bf", "o");
        // # le pi
        resultat = StringUtils.replace(resultat, "\u03c0", "p");
        // # le rho

        resultat = StringUtils.replace(resultat, "\u1fe5", "r`");
        resultat = StringUtils.replace(resultat, "\u03c1", "r");
        resultat = StringUtils.replace(resultat, "\u03c2", "j");
        // # le sigma
        resultat = StringUtils.replace(resultat, "\u03c3", "s");
        resultat = StringUtils.replace(resultat, "\u03c4", "t");
        // These lowercase upsilon rules carry no heading. They reuse the iota sign set, including
        // ">", "<", "/" and "?".
        resultat = StringUtils.replace(resultat, "\u1f50", "uv");
        resultat = StringUtils.replace(resultat, "\u1f51", "u`");
        resultat = StringUtils.replace(resultat, "\u1f52", "u'");
        resultat = StringUtils.replace(resultat, "\u1f53", "u]");
        resultat = StringUtils.replace(resultat, "\u1f54", "u;");
        resultat = StringUtils.replace(resultat, "\u1f55", "u[");
        resultat = StringUtils.replace(resultat, "\u1f56", "u=");
        resultat = StringUtils.replace(resultat, "\u1f57", "u_");
        resultat = StringUtils.replace(resultat, "\u1fe2", "u>");
        resultat = StringUtils.replace(resultat, "\u1fe3", "u<");
        resultat = StringUtils.replace(resultat, "\u1f7a", "u.");
        resultat = StringUtils.replace(resultat, "\u1f7b", "u,");
        resultat = StringUtils.replace(resultat, "\u1fe6", "u/");
        resultat = StringUtils.replace(resultat, "\u03cb", "u?");
        resultat = StringUtils.replace(resultat, "\u03c5", "u");
        // # le phi
        resultat = StringUtils.replace(resultat, "\u03c6", "f");
        resultat = StringUtils.replace(resultat, "\u03c7", "c");
        resultat = StringUtils.replace(resultat, "\u03c8", "y");
        // # l'omega
        resultat = StringUtils.replace(resultat, "\u1fa0", "wv|");
        resultat = StringUtils.replace(resultat, "\u1f60", "wv");
        resultat = StringUtils.replace(resultat, "\u1fa1", "w`|");
        resultat = StringUtils.replace(resultat, "\u1f61", "w`");
        resultat = StringUtils.replace(resultat, "\u1fa2", "w'|");
        resultat = StringUtils.replace(resultat, "\u1f62", "w'");
        resultat = StringUtils.replace(resultat, "\u1fa3", "w]|");
        resultat = StringUtils.replace(resultat, "\u1f63", "w]");
        resultat = StringUtils.replace(resultat, "\u1fa4", "w;|");
        resultat = StringUtils.replace(resultat, "\u1f64", "w;");
        resultat = StringUtils.replace(resultat, "\u1fa5", "w[|");
        resultat = StringUtils.replace(resultat, "\u1f65", "w[");
        resultat = StringUtils.replace(resultat, "\u1fa6", "w=|");
        resultat = StringUtils.replace(resultat, "\u1f66", "w=");
        resultat = StringUtils.replace(resultat, "\u1fa7", "w_|");
        resultat = StringUtils.replace(resultat, "\u1f67", "w_");
        resultat = StringUtils.replace(resultat, "\u1ff2", "w.|");
        resultat = StringUtils.replace(resultat, "\u1f7c", "w.");
        resultat = StringUtils.replace(resultat, "\u1ff4", "w,|");
        resultat = StringUtils.replace(resultat, "\u1f7d", "w,");
        resultat = StringUtils.replace(resultat, "\u1ff7", "w/|");
        resultat = StringUtils.replace(resultat, "\u1ff6", "w/");
        resultat = StringUtils.replace(resultat, "\u1ff3", "w|");
        resultat = StringUtils.replace(resultat, "\u03c9", "w");

        // The hyphen is converted last. No earlier rule writes "-" or "&", so this position does
        // not change the result; for example, "α-β" gives "a&b".
        resultat = StringUtils.replace(resultat, "-", "&");

        // The returned string holds the converted output together with any characters no rule
        // named, such as digits, spaces or Latin letters already present in the input.
        return resultat;
    }
}
