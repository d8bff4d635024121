/*
 * Pairs a passage with an int type code; both are stored unchanged, and the code's range is not
 * checked.
 */
package fr.callalin.liris.drim.grt.proc.parsers;

import fr.callalin.liris.drim.grt.modele.Passage;

/**
 * Un passage accompagné de son type : 0 = biblique, 1 = patristique, 2 = Philon.
 */
public class PassageType {

    private final Passage passage;
    private final int type;

    public PassageType(Passage passage, int type) {
        this.passage = passage;
        this.type = type;
    }

    public Passage getPassage() {
        return passage;
    }

    public int getType() {
        return type;
    }
}
