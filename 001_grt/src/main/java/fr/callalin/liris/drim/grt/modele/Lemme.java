package fr.callalin.liris.drim.grt.modele;

import fr.callalin.liris.drim.grt.proc.parsers.Textes;

import java.util.HashMap;
import java.util.Map;

/**
 * Un Lemme est un Terme particulier, nettoyé par Textes.nettoieTerme et
 * unique pour une expression nettoyée donnée.
 *
 *
 */
public class Lemme extends Terme {

    /**
     * The expression is cleaned first, so inputs that clean to the same string share one instance.
     * The cache is static and never emptied.
     */
    public static Lemme cree(String expression) {
        String xp = Textes.nettoieTerme(expression);
        if (!instances.containsKey(xp)) {
            instances.put(xp, new Lemme(xp));
        }
        return instances.get(xp);
    }
    
    private static Map<String, Lemme> instances = new HashMap<String, Lemme>();
    
    protected Lemme() {
    }
    
    protected Lemme(String expression) {
	super(expression);
    }
    
    
    /**
     * A lemma lemmatises to itself alone.
     */
    @Override
    public Lemme[] getFormesLemmatisees() {
	return new Lemme[]{this};
    }
}
