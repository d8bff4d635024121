/*
 * Finds where a citing passage quotes a source passage by matching words and then scoring them
 * fuzzily. chercheCitations flattens both passages into word arrays and indexes source word
 * positions by term, which may be raw, lemmatised or normalised. It pairs each citing position
 * with the source positions that hold the same term, and keeps a pair when a nearby citing word
 * also matches near it in the source. Each candidate window is scored with a character-level
 * proximity, pruned, merged when it overlaps another on both sides, and widened to whole
 * referenced passages. Options must be set before chercheCitations runs. Progress, status and
 * timing fields are written during the run and read by getAvancement, getStatut and
 * getTempsExecution.
 */
package fr.callalin.liris.drim.grt.proc.recherche;

import fr.callalin.liris.drim.grt.modele.Citation;
import fr.callalin.liris.drim.grt.modele.Coordonnee;
import fr.callalin.liris.drim.grt.modele.Lemme;
import fr.callalin.liris.drim.grt.modele.OrdreStrict;
import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.modele.Reference;
import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.modele.listes.NomsPropres;
import fr.callalin.liris.drim.grt.proc.Processus;
import fr.callalin.liris.drim.grt.proc.parsers.References;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Recherche de citations par voisinage.
 * Il implémente essentiellement deux mécanismes : 
 * - une comparaison de la similarité entre les sources possibles et les citeurs actuels ;
 * - un développement du voisinage de sources correspondantes afin de détecter les citations réelles.
 * @see Processus
 * @see Recherche
 */
public class RechercheParVoisinage implements Processus, Recherche
{
    /**
     * Progress counted on a scale of avancementMax; getAvancement returns avancement divided by
     * avancementMax.
     */
    private double avancement;
    private double avancementMax;
    private String statut = "";
    /**
     * Millisecond timestamps set at the start and end of chercheCitations; getTempsExecution
     * subtracts one from the other.
     */
    private long momentDebut;
    private long momentFin;

    /**
     * The two compared passages; every integer position used later is an index into the word
     * arrays read from them.
     */
    private Passage source;
    private Passage citeur;

    /**
     * Option codes tested against the Recherche constants: traitementTermes selects raw,
     * lemmatised or normalised terms, motsVides selects whether empty words are kept, and
     * multicitations selects whether pruning keeps one candidate per source start.
     */
    private int traitementTermes;
    private int motsVides;
    private int multicitations;

    /**
     * Recherche des citations d'un document source dans un document citant.
     * @param source Le document source
     * @param citeur Le document en cours d'étude où rechercher des citations
     */
    public RechercheParVoisinage(Passage source, Passage citeur)
    {
        this.source = source;
        this.citeur = citeur;

        // Valeurs par défaut:
        traitementTermes = TERMES_BRUTS;
        motsVides = TEXTE_AVEC_MOTS_VIDES;
        multicitations = CITATIONS_VERS_UNE_SEULE_SOURCE;

        // Before any search getAvancement returns 0/1 = 0; chercheCitations switches the scale to
        // 100.
        avancement = 0;
        avancementMax = 1;
    }

    /**
     * Only TERMES_LEMMATISES and TERMES_NORMALISES are tested for; any other value makes every
     * comparison use the raw terms.
     */
    public void setTraitementTermes(int termes)
    {
        traitementTermes = termes;
    }

    public void setImportanceOrdreMots(int ordreMots)
    {
        throw new UnsupportedOperationException("Non pertinent.");
    }

    public void setToleranceCorrespondance(int correspondance, double seuil)
    {
        throw new UnsupportedOperationException("Non pertinent.");
    }

    /**
     * Only TEXTE_AVEC_MOTS_VIDES keeps every word; any other value makes chercheCitations read
     * getAllMotsNonVides on both passages.
     */
    public void setFiltrageMotsVides(int filtrage)
    {
        motsVides = filtrage;
    }

    /**
     * Only CITATIONS_VERS_UNE_SEULE_SOURCE prunes to the best candidate per source start; any
     * other value keeps every scored candidate.
     */
    public void setMultiCitation(int citations)
    {
        multicitations = citations;
    }

    public void setSeuilFusion(int nbMotsDifferents)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setSimilarite(int similarite, int parametre, double seuilEgalite)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setSourceEtCiteurIdentiques(boolean identiques)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setFiltrageExpressionsVides(int filtrage)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * tailleFenetre serves three roles: it is the span of following citing words examined, the
     * largest source gap accepted (exclusive), and the initial length of each candidate on both
     * sides. Results are widened to whole references and returned in HashMap order, not text
     * order.
     */
    public Citation[] chercheCitations(int tailleFenetre)
    {
        // The 0–100 progress scale is split into bands: reading 0–5, indexing 5–10, first matching
        // 10–15, window search 15–50, scoring 50–60, pruning 60–70, building 70–80 and extension
        // 80–100.
        avancementMax = 100;
        avancement = 0;

        statut = "lecture du document source";

        momentDebut = System.currentTimeMillis();

        Passage[] motsSource;
        Passage[] motsCiteur;

        // Both passages are read with the same filter so that source and citing positions count
        // the same kind of words.
        if (motsVides == TEXTE_AVEC_MOTS_VIDES)
        {
            motsSource = source.getAllMots();
            avancement = 3;

            statut = "lecture du document citant";

            motsCiteur = citeur.getAllMots();
            avancement = 5;
        }
        else
        {
            motsSource = source.getAllMotsNonVides();
            avancement = 3;

            statut = "lecture du document citant";

            motsCiteur = citeur.getAllMotsNonVides();
            avancement = 5;
        }

        // Créer un index des termes source
        Map<Terme, Set<Integer>> indexSource = new HashMap<>();

        for (int i = 0; i < motsSource.length; i++)
        {
            // Linear progress inside the 5–8 band; for example, word 50 of 100 gives 6.5.
            avancement = 5 + 3 * (double) i / motsSource.length;
            statut = "indexation des termes source (" + (i + 1) + "/" + motsSource.length + ")";
            Passage mot = motsSource[i];
            Terme terme = mot.getContenu();

            // Pré-indexer les lemmes et termes normalisés
            if (traitementTermes == TERMES_LEMMATISES)
                terme = getLemmeOpti(terme);
            else if (traitementTermes == TERMES_NORMALISES)
                terme = getNormOpti(terme);

            // Maps each processed term to every position where it occurs in motsSource. The
            // processing here must match the matching loop below, or lookups will miss. Keys rely
            // on the equality of Terme and of the Lemme returned by getLemmeOpti.
            if (indexSource.containsKey(terme))
            {
                indexSource.get(terme).add(new Integer(i));
            }
            else
            {
                Set<Integer> nlleListe = new HashSet<>();
                nlleListe.add(new Integer(i));
                indexSource.put(terme, nlleListe);
            }
        }

        // Créer un index des termes du passage recherché
        Map<Terme, Set<Integer>> indexCiteur = new HashMap<>();

        for (int i = 0; i < motsCiteur.length; i++)
        {
            avancement = 8 + 2 * (double) i / motsCiteur.length;
            statut = "indexation des termes citant (" + (i + 1) + "/" + motsCiteur.length + ")";
            Passage mot = motsCiteur[i];
            Terme terme = mot.getContenu();

            // Pré-indexer les lemmes et termes normalisés
            if (traitementTermes == TERMES_LEMMATISES)
                terme = getLemmeOpti(terme);
            else if (traitementTermes == TERMES_NORMALISES)
                terme = getNormOpti(terme);

            if (indexCiteur.containsKey(terme))
            {
                indexCiteur.get(terme).add(new Integer(i));
            }
            else
            {
                Set<Integer> nlleListe = new HashSet<>();
                nlleListe.add(new Integer(i));
                indexCiteur.put(terme, nlleListe);
            }
        }

        // Parcourir les deux index à la recherche de termes identiques
        Map<Integer, Set<Integer>> citationsAvecSourcesCorrespondantes = new HashMap<>();

        // Each citing position whose processed term appears in the source is mapped to that term's
        // set of source positions; citing words with no match get no entry.
        for (int i = 0; i < motsCiteur.length; i++)
        {
            avancement = 10 + 5 * (double) i / motsCiteur.length;
            statut = "recherche des correspondances [1] (" + (i + 1) + "/" + motsCiteur.length + ")";
            Passage mot = motsCiteur[i];
            Terme terme = mot.getContenu();

            // Appliquer le traitement des termes demandé
            if (traitementTermes == TERMES_LEMMATISES)
                terme = getLemmeOpti(terme);
            else if (traitementTermes == TERMES_NORMALISES)
                terme = getNormOpti(terme);

            if (indexSource.containsKey(terme))
            {
                // The stored value is the same Set object held in indexSource, so two citing words
                // with the same term share one set.
                citationsAvecSourcesCorrespondantes.put(new Integer(i), indexSource.get(terme));
            }
        }

        // Index de toutes les citations trouvées
        ArrayList<IndexCitation> indexCitationsTrouvees = new ArrayList<>();

        // Recherche de la forme des segments de citations trouvés
        int indexAvancement = 0;

        // Parcourir les paires citeur/source à la recherche d'un schéma répétitif
        for (Integer i : citationsAvecSourcesCorrespondantes.keySet())
        {
            // Keys come in HashMap order, so candidates are not produced in text order.
            indexAvancement++;
            avancement = 15 + 35 * (double) indexAvancement / citationsAvecSourcesCorrespondantes.keySet().size();
            statut = "recherche des correspondances [2] (" + indexAvancement + "/"
                        + citationsAvecSourcesCorrespondantes.keySet().size() + ")";

            // Source positions where citing word i's term occurs.
            ArrayList<Integer> sourcesPossibles = new ArrayList<>(citationsAvecSourcesCorrespondantes.get(i));

            // Looks at the next tailleFenetre - 1 citing positions; for example, with a window of
            // 5 and i = 10, j runs over 11 to 14.
            for (int j = i + 1; j < i + tailleFenetre; j++)
            {
                if (citationsAvecSourcesCorrespondantes.containsKey(new Integer(j)))
                {
                    ArrayList<Integer> sourcesAEtudier = new ArrayList<>(citationsAvecSourcesCorrespondantes
                            .get(Integer.valueOf(j)));

                    boolean trouve = false;

                    for (Integer sourcePossible : sourcesPossibles)
                    {
                        for (Integer sourceAEtudier : sourcesAEtudier)
                        {
                            // Keeps i when some source match of j lies fewer than tailleFenetre
                            // words from some source match of i. For example, with a window of 5,
                            // sources 40 and 43 differ by 3, which is less than 5, so candidate
                            // (citeur 10, source 40, length 5) is added. The candidate starts at
                            // i's own source match.
                            if (Math.abs(sourceAEtudier - sourcePossible) < tailleFenetre)
                            {
                                // Ajout d'une citation trouvée à la liste des citations candidates
                                indexCitationsTrouvees.add(new IndexCitation(i, sourcePossible, tailleFenetre));

                                // Éviter de collecter plusieurs citations au
                                // même
                                // endroit
                                trouve = true;
                                // The two breaks stop after the first close pair for this j. Each
                                // later j in the window can still add another candidate with the
                                // same positions, as a separate object.
                                break;
                            }
                        }

                        if (trouve)
                            break;
                    }
                }
            }
        }

        avancement += motsCiteur.length - citationsAvecSourcesCorrespondantes.keySet().size();

        // À partir des citations pré-trouvées, tenter d'établir un score de
        // proximité entre les deux
        Map<IndexCitation, Double> scores = new HashMap<>();

        indexAvancement = 0;

        for (IndexCitation i : indexCitationsTrouvees)
        {
            indexAvancement++;
            avancement = 50 + 10 * (double) indexAvancement / indexCitationsTrouvees.size();
            statut = "Recherche floue (" + indexAvancement + "/" + indexCitationsTrouvees.size() + ")";

            // Scoring loop. Each candidate's window is compared word by word, and the result is
            // normalised to a value between 0 and 1.
            boolean aNomPropre = false;

            // Checks up to the first five citing words of the candidate against the NomsPropres
            // list.
            for (int j = i.citeur; j < i.citeur + 5 && j < motsCiteur.length; j++)
                if (NomsPropres.getInstance().contientNomComplet(motsCiteur[j].getContenu()))
                {
                    aNomPropre = true;
                    break;
                }

            if (aNomPropre)
            {
                // A proper name widens the window tenfold on both sides, for example from 5 to 50
                // words. The candidate object itself is changed, so the larger sizes carry into
                // pruning, merging and building.
                i.tailleSource *= 10;
                i.tailleCiteur *= 10;
            }

            // Rows are citing offsets and columns are source offsets. Cells past the end of either
            // word array are never written and stay 0.
            double[][] matScores = new double[i.tailleCiteur][i.tailleSource];

            for (int a = i.citeur; a < i.citeur + i.tailleCiteur && a < motsCiteur.length; a++)
                for (int b = i.source; b < i.source + i.tailleSource && b < motsSource.length; b++)
                {
                    Terme tCiteur = motsCiteur[a].getContenu();
                    Terme tSource = motsSource[b].getContenu();

                    // Si une comparaison approximative est demandée par l'utilisateur
                    if (traitementTermes == TERMES_LEMMATISES)
                    { // Lemmes
                        tCiteur = getLemmeOpti(tCiteur);
                        tSource = getLemmeOpti(tSource);
                    }
                    else if (traitementTermes == TERMES_NORMALISES)
                    { // Termes normalisés
                        tCiteur = getNormOpti(tCiteur);
                        tSource = getNormOpti(tSource);
                    }

                    // Each cell lies between 0 and 1: the better of edit-distance similarity and
                    // Dice.
                    matScores[a - i.citeur][b - i.source] = getProximite(tCiteur, tSource);
                }

            // Algorithme de calcul de la proximité de la citation

            // Somme, pour tous les mots du passage citant,
            // du maximum du score avec les mots de la source

            double score1 = 0;

            // tailleSource can bound both dimensions here because both sizes are still equal. The
            // constructor sets them to one value and the proper-name step scales both. score1 sums
            // each row's best match.
            for (int a = 0; a < i.tailleSource; a++)
            {
                double s = 0;

                for (int b = 0; b < i.tailleSource; b++)
                {
                    s = Math.max(s, matScores[a][b]);
                }

                score1 += s;
            }

            // Somme, pour tous les mots de la source,
            // du maximum du score avec ceux du passage citant

            double score2 = 0;

            // score2 sums each column's best match, that is, how well each source word is covered
            // by the citing window.
            for (int b = 0; b < i.tailleSource; b++)
            {
                double s = 0;

                for (int a = 0; a < i.tailleSource; a++)
                {
                    s = Math.max(s, matScores[a][b]);
                }

                score2 += s;
            }

            // Comparer les deux sommes pour trouver la plus grande
            double score = Math.max(score1, score2) / i.tailleSource;

            // The score is the larger sum divided by the window length. For example, with a 4-word
            // window, row maxima 1, 1, 0.5, 0 and column maxima 1, 0.8, 0.5, 0, score1 = 2.5,
            // score2 = 2.3 and the stored score is 2.5 / 4 = 0.625. Keys are candidate objects,
            // compared by identity.
            scores.put(i, new Double(score));
        }

        // Élaguer les citations, en ne retenant que les meilleures pour chaque source
        // (à moins que l'option n'ait été spécifiée par l'utilisateur)
        Map<Integer, IndexCitation> citationsElaguees = new HashMap<>();

        indexAvancement = 0;

        // Keyed by source start position. A later candidate replaces the kept one only with a
        // strictly higher score, so ties keep whichever comes first in HashMap order.
        if (multicitations == CITATIONS_VERS_UNE_SEULE_SOURCE)
            for (IndexCitation i : scores.keySet())
            {
                indexAvancement++;
                avancement = 60 + 10 * (double) indexAvancement / scores.keySet().size();
                statut = "Elagage (" + indexAvancement + "/" + scores.keySet().size() + ")";

                int indexS = i.source;

                double score = scores.get(i);

                // Ne conserver que les plus citations qui correspondent le mieux à chaque source
                if (citationsElaguees.containsKey(indexS))
                {
                    double aDepasser = scores.get(citationsElaguees.get(indexS));

                    if (score > aDepasser)
                    {
                        citationsElaguees.put(indexS, i);
                    }
                }
                else
                {
                    citationsElaguees.put(indexS, i);
                }
            }
        else
            for (IndexCitation i : scores.keySet())
            {
                indexAvancement++;
                avancement = 60 + 10 * (double) indexAvancement / scores.keySet().size();

                // The running counter is the key, so each scored candidate gets its own entry and
                // none is dropped.
                citationsElaguees.put(indexAvancement, i);
            }

        // Survivors go into a list, because merging removes entries by object.
        ArrayList<IndexCitation> citationsElaguees2 = new ArrayList<>(citationsElaguees.values());

        // Fusionner les citations "recouvrantes" (c'est-à-dire qui s'intersectent
        // simultanément sur la source et le citeur)
        int taille = Integer.MAX_VALUE;

        // Repeats full pairwise passes until a pass removes nothing. taille starts at MAX_VALUE to
        // force the first pass. Extra passes are needed because a candidate that grows may then
        // overlap pairs already checked.
        while (taille > citationsElaguees2.size())
        {
            taille = citationsElaguees2.size();

            for (int i = 0; i < citationsElaguees2.size(); i++)
                for (int j = i + 1; j < citationsElaguees2.size(); j++)
                {
                    IndexCitation indexA = citationsElaguees2.get(i);
                    IndexCitation indexB = citationsElaguees2.get(j);

                    // The four branches cover the four ways the two start positions can fall
                    // inside the other candidate's range, one test on the citing side and one on
                    // the source side. Range ends are inclusive, so candidates that only touch are
                    // merged. The merge turns A into the bounding box of both. For example, A
                    // (citeur 10, source 40, length 5) and B (citeur 12, source 43, length 5)
                    // become citeur 10 with length 7 and source 40 with length 8.
                    if ((indexB.citeur >= indexA.citeur) && (indexB.citeur <= indexA.citeur + indexA.tailleCiteur)
                                && (indexB.source >= indexA.source)
                                && (indexB.source <= indexA.source + indexA.tailleSource))
                    {
                        // Fusion
                        int debutS = Math.min(indexA.source, indexB.source);
                        int finS = Math.max(indexA.source + indexA.tailleSource, indexB.source + indexB.tailleSource);

                        int debutC = Math.min(indexA.citeur, indexB.citeur);
                        int finC = Math.max(indexA.citeur + indexA.tailleCiteur, indexB.citeur + indexB.tailleCiteur);

                        indexA.source = debutS;
                        indexA.citeur = debutC;

                        indexA.tailleCiteur = finC - debutC;
                        indexA.tailleSource = finS - debutS;

                        // Suppression du 2è index à fusionner
                        citationsElaguees2.remove(indexB);
                        // B is removed by object identity. Stepping j back makes the element that
                        // shifted into j's slot the next one examined.
                        j--;
                    }
                    else if ((indexA.citeur >= indexB.citeur) && (indexA.citeur <= indexB.citeur + indexB.tailleCiteur)
                                && (indexB.source >= indexA.source)
                                && (indexB.source <= indexA.source + indexA.tailleSource))
                    {
                        // Fusion
                        int debutS = Math.min(indexA.source, indexB.source);
                        int finS = Math.max(indexA.source + indexA.tailleSource, indexB.source + indexB.tailleSource);

                        int debutC = Math.min(indexA.citeur, indexB.citeur);
                        int finC = Math.max(indexA.citeur + indexA.tailleCiteur, indexB.citeur + indexB.tailleCiteur);

                        indexA.source = debutS;
                        indexA.citeur = debutC;

                        indexA.tailleCiteur = finC - debutC;
                        indexA.tailleSource = finS - debutS;

                        // Suppression du 2è index à fusionner
                        citationsElaguees2.remove(indexB);
                        j--;
                    }
                    else if ((indexB.citeur >= indexA.citeur) && (indexB.citeur <= indexA.citeur + indexA.tailleCiteur)
                                && (indexA.source >= indexB.source)
                                && (indexA.source <= indexB.source + indexB.tailleSource))
                    {
                        // Fusion
                        int debutS = Math.min(indexA.source, indexB.source);
                        int finS = Math.max(indexA.source + indexA.tailleSource, indexB.source + indexB.tailleSource);

                        int debutC = Math.min(indexA.citeur, indexB.citeur);
                        int finC = Math.max(indexA.citeur + indexA.tailleCiteur, indexB.citeur + indexB.tailleCiteur);

                        indexA.source = debutS;
                        indexA.citeur = debutC;

                        indexA.tailleCiteur = finC - debutC;
                        indexA.tailleSource = finS - debutS;

                        // Suppression du 2è index à fusionner
                        citationsElaguees2.remove(indexB);
                        j--;
                    }
                    else if ((indexA.citeur >= indexB.citeur) && (indexA.citeur <= indexB.citeur + indexB.tailleCiteur)
                                && (indexA.source >= indexB.source)
                                && (indexA.source <= indexB.source + indexB.tailleSource))
                    {
                        // Fusion
                        int debutS = Math.min(indexA.source, indexB.source);
                        int finS = Math.max(indexA.source + indexA.tailleSource, indexB.source + indexB.tailleSource);

                        int debutC = Math.min(indexA.citeur, indexB.citeur);
                        int finC = Math.max(indexA.citeur + indexA.tailleCiteur, indexB.citeur + indexB.tailleCiteur);

                        indexA.source = debutS;
                        indexA.citeur = debutC;

                        indexA.tailleCiteur = finC - debutC;
                        indexA.tailleSource = finS - debutS;

                        // Suppression du 2è index à fusionner
                        citationsElaguees2.remove(indexB);
                        j--;
                    }
                }
        }

        // Turns each merged candidate into a Citation made of its actual words.
        ArrayList<Citation> resultat = new ArrayList<>();

        indexAvancement = 0;

        // La liste des meilleures citations est convertie ...
        for (IndexCitation i : citationsElaguees2)
        {
            indexAvancement++;
            avancement = 70 + 10 * (double) indexAvancement / citationsElaguees2.size();
            statut = "Formation des citations (" + indexAvancement + "/" + citationsElaguees2.size() + ")";
            // Fresh empty passages receive the words at coordinates 0 to n-1 of order "mot",
            // relative to the candidate start. Words past the end of either array are clipped.
            Passage pSource = new Passage("", new Passage[0], new HashMap<>());
            Passage pCiteur = new Passage("", new Passage[0], new HashMap<>());

            for (int s = 0; s < i.tailleSource && i.source + s < motsSource.length; s++)
            {
                pSource.addSousPassage(new Coordonnee(OrdreStrict.getInstance("mot"), s), motsSource[i.source + s]);
            }

            for (int s = 0; s < i.tailleCiteur && i.citeur + s < motsCiteur.length; s++)
            {
                pCiteur.addSousPassage(new Coordonnee(OrdreStrict.getInstance("mot"), s), motsCiteur[i.citeur + s]);
            }

            // ... En objets de type Citation
            if (pSource.getNbSousPassages() > 0 && pCiteur.getNbSousPassages() > 0)
            {
                // Only candidates with at least one word on each side are kept. This also ensures
                // that the first and last sub-passages read below exist.
                resultat.add(new Citation(pSource, pCiteur, "Trouvé par l'algorithme"));
            }
        }

        // Keyed by the text of the source and citing references, so candidates that widen to the
        // same pair collapse into one, and the later one wins.
        Map<String, Citation> descCitations = new HashMap<>();

        // extension des citations aux versets complets
        for (int i = 0; i < resultat.size(); i++)
        {
            avancement = 80 + (double) 20 * i / resultat.size();
            statut = "extension aux versets complets (" + (i + 1) + "/" + resultat.size() + ")";

            Citation res = resultat.get(i);

            // traitement de la source
            Passage src = res.getCite();

            // The first and last words bound the span. Their references are resolved within the
            // whole source, and toReference builds one reference text covering both.
            Passage src0 = src.getSousPassages()[0];
            Passage src1 = src.getSousPassages()[src.getNbSousPassages() - 1];

            String txtRefSource = References.toReference(src0.getReferenceInitialeDans(source),
                        src1.getReferenceInitialeDans(source), 0);

            // The same trailing argument, 0 for the source and 1 for the citing side, is passed to
            // toReference and to parseReference.
            Reference refSource = References.parseReference(txtRefSource, 0);

            // Gathers the complete passage for that reference, so the citation covers whole
            // referenced units rather than only the matched words.
            Passage srcFinal = source.rassemblePassage(refSource);

            // traitement du citeur
            Passage cit = res.getCiteur();

            Passage cit0 = cit.getSousPassages()[0];
            Passage cit1 = cit.getSousPassages()[cit.getNbSousPassages() - 1];

            String txtRefCiteur = References.toReference(cit0.getReferenceInitialeDans(citeur),
                        cit1.getReferenceInitialeDans(citeur), 1);

            Reference refCiteur = References.parseReference(txtRefCiteur, 1);

            Passage citFinal = citeur.rassemblePassage(refCiteur);

            // The final citation keeps the argument text of the matched citation.
            Citation citFinale = new Citation(srcFinal, citFinal, res.getArgumentaire());

            descCitations.put(txtRefSource + " -> " + txtRefCiteur, citFinale);
        }

        // statut is set to "terminé" before momentFin, and getTempsExecution relies on this value
        // to return the frozen duration.
        statut = "terminé";
        momentFin = System.currentTimeMillis();

        // The array order follows HashMap iteration, not position in the text.
        Citation[] rapport = new Citation[descCitations.values().size()];
        descCitations.values().toArray(rapport);

        return rapport;
    }

    /**
     * Per-instance cache kept across calls, so getLemmePrincipal runs once for each distinct
     * Terme. Because the code checks containsKey, a null lemma is cached as well.
     */
    Map<Terme, Lemme> lemmes = new HashMap<>();

    private Lemme getLemmeOpti(Terme t)
    {
        if (!lemmes.containsKey(t))
        {
            lemmes.put(t, t.getLemmePrincipal());
        }

        return lemmes.get(t);
    }

    /**
     * Same caching for getFormeNormale.
     */
    Map<Terme, Terme> norm = new HashMap<>();

    private Terme getNormOpti(Terme t)
    {
        if (!norm.containsKey(t))
        {
            norm.put(t, t.getFormeNormale());
        }

        return norm.get(t);
    }

    public double getAvancement()
    {
        // For example, avancement 35 on a scale of 100 gives 0.35.
        return avancement * 1.0 / avancementMax;
    }

    public String getStatut()
    {
        return statut;
    }

    public long getTempsExecution()
    {
        // Before any search both timestamps are 0, so the result is 0. During a run it is the time
        // elapsed so far, and after the run the total duration.
        if (statut.equals("") || statut.equals("terminé"))
            return momentFin - momentDebut;
        else
            return System.currentTimeMillis() - momentDebut;
    }

    private double getProximite(Terme t1, Terme t2)
    {
        // Takes the more favourable of the two similarities. For "chat" and "chats", edit-distance
        // similarity is 1 - 1/5 = 0.8 and Dice is 2·4 / (4 + 5) ≈ 0.889, so the result is about
        // 0.889.
        return Math.max(getLevenshtein(t1, t2), getDice(t1, t2));
    }

    private double getDice(Terme t1, Terme t2)
    {
        // Dice on the sets of distinct characters, so order and repeats are ignored: "roma" and
        // "amour" share all 4 letters of "roma", giving 2·4 / (4 + 5) ≈ 0.889.
        char[] c1 = t1.getExpression().toCharArray();
        char[] c2 = t2.getExpression().toCharArray();

        Set<Character> cc1 = new HashSet<>();
        Set<Character> cc2 = new HashSet<>();
        // ccET starts as a copy of the first set; retainAll below reduces it to the intersection.
        Set<Character> ccET = new HashSet<>();

        for (char c : c1)
        {
            cc1.add(new Character(c));
            ccET.add(new Character(c));
        }

        for (char c : c2)
        {
            cc2.add(new Character(c));
        }

        ccET.retainAll(cc2);

        return (2.0 * ccET.size()) / (cc1.size() + cc2.size());
    }

    @SuppressWarnings("unused")
    private double getJaccard(Terme t1, Terme t2)
    {
        char[] c1 = t1.getExpression().toCharArray();
        char[] c2 = t2.getExpression().toCharArray();

        Set<Character> cc2 = new HashSet<>();
        Set<Character> ccET = new HashSet<>();
        Set<Character> ccOU = new HashSet<>();

        for (char c : c1)
        {
            ccET.add(new Character(c));
            ccOU.add(new Character(c));
        }

        for (char c : c2)
        {
            cc2.add(new Character(c));
        }

        ccET.retainAll(cc2);
        ccOU.addAll(cc2);

        return (double) ccET.size() / ccOU.size();
    }

    private double getLevenshtein(Terme t1, Terme t2)
    {
        // Similarity is 1 minus the edit distance divided by the longer length. For example,
        // "chat" and "chats" have distance 1 and longer length 5, giving 0.8.
        return 1 - (double) levenshteinDistance2(t1.getExpression(), t2.getExpression())
                    / Math.max(t1.getExpression().length(), t2.getExpression().length());
    }

    @SuppressWarnings("unused")
    private int levenshteinDistance(String s, String t)
    {
        if (s.length() == 0) return t.length();
        if (t.length() == 0) return s.length();

        int len_s = s.length();
        int len_t = t.length();

        int cost = 0;

        if (s.charAt(len_s - 1) != t.charAt(len_t - 1))
        {
            cost = 1;
        }

        int min = Integer.MAX_VALUE;

        min = Math.min(min, levenshteinDistance(s.substring(0, len_s - 1), t) + 1);
        min = Math.min(min, levenshteinDistance(s, t.substring(0, len_t - 1)) + 1);
        min = Math.min(min, levenshteinDistance(s.substring(0, len_s - 1), t.substring(0, len_t - 1)) + cost);

        return min;
    }

    /**
     * Dynamic-programming edit distance with unit costs for insertion, deletion and substitution,
     * using a (length1 + 1) × (length2 + 1) table.
     */
    private int levenshteinDistance2(String t1, String t2)
    {
        // distances[i][j] : distance entre les i premiers caractères de t1 et les j premiers de t2
        int[][] distances = new int[t1.length() + 1][t2.length() + 1];

        // Border cells: turning a prefix into the empty string costs its length.
        for (int i = 0; i <= t1.length(); i++)
            distances[i][0] = i;

        for (int j = 0; j <= t2.length(); j++)
            distances[0][j] = j;

        for (int j = 1; j <= t2.length(); j++)
            for (int i = 1; i <= t1.length(); i++)
                if (t1.charAt(i - 1) == t2.charAt(j - 1))
                    distances[i][j] = distances[i - 1][j - 1];
                else
                    distances[i][j] =
                                1
                                            + Math.min(
                                                        Math.min(distances[i - 1][j], distances[i][j - 1]),
                                                        distances[i - 1][j - 1]);

        return distances[t1.length()][t2.length()];
    }

    /**
     * Mutable candidate citation: start positions in motsCiteur and motsSource plus a length on
     * each side. It defines no equals or hashCode, so maps and list removal treat each instance by
     * identity.
     */
    private class IndexCitation
    {
        public int citeur;
        public int source;

        public int tailleSource;
        public int tailleCiteur;

        /**
         * Both lengths start at the window size. They can later grow through the proper-name step
         * and through merging.
         */
        public IndexCitation(int citeur, int source, int taille)
        {
            this.citeur = citeur;
            this.source = source;

            this.tailleSource = taille;
            this.tailleCiteur = taille;
        }
    }
}
