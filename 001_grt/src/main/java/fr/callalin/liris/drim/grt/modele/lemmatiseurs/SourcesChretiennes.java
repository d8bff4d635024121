/*
 * Keeps, in one shared instance, a table from word forms to candidate lemmas, backed by
 * lemmesSourcesChretiennes.txt in the working directory. getListe loads the table lazily whenever
 * it finds it empty. During the load, each line goes through the Textes helpers, and a form found
 * on several lines receives the union of their lemmas. getFormesLemmatisees normalises each
 * queried term before lookup and records every non-empty term without an entry, which
 * listeTermesDemandesSansLemmes returns. addLemme, corrigeListe and lemmatiseLemmes edit the table
 * in memory. archive writes the table sorted by form, and dedoublonne rebuilds it from the file,
 * so it loses anything not yet archived.
 */
package fr.callalin.liris.drim.grt.modele.lemmatiseurs;

import fr.callalin.liris.drim.grt.ihm.GestionnaireErreurs;
import fr.callalin.liris.drim.grt.modele.ProcedeLemmatisation;
import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurUnicodeVersMinuscules;
import fr.callalin.liris.drim.grt.modele.listes.Liste;
import fr.callalin.liris.drim.grt.proc.parsers.Textes;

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

public class SourcesChretiennes implements ProcedeLemmatisation, Liste {

  private static final SourcesChretiennes instance = new SourcesChretiennes();
  private Map<String,String[]> liste = new HashMap<String,String[]>();
  /**
   * Every lemma seen while loading or passed to addLemme, checked by contientLemme. dedoublonne
   * empties it before reloading.
   */
  private Set<String> listeLemmes;
  /**
   * Queried terms that had no entry, kept for the life of the instance. Being a set, it holds each
   * term once, however often the term is asked for.
   */
  private Set<String> termesOrphelins = new HashSet<String>();
  
  private SourcesChretiennes() {
    this.listeLemmes = new HashSet<String>();
  }

  public static SourcesChretiennes getInstance() {
    return instance;
  }

  public String[] getListeFormes() {
    String[] resultat = new String[this.getListe().keySet().size()];
    this.getListe().keySet().toArray(resultat);
    return resultat;
  }

  public Map<String,String[]> getListe() {
    // Loads only when the map is empty, so a missing or empty file makes every call retry. The
    // live map is returned, so a caller that changes it changes the table.
    if (this.liste.isEmpty()) {
      // construction de la liste ex nihilo, en l'intégrant
      File fichier = new File("lemmesSourcesChretiennes.txt");
      if (fichier.exists()) {
        try {
          // une forme peut apparaître sur plusieurs lignes : on fusionne alors
          // ses lemmes, sans doublon.
          BufferedReader lecteur = new BufferedReader(new InputStreamReader(new FileInputStream(fichier), "UTF-8"));
          while (lecteur.ready()) {
            String ligne0 = Textes.nettoieEncodageLettres(lecteur.readLine());
            // Each line first goes through Textes.nettoieEncodageLettres. "a==" splits to just
            // ["a"], because trailing empty strings are dropped, so it is read as a form without
            // lemma.
            String[] ligne = ligne0.split("==");
            if (ligne.length > 1) {
              // le [0] sont des formes, le [1] leurs lemmes.
              String terme = Textes.supprimeMajuscules(ligne[0]);
              ArrayList<String> lemmesT = new ArrayList<String>();
              for (int i = 0; i < ligne[1].split(";;").length; i++) {
                String l = Textes.supprimeMajuscules(ligne[1].split(";;")[i]);
                lemmesT.add(l);
              }
              String[] lemmes = new String[lemmesT.size()];
              lemmesT.toArray(lemmes);
              // Example: the lines "a==b;;c" and then "a==c;;d" leave a with {b, c, d}, in HashSet
              // order.
              if (this.liste.containsKey(terme)) {
                Set<String> lemmes0 = new HashSet<String>(Arrays.asList(this.liste.get(terme)));
                lemmes0.addAll(new HashSet<String>(Arrays.asList(lemmes)));
                String[] lemmes2 = new String[lemmes0.size()];
                lemmes0.toArray(lemmes2);
                this.liste.put(terme, lemmes2);
              } else {
                // Even a first occurrence goes through a set, so "a==b;;b" stores b once.
                Set<String> lemmes0 = new HashSet<String>(Arrays.asList(lemmes));
                String[] lemmes2 = new String[lemmes0.size()];
                lemmes0.toArray(lemmes2);
                this.liste.put(terme, lemmes2);
              }
              this.listeLemmes.addAll(Arrays.asList(lemmes));
            } else if (ligne.length > 0) {
              // forme sans lemme connu
              String terme = Textes.supprimeMajuscules(ligne[0]);
              this.liste.put(terme, new String[0]);
            }
          }
          lecteur.close();
        } catch (IOException ex) {
          // On a read error, the lines loaded before it stay in the map.
          GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Le fichier lemmesSourcesChretiennes.txt est présent mais illisible.</p><ul><li>Choix 1 : veuillez corriger la situation si vous savez comment ;</li><li>Choix 2 : veuillez le supprimer, et on recommencera à zéro la lemmatisation.</li></ul><p>Pour information, l'erreur est</p><p>" + ex.getClass() + " : " + ex.getMessage() + "</p></html>");
        }
      } else {
        // pas de fichier, on le crée
        try {
          // An empty file is created so that later saves have a target. The map stays empty.
          fichier.createNewFile();
        } catch (IOException ex) {
          GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Nous n'avons pas trouvé le fichier lemmesSourcesChretiennes.txt qui contient la liste des lemmes.</p><p>Nous avons essayé de le créer, sans succès.</p><p>Nous vous recommandons de nous permettre d'écrire un tel fichier avant de continuer.</p><p>Pour information, l'erreur est</p><p>" + ex.getClass() + " : " + ex.getMessage() + "</p></html>");
        }
      }
    }
    return this.liste;
  }

  /**
   * Permet de corriger les entrées et les sorties de la liste sur le fichier
   * disque.
   * @param nouvelleListe La liste corrigée.
   */
  public void corrigeListe(Map<String,String[]> nouvelleListe) {
    // The passed map becomes the live table itself. dedoublonne then clears that same object and
    // refills it from the file just written, so the caller's map ends up holding the reloaded,
    // merged content.
    this.liste = nouvelleListe;
    this.archive();
    this.dedoublonne();
  }

  public void addLemme(String terme, String lemme) {
    // A lemma the form already has is not added twice, and the HashSet loses the order of the
    // list. Nothing is saved until archive runs.
    if (this.getListe().containsKey(terme)) {
      Set<String> lLemmes = new HashSet<String>(Arrays.asList(this.liste.get(terme)));
      lLemmes.add(lemme);
      String[] nlleListe = new String[lLemmes.size()];
      lLemmes.toArray(nlleListe);
      this.liste.put(terme, nlleListe);
    } else {
      this.liste.put(terme, new String[]{lemme});
    }
    // listeLemmes is updated right away, so contientLemme sees the lemma before any save.
    this.listeLemmes.add(lemme);
  }

  public void lemmatiseLemmes() {
    // Gives every lemma found in the table an entry of its own that begins with itself, then saves
    // and reloads.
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
      // The lemma is inserted without removing an existing copy: x stored with [y, x] becomes [x,
      // y, x] and is written as x==x;;y;;x. The reload in dedoublonne then merges it to {x, y}, in
      // set order.
      lLemmes2.add(0, lemme);
      String[] lLemmes3 = new String[lLemmes2.size()];
      lLemmes2.toArray(lLemmes3);
      liste0.put(lemme, lLemmes3);
    }
    // archive must run before dedoublonne, since dedoublonne rebuilds the table from the file.
    this.archive();
    this.dedoublonne();
  }

  public String[] getFormesLemmatisees(String terme) {
    // The term is lowered with ConvertisseurUnicodeVersMinuscules and passed through
    // Textes.nettoieLatin, so only a stored form equal to the result is found.
    terme = ConvertisseurUnicodeVersMinuscules.conversion(terme);
    terme = Textes.nettoieLatin(terme);
    if (!this.getListe().containsKey(terme)) {
      // Terms starting or ending with an apostrophe are only printed to stderr. They are still
      // recorded as orphans below.
      if (terme.startsWith("'") || terme.endsWith("'")) {
        System.err.println(terme);
      }
      if (!terme.isEmpty()) {
        // si ce n'est pas un simple blanc ET que ce n'est pas répertorié, osta.
        this.termesOrphelins.add(terme);
      }
      return new String[0];
    } else {
      // The stored array itself is returned, so writing into it changes the table.
      return this.getListe().get(terme);
    }
  }
  
  public String getStats() {
    // Reports the forms that have no lemma, then how many forms have 0 to 9 candidate lemmas and
    // how many have 10 or more, each with its share of all forms.
    Map<String,String[]> listeLemmesParTerme = this.getListe();
    Map<Integer,Integer> tableauNbLemmesParTerme = new HashMap<Integer,Integer>();
    ArrayList<String> termesIndefinis = new ArrayList<String>();
    for (String terme : listeLemmesParTerme.keySet()) {
      String[] lemmes = listeLemmesParTerme.get(terme);
      Integer nb = new Integer(lemmes.length);
      if (tableauNbLemmesParTerme.get(nb) != null) {
        tableauNbLemmesParTerme.put(nb, new Integer(tableauNbLemmesParTerme.get(nb).intValue() + 1));
      } else {
        tableauNbLemmesParTerme.put(nb, new Integer(1));
      }
      if (nb.intValue() == 0) {
        termesIndefinis.add(terme);
      }
    }
    String rapport = "";
    rapport += "Termes indéfinis : " + termesIndefinis + "\n\n";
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
      // Shares are truncated to one decimal: 5 forms out of 40 give 1000.0*5/40 = 125, shown as
      // 12.5%. An empty table divides 0.0 by 0, giving NaN, which casts to 0.
      rapport += i + " lemmes parmi lesquels choisir : " + qt + " termes différents (" + ((int) (1000.0 * qt / listeLemmesParTerme.keySet().size())) / 10.0 + "%).\n";
    }
    // The 10-and-over line is the total minus everything counted for 0 to 9: with 40 forms and 37
    // counted, 3 forms, shown as 7.5%.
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
    // Natural String order, which compares UTF-16 code units.
    Arrays.sort(res);

    return res;
  }

  public String[] listeTermesDemandesSansLemmes() {
    // Returns a sorted copy of the terms gathered by getFormesLemmatisees. Calling it does not
    // empty the set.
    String[] orphelins = new String[this.termesOrphelins.size()];
    this.termesOrphelins.toArray(orphelins);
    Arrays.sort(orphelins);
    return orphelins;
  }

  public boolean contientLemme(String lemme) {
    this.getListe(); // si besoin est
    return this.listeLemmes.contains(lemme);
  }

  public void archive() {
    this.sauvegarde();
  }

  public void dedoublonne() {
    // indolore car on se contente de lire le fichier pour les reconstruire
    this.liste.clear();
    this.listeLemmes.clear();
    this.getListe();
    this.archive();
  }

  /**
   * Permet de sauvegarder sur le disque la liste des lemmes proposée par le
   * lemmatiseur.
   */
  private void sauvegarde() {
    // Overwrites the whole file with one line per form. A form without lemma is written as term==
    // and reads back with an empty list.
    File fichier = new File("lemmesSourcesChretiennes.txt");
    if (!fichier.exists()) {
      // pas de fichier, on le crée
      try {
        fichier.createNewFile();
      } catch (IOException ex) {
        GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Nous n'avons pas trouvé le fichier lemmesSourcesChretiennes.txt qui contient la liste des lemmes.</p><p>Nous avons essayé de le créer, sans succès.</p><p>Nous vous recommandons de nous permettre d'écrire un tel fichier avant de continuer.</p><p>Pour information, l'erreur est</p><p>" + ex.getClass() + " : " + ex.getMessage() + "</p></html>");
      }
    }
    try {
      BufferedWriter ecrivain = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fichier), "UTF-8"));
      String[] termes = new String[liste.keySet().size()];
      liste.keySet().toArray(termes);
      // Sorting by form keeps the line order the same from one save to the next, whatever the
      // HashMap order.
      Arrays.sort(termes);
      for (String terme : termes) {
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
      GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Le fichier lemmesSourcesChretiennes.txt est présent mais nous en pouvons pas l'alimenter.</p><p>Veuillez corriger la situation si vous savez comment.</p><p>Pour information, l'erreur est</p><p>" + ex.getClass() + " : " + ex.getMessage() + "</p></html>");
    }
  }
}
