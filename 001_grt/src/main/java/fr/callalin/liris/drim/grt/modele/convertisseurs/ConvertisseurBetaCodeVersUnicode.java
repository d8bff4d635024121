/*
 * Converts Beta-code text into Greek Unicode characters through a long, fixed sequence of literal
 * substring replacements, then hands the result to another converter for a final pass. The input
 * is first uppercased so that one set of uppercase patterns covers both cases. Each later step
 * rewrites one Beta-code sequence into one character. The order of the steps carries the logic:
 * longer sequences are replaced before their prefixes, and the asterisk-prefixed capitals before
 * the bare letters, so that a short pattern never consumes the start of a longer one.
 */
package fr.callalin.liris.drim.grt.modele.convertisseurs;

import org.apache.commons.lang.StringUtils;

/**
 * Un convertisseur qui se charge de transmuer le code Beta (majuscules
 * translitérées) d'un texte en du Unicode grec (normatif).
 *
 *
 */
public class ConvertisseurBetaCodeVersUnicode {

	/**
	 * Remplacement d'une séquence de caractères donnée par une autre.
	 *
	 * @param cible
	 *            la chaine source à modifier.
	 * @param remplacement
	 *            la chaine qui va remplacer.
	 * @param motif
	 *            les caracteres recherches.
	 * @return la nouvelle cible, prete a l'emploi.
	 */
	private static String replace(String cible, String remplacement,
			String motif) {
		// The arguments are reordered before delegating: here the second parameter is the
		// replacement and the third the searched text, whereas the library takes the searched text
		// second. Each call below therefore reads as replace(text, new character, Beta-code
		// sequence). Every occurrence is replaced, not only the first.
		return StringUtils.replace(cible, motif, remplacement);
	}

	/**
	 * Effectuer la conversion demandee. Cette methode se limite en ce cas au
	 * Beta-code.
	 *
	 * @param s
	 *            l'expression en Beta-code a transcoder.
	 * @return la série de caractères en Unicode équivalente.
	 */
	public static String conversion(String s) {
		// Un texte en Beta-Code passe presque normalement. Seule la transform
		// d'abord en majuscules (pas de casse en Beta-code)
		String s0 = s;
		// Beta code carries no case, so uppercasing lets input written as "a)/" or "A)/" match the
		// same uppercase patterns; a null input fails here with a NullPointerException. The
		// characters produced by the replacements are inserted only after this step, so the
		// uppercasing never touches them.
		s0 = s0.toUpperCase();

		// Liste des substitutions utiles après la definition des transcodages
		s0 = replace(s0, "\u1f0a", "*A)\\");
		// The capital forms, all beginning with an asterisk, are handled before any bare letter.
		// If the plain "A" rule further down ran first, "*A)" would become an asterisk, a
		// converted character and ")", and none of these patterns could match any more.
		s0 = replace(s0, "\u1f0c", "*A)/");
		s0 = replace(s0, "\u1f0e", "*A)=");
		s0 = replace(s0, "\u1f08", "*A)");
		s0 = replace(s0, "\u1f0b", "*A(\\");
		s0 = replace(s0, "\u1f0d", "*A(/");
		s0 = replace(s0, "\u1f0f", "*A(=");
		s0 = replace(s0, "\u1f09", "*A(");
		// Within each letter the bare "*A" comes last. A sequence such as "*A)/" has already been
		// consumed whole by an earlier step, so this rule only sees capitals with no breathing or
		// accent left.
		s0 = replace(s0, "\u0391", "*A");
		s0 = replace(s0, "\u1f1a", "*E)\\");
		s0 = replace(s0, "\u1f1b", "*E(\\");
		s0 = replace(s0, "\u1f1c", "*E)/");
		s0 = replace(s0, "\u1f1d", "*E(/");
		s0 = replace(s0, "\u1f18", "*E)");
		s0 = replace(s0, "\u1f19", "*E(");
		s0 = replace(s0, "\u0395", "*E");
		s0 = replace(s0, "\u1f2a", "*H)\\");
		s0 = replace(s0, "\u1f2b", "*H(\\");
		s0 = replace(s0, "\u1f2c", "*H)/");
		s0 = replace(s0, "\u1f2d", "*H(/");
		s0 = replace(s0, "\u1f2e", "*H)=");
		s0 = replace(s0, "\u1f2f", "*H(=");
		s0 = replace(s0, "\u1f28", "*H)");
		s0 = replace(s0, "\u1f29", "*H(");
		s0 = replace(s0, "\u0397", "*H");
		s0 = replace(s0, "\u1f3a", "*I)\\");
		s0 = replace(s0, "\u1f3b", "*I(\\");
		s0 = replace(s0, "\u1f3c", "*I)/");
		s0 = replace(s0, "\u1f3d", "*I(/");
		s0 = replace(s0, "\u1f3e", "*I)=");
		s0 = replace(s0, "\u1f3f", "*I(=");
		s0 = replace(s0, "\u1f38", "*I)");
		s0 = replace(s0, "\u1f39", "*I(");
		s0 = replace(s0, "\u0399", "*I");
		s0 = replace(s0, "\u1f4a", "*O)\\");
		s0 = replace(s0, "\u1f4b", "*O(\\");
		s0 = replace(s0, "\u1f4c", "*O)/");
		s0 = replace(s0, "\u1f4d", "*O(/");
		s0 = replace(s0, "\u1f48", "*O)");
		s0 = replace(s0, "\u1f49", "*O(");
		s0 = replace(s0, "\u039f", "*O");
		s0 = replace(s0, "\u1f5b", "*U(\\");
		s0 = replace(s0, "\u1f5d", "*U(/");
		s0 = replace(s0, "\u1f5f", "*U(=");
		s0 = replace(s0, "\u1f59", "*U(");
		s0 = replace(s0, "\u03a5", "*U");
		s0 = replace(s0, "\u1f6a", "*W)\\");
		s0 = replace(s0, "\u1f6b", "*W(\\");
		s0 = replace(s0, "\u1f6c", "*W)/");
		s0 = replace(s0, "\u1f6d", "*W(/");
		s0 = replace(s0, "\u1f6e", "*W)=");
		s0 = replace(s0, "\u1f6f", "*W(=");
		s0 = replace(s0, "\u1f68", "*W)");
		s0 = replace(s0, "\u1f69", "*W(");
		s0 = replace(s0, "\u03a9", "*W");
		// The rho sequences follow the same rule: "*R(" is tried before "*R", so the breathing
		// sign is absorbed rather than left behind as a literal "(".
		s0 = replace(s0, "\u1fec", "*R(");
		s0 = replace(s0, "\u03a1", "*R");
		s0 = replace(s0, "\u0392", "*B");
		s0 = replace(s0, "\u0393", "*G");
		s0 = replace(s0, "\u0394", "*D");
		s0 = replace(s0, "\u0396", "*Z");
		s0 = replace(s0, "\u0398", "*Q");
		s0 = replace(s0, "\u039a", "*K");
		s0 = replace(s0, "\u039b", "*L");
		s0 = replace(s0, "\u039c", "*M");
		s0 = replace(s0, "\u039d", "*N");
		s0 = replace(s0, "\u039e", "*C");
		s0 = replace(s0, "\u03a0", "*P");
		s0 = replace(s0, "\u03a3", "*S");
		s0 = replace(s0, "\u03a4", "*T");
		s0 = replace(s0, "\u03a6", "*F");
		s0 = replace(s0, "\u03a7", "*X");
		s0 = replace(s0, "\u03a8", "*Y");
		// Lowercase letters start here, again from longest to shortest. A trailing "|" makes a
		// separate entry, so "A)\\|" must precede "A)\\", which must precede "A)" and finally "A".
		// For example, "A)\\|" is replaced whole here, whereas running the three-character rule
		// first would leave a stray "|" behind.
		s0 = replace(s0, "\u1f82", "A)\\|");
		s0 = replace(s0, "\u1f02", "A)\\");
		s0 = replace(s0, "\u1f83", "A(\\|");
		s0 = replace(s0, "\u1f03", "A(\\");
		s0 = replace(s0, "\u1f84", "A)/|");
		s0 = replace(s0, "\u1f04", "A)/");
		s0 = replace(s0, "\u1f85", "A(/|");
		s0 = replace(s0, "\u1f05", "A(/");
		s0 = replace(s0, "\u1f86", "A)=|");
		s0 = replace(s0, "\u1f06", "A)=");
		s0 = replace(s0, "\u1f87", "A(=|");
		s0 = replace(s0, "\u1f07", "A(=");
		s0 = replace(s0, "\u1fb2", "A\\|");
		s0 = replace(s0, "\u1f70", "A\\");
		s0 = replace(s0, "\u1fb4", "A/|");
		s0 = replace(s0, "\u1f71", "A/");
		s0 = replace(s0, "\u1fb7", "A=|");
		s0 = replace(s0, "\u1fb6", "A=");
		s0 = replace(s0, "\u1fb3", "A|");
		// These entries do not clash with the "A|" rule just above, because "A)|" does not contain
		// "A|" as a contiguous substring; only a shared prefix forces an order between two rules.
		s0 = replace(s0, "\u1f80", "A)|");
		s0 = replace(s0, "\u1f00", "A)");
		s0 = replace(s0, "\u1f81", "A(|");
		s0 = replace(s0, "\u1f01", "A(");
		s0 = replace(s0, "\u03b1", "A");
		s0 = replace(s0, "\u03b2", "B");
		s0 = replace(s0, "\u03b3", "G");
		s0 = replace(s0, "\u03b4", "D");
		s0 = replace(s0, "\u1f12", "E)\\");
		s0 = replace(s0, "\u1f13", "E(\\");
		s0 = replace(s0, "\u1f72", "E\\");
		s0 = replace(s0, "\u1f14", "E)/");
		s0 = replace(s0, "\u1f15", "E(/");
		s0 = replace(s0, "\u1f73", "E/");
		s0 = replace(s0, "\u1f10", "E)");
		s0 = replace(s0, "\u1f11", "E(");
		s0 = replace(s0, "\u03b5", "E");
		s0 = replace(s0, "\u03b6", "Z");
		s0 = replace(s0, "\u1f92", "H)\\|");
		s0 = replace(s0, "\u1f93", "H(\\|");
		s0 = replace(s0, "\u1f94", "H)/|");
		s0 = replace(s0, "\u1f95", "H(/|");
		s0 = replace(s0, "\u1f96", "H)=|");
		s0 = replace(s0, "\u1f97", "H(=|");
		s0 = replace(s0, "\u1f22", "H)\\");
		s0 = replace(s0, "\u1f23", "H(\\");
		s0 = replace(s0, "\u1f24", "H)/");
		s0 = replace(s0, "\u1f25", "H(/");
		s0 = replace(s0, "\u1f26", "H)=");
		s0 = replace(s0, "\u1f27", "H(=");
		s0 = replace(s0, "\u1f90", "H)|");
		s0 = replace(s0, "\u1f91", "H(|");
		s0 = replace(s0, "\u1fc2", "H\\|");
		s0 = replace(s0, "\u1fc4", "H/|");
		s0 = replace(s0, "\u1fc7", "H=|");
		s0 = replace(s0, "\u1f74", "H\\");
		s0 = replace(s0, "\u1f75", "H/");
		s0 = replace(s0, "\u1fc3", "H|");
		s0 = replace(s0, "\u1fc6", "H=");
		s0 = replace(s0, "\u1f20", "H)");
		s0 = replace(s0, "\u1f21", "H(");
		s0 = replace(s0, "\u03b7", "H");
		s0 = replace(s0, "\u03b8", "Q");
		s0 = replace(s0, "\u1f32", "I)\\");
		s0 = replace(s0, "\u1f33", "I(\\");
		s0 = replace(s0, "\u1f34", "I)/");
		s0 = replace(s0, "\u1f35", "I(/");
		// Sequences ending in "+" are listed before the same sequence without it. "I\\+" is
		// therefore taken here before the "I\\" rule can match its first two characters and strand
		// the "+".
		s0 = replace(s0, "\u1fd2", "I\\+");
		s0 = replace(s0, "\u1fd3", "I/+");
		s0 = replace(s0, "\u1f36", "I)=");
		s0 = replace(s0, "\u1f37", "I(=");
		s0 = replace(s0, "\u1f76", "I\\");
		s0 = replace(s0, "\u1f77", "I/");
		s0 = replace(s0, "\u1fd6", "I=");
		s0 = replace(s0, "\u1f30", "I)");
		s0 = replace(s0, "\u1f31", "I(");
		s0 = replace(s0, "\u03ca", "I+");
		s0 = replace(s0, "\u03b9", "I");
		s0 = replace(s0, "\u03ba", "K");
		s0 = replace(s0, "\u03bb", "L");
		s0 = replace(s0, "\u03bc", "M");
		s0 = replace(s0, "\u03bd", "N");
		s0 = replace(s0, "\u03be", "C");
		s0 = replace(s0, "\u1f44", "O)/");
		s0 = replace(s0, "\u1f45", "O(/");
		s0 = replace(s0, "\u1f42", "O)\\");
		s0 = replace(s0, "\u1f43", "O(\\");
		s0 = replace(s0, "\u1f78", "O\\");
		s0 = replace(s0, "\u1f79", "O/");
		s0 = replace(s0, "\u1f40", "O)");
		s0 = replace(s0, "\u1f41", "O(");
		s0 = replace(s0, "\u03bf", "O");
		s0 = replace(s0, "\u03c0", "P");
		s0 = replace(s0, "\u1fe5", "R(");
		s0 = replace(s0, "\u03c1", "R");
		// "J" and "S" each have their own rule yielding a different character, so input that uses
		// either letter keeps that distinction in the output.
		s0 = replace(s0, "\u03c2", "J");
		s0 = replace(s0, "\u03c3", "S");
		s0 = replace(s0, "\u03c4", "T");
		s0 = replace(s0, "\u1f54", "U)/");
		s0 = replace(s0, "\u1f55", "U(/");
		s0 = replace(s0, "\u1f56", "U)=");
		s0 = replace(s0, "\u1f57", "U(=");
		s0 = replace(s0, "\u1fe2", "U\\+");
		s0 = replace(s0, "\u1fe3", "U/+");
		s0 = replace(s0, "\u1f52", "U)\\");
		s0 = replace(s0, "\u1f53", "U(\\");
		s0 = replace(s0, "\u1fe6", "U=");
		s0 = replace(s0, "\u1f7a", "U\\");
		s0 = replace(s0, "\u1f7b", "U/");
		s0 = replace(s0, "\u1f50", "U)");
		s0 = replace(s0, "\u1f51", "U(");
		s0 = replace(s0, "\u03cb", "U+");
		s0 = replace(s0, "\u03c5", "U");
		s0 = replace(s0, "\u03c6", "F");
		s0 = replace(s0, "\u03c7", "X");
		s0 = replace(s0, "\u03c8", "Y");
		s0 = replace(s0, "\u1fa2", "W)\\|");
		s0 = replace(s0, "\u1fa3", "W(\\|");
		s0 = replace(s0, "\u1fa4", "W)/|");
		s0 = replace(s0, "\u1fa5", "W(/|");
		s0 = replace(s0, "\u1fa6", "W)=|");
		s0 = replace(s0, "\u1fa7", "W(=|");
		s0 = replace(s0, "\u1ff2", "W\\|");
		s0 = replace(s0, "\u1ff4", "W/|");
		s0 = replace(s0, "\u1fa0", "W)|");
		s0 = replace(s0, "\u1fa1", "W(|");
		s0 = replace(s0, "\u1f62", "W)\\");
		s0 = replace(s0, "\u1f63", "W(\\");
		s0 = replace(s0, "\u1f64", "W)/");
		s0 = replace(s0, "\u1f65", "W(/");
		s0 = replace(s0, "\u1f66", "W)=");
		s0 = replace(s0, "\u1f67", "W(=");
		// "W=|" sits after several longer "W" forms but still ahead of the "W=" rule, which is all
		// the prefix ordering requires; a sequence such as "W)=|" has already been replaced by
		// this point.
		s0 = replace(s0, "\u1ff7", "W=|");
		s0 = replace(s0, "\u1f60", "W)");
		s0 = replace(s0, "\u1f61", "W(");
		s0 = replace(s0, "\u1f7c", "W\\");
		s0 = replace(s0, "\u1f7d", "W/");
		s0 = replace(s0, "\u1ff3", "W|");
		s0 = replace(s0, "\u1ff6", "W=");
		// After the last bare letter, anything no rule covers, such as spaces, digits, punctuation
		// or marks left over from an unlisted combination, remains plain ASCII. The whole string
		// then goes to the Unicode-to-Unicode converter for its final treatment.
		s0 = replace(s0, "\u03c9", "W");

		// Après, on convertit le resultat en unicode en appelant la sous conversion ad hoc
		return ConvertisseurTexteUnicodeVersUnicode.conversion(s0, false);
	}

}
