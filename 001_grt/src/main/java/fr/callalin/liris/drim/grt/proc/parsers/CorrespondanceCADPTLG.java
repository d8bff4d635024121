package fr.callalin.liris.drim.grt.proc.parsers;

import java.util.HashMap;
import java.util.Map;

/**
 * Table de correspondance codes CADP -> codes TLG.
 * Classe singleton.
 *
 */
public class CorrespondanceCADPTLG {

//   Les données.
   private Map<String,String> liste;

//   Le singleton.
   private static final CorrespondanceCADPTLG instance = new CorrespondanceCADPTLG();

//   Constructeur.
   private CorrespondanceCADPTLG() {
      // A plain map with no synchronization behind a shared singleton. Setting the same CADP code
      // twice keeps only the last TLG code.
      liste = new HashMap<String, String>();
   }

//   Insertion d'une correspondance.
   public void setCorrespondance(String codeCADP, String codeTLG) {
      liste.put(codeCADP, codeTLG);
   }

//   Obtention du code TLG.
   public String getCorrespondance(String codeCADP) {
      // Returns null for a CADP code that was never set.
      return liste.get(codeCADP);
   }

//   Conversion en chaîne.
   @Override
   public String toString() {
      String res = "";
      // HashMap iteration order is unspecified, so the line order of the output may vary.
      for (String cadp : liste.keySet()) {
         res += cadp + " -> " + liste.get(cadp) + "\n";
      }
      return res;
   }

//   Obtention de l'instance.
   public static CorrespondanceCADPTLG getInstance() {
      return instance;
   }
}
