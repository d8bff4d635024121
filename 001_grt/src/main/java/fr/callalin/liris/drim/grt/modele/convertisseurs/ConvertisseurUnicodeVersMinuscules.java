/*
 * Maps upper-case Greek letters to lower case by running one StringUtils.replace pass per capital
 * code point, first from the polytonic U+1Fxx block and then from the basic U+03xx block. Each
 * pair swaps one char for one char, so the output is as long as the input. Characters outside the
 * listed pairs, including lower-case Greek, Latin letters and punctuation, come through unchanged.
 * No target of one pass is the source of another, so the passes can run in any order and give the
 * same result.
 */
package fr.callalin.liris.drim.grt.modele.convertisseurs;

import org.apache.commons.lang.StringUtils;

// Cette classe contient l'ensemble des conversions unicode minuscules + majuscules en unicode minuscules

public class ConvertisseurUnicodeVersMinuscules 
{ 

	/**
	 * Returns the converted text, or the input unchanged when nothing matches. A null text stays
	 * null, because commons-lang StringUtils.replace returns null for null input, and an empty
	 * text comes back empty. Running the method twice gives the same result as running it once,
	 * since its output contains none of the searched capitals.
	 */
	public static String conversion(String texte)
	{
		String resultat = texte;
		
		// les alpha
		resultat = StringUtils.replace(resultat, "\u1F0A", "\u1F02");
		resultat = StringUtils.replace(resultat, "\u1F0C", "\u1F04");
		resultat = StringUtils.replace(resultat, "\u1F0E", "\u1F06");
		// Within each sixteen-code row of the U+1Fxx block, the capital sits 8 above its
		// lower-case form: 1F08 minus 8 gives 1F00, and 1F0F minus 8 gives 1F07. The same offset
		// holds for every U+1Fxx pair in the alpha to omega groups.
		resultat = StringUtils.replace(resultat, "\u1F08", "\u1F00");
		resultat = StringUtils.replace(resultat, "\u1F0B", "\u1F03");
		resultat = StringUtils.replace(resultat, "\u1F0D", "\u1F05");
		resultat = StringUtils.replace(resultat, "\u1F0F", "\u1F07");			
		resultat = StringUtils.replace(resultat, "\u1F09", "\u1F01");
		// Basic-block capitals map by adding 0x20: 0391 plus 0x20 is 03B1, and 03A9 plus 0x20 is
		// 03C9. The same holds for every single-line group below.
		resultat = StringUtils.replace(resultat, "\u0391", "\u03B1");
		// les epsilon
		resultat = StringUtils.replace(resultat, "\u1F1A", "\u1F12");
		resultat = StringUtils.replace(resultat, "\u1F1B", "\u1F13");
		resultat = StringUtils.replace(resultat, "\u1F1C", "\u1F14");
		resultat = StringUtils.replace(resultat, "\u1F1D", "\u1F15");
		resultat = StringUtils.replace(resultat, "\u1F18", "\u1F10");	
		resultat = StringUtils.replace(resultat, "\u1F19", "\u1F11");	
		resultat = StringUtils.replace(resultat, "\u0395", "\u03B5");
		// les eta
		resultat = StringUtils.replace(resultat, "\u1F2A", "\u1F22");
		resultat = StringUtils.replace(resultat, "\u1F2B", "\u1F23");
		resultat = StringUtils.replace(resultat, "\u1F2C", "\u1F24");
		resultat = StringUtils.replace(resultat, "\u1F2D", "\u1F25");
		resultat = StringUtils.replace(resultat, "\u1F2E", "\u1F26");
		resultat = StringUtils.replace(resultat, "\u1F2F", "\u1F27");
		resultat = StringUtils.replace(resultat, "\u1F28", "\u1F20");	
		resultat = StringUtils.replace(resultat, "\u1F29", "\u1F21");
		resultat = StringUtils.replace(resultat, "\u0397", "\u03B7");
		// les iota
		resultat = StringUtils.replace(resultat, "\u1F3A", "\u1F32");
		resultat = StringUtils.replace(resultat, "\u1F3B", "\u1F33");
		resultat = StringUtils.replace(resultat, "\u1F3C", "\u1F34");
		resultat = StringUtils.replace(resultat, "\u1F3D", "\u1F35");
		resultat = StringUtils.replace(resultat, "\u1F3E", "\u1F36");
		resultat = StringUtils.replace(resultat, "\u1F3F", "\u1F37");
		resultat = StringUtils.replace(resultat, "\u1F38", "\u1F30");	
		resultat = StringUtils.replace(resultat, "\u1F39", "\u1F31");
		resultat = StringUtils.replace(resultat, "\u0399", "\u03B9");
		// les omicron
		resultat = StringUtils.replace(resultat, "\u1F4A", "\u1F42");
		resultat = StringUtils.replace(resultat, "\u1F4B", "\u1F43");
		resultat = StringUtils.replace(resultat, "\u1F4C", "\u1F44");
		resultat = StringUtils.replace(resultat, "\u1F4D", "\u1F45");
		resultat = StringUtils.replace(resultat, "\u1F48", "\u1F40");	
		resultat = StringUtils.replace(resultat, "\u1F49", "\u1F41");
		resultat = StringUtils.replace(resultat, "\u039F", "\u03BF");
		// les upsilon
		resultat = StringUtils.replace(resultat, "\u1F5B", "\u1F53");
		// Only four upsilon capitals from the U+1Fxx rows are listed, the odd codes 1F59, 1F5B,
		// 1F5D and 1F5F, each mapped 8 lower.
		resultat = StringUtils.replace(resultat, "\u1F5D", "\u1F55");	
		resultat = StringUtils.replace(resultat, "\u1F5F", "\u1F57");
		resultat = StringUtils.replace(resultat, "\u1F59", "\u1F51");
		resultat = StringUtils.replace(resultat, "\u03A5", "\u03C5");
		// les omega
		resultat = StringUtils.replace(resultat, "\u1F6A", "\u1F62");
		resultat = StringUtils.replace(resultat, "\u1F6B", "\u1F63");
		resultat = StringUtils.replace(resultat, "\u1F6C", "\u1F64");
		resultat = StringUtils.replace(resultat, "\u1F6D", "\u1F65");
		resultat = StringUtils.replace(resultat, "\u1F6E", "\u1F66");	
		resultat = StringUtils.replace(resultat, "\u1F6F", "\u1F67");
		resultat = StringUtils.replace(resultat, "\u1F68", "\u1F60");
		resultat = StringUtils.replace(resultat, "\u1F69", "\u1F61");
		resultat = StringUtils.replace(resultat, "\u03A9", "\u03C9");	
		// les rho
		resultat = StringUtils.replace(resultat, "\u1FEC", "\u1FE5");	
		// The rho pair above does not follow the offset of 8: 1FEC maps to 1FE5, which is 7 lower.
		resultat = StringUtils.replace(resultat, "\u03A1", "\u03C1");
		// les beta
		resultat = StringUtils.replace(resultat, "\u0392", "\u03B2");
		// les gamma
		resultat = StringUtils.replace(resultat, "\u0393", "\u03B3");
		// les delta
		resultat = StringUtils.replace(resultat, "\u0394", "\u03B4");
		// les zeta
		resultat = StringUtils.replace(resultat, "\u0396", "\u03B6");
		// les theta
		resultat = StringUtils.replace(resultat, "\u0398", "\u03B8");
		// les kappa
		resultat = StringUtils.replace(resultat, "\u039A", "\u03BA");
		// les lambda
		resultat = StringUtils.replace(resultat, "\u039B", "\u03BB");
		// les mu
		resultat = StringUtils.replace(resultat, "\u039C", "\u03BC");
		// les nu
		resultat = StringUtils.replace(resultat, "\u039D", "\u03BD");
		// les xi
		resultat = StringUtils.replace(resultat, "\u039E", "\u03BE");
		// les pi
		resultat = StringUtils.replace(resultat, "\u03A0", "\u03C0");
		// les sigma
		resultat = StringUtils.replace(resultat, "\u03A3", "\u03C3");
		// les tau
		resultat = StringUtils.replace(resultat, "\u03A4", "\u03C4");
		// les phi
		resultat = StringUtils.replace(resultat, "\u03A6", "\u03C6");
		// les khi
		resultat = StringUtils.replace(resultat, "\u03A7", "\u03C7");
		// les psi
		resultat = StringUtils.replace(resultat, "\u03A8", "\u03C8");	
			
		// No pass can undo an earlier one, because each writes only lower-case codes that no other
		// pass searches for.
		return resultat;
	}
}
