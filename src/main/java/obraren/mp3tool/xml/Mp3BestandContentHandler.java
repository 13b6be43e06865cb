package obraren.mp3tool.xml;

import obraren.mp3tool.helper.CMp3FileDataHolder_XML;
import obraren.mp3tool.helper.Mp3Uebersicht_TreeHandler;

import java.util.Stack;

import jrx.util.ObjectStorage;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX-ContentHandler für die Unterbestände (.m3t) eines Inventars.
 * Baut je MP3FILE ein vollständiges BestandElement auf und übergibt es
 * an allowedElementFound (außer die ID ist zu ignorieren).
 * Standardmäßig wird daraus der Interpreten-Baum aufgebaut.
 */

public class Mp3BestandContentHandler extends DefaultHandler {

    protected boolean           bID3v1 = true,
                                bID3v2 = true;

    private Mp3Uebersicht_TreeHandler treeHandler = new Mp3Uebersicht_TreeHandler();
    private ObjectStorage       osIgnorableIDs = new ObjectStorage();
    /**
     * Volatile, so a thread other than the parser sees the latest ID written here.
     */
    private volatile String     sLastReadMp3FileID = "";
    private String              sLastReadElement = "";
    private Locator             locator = null;
    // offene Elemente des aktuellen MP3FILE samt ihrer Texte
    private Stack               stElements = new Stack(),
                                stTexts = new Stack();

    public Mp3BestandContentHandler() {
                                      }

    /**
     * @param    bID3v1    ID3v1-Tags berücksichtigen
     * @param    bID3v2    ID3v2-Tags berücksichtigen
     */
    public Mp3BestandContentHandler(boolean bID3v1, boolean bID3v2) {
        this.bID3v1 = bID3v1;
        this.bID3v2 = bID3v2;
                                                                     }

    /**
     * Wird für jedes vollständig gelesene, nicht zu ignorierende MP3FILE aufgerufen
     * @param    el    MP3FILE-Element mit allen Kindern
     */
    protected void allowedElementFound(BestandElement el) {
        getTreeHandler().add(new CMp3FileDataHolder_XML(el, bID3v1, bID3v2));
                                                          }

    public Mp3Uebersicht_TreeHandler getTreeHandler()
                { return treeHandler; }

    /**
     * MP3FILEs mit diesen IDs (Strings) werden übergangen
     */
    public void setIgnorableIDs(ObjectStorage osIDs)
                { osIgnorableIDs = (osIDs == null) ? new ObjectStorage() : osIDs; }

    public void resetIgnorableIDs()
                { osIgnorableIDs = new ObjectStorage(); }

    /**
     * ID des zuletzt gelesenen MP3FILE (z.B. "ID_123"); "" zu Beginn
     */
    public String getLastReadMp3FileID()
                { return sLastReadMp3FileID; }

    /**
     * Datei, die gerade gelesen wird (oder null)
     */
    public String getCurrentFile()
                { return (locator == null) ? null : locator.getSystemId(); }

    public int getCurrentRow()
                { return (locator == null) ? 0 : locator.getLineNumber(); }

    public int getCurrentColumn()
                { return (locator == null) ? 0 : locator.getColumnNumber(); }

    /**
     * Beschreibung des zuletzt gelesenen Elements (für Fehlermeldungen)
     */
    public String getLastReadElement()
                { return sLastReadElement; }

    // ******************** SAX *******************************

    public void setDocumentLocator(Locator locator)
                { this.locator = locator; }

    public void startDocument() {
        // Clearing both stacks keeps half-built elements from an aborted earlier parse out of the
        // next document.
        stElements.clear();
        stTexts.clear();
                                }

    public void startElement(String sUri, String sLocalName, String sQName, Attributes atts) {
        // Elements outside an MP3FILE are skipped, so the stack only ever holds one MP3FILE and
        // its descendants.
        if (stElements.isEmpty() && !sQName.equals("MP3FILE"))
            return;
        BestandElement el = InventoryContentHandler.oeffneElement(stElements, stTexts, sQName, atts);
        // A stack size of 1 means the element just opened is the MP3FILE itself. Its ID is
        // recorded before the children are read, so errors inside the children report the right
        // file.
        if (stElements.size() == 1)
            sLastReadMp3FileID = el.getAttributeValue("ID");
        sLastReadElement = "<"+sQName+">";
                                                                                             }

    public void characters(char[] ch, int iStart, int iLength)
                { InventoryContentHandler.sammleText(stTexts, ch, iStart, iLength); }

    public void endElement(String sUri, String sLocalName, String sQName) {
        // End tags of elements outside an MP3FILE arrive with an empty stack and are ignored.
        if (stElements.isEmpty())
            return;
        BestandElement el = InventoryContentHandler.schliesseElement(stElements, stTexts);
        // This is built after closing, so the element's text is complete here.
        sLastReadElement = "<"+sQName+">"+el.getText()+"</"+sQName+">";
        // A closed child is attached to its parent. Only the MP3FILE itself, which leaves the
        // stack empty, is checked against the ignore list and passed on.
        if (!stElements.isEmpty())
            ((BestandElement)stElements.peek()).add(el);
        else if (osIgnorableIDs.indexOf(el.getAttributeValue("ID")) < 0)
            allowedElementFound(el);
                                                                          }
}
