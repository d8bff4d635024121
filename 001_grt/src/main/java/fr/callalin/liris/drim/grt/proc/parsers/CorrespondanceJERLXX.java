package fr.callalin.liris.drim.grt.proc.parsers;

import java.util.HashMap;
import java.util.Map;

/**
 * Table de correspondance références JER -> références LXX.
 * Classe singleton.
 *
 */
public class CorrespondanceJERLXX {

//   Les données.
   private Map<String,String> liste = new HashMap<String, String>();

//   Le singleton.
   private static final CorrespondanceJERLXX instance = new CorrespondanceJERLXX();

   private CorrespondanceJERLXX() {
   }

//   Insertion d'une correspondance.
   public void setCorrespondance(String jer, String lxx) {
      liste.put(jer, lxx);
   }

//   Obtention de l'instance.
   public static CorrespondanceJERLXX getInstance() {
      return instance;
   }
}
