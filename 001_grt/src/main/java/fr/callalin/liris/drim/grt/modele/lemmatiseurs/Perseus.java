/*
 * Keeps, in one shared instance, a table from each word form to its candidate lemmas, stored in
 * the text file lemmesPerseus.txt in the working directory as lines of the form
 * term==lemma1;;lemma2. getListe loads the table lazily the first time it finds it empty. The
 * query and statistics methods read the table, while addLemme and lemmatiseLemmes change it in
 * memory only. archive writes the table back to the file. dedoublonne rebuilds the table from the
 * file, so any change not yet archived is lost.
 */
package fr.callalin.liris.drim.grt.modele.lemmatiseurs;

import fr.callalin.liris.drim.grt.ihm.GestionnaireErreurs;
import fr.callalin.liris.drim.grt.modele.ProcedeLemmatisation;
import fr.callalin.liris.drim.grt.modele.listes.Liste;
import fr.callalin.liris.drim.grt.modele.listes.OrdreAlphabetiqueGrec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Perseus implements ProcedeLemmatisation, Liste {

  private static final Perseus instance = new Perseus();
  private Map<String,String[]> liste = new HashMap<String,String[]>();
  /**
   * Holds every lemma read from the file, for contientLemme. Only the load in getListe fills it,
   * and dedoublonne empties it before reloading.
   */
  Set<String> listeLemmes = new HashSet<String>();

  private Perseus() {
  }

  public static Perseus getInstance() {
    return instance;
  }

  public String[] getListeFormes() {
    String[] resultat = new String[this.getListe().keySet().size()];
    this.getListe().keySet().toArray(resultat);
    return resultat;
  }

  private Map<String,String[]> getListe() {
    // The file is read only while the map is empty, so a missing file, an empty file or one whose
    // every line is rejected makes each later call try again. The live map is returned, not a
    // copy.
    if (this.liste.isEmpty()) {
      File fichier = new File("lemmesPerseus.txt");
      if (fichier.exists()) {
        try {
          BufferedReader lecteur = new BufferedReader(new InputStreamReader(new FileInputStream(fichier), "UTF-8"));
          while (lecteur.ready()) {
            // Example: "a==b;;c" gives form a with lemmas [b, c]. "a==" gives just ["a"], because
            // split drops trailing empty strings, so it falls to the no-lemma branch below.
            String[] ligne = lecteur.readLine().split("==");
            if (ligne.length > 1) {
              // le [0] sont des termes, le [1] leur lemme.
              
              // première série : cas particuliers catchés nominativement
              if (ligne[0].contains("\"") || ligne[0].contains(".") || ligne[0].contains(";")) {
                System.err.println("Suppression de " + ligne[0] + " et de ses lemmes (" + Arrays.toString(ligne) + ").");
                continue;
              }
              // fin première série
              
              this.liste.put(ligne[0], ligne[1].split(";;"));
              this.listeLemmes.addAll(Arrays.asList(ligne[1].split(";;")));
            } else if (ligne.length > 0) {
              // première série : cas particuliers catchés nominativement
              if (ligne[0].contains("\"") || ligne[0].contains(".") || ligne[0].contains(";")) {
                System.err.println("Suppression de " + ligne[0] + ".");
                continue;
              }
              // fin première série
              
              this.liste.put(ligne[0], new String[0]);
            }
          }
          lecteur.close();
        } catch (IOException ex) {
          // On a read error, the lines loaded before it stay in the map.
          GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Le fichier lemmesPerseus.txt est présent mais illisible.</p><ul><li>Choix 1 : veuillez corriger la situation si vous savez comment ;</li><li>Choix 2 : veuillez le supprimer, et on recommencera à zéro la lemmatisation.</li></ul><p>Pour information, l'erreur est</p><p>" + ex.getClass() + " : " + ex.getMessage() + "</p></html>");
        }
      } else {
        // pas de fichier, on le crée
        try {
          // An empty file is created so that later saves have a target. The map stays empty.
          fichier.createNewFile();
        } catch (IOException ex) {
          GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Nous n'avons pas trouvé le fichier lemmesPerseus.txt qui contient la liste des lemmes.</p><p>Nous avons essayé de le créer, sans succès.</p><p>Nous vous recommandons de nous permettre d'écrire un tel fichier avant de continuer.</p><p>Pour information, l'erreur est</p><p>" + ex.getClass() + " : " + ex.getMessage() + "</p></html>");
        }
      }
    }
    return this.liste;
  }

  public void addLemme(String terme, String lemme) {
    // A lemma the form already has is not added twice, but the HashSet loses the order of the
    // list. Nothing is saved and listeLemmes is left as it is.
    if (this.getListe().containsKey(terme)) {
      Set<String> listeLemmes = new HashSet<String>(Arrays.asList(this.liste.get(terme)));
      listeLemmes.add(lemme);
      String[] nlleListe = new String[listeLemmes.size()];
      listeLemmes.toArray(nlleListe);
      this.liste.put(terme, nlleListe);
    } else {
      this.liste.put(terme, new String[]{lemme});
    }
  }

  public boolean contientLemme(String lemme) {
    this.getListe(); // si besoin est
    return this.listeLemmes.contains(lemme);
  }

  /**
   * Retourne l'ensemble des lemmes possibles pour un terme donné.
   * @param terme Terme à lemmatiser.
   * @return Lemmes possibles.
   */
  public String[] getFormesLemmatisees(String terme) {
    // An unknown form gives a new empty array. A known form gives the stored array itself, so
    // writing into it changes the table.
    if (!this.getListe().containsKey(terme)) {
      return new String[0];
    } else {
      return this.getListe().get(terme);
    }
  }

  public String getStats() {
    // Counts forms by their number of candidate lemmas and reports the share for 0 to 9 lemmas,
    // with every larger count grouped into one remainder line.
    Map<String,String[]> listeLemmesParTerme = this.getListe();
    Map<Integer,Integer> tableauNbLemmesParTerme = new HashMap<Integer,Integer>();
    for (String terme : listeLemmesParTerme.keySet()) {
      String[] lemmes = listeLemmesParTerme.get(terme);
      Integer nb = new Integer(lemmes.length);
      if (tableauNbLemmesParTerme.get(nb) != null) {
        tableauNbLemmesParTerme.put(nb, new Integer(tableauNbLemmesParTerme.get(nb).intValue() + 1));
      } else {
        tableauNbLemmesParTerme.put(nb, new Integer(1));
      }
    }
    String rapport = "";
    int comptes = 0;
    for (int i = 0; i < 10; i++) {
      int qt = 0;
      try {
        // get returns null for a count that no form has. The NullPointerException from intValue is
        // caught and qt stays 0.
        qt = tableauNbLemmesParTerme.get(i).intValue();
      } catch (NullPointerException npe) {
      }
      comptes += qt;
      // Shares are truncated to one decimal: 7 forms out of 30 give 1000.0*7/30 = 233.3, cast to
      // 233, shown as 23.3%. An empty table divides 0.0 by 0, giving NaN, which casts to 0.
      rapport += i + " lemmes parmi lesquels choisir : " + qt + " termes différents (" + ((int) (1000.0 * qt / listeLemmesParTerme.keySet().size())) / 10.0 + "%).\n";
    }
    // The 10-and-over line counts the forms not counted in the loop: with 30 forms and 28 counted,
    // it reports 2, and 1000.0*2/30 = 66.6 gives 6.6%.
    rapport += "10 lemmes et plus parmi lesquels choisir : " + (listeLemmesParTerme.keySet().size() - comptes) + " termes différents (" + ((int) (1000.0 * (listeLemmesParTerme.keySet().size() - comptes) / listeLemmesParTerme.keySet().size())) / 10.0 + "%).\n";
    return rapport;
  }

  public String[] listeTermesSansLemme() {
    ArrayList<String> resultat = new ArrayList<String>();
    for (String terme : this.getListe().keySet()) {
      if (this.getListe().get(terme).length == 0) {
        resultat.add(terme);
      }
    }
    String[] res = new String[resultat.size()];
    resultat.toArray(res);
    // Sorted with the OrdreAlphabetiqueGrec comparator rather than natural String order.
    Arrays.sort(res, new OrdreAlphabetiqueGrec());
    return res;
  }

  public void lemmatiseLemmes() {
    // Makes every lemma found in the table a form of its own, whose list begins with itself, so
    // looking up a lemma returns it first.
    Map<String,String[]> liste0 = this.getListe();
    Set<String> lemmes = new HashSet<String>();
    for (String[] lLemmes : liste0.values()) {
      lemmes.addAll(Arrays.asList(lLemmes));
    }
    for (String lemme : lemmes) {
      String[] lLemmes;
      if (liste0.containsKey(lemme)) {
        lLemmes = liste0.get(lemme);
      } else {
        lLemmes = new String[0];
      }
      ArrayList<String> lLemmes2 = new ArrayList<String>(Arrays.asList(lLemmes));
      System.err.println("Ajout du lemme " + lemme);
      // Each lemma becomes a form of itself, listed ahead of any lemmas it already had. A lemma x
      // stored with [y] becomes [x, y], and one stored with [y, x] too.
      lLemmes2.remove(lemme);
      lLemmes2.add(0, lemme);
      String[] lLemmes3 = new String[lLemmes2.size()];
      lLemmes2.toArray(lLemmes3);
      liste0.put(lemme, lLemmes3);
    }
    // The save must come before dedoublonne, which rebuilds the table from the file and would
    // otherwise drop the new entries.
    this.archive();
    this.dedoublonne();
  }

  public void dedoublonne() {
    // indolore car on se contente de lire le fichier pour les reconstruire
    this.liste.clear();
    this.listeLemmes.clear();
    this.getListe();
    this.archive();
  }

  public void archive() {
    this.sauvegarde();
  }

  /**
   * Permet de sauvegarder sur le disque la liste des lemmes proposée par le
   * lemmatiseur.
   */
  private void sauvegarde() {
    // Overwrites the whole file with one line per form, in HashMap iteration order. A form with no
    // lemma is written as term== and reads back with an empty list.
    File fichier = new File("lemmesPerseus.txt");
    if (!fichier.exists()) {
      // pas de fichier, on le crée
      try {
        fichier.createNewFile();
      } catch (IOException ex) {
        GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Nous n'avons pas trouvé le fichier lemmesPerseus.txt qui contient la liste des lemmes.</p><p>Nous avons essayé de le créer, sans succès.</p><p>Nous vous recommandons de nous permettre d'écrire un tel fichier avant de continuer.</p><p>Pour information, l'erreur est</p><p>" + ex.getClass() + " : " + ex.getMessage() + "</p></html>");
      }
    }
    try {
      BufferedWriter ecrivain = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fichier), "UTF-8"));
      for (String terme : liste.keySet()) {
        // on sauvegarde déjà uniquement les termes traités.
        String[] lemmes = liste.get(terme);
        String l = "";
        for (int i = 0; i < lemmes.length; i++) {
          l += lemmes[i];
          if (i < lemmes.length - 1) {
            l += ";;";
          }
        }
        // A form containing == or a lemma containing ;; would split differently when the file is
        // read back.
        ecrivain.write(terme + "==" + l + "\n");
      }
      ecrivain.flush();
      ecrivain.close();
    } catch (IOException ex) {
      GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Le fichier lemmesPerseus.txt est présent mais nous en pouvons pas l'alimenter.</p><p>Veuillez corriger la situation si vous savez comment.</p><p>Pour information, l'erreur est</p><p>" + ex.getClass() + " : " + ex.getMessage() + "</p></html>");
    }
  }
}
