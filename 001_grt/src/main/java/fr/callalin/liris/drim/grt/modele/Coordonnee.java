package fr.callalin.liris.drim.grt.modele;

/**
 * Une coordonnée : une expression (numéro, nom de livre, "fin"...) au sein
 * d'un système ordonné. Valeur immuable ; tout classement est délégué au
 * système ({@link OrdreStrict}).
 */
public class Coordonnee {

    private final OrdreStrict systeme;
    private final String expression;

    public Coordonnee(OrdreStrict systeme, String expression) {
        this.systeme = systeme;
        this.expression = expression;
    }

    /**
     * Forme entière : égale à la forme textuelle String.valueOf(n).
     */
    public Coordonnee(OrdreStrict systeme, int n) {
        this(systeme, String.valueOf(n));
    }

    /**
     * La coordonnée qui suit {@code precedente} dans le système.
     */
    public Coordonnee(OrdreStrict systeme, Coordonnee precedente) {
        this(systeme, systeme.getSuivant(precedente).getExpression());
    }

    public String getExpression() {
        return expression;
    }

    public OrdreStrict getSysteme() {
        return systeme;
    }

    public Coordonnee getSuivante() {
        return systeme.getSuivant(this);
    }

    public Coordonnee getPrecedente() {
        return systeme.getPrecedent(this);
    }

    /**
     * Distance de cette coordonnée à {@code autre} : positive si {@code autre} vient après.
     */
    public int getDistance(Coordonnee autre) {
        return systeme.getDistance(this, autre);
    }

    public boolean isFinale() {
        return expression.equals("fin");
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Coordonnee)) {
            return false;
        }
        Coordonnee autre = (Coordonnee) o;
        return systeme.equals(autre.systeme) && expression.equals(autre.expression);
    }

    @Override
    public int hashCode() {
        return 31 * systeme.hashCode() + expression.hashCode();
    }

    @Override
    public String toString() {
        return systeme + " " + expression;
    }
}
