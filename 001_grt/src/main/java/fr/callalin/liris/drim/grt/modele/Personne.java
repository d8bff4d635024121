package fr.callalin.liris.drim.grt.modele;

/**
 * Une personne (auteur d'un passage).
 */
public class Personne {
}
