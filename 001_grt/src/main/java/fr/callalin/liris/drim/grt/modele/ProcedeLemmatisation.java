package fr.callalin.liris.drim.grt.modele;

/**
 * L'interface qui permet d'utiliser un lemmatiseur.
 *
 *
 */
public interface ProcedeLemmatisation {

    /**
     * Renvoie une ou plusieurs interprétations de la forme donnée en
     * paramètre.
     *
     * <p>
     * La normalisation est à la charge du procédé.
     * </p>
     *
     * <p>
     * Si le lemmatiseur connaît la forme mais a la simple réponse que
     * c'est un nom propre (par exemple), il renvoie un tableau de un élément
     * ".*".
     * </p>
     *
     * <p>
     * Si absence de réponse, doit renvoyer un tableau vide.
     * </p>
     *
     * @param forme la forme à lemmatiser
     * @return un tableau vide si le lemmatiseur n'a absolument aucune idée de
     * ce qu'est cette chaîne de caractères, un tableau de taille 1 contenant ".*"
     * si le lemmatiseur ne sait pas mais "préfère dire quelque chose", ou alors
     * une entrée par lemme possible.
     */
    public String[] getFormesLemmatisees(String forme);

    /**
     * Donne des statistiques sur le nombre de lemmes chargés et les lemmes
     * n'ayant pas de forme.
     */
    public String getStats();

    /**
     * Liste tous les termes sans lemme connus du lemmatiseur.
     */
    public String[] listeTermesSansLemme();

    /**
     * Détermine si le lemme donné en paramètre est connu du lemmatiseur.
     * 
     * @param lemme
     * @return true si le lemme est connu
     */
    public boolean contientLemme(String lemme);
    
    /**
     * Renvoie un ensemble de termes représentant les formes connues du lemmatiseur.
     */
    public String[] getListeFormes();
}
