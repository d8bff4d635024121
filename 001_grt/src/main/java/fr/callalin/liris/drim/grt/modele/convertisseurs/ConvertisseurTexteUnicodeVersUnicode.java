/*
 * Rewrites text so that separate mark-plus-letter pairs and some single code points become the
 * precomposed code points of the U+1F00–U+1FFF block named in the Javadoc. An optional first pass
 * strips ASCII letters and digits. After that, a fixed sequence of literal StringUtils.replace
 * calls runs, each on the output of the one before. The class holds no fields and no shared state,
 * so calls are independent of each other. conversion is the only public entry point; it calls
 * nettoieLatin only when sansLatin is true, and always before any Greek rule.
 */
package fr.callalin.liris.drim.grt.modele.convertisseurs;

import org.apache.commons.lang.StringUtils;

/**
 * Only static methods, and no instance state is ever read, so callers use
 * ConvertisseurTexteUnicodeVersUnicode.conversion directly rather than creating an object.
 */
public class ConvertisseurTexteUnicodeVersUnicode {

	/**
	 * Remplace certains caractères grecs (variantes, lettres et diacritiques séparés) par les caractères grecs précomposés équivalents
	 * @param texte le corps du texte à convertir
	 * @param sansLatin si vrai, supprime d'abord les lettres latines et les chiffres
	 * @return une nouvelle expression contenant les mots ré-écrits avec les caractères grecs précomposés
	 */
	public static String conversion(String texte, boolean sansLatin) {
		// With sansLatin false, a null texte goes through every StringUtils.replace, which returns
		// null for null input, so null comes back. With sansLatin true, nettoieLatin calls
		// replaceAll on null and a NullPointerException is thrown. An empty string returns empty
		// in both cases.
		String resultat = texte;
		// Stripping comes first so that a mark and a letter separated only by ASCII letters or
		// digits become adjacent and can merge. For example "U+2019 a U+03B1" becomes "U+2019
		// U+03B1" and then U+1F00. Stripping after the rules would leave the mark unmerged.
		if(sansLatin) {
			resultat = nettoieLatin(resultat);
		}
		
		// Each of the 231 rules below scans the whole string in turn and sees the output of the
		// earlier ones, so the order of these lines is part of the behaviour and the cost is rules
		// times length. A rule maps one char to one or two chars to one, so the result is never
		// longer than the input. For example, the 3 chars "U+2019 U+03B1 U+03B2" end as the 2
		// chars "U+1F00 U+03B2".
		resultat = StringUtils.replace(resultat, "\u03d0",  "\u03b2");
		// The single-code-point rules run before every pair rule, and some of their outputs
		// (U+03B1, U+0391, U+03B9, U+0399, U+03C5, U+03A5) are base letters of later pairs. For
		// example "U+2019 U+1FB0" first becomes "U+2019 U+03B1" at the U+1FB0 rule and then
		// U+1F00. Moving these rules below the pairs would leave such input unmerged.
		resultat = StringUtils.replace(resultat, "\u03d5",  "\u03c6");
		resultat = StringUtils.replace(resultat, "\u0390",  "\u1fd3");
		// The outputs of this run (U+1FD3, U+1F71 … U+1F7D) match no later pattern, so they pass
		// through unchanged. The pair rules produce some of the same code points: U+03AC here and
		// the pair "U+1FFD U+03B1" both end as U+1F71.
		resultat = StringUtils.replace(resultat, "\u03ac",  "\u1f71");
		resultat = StringUtils.replace(resultat, "\u03ad",  "\u1f73");
		resultat = StringUtils.replace(resultat, "\u03ae",  "\u1f75");
		resultat = StringUtils.replace(resultat, "\u03af",  "\u1f77");
		resultat = StringUtils.replace(resultat, "\u03b0",  "\u1fe3");
		resultat = StringUtils.replace(resultat, "\u03cc",  "\u1f79");
		resultat = StringUtils.replace(resultat, "\u03cd",  "\u1f7b");
		resultat = StringUtils.replace(resultat, "\u03ce",  "\u1f7d");
		// These twelve rules fold each pair of variant code points onto one plain base letter. The
		// lowercase variants map to U+03B1, U+03B9 and U+03C5, and the uppercase variants to
		// U+0391, U+0399 and U+03A5.
		resultat = StringUtils.replace(resultat, "\u1fb0",  "\u03b1");
		resultat = StringUtils.replace(resultat, "\u1fb1",  "\u03b1");
		resultat = StringUtils.replace(resultat, "\u1fb8",  "\u0391");
		resultat = StringUtils.replace(resultat, "\u1fb9",  "\u0391");
		resultat = StringUtils.replace(resultat, "\u1fd0",  "\u03b9");
		resultat = StringUtils.replace(resultat, "\u1fd1",  "\u03b9");
		resultat = StringUtils.replace(resultat, "\u1fd8",  "\u0399");
		resultat = StringUtils.replace(resultat, "\u1fd9",  "\u0399");
		resultat = StringUtils.replace(resultat, "\u1fe0",  "\u03c5");
		resultat = StringUtils.replace(resultat, "\u1fe1",  "\u03c5");
		resultat = StringUtils.replace(resultat, "\u1fe8",  "\u03a5");
		resultat = StringUtils.replace(resultat, "\u1fe9",  "\u03a5");
		// Every pair rule from here down has the shape "mark then base letter" and yields one code
		// point. U+2019, U+1FBD and U+1FBF give the same result, and so do U+2018 and U+1FFE. No
		// mark is ever a base letter, and no pair output is a mark or a base letter. Pairs
		// therefore never overlap, and a merged result never matches again, so the pair rules can
		// be reordered without changing the output. Only one mark merges with each letter: "U+1FBF
		// U+2019 U+03B1" ends as "U+1FBF U+1F00".
		resultat = StringUtils.replace(resultat, "\u2019\u03b1",  "\u1f00");
		resultat = StringUtils.replace(resultat, "\u1fbd\u03b1",  "\u1f00");
		resultat = StringUtils.replace(resultat, "\u1fbf\u03b1",  "\u1f00");
		resultat = StringUtils.replace(resultat, "\u1fcd\u03b1",  "\u1f02");
		resultat = StringUtils.replace(resultat, "\u1fce\u03b1",  "\u1f04");
		resultat = StringUtils.replace(resultat, "\u1fcf\u03b1",  "\u1f06");
		resultat = StringUtils.replace(resultat, "\u2018\u03b1",  "\u1f01");
		resultat = StringUtils.replace(resultat, "\u1ffe\u03b1",  "\u1f01");
		resultat = StringUtils.replace(resultat, "\u1fdd\u03b1",  "\u1f03");
		resultat = StringUtils.replace(resultat, "\u1fde\u03b1",  "\u1f05");
		resultat = StringUtils.replace(resultat, "\u1fdf\u03b1",  "\u1f07");
		resultat = StringUtils.replace(resultat, "\u1fef\u03b1",  "\u1f70");
		resultat = StringUtils.replace(resultat, "\u1ffd\u03b1",  "\u1f71");
		resultat = StringUtils.replace(resultat, "\u1fc0\u03b1",  "\u1fb6");
		// This is the same set of fourteen marks as the U+03B1 group, applied to the base U+1FB3.
		// Here the U+1FEF, U+1FFD and U+1FC0 marks yield U+1FB2, U+1FB4 and U+1FB7.
		resultat = StringUtils.replace(resultat, "\u2019\u1fb3",  "\u1f80");
		resultat = StringUtils.replace(resultat, "\u1fbd\u1fb3",  "\u1f80");
		resultat = StringUtils.replace(resultat, "\u1fbf\u1fb3",  "\u1f80");
		resultat = StringUtils.replace(resultat, "\u1fcd\u1fb3",  "\u1f82");
		resultat = StringUtils.replace(resultat, "\u1fce\u1fb3",  "\u1f84");
		resultat = StringUtils.replace(resultat, "\u1fcf\u1fb3",  "\u1f86");
		resultat = StringUtils.replace(resultat, "\u2018\u1fb3",  "\u1f81");
		resultat = StringUtils.replace(resultat, "\u1ffe\u1fb3",  "\u1f81");
		resultat = StringUtils.replace(resultat, "\u1fdd\u1fb3",  "\u1f83");
		resultat = StringUtils.replace(resultat, "\u1fde\u1fb3",  "\u1f85");
		resultat = StringUtils.replace(resultat, "\u1fdf\u1fb3",  "\u1f87");
		resultat = StringUtils.replace(resultat, "\u1fef\u1fb3",  "\u1fb2");
		resultat = StringUtils.replace(resultat, "\u1ffd\u1fb3",  "\u1fb4");
		resultat = StringUtils.replace(resultat, "\u1fc0\u1fb3",  "\u1fb7");
		// The U+03B5 group has no rule for U+1FCF, U+1FDF or U+1FC0. Those marks stay as two
		// separate code points before U+03B5.
		resultat = StringUtils.replace(resultat, "\u2019\u03b5",  "\u1f10");
		resultat = StringUtils.replace(resultat, "\u1fbd\u03b5",  "\u1f10");
		resultat = StringUtils.replace(resultat, "\u1fbf\u03b5",  "\u1f10");
		resultat = StringUtils.replace(resultat, "\u1fcd\u03b5",  "\u1f12");
		resultat = StringUtils.replace(resultat, "\u1fce\u03b5",  "\u1f14");
		resultat = StringUtils.replace(resultat, "\u2018\u03b5",  "\u1f11");
		resultat = StringUtils.replace(resultat, "\u1ffe\u03b5",  "\u1f11");
		resultat = StringUtils.replace(resultat, "\u1fdd\u03b5",  "\u1f13");
		resultat = StringUtils.replace(resultat, "\u1fef\u03b5",  "\u1f72");
		resultat = StringUtils.replace(resultat, "\u1ffd\u03b5",  "\u1f73");
		resultat = StringUtils.replace(resultat, "\u1fde\u03b5",  "\u1f15");
		// This is the full set of fourteen mark rules for U+03B7, mirroring the U+03B1 group.
		resultat = StringUtils.replace(resultat, "\u2019\u03b7",  "\u1f20");
		resultat = StringUtils.replace(resultat, "\u1fbd\u03b7",  "\u1f20");
		resultat = StringUtils.replace(resultat, "\u1fbf\u03b7",  "\u1f20");
		resultat = StringUtils.replace(resultat, "\u1fcd\u03b7",  "\u1f22");
		resultat = StringUtils.replace(resultat, "\u1fce\u03b7",  "\u1f24");
		resultat = StringUtils.replace(resultat, "\u1fcf\u03b7",  "\u1f26");
		resultat = StringUtils.replace(resultat, "\u2018\u03b7",  "\u1f21");
		resultat = StringUtils.replace(resultat, "\u1ffe\u03b7",  "\u1f21");
		resultat = StringUtils.replace(resultat, "\u1fdd\u03b7",  "\u1f23");
		resultat = StringUtils.replace(resultat, "\u1fde\u03b7",  "\u1f25");
		resultat = StringUtils.replace(resultat, "\u1fdf\u03b7",  "\u1f27");
		resultat = StringUtils.replace(resultat, "\u1fef\u03b7",  "\u1f74");
		resultat = StringUtils.replace(resultat, "\u1ffd\u03b7",  "\u1f75");
		resultat = StringUtils.replace(resultat, "\u1fc0\u03b7",  "\u1fc6");
		// This is the full set of fourteen mark rules for base U+1FC3, mirroring the U+1FB3 group.
		resultat = StringUtils.replace(resultat, "\u2019\u1fc3",  "\u1f90");
		resultat = StringUtils.replace(resultat, "\u1fbd\u1fc3",  "\u1f90");
		resultat = StringUtils.replace(resultat, "\u1fbf\u1fc3",  "\u1f90");
		resultat = StringUtils.replace(resultat, "\u1fcd\u1fc3",  "\u1f92");
		resultat = StringUtils.replace(resultat, "\u1fce\u1fc3",  "\u1f94");
		resultat = StringUtils.replace(resultat, "\u1fcf\u1fc3",  "\u1f96");
		resultat = StringUtils.replace(resultat, "\u2018\u1fc3",  "\u1f91");
		resultat = StringUtils.replace(resultat, "\u1ffe\u1fc3",  "\u1f91");
		resultat = StringUtils.replace(resultat, "\u1fdd\u1fc3",  "\u1f93");
		resultat = StringUtils.replace(resultat, "\u1fde\u1fc3",  "\u1f95");
		resultat = StringUtils.replace(resultat, "\u1fdf\u1fc3",  "\u1f97");
		resultat = StringUtils.replace(resultat, "\u1fef\u1fc3",  "\u1fc2");
		resultat = StringUtils.replace(resultat, "\u1ffd\u1fc3",  "\u1fc4");
		resultat = StringUtils.replace(resultat, "\u1fc0\u1fc3",  "\u1fc7");
		// The U+03B9 group has all fourteen marks plus U+1FED and U+1FEE, which appear only here
		// and in the U+03C5 group. The pair "U+1FEE U+03B9" yields U+1FD3, the same code point the
		// earlier single rule gives for U+0390.
		resultat = StringUtils.replace(resultat, "\u2019\u03b9",  "\u1f30");
		resultat = StringUtils.replace(resultat, "\u1fbd\u03b9",  "\u1f30");
		resultat = StringUtils.replace(resultat, "\u1fbf\u03b9",  "\u1f30");
		resultat = StringUtils.replace(resultat, "\u1fcd\u03b9",  "\u1f32");
		resultat = StringUtils.replace(resultat, "\u1fce\u03b9",  "\u1f34");
		resultat = StringUtils.replace(resultat, "\u1fcf\u03b9",  "\u1f36");
		resultat = StringUtils.replace(resultat, "\u2018\u03b9",  "\u1f31");
		resultat = StringUtils.replace(resultat, "\u1ffe\u03b9",  "\u1f31");
		resultat = StringUtils.replace(resultat, "\u1fdd\u03b9",  "\u1f33");
		resultat = StringUtils.replace(resultat, "\u1fde\u03b9",  "\u1f35");
		resultat = StringUtils.replace(resultat, "\u1fdf\u03b9",  "\u1f37");
		resultat = StringUtils.replace(resultat, "\u1fef\u03b9",  "\u1f76");
		resultat = StringUtils.replace(resultat, "\u1ffd\u03b9",  "\u1f77");
		resultat = StringUtils.replace(resultat, "\u1fc0\u03b9",  "\u1fd6");
		resultat = StringUtils.replace(resultat, "\u1fed\u03b9",  "\u1fd2");
		resultat = StringUtils.replace(resultat, "\u1fee\u03b9",  "\u1fd3");
		// Like U+03B5, the U+03BF group has no U+1FCF, U+1FDF or U+1FC0 rule, so those pairs are
		// left as they are.
		resultat = StringUtils.replace(resultat, "\u2019\u03bf",  "\u1f40");
		resultat = StringUtils.replace(resultat, "\u1fbd\u03bf",  "\u1f40");
		resultat = StringUtils.replace(resultat, "\u1fbf\u03bf",  "\u1f40");
		resultat = StringUtils.replace(resultat, "\u1fcd\u03bf",  "\u1f42");
		resultat = StringUtils.replace(resultat, "\u1fce\u03bf",  "\u1f44");
		resultat = StringUtils.replace(resultat, "\u2018\u03bf",  "\u1f41");
		resultat = StringUtils.replace(resultat, "\u1ffe\u03bf",  "\u1f41");
		resultat = StringUtils.replace(resultat, "\u1fdd\u03bf",  "\u1f43");
		resultat = StringUtils.replace(resultat, "\u1fde\u03bf",  "\u1f45");
		resultat = StringUtils.replace(resultat, "\u1fef\u03bf",  "\u1f78");
		resultat = StringUtils.replace(resultat, "\u1ffd\u03bf",  "\u1f79");
		// This is the U+03C5 group, with the extra U+1FED and U+1FEE marks. "U+1FEE U+03C5" yields
		// U+1FE3, the same code point the single rule gives for U+03B0.
		resultat = StringUtils.replace(resultat, "\u2019\u03c5",  "\u1f50");
		resultat = StringUtils.replace(resultat, "\u1fbd\u03c5",  "\u1f50");
		resultat = StringUtils.replace(resultat, "\u1fbf\u03c5",  "\u1f50");
		resultat = StringUtils.replace(resultat, "\u2018\u03c5",  "\u1f51");
		resultat = StringUtils.replace(resultat, "\u1ffe\u03c5",  "\u1f51");
		resultat = StringUtils.replace(resultat, "\u1fcd\u03c5",  "\u1f52");
		resultat = StringUtils.replace(resultat, "\u1fdd\u03c5",  "\u1f53");
		resultat = StringUtils.replace(resultat, "\u1fce\u03c5",  "\u1f54");
		resultat = StringUtils.replace(resultat, "\u1fde\u03c5",  "\u1f55");
		resultat = StringUtils.replace(resultat, "\u1fcf\u03c5",  "\u1f56");
		resultat = StringUtils.replace(resultat, "\u1fdf\u03c5",  "\u1f57");
		resultat = StringUtils.replace(resultat, "\u1fef\u03c5",  "\u1f7a");
		resultat = StringUtils.replace(resultat, "\u1ffd\u03c5",  "\u1f7b");
		resultat = StringUtils.replace(resultat, "\u1fc0\u03c5",  "\u1fe6");
		resultat = StringUtils.replace(resultat, "\u1fed\u03c5",  "\u1fe2");
		resultat = StringUtils.replace(resultat, "\u1fee\u03c5",  "\u1fe3");
		// This is the full fourteen-mark group for U+03C9, followed by the same set for base
		// U+1FF3.
		resultat = StringUtils.replace(resultat, "\u2019\u03c9",  "\u1f60");
		resultat = StringUtils.replace(resultat, "\u1fbd\u03c9",  "\u1f60");
		resultat = StringUtils.replace(resultat, "\u1fbf\u03c9",  "\u1f60");
		resultat = StringUtils.replace(resultat, "\u2018\u03c9",  "\u1f61");
		resultat = StringUtils.replace(resultat, "\u1ffe\u03c9",  "\u1f61");
		resultat = StringUtils.replace(resultat, "\u1fcd\u03c9",  "\u1f62");
		resultat = StringUtils.replace(resultat, "\u1fdd\u03c9",  "\u1f63");
		resultat = StringUtils.replace(resultat, "\u1fce\u03c9",  "\u1f64");
		resultat = StringUtils.replace(resultat, "\u1fde\u03c9",  "\u1f65");
		resultat = StringUtils.replace(resultat, "\u1fcf\u03c9",  "\u1f66");
		resultat = StringUtils.replace(resultat, "\u1fdf\u03c9",  "\u1f67");
		resultat = StringUtils.replace(resultat, "\u1fef\u03c9",  "\u1f7c");
		resultat = StringUtils.replace(resultat, "\u1ffd\u03c9",  "\u1f7d");
		resultat = StringUtils.replace(resultat, "\u1fc0\u03c9",  "\u1ff6");
		// The U+1FF3 group mirrors U+1FB3 and U+1FC3: its U+1FEF, U+1FFD and U+1FC0 marks give
		// U+1FF2, U+1FF4 and U+1FF7.
		resultat = StringUtils.replace(resultat, "\u2019\u1ff3",  "\u1fa0");
		resultat = StringUtils.replace(resultat, "\u1fbd\u1ff3",  "\u1fa0");
		resultat = StringUtils.replace(resultat, "\u1fbf\u1ff3",  "\u1fa0");
		resultat = StringUtils.replace(resultat, "\u2018\u1ff3",  "\u1fa1");
		resultat = StringUtils.replace(resultat, "\u1ffe\u1ff3",  "\u1fa1");
		resultat = StringUtils.replace(resultat, "\u1fcd\u1ff3",  "\u1fa2");
		resultat = StringUtils.replace(resultat, "\u1fdd\u1ff3",  "\u1fa3");
		resultat = StringUtils.replace(resultat, "\u1fce\u1ff3",  "\u1fa4");
		resultat = StringUtils.replace(resultat, "\u1fde\u1ff3",  "\u1fa5");
		resultat = StringUtils.replace(resultat, "\u1fcf\u1ff3",  "\u1fa6");
		resultat = StringUtils.replace(resultat, "\u1fdf\u1ff3",  "\u1fa7");
		resultat = StringUtils.replace(resultat, "\u1fef\u1ff3",  "\u1ff2");
		resultat = StringUtils.replace(resultat, "\u1ffd\u1ff3",  "\u1ff4");
		resultat = StringUtils.replace(resultat, "\u1fc0\u1ff3",  "\u1ff7");
		// Only U+2018 and U+1FFE merge with U+03C1, giving U+1FE5. "U+2019 U+03C1" and the other
		// marks are left unchanged.
		resultat = StringUtils.replace(resultat, "\u2018\u03c1",  "\u1fe5");
		resultat = StringUtils.replace(resultat, "\u1ffe\u03c1",  "\u1fe5");
		// The uppercase groups start here. They have no U+1FEF, U+1FFD or U+1FC0 rules, so those
		// marks before an uppercase letter always remain separate.
		resultat = StringUtils.replace(resultat, "\u2019\u0391",  "\u1f08");
		resultat = StringUtils.replace(resultat, "\u1fbd\u0391",  "\u1f08");
		resultat = StringUtils.replace(resultat, "\u1fbf\u0391",  "\u1f08");
		resultat = StringUtils.replace(resultat, "\u2018\u0391",  "\u1f09");
		resultat = StringUtils.replace(resultat, "\u1ffe\u0391",  "\u1f09");
		resultat = StringUtils.replace(resultat, "\u1fcd\u0391",  "\u1f0a");
		resultat = StringUtils.replace(resultat, "\u1fdd\u0391",  "\u1f0b");
		resultat = StringUtils.replace(resultat, "\u1fce\u0391",  "\u1f0c");
		resultat = StringUtils.replace(resultat, "\u1fde\u0391",  "\u1f0d");
		resultat = StringUtils.replace(resultat, "\u1fcf\u0391",  "\u1f0e");
		resultat = StringUtils.replace(resultat, "\u1fdf\u0391",  "\u1f0f");
		// The U+0395 group has eight rules: U+1FCF and U+1FDF are also absent here.
		resultat = StringUtils.replace(resultat, "\u2019\u0395",  "\u1f18");
		resultat = StringUtils.replace(resultat, "\u1fbd\u0395",  "\u1f18");
		resultat = StringUtils.replace(resultat, "\u1fbf\u0395",  "\u1f18");
		resultat = StringUtils.replace(resultat, "\u2018\u0395",  "\u1f19");
		resultat = StringUtils.replace(resultat, "\u1ffe\u0395",  "\u1f19");
		resultat = StringUtils.replace(resultat, "\u1fcd\u0395",  "\u1f1a");
		resultat = StringUtils.replace(resultat, "\u1fdd\u0395",  "\u1f1b");
		resultat = StringUtils.replace(resultat, "\u1fce\u0395",  "\u1f1c");
		resultat = StringUtils.replace(resultat, "\u1fde\u0395",  "\u1f1d");
		// The U+0397 group has all eleven uppercase mark rules.
		resultat = StringUtils.replace(resultat, "\u2019\u0397",  "\u1f28");
		resultat = StringUtils.replace(resultat, "\u1fbd\u0397",  "\u1f28");
		resultat = StringUtils.replace(resultat, "\u1fbf\u0397",  "\u1f28");
		resultat = StringUtils.replace(resultat, "\u2018\u0397",  "\u1f29");
		resultat = StringUtils.replace(resultat, "\u1ffe\u0397",  "\u1f29");
		resultat = StringUtils.replace(resultat, "\u1fcd\u0397",  "\u1f2a");
		resultat = StringUtils.replace(resultat, "\u1fdd\u0397",  "\u1f2b");
		resultat = StringUtils.replace(resultat, "\u1fce\u0397",  "\u1f2c");
		resultat = StringUtils.replace(resultat, "\u1fde\u0397",  "\u1f2d");
		resultat = StringUtils.replace(resultat, "\u1fcf\u0397",  "\u1f2e");
		resultat = StringUtils.replace(resultat, "\u1fdf\u0397",  "\u1f2f");
		// The U+0399 group has all eleven uppercase mark rules.
		resultat = StringUtils.replace(resultat, "\u2019\u0399",  "\u1f38");
		resultat = StringUtils.replace(resultat, "\u1fbd\u0399",  "\u1f38");
		resultat = StringUtils.replace(resultat, "\u1fbf\u0399",  "\u1f38");
		resultat = StringUtils.replace(resultat, "\u2018\u0399",  "\u1f39");
		resultat = StringUtils.replace(resultat, "\u1ffe\u0399",  "\u1f39");
		resultat = StringUtils.replace(resultat, "\u1fcd\u0399",  "\u1f3a");
		resultat = StringUtils.replace(resultat, "\u1fdd\u0399",  "\u1f3b");
		resultat = StringUtils.replace(resultat, "\u1fce\u0399",  "\u1f3c");
		resultat = StringUtils.replace(resultat, "\u1fde\u0399",  "\u1f3d");
		resultat = StringUtils.replace(resultat, "\u1fcf\u0399",  "\u1f3e");
		resultat = StringUtils.replace(resultat, "\u1fdf\u0399",  "\u1f3f");
		// The U+039F group, like U+0395, lacks U+1FCF and U+1FDF.
		resultat = StringUtils.replace(resultat, "\u2019\u039f",  "\u1f48");
		resultat = StringUtils.replace(resultat, "\u1fbd\u039f",  "\u1f48");
		resultat = StringUtils.replace(resultat, "\u1fbf\u039f",  "\u1f48");
		resultat = StringUtils.replace(resultat, "\u2018\u039f",  "\u1f49");
		resultat = StringUtils.replace(resultat, "\u1ffe\u039f",  "\u1f49");
		resultat = StringUtils.replace(resultat, "\u1fcd\u039f",  "\u1f4a");
		resultat = StringUtils.replace(resultat, "\u1fdd\u039f",  "\u1f4b");
		resultat = StringUtils.replace(resultat, "\u1fce\u039f",  "\u1f4c");
		resultat = StringUtils.replace(resultat, "\u1fde\u039f",  "\u1f4d");
		// Only four marks merge with U+03A5: U+2018, U+1FFE, U+1FDD and U+1FDE. "U+2019 U+03A5" is
		// kept as two code points.
		resultat = StringUtils.replace(resultat, "\u2018\u03a5",  "\u1f59");
		resultat = StringUtils.replace(resultat, "\u1ffe\u03a5",  "\u1f59");
		resultat = StringUtils.replace(resultat, "\u1fdd\u03a5",  "\u1f5b");
		resultat = StringUtils.replace(resultat, "\u1fde\u03a5",  "\u1f5d");
		// The U+03A9 group has all eleven uppercase mark rules.
		resultat = StringUtils.replace(resultat, "\u2019\u03a9",  "\u1f68");
		resultat = StringUtils.replace(resultat, "\u1fbd\u03a9",  "\u1f68");
		resultat = StringUtils.replace(resultat, "\u1fbf\u03a9",  "\u1f68");
		resultat = StringUtils.replace(resultat, "\u2018\u03a9",  "\u1f69");
		resultat = StringUtils.replace(resultat, "\u1ffe\u03a9",  "\u1f69");
		resultat = StringUtils.replace(resultat, "\u1fcd\u03a9",  "\u1f6a");
		resultat = StringUtils.replace(resultat, "\u1fdd\u03a9",  "\u1f6b");
		resultat = StringUtils.replace(resultat, "\u1fce\u03a9",  "\u1f6c");
		resultat = StringUtils.replace(resultat, "\u1fde\u03a9",  "\u1f6d");
		resultat = StringUtils.replace(resultat, "\u1fcf\u03a9",  "\u1f6e");
		resultat = StringUtils.replace(resultat, "\u1fdf\u03a9",  "\u1f6f");
		// U+03A1 mirrors U+03C1: only U+2018 and U+1FFE merge, giving U+1FEC.
		resultat = StringUtils.replace(resultat, "\u2018\u03a1",  "\u1fec");
		resultat = StringUtils.replace(resultat, "\u1ffe\u03a1",  "\u1fec");
		// The result is non-null for non-null input, and its length is at most the length of
		// texte, including after stripping.
		return resultat;	
	}

	
	/**
	 * The class [A-Za-z0-9] covers ASCII only. Accented Latin letters, spaces, punctuation and
	 * non-ASCII digits are kept, so "ab 12, x" becomes " , ". replaceAll compiles the pattern on
	 * every call.
	 */
	private static  String nettoieLatin(String expression) {
		String resultat = expression.replaceAll("[A-Za-z0-9]", "");
		return resultat;
	}

}
