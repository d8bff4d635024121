/*
 * Orders objects by comparing the normalised forms of their string representations, and caches
 * each string's normalisation in a map shared by all instances.
 */
package fr.callalin.liris.drim.grt.modele.listes;

import fr.callalin.liris.drim.grt.proc.parsers.Textes;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class OrdreAlphabetiqueGrec implements Comparator {

  private static Map<String, String> normalisations = new HashMap<String, String>();
  private static final Object jeton = new Object();
  
  private String normalise(String s) {
	  
    // One shared lock guards the shared map, so each distinct string is normalised only once, even
    // when several threads compare.
    synchronized(jeton) {
	    if(!normalisations.containsKey(s)) 
	      normalisations.put(s, Textes.normalise(s));
      return normalisations.get(s);	  
    }
  }
  
  public int compare(Object o1, Object o2) {
	  
	String s1 = normalise(o1.toString());
	String s2 = normalise(o2.toString());
	  
    return s1.compareTo(s2);
  }
   
}
