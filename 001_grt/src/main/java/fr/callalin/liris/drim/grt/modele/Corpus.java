package fr.callalin.liris.drim.grt.modele;

import fr.callalin.liris.drim.grt.proc.Texte;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Un corpus qui représente un ensemble de textes. Sa classe est à prendre comme
 * une liste de textes.
 *
 */
public class Corpus {
    /**
     * La liste des documents de travail.
     */
    private ArrayList<Passage> documents;


    public Corpus() {
        this.documents = new ArrayList<Passage>();
    }

    public void addDocument(Passage aAjouter) {
        this.documents.add(aAjouter);
    }

    /**
     * Removes only the first element equal to the argument, and does nothing if there is none.
     */
    public void removeDocument(Passage aEnlever) {
        this.documents.remove(aEnlever);
    }

    /**
     * Returns a new array in insertion order. Changing the array leaves the corpus list as is,
     * though the passages themselves are shared.
     */
    public Passage[] getDocuments() {
        Passage[] resultat = new Passage[this.documents.size()];
        this.documents.toArray(resultat);
        return resultat;
    }

    /**
     * Texts are joined in insertion order with no separator between documents. An empty corpus
     * gives an empty string.
     */
    public String getTexteComplet() {
        String s = "";
        for (Passage d : documents) {
            s += d.getTexteComplet();
        }
        return s;
    }

    /**
     * Liste les caractères distincts des documents, un par ligne sous la
     * forme "code - caractère".
     */
    public String getListeCaracteres() {
        HashSet<Character> res = new HashSet<Character>();
        for (Passage d : documents) {
            res.addAll(d.listeCaracteresTotale());
        }
        String resultat = "";
        for (Character c : res) {
            // The order follows the hash set, not the text. The code printed is the char's UTF-16
            // value.
            resultat += (int)c + " - " + c.toString() + "\n";
        }
        return resultat;
    }

    /**
     * Renvoie l'ensemble des termes distincts des documents du corpus.
     */
    public Terme[] getListeTermes() {
        Set<Terme> resultat = new HashSet<Terme>();
        for (Passage d : documents) {
            // Duplicates across documents are merged through Terme equality, and the order of the
            // result is unspecified.
            resultat.addAll(Arrays.asList(new Texte(d).getContenu()));
        }
        Terme[] res = new Terme[resultat.size()];
        resultat.toArray(res);
        return res;
    }
}
