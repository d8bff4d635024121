package fr.callalin.liris.drim.grt.proc.recherche;

/**
 * Les interfaces ayant une classe dérivée mettent en oeuvre des moteurs de recherche n'utilisant
 * que les informations contenues dans les documents inclus dans un corpus, et fonctionnant suivant
 * un modèle fondé sur les termes et non des requêtes sous forme d'arbres booléens.
 *
 */
public interface Recherche {

//   La notion de terme est-elle prise en compte ? Si oui, le traitement appliqué au texte et à la
//   requête avant recherche des occurrences doit-il prendre en compte les caractéristiques
//   normalisées des termes ou les lemmes ? Valeurs possibles :
//   TERMES_BRUTS : les termes sont pris tels quels dans le texte à analyser, les lemmes sont ignorés.
//   TERMES_NORMALISES : les termes sont normalisés, les lemmes sont ignorés.
//   TERMES_LEMMATISES : les termes sont normalisés, les lemmes sont utilisés (et remplacent les termes).
   public static final int TERMES_BRUTS = 0, TERMES_NORMALISES = 1, TERMES_LEMMATISES = 2;
   /**
    * TERMES_*, L_ORDRE_*, CORRESPONDANCE_*, TEXTE_*, FILTRAGE_*, CITATIONS_* and SIMILARITE_* all
    * reuse 0, 1 and 2. A constant from the wrong group is therefore accepted by any setter without
    * a compile error.
    */
   public void setTraitementTermes(int tt);

//   L'ordre des mots recensés dans le texte doit-il compter ?
//   L_ORDRE_DES_MOTS_COMPTE      On tient compte de l'ordre des mots
//   L_ORDRE_DES_MOTS_NE_COMPTE_PAS      Les mots sont recensés indépendamment les uns des autres.
   public static final int L_ORDRE_DES_MOTS_COMPTE = 0, L_ORDRE_DES_MOTS_NE_COMPTE_PAS = 1;
   public void setImportanceOrdreMots(int iom);

//   On peut spécifier un type particulier de correspondance entre la requête et le texte.
//   On peut demander une correspondance stricte, autorisant l'ajout de mots entre les mots de la requête,
//   ou une correspondance seuillée en imposant un maximum d'insertions en nombre, ou en pourcentage de la
//   taille de la requête. On précise si le réglage est faible (valeurs de paramètres basses) ou exigeant
//   (valeurs de paramètres hautes).
   public final static int CORRESPONDANCE_STRICTE = 0,
                           CORRESPONDANCE_SEUILLEE_EN_VALEUR = 1,
                           CORRESPONDANCE_SEUILLEE_EN_POURCENTAGE = 2;
   /**
    * The meaning of niveau depends on the type: a number of insertions for SEUILLEE_EN_VALEUR, and
    * a percentage of the query size for SEUILLEE_EN_POURCENTAGE.
    */
   public void setToleranceCorrespondance(int typeCorrespondance,double niveau);

//   Certains mots vides ne doivent-ils pas être pris en compte ? Valeurs possibles :
//   TEXTE_AVEC_MOTS_VIDES : on prend les termes tels quels
//   TEXTE_SANS_MOTS_VIDES : on ignore les mots vides du corpus
//   TEXTE_SANS_MOTS_STATISTIQUEMENT_VIDES : on ignore les mots statistiquement vides (contenant entre autres
//                    les mots vides du corpus).
   public final static int TEXTE_AVEC_MOTS_VIDES = 0,
                           TEXTE_SANS_MOTS_VIDES = 1,
                           TEXTE_SANS_MOTS_STATISTIQUEMENT_VIDES = 2;
   /**
    * The statistical option also covers the plain stop words of the corpus, so it filters at least
    * as much as TEXTE_SANS_MOTS_VIDES.
    */
   public void setFiltrageMotsVides(int filtrage);

//   Les lemmes et les expressions vides doivent-ils être pris en compte ?
//   Valeurs possibles :
//   FILTRAGE_AVEC_LEMMES_ET_EXPRESSIONS_VIDES : l'éventuel filtrage des mots ne s'applique pas aux lemmes
//                  et aux expressions vides.
//   FILTRAGE_SANS_LEMMES_NI_EXPRESSIONS_VIDES : l'éventuel filtrage des mots s'applique aussi
//                  aux lemmes et aux expressions vides (qui ne sont donc pas pris en compte).
//   FILTRAGE_SANS_LEMMES_STATISTIQUEMENT_VIDES : l'éventuel filtrage des mots s'applique aussi aux
//                  mots statistiquement vides.
         public final static int FILTRAGE_AVEC_LEMMES_ET_EXPRESSIONS_VIDES = 0,
                                 FILTRAGE_SANS_LEMMES_NI_EXPRESSIONS_VIDES = 1,
                                 FILTRAGE_SANS_LEMMES_STATISTIQUEMENT_VIDES = 2;
         /**
          * This setting only decides whether the word filtering chosen with setFiltrageMotsVides
          * also reaches lemmas and empty expressions. It adds no filtering of its own.
          */
         public void setFiltrageExpressionsVides(int filtrage);

//   Dans le cas où le texte-source est un texte-cible composite, doit-on considérer
//   les similarités trouvées au niveau des citations successives ou simplement au niveau de la totalité du texte cible ?
//   Valeurs possibles :
//   CITATIONS_VERS_UNE_SEULE_SOURCE : on considère la similarité avec la source entière
//   CITATIONS_VERS_PLUSIEURS_SOURCES : on considère la similarité avec chaque citation de la source.
   public final static int CITATIONS_VERS_UNE_SEULE_SOURCE = 0,
                           CITATIONS_VERS_PLUSIEURS_SOURCES = 1;
   /**
    * This matters only when the source text is a composite target text made of successive
    * citations.
    */
   public void setMultiCitation(int multiCitation);

//   Seuil en dessous duquel les passages sont réunis.
   public void setSeuilFusion(int seuilFusion);

//   Quelle mesure de similarité utiliser ?
//   SIMILARITE_EXACTE : les autres paramètres sont ignorés.
//   SIMILARITE_PAR_CO_OCCURRENCES : le paramètre entier indique le nombre minimal de co-occurrences autorisées
//                pour tenir compte de cette méthode de similarité.
//   SIMILARITE_LSA : le paramètre entier indique la dimension de l'espace dans lequel est effectuée la réduction de
//                dimension.
   public final static int SIMILARITE_EXACTE = 0,
                           SIMILARITE_PAR_CO_OCCURRENCES = 1,
                           SIMILARITE_LSA = 2;
   /**
    * No meaning is given here for parametreReel under any of the three measures. For
    * SIMILARITE_PAR_CO_OCCURRENCES and SIMILARITE_LSA, parametreEntier changes meaning with the
    * measure.
    */
   public void setSimilarite(int typeSimilarite,int parametreEntier,double parametreReel);

//   La source et le citeur sont-ils considérés comme identiques lors des comparaisons de textes ?
   public void setSourceEtCiteurIdentiques(boolean identiques);
}
