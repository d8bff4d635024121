/*
 * Deletes Greek letters from a string by running one StringUtils.replace pass per listed code
 * point with an empty replacement, so each occurrence simply disappears. The first series covers
 * the same capitals that ConvertisseurUnicodeVersMinuscules lowers. The second series covers
 * lower-case codes from the basic U+03xx and polytonic U+1Fxx blocks. Every search string is a
 * single char and the replacement is empty, so removing one letter can never create a new match,
 * and the order of the passes does not change the result. Spaces, Latin letters, digits and
 * punctuation are kept in their original order.
 */
package fr.callalin.liris.drim.grt.modele.convertisseurs;

import org.apache.commons.lang.StringUtils;

// Cette classe contient l'ensemble des conversions unicode minuscules + majuscules en chaine vide
public class ConvertisseurUnicodeVersRienDuTout 
{ 

	/**
	 * Returns the text with every listed character removed, so the result is never longer than the
	 * input and shrinks by one char per deleted occurrence. A null text returns null, as
	 * commons-lang StringUtils.replace does for null input. Example: for the string 0391, 'b',
	 * 03B1, the capital pass for 0391 and the lower-case pass for 03B1 each drop one char, leaving
	 * "b".
	 */
	public static String conversion(String texte)
	{
		// Each pass reassigns resultat, so every later pass searches the already shortened string.
		// With more than two hundred passes, the work grows with that count times the text length.
		String resultat = texte;
		
		// les alpha
		resultat = StringUtils.replace(resultat, "\u1F0A", "");
		resultat = StringUtils.replace(resultat, "\u1F0C", "");
		resultat = StringUtils.replace(resultat, "\u1F0E", "");
		resultat = StringUtils.replace(resultat, "\u1F08", "");
		resultat = StringUtils.replace(resultat, "\u1F0B", "");
		resultat = StringUtils.replace(resultat, "\u1F0D", "");
		resultat = StringUtils.replace(resultat, "\u1F0F", "");			
		resultat = StringUtils.replace(resultat, "\u1F09", "");
		// This first series removes capitals. Its U+1Fxx codes sit 8 above the lower-case codes
		// removed in the second series, for example 1F0A here and 1F02 below. The basic capital
		// 0391 sits 0x20 below 03B1.
		resultat = StringUtils.replace(resultat, "\u0391", "");
		// les epsilon
		resultat = StringUtils.replace(resultat, "\u1F1A", "");
		resultat = StringUtils.replace(resultat, "\u1F1B", "");
		resultat = StringUtils.replace(resultat, "\u1F1C", "");
		resultat = StringUtils.replace(resultat, "\u1F1D", "");
		resultat = StringUtils.replace(resultat, "\u1F18", "");	
		resultat = StringUtils.replace(resultat, "\u1F19", "");	
		resultat = StringUtils.replace(resultat, "\u0395", "");
		// les eta
		resultat = StringUtils.replace(resultat, "\u1F2A", "");
		resultat = StringUtils.replace(resultat, "\u1F2B", "");
		resultat = StringUtils.replace(resultat, "\u1F2C", "");
		resultat = StringUtils.replace(resultat, "\u1F2D", "");
		resultat = StringUtils.replace(resultat, "\u1F2E", "");
		resultat = StringUtils.replace(resultat, "\u1F2F", "");
		resultat = StringUtils.replace(resultat, "\u1F28", "");	
		resultat = StringUtils.replace(resultat, "\u1F29", "");
		resultat = StringUtils.replace(resultat, "\u0397", "");
		// les iota
		resultat = StringUtils.replace(resultat, "\u1F3A", "");
		resultat = StringUtils.replace(resultat, "\u1F3B", "");
		resultat = StringUtils.replace(resultat, "\u1F3C", "");
		resultat = StringUtils.replace(resultat, "\u1F3D", "");
		resultat = StringUtils.replace(resultat, "\u1F3E", "");
		resultat = StringUtils.replace(resultat, "\u1F3F", "");
		resultat = StringUtils.replace(resultat, "\u1F38", "");	
		resultat = StringUtils.replace(resultat, "\u1F39", "");
		resultat = StringUtils.replace(resultat, "\u0399", "");
		// les omicron
		resultat = StringUtils.replace(resultat, "\u1F4A", "");
		resultat = StringUtils.replace(resultat, "\u1F4B", "");
		resultat = StringUtils.replace(resultat, "\u1F4C", "");
		resultat = StringUtils.replace(resultat, "\u1F4D", "");
		resultat = StringUtils.replace(resultat, "\u1F48", "");	
		resultat = StringUtils.replace(resultat, "\u1F49", "");
		resultat = StringUtils.replace(resultat, "\u039F", "");
		// les upsilon
		resultat = StringUtils.replace(resultat, "\u1F5B", "");
		resultat = StringUtils.replace(resultat, "\u1F5D", "");	
		resultat = StringUtils.replace(resultat, "\u1F5F", "");
		resultat = StringUtils.replace(resultat, "\u1F59", "");	
		resultat = StringUtils.replace(resultat, "\u03A5", "");	
		// les omega
		resultat = StringUtils.replace(resultat, "\u1F6A", "");
		resultat = StringUtils.replace(resultat, "\u1F6B", "");
		resultat = StringUtils.replace(resultat, "\u1F6C", "");
		resultat = StringUtils.replace(resultat, "\u1F6D", "");
		resultat = StringUtils.replace(resultat, "\u1F6E", "");		
		resultat = StringUtils.replace(resultat, "\u1F6F", "");
		resultat = StringUtils.replace(resultat, "\u1F68", "");	
		resultat = StringUtils.replace(resultat, "\u1F69", "");
		resultat = StringUtils.replace(resultat, "\u03A9", "");	
		// les rho
		resultat = StringUtils.replace(resultat, "\u1FEC", "");	
		// Rho has one polytonic capital here, 1FEC; its lower-case partner 1FE5 is removed later,
		// in the rho group of the second series.
		resultat = StringUtils.replace(resultat, "\u03A1", "");
		// les beta
		resultat = StringUtils.replace(resultat, "\u0392", "");
		// les gamma
		resultat = StringUtils.replace(resultat, "\u0393", "");
		// les delta
		resultat = StringUtils.replace(resultat, "\u0394", "");
		// les zeta
		resultat = StringUtils.replace(resultat, "\u0396", "");
		// les theta
		resultat = StringUtils.replace(resultat, "\u0398", "");
		// les kappa
		resultat = StringUtils.replace(resultat, "\u039A", "");
		// les lambda
		resultat = StringUtils.replace(resultat, "\u039B", "");
		// les mu
		resultat = StringUtils.replace(resultat, "\u039C", "");
		// les nu
		resultat = StringUtils.replace(resultat, "\u039D", "");
		// les xi
		resultat = StringUtils.replace(resultat, "\u039E", "");
		// les pi
		resultat = StringUtils.replace(resultat, "\u03A0", "");
		// les sigma
		resultat = StringUtils.replace(resultat, "\u03A3", "");
		// les tau
		resultat = StringUtils.replace(resultat, "\u03A4", "");
		// les phi
		resultat = StringUtils.replace(resultat, "\u03A6", "");
		// les khi
		resultat = StringUtils.replace(resultat, "\u03A7", "");
		// les psi
		resultat = StringUtils.replace(resultat, "\u03A8", "");
		
		// les alpha
		resultat = StringUtils.replace(resultat, "\u1F82", "");
		// The second series, begun on the line above, removes lower-case codes. Each group lists
		// more codes than its capital counterpart because it draws on several rows. Alpha, for
		// instance, takes codes from the 1F0x, 1F7x, 1F8x and 1FBx rows as well as 03AC and 03B1,
		// 25 codes in all.
		resultat = StringUtils.replace(resultat, "\u1F02", "");
		resultat = StringUtils.replace(resultat, "\u1F83", "");
		resultat = StringUtils.replace(resultat, "\u1F03", "");
		resultat = StringUtils.replace(resultat, "\u1F84", "");
		resultat = StringUtils.replace(resultat, "\u1F04", "");
		resultat = StringUtils.replace(resultat, "\u1F85", "");
		resultat = StringUtils.replace(resultat, "\u1F05", "");
		resultat = StringUtils.replace(resultat, "\u1F86", "");
		resultat = StringUtils.replace(resultat, "\u1F06", "");
		resultat = StringUtils.replace(resultat, "\u1F87", "");
		resultat = StringUtils.replace(resultat, "\u1F07", "");
		resultat = StringUtils.replace(resultat, "\u1FB2", "");
		resultat = StringUtils.replace(resultat, "\u1F70", "");
		resultat = StringUtils.replace(resultat, "\u1FB4", "");
		resultat = StringUtils.replace(resultat, "\u1F71", "");
		// Basic-block codes such as 03AC sit alongside the U+1Fxx codes in the same group, so
		// letters written with codes from either block are removed.
		resultat = StringUtils.replace(resultat, "\u03AC", "");
		resultat = StringUtils.replace(resultat, "\u1FB7", "");
		resultat = StringUtils.replace(resultat, "\u1FB6", "");
		resultat = StringUtils.replace(resultat, "\u1FB3", "");
		resultat = StringUtils.replace(resultat, "\u1F80", "");
		resultat = StringUtils.replace(resultat, "\u1F00", "");
		resultat = StringUtils.replace(resultat, "\u1F81", "");
		resultat = StringUtils.replace(resultat, "\u1F01", "");
		resultat = StringUtils.replace(resultat, "\u03B1", "");
		// les beta
		resultat = StringUtils.replace(resultat, "\u03B2", "");
		// les gamma
		resultat = StringUtils.replace(resultat, "\u03B3", "");
		// les delta
		resultat = StringUtils.replace(resultat, "\u03B4", "");
		// les epsilon
		resultat = StringUtils.replace(resultat, "\u1F12", "");
		// Epsilon has ten codes: the 1F1x and 1F7x rows plus the basic codes 03AD and 03B5.
		resultat = StringUtils.replace(resultat, "\u1F13", "");
		resultat = StringUtils.replace(resultat, "\u1F72", "");
		resultat = StringUtils.replace(resultat, "\u1F14", "");
		resultat = StringUtils.replace(resultat, "\u1F15", "");
		resultat = StringUtils.replace(resultat, "\u1F73", "");
		resultat = StringUtils.replace(resultat, "\u03AD", "");
		resultat = StringUtils.replace(resultat, "\u1F10", "");
		resultat = StringUtils.replace(resultat, "\u1F11", "");
		resultat = StringUtils.replace(resultat, "\u03B5", "");
		// les zeta
		resultat = StringUtils.replace(resultat, "\u03B6", "");
		// les eta
		resultat = StringUtils.replace(resultat, "\u1F92", "");
		// Eta takes 25 codes from the 1F9x, 1F2x, 1FCx and 1F7x rows plus 03AE and 03B7.
		resultat = StringUtils.replace(resultat, "\u1F93", "");
		resultat = StringUtils.replace(resultat, "\u1F94", "");
		resultat = StringUtils.replace(resultat, "\u1F95", "");
		resultat = StringUtils.replace(resultat, "\u1F96", "");
		resultat = StringUtils.replace(resultat, "\u1F97", "");
		resultat = StringUtils.replace(resultat, "\u1F22", "");
		resultat = StringUtils.replace(resultat, "\u1F23", "");
		resultat = StringUtils.replace(resultat, "\u1F24", "");
		resultat = StringUtils.replace(resultat, "\u1F25", "");
		resultat = StringUtils.replace(resultat, "\u1F26", "");
		resultat = StringUtils.replace(resultat, "\u1F27", "");
		resultat = StringUtils.replace(resultat, "\u1F90", "");
		resultat = StringUtils.replace(resultat, "\u1F91", "");
		resultat = StringUtils.replace(resultat, "\u1FC2", "");
		resultat = StringUtils.replace(resultat, "\u1FC4", "");
		resultat = StringUtils.replace(resultat, "\u1FC7", "");
		resultat = StringUtils.replace(resultat, "\u1F74", "");
		resultat = StringUtils.replace(resultat, "\u1F75", "");
		resultat = StringUtils.replace(resultat, "\u03AE", "");
		resultat = StringUtils.replace(resultat, "\u1FC3", "");
		resultat = StringUtils.replace(resultat, "\u1FC6", "");
		resultat = StringUtils.replace(resultat, "\u1F20", "");
		resultat = StringUtils.replace(resultat, "\u1F21", "");
		resultat = StringUtils.replace(resultat, "\u03B7", "");
		// les theta
		resultat = StringUtils.replace(resultat, "\u03B8", "");
		// les iota
		resultat = StringUtils.replace(resultat, "\u1F32", "");
		resultat = StringUtils.replace(resultat, "\u1F33", "");
		resultat = StringUtils.replace(resultat, "\u1F34", "");
		resultat = StringUtils.replace(resultat, "\u1F35", "");
		resultat = StringUtils.replace(resultat, "\u1FD2", "");
		resultat = StringUtils.replace(resultat, "\u1FD3", "");
		// Iota takes codes from the 1F3x, 1F7x and 1FDx rows and from the basic codes 0390, 03AF,
		// 03CA and 03B9.
		resultat = StringUtils.replace(resultat, "\u0390", "");
		resultat = StringUtils.replace(resultat, "\u1F36", "");
		resultat = StringUtils.replace(resultat, "\u1F37", "");
		resultat = StringUtils.replace(resultat, "\u1F76", "");
		resultat = StringUtils.replace(resultat, "\u1F77", "");
		resultat = StringUtils.replace(resultat, "\u03AF", "");
		resultat = StringUtils.replace(resultat, "\u1FD6", "");
		resultat = StringUtils.replace(resultat, "\u1F30", "");
		resultat = StringUtils.replace(resultat, "\u1F31", "");
		resultat = StringUtils.replace(resultat, "\u03CA", "");
		resultat = StringUtils.replace(resultat, "\u03B9", "");
		// les kappa
		resultat = StringUtils.replace(resultat, "\u03BA", "");
		// les lambda
		resultat = StringUtils.replace(resultat, "\u03BB", "");
		// les mu
		resultat = StringUtils.replace(resultat, "\u03BC", "");
		// les nu
		resultat = StringUtils.replace(resultat, "\u03BD", "");
		// les xi
		resultat = StringUtils.replace(resultat, "\u03BE", "");
		// les omicron		
		resultat = StringUtils.replace(resultat, "\u1F44", "");
		// Omicron has ten codes: six from the 1F4x row, two from the 1F7x row, and the basic codes
		// 03CC and 03BF.
		resultat = StringUtils.replace(resultat, "\u1F45", "");
		resultat = StringUtils.replace(resultat, "\u1F42", "");
		resultat = StringUtils.replace(resultat, "\u1F43", "");
		resultat = StringUtils.replace(resultat, "\u1F78", "");
		resultat = StringUtils.replace(resultat, "\u1F79", "");
		resultat = StringUtils.replace(resultat, "\u03CC", "");
		resultat = StringUtils.replace(resultat, "\u1F40", "");
		resultat = StringUtils.replace(resultat, "\u1F41", "");
		resultat = StringUtils.replace(resultat, "\u03BF", "");
		// les pi
		resultat = StringUtils.replace(resultat, "\u03C0", "");
		// les rho
		resultat = StringUtils.replace(resultat, "\u1FE5", "");	
		resultat = StringUtils.replace(resultat, "\u03C1", "");
		// les sigma
		resultat = StringUtils.replace(resultat, "\u03C2", "");
		// Sigma needs two passes, 03C2 above and 03C3 here; dropping either pass would leave that
		// code point in the output.
		resultat = StringUtils.replace(resultat, "\u03C3", "");
		// les tau
		resultat = StringUtils.replace(resultat, "\u03C4", "");
		// les upsilon
		resultat = StringUtils.replace(resultat, "\u1F54", "");
		resultat = StringUtils.replace(resultat, "\u1F55", "");
		resultat = StringUtils.replace(resultat, "\u1F56", "");
		resultat = StringUtils.replace(resultat, "\u1F57", "");
		resultat = StringUtils.replace(resultat, "\u1FE2", "");
		resultat = StringUtils.replace(resultat, "\u1FE3", "");
		// Upsilon mixes the 1F5x, 1F7x and 1FEx rows with the basic codes 03B0, 03CD, 03CB and
		// 03C5. The 1FE5 code in the same 1FEx row belongs to the rho group, not here.
		resultat = StringUtils.replace(resultat, "\u03B0", "");
		resultat = StringUtils.replace(resultat, "\u1F52", "");
		resultat = StringUtils.replace(resultat, "\u1F53", "");
		resultat = StringUtils.replace(resultat, "\u1FE6", "");
		resultat = StringUtils.replace(resultat, "\u1F7A", "");
		resultat = StringUtils.replace(resultat, "\u1F7B", "");
		resultat = StringUtils.replace(resultat, "\u03CD", "");
		resultat = StringUtils.replace(resultat, "\u1F50", "");
		resultat = StringUtils.replace(resultat, "\u1F51", "");
		resultat = StringUtils.replace(resultat, "\u03CB", "");
		resultat = StringUtils.replace(resultat, "\u03C5", "");
		// les phi
		resultat = StringUtils.replace(resultat, "\u03C6", "");
		// les khi
		resultat = StringUtils.replace(resultat, "\u03C7", "");	
		// les psi
		resultat = StringUtils.replace(resultat, "\u03C8", "");
		// les omega
		resultat = StringUtils.replace(resultat, "\u1FA2", "");
		// Omega, with 25 codes like alpha and eta, draws from the 1FAx, 1FFx, 1F6x and 1F7x rows
		// plus 03CE and 03C9.
		resultat = StringUtils.replace(resultat, "\u1FA3", "");
		resultat = StringUtils.replace(resultat, "\u1FA4", "");
		resultat = StringUtils.replace(resultat, "\u1FA5", "");
		resultat = StringUtils.replace(resultat, "\u1FA6", "");
		resultat = StringUtils.replace(resultat, "\u1FA7", "");
		resultat = StringUtils.replace(resultat, "\u1FF2", "");
		resultat = StringUtils.replace(resultat, "\u1FF4", "");
		resultat = StringUtils.replace(resultat, "\u1FA0", "");
		resultat = StringUtils.replace(resultat, "\u1FA1", "");
		resultat = StringUtils.replace(resultat, "\u1F62", "");
		resultat = StringUtils.replace(resultat, "\u1F63", "");
		resultat = StringUtils.replace(resultat, "\u1F64", "");
		resultat = StringUtils.replace(resultat, "\u1F65", "");
		resultat = StringUtils.replace(resultat, "\u1F66", "");
		resultat = StringUtils.replace(resultat, "\u1F67", "");
		resultat = StringUtils.replace(resultat, "\u1FF7", "");
		resultat = StringUtils.replace(resultat, "\u1F60", "");
		resultat = StringUtils.replace(resultat, "\u1F61", "");
		resultat = StringUtils.replace(resultat, "\u1F7C", "");
		resultat = StringUtils.replace(resultat, "\u1F7D", "");
		resultat = StringUtils.replace(resultat, "\u03CE", "");
		resultat = StringUtils.replace(resultat, "\u1FF3", "");
		resultat = StringUtils.replace(resultat, "\u1FF6", "");
		// This is the last code removed. Any char never named in a pass, such as a separate
		// combining accent or a Latin letter, is still present after it.
		resultat = StringUtils.replace(resultat, "\u03C9", "");			
			
		// Returns the shortened text. The output holds none of the searched codes, so calling the
		// method again on it changes nothing.
		return resultat;
	}
}
