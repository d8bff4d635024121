package fr.callalin.liris.drim.grt.proc.recherche;

import fr.callalin.liris.drim.grt.modele.Corpus;
import fr.callalin.liris.drim.grt.modele.Lemme;
import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.proc.Texte;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Quelques méthodes de calcul de pondérations associées aux termes présents dans un corpus.
 *
 */
public class Outils {

   /**
    * These are the same values as the TERMES_* constants in Recherche. In every method here, any
    * other value falls back to raw-term counting.
    */
   public static final int TERMES_BRUTS = 0;
   public static final int TERMES_NORMALISES = 1;
   public static final int TERMES_LEMMATISES = 2;

//   ---------------------------------------------------------------------------------------------------
//   Calcul de la fréquence d'un terme dans un document.
   public static int getFrequenceTermeDoc(Terme t,Passage d,int traitement) {
      switch(traitement) {
         // A new Texte is built on every call, so the corpus-wide methods rebuild each document
         // once per term.
         case TERMES_BRUTS : return new Texte(d).getNbOccurrencesTerme(t);
         case TERMES_NORMALISES: return new Texte(d).getNbOccurrencesTermeNormalise(t);
         // With TERMES_LEMMATISES, t must be a Lemme, or the cast throws ClassCastException.
         case TERMES_LEMMATISES: return new Texte(d).getNbOccurrencesLemme((Lemme)t);
         default: return new Texte(d).getNbOccurrencesTerme(t);
      }
   }

//   ---------------------------------------------------------------------------------------------------
//   Calcul de la fréquence d'un terme dans un corpus.
   public static int getFrequenceTerme(Terme t,Corpus c,int traitement) {
      int resultat = 0;
      for (Passage d : c.getDocuments()) resultat+=getFrequenceTermeDoc(t,d,traitement);
      return resultat;
   }

//   ---------------------------------------------------------------------------------------------------
//   Calcul du nombre de documents du corpus où le terme est présent.
   public static int getFrequenceDocumentaire(Terme t,Corpus c,int traitement) {
      int resultat = 0;
      // A document adds 1 however many occurrences it holds, e.g. counts 3, 0 and 2 give 2.
      for (Passage d : c.getDocuments()) resultat+=(getFrequenceTermeDoc(t,d,traitement)>0?1:0);
      return resultat;
   }

//   ---------------------------------------------------------------------------------------------------
//   Calcul de la pondération TF-IDF du terme t dans le corpus c.
   public static double getTF_IDF(Terme t,Corpus c,int traitement) {
      // This is the total number of occurrences divided by the number of documents containing the
      // term, e.g. 6 over 3 gives 2.0. It returns 0.0 when no document contains the term, which
      // avoids a division by zero.
      int df = getFrequenceDocumentaire(t,c,traitement);
      if (df==0) return 0.0;
         else {
         int tf = getFrequenceTerme(t,c,traitement);
         return 1.0*tf/df;
      }
   }

//   ---------------------------------------------------------------------------------------------------
//   Calcul des fréquences des termes dans le corpus, sous forme d'une map.
   public static Map<Terme,Integer> getAllTF(Corpus c, int traitement) {
//      Chargement de tous les documents sous forme de Texte.
      Texte[] textes = new Texte[c.getDocuments().length];
      // Each passage is wrapped once up front, so a text's term set and its counts come from the
      // same Texte.
      for (int i=0;i<c.getDocuments().length;i++) textes[i] = new Texte(c.getDocuments()[i]);
//      Création de la map contenant les résultats.
      Map<Terme,Integer> nbOcc = new HashMap<Terme, Integer>();
//      Parcours de tous les textes.
      for (Texte txt : textes) {
         Set<Terme> tt ;
         switch(traitement) {
            case TERMES_BRUTS: tt = txt.getTousTermes(); break;
            case TERMES_NORMALISES: tt = txt.getTousTermesNormalises(); break;
            // Lemmas are copied into a set typed as Terme, so each one is handled at most once per
            // text.
            case TERMES_LEMMATISES: tt = new HashSet<Terme>(txt.getTousLemmes()); break;
            default: tt = txt.getTousTermes();
         }
         for (Terme t : tt) {
            int n = 0;
            switch(traitement) {
               case TERMES_BRUTS : n = txt.getNbOccurrencesTerme(t);break;
               case TERMES_NORMALISES: n = txt.getNbOccurrencesTermeNormalise(t);break;
               case TERMES_LEMMATISES : n = txt.getNbOccurrencesLemme((Lemme)t);break;
               default: n = txt.getNbOccurrencesTerme(t);
            }
            // Every term listed by some text gets an entry, so a term with no counted occurrence
            // stays in the map at 0.
            if (!nbOcc.containsKey(t)) nbOcc.put(t,0);
            if (n>0) nbOcc.put(t,nbOcc.get(t)+n);
         }
      }
      return nbOcc;
   }

//   ---------------------------------------------------------------------------------------------------
//   Calcul des fréquences documentaires des termes dans le corpus, sous forme d'une map.
   public static Map<Terme,Integer> getAllDF(Corpus c, int traitement) {
//      Chargement de tous les documents sous forme de Texte.
      Texte[] textes = new Texte[c.getDocuments().length];
      for (int i=0;i<c.getDocuments().length;i++) textes[i] = new Texte(c.getDocuments()[i]);
//      Création de la map contenant les résultats.
      Map<Terme,Integer> nbDocs = new HashMap<Terme, Integer>();
//      Parcours de tous les textes.
      for (Texte txt : textes) {
         Set<Terme> tt ;
         switch(traitement) {
            case TERMES_BRUTS: tt = txt.getTousTermes(); break;
            case TERMES_NORMALISES: tt = txt.getTousTermesNormalises(); break;
            case TERMES_LEMMATISES: tt = new HashSet<Terme>(txt.getTousLemmes()); break;
            default: tt = txt.getTousTermes();
         }
         for (Terme t : tt) {
            int n = 0;
            switch(traitement) {
               case TERMES_BRUTS : n = txt.getNbOccurrencesTerme(t);break;
               case TERMES_NORMALISES: n = txt.getNbOccurrencesTermeNormalise(t);break;
               case TERMES_LEMMATISES : n = txt.getNbOccurrencesLemme((Lemme)t);break;
               default: n = txt.getNbOccurrencesTerme(t);
            }
            if (!nbDocs.containsKey(t)) nbDocs.put(t,0);
            // This adds 1 per document, not n, so the value is a document frequency.
            if (n>0) nbDocs.put(t,nbDocs.get(t)+1);
         }
      }
      return nbDocs;
   }

//   ---------------------------------------------------------------------------------------------------
//   Calcul des pondérations TF-IDF des termes dans le corpus, sous forme d'une map.
   public static Map<Terme,Double> getAllTF_IDF(Corpus c, int traitement) {
//      Chargement de tous les documents sous forme de Texte.
      Texte[] textes = new Texte[c.getDocuments().length];
      for (int i=0;i<c.getDocuments().length;i++) textes[i] = new Texte(c.getDocuments()[i]);
//      Création de la map contenant le résultats.
      Map<Terme,Integer> nbOccurrences = new HashMap<Terme, Integer>();
      Map<Terme,Integer> nbDocs = new HashMap<Terme, Integer>();
//      Parcours de tous les textes.
      for (Texte txt : textes) {
         Set<Terme> tt;
         switch(traitement) {
            case TERMES_BRUTS: tt = txt.getTousTermes(); break;
            case TERMES_NORMALISES: tt = txt.getTousTermesNormalises(); break;
            case TERMES_LEMMATISES: tt = new HashSet<Terme>(txt.getTousLemmes()); break;
            default: tt = txt.getTousTermes();
         }
         for (Terme t : tt) {
            int n = 0;
            switch(traitement) {
               case TERMES_BRUTS : n = txt.getNbOccurrencesTerme(t);break;
               case TERMES_NORMALISES: n = txt.getNbOccurrencesTermeNormalise(t);break;
               case TERMES_LEMMATISES : n = txt.getNbOccurrencesLemme((Lemme)t);break;
               default: n = txt.getNbOccurrencesTerme(t);
            }
            // Both maps are seeded together, so nbDocs.get below never returns null for a key of
            // nbOccurrences.
            if (!nbOccurrences.containsKey(t)) {
               nbOccurrences.put(t,0);
               nbDocs.put(t,0);
            }
            nbOccurrences.put(t,nbOccurrences.get(t)+n);
            if (n>0) nbDocs.put(t,nbDocs.get(t)+1);
         }
      }
//      Calcul des TF-IDF.
      Map<Terme,Double> resultat = new HashMap<Terme, Double>();
      for (Terme t : nbOccurrences.keySet()) {
         // Terms found in no document are left out of the result instead of being mapped to 0.0 as
         // getTF_IDF does.
         if (nbDocs.get(t)>0) {
            // For example, 10 occurrences spread over 4 documents give 2.5.
            double tf_idf = 1.0*nbOccurrences.get(t)/nbDocs.get(t);
            resultat.put(t,tf_idf);
         }
      }
      return resultat;
   }
}
