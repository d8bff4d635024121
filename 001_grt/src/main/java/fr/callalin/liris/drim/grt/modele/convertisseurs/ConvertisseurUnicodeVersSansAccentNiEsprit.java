/*
 * Folds Greek letters that carry accents, breathings or an iota subscript into their bare base
 * letters, so that later pattern matching can compare plain letters. The single static method
 * passes its input through a fixed chain of StringUtils.replace calls and returns the result. Each
 * call swaps one precomposed code point for one base letter of the same case. No state is kept
 * between calls, so the method needs no setup and no call order.
 */
package fr.callalin.liris.drim.grt.modele.convertisseurs;

import org.apache.commons.lang.StringUtils;

/**
 * Convertit des mots grecs en Unicode complexe (caractères accentués, avec
 * esprits ou iota souscrit) en mots formés des seules lettres de base,
 * majuscules ou minuscules.
 */

public class ConvertisseurUnicodeVersSansAccentNiEsprit {
	
	// ////////////////////////////////////////////////////
	// METHODES STATIQUES
	// ////////////////////////////////////////////////////
	
	/**
	 * Remplace chaque caractère grec accentué ou portant un esprit par la
	 * lettre simple correspondante, afin de faciliter le pattern matching
	 * opéré par les filtres.
	 * @param s mot à convertir
	 * @return le mot sans accent ni esprit
	 */
	public static String conversion(String s) {
		// A null argument stays null through every step, because StringUtils.replace returns null
		// for null input, so the method returns null. An empty string comes back empty. Every
		// source and every target is a single char, so the result always has the same length as
		// the input, and any index found in it points at the same letter in the original word.
		String copy = s;
		// Capital letters map to capital base letters, so the case of each letter is kept. No
		// target letter anywhere in the chain is also a source, so no replacement undoes or feeds
		// another, and the order of these calls does not change the result. Any new entry must
		// keep that rule.
		copy = StringUtils.replace(copy, "\u1F0A", "Α");
		copy = StringUtils.replace(copy, "\u1F0C", "Α");
		copy = StringUtils.replace(copy, "\u1F0E", "Α");
		copy = StringUtils.replace(copy, "\u1F08", "Α");
		copy = StringUtils.replace(copy, "\u1F0B", "Α");
		copy = StringUtils.replace(copy, "\u1F0D", "Α");
		copy = StringUtils.replace(copy, "\u1F0F", "Α");
		copy = StringUtils.replace(copy, "\u1F09", "Α");
		copy = StringUtils.replace(copy, "\u1F1A", "Ε");
		copy = StringUtils.replace(copy, "\u1F1B", "Ε");
		copy = StringUtils.replace(copy, "\u1F1C", "Ε");
		copy = StringUtils.replace(copy, "\u1F1D", "Ε");
		copy = StringUtils.replace(copy, "\u1F18", "Ε");
		copy = StringUtils.replace(copy, "\u1F19", "Ε");
		copy = StringUtils.replace(copy, "\u1F2A", "Η");
		copy = StringUtils.replace(copy, "\u1F2B", "Η");
		copy = StringUtils.replace(copy, "\u1F2C", "Η");
		copy = StringUtils.replace(copy, "\u1F2D", "Η");
		copy = StringUtils.replace(copy, "\u1F2E", "Η");
		copy = StringUtils.replace(copy, "\u1F2F", "Η");
		copy = StringUtils.replace(copy, "\u1F28", "Η");
		copy = StringUtils.replace(copy, "\u1F29", "Η");
		copy = StringUtils.replace(copy, "\u1F3A", "Ι");
		copy = StringUtils.replace(copy, "\u1F3B", "Ι");
		copy = StringUtils.replace(copy, "\u1F3C", "Ι");
		copy = StringUtils.replace(copy, "\u1F3D", "Ι");
		copy = StringUtils.replace(copy, "\u1F3E", "Ι");
		copy = StringUtils.replace(copy, "\u1F3F", "Ι");
		copy = StringUtils.replace(copy, "\u1F38", "Ι");
		copy = StringUtils.replace(copy, "\u1F39", "Ι");
		copy = StringUtils.replace(copy, "\u1F4A", "Ο");
		copy = StringUtils.replace(copy, "\u1F4B", "Ο");
		copy = StringUtils.replace(copy, "\u1F4C", "Ο");
		copy = StringUtils.replace(copy, "\u1F4D", "Ο");
		copy = StringUtils.replace(copy, "\u1F48", "Ο");
		copy = StringUtils.replace(copy, "\u1F49", "Ο");
		copy = StringUtils.replace(copy, "\u1F5B", "Υ");
		copy = StringUtils.replace(copy, "\u1F5D", "Υ");
		copy = StringUtils.replace(copy, "\u1F5F", "Υ");
		copy = StringUtils.replace(copy, "\u1F59", "Υ");
		copy = StringUtils.replace(copy, "\u1F6A", "Ω");
		copy = StringUtils.replace(copy, "\u1F6B", "Ω");
		copy = StringUtils.replace(copy, "\u1F6C", "Ω");
		copy = StringUtils.replace(copy, "\u1F6D", "Ω");
		copy = StringUtils.replace(copy, "\u1F6E", "Ω");
		copy = StringUtils.replace(copy, "\u1F6F", "Ω");
		copy = StringUtils.replace(copy, "\u1F68", "Ω");
		copy = StringUtils.replace(copy, "\u1F69", "Ω");
		// Capital rho has this single entry here; lowercase rho gets its own two entries further
		// down.
		copy = StringUtils.replace(copy, "\u1FEC", "Ρ");
		// Lowercase alpha has the largest group. Besides the breathing and accent forms, it also
		// folds the forms that carry an iota subscript, so that mark is dropped rather than turned
		// into a separate iota. Example: the two-char input U+1F04 followed by ν becomes αν. The
		// U+1F04 entry below rewrites the first char, and ν has no entry, so it is copied through.
		copy = StringUtils.replace(copy, "\u1F82", "α");
		copy = StringUtils.replace(copy, "\u1F02", "α");
		copy = StringUtils.replace(copy, "\u1F83", "α");
		copy = StringUtils.replace(copy, "\u1F03", "α");
		copy = StringUtils.replace(copy, "\u1F84", "α");
		copy = StringUtils.replace(copy, "\u1F04", "α");
		copy = StringUtils.replace(copy, "\u1F85", "α");
		copy = StringUtils.replace(copy, "\u1F05", "α");
		copy = StringUtils.replace(copy, "\u1F86", "α");
		copy = StringUtils.replace(copy, "\u1F06", "α");
		copy = StringUtils.replace(copy, "\u1F87", "α");
		copy = StringUtils.replace(copy, "\u1F07", "α");
		copy = StringUtils.replace(copy, "\u1FB2", "α");
		copy = StringUtils.replace(copy, "\u1F70", "α");
		copy = StringUtils.replace(copy, "\u1FB4", "α");
		copy = StringUtils.replace(copy, "\u1F71", "α");
		// Basic Greek block code points such as U+03AC sit beside the extended ones, so both
		// encodings of an accented vowel fold to the same base letter.
		copy = StringUtils.replace(copy, "\u03AC", "α");
		copy = StringUtils.replace(copy, "\u1FB7", "α");
		copy = StringUtils.replace(copy, "\u1FB6", "α");
		copy = StringUtils.replace(copy, "\u1FB3", "α");
		copy = StringUtils.replace(copy, "\u1F80", "α");
		copy = StringUtils.replace(copy, "\u1F00", "α");
		copy = StringUtils.replace(copy, "\u1F81", "α");
		copy = StringUtils.replace(copy, "\u1F01", "α");
		// The epsilon group holds only breathing and accent forms, and the same is true of the
		// omicron group below. Alpha, eta and omega are the only groups here that also list
		// iota-subscript forms.
		copy = StringUtils.replace(copy, "\u1F12", "ε");
		copy = StringUtils.replace(copy, "\u1F13", "ε");
		copy = StringUtils.replace(copy, "\u1F72", "ε");
		copy = StringUtils.replace(copy, "\u1F14", "ε");
		copy = StringUtils.replace(copy, "\u1F15", "ε");
		copy = StringUtils.replace(copy, "\u1F73", "ε");
		copy = StringUtils.replace(copy, "\u03AD", "ε");
		copy = StringUtils.replace(copy, "\u1F10", "ε");
		copy = StringUtils.replace(copy, "\u1F11", "ε");
		// Eta folds its iota-subscript forms together with its accent and breathing forms, so each
		// listed variant compares equal to plain η after conversion.
		copy = StringUtils.replace(copy, "\u1F92", "η");
		copy = StringUtils.replace(copy, "\u1F93", "η");
		copy = StringUtils.replace(copy, "\u1F94", "η");
		copy = StringUtils.replace(copy, "\u1F95", "η");
		copy = StringUtils.replace(copy, "\u1F96", "η");
		copy = StringUtils.replace(copy, "\u1F97", "η");
		copy = StringUtils.replace(copy, "\u1F22", "η");
		copy = StringUtils.replace(copy, "\u1F23", "η");
		copy = StringUtils.replace(copy, "\u1F24", "η");
		copy = StringUtils.replace(copy, "\u1F25", "η");
		copy = StringUtils.replace(copy, "\u1F26", "η");
		copy = StringUtils.replace(copy, "\u1F27", "η");
		copy = StringUtils.replace(copy, "\u1F90", "η");
		copy = StringUtils.replace(copy, "\u1F91", "η");
		copy = StringUtils.replace(copy, "\u1FC2", "η");
		copy = StringUtils.replace(copy, "\u1FC4", "η");
		copy = StringUtils.replace(copy, "\u1FC7", "η");
		copy = StringUtils.replace(copy, "\u1F74", "η");
		copy = StringUtils.replace(copy, "\u1F75", "η");
		copy = StringUtils.replace(copy, "\u03AE", "η");
		copy = StringUtils.replace(copy, "\u1FC3", "η");
		copy = StringUtils.replace(copy, "\u1FC6", "η");
		copy = StringUtils.replace(copy, "\u1F20", "η");
		copy = StringUtils.replace(copy, "\u1F21", "η");
		// Iota, and upsilon further down, also fold forms with a diaeresis, such as U+03CA and
		// U+03CB. The diaeresis is therefore removed along with accents and breathings.
		copy = StringUtils.replace(copy, "\u1F32", "ι");
		copy = StringUtils.replace(copy, "\u1F33", "ι");
		copy = StringUtils.replace(copy, "\u1F34", "ι");
		copy = StringUtils.replace(copy, "\u1F35", "ι");
		copy = StringUtils.replace(copy, "\u1FD2", "ι");
		copy = StringUtils.replace(copy, "\u1FD3", "ι");
		copy = StringUtils.replace(copy, "\u0390", "ι");
		copy = StringUtils.replace(copy, "\u1F36", "ι");
		copy = StringUtils.replace(copy, "\u1F37", "ι");
		copy = StringUtils.replace(copy, "\u1F76", "ι");
		copy = StringUtils.replace(copy, "\u1F77", "ι");
		copy = StringUtils.replace(copy, "\u03AF", "ι");
		copy = StringUtils.replace(copy, "\u1FD6", "ι");
		copy = StringUtils.replace(copy, "\u1FD7", "ι");
		copy = StringUtils.replace(copy, "\u1F30", "ι");
		copy = StringUtils.replace(copy, "\u1F31", "ι");
		copy = StringUtils.replace(copy, "\u03CA", "ι");
		copy = StringUtils.replace(copy, "\u1F44", "ο");
		copy = StringUtils.replace(copy, "\u1F45", "ο");
		copy = StringUtils.replace(copy, "\u1F42", "ο");
		copy = StringUtils.replace(copy, "\u1F43", "ο");
		copy = StringUtils.replace(copy, "\u1F78", "ο");
		copy = StringUtils.replace(copy, "\u1F79", "ο");
		copy = StringUtils.replace(copy, "\u03CC", "ο");
		copy = StringUtils.replace(copy, "\u1F40", "ο");
		copy = StringUtils.replace(copy, "\u1F41", "ο");
		// Both lowercase rho entries, whichever breathing they carry, become plain ρ. A rho with
		// no mark has no entry and passes through unchanged.
		copy = StringUtils.replace(copy, "\u1FE5", "ρ");
		copy = StringUtils.replace(copy, "\u1FE4", "ρ");
		copy = StringUtils.replace(copy, "\u1F54", "υ");
		copy = StringUtils.replace(copy, "\u1F55", "υ");
		copy = StringUtils.replace(copy, "\u1F56", "υ");
		copy = StringUtils.replace(copy, "\u1F57", "υ");
		copy = StringUtils.replace(copy, "\u1FE2", "υ");
		copy = StringUtils.replace(copy, "\u1FE3", "υ");
		copy = StringUtils.replace(copy, "\u03B0", "υ");
		copy = StringUtils.replace(copy, "\u1F52", "υ");
		copy = StringUtils.replace(copy, "\u1F53", "υ");
		copy = StringUtils.replace(copy, "\u1FE6", "υ");
		copy = StringUtils.replace(copy, "\u1FE7", "υ");
		copy = StringUtils.replace(copy, "\u1F7A", "υ");
		copy = StringUtils.replace(copy, "\u1F7B", "υ");
		copy = StringUtils.replace(copy, "\u03CD", "υ");
		copy = StringUtils.replace(copy, "\u1F50", "υ");
		copy = StringUtils.replace(copy, "\u1F51", "υ");
		copy = StringUtils.replace(copy, "\u03CB", "υ");
		// Any character not listed in this chain is left as it was, including plain letters, final
		// sigma, punctuation, Latin text and separate combining marks. Only precomposed code
		// points are matched.
		copy = StringUtils.replace(copy, "\u1FA2", "ω");
		copy = StringUtils.replace(copy, "\u1FA3", "ω");
		copy = StringUtils.replace(copy, "\u1FA4", "ω");
		copy = StringUtils.replace(copy, "\u1FA5", "ω");
		copy = StringUtils.replace(copy, "\u1FA6", "ω");
		copy = StringUtils.replace(copy, "\u1FA7", "ω");
		copy = StringUtils.replace(copy, "\u1FF2", "ω");
		copy = StringUtils.replace(copy, "\u1FF4", "ω");
		copy = StringUtils.replace(copy, "\u1FA0", "ω");
		copy = StringUtils.replace(copy, "\u1FA1", "ω");
		copy = StringUtils.replace(copy, "\u1F62", "ω");
		copy = StringUtils.replace(copy, "\u1F63", "ω");
		copy = StringUtils.replace(copy, "\u1F64", "ω");
		copy = StringUtils.replace(copy, "\u1F65", "ω");
		copy = StringUtils.replace(copy, "\u1F66", "ω");
		copy = StringUtils.replace(copy, "\u1F67", "ω");
		copy = StringUtils.replace(copy, "\u1FF7", "ω");
		copy = StringUtils.replace(copy, "\u1F60", "ω");
		copy = StringUtils.replace(copy, "\u1F61", "ω");
		copy = StringUtils.replace(copy, "\u1F7C", "ω");
		copy = StringUtils.replace(copy, "\u1F7D", "ω");
		copy = StringUtils.replace(copy, "\u03CE", "ω");
		copy = StringUtils.replace(copy, "\u1FF3", "ω");
		// Each call scans the whole current string, so the total work grows with the word length
		// times the number of entries in the chain.
		copy = StringUtils.replace(copy, "\u1FF6", "ω");
		
		// on retourne un mot sans accents
		return copy;
	}

}
