/*
 * Keeps a lazily loaded set of proper names backed by nomsPropres.txt in the working directory,
 * with a parallel set of their normalised forms for lookups that ignore accents and capitals.
 * getListe reads the file once, or creates it empty when it is absent. Every public method calls
 * getListe first, so the file is loaded before any name is added or looked up. archive rewrites
 * the whole file from the set. Read, create and write failures are shown through
 * GestionnaireErreurs and never thrown to the caller.
 */
package fr.callalin.liris.drim.grt.modele.listes;

import fr.callalin.liris.drim.grt.ihm.GestionnaireErreurs;
import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.proc.parsers.Textes;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Singleton list of Greek proper names stored in nomsPropres.txt in the working directory, one
 * name per line, read on first use like the lemmatisers' lists.
 */
public class NomsPropres implements Liste {

  /**
   * Created eagerly; the private constructor makes this the only instance.
   */
  private static final NomsPropres instance = new NomsPropres();
  /**
   * Null means the file has not been read yet. The LinkedHashSet keeps names in the order read,
   * then added, and archive writes them back in that order.
   */
  private Set<String> liste = null;
  /**
   * Filled only through ajoute, so it holds the normalised form of every name in liste; it is
   * never read from the file.
   */
  private Set<String> formesNormales = new HashSet<String>();

  private NomsPropres() {
  }

  public static NomsPropres getInstance() {
    return instance;
  }

  private synchronized Set<String> getListe() {
    if (this.liste == null) {
      this.liste = new LinkedHashSet<String>();
      File fichier = new File("nomsPropres.txt");
      try {
        // createNewFile returns true when it has just made an empty file, which has nothing to
        // read; false means the file already existed.
        if (!fichier.createNewFile()) {
          BufferedReader lecteur = new BufferedReader(new InputStreamReader(new FileInputStream(fichier), "UTF-8"));
          String ligne;
          while ((ligne = lecteur.readLine()) != null) {
            if (!ligne.isEmpty()) {
              // Goes through ajoute rather than liste.add so that the normalised form is recorded
              // as well.
              this.ajoute(ligne);
            }
          }
          lecteur.close();
        }
      } catch (IOException ex) {
        // On failure liste stays a non-null set, empty or partly filled, so later calls do not try
        // to read the file again.
        GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Le fichier nomsPropres.txt ne peut être ni lu ni créé.</p><p>Pour information, l'erreur est</p><p>" + ex.getClass() + " : " + ex.getMessage() + "</p></html>");
      }
    }
    return this.liste;
  }

  private void ajoute(String nom) {
    this.liste.add(nom);
    this.formesNormales.add(Textes.normalise(nom));
  }

  public void addNomPropre(Terme nom) {
    // Called for its effect only: ajoute writes into liste, which must be loaded and non-null
    // first.
    this.getListe();
    this.ajoute(nom.getExpression());
  }

  /**
   * True when the term is a name of the list, whatever its accents, breathings or capitals.
   */
  public boolean contient(Terme terme) {
    this.getListe();
    // Both sides are normalised forms, so "Ἰωάννης" and "ἰωάννης" give the same answer.
    return this.formesNormales.contains(terme.getFormeNormale().getExpression());
  }

  /**
   * True when the term is a name of the list written exactly as stored.
   */
  public boolean contientNomComplet(Terme terme) {
    return this.getListe().contains(terme.getExpression());
  }

  public void archive() {
    try {
      // Overwrites the file with the current set; since it is a set, no name is written twice.
      BufferedWriter ecrivain = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("nomsPropres.txt"), "UTF-8"));
      for (String nom : this.getListe()) {
        ecrivain.write(nom + "\n");
      }
      ecrivain.close();
    } catch (IOException ex) {
      GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Le fichier nomsPropres.txt ne peut être écrit.</p><p>Pour information, l'erreur est</p><p>" + ex.getClass() + " : " + ex.getMessage() + "</p></html>");
    }
  }
}
