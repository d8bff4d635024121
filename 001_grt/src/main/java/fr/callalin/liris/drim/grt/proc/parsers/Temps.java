package fr.callalin.liris.drim.grt.proc.parsers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Une classe contenant des méthodes pour l'affichage de durées exprimées en millisecondes
 * et de la date courante.
 *
 */
public class Temps {

//   Transforme un nombre de millisecondes en texte indiquant le nombre
//   d'heures, de minutes et de secondes correspondant, en français.
   public static String  getTexte(long temps) {
      long secondes = (temps/1000)%60;
      long minutes = ((temps/1000)/60)%60;
      long heures = (temps/1000)/3600;
      // Below one second the raw count is returned, e.g. 999 gives "999ms". A negative value also
      // takes this branch.
      if (temps<1000) return temps+"ms";
      else {
         // Zero parts are dropped, and minutes and seconds are padded to two digits. For example,
         // 3723000 gives "1h 02mn 03s" and 60000 gives "01mn". Hours are not capped at 24.
         return  ((heures>0?heures+"h ":"")+
                 (minutes>0?(minutes<10?"0":"")+minutes+"mn ":"")+ // Un "0" est rajouté devant le nombre de mn si celui-ci est < 10.
                 (secondes>0?(secondes<10?"0":"")+secondes+"s":"")).trim();             // Un "0" est rajouté devant le nombre de secondes si celui-ci est < 10.
      }
   }

//   La même chose mais on complète éventuellement par des espaces en tête l'affichage
   //   si le nombre de caractères atteint est inférieur au nombre donné.
      public static String  getTexte(long temps,int nb) {
         String res;
         long secondes = (temps/1000)%60;
         long minutes = ((temps/1000)/60)%60;
         long heures = (temps/1000)/3600;
         if (temps<1000) res=temps+"ms";
         else {
            res= (heures>0?heures+"h ":"")+
                 (minutes>0?(minutes<10?"0":"")+minutes+"mn ":"")+ // Un "0" est rajouté devant le nombre de mn si celui-ci est < 10.
                 (secondes>0?(secondes<10?"0":"")+secondes+"s":"");             // Un "0" est rajouté devant le nombre de secondes si celui-ci est < 10.
         }
         // Trimmed before padding so that only visible text counts towards nb. Spaces are added on
         // the left, and longer text is never cut.
         res=res.trim();
         while (res.length()<nb) res=" "+res;
         return res;
      }

   public static String getDateCourante() {
      // Uses the JVM default time zone, and the year has two digits, e.g. a date in March gives
      // "yyMMdd" as 6 digits.
      SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
      return format.format(new Date(System.currentTimeMillis()));
   }

   public static String getDateCouranteEnBonFrancais() {
      // Day and month names are French, whatever the JVM default locale.
      SimpleDateFormat format = new SimpleDateFormat("EEEE d MMM yyyy", Locale.FRENCH);
      return format.format(new Date(System.currentTimeMillis()));
   }
}
