package fr.callalin.liris.drim.grt.modele.lemmatiseurs;

import fr.callalin.liris.drim.grt.ihm.GestionnaireErreurs;
import fr.callalin.liris.drim.grt.modele.ProcedeLemmatisation;
import fr.callalin.liris.drim.grt.modele.listes.Liste;
import fr.callalin.liris.drim.grt.modele.listes.OrdreAlphabetiqueGrec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Lemmatisation fondée sur les listes de lemmes de BibleWorks, conservées dans le fichier lemmesBibleWorks.txt.
 */
public class BibleWorks implements ProcedeLemmatisation, Liste{
		
	/**
	 * Eager singleton; the file is read only on first use of the list.
	 */
	private static final BibleWorks instance = new BibleWorks();
	
	/**
	 * Cette liste est la liste de TOUS les lemmes de BibleWorks.
	 */
	private Map<String,String[]> liste = new HashMap<String,String[]>();
	
	/**
	 * La liste des lemmes d'âge quelconque.
	 */
	Set<String> listeLemmes = new HashSet<String>();
	
	private BibleWorks(){
	}
	
	/**
	 * Fourni le service de lemmatisation basée sur BibleWorks.
	 * @return une instance de lemmatiseur.
	 * @see Liste
	 */
	public static BibleWorks getInstance(){
		return instance;
	}
	
	/* (non-Javadoc)
	 * @see fr.callalin.liris.drim.grt.modele.listes.Liste#getListeFormes()
	 */
	public String[] getListeFormes(){
		String[] resultat = new String[getListe().keySet().size()];
		
		getListe().keySet().toArray(resultat);
		
		return resultat;
	}
	
	/**
	 * Reads the file only while the map is empty, so an empty file is read again on every call.
	 */
	private Map<String,String[]> getListe(){
		if(liste.isEmpty()){
			File fichier = new File("lemmesBibleWorks.txt");
			if(fichier.exists()){
				BufferedReader lecteur = null;
				try {
					lecteur = new BufferedReader(new InputStreamReader(new FileInputStream(fichier),"UTF-8"));
					while(lecteur.ready()){
						// Line format is term==lemma;;lemma: "x==a;;b" maps x to {a, b}. A line
						// "x==" keeps x with no lemmas.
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
					GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Le fichier lemmesBibleWorks.txt est présent mais illisible.</p>" +
							"<ul><li>Choix 1 : veuillez corriger la situation si vous savez comment ;</li>" +
							"<li>Choix 2 : veuillez le supprimer, et on recommencera à zéro la lemmatisation.</li></ul>" +
							"<p>Pour information, l'erreur est</p><p>"+ex.getClass()+" : "+ex.getMessage()+"</p></html>");
				}
			}else{
				try {
					fichier.createNewFile();
				} catch (IOException ex) {
					GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Nous n'avons pas trouvé le fichier lemmesBibleWorks.txt qui contient la liste des lemmes.</p>" +
							"<p>Nous avons essayé de le créer, sans succès.</p><p>Nous vous recommandons de nous permettre d'écrire un tel fichier avant de continuer.</p>" +
							"<p>Pour information, l'erreur est</p><p>"+ex.getClass()+" : "+ex.getMessage()+"</p></html>");
				}
			}
		}
		return liste;
	}

	/**
	 * Ajout d'une relation lemmatisante
	 * @param terme un terme quelconque
	 * @param lemme un terme quelconque
	 */
	public void addLemme(String terme,String lemme){
		// Nothing is saved here; archive() must follow. The local set shadows the field
		// listeLemmes, which takes the new lemma at the end.
		if(getListe().containsKey(terme)){
			// Ajouter à l'existant
			Set<String> listeLemmes = new HashSet<String>(Arrays.asList(liste.get(terme)));
			// A lemma already present is not added twice; the order then follows the HashSet.
			listeLemmes.add(lemme);
			String[] nlleListe = new String[listeLemmes.size()];
			listeLemmes.toArray(nlleListe);
			liste.put(terme, nlleListe);
		}else{
			// Créer une entrée toute nouvelle
			liste.put(terme, new String[]{lemme});
		}
		this.listeLemmes.add(lemme);
	}

	/* (non-Javadoc)
	 * @see fr.callalin.liris.drim.grt.modele.ProcedeLemmatisation#contientLemme(java.lang.String)
	 */
	public boolean contientLemme(String lemme){
		getListe();
		return listeLemmes.contains(lemme);
	}
	
	/* (non-Javadoc)
	 * @see fr.callalin.liris.drim.grt.modele.ProcedeLemmatisation#getFormesLemmatisees(String)
	 */
	public String[] getFormesLemmatisees(String terme){
		if(!getListe().containsKey(terme)){
			// Terme inconnu : aucun lemme.
			return new String[0];
		}
		return getListe().get(terme);
	}
	
	/** Lemmatiser tous les lemmes trouvés, chacun devenant son propre premier lemme.
	 */
	public void lemmatiseLemmes(){

		// Makes each lemma a key whose first entry is itself: a lemma a mapped to {b} becomes {a,
		// b}, one not yet a key becomes {a}.
		Map<String,String[]> liste0 = getListe();
		// Enumérer tous les lemmes
		Set<String> lemmes = new HashSet<String>();
		// Lemmas are gathered first, since keys are added to the map in the loop below.
		for(String[] lLemmes : liste0.values()){
			lemmes.addAll(Arrays.asList(lLemmes));
		}
		// Ajouter la lemmatisation de chaque lemme
		for(String lemme : lemmes){
			String[] lLemmes;
			// Le lemme est-il lemmatisé ?
			if(liste0.containsKey(lemme)){
				lLemmes = liste0.get(lemme); 
			}else{
				lLemmes = new String[0];
			}
			ArrayList<String> lLemmes2 = new ArrayList<>(Arrays.asList(lLemmes));
			System.err.println("Ajout du lemme "+lemme);
			lLemmes2.add(0,lemme);
			// Remettre en forme le résultat
			String[] lLemmes3 = new String[lLemmes2.size()];
			lLemmes2.toArray(lLemmes3);
			// Remplacer dans la liste
			liste0.put(lemme,lLemmes3);
		}
		// Terminer par sauver
		archive();
		// Ensuite faire une déduplication s'il y a lieu
		dedoublonne();
	}
	
	/** Si le fichier de sauvegarde contient des termes en doublon, les fusionner. La clé est le terme original.
	 */
	public void dedoublonne(){
		// Recharger la base de force depuis le fichier, puis la réécrire sans doublons.
		this.liste.clear();
		// Both are emptied so that getListe rereads the file. A term repeated there keeps its last
		// line only, so the rewrite holds each term once. Changes made since the last archive()
		// are lost by this reload.
		listeLemmes.clear();
		getListe();
		archive();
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
		// Counts 0 to 9 are listed one by one; ten or more is the remainder. One decimal is kept:
		// 1 term of 3 gives 33.3%. With no terms, NaN is cast to 0, giving 0.0%.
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
	
	/* (non-Javadoc)
	 * @see fr.callalin.liris.drim.grt.modele.ProcedeLemmatisation#listeTermesSansLemme()
	 */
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

	/* (non-Javadoc)
	 * @see fr.callalin.liris.drim.grt.modele.listes.Liste#archive()
	 */
	public void archive(){
		// Writes the whole map at once.
		sauvegarde();
	}
	
	private void sauvegarde(){
		File fichier = new File("lemmesBibleWorks.txt");
		if(!fichier.exists()){
			try {
				fichier.createNewFile();
			} catch (IOException ex) {
				GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Nous n'avons pas trouvé le fichier lemmesBibleWorks.txt qui contient la liste des lemmes.</p>" +
						"<p>Nous avons essayé de le créer, sans succès.</p><p>Nous vous recommandons de nous permettre d'écrire un tel fichier avant de continuer.</p>" +
						"<p>Pour information, l'erreur est</p><p>"+ex.getClass()+" : "+ex.getMessage()+"</p></html>");
			}		
		}
		BufferedWriter ecrivain;
		try {
			// Replaces the file content, in HashMap iteration order.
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
			GestionnaireErreurs.getInstance().affiche("Erreur d'application", "<html><p>Le fichier lemmesBibleWorks.txt est présent mais nous en pouvons pas l'alimenter.</p>"+
					"<p>Veuillez corriger la situation si vous savez comment.</p>"+
					"<p>Pour information, l'erreur est</p><p>"+ex.getClass()+" : "+ex.getMessage()+"</p></html>");
		}		
	}

}
