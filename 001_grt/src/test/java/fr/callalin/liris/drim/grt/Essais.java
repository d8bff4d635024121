package fr.callalin.liris.drim.grt;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import fr.callalin.liris.drim.grt.proc.parsers.Textes;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** Small input files written for the tests, and the user's hand on the windows. */
public class Essais {

    public static final String MARC_10_17 = "Καὶ ἐκπορευομένου αὐτοῦ εἰς ὁδὸν προσδραμὼν εἷς καὶ γονυπετήσας αὐτὸν ἐπηρώτα αὐτόν· Διδάσκαλε ἀγαθέ, τί ποιήσω ἵνα ζωὴν αἰώνιον κληρονομήσω;";
    public static final String MARC_10_18 = "ὁ δὲ Ἰησοῦς εἶπεν αὐτῷ· Τί με λέγεις ἀγαθόν; οὐδεὶς ἀγαθὸς εἰ μὴ εἷς ὁ θεός.";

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

    /**
     * A Bible (DocBible) or a work (DocOeuvres) in XML, from verses {book, chapter, verse, text}
     * given in order; the Greek is written as the program's exports write it (letters with oxia).
     */
    public static File livresXML(String nom, boolean bible, String[]... versets) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
            .append(bible ? "<DocBible><Bible" : "<DocOeuvres><Oeuvre").append(" nom=\"").append(nom).append("\">");
        for (int i = 0; i < versets.length; i++) {
            String[] v = versets[i];
            boolean nouveauLivre = i == 0 || !v[0].equals(versets[i - 1][0]);
            if (nouveauLivre || !v[1].equals(versets[i - 1][1])) {
                if (i > 0)
                    sb.append("</Chapitre>").append(nouveauLivre ? "</Livre>" : "");
                if (nouveauLivre)
                    sb.append("<Livre nom=\"").append(v[0]).append("\">");
                sb.append("<Chapitre no=\"").append(v[1]).append("\">");
            }
            sb.append("<Verset no=\"").append(v[2]).append("\">");
            String[] mots = Textes.nettoieEncodageLettres(v[3]).split(" ");
            for (int m = 0; m < mots.length; m++)
                sb.append("<Mot no=\"").append(m + 1).append("\">").append(mots[m]).append("</Mot>");
            sb.append("</Verset>");
        }
        sb.append("</Chapitre></Livre>").append(bible ? "</Bible></DocBible>" : "</Oeuvre></DocOeuvres>");
        return fichier(nom + ".xml", sb.toString());
    }

    /** An RTF file of the given lines, non-ASCII letters as \\u escapes. */
    public static File rtf(String nom, String... lignes) throws IOException {
        StringBuilder sb = new StringBuilder("{\\rtf1\\ansi {\\fonttbl\\f0 Times;}\\f0 ");
        for (String l : lignes) {
            for (char c : l.toCharArray())
                sb.append(c < 128 ? String.valueOf(c) : "\\u" + (int) c + "?");
            sb.append("\\par\n");
        }
        return fichier(nom, sb.append("}").toString());
    }

    /** Copies a file shipped in 001_grt/ to the working directory of the tests. */
    public static void copieDansLeRepertoireDeTravail(String nom) throws IOException {
        Files.copy(new File("../../" + nom).toPath(), new File(nom).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** A class loader of its own over the test class path: a new run of the program. */
    public static URLClassLoader nouvelleExecution() throws IOException {
        ArrayList<URL> urls = new ArrayList<URL>();
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
            urls.add(new File(e).toURI().toURL());
        return new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
    }

    @SuppressWarnings("unchecked")
    public static <T> T champ(Object fenetre, String nom) throws Exception {
        Field f = fenetre.getClass().getDeclaredField(nom);
        f.setAccessible(true);
        return (T) f.get(fenetre);
    }

    /** Clicks later on the event thread, so that a dialog the click opens may be answered. */
    public static void clique(final AbstractButton bouton) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                bouton.doClick();
            }
        });
    }

    public static void attend(Callable<Boolean> condition) throws Exception {
        long fin = System.currentTimeMillis() + 120000;
        while (!condition.call()) {
            assertTrue("délai dépassé", System.currentTimeMillis() < fin);
            Thread.sleep(100);
        }
    }

    /** Clicks the window's button, chooses the file and waits for its status label to read "Fichier chargé". */
    public static void charge(Object fenetre, String bouton, String statut, File fichier) throws Exception {
        final JLabel lStatut = champ(fenetre, statut);
        lStatut.setText("");
        clique(Essais.<AbstractButton>champ(fenetre, bouton));
        choisit(fichier);
        attend(new Callable<Boolean>() {
            public Boolean call() {
                return lStatut.getText().equals("Fichier chargé");
            }
        });
    }

    /** Waits for the next file chooser and chooses the file there, or cancels when null. */
    public static void choisit(final File fichier) throws Exception {
        final JFileChooser[] choix = new JFileChooser[1];
        attend(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && (choix[0] = chercheChoix(w)) != null)
                        return true;
                return false;
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (fichier == null) {
                    choix[0].cancelSelection();
                } else {
                    choix[0].setSelectedFile(fichier);
                    choix[0].approveSelection();
                }
            }
        });
    }

    private static JFileChooser chercheChoix(Container c) {
        for (Component e : c.getComponents()) {
            if (e instanceof JFileChooser)
                return (JFileChooser) e;
            if (e instanceof Container) {
                JFileChooser trouve = chercheChoix((Container) e);
                if (trouve != null)
                    return trouve;
            }
        }
        return null;
    }
}
