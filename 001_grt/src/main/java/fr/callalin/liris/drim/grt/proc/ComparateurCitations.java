package fr.callalin.liris.drim.grt.proc;

import fr.callalin.liris.drim.grt.modele.Citation;
import fr.callalin.liris.drim.grt.modele.Passage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Scores found citations against expected ones. Mode 0 matches on the same words in both cited and
 * citing passages; any other mode matches on overlap. Passing true for brutes or bruts counts
 * every match; false discounts multicitations.
 */
public class ComparateurCitations {

	public static final int IDENTIQUE_SI_SUPERPOSITION= 0;
	public static final int IDENTIQUE_SI_CHEVAUCHEMENT = 1;
    /**
     * With filtered metrics, a proposition that has more multicitations than this is not credited.
     */
    public static final int NIVEAU_CRITIQUE_MULTICITATION = 5;
	
	// le mode détermine comment on compare : si les deux citations à comparer
	// ont les mêmes mots, il les identifie (mode 0),
	//                      s'ils se chevauchent, il les identifie (mode 1)
	// quant aux métriques brutes, elles ne filtrent pas le "bruit" des multicitations
	public static final boolean METRIQUES_BRUTES = true;
	public static final boolean METRIQUES_EPUREES = false;
	
	/** Indique l'efficacité (rappel) d'un tableau de citations trouvées par un processus
	 *  par rapport au tableau des citations attendues
	 */
    public static double getRappel(Citation [] trouvees, Citation [] aTrouver, int mode, boolean brutes) {
    	
       // On parcourt la liste des citations attendues
       // Et on sélectionne les bonnes
       int ok = 0;
       for (Citation temoin : aTrouver)
    	   if (isTrouvee(temoin, trouvees, mode, brutes)) ok++;
      
       // Recall is matched expected over all expected, for example 3 of 4 gives 0.75. The 1.0
       // factor forces floating division, so an empty aTrouver gives NaN, not an exception.
       return 1.0 * ok / aTrouver.length;
    }
   
    // nombre de citations attendues qui ont été trouvées
    public static int getBienTrouvees(Citation [] trouvees, Citation [] aTrouver, int mode, boolean brutes) {
      
        int ok = 0;
        for (Citation temoin : aTrouver)
     	   if (isTrouvee(temoin, trouvees, mode, brutes)) ok++;
        
        return ok;

    }
    
    public static double getPrecision(Citation [] trouvees, Citation [] aTrouver, int mode, boolean bruts) {
    	
        // Les bonnes réponses sur toutes les citations trouvées
        int ok = getBonnesReponses(trouvees, aTrouver, mode, bruts);
        
        // Floating division, so an empty trouvees gives NaN.
        return 1.0 * ok / trouvees.length;
    	
    }
    
    // nombre de citations trouvées qui étaient attendues
    public static int getBonnesReponses(Citation [] trouvees, Citation [] aTrouver, int mode, boolean bruts) {
    	
        // On parcourt la liste des citations trouvées par l'analyseur
        // Et on sélectionne les bonnes
        int ok = 0;
        for (Citation proposition : trouvees)
        	if (isATrouver(proposition, aTrouver, mode)) {
        		if (bruts) ok++;
        		else {
	    			int nb = getNbMulticitationsDans(proposition, trouvees);
	    			if (nb <= NIVEAU_CRITIQUE_MULTICITATION) ok++;
	    			else ok += 0;
        		}
        	}
        
        return ok;
    	
    }
    
	/** Indique pour chaque citation de la liste de référence si elle correspond
	 *  à un passage identifié comme citant par l'algorithme
	 */
    public static boolean [] getSpectre(Citation [] trouvees, Citation [] aTrouver, int mode, boolean brutes) {
    	
    	// One flag per expected citation, in aTrouver order.
    	boolean [] resultat = new boolean[aTrouver.length];
    	for (int i = 0; i < aTrouver.length; i++)
    		resultat[i] = isTrouvee(aTrouver[i], trouvees, mode, brutes);
    	
    	return resultat;
    }

	public static String getSpectreTxt(Citation [] trouvees, Citation [] aTrouver, int mode, boolean brutes) {
	    	
	     // One character per expected citation, '1' if found and a space if not; found, missed,
	     // found gives "1 1".
	     String resultat = "";
	     for (Citation temoin : aTrouver)
		    resultat += isTrouvee(temoin, trouvees, mode, brutes) ? "1" : " ";
		
	     return resultat;
	}
	
	/** Indique pour chaque citation attendue dans un tableau de référence, 
	 *  trouvées  par un analyseur quelle est la portion de texte cité correspondante
	 *  (collection vide si elle n'a pas été trouvée).
	 */
    public static Passage [] getSources(Citation [] trouvees, Citation [] aTrouver, int mode) {
    	
    	Passage [] resultat = new Passage[aTrouver.length];
    	for (int i = 0; i < aTrouver.length; i++) {
    		
    		Citation temoin = aTrouver[i];
    		// Defaults to an empty collection, never null. Only the first matching proposition in
    		// trouvees order is used.
    		Passage trouve = Passage.creeCollectionDePassages(new Passage[]{});
    		
    		for (Citation proposition : trouvees) {
    			if (mode == IDENTIQUE_SI_SUPERPOSITION) {
    				if (isIdentique(temoin, proposition)) {	
    					trouve = proposition.getCite();
    					break;
    				}
    			}
    			else {
    				if (isSuffisammentSemblable(temoin, proposition)) {
    					trouve = proposition.getCite();
    					break;
    				}
    			}
    		}
    		
    		resultat[i] = trouve;
    		
    	}
    	
    	return resultat;
    }
    
	
	/** Indique pour chaque citation attendue dans un tableau de référence, 
	 *  trouvées  par un analyseur quelle est le citant correspondant
	 *  (collection vide si elle n'a pas été trouvée). NB ce peut être une collection
	 *  de passages, en particulier dans les multicitations
	 */
	public static Passage [] getCitants(Citation [] trouvees, Citation [] aTrouver, int mode) {
	    	
	    	Passage [] resultat = new Passage[aTrouver.length];
	    	for (int i = 0; i < aTrouver.length; i++) {
	    		
	    		Citation temoin = aTrouver[i];
	    		// Defaults to an empty collection, never null. Only the first matching
	    		// proposition's citing passage is kept.
	    		Passage trouve = Passage.creeCollectionDePassages(new Passage[]{});
	    		
	    		for (Citation proposition : trouvees) {
	    			if (mode == IDENTIQUE_SI_SUPERPOSITION) {
	    				if (isIdentique(temoin, proposition)) {	
	    					trouve = proposition.getCiteur();
	    					break;
	    				}
	    			}
	    			else {
	    				if (isSuffisammentSemblable(temoin, proposition)) {
	    					trouve = proposition.getCiteur();
	    					break;
	    				}
	    			}
	    		}
	    		
	    		resultat[i] = trouve;
	    		
	    	}
	    	
	    	return resultat;
	    }
	
	/** Indique pour chaque citation de la référence quelles sont les citations 
	 *  correctement trouvées par un analyseur 
	 */
	
    public static Map<Citation, ArrayList<Citation>> getCitationsTrouvees(Citation [] trouvees, Citation [] aTrouver, int mode) {
    
    	Map<Citation, ArrayList<Citation>> resultat = new HashMap<Citation, ArrayList<Citation>>();
    	
        for (Citation temoin : aTrouver) {

        	// In mode 0 the loop stops at the first match, so the list holds one element. Other
        	// modes collect every overlapping proposition. Expected citations with no match get no
        	// key rather than an empty list.
        	ArrayList<Citation> trouvee = null;
            for (Citation proposition : trouvees) {
            	
         	   if (mode == IDENTIQUE_SI_SUPERPOSITION) {
             		if (isIdentique(temoin, proposition)) {
             			if (trouvee == null)
             			  trouvee = new ArrayList<Citation>();
             			trouvee.add(proposition);
             			break;
                 	}
         	   }
         	   else {
         		  if (isSuffisammentSemblable(temoin, proposition)) {
         			if (trouvee == null) {
         			  trouvee = new ArrayList<Citation>();
         			  trouvee.add(proposition);
         			}
         			else trouvee.add(proposition);
         		  }
         	   }
            }
               
            if (trouvee != null) 
        		   resultat.put(temoin, trouvee);
        		
            }
           
        return resultat;
    }
    
    
    /** Indique pour une citation trouvée par un analyseur quelle est la citation
     *  correspondante de la référence
     */
    public static Citation getCitationAttendue(Citation trouvee, Citation [] aTrouver, int mode) {
    
    	// Stays null when nothing matches; the first match in aTrouver order wins.
    	Citation resultat = null;
    	System.err.println("Demande\n"+trouvee);
        for (Citation temoin : aTrouver) {
        	
         	   if (mode == IDENTIQUE_SI_SUPERPOSITION) {
             		if (isIdentique(temoin, trouvee)) {
             			resultat = temoin;
             			break;
                 	}
         	   }
         	   else {
         		  if (isSuffisammentSemblable(temoin, trouvee)) {
         			resultat = temoin;
         			System.err.println("Trouvé !");
              		break;
         		  }
         	   }
        }
            
        return resultat;
    }
    
    /** Donne les citations attendues non trouvées par un algorithme
     */
    public static Citation [] getCitationsNonTrouvees(Citation [] trouvees, Citation [] aTrouver, int mode) {
    
       // No multicitation filtering applies here, unlike getRappel with brutes set to false.
       ArrayList<Citation> resultat = new ArrayList<Citation>();
       for (Citation temoin : aTrouver) {
    	   boolean trouvee = false;
    	   for (Citation proposition : trouvees) {
         	   if (mode == IDENTIQUE_SI_SUPERPOSITION) {
          		if (isIdentique(temoin, proposition)) {
          			trouvee = true;
          			break;
              	}
      	   }
      	   else {
      		  if (isSuffisammentSemblable(temoin, proposition)) {
      			trouvee = true;
           		break;
      		  }
      	   }
    	   }
    	   if (!trouvee) resultat.add(temoin);
      }
    
      Citation [] res  = new Citation[resultat.size()];
      resultat.toArray(res);
      return res;
    
    }
    
    /** Donne les nouvelles citations proposées par un algorithme, ie qui ne
     *  se trouvent pas dans les citations attendues
     */
    public static Citation [] getNouvellesCitations(Citation [] trouvees, Citation [] aTrouver, int mode) {
       
       // Keeps the propositions that match no expected citation under the given mode, in trouvees
       // order.
       ArrayList<Citation> resultat = new ArrayList<Citation>();
       for (Citation proposition : trouvees) {
    	   boolean listee = false;
    	   for (Citation temoin : aTrouver) {
         	   if (mode == IDENTIQUE_SI_SUPERPOSITION) {
          		if (isIdentique(temoin, proposition)) {
          			listee = true;
          			break;
              	}
      	   }
      	   else {
      		  if (isSuffisammentSemblable(temoin, proposition)) {
      			listee = true;
           		break;
      		  }
      	   }
    	   }
    	   if (!listee) resultat.add(proposition);
      }
    
      Citation [] res  = new Citation[resultat.size()];
      resultat.toArray(res);
      return res;
    }
    
    
    /** Donne les citations proposées surnuméraires, ie les citations
     *  non attendues mais dont le citant est attesté dans la liste de
     *  référence
     */
    public static Citation [] getCitationsSurnumeraires(Citation [] trouvees, Citation [] aTrouver, int mode) {
    	
    	// Keeps the new citations whose citing passage alone matches an expected one. That means
    	// the same words in mode 0 and overlap otherwise.
    	ArrayList<Citation> nouvelles = new ArrayList<Citation>(Arrays.asList(getNouvellesCitations(trouvees,
    			                                                    aTrouver, mode)));
        ArrayList<Citation> resultat = new ArrayList<Citation>();
        for (Citation proposition : nouvelles) {
     	   boolean listee = false;
     	   for (Citation temoin : aTrouver) {
          	   if (mode == IDENTIQUE_SI_SUPERPOSITION) {
           		if (isCitantIdentique(temoin, proposition)) {
           			listee = true;
           			break;
               	}
       	   }
       	   else {
       		  if (isCitantSuffisammentSemblable(temoin, proposition)) {
       			listee = true;
            		break;
       		  }
       	   }
     	   }
     	   if (listee) resultat.add(proposition);
       }
     
       Citation [] res  = new Citation[resultat.size()];
       resultat.toArray(res);
       return res;
    }

    /** Les surnuméraires associées aux références correspondantes
     */
    public static Map<Citation, Citation> getCitationsSurnumerairesEtAttendues(Citation [] trouvees, Citation [] aTrouver, int mode) {

    	// Each new citation maps to the first expected citation with a matching citing passage.
    	// New citations without one are absent from the map.
    	Map<Citation, Citation> resultat = new HashMap<Citation, Citation>();
    	
      	ArrayList<Citation> nouvelles = new ArrayList<Citation>(Arrays.asList(getNouvellesCitations(trouvees,
        aTrouver, mode)));
      	
      	for (Citation proposition : nouvelles) {
       	   Citation listee = null;
       	   for (Citation temoin : aTrouver) {
              	   if (mode == IDENTIQUE_SI_SUPERPOSITION) {
               		if (isCitantIdentique(temoin, proposition)) {
               		    listee = temoin;
               			break;
                   	}
           	   }
           	   else {
           		  if (isCitantSuffisammentSemblable(temoin, proposition)) {
           		    listee = temoin;
                	break;
           		  }
           	   }
         	   }
         	   if (listee != null)  resultat.put(proposition, listee);
           }
    	
       return resultat;
    }

    /** Donne les propositions inédites, ie ni attendues,
     *  ni proches d'une citation attendue
     */
    public static Citation [] getCitationsInedites(Citation [] trouvees, Citation [] aTrouver, int mode) {
     
       // on récupère les nouvelles citations
       Set<Citation> nlles = new HashSet<Citation>(Arrays.asList(getNouvellesCitations(trouvees, aTrouver, mode)));
       // on récupère les citations surnuméraires
       Set<Citation> surn = new HashSet<Citation>(Arrays.asList(getCitationsSurnumeraires(trouvees, aTrouver,
    		                                                    mode)));
       // Les citations inédites sont les citations trouvées qui ne sont ni surnuméraires
       // (dans le sens « crédibles »), ni attendues
       nlles.removeAll(surn);
       
       // Built from sets, so propositions equal by equals collapse and the order of trouvees is
       // not kept.
       Citation [] res  = new Citation[nlles.size()];
       nlles.toArray(res);
       
       return res;
    	
    }
    
    /**
     * Both the cited and the citing passages must overlap; one alone is not enough.
     */
    private static boolean isSuffisammentSemblable(Citation c1, Citation c2) {
    	
    	return c1.getCite().chevauche(c2.getCite()) &&
    		   c1.getCiteur().chevauche(c2.getCiteur());
    	
    }

    /**
     * Citing passages only; the cited passages are ignored.
     */
    private static boolean isCitantSuffisammentSemblable(Citation c1, Citation c2) {
    	
    	return c1.getCiteur().chevauche(c2.getCiteur());
    	
    }

    
    /**
     * Both the cited and the citing passages must have the same words.
     */
    private static boolean isIdentique(Citation c1, Citation c2) {
    	
    	return c1.getCite().aLesMemesMotsQue(c2.getCite()) &&
    		   c1.getCiteur().aLesMemesMotsQue(c2.getCiteur());
    	
    }
    
    
    private static boolean isCitantIdentique(Citation c1, Citation c2) {
    	
    	return c1.getCiteur().aLesMemesMotsQue(c2.getCiteur());
    	
    }
    
    // compte les citations de même citant mais de source différente
    private static int getNbMulticitationsDans(Citation c, Citation [] liste) {
    	
    	// Counts entries whose citing passage overlaps c's while the pair fails the two-sided
    	// overlap test. The overlap tests are used here whatever the comparison mode.
    	int resultat = 0;
    	
        for (Citation cc: liste)
    	    if (isCitantSuffisammentSemblable(c, cc) && 
    	    	!isSuffisammentSemblable(c, cc))
    		resultat++;
    	
    	return resultat;
    	
    }
    
    /**
     * No multicitation filtering is applied; the first match ends the search.
     */
    private static boolean isATrouver(Citation proposition, Citation [] aTrouver, int mode) {
    
    	boolean ok = false;
    	
		for (Citation temoin : aTrouver) {
			
			if (mode == IDENTIQUE_SI_SUPERPOSITION) {
				if (isIdentique(temoin, proposition)) {
					ok = true;
					break;
				}
			}
			else {
				if (isSuffisammentSemblable(temoin, proposition)) {
	  				ok = true;
	  				break;
	  			}
			}
		}
		
		return ok;
    }
    
    private static boolean isTrouvee(Citation temoin, Citation [] trouvees, int mode, boolean brutes) {
    	
        boolean ok = false;
        for (Citation proposition : trouvees) {
			if (mode == IDENTIQUE_SI_SUPERPOSITION) {
				if (isIdentique(temoin, proposition))	{
					// With filtered metrics only the first matching proposition decides. If it is
					// over the threshold the search stops and the citation counts as not found,
					// even if a later proposition would match.
					if (!brutes && getNbMulticitationsDans(proposition, trouvees) > ComparateurCitations.NIVEAU_CRITIQUE_MULTICITATION)
		    	    	break;
					ok = true;
					break;
				}
			}
			else {
				if (isSuffisammentSemblable(temoin, proposition))	{
					// Same first-match rule as in identity mode.
					if (!brutes && getNbMulticitationsDans(proposition, trouvees) > ComparateurCitations.NIVEAU_CRITIQUE_MULTICITATION)
		    	    	break;
		    	    ok = true;
		   	   		break;
		   	   }
			}
		}
		
		return ok;
    }
}
