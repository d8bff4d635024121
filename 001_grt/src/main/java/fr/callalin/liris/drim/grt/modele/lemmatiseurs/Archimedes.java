package fr.callalin.liris.drim.grt.modele.lemmatiseurs;

import fr.callalin.liris.drim.grt.ihm.GestionnaireErreurs;
import fr.callalin.liris.drim.grt.modele.ProcedeLemmatisation;
import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurBetaCodeVersUnicode;
import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurUnicodeVersBetaCode;
import fr.callalin.liris.drim.grt.modele.listes.OrdreAlphabetiqueGrec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import redstone.xmlrpc.XmlRpcClient;
import redstone.xmlrpc.XmlRpcException;
import redstone.xmlrpc.XmlRpcFault;

/**
 * Cette classe est une interface du lemmatiseur Archimedes, accessible par XML-RPC.
 * On ne peut y accéder qu'un mot par un mot, puis recevoir en écho une liste de lemmes.
 * La base reçue est sauvegardée dans un fichier, à l'intention des prochaines interrogations.
 */
public class Archimedes implements ProcedeLemmatisation{
		
	/**
	 * Eager singleton: loading the class already builds the XML-RPC client, while the lemma file
	 * waits for first use.
	 */
	private static final Archimedes instance = new Archimedes();
	
	private XmlRpcClient client = null;
	
	/**
	 * Cette liste est la liste de TOUS les lemmes des anciennes archives.
	 */
	private Map<String,String[]> liste = new HashMap<String,String[]>();
	
	/**
	 * La liste des lemmes d'âge quelconque.
	 */
	Set<String> listeLemmes = new HashSet<String>();
	
	private Archimedes(){
		connexion();
	}
	
	/**
	 * Fourni le service de lemmatisation Archimedes.
	 * @return une instance de lemmatiseur.
	 */
	public static Archimedes getInstance(){
		return instance;
	}
	
	/* (non-Javadoc)
	 * @see fr.callalin.liris.drim.grt.modele.ProcedeLemmatisation#getListeFormes()
	 */
	public String[] getListeFormes(){
		String[] resultat = new String[getListe().keySet().size()];
		
		getListe().keySet().toArray(resultat);
		
		return resultat;
	}
	
	private void connexion() {
		String url = "http://archimedes.mpiwg-berlin.mpg.de:8098/RPC2";
		try{
		client = new XmlRpcClient(url, false);
		}catch(MalformedURLException ex){
			GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Nous n'arrivons pas à accéder au service de lemmatisation Archimedes.</p><p>Apparemment, l'URL "+url+" n'est pas correcte.</p><p>Il n'y a pas grand chose à faire, à part transmettre ceci aux programmeurs.</p><p>Pour information, l'erreur est</p><p>"+ex.getClass()+" : "+ex.getMessage()+"</p></html>");
		}
	}
	
	private void deconnexion(){
		client = null;
	}

	/** Demande des préconisations de lemmatisation pour un mot.
	 * @param mot le mot en BetaCode
	 * @return les lemmes proposés, vide si la réponse n'en donne pas, null si le service échoue
	 */
	private String[] getLemmes(String mot) {
		ArrayList<String> resultat = new ArrayList<>();
		try{
		// One word per call, sent as a one-element array; the reply is read only through its text
		// form.
		Object reponse = client.invoke("lemma", new Object[] { "-GRC", new Object[] { mot } });
		        // Keeps the text between the first '[' and the next ']': a reply "...[a, b]..."
		        // gives "a, b", then {"a", "b"}. A reply without '[' throws
		        // ArrayIndexOutOfBoundsException, caught below.
		        String lemmesPossibles = reponse.toString().split("\\[")[1].split("\\]")[0];
		        String[] listePossibles = lemmesPossibles.split(",");
		        for(String lemme : listePossibles){
		        	resultat.add(lemme.trim());
		        }
		    } catch (XmlRpcException ex) {
		    	return null;
		    } catch (XmlRpcFault ex) {
		    	return null;
		    }catch(ArrayIndexOutOfBoundsException ex){
		    }
		// A reply without a list gives an empty array, exactly like a word the service knows no
		// lemma for.
		String[] res = new String[resultat.size()];
		resultat.toArray(res);
		return res;
	}
	
	/**
	 * Reads the file only while the map is empty, so an empty file, or one whose lines were all
	 * dropped, is read again on every call.
	 */
	private Map<String,String[]> getListe(){
		if(liste.isEmpty()){
			File fichier = new File("lemmesArchimedes.txt");
			if(fichier.exists()){
				BufferedReader lecteur = null;
				try {
					lecteur = new BufferedReader(new InputStreamReader(new FileInputStream(fichier),"UTF-8"));
					while(lecteur.ready()){
						// Line format is term==lemma;;lemma: "x==a;;b" maps x to {a, b}. A line
						// "x==" splits into one part, so x gets no lemmas.
						String[] ligne = lecteur.readLine().split("==");
						if(ligne.length>1){
							// Terms holding a double quote, a full stop or a semicolon are logged
							// and never loaded.
							if(ligne[0].contains("\"") || ligne[0].contains(".")||ligne[0].contains(";")){
								System.err.println("Suppression de "+ligne[0]+" et de ses lemmes ("+Arrays.toString(ligne)+").");
							}else{
								// A term repeated in the file keeps only the lemmas of its last
								// line.
								liste.put(ligne[0],ligne[1].split(";;"));
								// listeLemmes gathers every lemma read, so contientLemme needs no
								// scan of the map.
								listeLemmes.addAll(Arrays.asList(ligne[1].split(";;")));
							}
						}else if(ligne.length>0){
							if(ligne[0].contains("\"") || ligne[0].contains(".")||ligne[0].contains(";")){
								System.err.println("Suppression de "+ligne[0]+".");
							}else{
								liste.put(ligne[0], new String[]{});
							}
						}
					}
					lecteur.close();
				} catch (IOException ex) {
					GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Le fichier lemmesArchimedes.txt est présent mais illisible.</p>" +
							"<ul><li>Choix 1 : veuillez corriger la situation si vous savez comment ;</li>" +
							"<li>Choix 2 : veuillez le supprimer, et on recommencera à zéro la lemmatisation.</li></ul>" +
							"<p>Pour information, l'erreur est</p><p>"+ex.getClass()+" : "+ex.getMessage()+"</p></html>");
				}
			}else{
				try {
					// The newly created file is empty, so the map stays empty and the next call
					// tries again.
					fichier.createNewFile();
				} catch (IOException ex) {
					GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Nous n'avons pas trouvé le fichier lemmesArchimedes.txt qui contient la liste des lemmes.</p>" +
							"<p>Nous avons essayé de le créer, sans succès.</p><p>Nous vous recommandons de nous permettre d'écrire un tel fichier avant de continuer.</p>" +
							"<p>Pour information, l'erreur est</p><p>"+ex.getClass()+" : "+ex.getMessage()+"</p></html>");
				}
			}
		}
		return liste;
	}

	/* (non-Javadoc)
	 * @see fr.callalin.liris.drim.grt.modele.ProcedeLemmatisation#getFormesLemmatisees(java.lang.String)
	 */
	public String[] getFormesLemmatisees(String terme){
		// An unknown term goes to the remote service; its answer, even empty, is stored, so
		// containsKey is true afterwards and it is never asked again.
		if(!getListe().containsKey(terme)){
			// Nouveau. Lancer la lemmatisation de ce terme.
			System.err.println("terme "+terme+" non trouvé parmi les "+getListe().keySet().size()+" termes de la base ; demande de lemmatisation.");
			// The service works in BetaCode: the term is converted to it and each lemma converted
			// back to Unicode.
			String[] lemmes = getLemmes(ConvertisseurUnicodeVersBetaCode.conversion(terme));
			// A failed call is neither kept nor saved, so the term is asked again next time.
			if(lemmes == null){
				return new String[0];
			}
			for(int i=0;i<lemmes.length;i++){
				lemmes[i] = ConvertisseurBetaCodeVersUnicode.conversion(lemmes[i]);
			}
			// The whole file is rewritten right after each new term.
			liste.put(terme, lemmes);
			listeLemmes.addAll(Arrays.asList(lemmes));
			// Sauver tout de suite, c'est quand même mieux en cas de coupure impromptue.
			sauvegarde();
		}
		return getListe().get(terme);
	}
	
	/** Demander une analyse sommaire de la liste de lemmes
	 * @return le rapport de répartition du nombre de lemmes par terme
	 */
	public String getStats(){
		final Map<String,String[]> listeLemmesParTerme = getListe();
		// Dénombrer les lemmes de chaque terme
		Map<Integer,Integer> tableauNbLemmesParTerme = new HashMap<Integer,Integer>();
		for(String terme : listeLemmesParTerme.keySet()){
			final String[] lemmes = listeLemmesParTerme.get(terme);
			final Integer nb = new Integer(lemmes.length);
			if(tableauNbLemmesParTerme.get(nb)!=null){
				tableauNbLemmesParTerme.put(nb, new Integer(tableauNbLemmesParTerme.get(nb)+1));
			}else{
				tableauNbLemmesParTerme.put(nb, new Integer(1));
			}
		}
		String rapport = "";
		// Utiliser le tableau précédent
		int comptes=0;
		// Counts 0 to 9 are listed one by one; ten or more is the remainder of the total. One
		// decimal is kept: 1 term of 3 gives (int)333.33/10.0 = 33.3%. With no terms, 0/0.0 is
		// NaN, which the int cast turns into 0.0%.
		for(int i=0;i<10;i++){
			int qt=0;
			try{
				// A missing count unboxes null and throws NullPointerException, caught so qt stays
				// 0.
				qt = tableauNbLemmesParTerme.get(i);
			}catch(NullPointerException npe){
			}
			comptes += qt;
			rapport += i+" lemmes parmi lesquels choisir : "+qt+" termes différents ("+((int)(1000.0*qt/listeLemmesParTerme.keySet().size())/10.0)+"%).\n";
		}
		rapport += "10 lemmes et plus parmi lesquels choisir : "+(listeLemmesParTerme.keySet().size()-comptes)+" termes différents ("+((int)(1000.0*(listeLemmesParTerme.keySet().size()-comptes)/listeLemmesParTerme.keySet().size())/10.0)+"%).\n";

		return rapport;
	}
	
	public String[] listeTermesSansLemme(){
		ArrayList<String> resultat = new ArrayList<>();
		for(String terme : getListe().keySet()){
			if(getListe().get(terme).length==0){
				resultat.add(terme);
			}
		}
		String[] res = new String[resultat.size()];
		resultat.toArray(res);
		// Greek alphabetical order, not the natural String order.
		Arrays.sort(res,new OrdreAlphabetiqueGrec());
		return res;
	}
	
	public boolean contientLemme(String lemme){
		// Called only to load the file, since listeLemmes is filled while reading it.
		getListe();
		return listeLemmes.contains(lemme);
	}
	
	/**
	 * Rewrites the whole file from the map, in HashMap iteration order, replacing what was there.
	 */
	private void sauvegarde(){
		File fichier = new File("lemmesArchimedes.txt");
		if(!fichier.exists()){
			try {
				fichier.createNewFile();
			} catch (IOException ex) {
				GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Nous n'avons pas trouvé le fichier lemmesArchimedes.txt qui contient la liste des lemmes.</p>" +
						"<p>Nous avons essayé de le créer, sans succès.</p><p>Nous vous recommandons de nous permettre d'écrire un tel fichier avant de continuer.</p>" +
						"<p>Pour information, l'erreur est</p><p>"+ex.getClass()+" : "+ex.getMessage()+"</p></html>");
			}		
		}
		BufferedWriter ecrivain;
		try {
			ecrivain = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fichier),"UTF-8"));
			// Inscrire tous les termes
			for(String terme : liste.keySet()){
				// Rassembler les lemmes
				final String[] lemmes = liste.get(terme);
				String l = "";
				for(int i=0;i<lemmes.length;i++){
					// Lemmas are joined by ";;" without a trailing separator, matching the split
					// in getListe.
					l += lemmes[i];
					if(i<(lemmes.length-1)){
						l += ";;";
					}
				}
				ecrivain.write(terme+"=="+l+"\n");
			}
			// En finir
			ecrivain.flush();		
			ecrivain.close();
		} catch (IOException ex) {
			GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Le fichier lemmesArchimedes.txt est présent mais nous en pouvons pas l'alimenter.</p>"+
					"<p>Veuillez corriger la situation si vous savez comment.</p>"+
					"<p>Pour information, l'erreur est</p><p>"+ex.getClass()+" : "+ex.getMessage()+"</p></html>");
		}		
	}

}
