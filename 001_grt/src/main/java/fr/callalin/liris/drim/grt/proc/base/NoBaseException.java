package fr.callalin.liris.drim.grt.proc.base;

/**
 * Exception signalant qu'il n'y a pas de base de données relative à une source ou à un corpus.
 *
 */
public class NoBaseException extends Exception {
}
