package fr.callalin.liris.drim.grt;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Small input files written for the tests. */
public class Essais {

    public static File fichier(String nom, String contenu) throws IOException {
        File f = new File(Files.createTempDirectory("essai").toFile(), nom);
        Files.write(f.toPath(), contenu.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** A Bible XML: book Gen, chapters 3 to 5, verses 1 to 10, one word "gCvV" each. */
    public static File bibleXML() throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DocBible><Bible nom=\"Essai\"><Livre nom=\"Gen\">");
        for (int c = 3; c <= 5; c++) {
            sb.append("<Chapitre no=\"").append(c).append("\">");
            for (int v = 1; v <= 10; v++)
                sb.append("<Verset no=\"").append(v).append("\"><Mot no=\"1\">g").append(c).append('v').append(v).append("</Mot></Verset>");
            sb.append("</Chapitre>");
        }
        return fichier("bible.xml", sb.append("</Livre></Bible></DocBible>").toString());
    }
}
