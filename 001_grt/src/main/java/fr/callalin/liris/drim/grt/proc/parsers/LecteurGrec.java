package fr.callalin.liris.drim.grt.proc.parsers;

import fr.callalin.liris.drim.grt.modele.convertisseurs.ConvertisseurTexteUnicodeVersUnicode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Cette classe surcharge le BufferedReader : chaque ligne lue est convertie
 * par ConvertisseurTexteUnicodeVersUnicode avant d'être renvoyée.
 *
 */
public class LecteurGrec extends BufferedReader {

   LecteurGrec(InputStreamReader reader) {
      super(reader);
   }

   @Override
   public String readLine() throws IOException {
      // At end of stream the null from super.readLine is passed to the conversion unchanged. Every
      // other line is converted before it is returned.
      String s = super.readLine();
      return ConvertisseurTexteUnicodeVersUnicode.conversion(s, false);
   }
}
