/*
 * Runs a fixed batch of citation-search experiments between a source text and a citing text,
 * scores each result against a list of reference citations, and writes HTML pages, tab-separated
 * summary files and an on-screen log. run first prints statistics on the reference citations, then
 * calls xpN once per parameter combination. Each xpN builds a fresh RechercheNLexes, runs it,
 * appends the result to resultatsExperiences and writes its own numbered HTML page. After the
 * batch, the stored results are cross-tabulated into summary files, followed by lemmatiser
 * statistics, and audit summaries when xpAudit has recorded any. Three Swing timers poll the
 * running search or audit every 200 ms to refresh the status label, and the noXP counter, shared
 * by every run, sets page titles and file names.
 */
package fr.callalin.liris.drim.grt.proc.recherche;

import fr.callalin.liris.drim.grt.modele.Citation;
import fr.callalin.liris.drim.grt.modele.OrdreStrict;
import fr.callalin.liris.drim.grt.modele.Passage;
import fr.callalin.liris.drim.grt.modele.Terme;
import fr.callalin.liris.drim.grt.modele.exceptions.ListeStatistiqueNonInitialiseeException;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.BibleWorks;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.Perseus;
import fr.callalin.liris.drim.grt.modele.lemmatiseurs.SourcesChretiennes;
import fr.callalin.liris.drim.grt.modele.listes.Lemmatiseurs;
import fr.callalin.liris.drim.grt.modele.listes.OrdreAlphabetiqueGrec;
import fr.callalin.liris.drim.grt.proc.ComparateurCitations;
import fr.callalin.liris.drim.grt.proc.Texte;
import fr.callalin.liris.drim.grt.proc.parsers.PassageType;
import fr.callalin.liris.drim.grt.proc.parsers.References;
import fr.callalin.liris.drim.grt.proc.parsers.Temps;
import fr.callalin.liris.drim.grt.proc.similarite.AnalyseurSpectral;
import fr.callalin.liris.drim.grt.proc.similarite.AuditAnalyseurSpectral;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

/**
 * Holds the state shared by a batch: the two texts, the reference citations, the spectral
 * analyser, the output targets, and lists that collect results across runs so the final summary
 * files can compare every experiment side by side.
 */
public class Experiences
{
    /**
     * Search object of the current n-lexe run, replaced by each xpN; the status timer reads it, so
     * it must be assigned before timerRechercheLitteraleNew is started.
     */
    private RechercheNLexes rechercheLitteraleNew;
    /**
     * Created once in the constructor and started and stopped around each search; a stopped Swing
     * Timer can be started again by the next run.
     */
    private final Timer timerRechercheLitteraleNew;
    /**
     * Search object of the current window-based run, assigned in xpV before its timer starts, for
     * the same reason as the n-lexe search above.
     */
    private RechercheParVoisinage rechercheParVoisinageNew;
    private final Timer timerRechercheParVoisinageNew;
    /**
     * Built once in the constructor from the analyser; every xpAudit reuses it, and the audit
     * timer reads its status and progress.
     */
    private AuditAnalyseurSpectral audit;
    private final Timer timerAuditAnalyseurSpectral;
    /**
     * Stage of the running audit, 1 to 4, set by xpAudit just before each of its four audit calls;
     * the audit timer turns it into a 25% band, so stage 2 covers 25% to 50%.
     */
    private int etapeAudit;
    
    /**
     * Start time for the elapsed time shown by the timers; each experiment resets it, so the clock
     * shows only the time spent on the current run.
     */
    private long debut = System.currentTimeMillis();
    
    /**
     * Log area: every step appends by reading the whole text and setting it back with the
     * addition, so the log is only ever extended, never rewritten.
     */
    private final JTextComponent cRapport;
    private final JLabel cStatut;
    /**
     * Path prefix for every output file; names are joined straight onto it, as in prefix +
     * "013_AO_..." or prefix + "_ATrouver.txt", so placing files inside a directory needs the
     * prefix to end with a separator.
     */
    private final String sortieHTML;
    
    /**
     * source is the cited text and citeur the citing text; every reference string and extended
     * context is computed relative to one of these two roots.
     */
    private PassageType source, citeur;
    /**
     * temoin is the list every result is scored against; its order fixes the numbering of spectrum
     * columns and of the rows of the _ATrouver file. temoinSA is only stored by the constructor.
     */
    private Citation[] temoin, temoinSA;
    
    /**
     * Passed to every n-lexe search through setAnalyseur and wrapped by the audit object.
     */
    private AnalyseurSpectral analyseur;
    
    /**
     * One result array per experiment that completed, in run order; index i appears as "xp i+1" in
     * the summary files, so that number can differ from noXP when a run failed or file numbers
     * were skipped.
     */
    private ArrayList<Citation[]> resultatsExperiences;
    /**
     * One map per audit from getRepartitionClusters, read back in ecritureResultatsAudits as
     * cluster size to number of clusters, in the same order as the legends.
     */
    private ArrayList<Map<Integer, Integer>> resultatsAuditsClusters;
    /**
     * One map per audit from getNombreDeLemmesSimilaires, kept in the same order as the legends.
     */
    private ArrayList<Map<Integer, Integer>> resultatsAuditsSimilarites;
    
    /**
     * One legend per audit; run checks its size to decide whether audit files are written.
     */
    private ArrayList<String> legendesAudits;
    
    /**
     * Integer codes for the experiment options, passed unchanged to the search setters and also
     * used to choose file-name tags and French labels. The groups reuse the values 0, 1 and 2, so
     * only the argument position tells AO from AMV or B; a constant from the wrong group compiles
     * and runs without complaint.
     */
    private static final int AO = 0, SO = 1;
    private static final int AMV = 0, SMV = 1, SMSV = 2;
    private static final int AEV = 0, SEV = 1, SESV = 2;
    private static final int B = 0, N = 1, L = 2;
    private static final int STR = 0, ABS = 1, REL = 2;
    /**
     * Here "with" is 1 and "without" is 0, the reverse of most groups, and DE and DM follow the
     * same pattern, so the names must be used rather than assuming an order.
     */
    private static final int AMC = 1, SMC = 0;
    private static final int SEX = 0, SCO = 1, LSA = 2;
    private static final int T = 0, R = 1;
    private static final int DE = 1, DM = 0;
    
    /**
     * Keeps the UI targets and inputs, creates the audit wrapper and empty result lists, and
     * prepares three 200 ms timers that stay stopped; nothing is searched until run is called.
     */
    public Experiences(JTextComponent rapport, JLabel statut, String nomFichierSortieHTML, PassageType source, PassageType citeur, Citation[] temoin, Citation[] temoinSA, AnalyseurSpectral analyseur)
    {
        this.cRapport = rapport;
        this.cStatut = statut;
        this.sortieHTML = nomFichierSortieHTML;
        
        this.source = source;
        this.citeur = citeur;
        this.temoin = temoin;
        this.temoinSA = temoinSA;
        
        this.analyseur = analyseur;
        this.audit = new AuditAnalyseurSpectral(analyseur);
        
        this.resultatsExperiences = new ArrayList<Citation[]>();
        this.legendesAudits = new ArrayList<String>();
        this.resultatsAuditsClusters = new ArrayList<Map<Integer, Integer>>();
        this.resultatsAuditsSimilarites = new ArrayList<Map<Integer, Integer>>();
        
        // A Swing Timer fires its listener on the event dispatch thread every 200 ms while
        // started; this one rebuilds the status line from debut and the search progress. Example:
        // progress 0.4567 gives (int) 4567, divided by 100.0, shown as 45.67%.
        this.timerRechercheLitteraleNew = new Timer(200, new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                cStatut.setText("[" + Temps.getTexte(System.currentTimeMillis() - debut) + "] " + rechercheLitteraleNew.getStatut() + " (" + (int) (rechercheLitteraleNew.getAvancement() * 10000) / 100.0 + "%).");
            }
        });
        // Same status line for the window-based search, reading rechercheParVoisinageNew instead.
        this.timerRechercheParVoisinageNew = new Timer(200, new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                cStatut.setText("[" + Temps.getTexte(System.currentTimeMillis() - debut) + "] " + rechercheParVoisinageNew.getStatut() + " (" + (int) (rechercheParVoisinageNew.getAvancement() * 10000) / 100.0 + "%).");
            }
        });
        // Each of the four audit stages fills a quarter of the bar: the stage's own progress is
        // scaled into 0 to 25 and 25 is added per finished stage. Example: stage 3 at 0.5 gives
        // (int) (5000 / 4.0) = 1250, so 12.5 + 50 = 62.5%.
        this.timerAuditAnalyseurSpectral = new Timer(200, new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                cStatut.setText("[" + Temps.getTexte(System.currentTimeMillis() - debut) + "] " + audit.getStatut() + " (" + ((int) (audit.getAvancement() * 10000 / 4.0) / 100.0 + (etapeAudit - 1) * 25) + "%).");
            }
        });
    }
    /**
     * Counter shared by every xp method; each increments it first, so it holds the number of the
     * last run and the next run gets noXP + 1.
     */
    private int noXP = 0;
    
    /**
     * Runs the whole batch one experiment after another in the calling thread; an IOException from
     * any write ends the batch, leaving the files already written in place.
     */
    public void run() throws IOException
    {
        // On commence par faire l'analyse des citations-témoin.
        this.ecritureAnalyseCitations();
        
        // Reset so the first experiment is numbered 1 and its page ends up as "001_..." unless
        // that name is already taken.
        this.noXP = 0;
        
        // Each block of twelve crosses the three term treatments (B, N, L) with both empty-word
        // filters (AMV, SMV) and both empty-expression filters (AEV, SEV). Exact similarity,
        // fusion threshold 5, 3-lexes and at most 500 words per citation stay fixed; this block
        // keeps word order and strict matching.
        this.xpN(AO, AMV, AEV, B, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(AO, AMV, SEV, B, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(AO, SMV, AEV, B, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(AO, SMV, SEV, B, SEX, 0, 0, STR, 0, 5, 3, 500);

        this.xpN(AO, AMV, AEV, N, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(AO, AMV, SEV, N, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(AO, SMV, AEV, N, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(AO, SMV, SEV, N, SEX, 0, 0, STR, 0, 5, 3, 500);
        
        this.xpN(AO, AMV, AEV, L, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(AO, AMV, SEV, L, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(AO, SMV, AEV, L, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(AO, SMV, SEV, L, SEX, 0, 0, STR, 0, 5, 3, 500);
        
        // Sets the counter so the next block starts at 13 whatever the skipping loop did; since
        // only the full file name is checked, a number can repeat across blocks when the names
        // differ.
        noXP = 12;

        // The same twelve combinations with word order ignored (SO).
        this.xpN(SO, AMV, AEV, B, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(SO, AMV, SEV, B, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(SO, SMV, AEV, B, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(SO, SMV, SEV, B, SEX, 0, 0, STR, 0, 5, 3, 500);

        this.xpN(SO, AMV, AEV, N, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(SO, AMV, SEV, N, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(SO, SMV, AEV, N, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(SO, SMV, SEV, N, SEX, 0, 0, STR, 0, 5, 3, 500);

        this.xpN(SO, AMV, AEV, L, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(SO, AMV, SEV, L, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(SO, SMV, AEV, L, SEX, 0, 0, STR, 0, 5, 3, 500);
        this.xpN(SO, SMV, SEV, L, SEX, 0, 0, STR, 0, 5, 3, 500);

        noXP = 24;

        // Back to ordered search, now with absolute tolerance 7, which the page describes as at
        // most 7 terms of one sequence missing from the other.
        this.xpN(AO, AMV, AEV, B, SEX, 0, 0, ABS, 7, 5, 3, 500);
        this.xpN(AO, AMV, SEV, B, SEX, 0, 0, ABS, 7, 5, 3, 500);
        this.xpN(AO, SMV, AEV, B, SEX, 0, 0, ABS, 7, 5, 3, 500);
        this.xpN(AO, SMV, SEV, B, SEX, 0, 0, ABS, 7, 5, 3, 500);

        this.xpN(AO, AMV, AEV, N, SEX, 0, 0, ABS, 7, 5, 3, 500);
        this.xpN(AO, AMV, SEV, N, SEX, 0, 0, ABS, 7, 5, 3, 500);
        this.xpN(AO, SMV, AEV, N, SEX, 0, 0, ABS, 7, 5, 3, 500);
        this.xpN(AO, SMV, SEV, N, SEX, 0, 0, ABS, 7, 5, 3, 500);

        this.xpN(AO, AMV, AEV, L, SEX, 0, 0, ABS, 7, 5, 3, 500);
        this.xpN(AO, AMV, SEV, L, SEX, 0, 0, ABS, 7, 5, 3, 500);
        this.xpN(AO, SMV, AEV, L, SEX, 0, 0, ABS, 7, 5, 3, 500);
        this.xpN(AO, SMV, SEV, L, SEX, 0, 0, ABS, 7, 5, 3, 500);

        noXP = 36;

        // Relative tolerance 0.7, shown on the page multiplied by 100 as a percentage, about 70%.
        this.xpN(AO, AMV, AEV, B, SEX, 0, 0, REL, 0.7, 5, 3, 500);
        this.xpN(AO, AMV, SEV, B, SEX, 0, 0, REL, 0.7, 5, 3, 500);
        this.xpN(AO, SMV, AEV, B, SEX, 0, 0, REL, 0.7, 5, 3, 500);
        this.xpN(AO, SMV, SEV, B, SEX, 0, 0, REL, 0.7, 5, 3, 500);

        this.xpN(AO, AMV, AEV, N, SEX, 0, 0, REL, 0.7, 5, 3, 500);
        this.xpN(AO, AMV, SEV, N, SEX, 0, 0, REL, 0.7, 5, 3, 500);
        this.xpN(AO, SMV, AEV, N, SEX, 0, 0, REL, 0.7, 5, 3, 500);
        this.xpN(AO, SMV, SEV, N, SEX, 0, 0, REL, 0.7, 5, 3, 500);

        this.xpN(AO, AMV, AEV, L, SEX, 0, 0, REL, 0.7, 5, 3, 500);
        this.xpN(AO, AMV, SEV, L, SEX, 0, 0, REL, 0.7, 5, 3, 500);
        this.xpN(AO, SMV, AEV, L, SEX, 0, 0, REL, 0.7, 5, 3, 500);
        this.xpN(AO, SMV, SEV, L, SEX, 0, 0, REL, 0.7, 5, 3, 500);

        noXP = 48;

        // The summary files need at least one completed experiment; runs stopped by the missing
        // statistical list add nothing to the list.
        if (this.resultatsExperiences.size() > 0)
        {
            this.ecritureResultatsExperiences();
            this.ecritureAnalyseLemmatisation();
        }
        
        // Audit files are written only when xpAudit has recorded at least one legend.
        if (this.legendesAudits.size() > 0)
        {
            this.ecritureResultatsAudits();
        }
    }
    
    /**
     * Runs one n-lexe experiment: numbers and names it, opens its page, configures a new
     * RechercheNLexes with the codes, logs the parameters to page and log, runs the search under
     * the status timer, stores the result and writes its scoring. parametreSimilarite and
     * seuilEgalite appear in labels only when the similarity is not SEX, seuilTolerance only when
     * the tolerance is not STR.
     */
    private void xpN(int importanceOrdre, int modeFiltrage, int modeFiltrage2, int traitement, int modeSimilarite, int parametreSimilarite, double seuilEgalite, int tolerance, double seuilTolerance, int seuilFusion, int tailleNLexes, int nbMotsMaxParCitation) throws IOException
    {
        // The number is taken before the file lookup so the page title, file name and log tag all
        // agree.
        noXP++;

        debut = System.currentTimeMillis();
        
        // Example: AO, AMV, AEV, B, SEX, STR with fusion 5, 500 words and 3-lexes gives
        // "AO_AMV_AEV_B_SEX_STR_5_500_3"; the n-lexe size comes last in the name though it
        // precedes the word limit in the arguments. With ABS 7 the tolerance part becomes
        // "ABS_7.0".
        String nomXP = (importanceOrdre == AO ? "AO" : "SO") + "_" + (modeFiltrage == AMV ? "AMV" : modeFiltrage == SMV ? "SMV" : "SMSV") + "_" + (modeFiltrage2 == AEV ? "AEV" : modeFiltrage2 == SEV ? "SEV" : "SESV") + "_" + (traitement == B ? "B" : traitement == N ? "N" : "L") + "_" +
                       (modeSimilarite == SEX ? "SEX" : "SCO_" + parametreSimilarite + "_" + seuilEgalite) + "_" + (tolerance == STR ? "STR" : (tolerance == REL ? "REL" : "ABS") + "_" + seuilTolerance) + "_" +
                       seuilFusion + "_" + nbMotsMaxParCitation + "_" + tailleNLexes;
        
        // The number is padded to three digits: 7 becomes "007", 42 becomes "042", and from 100 on
        // no zero is added.
        File fSortie = new File(sortieHTML + (noXP < 100 ? "0" : "") + (noXP < 10 ? "0" : "") + noXP + "_" +  nomXP + ".html");
        // Moves to the next number until the name is free, so an earlier page is never
        // overwritten; noXP itself advances, so later runs continue from the new number.
        while (fSortie.exists())
        {
            noXP++;
            fSortie = new File(sortieHTML + (noXP < 100 ? "0" : "") + (noXP < 10 ? "0" : "") + noXP + "_" +  nomXP + ".html");
        }
        
        // The explicit UTF-8 encoding matches the charset declared in the page head, which the
        // Greek terms and accented labels rely on.
        BufferedWriter sortie = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fSortie), "UTF-8"));

        sortie.write("<html>");
        sortie.newLine();
        sortie.write("  <head>");
        sortie.newLine();
        sortie.write("    <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />");
        sortie.newLine();
        sortie.write("    <title>Expérience " + noXP + "</title>");
        sortie.newLine();
        sortie.write("    " + this.getCSS());
        sortie.newLine();
        sortie.write("  </head>");
        sortie.newLine();
        sortie.write("  <body>");
        sortie.newLine();
        // Flushing after the head, and after each later section, lets the page be read while a
        // long search is still running.
        sortie.flush();

        this.cStatut.setText("Recherche de citations en cours (0%)");
        long tps0 = System.currentTimeMillis();
        // A new search per experiment, so no setting or state carries over from the previous run;
        // it is built on the two typed texts with the "verset" and "mot" orders.
        rechercheLitteraleNew = new RechercheNLexes
        (
            source, citeur,
            OrdreStrict.getInstance("verset"), OrdreStrict.getInstance("mot")
        );
        // Each setter receives the raw code; RechercheNLexes gives it its meaning. The window size
        // is set later, inside the try block.
        rechercheLitteraleNew.setImportanceOrdreMots(importanceOrdre);
        rechercheLitteraleNew.setFiltrageMotsVides(modeFiltrage);
        rechercheLitteraleNew.setFiltrageExpressionsVides(modeFiltrage2);
        rechercheLitteraleNew.setTraitementTermes(traitement);
        // Tolerance code and threshold go together; for STR the threshold passed by run is 0.
        rechercheLitteraleNew.setToleranceCorrespondance(tolerance, seuilTolerance);
        rechercheLitteraleNew.setSeuilFusion(seuilFusion);
        rechercheLitteraleNew.setSimilarite(modeSimilarite, parametreSimilarite, seuilEgalite);
        rechercheLitteraleNew.setAnalyseur(this.analyseur);
        rechercheLitteraleNew.setNbMotsMaxParCitation(nbMotsMaxParCitation);

        // The description section restates the parameters in French for the reader, from the same
        // codes that built the file name.
        sortie.write("    <h1>Expérience " + noXP + "</h1>");
        sortie.newLine();
        sortie.write("    <h2>Description</h2>");
        sortie.newLine();
        sortie.write("    <p>Nous allons rechercher des citations d'un texte dans un autre par la méthode des n-lexes.</p>");
        sortie.newLine();
        sortie.write("    <p>Cela signifie que nous allons commencer par chercher toutes les suites de n mots similaires dans les deux textes. Ensuite, pour chaque correspondance trouvée, nous allons étendre l'analyse aux mots précédents et suivants pour voir jusqu'où les textes sont similaires. Cela nous donnera le texte des citations, dont nous récupèrerons les références.</p>");
        sortie.newLine();
        sortie.write("    <p>Les paramètres choisis sont les suivants :</p>");
        sortie.newLine();
        sortie.write("    <ul>");
        sortie.newLine();
        sortie.write("      <li><em>n = " + tailleNLexes + "</em> (nous prenons " + "toutes les suites de " + tailleNLexes + " mots pour les " + "comparer).</li>");
        sortie.newLine();
        sortie.write("      <li><em>" + (importanceOrdre == AO ? "avec ordre" : "sans ordre") + "</em> (nous cherchons la similarité entre les mots dans " + (importanceOrdre == AO ? "l'ordre uniquement" : "l'ordre ou dans le désordre") + ").</li>");
        sortie.newLine();
        sortie.write("      <li><em>" + (modeFiltrage == AMV ? "avec les mots vides" : modeFiltrage == SMV ? "sans les mots vides" : "sans les mots statistiquement vides") + "</em> (les mots vides, ceux qui se retrouvent tout le temps partout " + "- articles, prépositions etc. - " + (modeFiltrage == AMV ? "sont conservés pour l'analyse" : "sont enlevés du texte avant l'analyse") + ").</li>");
        sortie.newLine();
        sortie.write("      <li><em>" + (modeFiltrage2 == AEV ? "avec les expressions vides" : modeFiltrage2 == SEV ? "sans les expressions vides" : "sans les expressions statistiquement vides") + "</em> (les résultats qui s'appuient uniquement sur des expressions vides ou récurrentes, " + "ou qui ne sont constitués que de lemmes vides ou usuels, " + (modeFiltrage2 == AEV ? "sont conservés" : "sont abandonnés") + ").</li>");
        sortie.newLine();
        sortie.write("      <li><em>" + (traitement == B ? "aucun traitement des termes" : traitement == N ? "normalisation des termes" : "lemmatisation des termes") + "</em> (" + (traitement == B ? "les termes seront utilisés tels quels, avec flexions et altérations" : traitement == N ? "les altérations des termes seront supprimées - esprits, accents, majuscules et ponctuation" : "les termes seront réduits à leur lemme - la forme de base du terme, sans flexion") + ").</li>");
        sortie.newLine();
        sortie.write("      <li><em>" + (modeSimilarite == SEX ? "similarité exacte</em> (deux termes sont identiques ou différents)" : "similarité par co-occurrence (avec les " + parametreSimilarite + " termes les plus " + "fréquents, seuil de " + seuilEgalite + " </em> (les termes qui se " + "retrouvent souvent avec les mêmes termes fréquents seront " + "considérés comme similaires, et s'ils le sont suffisamment, " + "ils seront considérés comme identiques)"));
        sortie.newLine();
        // For REL the threshold is multiplied by 100 and followed by %, so 0.7 shows as about 70%;
        // for ABS it is printed as is, as 7.0.
        sortie.write("      <li><em>" + (tolerance == STR ? "correspondance stricte" : "correspondance tolérante (" + (tolerance == REL ? "" + (seuilTolerance * 100) + "%" : "" + seuilTolerance) + ")") + "</em> " + "(les suites de mots seront considérées comme similaires si " + (tolerance == STR ? "elles sont composées strictement des mêmes termes" : "chacune comporte au maximum " + (tolerance == REL ? "" + (seuilTolerance * 100) + "% de" : "" + seuilTolerance) + " termes qui ne sont pas dans l'autre") + ").</li>");
        sortie.newLine();
        sortie.write("      <li><em>seuil de fusion : " + seuilFusion + "</em> " + "(si deux citations ont au maximum " + seuilFusion + " mots " + "entre elles dans chacun des textes, elles seront fusionnées)." + "</li>");
        sortie.newLine();
        sortie.write("      <li><em>taille max = " + nbMotsMaxParCitation + "</em> " + "(une citation trouvée comportera au maximum " + nbMotsMaxParCitation + " " + "mots, pour ne pas trop générer de calculs ; pragmatiquement, " + "on considère qu'une citation plus grande est une erreur)." + "</li>");
        sortie.newLine();
        sortie.write("    </ul>");
        sortie.newLine();
        sortie.flush();

        // A one-line summary of the same parameters, tagged with the experiment number, goes to
        // the log before the search starts.
        this.cRapport.setText(this.cRapport.getText() + "[" + noXP + "] Recherche par n-lexes : " + (importanceOrdre == AO ? "avec ordre" : "sans ordre") + ", " + (modeFiltrage == AMV ? "avec les mots vides" : modeFiltrage == SMV ? "sans les mots vides" : "sans les mots statistiquement vides") + ", " + (modeFiltrage2 == AEV ? "avec les expressions vides" : modeFiltrage2 == SEV ? "sans les expressions vides" : "sans les expressions statistiquement vides") + ", " + (traitement == B ? "termes bruts" : traitement == N ? "termes normalisés" : "termes lemmatisés") + ", " + (modeSimilarite == SEX ? "similarité exacte" : "similarité par co-occurrences (" + parametreSimilarite + " termes, seuil " + seuilEgalite + ")") + ", " + (tolerance == STR ? "correspondance stricte" : "correspondance tolérante (" + (tolerance == REL ? "" + (seuilTolerance * 100) + "%" : "" + seuilTolerance) + ")") + ", " + seuilFusion + " mots max pour fusion, " + nbMotsMaxParCitation + " mots max par citation, " + tailleNLexes + "-lexes" + "\n");

        // Puis la recherche des similarités.
        timerRechercheLitteraleNew.start();
        try
        {
            // Setting the window size inside the try keeps it with the search call it configures.
            rechercheLitteraleNew.setTailleFenetre(tailleNLexes);
            // Blocks until the search ends; during that time the only feedback is the timer
            // updating the status label.
            Citation[] resultat = rechercheLitteraleNew.chercheCitations();
            // Stored in run order; its position becomes the "xp" number used by every summary
            // file.
            resultatsExperiences.add(resultat);
            timerRechercheLitteraleNew.stop();
            long tps = System.currentTimeMillis() - tps0;

            // The search's own execution log, its duration and its result count are appended to
            // the log.
            this.cRapport.setText(this.cRapport.getText() + rechercheLitteraleNew.getLogExecution() + "\n" + "La recherche a pris " + Temps.getTexte(tps) + " et a ramené " + resultat.length + " références.\n");

            // Et on noircit le texte.
            ecritureAnalyse(sortie, resultat, tps, traitement);

            // Only a hint to the JVM to reclaim memory before the next experiment starts.
            System.gc();
            this.cStatut.setText("Recherche terminée.");
        }
        catch (ListeStatistiqueNonInitialiseeException lnie)
        {
            // Raised by the search, per the message written, when statistically empty words are
            // asked for but their list was not built; the timer is stopped, the page gets a note,
            // and the result is not stored, so this run has no column in the summary files.
            timerRechercheLitteraleNew.stop();
            sortie.write("    <P>La liste des mots statistiquement vides est nécessaire et n'a pas été faite.</P>");
            sortie.newLine();
        }

        // The closing tags are written on both the success and the exception path; close also
        // flushes the remaining buffer.
        sortie.write("  </BODY>");
        sortie.newLine();
        sortie.write("</HTML>");
        sortie.newLine();
        sortie.close();
    }

    /**
     * Window-based variant: numbers and names the run, writes the page head and description, runs
     * RechercheParVoisinage on the plain passages of both texts, stores the result and writes the
     * scoring, with the same numbering and file-skipping scheme as xpN.
     */
    private void xpV(int modeFiltrage, int traitement, int multicitation, int tailleFenetre) throws IOException
    {
        noXP++;
        
        debut = System.currentTimeMillis();

        // Example: SMV, L, AMC with window 10 gives "SMV_L_AMC_10".
        String nomXP = (modeFiltrage == AMV ? "AMV" : modeFiltrage == SMV ? "SMV" : "SMSV") + "_" + (traitement == B ? "B" : traitement == N ? "N" : "L") + "_" + (multicitation == AMC ? "AMC" : "SMC") + "_" + tailleFenetre;

        File fSortie = new File(sortieHTML + (noXP < 100 ? "0" : "") + (noXP < 10 ? "0" : "") + noXP + "_" +  nomXP + ".html");
        while (fSortie.exists())
        {
            noXP++;
            fSortie = new File(sortieHTML + (noXP < 100 ? "0" : "") + (noXP < 10 ? "0" : "") + noXP + "_" +  nomXP + ".html");
        }
        
        BufferedWriter sortie = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fSortie), "UTF-8"));
        
        sortie.write("<html>");
        sortie.newLine();
        sortie.write("  <head>");
        sortie.newLine();
        sortie.write("    <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />");
        sortie.newLine();
        sortie.write("    <title>Expérience " + noXP + "</title>");
        sortie.newLine();
        sortie.write("    " + this.getCSS());
        sortie.newLine();
        sortie.write("  </head>");
        sortie.newLine();
        sortie.write("  <body>");
        sortie.newLine();
        sortie.flush();
        
        
        this.cStatut.setText("Recherche de citations en cours (0%)");
        // Built on the bare passages rather than the typed texts; treatment, filter and
        // multi-citation codes are set here, while the window size is only given to
        // chercheCitations.
        this.rechercheParVoisinageNew = new RechercheParVoisinage(this.source.getPassage(), this.citeur.getPassage());
        this.rechercheParVoisinageNew.setTraitementTermes(traitement);
        this.rechercheParVoisinageNew.setFiltrageMotsVides(modeFiltrage);
        this.rechercheParVoisinageNew.setMultiCitation(multicitation);
        
        sortie.write("    <h1>Expérience " + noXP + "</h1>");
        sortie.newLine();
        sortie.write("    <h2>Description</h2>");
        sortie.newLine();
        // The page explains the method: windows sharing at least two words, then overlapping
        // windows merged.
        sortie.write("    <p>Nous allons rechercher des citations d'un texte dans un autre par la méthode des fenêtres chevauchantes.</p>");
        sortie.newLine();
        sortie.write("    <p>Cela signifie que nous allons chercher dans les textes des suites de mots (les 'fenêtres') ayant au moins deux mots en commun. Ensuite, nous allons fusionner les fenêtres qui se chevauchent.</p>");
        sortie.newLine();
        sortie.write("    <p>Les paramètres choisis sont les suivants :</p>");
        sortie.newLine();
        sortie.write("    <ul>");
        sortie.newLine();
        sortie.write("      <li><em>" + (modeFiltrage == AMV ? "avec les mots vides" : "sans les mots vides") + "</em> (les mots vides, ceux qui se retrouvent tout le temps partout " + "- articles, prépositions etc. - " + (modeFiltrage == AMV ? "sont conservés pour l'analyse" : "sont enlevés du texte avant l'analyse") + ").</li>");
        sortie.newLine();
        sortie.write("      <li><em>" + (traitement == B ? "aucun traitement des termes" : traitement == N ? "normalisation des termes" : "lemmatisation des termes") + "</em> (" + (traitement == B ? "les termes seront utilisés tels quels, avec flexions et altérations" : traitement == N ? "les altérations des termes seront supprimées - esprits, accents, majuscules et ponctuation" : "les termes seront réduits à leur lemme - la forme de base du terme, sans flexion") + ").</li>");
        sortie.newLine();
        sortie.write("      <li><em>" + (multicitation == AMC ? "avec multi-citation" : "sans multi-citation") + "</em> (quand plusieurs textes source sont trouvés pour un texte citant " + (multicitation == AMC ? "nous les conserverons tous" : "nous ne garderons que le plus similaire).</li>"));
        sortie.newLine();
        sortie.write("      <li><em>n = " + tailleFenetre + "</em> (nous chercherons des suites de " + tailleFenetre + " mots avec au moins deux mots identiques).</li>");
        sortie.newLine();
        sortie.write("    </ul>");
        sortie.newLine();
        sortie.flush();

        this.cRapport.setText(this.cRapport.getText() + "[" + noXP + "] Recherche par voisinage : " + (modeFiltrage == AMV ? "avec les mots vides" : "sans les mots vides") + ", " + (traitement == B ? "termes bruts" : traitement == N ? "termes normalisés" : "termes lemmatisés") + ", " + (multicitation == AMC ? "citations multiples" : "citations uniques") + ", " + "fenêtre de taille " + tailleFenetre + "\n");

        // Timing starts after the page and log are written, so it measures only the search.
        long tps0 = System.currentTimeMillis();
        this.timerRechercheParVoisinageNew.start();
        // Blocking call; the status label is refreshed by timerRechercheParVoisinageNew in the
        // meantime.
        Citation[] resultat = this.rechercheParVoisinageNew.chercheCitations(tailleFenetre);
        resultatsExperiences.add(resultat);
        this.timerRechercheParVoisinageNew.stop();
        long tps = System.currentTimeMillis() - tps0;

        this.cStatut.setText("Analyse des résultats en cours");
        this.ecritureAnalyse(sortie, resultat, tps, traitement);

        System.gc();
        this.cStatut.setText("Recherche terminée.");
    }

    /**
     * Inline stylesheet copied into each page head. The span classes citation0 to citation3 match
     * the code built in ecritureTexteRecursif: 0 plain, 1 expected only, 2 found only, 3 both,
     * drawn as a gradient of the two colours.
     */
    private String getCSS()
    {
        return "<style type=\"text/css\">" +
               "body {background-color: #FFFFFF;color: #202020;font-family: Calibri, Verdana, Arial, Sans-Serif;font-size: 12px;text-align: justify;}" +
               "h1 {color: #A00000;font-size: 1.5em;text-decoration: underline;}" +
               "h2 {color: #00A000;font-size: 1.5em;text-decoration: underline;}" +
               "h3 {color: #000080;font-size: 1.5em;text-decoration: underline;}" +
               "h4 {color: #A0A0A0;font-size: 1.5em;text-decoration: underline;}" +
               "h5 {color: #A0A0A0;font-size: 1em;text-decoration: underline;}" +
               "em {font-style: italic;text-decoration: underline;}" +
               "p.citation {color: #0000FF;padding-left: .5em;padding-top: .5em;padding-bottom: .5em;padding-right: .5em;border: 1px solid #202020;font-style: italic;letter-spacing: .1em;}" +
               "p.reference {marging-left: 1em;font-variant: small-caps;}" +
               "table {table-layout: fixed;}" +
               "td {border: 1px dotted #202020;text-align: center;}" +
               "td.spectre {font-size: 1em;font-style: normal;font-weight: bold;}" +
               "td.liste {font-size: .6em;font-style: normal;font-weight: normal;}" +
               "a:link, a:visited {color: #A0A000;text-decoration: none;}" +
               "span.citation0 {}" +
               "span.citation1 {background-color: #D0D0A0;font-weight: bold;}" +
               "span.citation2 {background-color: #A0A0D0;font-weight: bold;}" +
               "span.citation3 {background-color: #A0D0A0;background-image: repeating-linear-gradient(to right, #D0D0A0, #A0A0D0);background-size: .5em 2em;font-weight: bold;}" +
               "[data-tip] {position: relative;}" +
               "[data-tip]:hover:after {content: span(data-tip);position: absolute;top: 1.5em; left: 0;white-space: nowrap;padding: 5px 10px;background: #A0A0A0;color: #FFFFFF;}" +
               "</style>";
    }

    /**
     * Writes the scoring section of a page and the same figures to the log: raw then purified
     * precision and recall with IDENTIQUE_SI_CHEVAUCHEMENT, each followed by a spectrum table with
     * one column per reference citation; the status moves from 0/10 to 10/10.
     */
    private void ecritureAnalyse(BufferedWriter sortie, Citation[] resultat, long tps, int traitement) throws IOException
    {
        this.cStatut.setText("Analyse des résultats en cours (0/10)");
        
        sortie.write("    <h2>Résultats statistiques</h2>");
        sortie.newLine();
        sortie.write("    <p>La recherche a pris " + Temps.getTexte(tps) + ".</p>");
        sortie.newLine();
        sortie.write("    <p>" + resultat.length + " citations ont été trouvées.</p>");
        sortie.newLine();

        // tps is reused: from here it holds the start of the analysis, and at the end it becomes
        // the analysis duration.
        tps = System.currentTimeMillis();

        sortie.write("    <h3>Résultats bruts</h3>");
        sortie.newLine();
        sortie.write("    <ul>");
        sortie.newLine();

        // The percentage is truncated to a whole number: a ratio of 0.87654 gives (int) 87654.0 =
        // 87654, divided by 1000 as integers, so 87. The count beside it comes from
        // getBonnesReponses with the same settings.
        int preIA = (int) (100000.0 * ComparateurCitations.getPrecision(resultat, this.temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_BRUTES)) / 1000;
        int nbPreIA = ComparateurCitations.getBonnesReponses(resultat, this.temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_BRUTES);
        sortie.write("      <li>" + preIA + "% de ces citations (" + nbPreIA + ") ont au moins un mot en commun, dans chacun des textes, avec une référence à trouver.</li>");
        sortie.newLine();
        sortie.flush();
        this.cRapport.setText(this.cRapport.getText() + "Précision brute :  " + preIA + "% (" + nbPreIA + "/" + resultat.length + ")" + "\n");

        this.cStatut.setText("Analyse des résultats en cours (1/10)");
        
        // Recall uses the same truncation; in the log its denominator is the number of reference
        // citations, while precision's is the number of results.
        int rapIA = (int) (100000.0 * ComparateurCitations.getRappel(resultat, this.temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_BRUTES)) / 1000;
        int nbRapIA = ComparateurCitations.getBienTrouvees(resultat, this.temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_BRUTES);
        sortie.write("      <li>" + rapIA + "% des références à trouver (" + nbRapIA + ") ont au moins un mot en commun, dans chacun des textes, avec une citation trouvée.</li>");
        sortie.newLine();
        sortie.flush();
        this.cRapport.setText(this.cRapport.getText() + "Rappel brut :  " + rapIA + "% (" + nbRapIA + "/" + this.temoin.length + ")" + "\n");

        this.cStatut.setText("Analyse des résultats en cours (2/10)");
        sortie.write("    </ul>");
        sortie.newLine();
        sortie.flush();

        this.cStatut.setText("Analyse des résultats en cours (3/10)");

        // One flag per entry of the spectrum returned for these settings; the loops below number
        // the entries from 1 in array order.
        boolean[] trouvees = ComparateurCitations.getSpectre(resultat, this.temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_BRUTES);

        sortie.write("    <h3>Spectre brut des citations trouvées : </h3>");
        sortie.newLine();
        sortie.write("    <table>");
        sortie.newLine();
        sortie.write("      <th>");
        sortie.newLine();
        sortie.write("        ");
        sortie.flush();

        this.cStatut.setText("Analyse des résultats en cours (4/10)");

        // Header cells number the reference citations from 1, padded like file numbers: 1 gives
        // "001", 12 gives "012".
        for (int i = 1; i <= this.temoin.length; i++)
        {
            sortie.write("<td class=\"liste\">" + (i < 100 ? "0" : "") + (i < 10 ? "0" : "") + i + "</td> ");
        }
        sortie.newLine();
        sortie.write("      </th>");
        sortie.newLine();
        sortie.write("      <tr>");
        sortie.newLine();
        sortie.write("        ");
        // The data row begins with one extra empty cell before the flags.
        sortie.write("<td class=\"spectre\"></td> ");

        sortie.flush();
        this.cStatut.setText("Analyse des résultats en cours (5/10)");

        // nb is the 1-based position of the flag; a found citation shows its number and a missed
        // one a blank cell, so the row reads as the list of reference numbers found.
        int nb = 0;
        for (boolean trouvee : trouvees)
        {
            nb++;
            if (trouvee)
            {
                sortie.write("<td class=\"spectre\">" + nb + "</td> ");
            }
            else
            {
                sortie.write("<td class=\"spectre\"></td> ");
            }
        }

        sortie.write("    </table>");
        sortie.newLine();

        sortie.newLine();
        sortie.write("    <h3>Résultats épurés</h3>");
        sortie.newLine();
        sortie.write("    <ul>");
        sortie.newLine();

        // Same figures with METRIQUES_EPUREES instead of raw metrics.
        preIA = (int) (100000.0 * ComparateurCitations.getPrecision(resultat, this.temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_EPUREES)) / 1000;
        nbPreIA = ComparateurCitations.getBonnesReponses(resultat, this.temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_EPUREES);
        sortie.write("      <li>" + preIA + "% de ces citations (" + nbPreIA + ") ont au moins un mot en commun, dans chacun des textes, avec une référence à trouver.</li>");
        sortie.newLine();
        sortie.flush();
        this.cRapport.setText(this.cRapport.getText() + "Précision épurée :  " + preIA + "% (" + nbPreIA + "/" + resultat.length + ")" + "\n");

        this.cStatut.setText("Analyse des résultats en cours (6/10)");

        rapIA = (int) (100000.0 * ComparateurCitations.getRappel(resultat, this.temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_EPUREES)) / 1000;
        nbRapIA = ComparateurCitations.getBienTrouvees(resultat, this.temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_EPUREES);
        sortie.write("      <li>" + rapIA + "% des références à trouver (" + nbRapIA + ") ont au moins un mot en commun, dans chacun des textes, avec une citation trouvée.</li>");
        sortie.newLine();
        sortie.flush();
        this.cRapport.setText(this.cRapport.getText() + "Rappel épuré :  " + rapIA + "% (" + nbRapIA + "/" + this.temoin.length + ")" + "\n");

        this.cStatut.setText("Analyse des résultats en cours (7/10)");
        
        sortie.write("    </ul>");
        sortie.newLine();
        sortie.flush();

        this.cStatut.setText("Analyse des résultats en cours (8/10)");

        // Purified spectrum, written with the same header and row layout as the raw one.
        trouvees = ComparateurCitations.getSpectre(resultat, temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_EPUREES);

        sortie.write("    <h3>Spectre épuré des citations trouvées : </h3>");
        sortie.newLine();
        sortie.write("    <table>");
        sortie.newLine();
        sortie.write("      <th>");
        sortie.newLine();
        sortie.write("        ");
        sortie.flush();

        this.cStatut.setText("Analyse des résultats en cours (9/10)");
        
        for (int i = 1; i <= temoin.length; i++)
        {
            sortie.write("<td class=\"liste\">" + (i < 100 ? "0" : "") + (i < 10 ? "0" : "") + i + "</td> ");
        }
        sortie.newLine();
        sortie.write("      </th>");
        sortie.newLine();
        sortie.write("      <tr>");
        sortie.newLine();
        sortie.write("        ");
        sortie.write("<td class=\"spectre\"></td> ");

        sortie.flush();
        this.cStatut.setText("Analyse des résultats en cours (10/10)");
        
        nb = 0;
        for (boolean trouvee : trouvees)
        {
            nb++;
            if (trouvee)
            {
                sortie.write("<td class=\"spectre\">" + nb + "</td> ");
            }
            else
            {
                sortie.write("<td class=\"spectre\"></td> ");
            }
        }
        
        sortie.write("    </table>");
        sortie.newLine();
        sortie.newLine();

        // Duration of the scoring alone, measured from the start time stored above.
        tps = System.currentTimeMillis() - tps;
        sortie.flush();
        
        this.cStatut.setText("Analyse des résultats en cours (10/10)");
        this.cRapport.setText(this.cRapport.getText() + "L'analyse a pris " + Temps.getTexte(tps) + ".\n\n");
    }
    

    /**
     * Starts the HTML rendering of the citing text, where each word is highlighted by whether it
     * lies in expected or found citations; only the root call passes initialisation true, so only
     * it opens the first paragraph with the title.
     */
    private void ecritureTexte(BufferedWriter sortie, Citation[] resultat, int traitement) throws IOException
    {
        this.ecritureTexteRecursif(sortie, this.citeur, resultat, true, traitement);
        sortie.flush();
    }

    /**
     * Depth-first walk over the citing text: a word is a leaf and becomes a span; any other
     * passage closes the current paragraph and opens a new one chosen by the kind of its smallest
     * sub-coordinate, then its children are visited in order.
     */
    private void ecritureTexteRecursif(BufferedWriter sortie, PassageType aEcrire, Citation[] resultat, boolean initialisation, int traitement) throws IOException
    {
        if (aEcrire.getPassage().estUnMot())
        {
            // Both lookups scan their whole list for every word, so the cost grows with the number
            // of words times the number of citations.
            Citation[] temoins = this.getCitants(aEcrire.getPassage(), temoin);
            Citation[] trouves = this.getCitants(aEcrire.getPassage(), resultat);

            String infoBulle = "";

            // Code built from two bits: +1 when an expected citation contains the word, +2 when a
            // found one does; a word in both gets 3 and selects span.citation3.
            int nbCitants = 0;
            if (temoins.length > 0)
            {
                nbCitants++;
                // The tooltip lists the cited references, shortened for the source type, separated
                // by ", ", and the expected and found groups are separated by ". ".
                infoBulle += "A trouver : ";
                for (int i = 0; i < temoins.length; i++)
                {
                    Citation c = temoins[i];
                    infoBulle += References.minimiseRefs(c.getCite().getNumerosCompletsSousPassages(), this.source.getType());
                    if (i < temoins.length - 1)
                    {
                        infoBulle += ", ";
                    }
                }
            }

            if (trouves.length > 0)
            {
                if (temoins.length > 0)
                {
                    infoBulle += ". ";
                }
                nbCitants += 2;
                infoBulle += "Trouvé : ";
                for (int i = 0; i < trouves.length; i++)
                {
                    Citation c = trouves[i];
                    infoBulle += References.minimiseRefs(c.getCite().getNumerosCompletsSousPassages(), this.source.getType());
                    if (i < trouves.length - 1)
                    {
                        infoBulle += ", ";
                    }
                }
            }

            // The displayed form follows the experiment's treatment: N shows the normal form, L
            // the principal lemma, any other code the raw term.
            Terme terme = aEcrire.getPassage().getContenu();
            if (traitement == N)
            {
                terme = terme.getFormeNormale();
            }
            else if (traitement == L)
            {
                terme = terme.getLemmePrincipal();
            }

            // Each word is followed by a space inside its span, so words stay separated in the
            // rendered text.
            sortie.write("    <span class=\"citation" + nbCitants + "\"" + " title=\"" + infoBulle + "\">" + terme.getExpression() + " </span>");
        }
        else
        {
            // Only the root opens a paragraph without closing one first; every later branch below
            // closes the previous paragraph.
            if (initialisation)
            {
                sortie.write("    <p class=\"titre\">" + aEcrire.getPassage().getTitre());
                sortie.newLine();
            }
            else if (aEcrire.getPassage().getNbSousPassages() == 0)
            {
                // A passage with no children closes the paragraph and leaves an empty "ligne"
                // paragraph.
                sortie.newLine();
                sortie.write("    </p>");
                sortie.newLine();
                sortie.write("    <p class=\"ligne\"></p>");
                sortie.newLine();
            }
            else if (aEcrire.getPassage().getSousCoordonneeMinimale().getSysteme().equals(OrdreStrict.getInstance("verset")))
            {
                // Passages split into verses get a titled paragraph carrying their first reference
                // inside the citing text.
                sortie.newLine();
                sortie.write("    </p>");
                sortie.newLine();
                sortie.write("    <p class=\"titre\">" + aEcrire.getPassage().getReferenceInitialeDans(this.citeur.getPassage()));
                sortie.newLine();
            }
            else if (aEcrire.getPassage().getSousCoordonneeMinimale().getSysteme().equals(OrdreStrict.getInstance("ligne")))
            {
                // Passages split into lines are handled the same way as those split into verses.
                sortie.newLine();
                sortie.write("    </p>");
                sortie.newLine();
                sortie.write("    <p class=\"titre\">" + aEcrire.getPassage().getReferenceInitialeDans(this.citeur.getPassage()));
                sortie.newLine();
            }
            else if (aEcrire.getPassage().getSousCoordonneeMinimale().getSysteme().equals(OrdreStrict.getInstance("mot")))
            {
                // Passages split directly into words open an untitled "ligne" paragraph to hold
                // the spans that follow.
                sortie.newLine();
                sortie.write("    </p>");
                sortie.newLine();
                sortie.write("    <p class=\"ligne\">");
                sortie.newLine();
            }

            // Children keep the parent's type, so references are computed in the same system all
            // the way down.
            for (Passage sousPassage : aEcrire.getPassage().getSousPassages())
            {
                this.ecritureTexteRecursif(sortie, new PassageType(sousPassage, aEcrire.getType()), resultat, false, traitement);
            }
        }
        sortie.flush();
    }

    /**
     * Returns, in list order, the candidates whose citing passage contains the word; an empty
     * array when none does.
     */
    private Citation[] getCitants(Passage mot, Citation[] listePotentielle)
    {
        ArrayList<Citation> resultat = new ArrayList<Citation>();
        for (Citation potentielle : listePotentielle)
        {
            if (potentielle.getCiteur().contientMot(mot))
            {
                resultat.add(potentielle);
            }
        }
        Citation[] res = new Citation[resultat.size()];
        resultat.toArray(res);
        return res;
    }
    
    /**
     * Writes three tab-separated files comparing all stored experiments: one row per reference
     * citation, per surplus found citation, and per new found citation. Status progress spans
     * 0–15%, 15–50% and 50–100%; the names carry no number, so each batch overwrites the previous
     * files.
     */
    private void ecritureResultatsExperiences() throws IOException
    {
        long tps = System.currentTimeMillis();
        
        this.cStatut.setText("Rédaction des fichiers d'expérience (0%)");
        
        File fSortie = new File(sortieHTML + "_ATrouver.txt");
        BufferedWriter sortie = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fSortie), "UTF-8"));
        
        // Header: eighteen fixed columns, then three groups with one column per experiment: found
        // mark, found citing text, found cited text.
        sortie.write("référence citante" + "\t" +
                     "référence citée" + "\t" +
                     "texte citant" + "\t" + 
                     "texte cité" + "\t" +
                     "texte citant étendu" + "\t" + 
                     "texte cité étendu" + "\t" +
                     "termes communs" + "\t" +
                     "nb" + "\t" +
                     "termes normalisés communs" + "\t" +
                     "nb" + "\t" +
                     "lemmes communs" + "\t" +
                     "nb" + "\t" +
                     "plus grande suite de termes commune" + "\t" +
                     "nb" + "\t" +
                     "plus grande suite de termes normalisés commune" + "\t" +
                     "nb" + "\t" +
                     "plus grande suite de lemmes commune" + "\t" +
                     "nb" + "\t");
        // The first two groups end each label with a tab; only the last group ends the header with
        // a line break.
        for (int i = 0; i < this.resultatsExperiences.size(); i++)
        {
            sortie.write("xp " + (i + 1));
            sortie.write("\t");
        }
        for (int i = 0; i < this.resultatsExperiences.size(); i++)
        {
            sortie.write("texte citant " + (i + 1));
            sortie.write("\t");
        }
        for (int i = 0; i < this.resultatsExperiences.size(); i++)
        {
            sortie.write("texte cité " + (i + 1));
            if (i < this.resultatsExperiences.size() - 1)
            {
                sortie.write("\t");
            }
            else
            {
                sortie.newLine();
            }
        }
        
        // Each list holds one array per experiment; the rows below index these arrays by reference
        // position i.
        ArrayList<boolean[]> spectres = new ArrayList<boolean[]>();
        ArrayList<Passage[]> trouveSrc = new ArrayList<Passage[]>();
        ArrayList<Passage[]> trouveCit = new ArrayList<Passage[]>();
        
        // Spectra use the purified metrics, matched sources and citing passages use
        // IDENTIQUE_SI_CHEVAUCHEMENT alone.
        for (Citation[] resultat : this.resultatsExperiences)
        {
            spectres.add(ComparateurCitations.getSpectre(resultat, this.temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT, ComparateurCitations.METRIQUES_EPUREES));
            trouveSrc.add(ComparateurCitations.getSources(resultat, this.temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT));
            trouveCit.add(ComparateurCitations.getCitants(resultat, this.temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT));
        }
        
        // One row per reference citation, in the order of temoin.
        for (int i = 0; i < this.temoin.length; i++)
        {
            // Integer division happens before the /100.0: with i 5 of 50, 1500 * 5 / 50 = 150,
            // shown as 1.5%; this part covers 0 to 15%.
            this.cStatut.setText("Rédaction des fichiers d'expérience (" + (0.0 + (1500 * i / this.temoin.length) / 100.0) + "%)");
            
            Citation aTrouver = this.temoin[i];
            
            // The reference stays empty when the cited passage has no sub-passages; otherwise it
            // spans its first to last sub-passage, relative to the source text.
            String txtRefSourceAT = "";
            Passage src = aTrouver.getCite();
            if (src.getNbSousPassages() > 0)
            {
                Passage src0 = src.getSousPassages()[0];
                Passage src1 = src.getSousPassages()[src.getNbSousPassages() - 1];

                txtRefSourceAT = References.toReference(src0.getReferenceInitialeDans(this.source.getPassage()), src1.getReferenceInitialeDans(this.source.getPassage()), this.source.getType());
            }

            // Passage source étendu de dix mots de part et d'autre.
            Passage[] motsSrc = new Passage[src.getAllMots().length + 20];
            // Context window: an array of the citation's length plus 20, with the citation copied
            // from index 10; a 4-word citation fills 10 to 13, leaving 0–9 and 14–23 for context.
            System.arraycopy(src.getAllMots(), 0, motsSrc, 10, src.getAllMots().length);
            // Filled backwards so each slot asks for the word before the slot to its right.
            for (int m = 9; m >= 0; m--)
            {
                motsSrc[m] = this.source.getPassage().getMotPrecedent(motsSrc[m + 1]);
            }
            // Filled forwards from the slot just after the citation, each asking for the word
            // after the previous slot.
            for (int m = motsSrc.length - 10; m < motsSrc.length; m++)
            {
                motsSrc[m] = this.source.getPassage().getMotSuivant(motsSrc[m - 1]);
            }
            // Slots still null, near the start or end of the text, become placeholder words built
            // from an empty term, so the collection built next has no null entry.
            for (int m = 0; m < motsSrc.length; m++)
            {
                if (motsSrc[m] == null)
                {
                    motsSrc[m] = Passage.creeMot(new Passage[0], Terme.cree(""));
                }
            }
            Passage srcEtendu = Passage.creeCollectionDePassages(motsSrc);

            String txtRefCiteurAT = "";
            Passage cit = aTrouver.getCiteur();
            if (cit.getNbSousPassages() > 0)
            {
                Passage cit0 = cit.getSousPassages()[0];
                Passage cit1 = cit.getSousPassages()[cit.getNbSousPassages() - 1];

                txtRefCiteurAT = References.toReference(cit0.getReferenceInitialeDans(this.citeur.getPassage()), cit1.getReferenceInitialeDans(this.citeur.getPassage()), this.citeur.getType());
            }

            // Same ten-word extension on the citing side, relative to the citing text.
            Passage[] motsCit = new Passage[cit.getAllMots().length + 20];
            System.arraycopy(cit.getAllMots(), 0, motsCit, 10, cit.getAllMots().length);
            for (int m = 9; m >= 0; m--)
            {
                motsCit[m] = this.citeur.getPassage().getMotPrecedent(motsCit[m + 1]);
            }
            for (int m = motsCit.length - 10; m < motsCit.length; m++)
            {
                motsCit[m] = this.citeur.getPassage().getMotSuivant(motsCit[m - 1]);
            }
            for (int m = 0; m < motsCit.length; m++)
            {
                if (motsCit[m] == null)
                {
                    motsCit[m] = Passage.creeMot(new Passage[0], Terme.cree(""));
                }
            }
            Passage citEtendu = Passage.creeCollectionDePassages(motsCit);
            
            // Columns follow the header: citing reference first, then the cited reference.
            String txt = "";
            txt += txtRefCiteurAT + "\t";
            txt += txtRefSourceAT + "\t";

            txt += new Texte(aTrouver.getCiteur()).getTexte() + "\t";
            txt += new Texte(aTrouver.getCite()).getTexte() + "\t";
            txt += new Texte(citEtendu).getTexte() + "\t";
            txt += new Texte(srcEtendu).getTexte() + "\t";
            // Common-term lists and counts use TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS in the
            // three modes; the longest common chains use the overload taking false.
            txt += liste(aTrouver.getTermesCommuns(Citation.MODE_NORMAL, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS)) + "\t";
            txt += aTrouver.getNbTermesCommuns(Citation.MODE_NORMAL, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS) + "\t";
            txt += liste(aTrouver.getTermesCommuns(Citation.MODE_NORMALISE, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS)) + "\t";
            txt += aTrouver.getNbTermesCommuns(Citation.MODE_NORMALISE, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS) + "\t";
            txt += liste(aTrouver.getTermesCommuns(Citation.MODE_LEMMATISE, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS)) + "\t";
            txt += aTrouver.getNbTermesCommuns(Citation.MODE_LEMMATISE, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS) + "\t";
            txt += liste(aTrouver.getPlusGrandeChaineDeMotsCommune(Citation.MODE_NORMAL, false)) + "\t";
            txt += aTrouver.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_NORMAL, false) + "\t";
            txt += liste(aTrouver.getPlusGrandeChaineDeMotsCommune(Citation.MODE_NORMALISE, false)) + "\t";
            txt += aTrouver.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_NORMALISE, false) + "\t";
            txt += liste(aTrouver.getPlusGrandeChaineDeMotsCommune(Citation.MODE_LEMMATISE, false)) + "\t";
            txt += aTrouver.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_LEMMATISE, false) + "\t";
            
            sortie.write(txt);
            
            // The three groups walk the experiments in the same order as the header; the found
            // mark comes from the purified spectrum.
            for (int j = 0; j < spectres.size(); j++)
            {
                boolean trouvee = spectres.get(j)[i];
                sortie.write(trouvee ? "X" : "");
                sortie.write("\t");
            }
            // A text is written only when the spectrum marks the reference as found; otherwise the
            // cell stays empty but its tab is still written, keeping the columns aligned.
            for (int j = 0; j < trouveCit.size(); j++)
            {
                boolean trouvee = spectres.get(j)[i];
                if (trouvee)
                {
                    sortie.write(new Texte(trouveCit.get(j)[i]).getTexte());
                }
                sortie.write("\t");
            }
            // The last group ends the row with a line break instead of a tab.
            for (int j = 0; j < trouveSrc.size(); j++)
            {
                boolean trouvee = spectres.get(j)[i];
                if (trouvee)
                {
                    sortie.write(new Texte(trouveSrc.get(j)[i]).getTexte());
                }
                if (j < trouveSrc.size() - 1)
                {
                    sortie.write("\t");
                }
                else
                {
                    sortie.newLine();
                }
            }
            sortie.flush();
        }
        sortie.close();
        
        this.cStatut.setText("Rédaction des fichiers d'expérience (15%)");
        
        // Second file: found citations that getCitationsSurnumerairesEtAttendues pairs with the
        // citation expected for them.
        fSortie = new File(sortieHTML + "_Surnuméraires.txt");
        sortie = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fSortie), "UTF-8"));
        
        // Six fixed columns, then one found mark per experiment.
        sortie.write("référence citante" + "\t" +
                     "référence citée" + "\t" +
                     "référence citée attendue" + "\t" +
                     "texte citant" + "\t" + 
                     "texte cité" + "\t" +
                     "texte cité attendu" + "\t");
        for (int i = 0; i < this.resultatsExperiences.size(); i++)
        {
            sortie.write("xp " + (i + 1));
            if (i < this.resultatsExperiences.size() - 1)
            {
                sortie.write("\t");
            }
            else
            {
                sortie.newLine();
            }
        }
        
        // One map per experiment from each surplus citation to the citation the comparator pairs
        // it with, shown as the expected one.
        ArrayList<Map<Citation, Citation>> surnumeraires = new ArrayList<Map<Citation, Citation>>();
        
        for (Citation[] resultat : this.resultatsExperiences)
        {
            surnumeraires.add(ComparateurCitations.getCitationsSurnumerairesEtAttendues(resultat, this.temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT));
        }
        
        // Three maps share a key made of the source reference, "¤" and the citing reference: first
        // citation seen, per-experiment flags, paired expected citation; a surplus found by
        // several experiments becomes one row.
        Map<String, Citation> indexSurnumeraires = new HashMap<String, Citation>();
        Map<String, boolean[]> indexSurnumeraires2 = new HashMap<String, boolean[]>();
        Map<String, Citation> indexSurnumeraires3 = new HashMap<String, Citation>();
        
        for (int i = 0; i < surnumeraires.size(); i++)
        {
            // Progress for this part runs from 15% to 25%.
            this.cStatut.setText("Rédaction des fichiers d'expérience (" + (0.0 + 15.0 + (1000 * i / surnumeraires.size()) / 100.0) + "%)");
            
            ArrayList<Citation> s = new ArrayList<Citation>(surnumeraires.get(i).keySet());
            for (int j = 0; j < s.size(); j++)
            {
                Citation surnumeraire = s.get(j);

                // The first and last sub-passages are read without a check, so each surplus
                // citation needs at least one on both sides.
                Passage src = surnumeraire.getCite();
                Passage src0 = src.getSousPassages()[0];
                Passage src1 = src.getSousPassages()[src.getNbSousPassages() - 1];
                String txtRefSource = References.toReference(src0.getReferenceInitialeDans(this.source.getPassage()), src1.getReferenceInitialeDans(this.source.getPassage()), this.source.getType());

                Passage cit = surnumeraire.getCiteur();
                Passage cit0 = cit.getSousPassages()[0];
                Passage cit1 = cit.getSousPassages()[cit.getNbSousPassages() - 1];
                String txtRefCiteur = References.toReference(cit0.getReferenceInitialeDans(this.citeur.getPassage()), cit1.getReferenceInitialeDans(this.citeur.getPassage()), this.citeur.getType());

                String cle = txtRefSource + "¤" + txtRefCiteur;

                // The first experiment to report a key fixes the stored citation and its expected
                // partner; later experiments only set their own flag.
                if (!indexSurnumeraires.containsKey(cle))
                {
                    indexSurnumeraires.put(cle, surnumeraire);
                    // One flag per experiment, so 48 stored runs give 48 flags, each later shown
                    // as "X" or blank.
                    boolean[] b = new boolean[surnumeraires.size()];
                    for (int a = 0; a < b.length; a++)
                    {
                        b[a] = false;
                    }
                    indexSurnumeraires2.put(cle, b);
                    indexSurnumeraires3.put(cle, surnumeraires.get(i).get(surnumeraire));
                }
                indexSurnumeraires2.get(cle)[i] = true;
            }
        }
        
        // Rows follow the iteration order of a HashMap, not the order of references or
        // experiments.
        ArrayList<String> is = new ArrayList<String>(indexSurnumeraires.keySet());
        for (int n = 0; n < is.size(); n++)
        {
            this.cStatut.setText("Rédaction des fichiers d'expérience (" + (0.0 + 25.0 + (2500 * n / is.size()) / 100.0) + "%)");
            
            // The key is split back into its two references; the source reference is the part
            // before the separator.
            String surnumeraire = is.get(n);
            String txtRefSource = surnumeraire.split("¤")[0];
            String txtRefCiteur = surnumeraire.split("¤")[1];
            
            // The expected citation's range is built the same way and needs the same non-empty
            // sub-passages.
            Passage att = indexSurnumeraires3.get(surnumeraire).getCite();
            Passage att0 = att.getSousPassages()[0];
            Passage att1 = att.getSousPassages()[att.getNbSousPassages() - 1];
            String txtRefAttendue = References.toReference(att0.getReferenceInitialeDans(this.source.getPassage()), att1.getReferenceInitialeDans(this.source.getPassage()), this.source.getType());

            // Citing reference, found source reference and expected source reference, then the
            // citing text, the found cited text and the expected cited text.
            sortie.write(txtRefCiteur + "\t" +
                         txtRefSource + "\t" +
                         txtRefAttendue + "\t" +
                         new Texte(indexSurnumeraires.get(surnumeraire).getCiteur()).getTexte() + "\t" +
                         new Texte(indexSurnumeraires.get(surnumeraire).getCite()).getTexte() + "\t" +
                         new Texte(indexSurnumeraires3.get(surnumeraire).getCite()).getTexte() + "\t"
                         );
            
            // One mark per experiment, with a line break after the last one.
            for (int j = 0; j < indexSurnumeraires2.get(surnumeraire).length; j++)
            {
                boolean trouvee = indexSurnumeraires2.get(surnumeraire)[j];
                sortie.write(trouvee ? "X" : "");
                if (j < indexSurnumeraires2.get(surnumeraire).length - 1)
                {
                    sortie.write("\t");
                }
                else
                {
                    sortie.newLine();
                }
            }
            sortie.flush();
        }
        sortie.close();

        // Third file, named with the prefix joined directly to "Inédites.txt".
        fSortie = new File(sortieHTML + "Inédites.txt");
        sortie = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fSortie), "UTF-8"));

        sortie.write("référence citante" + "\t" +
                     "référence citée" + "\t" +
                     "texte citant" + "\t" +
                     "texte cité" + "\t");
        for (int i = 0; i < this.resultatsExperiences.size(); i++)
        {
            sortie.write("xp " + (i + 1));
            if (i < this.resultatsExperiences.size() - 1)
            {
                sortie.write("\t");
            }
            else
            {
                sortie.newLine();
            }
        }

        // One array per experiment of the citations that getCitationsInedites returns for that
        // result against the reference list.
        ArrayList<Citation[]> inedites = new ArrayList<Citation[]>();

        for (Citation[] resultat : this.resultatsExperiences)
        {
            inedites.add(ComparateurCitations.getCitationsInedites(resultat, this.temoin, ComparateurCitations.IDENTIQUE_SI_CHEVAUCHEMENT));
        }

        // Same deduplication by source and citing references as above, without an expected
        // partner.
        Map<String, Citation> indexInedites = new HashMap<String, Citation>();
        Map<String, boolean[]> indexInedites2 = new HashMap<String, boolean[]>();

        // Progress for this part runs from 50% to 65%.
        for (int i = 0; i < inedites.size(); i++)
        {
            this.cStatut.setText("Rédaction des fichiers d'expérience (" + (0.0 + 50.0 + (1500 * i / inedites.size()) / 100.0) + "%)");
            for (int j = 0; j < inedites.get(i).length; j++)
            {
                Citation aTrouver = inedites.get(i)[j];

                Passage src = aTrouver.getCite();
                Passage src0 = src.getSousPassages()[0];
                Passage src1 = src.getSousPassages()[src.getNbSousPassages() - 1];
                String txtRefSource = References.toReference(src0.getReferenceInitialeDans(this.source.getPassage()), src1.getReferenceInitialeDans(this.source.getPassage()), this.source.getType());

                Passage cit = aTrouver.getCiteur();
                Passage cit0 = cit.getSousPassages()[0];
                Passage cit1 = cit.getSousPassages()[cit.getNbSousPassages() - 1];
                String txtRefCiteur = References.toReference(cit0.getReferenceInitialeDans(this.citeur.getPassage()), cit1.getReferenceInitialeDans(this.citeur.getPassage()), this.citeur.getType());

                String cle = txtRefSource + "¤" + txtRefCiteur;
                if (!indexInedites.containsKey(cle))
                {
                    indexInedites.put(cle, aTrouver);
                    boolean[] b = new boolean[inedites.size()];
                    for (int a = 0; a < b.length; a++)
                    {
                        b[a] = false;
                    }
                    indexInedites2.put(cle, b);
                }
                indexInedites2.get(cle)[i] = true;
            }
        }

        // Progress from 65% to 100%; rows again follow HashMap order.
        ArrayList<String> ii = new ArrayList<String>(indexInedites.keySet());
        for (int n = 0; n < ii.size(); n++)
        {
            this.cStatut.setText("Rédaction des fichiers d'expérience (" + (0.0 + 65.0 + (3500 * n / ii.size()) / 100.0) + "%)");
            String inedite = ii.get(n);
            String txtRefSource = inedite.split("¤")[0];
            String txtRefCiteur = inedite.split("¤")[1];

            sortie.write(txtRefCiteur + "\t" +
                         txtRefSource + "\t" +
                         new Texte(indexInedites.get(inedite).getCiteur()).getTexte() + "\t" +
                         new Texte(indexInedites.get(inedite).getCite()).getTexte() + "\t");
            for (int j = 0; j < indexInedites2.get(inedite).length; j++)
            {
                boolean trouvee = indexInedites2.get(inedite)[j];
                sortie.write(trouvee ? "X" : "");
                if (j < indexInedites2.get(inedite).length - 1)
                {
                    sortie.write("\t");
                }
                else
                {
                    sortie.newLine();
                }
            }
            sortie.flush();
        }
        sortie.close();
        
        // Total time spent writing all three files.
        tps = System.currentTimeMillis() - tps;
        this.cRapport.setText(this.cRapport.getText() + "La rédaction des tableaux de résultat a pris " + Temps.getTexte(tps) + ".\n\n");
        this.cStatut.setText("Terminé.");
    }
    
    /**
     * Logs how many requested forms each lemmatiser handled, their overlaps and the overall
     * lemmatisation rate, then lists every requested form with one flag column per lemmatiser.
     */
    private void ecritureAnalyseLemmatisation() throws IOException
    {
        this.cStatut.setText("Rédaction des statistiques de lemmatisation");
        
        // The numeric code and the label printed beside it are the only link: codes 2, 1 and 3
        // feed the first, second and third lines of the log, and their unique counts follow in the
        // same order.
        int sc = Lemmatiseurs.listeFormesTrouveesPar(2).length;
        int bw = Lemmatiseurs.listeFormesTrouveesPar(1).length;
        int p = Lemmatiseurs.listeFormesTrouveesPar(3).length;
        int scu = Lemmatiseurs.listeFormesSpecifiquesA(2).length;
        int bwu = Lemmatiseurs.listeFormesSpecifiquesA(1).length;
        int pu = Lemmatiseurs.listeFormesSpecifiquesA(3).length;
        int c = Lemmatiseurs.listeFormesTrouveesParTous().length;
        int t = Lemmatiseurs.listeFormesDemandeesAvecLemme().length;
        int nl = Lemmatiseurs.listeFormesDemandeesSansLemme().length;
        int tt = Lemmatiseurs.listeFormesDemandees().length;
        
        // The rate is truncated: 1234 lemmatised out of 1500 gives 82%; with no requested forms,
        // 0/0 is NaN and the int cast turns it into 0. The log text ends without a line break.
        this.cRapport.setText(this.cRapport.getText() +
                sc + " formes lemmatisées par Sources Chrétiennes" + "\n" +
                bw + " formes lemmatisées par Bibleworks" + "\n" +
                p + " formes lemmatisées par Perseus" + "\n" +
                scu + " formes connues de Sources Chrétiennes uniquement" + "\n" +
                bwu + " formes connues de BibleWorks uniquement" + "\n" +
                pu + " formes connues de Perseus uniquement" + "\n" +
                c + " formes connues de tous" + "\n" +
                t + " formes lemmatisées au total" + "\n" +
                nl + " formes non lemmatisées faute de lemme" + "\n" +
                tt + " formes demandées au total" + "\n" +
                "Le taux de lemmatisation est de " + ((int) (100.0 * t / tt)) + "% sur l'ensemble du corpus");
        
        
        // No header line; overwritten each batch.
        File fSortie = new File(sortieHTML + "_Formes.txt");
        BufferedWriter sortie = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fSortie), "UTF-8"));
        
        for (String s : Lemmatiseurs.listeFormesDemandees())
        {
            this.cStatut.setText("Rédaction des statistiques de lemmatisation");
            // The three flag columns follow the order of the getInstance calls here; "1" when
            // getFormesLemmatisees returns at least one entry for the form, empty otherwise.
            sortie.write(s + "\t" +
                         (Perseus.getInstance().getFormesLemmatisees(s).length > 0 ? "1" : "") + "\t" +
                         (BibleWorks.getInstance().getFormesLemmatisees(s).length > 0 ? "1" : "") + "\t" +
                         (SourcesChretiennes.getInstance().getFormesLemmatisees(s).length > 0 ? "1" : "") + "\n");
            sortie.flush();
        }
        sortie.close();
        
        this.cStatut.setText("Terminé.");
    }

    /**
     * Joins the expressions with single spaces and trims the trailing one: two terms give "a b",
     * an empty array gives an empty result.
     */
    private String liste(Terme[] termes)
    {
        String res = "";
        for (Terme t : termes)
        {
            res += t.getExpression() + " ";
        }
        return res.trim();
    }
    
    /**
     * Audits the spectral analyser for one setting: writes an HTML page of sampled related-term
     * lists and a CSV of every similar pair with its value, and stores the cluster and similarity
     * distributions for ecritureResultatsAudits; the four audit calls run as stages 1 to 4.
     */
    private void xpAudit(int nbFrequents, int traitement, int termesUtilises, double seuil, int distance) throws IOException
    {
        noXP++;
        
        debut = System.currentTimeMillis();

        // Example: 100, L, R, 0.8, DE gives "100_L_R_0.8_DE".
        String nomXP = nbFrequents + "_" + (traitement == B ? "B" : traitement == N ? "N" : "L") + "_" + (termesUtilises == T ? "T" : "R") + "_" + seuil + "_" + (distance == DE ? "DE" : "DM");

        File fSortie = new File(sortieHTML + (noXP < 100 ? "0" : "") + (noXP < 10 ? "0" : "") + noXP + "_" +  nomXP + ".html");
        File fSortie2 = new File(sortieHTML + (noXP < 100 ? "0" : "") + (noXP < 10 ? "0" : "") + noXP + "_" +  nomXP + ".csv");
        // Both the .html and the .csv name must be free, so the pair always shares one number.
        while (fSortie.exists() || fSortie2.exists())
        {
            noXP++;
            fSortie = new File(sortieHTML + (noXP < 100 ? "0" : "") + (noXP < 10 ? "0" : "") + noXP + "_" +  nomXP + ".html");
            fSortie2 = new File(sortieHTML + (noXP < 100 ? "0" : "") + (noXP < 10 ? "0" : "") + noXP + "_" +  nomXP + ".csv");
        }
        
        BufferedWriter sortie = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fSortie), "UTF-8"));
        BufferedWriter sortie2 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fSortie2), "UTF-8"));
        
        sortie.write("<html>");
        sortie.newLine();
        sortie.write("  <head>");
        sortie.newLine();
        sortie.write("    <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />");
        sortie.newLine();
        sortie.write("    <title>Expérience " + noXP + "</title>");
        sortie.newLine();
        sortie.write("    " + this.getCSS());
        sortie.newLine();
        sortie.write("  </head>");
        sortie.newLine();
        sortie.write("  <body>");
        sortie.newLine();
        sortie.flush();
        
        this.cStatut.setText("Audit de l'analyseur en cours (0%)");
        long tps0 = System.currentTimeMillis();
        
        // On commence par afficher toutes les listes de mots similaires en fonction de la longueur des vecteurs de co-occurences.
        String legende = "[" + noXP + "] " + "Audit d'analyseur spectral : taille de spectre " + nbFrequents + ", " + (traitement == B ? "termes bruts" : traitement == N ? "termes normalisés" : "termes lemmatisés") + ", " + (termesUtilises == T ? "tous les termes non vides" : "lemmes récurrents uniquement") + ", " + "seuil de similarité " + seuil + ", " + (distance == DE ? "distance euclidienne" : "distance de Manhattan");
        // The legend goes to the log and into legendesAudits, where its position becomes the audit
        // number in the summary files.
        this.cRapport.setText(this.cRapport.getText() + legende + "\n");
        this.timerAuditAnalyseurSpectral.start();
        
        this.legendesAudits.add(legende);
        
        // Each stage number is set before its call so the timer shows the matching quarter of the
        // bar.
        this.etapeAudit = 1;
        // Cluster distribution for this setting, kept for the cluster-size table.
        Map<Integer, Integer> clusters = audit.getRepartitionClusters(nbFrequents, traitement, termesUtilises, seuil, distance);
        this.resultatsAuditsClusters.add(clusters);
        
        this.etapeAudit = 2;
        // Unlike the other stages, this one also receives the reference citations.
        Map<Integer, Integer> termesSimilaires = audit.getNombreDeLemmesSimilaires(temoin, nbFrequents, traitement, termesUtilises, seuil, distance);
        this.resultatsAuditsSimilarites.add(termesSimilaires);

        this.etapeAudit = 3;
        // Map from each term to its related terms; the keys are sorted with OrdreAlphabetiqueGrec
        // so the page lists them in that order.
        Map<Terme, Terme[]> listeClusters = audit.getClusters(nbFrequents, traitement, termesUtilises, seuil, distance);
        Terme[] termes = new Terme[listeClusters.keySet().size()];
        listeClusters.keySet().toArray(termes);
        Arrays.sort(termes, new OrdreAlphabetiqueGrec());
        for (Terme t : termes)
        {
            Terme[] lies = listeClusters.get(t);

            // On tire au hasard au plus 50 termes liés.
            ArrayList<Terme> liesRnd = new ArrayList<Terme>(Arrays.asList(lies));

            // The sample holds at most 50 terms, or all of them when fewer are related.
            Terme[] lies2 = new Terme[Math.min(lies.length, 50)];

            for (int i = 0; i < lies2.length; i++)
            {
                // Math.random is below 1, so the index is always in range, and removing the picked
                // term draws without replacement. Example: 120 related terms give 50 distinct
                // draws and "... (70 autres)".
                int a = (int) ((1d * Math.random() * liesRnd.size()));
                lies2[i] = liesRnd.get(a);
                liesRnd.remove(a);
            }

            // Tri alphabétique des termes tirés.
            Arrays.sort(lies2, new OrdreAlphabetiqueGrec());

            // Terms with fewer than two sampled related terms are not written.
            if (lies2.length > 1)
            {
                // Arrays.toString prints each sampled term through its toString.
                sortie.write("    <p>" + "<em>" + t.getExpression() + "</em>" + " : " + Arrays.toString(lies2) + (lies2.length < lies.length ? " ... (" + (lies.length - lies2.length) + " autres)" : "") + "</p>");
                sortie.newLine();
            }
        }

        // Puis on liste toutes les paires similaires. 
        this.etapeAudit = 4;
        Map<Terme[], Double> paires = audit.getAllPairesSimilaires(nbFrequents, traitement, termesUtilises, seuil, distance);

        // One line per pair, tab-separated: first term, second term, value, in the iteration order
        // of the returned map.
        for (Terme[] paire : paires.keySet())
        {
            sortie2.write(paire[0] + "\t" + paire[1] + "\t" + paires.get(paire));
            sortie2.newLine();
        }
        sortie2.flush();
        
        // The duration covers the four stages and the writing of both outputs.
        long tps = System.currentTimeMillis() - tps0;
        this.timerAuditAnalyseurSpectral.stop();
        
        sortie.write("  </body>");
        sortie.newLine();
        sortie.write(" </html>");
        sortie.newLine();
        sortie.flush();

        this.cStatut.setText("Audit terminé.");
        this.cRapport.setText(this.cRapport.getText() + "L'audit a pris " + Temps.getTexte(tps) + ".\n");
    }

    /**
     * Writes the audit summaries: the legends, one per line, then a table with one row per cluster
     * size from 1 to the largest seen and one column per audit.
     */
    private void ecritureResultatsAudits() throws IOException
    {
        long tps = System.currentTimeMillis();
        
        this.cStatut.setText("Rédaction des fichiers d'audit (0%)");
        
        File fSortie = new File(sortieHTML + "_Legendes.txt");
        BufferedWriter sortie = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fSortie), "UTF-8"));
        
        for (int i = 0; i < this.legendesAudits.size(); i++)
        {
            sortie.write(this.legendesAudits.get(i) + "\n");
        }
        sortie.flush();
        sortie.close();
        
        fSortie = new File(sortieHTML + "_NbSimilaritesParTerme.txt");
        sortie = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fSortie), "UTF-8"));
        
        // Largest key over all audits; with no audit or only empty maps it stays 0, and the table
        // gets only its header.
        int tailleMaxCluster = 0;
        for (Map<Integer, Integer> a : this.resultatsAuditsClusters)
        {
            for (Integer taille : a.keySet())
            {
                if (taille > tailleMaxCluster)
                {
                    tailleMaxCluster = taille;
                }
            }
        }

        this.cStatut.setText("Rédaction des fichiers d'audit (1%)");
        
        sortie.write("Nombre de termes similaires");
        for (int i = 0; i < this.resultatsAuditsClusters.size(); i++)
        {
            sortie.write("\taudit " + (i + 1));
        }
        sortie.write("\n");
        sortie.flush();
        
        // Example: audits {1:40, 3:2} and {2:5} give rows "1 40 0", "2 0 5" and "3 2 0".
        for (int t = 1; t <= tailleMaxCluster; t++)
        {
            // Progress is the current size over the largest one, so it reaches 100% on the last
            // row.
            this.cStatut.setText("Rédaction des fichiers d'audit (" + (int) (100.0 * t / tailleMaxCluster) + "%)");
            
            sortie.write("" + t);
            for (int i = 0; i < this.resultatsAuditsClusters.size(); i++)
            {
                // A size absent from an audit's map is written as 0.
                Integer nb = this.resultatsAuditsClusters.get(i).get(t);
                if (nb == null)
                {
                    nb = 0;
                }
                sortie.write("\t" + nb);
            }
            sortie.write("\n");
        }
        sortie.flush();
        sortie.close();

        tps = System.currentTimeMillis() - tps;
        this.cRapport.setText(this.cRapport.getText() + "La rédaction des tableaux d'audit a pris " + Temps.getTexte(tps) + ".\n\n");
        this.cStatut.setText("Terminé.");
    }

    /**
     * Logs, for the reference citations, cumulative counts of how many terms their citing and
     * cited sides share, at four narrowing tolerance levels and in raw, normalised and lemma form,
     * then a per-citation detail table.
     */
    private void ecritureAnalyseCitations() throws IOException
    {
        long tps = System.currentTimeMillis();
        
        this.cStatut.setText("Analyse des citations-témoin");

        this.cRapport.setText(this.cRapport.getText() + "Répartition des citations par quantités en commun\n\n");

        this.cRapport.setText(this.cRapport.getText() + "Termes vides, usuels, récurrents ou significatifs en commun\n");
        this.cRapport.setText(this.cRapport.getText() + "(termes bruts, termes normalisés puis lemmes)\n\n");
        // Each array counts, for i from 0 to 9, the citations sharing at least i items; row i of
        // the log shows the raw, normalised and lemma counts side by side.
        int[] cb_vurs = new int[10];
        int[] cn_vurs = new int[10];
        int[] cl_vurs = new int[10];
        
        for (Citation c : this.temoin)
        {
            int b = c.getNbTermesCommuns(Citation.MODE_NORMAL, Citation.TOLERANCE_VIDES_USUELS_RECURRENTS_SIGNIFICATIFS);
            // A citation increments every bucket up to its own count, capped at 9: a count of 3
            // fills buckets 0 to 3, a count of 15 fills 0 to 9, so bucket 0 counts every citation
            // with a count of 0 or more.
            for (int i = 0; i < cb_vurs.length && i <= b; i++)
            {
                cb_vurs[i]++;
            }
            int n = c.getNbTermesCommuns(Citation.MODE_NORMALISE, Citation.TOLERANCE_VIDES_USUELS_RECURRENTS_SIGNIFICATIFS);
            for (int i = 0; i < cn_vurs.length && i <= n; i++)
            {
                cn_vurs[i]++;
            }
            int l = c.getNbTermesCommuns(Citation.MODE_LEMMATISE, Citation.TOLERANCE_VIDES_USUELS_RECURRENTS_SIGNIFICATIFS);
            for (int i = 0; i < cl_vurs.length && i <= l; i++)
            {
                cl_vurs[i]++;
            }
        }
        
        for (int i = 0; i < 10; i++)
        {
            this.cRapport.setText(this.cRapport.getText() + i + "\t" + cb_vurs[i] + "\t" + cn_vurs[i] + "\t" + cl_vurs[i] + "\n");
        }
        
        this.cRapport.setText(this.cRapport.getText() + "\nTermes usuels, récurrents ou significatifs en commun\n");
        this.cRapport.setText(this.cRapport.getText() + "(termes bruts, termes normalisés puis lemmes)\n\n");
        // Same tally with TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS, which leaves out the empty
        // level.
        int[] cb_urs = new int[10];
        int[] cn_urs = new int[10];
        int[] cl_urs = new int[10];
        
        for (Citation c : this.temoin)
        {
            int b = c.getNbTermesCommuns(Citation.MODE_NORMAL, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS);
            for (int i = 0; i < cb_urs.length && i <= b; i++)
            {
                cb_urs[i]++;
            }
            int n = c.getNbTermesCommuns(Citation.MODE_NORMALISE, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS);
            for (int i = 0; i < cn_urs.length && i <= n; i++)
            {
                cn_urs[i]++;
            }
            int l = c.getNbTermesCommuns(Citation.MODE_LEMMATISE, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS);
            for (int i = 0; i < cl_urs.length && i <= l; i++)
            {
                cl_urs[i]++;
            }
        }
        
        for (int i = 0; i < 10; i++)
        {
            this.cRapport.setText(this.cRapport.getText() + i + "\t" + cb_urs[i] + "\t" + cn_urs[i] + "\t" + cl_urs[i] + "\n");
        }
        
        this.cRapport.setText(this.cRapport.getText() + "\nTermes récurrents ou significatifs en commun\n");
        this.cRapport.setText(this.cRapport.getText() + "(termes bruts, termes normalisés puis lemmes)\n\n");
        // Same tally limited to TOLERANCE_RECURRENTS_SIGNIFICATIFS.
        int[] cb_rs = new int[10];
        int[] cn_rs = new int[10];
        int[] cl_rs = new int[10];
        
        for (Citation c : this.temoin)
        {
            int b = c.getNbTermesCommuns(Citation.MODE_NORMAL, Citation.TOLERANCE_RECURRENTS_SIGNIFICATIFS);
            for (int i = 0; i < cb_rs.length && i <= b; i++)
            {
                cb_rs[i]++;
            }
            int n = c.getNbTermesCommuns(Citation.MODE_NORMALISE, Citation.TOLERANCE_RECURRENTS_SIGNIFICATIFS);
            for (int i = 0; i < cn_rs.length && i <= n; i++)
            {
                cn_rs[i]++;
            }
            int l = c.getNbTermesCommuns(Citation.MODE_LEMMATISE, Citation.TOLERANCE_RECURRENTS_SIGNIFICATIFS);
            for (int i = 0; i < cl_rs.length && i <= l; i++)
            {
                cl_rs[i]++;
            }
        }
        
        for (int i = 0; i < 10; i++)
        {
            this.cRapport.setText(this.cRapport.getText() + i + "\t" + cb_rs[i] + "\t" + cn_rs[i] + "\t" + cl_rs[i] + "\n");
        }
        
        this.cRapport.setText(this.cRapport.getText() + "\nTermes significatifs en commun\n");
        this.cRapport.setText(this.cRapport.getText() + "(termes bruts, termes normalisés puis lemmes)\n\n");
        // Same tally limited to TOLERANCE_SIGNIFICATIFS.
        int[] cb_s = new int[10];
        int[] cn_s = new int[10];
        int[] cl_s = new int[10];
        
        for (Citation c : this.temoin)
        {
            int b = c.getNbTermesCommuns(Citation.MODE_NORMAL, Citation.TOLERANCE_SIGNIFICATIFS);
            for (int i = 0; i < cb_s.length && i <= b; i++)
            {
                cb_s[i]++;
            }
            int n = c.getNbTermesCommuns(Citation.MODE_NORMALISE, Citation.TOLERANCE_SIGNIFICATIFS);
            for (int i = 0; i < cn_s.length && i <= n; i++)
            {
                cn_s[i]++;
            }
            int l = c.getNbTermesCommuns(Citation.MODE_LEMMATISE, Citation.TOLERANCE_SIGNIFICATIFS);
            for (int i = 0; i < cl_s.length && i <= l; i++)
            {
                cl_s[i]++;
            }
        }
        
        for (int i = 0; i < 10; i++)
        {
            this.cRapport.setText(this.cRapport.getText() + i + "\t" + cb_s[i] + "\t" + cn_s[i] + "\t" + cl_s[i] + "\n");
        }
        
        // Same cumulative counting, applied to the length of the longest common chain of words in
        // each of the three forms.
        int[] ccb = new int[10];
        int[] ccn = new int[10];
        int[] ccl = new int[10];
        
        for (Citation c : this.temoin)
        {
            int b = c.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_NORMAL, false);
            for (int i = 0; i < ccb.length && i <= b; i++)
            {
                ccb[i]++;
            }
            int n = c.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_NORMALISE, false);
            for (int i = 0; i < ccn.length && i <= n; i++)
            {
                ccn[i]++;
            }
            int l = c.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_LEMMATISE, false);
            for (int i = 0; i < ccl.length && i <= l; i++)
            {
                ccl[i]++;
            }
        }
        
        // Tableau par citation
        this.cRapport.setText(this.cRapport.getText() + "\n\nDétail des citations par quantités en commun\n");
        this.cRapport.setText(this.cRapport.getText() + "(termes, chaîne max de termes) * (brut, norm, lem) * (vurs, urs, rs, s)\n\n");
        // The detail table is built in a StringBuilder and appended to the log in a single update.
        StringBuilder s = new StringBuilder();
        // Each row holds the 1-based index, then 12 term counts (raw, normalised, lemma, each over
        // the four tolerance levels from widest to narrowest), then 12 chain lengths in the same
        // order: 25 tab-separated columns.
        for (int i = 0; i < this.temoin.length; i++)
        {
            Citation c = this.temoin[i];
            s.append(i + 1).append("\t"); //  référence
            s.append(c.getNbTermesCommuns(Citation.MODE_NORMAL, Citation.TOLERANCE_VIDES_USUELS_RECURRENTS_SIGNIFICATIFS)).append("\t"); // vurs
            s.append(c.getNbTermesCommuns(Citation.MODE_NORMAL, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS)).append("\t"); // Urs
            s.append(c.getNbTermesCommuns(Citation.MODE_NORMAL, Citation.TOLERANCE_RECURRENTS_SIGNIFICATIFS)).append("\t"); // Rs
            s.append(c.getNbTermesCommuns(Citation.MODE_NORMAL, Citation.TOLERANCE_SIGNIFICATIFS)).append("\t"); // S
            s.append(c.getNbTermesCommuns(Citation.MODE_NORMALISE, Citation.TOLERANCE_VIDES_USUELS_RECURRENTS_SIGNIFICATIFS)).append("\t"); // vurs
            s.append(c.getNbTermesCommuns(Citation.MODE_NORMALISE, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS)).append("\t"); // Urs
            s.append(c.getNbTermesCommuns(Citation.MODE_NORMALISE, Citation.TOLERANCE_RECURRENTS_SIGNIFICATIFS)).append("\t"); // Rs
            s.append(c.getNbTermesCommuns(Citation.MODE_NORMALISE, Citation.TOLERANCE_SIGNIFICATIFS)).append("\t"); // S
            s.append(c.getNbTermesCommuns(Citation.MODE_LEMMATISE, Citation.TOLERANCE_VIDES_USUELS_RECURRENTS_SIGNIFICATIFS)).append("\t"); // vurs
            s.append(c.getNbTermesCommuns(Citation.MODE_LEMMATISE, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS)).append("\t"); // Urs
            s.append(c.getNbTermesCommuns(Citation.MODE_LEMMATISE, Citation.TOLERANCE_RECURRENTS_SIGNIFICATIFS)).append("\t"); // Rs
            s.append(c.getNbTermesCommuns(Citation.MODE_LEMMATISE, Citation.TOLERANCE_SIGNIFICATIFS)).append("\t"); // S
            // The chain columns use the overload taking a tolerance code, not the boolean form
            // used in the histogram above.
            s.append(c.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_NORMAL, Citation.TOLERANCE_VIDES_USUELS_RECURRENTS_SIGNIFICATIFS)).append("\t"); // chaîne brute, vurs
            s.append(c.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_NORMAL, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS)).append("\t"); // chaîne brute, Urs
            s.append(c.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_NORMAL, Citation.TOLERANCE_RECURRENTS_SIGNIFICATIFS)).append("\t"); // chaîne brute, Rs
            s.append(c.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_NORMAL, Citation.TOLERANCE_SIGNIFICATIFS)).append("\t"); // chaîne brute, S
            s.append(c.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_NORMALISE, Citation.TOLERANCE_VIDES_USUELS_RECURRENTS_SIGNIFICATIFS)).append("\t"); // chaîne norm, vurs
            s.append(c.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_NORMALISE, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS)).append("\t"); // chaîne norm, Urs
            s.append(c.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_NORMALISE, Citation.TOLERANCE_RECURRENTS_SIGNIFICATIFS)).append("\t"); // chaîne norm, Rs
            s.append(c.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_NORMALISE, Citation.TOLERANCE_SIGNIFICATIFS)).append("\t"); // chaîne norm, S
            s.append(c.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_LEMMATISE, Citation.TOLERANCE_VIDES_USUELS_RECURRENTS_SIGNIFICATIFS)).append("\t"); // chaîne lemme, vurs
            s.append(c.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_LEMMATISE, Citation.TOLERANCE_USUELS_RECURRENTS_SIGNIFICATIFS)).append("\t"); // chaîne lemme, Urs
            s.append(c.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_LEMMATISE, Citation.TOLERANCE_RECURRENTS_SIGNIFICATIFS)).append("\t"); // chaîne lemme, Rs
            s.append(c.getTaillePlusGrandeChaineDeMotsCommune(Citation.MODE_LEMMATISE, Citation.TOLERANCE_SIGNIFICATIFS)).append("\n"); // chaîne lemme, S
        }
        this.cRapport.setText(this.cRapport.getText() + s);
        
        // Duration of the whole citation analysis, logged before the status is set to finished.
        tps = System.currentTimeMillis() - tps;
        this.cRapport.setText(this.cRapport.getText() + "\n\nLa rédaction des statistiques de citation a pris " + Temps.getTexte(tps) + ".\n\n");
        this.cStatut.setText("Terminé.");
    }
}
