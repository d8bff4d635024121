package fr.callalin.liris.drim.grt.modele.convertisseurs;

import org.apache.commons.lang.StringUtils;

/**
 * Fournit des methodes statiques pour convertir une chaine unicode vers une chaine sans esprit, accent et casse.
 */
public class ConvertisseurUnicodeVersFormeNormale {

    /**
     * Convertit une chaine unicode, contenant une chaine sans esprits, accents et en minuscule.
     *
     * @param mot a convertir.
     * @return le mot sans esprits, accents et en minuscule.
     */
    public static String conversion(String mot) {
        // The table below lists only unmarked capitals, so a capital that still carries a mark
        // after this call is left as it is.
        String resultat =
                ConvertisseurUnicodeVersSansAccentNiEsprit.conversion(mot);
        // These literals are Greek characters written directly in the source, so the file must be
        // compiled with an encoding that keeps them, such as UTF-8.
        resultat = StringUtils.replace(resultat, "Α", "α");
        resultat = StringUtils.replace(resultat, "Β", "β");
        resultat = StringUtils.replace(resultat, "Γ", "γ");
        resultat = StringUtils.replace(resultat, "Δ", "δ");
        resultat = StringUtils.replace(resultat, "Ε", "ε");
        resultat = StringUtils.replace(resultat, "Ζ", "ζ");
        resultat = StringUtils.replace(resultat, "Η", "η");
        resultat = StringUtils.replace(resultat, "Θ", "θ");
        resultat = StringUtils.replace(resultat, "Ι", "ι");
        resultat = StringUtils.replace(resultat, "Κ", "κ");
        resultat = StringUtils.replace(resultat, "Λ", "λ");
        resultat = StringUtils.replace(resultat, "Μ", "μ");
        resultat = StringUtils.replace(resultat, "Ν", "ν");
        resultat = StringUtils.replace(resultat, "Ξ", "ξ");
        resultat = StringUtils.replace(resultat, "Ο", "ο");
        resultat = StringUtils.replace(resultat, "Π", "π");
        resultat = StringUtils.replace(resultat, "Ρ", "ρ");
        // This maps U+03A2 to final sigma ς. A capital Σ is lowered by the next rule to medial σ,
        // never to ς.
        resultat = StringUtils.replace(resultat, "\u03a2", "\u03c2");
        resultat = StringUtils.replace(resultat, "Σ", "σ");
        resultat = StringUtils.replace(resultat, "Τ", "τ");
        resultat = StringUtils.replace(resultat, "Υ", "υ");
        resultat = StringUtils.replace(resultat, "Φ", "φ");
        resultat = StringUtils.replace(resultat, "Χ", "χ");
        resultat = StringUtils.replace(resultat, "Ψ", "ψ");
        resultat = StringUtils.replace(resultat, "Ω", "ω");
        return resultat;
    }
}
