package fr.callalin.liris.drim.grt.proc.base;

/**
 * Accès aux bases de données ; le programme peut travailler sans base.
 */
public class Bases {

    private static boolean sansBase = false;

    /**
     * Passe en mode sans base de données.
     */
    public static void setSansBase() {
        sansBase = true;
    }
}
