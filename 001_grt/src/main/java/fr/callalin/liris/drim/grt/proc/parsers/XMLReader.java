/*
 * Parses an XML file into a DOM Document with a default DocumentBuilderFactory. Configuration,
 * parse and I/O failures are rethrown as DOMCreationFailureException, which names the file and
 * keeps the cause.
 */
package fr.callalin.liris.drim.grt.proc.parsers;

import fr.callalin.liris.drim.grt.proc.exceptions.DOMCreationFailureException;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Lecture d'un fichier XML en DOM.
 */
public class XMLReader {

    public static Document getDOM(File fichier) throws DOMCreationFailureException {
        try {
            // Each call makes a new factory and builder, so calls share no parser state.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fichier);
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            throw new DOMCreationFailureException("Lecture impossible de " + fichier, ex);
        }
    }
}
