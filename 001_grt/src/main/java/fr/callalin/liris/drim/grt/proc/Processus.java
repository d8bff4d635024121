package fr.callalin.liris.drim.grt.proc;

// interface pour la représentation des processus (c'est-à-dire
//    opérations longues) principaux. Fournit des méthodes essentielles
//    pour répondre aux exigences de l'interface graphique.
public interface Processus {

	// retourne l'avancement
	public double getAvancement();

	// retourne le temps d'exécution jusque là du processus-analyseur
	public long getTempsExecution();

	// retourne le statut du processus-analyseur
	public String getStatut();

}
