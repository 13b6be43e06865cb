package obraren.mp3tool.xml;

import java.util.Enumeration;
import java.util.Stack;

import jrx.util.ObjectStorage;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX-ContentHandler für die Hauptdatei eines Inventars (INVENTORY_INFOS):
 * Version, Unterbestände (INVENTORY), Updates (UPDATE) und Anzahl der MP3-Dateien.
 * Die gelesenen INVENTORY- und UPDATE-Elemente werden gehalten und bei jedem
 * Aufruf als dieselben (veränderbaren) Objekte geliefert.
 */

public class InventoryContentHandler extends DefaultHandler {

    private String          sInventory;
    private String          sVersion            = "";
    /**
     * Stays 0 when MP3FILE_COUNT is missing or not a number.
     */
    private int             iFileCount          = 0;
    private ObjectStorage   osInventoryFiles    = new ObjectStorage(),
                            osInventoryTAGs     = new ObjectStorage(),
                            osUpdateFiles       = new ObjectStorage(),
                            osUpdateIDs         = new ObjectStorage(),
                            osUpdateTAGs        = new ObjectStorage();
    // Tiefe im Dokument (1 = Wurzelelement) und offene Elemente unterhalb der Wurzel
    private int             iDepth              = 0;
    private Stack           stElements          = new Stack(),
                            stTexts             = new Stack();

    /**
     * @param    sInventory    Inventardatei(pfad), die gelesen wird
     */
    public InventoryContentHandler(String sInventory)
                { this.sInventory = sInventory; }

    public String getInventory()
                { return sInventory; }

    /**
     * Liefert die Version des Bestands; "" wenn nicht vorhanden
     */
    public String getVersion()
                { return sVersion; }

    /**
     * Dateinamen aller Unterbestände (relativ zum Inventarverzeichnis)
     */
    public ObjectStorage getInventoryFiles()
                { return osInventoryFiles; }

    /**
     * Dateinamen aller Update-Dateien (NEW und ORIGINAL)
     */
    public ObjectStorage getUpdateFiles()
                { return osUpdateFiles; }

    public ObjectStorage getUpdateIDs()
                { return osUpdateIDs; }

    public ObjectStorage getUpdateTAGs()
                { return osUpdateTAGs; }

    public ObjectStorage getInventoryTAGs()
                { return osInventoryTAGs; }

    public int getFileCount()
                { return iFileCount; }

    /**
     * Liefert die Datei, in der das MP3FILE mit dieser ID steht: zuerst eine
     * Update-Datei, sonst der Unterbestand, dessen ID-Bereich die ID enthält
     * @param    sID    mp3file-ID ("ID_n")
     * @return   Dateiname oder null
     */
    public String getInventoryForID(String sID) {
        BestandElement el;
        // Update files take precedence over the ID ranges of the sub-inventories.
        Enumeration    en = osUpdateTAGs.elements();
        while (en.hasMoreElements()) {
            el = (BestandElement)en.nextElement();
            // A plain string comparison; "ID_7" and "ID_07" are different.
            if (el.getAttributeValue("ID").equals(sID))
                return el.getText();
                                     }
        // -1 for an ID that is not "ID_n", so the range search is skipped and null is returned.
        int iNr = getIDNumber(sID);
        en = osInventoryTAGs.elements();
        while (en.hasMoreElements() && iNr >= 0) {
            el = (BestandElement)en.nextElement();
            // The bounds are inclusive; "ID_100" to "ID_199" contains "ID_150". A missing start
            // counts as -1. A missing end also gives -1, so that range never matches. The first
            // matching sub-inventory wins.
            if (getIDNumber(el.getAttributeValue("start")) <= iNr &&
                iNr <= getIDNumber(el.getAttributeValue("end")))
                return el.getText();
                                                 }
        return null;
                                                }

    /**
     * Wird für jedes vollständig gelesene Element direkt unterhalb der Wurzel aufgerufen
     */
    protected void elementFound(BestandElement el) {
        String sName = el.getName();
        if (sName.equals("VERSION"))
            sVersion = el.getText();
        else if (sName.equals("INVENTORY")) {
            // Names and elements are stored in parallel, in document order.
            osInventoryFiles.add(el.getText());
            osInventoryTAGs.add(el);
                                            }
        else if (sName.equals("UPDATE")) {
            osUpdateFiles.add(el.getText());
            // A missing ID attribute is stored as "".
            osUpdateIDs.add(el.getAttributeValue("ID"));
            osUpdateTAGs.add(el);
                                         }
        else if (sName.equals("MP3FILE_COUNT")) {
            // Surrounding whitespace is allowed; anything unreadable counts as 0.
            try { iFileCount = Integer.parseInt(el.getText().trim()); }
            catch (NumberFormatException NFe) { iFileCount = 0; }
                                                }
                                                   }

    // ******************** SAX *******************************

    public void startElement(String sUri, String sLocalName, String sQName, Attributes atts) {
        // The root element does not land on the stack, so its attributes are ignored and its
        // children count as top-level.
        if (iDepth++ == 0)
            return; // Wurzelelement
        oeffneElement(stElements, stTexts, sQName, atts);
                                                                                             }

    public void characters(char[] ch, int iStart, int iLength)
                { sammleText(stTexts, ch, iStart, iLength); }

    public void endElement(String sUri, String sLocalName, String sQName) {
        // The end of the root is ignored to match startElement, so the stacks stay balanced.
        if (--iDepth == 0)
            return;
        BestandElement el = schliesseElement(stElements, stTexts);
        // An empty stack means a direct child of the root was completed; deeper elements are
        // attached to their parent.
        if (stElements.isEmpty())
            elementFound(el);
        else
            ((BestandElement)stElements.peek()).add(el);
                                                                          }

    // ******************** Aufbau der Elemente (auch für die anderen ContentHandler des Pakets) ****

    /**
     * Legt ein neues Element mit seinen Attributen und einen leeren Text auf die Stapel
     */
    protected static BestandElement oeffneElement(Stack stElements, Stack stTexts, String sQName, Attributes atts) {
        BestandElement el = new BestandElement(sQName);
        for (int i = 0; i < atts.getLength(); i++)
            el.setAttribute(atts.getQName(i), atts.getValue(i));
        stElements.push(el);
        // The text stack runs in step with the element stack; both are always pushed and popped
        // together.
        stTexts.push(new StringBuffer());
        return el;
                                                                                                                    }

    /**
     * Hängt die Zeichen an den Text des innersten offenen Elements
     */
    protected static void sammleText(Stack stTexts, char[] ch, int iStart, int iLength) {
        if (!stTexts.isEmpty())
            ((StringBuffer)stTexts.peek()).append(ch, iStart, iLength);
                                                                                        }

    /**
     * Nimmt das innerste offene Element von den Stapeln und setzt seinen Text;
     * Leerraum zwischen Kindelementen fällt weg
     */
    protected static BestandElement schliesseElement(Stack stElements, Stack stTexts) {
        BestandElement el = (BestandElement)stElements.pop();
        String         sText = stTexts.pop().toString();
        // Only text with child elements is trimmed; text in leaf elements keeps its whitespace
        // exactly.
        el.setText(el.hasChildren() ? sText.trim() : sText);
        return el;
                                                                                      }

    private static int getIDNumber(String sID) {
        try {
            // substring(3) skips the "ID_" prefix, so "ID_42" gives 42. Short strings, null or a
            // non-numeric rest throw a RuntimeException and give -1.
            return Integer.parseInt(sID.substring(3));
            }
        catch (RuntimeException e) { // kein "ID_n"
            return -1;
                                   }
                                               }
}
