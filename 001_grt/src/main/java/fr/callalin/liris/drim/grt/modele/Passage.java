package fr.callalin.liris.drim.grt.modele;

import fr.callalin.liris.drim.grt.modele.exceptions.ListeStatistiqueNonInitialiseeException;
import fr.callalin.liris.drim.grt.modele.listes.LemmesStatistiquementVides;
import fr.callalin.liris.drim.grt.modele.listes.LemmesVides;
import fr.callalin.liris.drim.grt.proc.Texte;
import fr.callalin.liris.drim.grt.proc.parsers.Textes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Cette classe contient une structure de données permettant de recomposer
 * n'importe quel texte. Il suffit de passer en revue les sous-passages d'un
 * document pour reconstituer le contenu d'un fichier. Le contenu de chaque mot
 * peut être récupéré en fouillant de proche en proche les sous-passages de
 * chaque passage, de manière récursive.
 */
public class Passage {

    private ArrayList<Personne> auteurs;
    private Map<Coordonnee, Passage> souspassages;
    private Terme contenu = null;
    private String titre;
    private ArrayList<Passage> parents;
    private Map<Passage, Passage> indexMotsSuivants = new HashMap<Passage, Passage>();
    private Map<Passage, Passage> indexMotsPrecedents = new HashMap<Passage, Passage>();
    private Map<Passage, Passage> indexMotsSuivantsSansMotsVides = new HashMap<Passage, Passage>();
    private Map<Passage, Passage> indexMotsPrecedentsSansMotsVides = new HashMap<Passage, Passage>();
    private Map<Passage, Passage> indexMotsSuivantsSansMotsStatistiquementVides = new HashMap<Passage, Passage>();
    private Map<Passage, Passage> indexMotsPrecedentsSansMotsStatistiquementVides = new HashMap<Passage, Passage>();
    private Coordonnee sousCoordonneeMaximale;
    private Coordonnee sousCoordonneeMinimale;

    /**
     * setAuteurs runs before setParents. When both arrays are non-empty the parents win and the
     * authors are cleared. addSousPassages runs after setContenu, so a non-empty map turns the
     * passage back into a container.
     */
    private Passage(String titre, Passage[] parents, Terme contenu, Map<Coordonnee, Passage> sousPassages, Personne[] auteurs) {
        this.titre = titre;
        this.souspassages = new HashMap<Coordonnee, Passage>();
        this.auteurs = new ArrayList<Personne>();
        this.parents = new ArrayList<Passage>();
        setContenu(contenu);
        addSousPassages(sousPassages);
        setAuteurs(auteurs);
        setParents(parents);
    }

    /**
     * Construit un passage à partir d'une description textuelle et d'un titre.
     *
     * Le nouveau passage ne possède pas de contenu propre (c'est un
     * conteneur), mais ses sous-passages seront de simples mots, découpés à
     * partir de la représentation textuelle.
     *
     * @param titre la désignation du nouveau passage
     * @param parents ses "parents", c'est-à-dire les passages auxquels il fait
     * partie
     * @param texte un texte à partir duquel sera crée le nouveau passage
     * @see Texte
     */
    public Passage(String titre, Passage[] parents, String texte) {
        this(titre, parents, Terme.cree(""), new HashMap(), new Personne[0]);
        Terme[] termes = Textes.decoupeEnTermes(texte);
        Map<Coordonnee, Passage> mots = new HashMap<Coordonnee, Passage>();
        for (int i = 0; i < termes.length; i++) {
            Terme t = termes[i];
            // Each word gets this passage as its parent before the fields below are reassigned,
            // and is numbered "mot" from 1.
            mots.put(new Coordonnee(OrdreStrict.getInstance("mot"), "" + (i + 1)), new Passage("", new Passage[]{this}, t));
        }
        this.titre = titre;
        souspassages = new HashMap<Coordonnee, Passage>();
        auteurs = new ArrayList<Personne>();
        this.parents = new ArrayList<Passage>();
        addSousPassages(mots);
        setParents(parents);
    }

    /**
     * Construit un passage à partir d'une liste de mots et d'un titre.
     *
     * Le nouveau passage ne possède pas de contenu propre (c'est un
     * conteneur), mais ses sous-passages seront de simples mots, un par
     * terme fourni.
     *
     * @param titre la désignation du nouveau passage
     * @param parents ses "parents", c'est-à-dire les passages auxquels il fait
     * partie
     * @param termes les termes qui seront encapsulés dans de nouveaux passages
     * @see Texte
     * @see Terme
     */
    public Passage(String titre, Passage[] parents, Terme[] termes) {
        this(titre, parents, Terme.cree(""), new HashMap(), new Personne[0]);
        Map<Coordonnee, Passage> mots = new HashMap<Coordonnee, Passage>();
        for (int i = 0; i < termes.length; i++) {
            Terme t = termes[i];
            mots.put(new Coordonnee(OrdreStrict.getInstance("mot"), "" + (i + 1)), new Passage("", new Passage[]{this}, t));
        }
        this.titre = titre;
        souspassages = new HashMap<Coordonnee, Passage>();
        auteurs = new ArrayList<Personne>();
        this.parents = new ArrayList<Passage>();
        addSousPassages(mots);
        setParents(parents);
    }

    /**
     * Construit un nouveau passage instanciant un terme précis.
     *
     * @param titre le nouveau nom du passage
     * @param parents les parents du nouveau passage
     * @param contenu le terme sur lequel s'appuiera le nouveau passage
     */
    public Passage(String titre, Passage[] parents, Terme contenu) {
        this(titre, parents, contenu, new HashMap(), new Personne[0]);
    }

    /**
     * Construit un nouveau passage qui représente un mot, sans titre.
     *
     * @param parents les parents du nouveau mot
     * @param contenu le terme concerné
     */
    public static Passage creeMot(Passage[] parents, Terme contenu) {
        return new Passage("", parents, contenu);
    }

    /**
     * Crée un bloc de mots indépendants.
     *
     * Ce passage particulier a vocation à accueillir des passages (i.e.
     * contenant un seul mot), accordés sur une structure préconçue simple :
     * accumulation de passages, numérotés de manière croissante, à partir de 0.
     */
    public static Passage creeBlocDeMotsIndependants(Terme[] mots) {
        // Numbered from 0 with the integer form of Coordonnee. Each word gets the block as its
        // only parent.
        Passage p = new Passage("", new Passage[0], new HashMap());
        for (int i = 0; i < mots.length; i++) {
            p.addSousPassage(new Coordonnee(OrdreStrict.getInstance("num\u00e9riqueArabe"), i), Passage.creeMot(new Passage[]{p}, mots[i]));
        }
        return p;
    }

    /**
     * Construit un passage à partir des autres (sous-entendu, à partir de leurs
     * sous-passages).
     *
     * Le nouveau passage ne sera pas vraiment nouveau, puisqu'il rassemble des
     * sous-passages d'autres passages. Il correspond donc à une nouvelle
     * distribution de certains sous-passages d'un texte, sous d'autres
     * coordonnées que leur coordonnée initiale.
     *
     * Il n'aura pas de contenu propre.
     *
     * @param sousPassages les sous-passages que contiendra le nouveau passage.
     */
    public Passage(String titre, Passage[] parents, Map<Coordonnee, Passage> sousPassages) {
        this(titre, parents, Terme.cree(""), sousPassages, new Personne[0]);
    }

    /**
     * Construit un passage à partir des autres (sous-entendu, à partir de leurs
     * sous-passages).
     *
     * Le nouveau passage ne sera pas vraiment nouveau, puisqu'il rassemble des
     * sous-passages d'autres passages. Il correspond donc à une nouvelle
     * distribution de certains sous-passages d'un texte, sous d'autres
     * coordonnées que leur coordonnée initiale.
     *
     * Il n'aura pas de contenu propre.
     *
     * Ce constructeur crée un passage sans parents (il s'agit d'un document).
     *
     * @param sousPassages les sous-passages que contiendra le nouveau passage.
     */
    public Passage(String titre, Map<Coordonnee, Passage> sousPassages, Personne[] auteurs) {
        this(titre, new Passage[0], Terme.cree(""), sousPassages, auteurs);
    }

    public static Passage creeDocument(String titre, Map<Coordonnee, Passage> sousPassages, Personne[] auteurs) {
        return new Passage(titre, sousPassages, auteurs);
    }

    /**
     * Numbered from 0. The children are not re-parented and no authors are set, so estUnDocument
     * is false for the result.
     */
    public static Passage creeCollectionDePassages(Passage[] sousPassages) {
        Map<Coordonnee, Passage> sousPassages2 = new HashMap<Coordonnee, Passage>();
        for (int i = 0; i < sousPassages.length; i++) {
            sousPassages2.put(new Coordonnee(OrdreStrict.getInstance("num\u00e9riqueArabe"), i), sousPassages[i]);
        }
        return creeDocument("", sousPassages2, new Personne[0]);
    }

    public static Passage creeDocument(String titre) {
        return new Passage(titre, new HashMap(), new Personne[0]);
    }

    /**
     * Construit un passage dont les sous passages sont des éléments divers.
     *
     * Crée un nouveau passage vide, que l'on pourra alimenter par
     * addSousPassage(). Le contenu, titre, parents, et auteurs sont
     * initialisés à vide.
     *
     */
    private Passage() {
        this("", new Passage[0], Terme.cree(""), new HashMap(), new Personne[0]);
    }

    /**
     * Permet de savoir si le Passage reprécente un mot isolé du contenu. Cela
     * signifie que la forme textuelle peut être trouvée dans le contenu du
     * Passage.
     *
     * @return <code>true</code> si le Passage est un mot.
     */
    public boolean estUnMot() {
        // setContenu stores null for an empty expression, so a word always carries a term with a
        // non-empty expression.
        return contenu != null;
    }

    public boolean estUnDocument() {
        // A document is any passage with at least one author. setParents and addParent clear the
        // authors, and setAuteurs clears the parents, so a passage is never both a child and a
        // document. creeDocument with no authors fails this test.
        return auteurs.size() > 0;
    }

    /**
     * Permet de savoir si le Passage a des parents (i.e. des passages
     * conteneurs). Le document n'a traditionnellement pas de parent.
     *
     * @return <code>true</code> si le Passage a des parents.
     */
    public boolean hasParents() {
        return parents.size() > 0;
    }

    /**
     * Permet de consulter les parents du Passage (i.e. les passages
     * conteneurs). Le document n'a traditionnellement pas de parent.
     *
     * @return un tableau-copie des parents du Passage.
     */
    public Passage[] getParents() {
        Passage[] res = new Passage[parents.size()];
        parents.toArray(res);
        return res;
    }

    /**
     * Définit les parents du Passage. Si la liste n'est pas vide, les
     * éventuels auteurs sont effacés.
     *
     * @param liste la liste des parents.
     */
    public final void setParents(Passage[] liste) {
        parents.clear();
        if (liste.length == 0) {
            return;
        }
        auteurs.clear();
        parents.addAll(Arrays.asList(liste));
    }

    /**
     * Ajoute un parent au Passage.
     *
     * @param nouveauParent Le nouveau parent du Passage.
     */
    public void addParent(Passage nouveauParent) {
        // A null parent is ignored. Any other parent is appended even if already present, and
        // clears the authors.
        if (nouveauParent != null) {
            parents.add(nouveauParent);
            auteurs.clear();
        }
    }

    /**
     * Permet de consulter les auteurs du Passage.
     *
     * @return un tableau-copie des auteurs du Passage.
     */
    public Personne[] getAuteurs() {
        Personne[] res = new Personne[auteurs.size()];
        auteurs.toArray(res);
        return res;
    }

    /**
     * Définit les auteurs du Passage, c'est-à-dire fixe qu'il s'agit d'un
     * document. Si la liste n'est pas vide, cette action annule les éventuels
     * parents.
     *
     * @param liste la (nouvelle) liste d'auteurs.
     */
    public final void setAuteurs(Personne[] liste) {
        auteurs.clear();
        if (liste.length == 0) {
            return;
        }
        parents.clear();
        auteurs.addAll(Arrays.asList(liste));
    }

    /**
     * Permet de connaître le nom du Passage.
     *
     * @return le nom du Passage.
     */
    public String getTitre() {
        return titre;
    }

    /**
     * @param titre le nouveau titre du passage
     */
    public void setTitre(String titre) {
        this.titre = titre;
    }

    /**
     * Récupère le n° du Passage, c'est-à-dire sa coordonnée dans son premier
     * parent. Si le Passage n'a pas de parent, renvoie le titre.
     *
     * @return Une coordonnée.
     */
    public String getNumero() {
        // sans parent, on renvoie le titre
        if (!hasParents()) {
            return titre;
        }
        // Only the first parent counts. The result has the form "system expression", for example
        // "mot 3". A parent that does not list this passage yields "num introuvable".
        Coordonnee resultat = getParents()[0].getCoordonnee(this);
        if (resultat == null) {
            return "num introuvable";
        }
        return resultat.getSysteme().toString() + " " + resultat.getExpression();
    }

    /**
     * Récupère le numéro complet du passage, c'est-à-dire la liste de tous les
     * numéros des Passage qui le contiennent, en remontant par les premiers
     * parents.
     *
     * @return un numéro
     */
    public String getNumeroComplet() {
        String resultat = "";
        Passage p = this;
        // Prepends while climbing, so the outermost level comes first and the string ends with a
        // space. For a word 3 in verse 2 in chapter 1 of a document the result is "chapitre 1
        // verset 2 mot 3 ". The root adds nothing, so a parentless passage gives "".
        while (p.hasParents()) {
            resultat = p.getNumero() + " " + resultat;
            p = p.getParents()[0];
        }
        return resultat;
    }

    /**
     * Fournit les numéros complets des deux sous-passages extrêmes de ce
     * passage.
     *
     * @return une paire de numéros
     */
    public String getNumerosCompletsSousPassages() {

        if (this.getNbSousPassages() == 0) {
            return "";
        }
        return this.getSousPassages()[0].getNumeroComplet() + " - " + this.getSousPassages()[this.getSousPassages().length - 1].getNumeroComplet();
    }

    /**
     * Permet de savoir si le Passage a du contenu. Cela signifie qu'il représente
     * un Passage d'une taille <= 1 mot.
     *
     * @return <code>true</code> si le Passage a du contenu.
     */
    public boolean hasContenu() {
        return this.estUnMot();
    }

    /**
     * Récupère le contenu du Passage, s'il en a un.
     *
     * @return Le contenu du Passage, <code>null</code> s'il n'a pas de contenu.
     */
    public Terme getContenu() {
        return contenu;
    }

    /**
     * Définit le contenu du Passage. Un terme non vide le transforme en mot et
     * efface ses sous-passages; un terme vide ou null efface le contenu.
     *
     * @param nouveauContenu Le nouveau contenu.
     */
    public final void setContenu(Terme nouveauContenu) {
        if (nouveauContenu == null) {
            contenu = null;
            return;
        }
        // A non-empty term drops every sub-passage. An empty or null term only removes the content
        // and leaves the sub-passages in place.
        if (!nouveauContenu.getExpression().isEmpty()) {
            this.souspassages.clear();
            this.contenu = nouveauContenu;
        } else {
            this.contenu = null;
        }

    }

    /**
     * Permet de savoir combien le Passage a de sous-passages.
     *
     * @return le nombre de sous-passages.
     */
    public int getNbSousPassages() {
        return souspassages.size();
    }

    /**
     * Définit les sous-passages du passage. Cette action remplace les
     * sous-passages existants.
     *
     * @param sousPassages La nouvelle liste de sousPassages.
     */
    public void setSousPassages(Map<Coordonnee, Passage> sousPassages) {
        this.souspassages.clear();
        addSousPassages(sousPassages);
    }

    /**
     * Permet de consulter les sous-passages du Passage, triés en
     * fonction de leur coordonnée.
     *
     * @return une copie de la liste de sous-passages.
     */
    public Passage[] getSousPassages() {
        ArrayList<Passage> resultat = new ArrayList<Passage>();
        // HashMap key order is arbitrary, so the ordering is delegated to the system of whichever
        // coordinate comes first. All sub-coordinates are expected to share one system.
        Set<Coordonnee> liste = this.souspassages.keySet();
        if (liste.size() > 0) {
            Coordonnee[] coo = new Coordonnee[liste.size()];
            liste.toArray(coo);
            coo = coo[0].getSysteme().getListeOrdonnee(liste);
            for (Coordonnee c : coo) {
                resultat.add(this.souspassages.get(c));
            }
        }
        Passage[] res = new Passage[resultat.size()];
        resultat.toArray(res);
        return res;
    }

    /**
     * Récupère la plus haute coordonnée de sous-passage.
     *
     * @return une Coordonnee
     */
    public Coordonnee getSousCoordonneeMaximale() {
        if (this.getNbSousPassages() == 0) {
            return null;
        }
        // Cached across calls. A positive getDistance from the current maximum makes the candidate
        // the new maximum, and getSousCoordonneeMinimale mirrors this with a negative distance.
        if (this.sousCoordonneeMaximale == null) {
            // cas d'un premier appel

            Passage[] sp = this.getSousPassages();
            Coordonnee maximale = null;
            for (Passage p : sp) {
                if (maximale == null) {
                    maximale = this.getCoordonnee(p);
                } else {
                    if (maximale.getDistance(this.getCoordonnee(p)) > 0) {
                        maximale = this.getCoordonnee(p);
                    }
                }
            }
            this.sousCoordonneeMaximale = maximale;
        }
        return this.sousCoordonneeMaximale;
    }

    /**
     * Récupère la plus petite coordonnée de sous-passage.
     *
     * @return une Coordonnee
     */
    public Coordonnee getSousCoordonneeMinimale() {
        if (this.getNbSousPassages() == 0) {
            return null;
        }
        // cas d'un premier appel
        if (this.sousCoordonneeMinimale == null) {
            Passage[] sp = this.getSousPassages();
            Coordonnee minimale = null;
            for (Passage p : sp) {
                if (minimale == null) {
                    minimale = this.getCoordonnee(p);
                } else {
                    if (minimale.getDistance(this.getCoordonnee(p)) < 0) {
                        minimale = this.getCoordonnee(p);
                    }
                }
            }
            this.sousCoordonneeMinimale = minimale;
        }
        return this.sousCoordonneeMinimale;
    }

    /**
     * Permet de consulter les sous-passages du Passage et leurs coordonnées.
     *
     * @return un Map des coordonnées et leurs Passage.
     */
    public Map<Coordonnee, Passage> getSousPassagesAvecCoordonnees() {
        // Returns the live map, not a copy. Changes made through it bypass the bound and index
        // resets done by the add methods.
        return souspassages;
    }

    /**
     * Récupère la coordonnée d'un sous-passage.
     *
     * @param sousPassage le sous-passage dont on veut connaître la coordonnée.
     * @return une Coordonnee.
     */
    public Coordonnee getCoordonnee(Passage sousPassage) {
        // Linear scan with identity equality. Returns null when the passage is not a direct child.
        // If the same passage sits under two coordinates, hash order decides which one is
        // returned.
        Coordonnee resultat = null;
        for (Coordonnee prospect : souspassages.keySet()) {
            if (souspassages.get(prospect).equals(sousPassage)) {
                resultat = prospect;
                break;
            }
        }
        return resultat;
    }

    /**
     * Ajoute un sous-passage au Passage.
     *
     * @param c La coordonnée du sous-passage.
     * @param p Le sous-passage.
     */
    public void addSousPassage(Coordonnee c, Passage p) {
        // A non-null sub-passage turns this passage into a container. A null one is still stored.
        // An existing entry at the same coordinate is replaced, and its passage is not told.
        if (p != null) {
            this.contenu = null;
        }
        // ajout du nouveau sous-passage à l'index des sous-passages
        this.souspassages.put(c, p);
        // réajustement des coordonnées maximale et minimale
        if (this.sousCoordonneeMaximale != null) {
            // on vérifie si la nouvelle coordonnée est la nouvelle plus haute
            if (this.sousCoordonneeMaximale.getDistance(c) > 0) {
                this.sousCoordonneeMaximale = c;
            }
        }
        if (this.sousCoordonneeMinimale != null) {
            // on vérifie si la nouvelle coordonnée est la nouvelle plus basse
            if (this.sousCoordonneeMinimale.getDistance(c) < 0) {
                this.sousCoordonneeMinimale = c;
            }
        }
        resetIndex();
    }

    /**
     * Ajoute des sous-passages au Passage.
     *
     * @param pp Une Map contenant les sous-passages par Coordonnee.
     */
    public final void addSousPassages(Map<Coordonnee, Passage> pp) {
        if (!pp.isEmpty()) {
            contenu = null;
        }
        // Bulk adds do not compare coordinates. The bounds are discarded and recomputed on the
        // next request. An empty map leaves any content untouched.
        this.souspassages.putAll(pp);
        this.sousCoordonneeMaximale = null;
        this.sousCoordonneeMinimale = null;
        resetIndex();
    }

    /**
     * Construit une référence par rapport au Passage sur lequel on l'applique.
     * Cette méthode cherche ici à retrouver la structure (un ensemble de
     * niveaux de sous-passages) qui localise le Passage dans le document -
     * c'est-à-dire, trouver le parcours du document jusqu'au Passage. Seule la
     * première occurrence trouvée est retenue.
     *
     * La référence construite est supposée initaile par rapport au document.
     *
     * @param tout le document contenant le Passage.
     * @return la location du passage
     */
    public Reference getReferenceInitialeDans(Passage tout) {
        Reference resultat = null;
        for (Coordonnee c : tout.souspassages.keySet()) {
            // this is both the caller and the target, and the search starts from each top-level
            // child of tout in hash order.
            Reference trouvee = this.trouvePassageDans(this, tout.souspassages.get(c), c);
            if (trouvee != null) {
                resultat = trouvee;
                break;
            }
        }
        return resultat;
    }

    /**
     * Depth-first search by identity, following hash order. Each level records its own coordinate
     * as borne 0 and chains the deeper match as a level-0 sub-reference. Returns null when the
     * branch does not contain the target, so only the first path found is kept.
     */
    private Reference trouvePassageDans(Passage aTrouver, Passage ouTrouver, Coordonnee aStocker) {
        Reference resultat = new Reference();
        resultat.setBorne(Reference.COTE_DEBUT, aStocker);
        if (aTrouver == ouTrouver) {
            return resultat;
        }
        boolean trouvee = false;
        for (Coordonnee c : ouTrouver.souspassages.keySet()) {
            Reference prospect = this.trouvePassageDans(aTrouver, ouTrouver.souspassages.get(c), c);
            if (prospect != null) {
                resultat.addSousReference(Reference.RELATION_PRECISION, prospect);
                trouvee = true;
                break;
            }
        }
        if (trouvee == false) {
            resultat = null;
        }
        return resultat;
    }

    /**
     * For each word, climbs to the nearest ancestor whose coordinate in its parent belongs to
     * granularite. Blocks are kept in first-seen order without duplicates and renumbered "1", "2",
     * … in numériqueArabe. Words with no such ancestor contribute nothing.
     */
    public static Passage etend(Passage aEtendre, OrdreStrict granularite) {
        ArrayList<Passage> blocsAFormer = new ArrayList<Passage>();
        for (Passage mot : aEtendre.getAllMots()) {
            Passage blocDuMot = trouveBloc(mot, granularite);
            if (blocDuMot != null) {
                if (!blocsAFormer.contains(blocDuMot)) {
                    blocsAFormer.add(blocDuMot);
                }
            }
        }
        Map<Coordonnee, Passage> structure = new HashMap<Coordonnee, Passage>();
        for (int i = 0; i < blocsAFormer.size(); i++) {
            structure.put(new Coordonnee(OrdreStrict.getInstance("num\u00e9riqueArabe"), "" + (i + 1)), blocsAFormer.get(i));
        }
        // The blocks keep their original parents; the new passage is not added as their parent and
        // itself has none.
        Passage resultat = new Passage("", new Passage[0], structure);
        return resultat;
    }

    /**
     * Tries every parent in turn, depth first. Each parent must list the explored passage, since
     * getCoordonnee returning null would throw here.
     */
    private static Passage trouveBloc(Passage aExplorer, OrdreStrict ordreATrouver) {
        Passage bloc = null;
        for (Passage parent : aExplorer.getParents()) {
            if (parent.getCoordonnee(aExplorer).getSysteme().equals(ordreATrouver)) {
                bloc = aExplorer;
                break;
            }
            bloc = trouveBloc(parent, ordreATrouver);
            if (bloc != null) {
                break;
            }
        }
        return bloc;
    }

    /**
     * Récupère le mot suivant un lemme dans ce Passage (ou un de ses
     * sous-Passage).
     *
     * @param mot Un Passage représentant un mot.
     * @return Le mot suivant si <code>mot</code> n'est pas le dernier mot.
     */
    public Passage getMotSuivant(Passage mot) {
        // Returns null both for the last word and for a word not in this passage.
        if (indexMotsSuivants.isEmpty()) {
            indexe();
        }
        return indexMotsSuivants.get(mot);
    }

    /**
     * Récupère le mot précédent un lemme dans ce Passage (ou un de ses
     * sous-Passage).
     *
     * @param mot Un Passage représentant un mot.
     * @return Le mot précédent si <code>mot</code> n'est pas le premier mot.
     */
    public Passage getMotPrecedent(Passage mot) {
        if (indexMotsPrecedents.isEmpty()) {
            indexe();
        }
        return indexMotsPrecedents.get(mot);
    }

    /**
     * Renvoie le premier mot non vide précédent <code>mot</code>, null sinon.
     *
     * @param mot Un Passage.
     * @return Le premier mot non vide précédent <code>mot</code>.
     */
    public Passage getMotNonVidePrecedent(Passage mot) {
        if (indexMotsPrecedentsSansMotsVides.isEmpty()) {
            indexe();
        }
        return indexMotsPrecedentsSansMotsVides.get(mot);
    }

    /**
     * Renvoie le premier mot non vide suivant <code>mot</code>, null sinon.
     *
     * @param mot Un Passage.
     * @return Le premier mot non vide suivant <code>mot</code>.
     */
    public Passage getMotNonVideSuivant(Passage mot) {
        if (indexMotsSuivantsSansMotsVides.isEmpty()) {
            indexe();
        }
        return indexMotsSuivantsSansMotsVides.get(mot);
    }

    /**
     * Renvoie le premier mot non statistiquement vide précèdent
     *
     * <code>mot</code>, null sinon.
     *
     * @param mot Un Passage.
     * @return Le premier mot non vide précédent <code>mot</code>.
     */
    public Passage getMotNonStatistiquementVidePrecedent(Passage mot) throws ListeStatistiqueNonInitialiseeException {
        if (indexMotsPrecedentsSansMotsStatistiquementVides.isEmpty()) {
            indexe();
        }
        // The flag is checked after the rebuild attempt, so the first call fails as soon as
        // indexing fails, and every later call fails too.
        if (listeNonInitialisee) {
            throw new ListeStatistiqueNonInitialiseeException();
        }
        return indexMotsPrecedentsSansMotsStatistiquementVides.get(mot);
    }

    /**
     * Renvoie le premier mot non statistiquement vide suivant
     *
     * <code>mot</code>, null sinon.
     *
     * @param mot Un Passage.
     * @return Le premier mot non vide suivant <code>mot</code>.
     */
    public Passage getMotNonStatistiquementVideSuivant(Passage mot) throws ListeStatistiqueNonInitialiseeException {
        if (indexMotsSuivantsSansMotsStatistiquementVides.isEmpty()) {
            indexe();
        }
        if (listeNonInitialisee) {
            throw new ListeStatistiqueNonInitialiseeException();
        }
        return indexMotsSuivantsSansMotsStatistiquementVides.get(mot);
    }

    /**
     * Vérifie si <code>mot</code> est présent dans ce Passage (et ses
     * sous-Passage éventuels).
     *
     * @param mot Un Passage représentant un mot.
     * @return <code>true</code> si <code>mot</code> est présent.
     */
    public boolean contientMot(Passage mot) {
        // Containers are never "contained". A word is found only if it is the same object as one
        // of the flattened words.
        if (!mot.estUnMot()) {
            return false;
        }
        Passage[] tous = this.getAllMots();
        boolean reponse = false;
        for (Passage essai : tous) {
            if (essai.equals(mot)) {
                reponse = true;
                break;
            }
        }
        return reponse;
    }

    /**
     * Permet de déterminer si ce fragment partage au moins un mot avec <code>autrePassage</code>.
     *
     * @param autrePassage un autre Passage.
     * @return <code>true</code> si au moins un mot est commun.
     */
    public boolean chevauche(Passage autrePassage) {
        // Identity sets: two passages overlap only when they share the very same word objects, not
        // merely equal terms.
        Set<Passage> s1 = new HashSet<Passage>(Arrays.asList(this.getAllMots()));
        Set<Passage> s2 = new HashSet<Passage>(Arrays.asList(autrePassage.getAllMots()));
        s1.retainAll(s2);
        return s1.size() > 0;
    }

    /**
     * Permet de savoir si tous les mots de ce Passage figurent aussi dans
     * <code>autrePassage</code> - n'importe comment disposés.
     *
     * @param autrePassage un autre Passage.
     * @return <code>true</code> si aucun mot de ce Passage ne manque à
     * <code>autrePassage</code>.
     */
    public boolean aLesMemesMotsQue(Passage autrePassage) {
        // One-directional test: extra words in autrePassage are ignored, and a passage with no
        // words always returns true.
        Set<Passage> s1 = new HashSet<Passage>(Arrays.asList(this.getAllMots()));
        Set<Passage> s2 = new HashSet<Passage>(Arrays.asList(autrePassage.getAllMots()));
        s1.removeAll(s2);
        return s1.isEmpty();
    }

    /**
     * Permet de déterminer la proximité séparant, le long du ce Passage, deux
     * fragments.
     *
     * En cas de chevauchement, la valeur renvoyée est 0.
     *
     * @throws IllegalArgumentException si un des deux fragments contient un mot
     * qui ne fait pas partie de ce Passage
     */
    public int getDistance(Passage fragment1, Passage fragment2) throws IllegalArgumentException {
        // Each fragment must contain at least one word, since index [0] is read before any check.
        // Only the first and last words of each fragment count, located by getIndexMot.
        int motMinF1 = this.getIndexMot(fragment1.getAllMots()[0]);
        int motMaxF1 = this.getIndexMot(fragment1.getAllMots()[fragment1.getAllMots().length - 1]);
        int motMinF2 = this.getIndexMot(fragment2.getAllMots()[0]);
        int motMaxF2 = this.getIndexMot(fragment2.getAllMots()[fragment2.getAllMots().length - 1]);
        if (motMinF1 == -1 || motMaxF1 == -1) {
            throw new IllegalArgumentException("Le premier fragment contient un mot qui ne fait pas partie de ce Passage.");
        }
        if (motMinF2 == -1 || motMaxF2 == -1) {
            throw new IllegalArgumentException("Le second fragment contient un mot qui ne fait pas partie de ce Passage.");
        }
        // Overlapping spans give 0. Otherwise the result is positive when fragment2 comes after
        // fragment1 and negative when it comes before. Example: fragment1 at 2..4 and fragment2 at
        // 7..9 gives 3; swapped, it gives 2 - 9 = -7.
        if (motMinF1 <= motMaxF2 && motMinF2 <= motMaxF1) {
            return 0;
        } else {
            if (motMinF2 - motMaxF1 > 0) {
                return motMinF2 - motMaxF1;
            } else {
                return motMaxF2 - motMinF1;
            }
        }
    }

    Map<Passage, Integer> index;

    /**
     * Permet de connaître la position du mot donné dans la liste des mots de ce
     * Passage.
     *
     * @param mot un Passage; doit être un mot (i.e. non conteneur).
     * @return la position du mot, ou -1 si le mot ne fait pas partie de ce
     * Passage.
     */
    public int getIndexMot(Passage mot) {
        int resultat = -1;
        // Built from the word order at the first call after the structure last changed; resetIndex
        // clears it.
        if (index == null) {
            index = new HashMap<Passage, Integer>();
            for (int i = 0; i < this.getAllMots().length; i++) {
                index.put(this.getAllMots()[i], i);
            }
        }
        if (index.containsKey(mot)) {
            resultat = index.get(mot);
        }
        return resultat;
    }

    /**
     * Permet de trier un tas de mots extraits d'un texte.
     *
     * @param tasDeMots le tas de mots extrait du document.
     */
    public void trieMots(Passage tasDeMots) {
        // Words are renumbered "mot" 1, 2, … in this passage's reading order. A word listed twice
        // in tasDeMots is kept once. The previous sub-passages of tasDeMots are replaced.
        ArrayList<Integer> indexPresents0 = new ArrayList<Integer>();
        Map<Integer, Passage> motsPresents = new HashMap<Integer, Passage>();
        for (Passage mot : tasDeMots.getAllMots()) {
            indexPresents0.add(this.getIndexMot(mot));
            motsPresents.put(this.getIndexMot(mot), mot);
        }
        Integer[] indexPresents = new Integer[indexPresents0.size()];
        indexPresents0.toArray(indexPresents);
        Arrays.sort(indexPresents);
        int coo = 0;
        // MIN_VALUE is a sentinel that no index equals, so the first sorted index always opens
        // coordinate 1.
        int precedent = Integer.MIN_VALUE;
        Map<Coordonnee, Passage> motsTries = new HashMap<Coordonnee, Passage>();
        for (Integer i : indexPresents) {
            if (precedent != i) {
                coo++;
                motsTries.put(new Coordonnee(OrdreStrict.getInstance("mot"), coo), motsPresents.get(i));
                precedent = i;
            }
        }
        tasDeMots.setSousPassages(motsTries);
    }

    /**
     * Construit un Passage rassemblant à plat les mots de ce Passage désignés
     * par la référence fournie.
     *
     * @param requete une liste de coordonnées précisant la localisation
     * @return le sous-Passage demandé
     */
    public Passage rassemblePassage(Reference requete) {
        // Flat result numbered from "0" in the "mot" system. The collected words are not
        // re-parented, so their getNumero still refers to where they came from.
        ArrayList<Passage> mots = new ArrayList<Passage>();
        this.addMots(mots, requete);
        Passage resultat = new Passage();
        for (int i = 0; i < mots.size(); i++) {
            resultat.addSousPassage(new Coordonnee(OrdreStrict.getInstance("mot"), "" + i), mots.get(i));
        }
        return resultat;
    }

    /**
     * Ajoute des mots donnés par des Reference dans un ensemble à ce stade
     * construit.
     *
     * @param mots la liste d'ensemble de mots actuellement rassemblés
     * @param aInclure la liste des coordonnées des mots à trouver
     */
    private void addMots(ArrayList<Passage> mots, Reference aInclure) {
        if (aInclure.hasBorne(Reference.COTE_DEBUT)) {
            // cas d'une référence portant directement sur des mots
            if (aInclure.getBorne(Reference.COTE_DEBUT).getSysteme().equals(OrdreStrict.getInstance("mot"))) {
                ArrayList<Coordonnee> coordMots = new ArrayList<Coordonnee>();
                if (aInclure.hasBorne(Reference.COTE_FIN)) {
                    Coordonnee debut = aInclure.getBorne(Reference.COTE_DEBUT);
                    Coordonnee fin = aInclure.getBorne(Reference.COTE_FIN);
                    // A final end bound is replaced by the number of sub-passages, which assumes
                    // words numbered 1..n. With 5 words the end becomes "mot 5".
                    if (fin.isFinale()) {
                        fin = new Coordonnee(fin.getSysteme(), this.souspassages.size());
                    }
                    // If the start lies after the end, only the end coordinate is taken. Otherwise
                    // the walk covers start..end inclusive and stops early when the system has no
                    // successor.
                    if (debut.getDistance(fin) < 0) {
                        coordMots.add(fin);
                    } else {
                        Coordonnee courante = debut;
                        coordMots.add(courante);
                        while (!courante.equals(fin)) {
                            if (!courante.getSysteme().hasSuivant(courante)) {
                                break;
                            }
                            courante = courante.getSysteme().getSuivant(courante);
                            coordMots.add(courante);
                        }
                    }
                } else {
                    coordMots.add(aInclure.getBorne(Reference.COTE_DEBUT));
                }
                // Coordinates absent from this passage are skipped silently.
                for (Coordonnee recherche : coordMots) {
                    if (souspassages.containsKey(recherche)) {
                        mots.add(souspassages.get(recherche));
                    }
                }


            } else {
                // Only the first level-0 sub-reference is followed inside the start passage. A
                // second bound then adds every word of the following siblings, from the one after
                // the start through the end. Each coordinate in that range must exist, since
                // sousPassage2 is read without a null check.
                if (aInclure.hasSousReference(Reference.RELATION_PRECISION)) {
                    Reference sousRef = aInclure.getSousReferences(Reference.RELATION_PRECISION)[0]; // étrange qu'il y ait un tableau !
                    Passage sousPassage = souspassages.get(aInclure.getBorne(Reference.COTE_DEBUT));
                    if (sousPassage != null) {
                        sousPassage.addMots(mots, sousRef);
                    }
                    if (aInclure.hasBorne(Reference.COTE_FIN)) {
                        // cas où nous couvrons plusieurs passages (la deuxième borne donne un autre passage)
                        Coordonnee debut = aInclure.getBorne(Reference.COTE_DEBUT);
                        Coordonnee fin = aInclure.getBorne(Reference.COTE_FIN);
                        if (fin.isFinale()) {
                            fin = new Coordonnee(fin.getSysteme(), this.souspassages.size());
                        }
                        Coordonnee c = debut.getSuivante();
                        while (!c.equals(fin.getSuivante())) {
                            Passage sousPassage2 = souspassages.get(c);
                            mots.addAll(Arrays.asList(sousPassage2.getAllMots()));
                            c = c.getSuivante();
                        }

                    }
                } else {
                    if (aInclure.hasBorne(Reference.COTE_FIN)) {
                        Coordonnee debut = aInclure.getBorne(Reference.COTE_DEBUT);
                        Coordonnee fin = aInclure.getBorne(Reference.COTE_FIN);
                        if (fin.isFinale()) {
                            fin = new Coordonnee(fin.getSysteme(), this.souspassages.size());
                        }
                        // The walk includes the start, skips missing coordinates and stops only on
                        // reaching the coordinate after the end, so the end must be reachable from
                        // the start by getSuivante.
                        Coordonnee c = debut;
                        while (!c.equals(fin.getSuivante())) {
                            Passage sousPassage = souspassages.get(c);
                            if (sousPassage != null) {
                                mots.addAll(Arrays.asList(sousPassage.getAllMots()));
                            }
                            c = c.getSuivante();
                        }
                    } else {
                        Passage sousPassage = souspassages.get(aInclure.getBorne(Reference.COTE_DEBUT));
                        if (sousPassage != null) {
                            mots.addAll(Arrays.asList(sousPassage.getAllMots()));
                        }
                    }
                }
            }
        }

        // L'inclusion comporte récursivement ?
        for (Reference inclusion : aInclure.getSousReferences(Reference.RELATION_INCLUSION)) {
            this.addMots(mots, inclusion);
        }
        // L'exclusion contient récursivement ?
        for (Reference exclusion : aInclure.getSousReferences(Reference.RELATION_EXCLUSION)) {
            this.removeMots(mots, exclusion);
        }
    }

    /**
     * Supprime des mots donnés par des Reference dans un ensemble à ce stade
     * construit.
     *
     * @param mots la liste d'ensemble de mots actuellement rassemblés
     * @param aExclure la liste de coordonnées des mots à trouver et retirer
     */
    private void removeMots(ArrayList<Passage> mots, Reference aExclure) {
        // on commence par supprimer si nécessaire les mots donnés en référence directe
        if (aExclure.hasBorne(Reference.COTE_DEBUT)) {
            // Same range as in addMots but without the final-bound substitution and without the
            // hasSuivant guard, so the end must be reachable from the start.
            if (aExclure.getBorne(Reference.COTE_DEBUT).getSysteme().equals(OrdreStrict.getInstance("mot"))) {
                ArrayList<Coordonnee> coordMots = new ArrayList<Coordonnee>();
                if (aExclure.hasBorne(Reference.COTE_FIN)) {
                    Coordonnee debut = aExclure.getBorne(Reference.COTE_DEBUT);
                    Coordonnee fin = aExclure.getBorne(Reference.COTE_FIN);
                    Coordonnee courante = debut;
                    coordMots.add(courante);
                    while (!courante.equals(fin)) {
                        courante = courante.getSysteme().getSuivant(courante);
                        coordMots.add(courante);
                    }
                } else {
                    coordMots.add(aExclure.getBorne(Reference.COTE_DEBUT));
                }
                for (Coordonnee recherche : coordMots) {
                    for (Coordonnee prospect : souspassages.keySet()) {
                        if (prospect.equals(recherche)) {
                            // Removal goes by identity and drops only the first occurrence of each
                            // word in the list.
                            mots.remove(souspassages.get(prospect));
                        }
                    }
                }
            }
        }
        // alors il y a des précisions à travers des sous-références
        for (Reference precision : aExclure.getSousReferences(Reference.RELATION_PRECISION)) {
            this.removeMots(mots, precision);
        }
        // L'inclusion comporte récursivement ?
        for (Reference inclusion : aExclure.getSousReferences(Reference.RELATION_INCLUSION)) {
            this.removeMots(mots, inclusion);
        }
        // L'exclusion contient récursivement ?
        for (Reference exclusion : aExclure.getSousReferences(Reference.RELATION_EXCLUSION)) {
            this.addMots(mots, exclusion);
        }
        this.sousCoordonneeMaximale = null;
        this.sousCoordonneeMinimale = null;
        resetIndex();
    }

    /**
     * Place un Passage en un endroit précis, représenté par un Reference,
     * à condition que cet endroit existe déjà.
     *
     * @param lieu la Reference désignant l'endroit où ranger le Passage.
     * @param coordonnee la sous-coordonnée du Passage aRanger.
     * @param aRanger le Passage cible.
     * @return un booléen vrai si le Passage a pu être placé.
     */
    public boolean addPassageAt(Reference lieu, Coordonnee coordonnee, Passage aRanger) {
        boolean reussi = false;
        for (Coordonnee prospect : this.souspassages.keySet()) {
            // Only an exact borne-0 match among the direct children succeeds. Without a
            // sub-reference the passage is attached one level below; with one the search descends.
            // Returns false when no level matches.
            if (prospect.equals(lieu.getBorne(Reference.COTE_DEBUT))) {
                if (!lieu.hasSousReference(Reference.RELATION_PRECISION)) {
                    // The parent link is set before the insertion, so aRanger already knows its
                    // container when the container's caches reset.
                    aRanger.addParent(souspassages.get(prospect));
                    souspassages.get(prospect).addSousPassage(coordonnee, aRanger);
                    reussi = true;
                    break;
                } else {
                    reussi = souspassages.get(prospect).addPassageAt(lieu.getSousReferences(Reference.RELATION_PRECISION)[0], coordonnee, aRanger);
                }
            }
        }
        this.sousCoordonneeMaximale = null;
        this.sousCoordonneeMinimale = null;
        resetIndex();
        return reussi;
    }

    /**
     * Place un Passage en un endroit précis, représenté par un Reference. Si
     * nécessaire, le long de l'ancre, cette méthode va créer une ligne de
     * parents, correspondant à la référence fournie, permettant un emmagasinage
     * des éléments dans le futur contexte.
     *
     * Cette méthode est plus souple que la précédente, puisqu'elle permet
     * d'ajouter un passage à un endroit « non prévu ».
     *
     * @param lieu la Reference désignant l'endroit où ranger le Passage.
     * @param coordonnee la sous-coordonnée du Passage aRanger.
     * @param aRanger le Passage cible.
     */
    public void addPassagesUpTo(Reference lieu, Coordonnee coordonnee, Passage aRanger) {
        boolean reussi = false;
        Coordonnee c;
        for (Coordonnee prospect : this.souspassages.keySet()) {
            if (prospect.equals(lieu.getBorne(Reference.COTE_DEBUT))) {
                // le Passage à trouver a été trouvé
                if (!lieu.hasSousReference(Reference.RELATION_PRECISION)) {
                    aRanger.addParent(souspassages.get(prospect));
                    souspassages.get(prospect).addSousPassage(coordonnee, aRanger);
                    reussi = true;
                    break;
                } else {
                    souspassages.get(prospect).addPassagesUpTo(lieu.getSousReferences(Reference.RELATION_PRECISION)[0], coordonnee, aRanger);
                    reussi = true;
                }
            }
        }
        // When no child sits at borne 0, an empty container is created there and the call is
        // retried. Without a sub-reference the retry on this passage finds the new container and
        // stores aRanger in it, so the recursion ends after one extra level.
        if (!reussi) {
            // on ajoute un niveau de parents
            // on crée un parent à vide
            c = lieu.getBorne(Reference.COTE_DEBUT);
            // Built from an empty text, so the intermediate level has no words and has this
            // passage as its only parent.
            Passage intermediaire = new Passage("", new Passage[]{this}, "");
            this.addSousPassage(c, intermediaire);
            if (lieu.hasSousReference(Reference.RELATION_PRECISION)) {
                intermediaire.addPassagesUpTo(lieu.getSousReferences(Reference.RELATION_PRECISION)[0], coordonnee, aRanger);
            } else {
                this.addPassagesUpTo(lieu, coordonnee, aRanger);
            }
        }
        this.sousCoordonneeMaximale = null;
        this.sousCoordonneeMinimale = null;
        resetIndex();
    }

    private Passage[] mots;

    /**
     * Récupère tous les mots inclus dans le Passage.
     *
     * @return le tableau des sous-Passage qui constituent des mots dans ce
     * Passage (et ses sous-Passage).
     */
    public Passage[] getAllMots() {
        // A word's list is always just itself, rebuilt on each call.
        if (estUnMot()) {
            mots = new Passage[]{this};
        }
        // Cached until resetIndex. Collects words depth first in each level's coordinate order,
        // which is the reading order used by every index and by getDistance.
        if (mots == null) {
            ArrayList<Passage> resultat = new ArrayList<Passage>();
            for (Passage p : this.getSousPassages()) {
                if (p.estUnMot()) {
                    resultat.add(p);
                } else {
                    resultat.addAll(Arrays.asList(p.getAllMots()));
                }
            }
            mots = new Passage[resultat.size()];
            resultat.toArray(mots);
        }
        return mots;
    }

    private Passage[] motsNonVides;

    /**
     * Renvoie tous les mots non vides inclus dans le Passage.
     *
     * @return le tableau des sous-Passage qui constituent des mots non vides dans
     * ce Passage (et ses sous-Passage).
     */
    public Passage[] getAllMotsNonVides() {
        // A word that is in the empty-lemma list gets no single-element array and falls through to
        // its own sub-passages. A word has none, so the result is an empty array.
        if (estUnMot()) {
            if (!LemmesVides.contientTerme(this.getContenu())) {
                motsNonVides = new Passage[]{this};
            }
        }
        if (motsNonVides == null) {
            ArrayList<Passage> resultat = new ArrayList<Passage>();
            for (Passage p : this.getSousPassages()) {
                if (p.estUnMot()) {
                    if (!LemmesVides.contientTerme(p.getContenu())) {
                        resultat.add(p);
                    }
                } else {
                    resultat.addAll(Arrays.asList(p.getAllMotsNonVides()));
                }
            }
            motsNonVides = new Passage[resultat.size()];
            resultat.toArray(motsNonVides);
        }
        return motsNonVides;
    }

    private Passage[] motsNonStatistiquementVides;

    /**
     * Renvoie tous les mots non statistiquement vides inclus dans le Passage.
     *
     * @return le tableau des sous-Passage qui constituent des mots non vides du
     * point de vue statistique dans ce Passage (et ses sous-Passage).
     */
    public Passage[] getAllMotsNonStatistiquementVides() throws ListeStatistiqueNonInitialiseeException {
        // If contientTerme throws, the exception propagates and the cache stays null, so the next
        // call tries again.
        if (estUnMot()) {
            if (!LemmesStatistiquementVides.contientTerme(this.getContenu())) {
                motsNonStatistiquementVides = new Passage[]{this};
            }
        }
        if (motsNonStatistiquementVides == null) {
            ArrayList<Passage> resultat = new ArrayList<Passage>();
            for (Passage p : this.getSousPassages()) {
                if (p.estUnMot()) {
                    if (!LemmesStatistiquementVides.contientTerme(p.getContenu())) {
                        resultat.add(p);
                    }
                } else {
                    resultat.addAll(Arrays.asList(p.getAllMotsNonStatistiquementVides()));
                }
            }
            motsNonStatistiquementVides = new Passage[resultat.size()];
            resultat.toArray(motsNonStatistiquementVides);
        }
        return motsNonStatistiquementVides;
    }

    /**
     * Récupère les mots avec leurs numéros, balisés selon la structure du
     * Passage.
     *
     */
    public String getTexteComplet() {
        ArrayList<Character> res = this.texteComplet();
        char[] cc = new char[res.size()];
        for (int i = 0; i < cc.length; i++) {
            cc[i] = res.get(i);
        }
        String s = new String(cc);
        // Regex clean-up of the raw markup. First the space each word leaves before a following
        // tag is removed. Then each newline after a ">" is removed. Then a newline is put between
        // adjacent tags. Example: "<mot id=\"1\">a</mot> <mot" becomes "<mot
        // id=\"1\">a</mot>\n<mot".
        s = s.replaceAll(" <", "<");
        s = s.replaceAll(">\\\n", ">");
        s = s.replaceAll("><", ">\n<");
        return s;
    }

    private ArrayList<Character> texteComplet() {
        ArrayList<Character> res = new ArrayList<Character>();
        if (this.contenu == null) {
            // Splits getNumero on spaces: tag is the system name and id is the expression. A
            // parentless container gets the first word of its title as tag, and "N/A" as id when
            // the title has no space.
            String tag = this.getNumero().split(" ")[0];
            String id = "N/A";
            if (this.getNumero().split(" ").length > 1) {
                id = this.getNumero().split(" ")[1];
            }
            char[] cc = ("<" + tag + " id=\"" + id + "\">\n").toCharArray();
            for (char c : cc) {
                res.add(c);
            }
            for (Passage p : this.getSousPassages()) {
                res.addAll(p.texteComplet());
            }
            cc = ("</" + tag + ">\n").toCharArray();
            for (char c : cc) {
                res.add(c);
            }
            return res;
        } else {
            return this.texteCompletMot();
        }
    }

    private ArrayList<Character> texteCompletMot() {
        String tag = this.getNumero().split(" ")[0];
        // Assumes getNumero has at least two space-separated parts. A word with no parent and a
        // one-word title throws ArrayIndexOutOfBoundsException here.
        String id = this.getNumero().split(" ")[1];

        ArrayList<Character> res = new ArrayList<Character>();
        char[] cc = ("<" + tag + " id=\"" + id + "\">" + this.getContenu().getExpression() + "</" + tag + "> ").toCharArray();
        for (char c : cc) {
            res.add(c);
        }
        return res;
    }

    /**
     * Renvoie une représentation complète de ce Passage comportant chaque mot associé à sa référence complète.
     *
     * @return une chaine
     */
    public String getTexteCompletAvecRefs() {
        ArrayList<Character> res = this.texteCompletAvecRefs();
        char[] cc = new char[res.size()];
        for (int i = 0; i < cc.length; i++) {
            cc[i] = res.get(i);
        }
        String s = new String(cc);
        return s;
    }

    private ArrayList<Character> texteCompletAvecRefs() {
        ArrayList<Character> res = new ArrayList<Character>();
        if (this.contenu == null) {
            // Header line "[numeroComplet - titre]". The title part is omitted when the title is
            // empty. Example: "[chapitre 1 ]" for an untitled chapter, the space coming from
            // getNumeroComplet.
            char[] cc = ("[" + this.getNumeroComplet() + (this.getTitre().isEmpty() ? "" : " - " + this.getTitre()) + "]" + "\n").toCharArray();
            for (char c : cc) {
                res.add(c);
            }
            for (Passage p : this.getSousPassages()) {
                if (p.estUnMot()) {
                    res.addAll(p.texteCompletMotAvecRefs());
                } else {
                    res.addAll(p.texteCompletAvecRefs());
                }
            }
        } else {
            char[] cc = ("[" + this.getNumeroComplet() + (this.getTitre().isEmpty() ? "" : " - " + this.getTitre()) + "] " + this.getContenu().getExpression() + "\n").toCharArray();
            for (char c : cc) {
                res.add(c);
            }
        }
        return res;
    }

    private ArrayList<Character> texteCompletMotAvecRefs() {
        ArrayList<Character> res = new ArrayList<Character>();
        char[] cc = ("[" + this.getNumeroComplet() + (this.getTitre().isEmpty() ? "" : " - " + this.getTitre()) + "] " + this.getContenu().getExpression() + " ").toCharArray();
        for (char c : cc) {
            res.add(c);
        }
        return res;
    }

    /**
     * Récupère juste le squelette du Passage.
     *
     * @return le squelette d'un document
     */
    public String getTexteCompletSansMots() {
        ArrayList<Character> res = this.texteCompletSansMots();
        char[] cc = new char[res.size()];
        for (int i = 0; i < cc.length; i++) {
            cc[i] = res.get(i);
        }
        String s = new String(cc);
        s = s.replaceAll(" <", "<");
        s = s.replaceAll(">\\\n", ">");
        s = s.replaceAll("><", ">\n<");
        return s;
    }

    private ArrayList<Character> texteCompletSansMots() {
        ArrayList<Character> res = new ArrayList<Character>();
        if (this.contenu == null) {
            // Unlike getTexteComplet, the tag here is the full numero plus the title, for example
            // "<chapitre 2 - Titre>". The closing tag repeats it after "/".
            char[] cc = ("<" + this.getNumero() + (this.getTitre().isEmpty() ? "" : " - " + this.getTitre()) + ">\n").toCharArray();
            for (char c : cc) {
                res.add(c);
            }
            for (Passage p : this.getSousPassages()) {
                res.addAll(p.texteCompletSansMots());
            }
            cc = ("</" + this.getNumero() + (this.getTitre().isEmpty() ? "" : " - " + this.getTitre()) + ">\n").toCharArray();
            for (char c : cc) {
                res.add(c);
            }
            return res;
        } else {
            return this.texteCompletMotSansMots();
        }
    }

    private ArrayList<Character> texteCompletMotSansMots() {
        ArrayList<Character> res = new ArrayList<Character>();
        char[] cc = (this.getContenu().getExpression() + " ").toCharArray();
        for (char c : cc) {
            res.add(c);
        }
        return res;
    }

    /**
     * Récupère une forme mise en page du texte du Passage.
     *
     */
    public String getTexteCompletMisEnForme() {
        ArrayList<Character> res = this.texteCompletMisEnForme();
        char[] cc = new char[res.size()];
        for (int i = 0; i < cc.length; i++) {
            cc[i] = res.get(i);
        }
        String s = new String(cc);
        return s;
    }

    private ArrayList<Character> texteCompletMisEnForme() {
        ArrayList<Character> res = new ArrayList<Character>();
        if (this.contenu == null) {
            char[] cc;
            Coordonnee coo = null;
            if (this.hasParents()) {
                coo = this.getParents()[0].getCoordonnee(this);
            }
            // Lines and verses start on a new line with no number. Any other numbered level is
            // preceded by a blank line and its number. A passage without a parent coordinate
            // prints its title instead.
            if (coo != null) {
                // lignes et versets : simple retour à la ligne, sans numéro
                if (coo.getSysteme().equals(OrdreStrict.getInstance("ligne"))
                        || coo.getSysteme().equals(OrdreStrict.getInstance("verset"))) {
                    cc = ("\n").toCharArray();
                } else {
                    cc = ("\n\n" + this.getNumero()).toCharArray();
                }
                for (char c : cc) {
                    res.add(new Character(c));
                }
            } else {
                cc = this.getTitre().toCharArray();
                for (char c : cc) {
                    res.add(new Character(c));
                }
            }
            for (Passage p : this.getSousPassages()) {
                res.addAll(p.texteCompletMisEnForme());
            }
            return res;
        } else {
            return this.texteCompletMotMisEnForme();
        }
    }

    private ArrayList<Character> texteCompletMotMisEnForme() {
        ArrayList<Character> res = new ArrayList<Character>();
        char[] cc = (this.getContenu().getExpression() + " ").toCharArray();
        for (char c : cc) {
            res.add(new Character(c));
        }
        return res;
    }

    /**
     * Permet de déterminer l'ensemble des termes constituant le Passage.
     *
     * @return Un tableau contenant les Terme du Passage.
     */
    public Terme[] getEnsembleTermes() {
        ArrayList<Terme> resultat = new ArrayList<Terme>();
        resultat.addAll(Arrays.asList(new Texte(this).getContenu()));
        Terme[] res = new Terme[resultat.size()];
        resultat.toArray(res);
        return res;
    }

    /**
     * Récupère les phrases du Passage, s'il est un document.
     *
     * @return un passage par phrase.
     */
    public Passage[] getPhrases() {
        ArrayList<Passage> resultat = new ArrayList<Passage>();
        Passage phraseCourante = new Passage();
        Passage[] listeMots = getAllMots();
        int idMot = 1;
        for (int i = 0; i < listeMots.length; i++) {
            Passage p = listeMots[i];
            // The sentence-ending word belongs to no sentence. Each sentence is renumbered from
            // "mot" 1. Two enders in a row produce an empty sentence, and only an empty last
            // sentence is dropped.
            if (p.getContenu().estUneFinDePhrase()) {
                resultat.add(phraseCourante);
                phraseCourante = new Passage();
                idMot = 1;
            } else {
                phraseCourante.addSousPassage(new Coordonnee(OrdreStrict.getInstance("mot"), idMot), p);
                idMot++;
            }
        }
        if (phraseCourante.getNbSousPassages() > 0) {
            resultat.add(phraseCourante);
        }
        Passage[] res = new Passage[resultat.size()];
        resultat.toArray(res);
        return res;
    }

    /**
     * Récupère les phrases du Passage, s'il est un document sans les mots vides.
     *
     * @return un passage par phrase.
     */
    public Passage[] getPhrasesSansMotsVides() {
        ArrayList<Passage> resultat = new ArrayList<Passage>();
        Passage phraseCourante = new Passage();
        Passage[] listeMots = getAllMotsNonVides();
        int idMot = 1;
        for (int i = 0; i < listeMots.length; i++) {
            Passage p = listeMots[i];
            if (p.getContenu().estUneFinDePhrase()) {
                resultat.add(phraseCourante);
                phraseCourante = new Passage();
                idMot = 1;
            } else {
                phraseCourante.addSousPassage(new Coordonnee(OrdreStrict.getInstance("mot"), idMot), p);
                idMot++;
            }
        }
        if (phraseCourante.getNbSousPassages() > 0) {
            resultat.add(phraseCourante);
        }
        Passage[] res = new Passage[resultat.size()];
        resultat.toArray(res);
        return res;
    }

    /**
     * Récupère les n-lexèmes du Passage.
     *
     * @return un passage par n-lexème.
     */
    public Passage[] getNLexes(int n) {
        ArrayList<Passage> resultat = new ArrayList<Passage>();
        Passage nLexe;
        Passage[] listeMots = getAllMots();
        // Sliding window of n consecutive words: with 5 words and n = 2 there are 4 windows. An n
        // larger than the word count gives none, and n = 0 gives count + 1 empty passages.
        for (int i = 0; i <= listeMots.length - n; i++) {
            nLexe = new Passage();
            for (int j = 0; j < n; j++) {
                nLexe.addSousPassage(new Coordonnee(OrdreStrict.getInstance("mot"), j + 1), listeMots[i + j]);
            }
            resultat.add(nLexe);
        }
        Passage[] res = new Passage[resultat.size()];
        resultat.toArray(res);
        return res;
    }

    /**
     * Récupère les n-lexèmes du Passage sans les mots vides.
     *
     * @return un passage par n-lexeme.
     */
    public Passage[] getNLexesSansMotsVides(int n) {
        ArrayList<Passage> resultat = new ArrayList<Passage>();
        Passage nLexe;
        Passage[] listeMots = getAllMotsNonVides();
        for (int i = 0; i <= listeMots.length - n; i++) {
            nLexe = new Passage();
            for (int j = 0; j < n; j++) {
                nLexe.addSousPassage(new Coordonnee(OrdreStrict.getInstance("mot"), j + 1), listeMots[i + j]);
            }
            resultat.add(nLexe);
        }
        Passage[] res = new Passage[resultat.size()];
        resultat.toArray(res);
        return res;
    }

    /**
     * Renvoie les n-lexèmes du Passage sans les mots statistiquement vides.
     *
     * @return un passage par n-lexème.
     */
    public Passage[] getNLexesSansMotsStatistiquementVides(int n) throws ListeStatistiqueNonInitialiseeException {
        ArrayList<Passage> resultat = new ArrayList<Passage>();
        Passage nLexe;
        Passage[] listeMots = getAllMotsNonStatistiquementVides();
        for (int i = 0; i <= listeMots.length - n; i++) {
            nLexe = new Passage();
            for (int j = 0; j < n; j++) {
                nLexe.addSousPassage(new Coordonnee(OrdreStrict.getInstance("mot"), j + 1), listeMots[i + j]);
            }
            resultat.add(nLexe);
        }
        Passage[] res = new Passage[resultat.size()];
        resultat.toArray(res);
        return res;
    }

    /**
     * Renvoie la liste unicodifiée de tous les caractères contenus dans le
     * Passage, ainsi que la translitteration.
     *
     */
    public String getListeCaracteres() {
        // Round-trips each distinct character through betacode and back, and flags it "ERREUR"
        // when the result differs. Keyed by character code, so the lines come out sorted by code.
        Map<Integer, String> res = new HashMap<Integer, String>();
        for (Character c : this.listeCaracteresTotale()) {
            String uni = c.toString();
            String beta = Textes.betacodifie(uni);
            String reuni = Textes.unicodifie(beta);
            // Assumes the round trip yields at least one character.
            Character c2 = reuni.charAt(0);
            String s = (int) (c) + " - " + uni + " - " + beta + " -> " + reuni + " - " + (int) (c2) + "  (" + (uni.equals(reuni) ? "OK" : "ERREUR") + ")\n";
            res.put(new Integer(c), s);
        }
        Integer[] keys = new Integer[res.keySet().size()];
        res.keySet().toArray(keys);
        Arrays.sort(keys);
        String resultat = "";
        for (Integer i : keys) {
            resultat += res.get(i);
        }
        return resultat;
    }

    /**
     * Containers gather the characters of their flattened words. A word gathers those of its
     * term's expression.
     */
    Set<Character> listeCaracteresTotale() {
        Set<Character> res = new HashSet<Character>();
        if (this.contenu == null) {
            for (Passage p : this.getAllMots()) {
                res.addAll(p.listeCaracteresTotale());
            }
        } else {
            for (int j = 0; j < contenu.getExpression().length(); j++) {
                res.add(new Character(contenu.getExpression().charAt(j)));
            }
        }
        return res;
    }

    /**
     * Clears only this passage's caches. A parent or ancestor that has already cached its word
     * list keeps the old array.
     */
    private void resetIndex() {
        index = null;
        mots = null;
        motsNonVides = null;
        motsNonStatistiquementVides = null;
        indexMotsSuivants.clear();
        indexMotsPrecedents.clear();
        indexMotsSuivantsSansMotsVides.clear();
        indexMotsPrecedentsSansMotsVides.clear();
        indexMotsSuivantsSansMotsStatistiquementVides.clear();
        indexMotsPrecedentsSansMotsStatistiquementVides.clear();
    }
    /**
     * Set only when building the statistical lists fails and never cleared afterwards. From then
     * on both statistical getters throw, even after the structure changes.
     */
    private boolean listeNonInitialisee = false;

    /**
     * Rebuilds all six neighbour maps from the flattened word lists in reading order. The first
     * word has no predecessor and the last has no successor, so get() returns null for them. With
     * fewer than two words a map stays empty, and since emptiness is the getters' only "not built"
     * test, every call indexes again.
     */
    private void indexe() {
        // resetIndex also drops the cached word arrays, so the lists read below reflect the
        // current structure.
        resetIndex(); // pour ne pas avoir de doublons
        Passage[] pmots = getAllMots();
        for (int i = 0; i < pmots.length - 1; i++) {
            indexMotsSuivants.put(pmots[i], pmots[i + 1]);
        }
        for (int i = 1; i < pmots.length; i++) {
            indexMotsPrecedents.put(pmots[i], pmots[i - 1]);
        }
        // idém sans mots vides.
        pmots = getAllMotsNonVides();
        for (int i = 0; i < pmots.length - 1; i++) {
            indexMotsSuivantsSansMotsVides.put(pmots[i], pmots[i + 1]);
        }
        for (int i = 1; i < pmots.length; i++) {
            indexMotsPrecedentsSansMotsVides.put(pmots[i], pmots[i - 1]);
        }
        // Only the statistical lists can fail. The two plain orders and the two non-empty orders
        // are already filled when the exception is caught, and the statistical maps stay empty.
        try {
            // idem sans mots "statistiquement vides"
            pmots = getAllMotsNonStatistiquementVides();
            for (int i = 0; i < pmots.length - 1; i++) {
                indexMotsSuivantsSansMotsStatistiquementVides.put(pmots[i], pmots[i + 1]);
            }
            for (int i = 1; i < pmots.length; i++) {
                indexMotsPrecedentsSansMotsStatistiquementVides.put(pmots[i], pmots[i - 1]);
            }
        } catch (ListeStatistiqueNonInitialiseeException lnie) {
            this.listeNonInitialisee = true;
        }
    }

    @Override
    public String toString() {
        // A word shows its term; a container shows its coordinate in its first parent, which is
        // null when that parent does not list it.
        String s = this.getTitre();
        if (this.hasContenu()) {
            s += " " + this.getContenu();
        } else {
            if (this.hasParents()) {
                s += " " + this.getParents()[0].getCoordonnee(this);
            }
        }
        return s;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is identity, and hashCode is left as Object's identity hash, so the two stay
        // consistent. Every map and set keyed by Passage (the neighbour indexes, index, chevauche,
        // aLesMemesMotsQue, contientMot) therefore treats two words with the same term as
        // distinct.
        return (o == this);
    }
}
