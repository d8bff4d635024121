package fr.callalin.liris.drim.grt.proc;

import fr.callalin.liris.drim.grt.modele.Reference;

/**
 * Les références d'une citation : le passage citant et le passage cité.
 */
public class ReferencesDeCitation {

    private final Reference citeur;
    private final Reference cite;

    public ReferencesDeCitation(Reference citeur, Reference cite) {
        this.citeur = citeur;
        this.cite = cite;
    }

    public Reference getCiteur() {
        return citeur;
    }

    public Reference getCite() {
        return cite;
    }
}
