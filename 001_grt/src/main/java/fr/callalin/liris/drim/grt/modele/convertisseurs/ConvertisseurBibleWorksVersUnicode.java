/*
 * Converts Greek written in BibleWorks-style ASCII transliteration into Unicode Greek by running a
 * fixed sequence of literal substitutions over the whole string, then tidies punctuation, hyphens
 * and digits. The private replace helper takes the Unicode output before the ASCII pattern it
 * searches for, so each call reads as (text, output, pattern). Each substitution sees the output
 * of all earlier ones, so order carries meaning: longer patterns run before their prefixes, and
 * letters are converted before leftover marks are remapped. The tidied text then goes through
 * ConvertisseurTexteUnicodeVersUnicode.conversion with false, and that call's result is returned.
 */
package fr.callalin.liris.drim.grt.modele.convertisseurs;

import org.apache.commons.lang.StringUtils;

public class ConvertisseurBibleWorksVersUnicode {
	
	private static String replace(String cible, String remplacement, String motif){
		return StringUtils.replace(cible, motif, remplacement);
	}
	
	/**
	 * texte must be non-null. StringUtils.replace passes null through, and the isEmpty check near
	 * the end would then throw. Every call reassigns resultat, so each step works on the previous
	 * step's output.
	 */
	public static String conversion(String texte){
		String resultat = texte;
	
		resultat = replace(resultat, "\u1F08","VA");
		resultat = replace(resultat, "\u1F09","~A");
		resultat = replace(resultat, "\u1F0A","\"A");
		resultat = replace(resultat, "\u1F0B","}A");
		resultat = replace(resultat, "\u1F0C",":A");
		resultat = replace(resultat, "\u1F0D","{A");
		resultat = replace(resultat, "\u1F0E","+A");
		resultat = replace(resultat, "\u1F0F","_A");
		// The bare capital is mapped only after every prefixed form of that letter has been
		// consumed. Otherwise a prefix would be stranded before an already converted letter.
		resultat = replace(resultat, "\u0391","A");
		resultat = replace(resultat, "\u1F18","VE");
		resultat = replace(resultat, "\u1F19","~E");
		resultat = replace(resultat, "\u1F1A","\"E");
		resultat = replace(resultat, "\u1F1B","}E");
		resultat = replace(resultat, "\u1F1C",":E");
		resultat = replace(resultat, "\u1F1D","{E");
		resultat = replace(resultat, "\u0395","E");
		resultat = replace(resultat, "\u1F28","VH");
		resultat = replace(resultat, "\u1F29","~H");
		resultat = replace(resultat, "\u1F2A","\"H");
		resultat = replace(resultat, "\u1F2B","}H");
		resultat = replace(resultat, "\u1F2C",":H");
		resultat = replace(resultat, "\u1F2D","{H");
		resultat = replace(resultat, "\u1F2E","+H");
		resultat = replace(resultat, "\u1F2F","_H");
		resultat = replace(resultat, "\u0397","H");
		resultat = replace(resultat, "\u1F38","VI");
		resultat = replace(resultat, "\u1F39","~I");
		resultat = replace(resultat, "\u1F3A","\"I");
		resultat = replace(resultat, "\u1F3B","}I");
		resultat = replace(resultat, "\u1F3C",":I");
		resultat = replace(resultat, "\u1F3D","{I");
		resultat = replace(resultat, "\u1F3E","+I");
		resultat = replace(resultat, "\u1F3F","_I");
		resultat = replace(resultat, "\u0399","I");
		resultat = replace(resultat, "\u1F48","VO");
		resultat = replace(resultat, "\u1F49","~O");
		resultat = replace(resultat, "\u1F4A","\"O");
		resultat = replace(resultat, "\u1F4B","}O");
		resultat = replace(resultat, "\u1F4C",":O");
		resultat = replace(resultat, "\u1F4D","{O");
		resultat = replace(resultat, "\u039F","O");
		resultat = replace(resultat, "\u1F59","~U");
		resultat = replace(resultat, "\u1F5B","}U");
		resultat = replace(resultat, "\u1F5D","{U");
		resultat = replace(resultat, "\u1F5F","_U");
		resultat = replace(resultat, "\u03A5","U");
		resultat = replace(resultat, "\u1F68","VW");
		resultat = replace(resultat, "\u1F69","~W");
		resultat = replace(resultat, "\u1F6A","\"W");
		resultat = replace(resultat, "\u1F6B","}W");
		resultat = replace(resultat, "\u1F6C",":W");
		resultat = replace(resultat, "\u1F6D","{W");
		resultat = replace(resultat, "\u1F6E","+W");
		resultat = replace(resultat, "\u1F6F","_W");
		resultat = replace(resultat, "\u03A9","W");
		resultat = replace(resultat, "\u1FEC","~R");
		resultat = replace(resultat, "\u03A1","R");
		resultat = replace(resultat, "\u0392","B");
		resultat = replace(resultat, "\u0393","G");
		resultat = replace(resultat, "\u0394","D");
		resultat = replace(resultat, "\u0396","Z");
		resultat = replace(resultat, "\u0398","Q");
		resultat = replace(resultat, "\u039A","K");
		resultat = replace(resultat, "\u039B","L");
		resultat = replace(resultat, "\u039C","M");
		resultat = replace(resultat, "\u039D","N");
		resultat = replace(resultat, "\u039E","X");
		resultat = replace(resultat, "\u03A0","P");
		resultat = replace(resultat, "\u03A3","S");
		resultat = replace(resultat, "\u03A4","T");
		resultat = replace(resultat, "\u03A6","F");
		resultat = replace(resultat, "\u03A7","C");
		resultat = replace(resultat, "\u03A8","Y");
		resultat = replace(resultat, "\u1F80","av|");
		resultat = replace(resultat, "\u1F00","av");
		resultat = replace(resultat, "\u1F81","a`|");
		resultat = replace(resultat, "\u1F01","a`");
		resultat = replace(resultat, "\u1F82","a'|");
		resultat = replace(resultat, "\u1F02","a'");
		resultat = replace(resultat, "\u1F83","a]|");
		resultat = replace(resultat, "\u1F03","a]");
		resultat = replace(resultat, "\u1F84","a;|");
		resultat = replace(resultat, "\u1F04","a;");
		resultat = replace(resultat, "\u1F85","a[|");
		resultat = replace(resultat, "\u1F05","a[");
		resultat = replace(resultat, "\u1F86","a=|");
		resultat = replace(resultat, "\u1F06","a=");
		resultat = replace(resultat, "\u1F87","a_|");
		resultat = replace(resultat, "\u1F07","a_");
		// "a-|" and "a-" give the same characters as "a_|" and "a_", so both spellings produce one
		// output. The same pairing appears for h, i, u and w.
		resultat = replace(resultat, "\u1F87","a-|");
		resultat = replace(resultat, "\u1F07","a-");
		resultat = replace(resultat, "\u1FB2","a.|");
		resultat = replace(resultat, "\u1F70","a.");
		resultat = replace(resultat, "\u1FB4","a,|");
		resultat = replace(resultat, "\u1F71","a,");
		resultat = replace(resultat, "\u1FB7","a/|");
		resultat = replace(resultat, "\u1FB6","a/");

		// "a|" can match only once every longer "a…|" pattern above has been replaced.
		resultat = replace(resultat, "\u1FB3","a|");

		resultat = replace(resultat, "\u03B1","a<");
		resultat = replace(resultat, "\u03B1","a>");
		resultat = replace(resultat, "\u03B1","a");
		resultat = replace(resultat, "\u03B2","b");
		resultat = replace(resultat, "\u03B3","g");
		resultat = replace(resultat, "\u03B4","d");
		resultat = replace(resultat, "\u1F10","ev");
		resultat = replace(resultat, "\u1F11","e`");
		resultat = replace(resultat, "\u1F12","e'");
		resultat = replace(resultat, "\u1F13","e]");
		resultat = replace(resultat, "\u1F14","e;");
		resultat = replace(resultat, "\u1F15","e[");
		resultat = replace(resultat, "\u1F72","e.");
		resultat = replace(resultat, "\u1F73","e,");
		resultat = replace(resultat, "\u03B5","e");
		resultat = replace(resultat, "\u03B6","z");
		resultat = replace(resultat, "\u1F90","hv|");
		resultat = replace(resultat, "\u1F20","hv");
		resultat = replace(resultat, "\u1F91","h`|");
		resultat = replace(resultat, "\u1F21","h`");
		resultat = replace(resultat, "\u1F92","h'|");
		resultat = replace(resultat, "\u1F22","h'");
		resultat = replace(resultat, "\u1F93","h]|");
		resultat = replace(resultat, "\u1F23","h]");
		resultat = replace(resultat, "\u1F94","h;|");
		resultat = replace(resultat, "\u1F24","h;");
		resultat = replace(resultat, "\u1F95","h[|");
		resultat = replace(resultat, "\u1F25","h[");
		resultat = replace(resultat, "\u1F96","h=|");
		resultat = replace(resultat, "\u1F26","h=");
		resultat = replace(resultat, "\u1F97","h_|");
		resultat = replace(resultat, "\u1F27","h_");
		resultat = replace(resultat, "\u1F97","h-|");
		resultat = replace(resultat, "\u1F27","h-");
		resultat = replace(resultat, "\u1FC2","h.|");
		resultat = replace(resultat, "\u1F74","h.");
		resultat = replace(resultat, "\u1FC4","h,|");
		resultat = replace(resultat, "\u1F75","h,");
		resultat = replace(resultat, "\u1FC7","h/|");
		resultat = replace(resultat, "\u1FC6","h/");
		resultat = replace(resultat, "\u1FC3","h|");
		resultat = replace(resultat, "\u03B7","h");
		resultat = replace(resultat, "\u03B8","q");
		resultat = replace(resultat, "\u1F30","iv");
		resultat = replace(resultat, "\u1F31","i`");
		resultat = replace(resultat, "\u1F32","i'");
		resultat = replace(resultat, "\u1F33","i]");
		resultat = replace(resultat, "\u1F34","i;");
		resultat = replace(resultat, "\u1F35","i[");
		resultat = replace(resultat, "\u1F36","i=");
		resultat = replace(resultat, "\u1F37","i_");
		resultat = replace(resultat, "\u1F37","i-");
		resultat = replace(resultat, "\u1FD2","i>");
		resultat = replace(resultat, "\u1FD3","i<");
		resultat = replace(resultat, "\u1F76","i.");
		resultat = replace(resultat, "\u1F77","i,");
		resultat = replace(resultat, "\u1FD6","i/");
		resultat = replace(resultat, "\u03CA","i?");
		resultat = replace(resultat, "\u03B9","i");
		resultat = replace(resultat, "\u03BA","k");
		resultat = replace(resultat, "\u03BB","l");
		resultat = replace(resultat, "\u03BC","m");
		resultat = replace(resultat, "\u03BD","n");
		resultat = replace(resultat, "\u03BE","x");
		resultat = replace(resultat, "\u1F40","ov");
		resultat = replace(resultat, "\u1F41","o`");
		resultat = replace(resultat, "\u1F42","o'");
		resultat = replace(resultat, "\u1F43","o]");
		resultat = replace(resultat, "\u1F44","o;");
		resultat = replace(resultat, "\u1F45","o[");
		resultat = replace(resultat, "\u1F78","o.");
		resultat = replace(resultat, "\u1F79","o,");
		resultat = replace(resultat, "\u03BF","o");
		resultat = replace(resultat, "\u03C0","p");
		resultat = replace(resultat, "\u1FE5","r`");
		resultat = replace(resultat, "\u03C1","r");
		resultat = replace(resultat, "\u03C2","j");
		resultat = replace(resultat, "\u03C3","s");
		resultat = replace(resultat, "\u03C4","t");
		resultat = replace(resultat, "\u1F50","uv");
		resultat = replace(resultat, "\u1F51","u`");
		resultat = replace(resultat, "\u1F52","u'");
		resultat = replace(resultat, "\u1F53","u]");
		resultat = replace(resultat, "\u1F54","u;");
		resultat = replace(resultat, "\u1F55","u[");
		resultat = replace(resultat, "\u1F56","u=");
		resultat = replace(resultat, "\u1F57","u_");
		resultat = replace(resultat, "\u1F57","u-");
		resultat = replace(resultat, "\u1FE2","u>");
		resultat = replace(resultat, "\u1FE3","u<");
		resultat = replace(resultat, "\u1F7A","u.");
		resultat = replace(resultat, "\u1F7B","u,");
		resultat = replace(resultat, "\u1FE6","u/");
		resultat = replace(resultat, "\u03CB","u?");
		resultat = replace(resultat, "\u03C5","u");
		resultat = replace(resultat, "\u03C6","f");
		resultat = replace(resultat, "\u03C7","c");
		resultat = replace(resultat, "\u03C8","y");
		resultat = replace(resultat, "\u1FA0","wv|");
		resultat = replace(resultat, "\u1F60","wv");
		resultat = replace(resultat, "\u1FA1","w`|");
		resultat = replace(resultat, "\u1F61","w`");
		resultat = replace(resultat, "\u1FA2","w'|");
		resultat = replace(resultat, "\u1F62","w'");
		resultat = replace(resultat, "\u1FA3","w]|");
		resultat = replace(resultat, "\u1F63","w]");
		resultat = replace(resultat, "\u1FA4","w;|");
		resultat = replace(resultat, "\u1F64","w;");
		resultat = replace(resultat, "\u1FA5","w[|");
		resultat = replace(resultat, "\u1F65","w[");
		resultat = replace(resultat, "\u1FA6","w=|");
		resultat = replace(resultat, "\u1F66","w=");
		resultat = replace(resultat, "\u1FA7","w_|");
		resultat = replace(resultat, "\u1F67","w_");
		resultat = replace(resultat, "\u1FA7","w-|");
		resultat = replace(resultat, "\u1F67","w-");
		resultat = replace(resultat, "\u1FF2","w.|");
		resultat = replace(resultat, "\u1F7C","w.");
		resultat = replace(resultat, "\u1FF4","w,|");
		resultat = replace(resultat, "\u1F7D","w,");
		resultat = replace(resultat, "\u1FF7","w/|");
		resultat = replace(resultat, "\u1FF6","w/");
		resultat = replace(resultat, "\u1FF3","w|");
		resultat = replace(resultat, "\u03C9","w"); //A VERIFIER !

		resultat = replace(resultat, ";\"","\u0239"); //EXCEPTION
		resultat = replace(resultat, "+","!"); //EXCEPTION
		resultat = replace(resultat, "[","@"); //EXCEPTION
		resultat = replace(resultat, "]","#"); //EXCEPTION
		resultat = replace(resultat, ",","("); //EXCEPTION
		resultat = replace(resultat, ".",")"); //EXCEPTION
		resultat = replace(resultat, "(","$"); //EXCEPTION
		resultat = replace(resultat, ")","%"); //EXCEPTION
		resultat = replace(resultat, ";","*"); //EXCEPTION
		resultat = replace(resultat, "*","^"); //EXCEPTION
		resultat = replace(resultat, "\u0387","\\"); //EXCEPTION
		resultat = replace(resultat, "\"","\u0179"); //EXCEPTION
		// Any V or v left after the letter patterns becomes an apostrophe.
		resultat = replace(resultat, "'","V"); //EXCEPTION
		resultat = replace(resultat, "'","v"); //EXCEPTION

		// The output is empty, so each occurrence of these six characters is deleted.
		resultat = replace(resultat, "","\u00C5"); //EXCEPTION
		resultat = replace(resultat, "","\u00C8"); //EXCEPTION
		resultat = replace(resultat, "","\u00CE"); //EXCEPTION
		resultat = replace(resultat, "","\u00D0"); //EXCEPTION
		resultat = replace(resultat, "","\u00BF"); //EXCEPTION
		resultat = replace(resultat, "","\u00C0"); //EXCEPTION

		resultat = replace(resultat, "-","&"); //EXCEPTION
		resultat = replace(resultat, "","-1"); //EXCEPTION
		resultat = replace(resultat, "","-2"); //EXCEPTION

		// A hyphen touching a space is dropped: " -" and "- " both become " ". For example, "α -β"
		// gives "α β" and "α- β" gives "α β".
		resultat = replace(resultat, " "," -");
		resultat = replace(resultat, " ","- ");

		// Strips at most one hyphen at each end. The second isEmpty check is needed because an
		// input of "-" is empty after the first strip, and charAt would then fail.
		if(!resultat.isEmpty()){
			if(resultat.charAt(0)=='-'){
				resultat = resultat.substring(1);
			}
			if(!resultat.isEmpty() && resultat.charAt(resultat.length()-1)=='-'){
				resultat = resultat.substring(0, resultat.length()-1);
			}
		}
		
		// Removes every ASCII digit left in the text. This runs after the hyphen trimming, so a
		// hyphen exposed by removing digits is not trimmed.
		resultat = resultat.replaceAll("[0-9]", ""); //EXCEPTION

		// The final text is the value ConvertisseurTexteUnicodeVersUnicode.conversion returns for
		// the tidied string with the flag false.
		resultat = ConvertisseurTexteUnicodeVersUnicode.conversion(resultat,false);
		return resultat;
	}
}
