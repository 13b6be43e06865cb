/*
 * Scans a SAX stream for one MP3FILE record and builds it as a BestandElement tree, using
 * InventoryContentHandler's shared stack helpers. The record chosen is the one whose ID attribute
 * equals the requested ID, or the first one when the ID is null. Elements outside that record, and
 * everything after it, are skipped. After parsing, getFoundElement returns the tree, or null if no
 * record matched.
 */
package obraren.mp3tool.xml;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX-ContentHandler, der genau ein MP3FILE (mit gegebener ID) aus einem
 * Unterbestand oder einer Update-Datei liest.
 */

public class Mp3FileQuickLoaderContentHandler extends DefaultHandler {

    private String          sID;
    private BestandElement  elFound = null;
    private Stack           stElements = new Stack(),
                            stTexts = new Stack();

    /**
     * @param    sID    gesuchte mp3file-ID; null = das erste MP3FILE
     */
    public Mp3FileQuickLoaderContentHandler(String sID)
                { this.sID = sID; }

    /**
     * Liefert das gefundene MP3FILE-Element oder null
     */
    public BestandElement getFoundElement()
                { return elFound; }

    // ******************** SAX *******************************

    public void startElement(String sUri, String sLocalName, String sQName, Attributes atts) {
        // Once a record is found, all later start tags are ignored. With no open element, only an
        // MP3FILE may start one, so elements between records are skipped.
        if (elFound != null || (stElements.isEmpty() && !sQName.equals("MP3FILE")))
            return;
        // The ID is checked only on the outer MP3FILE. Its children are taken without a check
        // because the stack is no longer empty.
        if (stElements.isEmpty() && sID != null && !sID.equals(atts.getValue("ID")))
            return; // nicht das gesuchte MP3FILE
        InventoryContentHandler.oeffneElement(stElements, stTexts, sQName, atts);
                                                                                             }

    public void characters(char[] ch, int iStart, int iLength)
                { InventoryContentHandler.sammleText(stTexts, ch, iStart, iLength); }

    public void endElement(String sUri, String sLocalName, String sQName) {
        // End tags of skipped elements arrive while the stack is empty and are dropped here.
        if (stElements.isEmpty())
            return;
        BestandElement el = InventoryContentHandler.schliesseElement(stElements, stTexts);
        // An empty stack after closing means the outer MP3FILE itself just ended. Any other
        // element becomes a child of the one still open.
        if (stElements.isEmpty())
            elFound = el;
        else
            ((BestandElement)stElements.peek()).add(el);
                                                                          }
}
