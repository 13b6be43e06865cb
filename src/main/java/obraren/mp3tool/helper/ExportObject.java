package obraren.mp3tool.helper;

import obraren.mp3tool.event.BestandCopyClipboard;

import java.util.Vector;

/**
 * Klasse <code>ExportObject</code> ermoeglicht das sortierte zuruecksenden
 * von ausgewaehlten Musik-Dateien fuer unterschiedliche Darstellungen (Datenbank, Musik-Datei, XML)
 */
public class ExportObject {

    /**
     * Export fuer Musik-Dateien in einem JTree
     */
    private static final int MP3FILE = 1;

    /**
     * Export als XML-Datei
     */
    private static final int XML = 2;

    /**
     * Export als Datenbank
     */
    private static final int DB = 3;

    /**
     * Liste der Datenbank-IDs fuer einen Menge an MP3-Dateien
     */
    private Integer[] iInventoryIDs = null;

    /**
     * Liste aller exportierbaren Dateien aus einem
     * <code>Vector</code>, welche im Aufrufer auszuwaehlen sind.
     */
    private Vector vPathList = null;
    
    /**
     * Aktuelle Inventarnummer
     */
    private String sInventory = null;
    
    /**
     * Optionales Objekt zum Zugriff auf die Elemente der Zwischenablagen-Liste
     */
    private BestandCopyClipboard bcc = null;
    
    /**
     * Modus in welchem der Export angefragt wurde
     */
    private int iMode = -1;
    
    /**
     * Konstruktor fuer eine Liste von Musik-Datei-Pfaden
     * @param vPathList Liste aller exportierbaren Pfade zu Musik-Dateien
     */
    public ExportObject(Vector vPathList) {
    	// The mode is fixed by the constructor; the setters change data but never the mode.
    	this.iMode = MP3FILE;
        this.vPathList = vPathList;
    }
        
    /**
     * Konstruktor fuer einen Menge an Inventarnummern (Datenbank)
     * @param iInventoryIDs Inventarnummern des zu untersuchenden Bestandes.
     */
    public ExportObject(Integer[] iInventoryIDs) {
    	// Only DB mode fills iInventoryIDs; the other constructors leave it null.
    	this.iMode = DB;
    	this.iInventoryIDs = iInventoryIDs;
    }

    /**
     * Konstruktor fuer XML
     * @param sInventory Inventarnummer des zu untersuchenden Bestandes.
     */
    public ExportObject(String sInventory) {
    	// Only XML mode fills sInventory; bcc stays null unless set later.
    	this.iMode = XML;
        this.sInventory = sInventory;
    }

    /**
     * Konstruktor fuer XML
     * @param sInventory Inventarnummer des zu untersuchenden Bestandes.
     * @param bcc Clipboard-Knoten
     */    
    public ExportObject(String sInventory, BestandCopyClipboard bcc) {
    	// Same XML mode as the single-argument constructor, with the clipboard list set at once.
    	this.iMode = XML;
    	this.sInventory = sInventory;
    	this.bcc = bcc;
    }
  
    /**
     * Fuhert <code>PathList</code> zurueck. Liefert <code>null</code>
     * zurueck, wenn keine Liste gesetzt wurde.
     * @return vPathList mit Pfad zu allen selektierten Musik-Dateien
     */
    public Vector getExportableList() {
        // Null in DB and XML mode unless setExportableList was called.
        return vPathList;
    }

    /**
     * Setzt <code>PathList</code>
     * @param vPathList mit Pfad zu allen selektierten Musik-Dateien
     */
    public void setExportableList(Vector vPathList) {
        this.vPathList = vPathList;
    }

    /**
     * Wenn nicht mit <code>setInventory</code> gesetzt,
     * liefert die Methode <code>null</code> zurueck.
     * @return Inventarnummer des zu untersuchenden Bestandes.
     */
    public String getInventory() {
    	return sInventory;
    }

    /**
     * Setzt die zu suchende Inventarnummer des zu verarbeitenden Bestandes
     * @param sInventory
     */
    public void setInventory(String sInventory) {
    	this.sInventory = sInventory;
    }
    
    /**
     * Wenn nicht mit <code>setInventoryIDs</code> gesetzt,
     * liefert die Methode <code>null</code> zurueck.
     * @return Inventarnummern des zu untersuchenden Bestandes.
     */
    public Integer[] getInventoryIDs() {
    	return iInventoryIDs;
    }    

    /**
     * Setzt die zu suchende Inventarnummern des zu verarbeitenden Bestandes
     * @param iInventoryIDs
     */    
    public void setInventoryIDs(Integer[] iInventoryIDs) {
    	this.iInventoryIDs = iInventoryIDs;
    }

    
    /**
     * Setzt das Object welches auf die Clipboard-Liste verweist
     * @param bcc neuer Knoten, welcher verarbeitet werden soll
     */
    public void setBestandCopyClipboard(BestandCopyClipboard bcc) {
    	this.bcc = bcc; 
    }
    
    /**
     * Bereitstellung des Objektes auf die Clipboard-Liste, welches verarbeitet werden soll
     * @return bcc neuer Knoten, welcher verarbeitet werden soll
     */
    public BestandCopyClipboard getBestandCopyClipboard() {
    	return bcc;
    }
    
    /**
     * Verarbeitung des Elementes als XML
     * @return true: Verarbeitung der Musik-Dateien als XML
     */
    public boolean isXMLMode() {
        // Exactly one of the three is* methods is true, because every constructor sets one mode.
        return iMode == XML;
    }

    /**
     * Verarbeitung des Elementes als Musik-Datei in JTree
     * @return true: Verarbeitung der Musik-Dateien im Datei-Bereich
     */
    public boolean isMp3FileMode() {
        return iMode == MP3FILE;
    }
    
    /**
     * Verarbeitung des Elementes ueber die Datenbank
     * @return true: Verarbeitung der Musik-Dateien ueber die Datenbank
     */
    public boolean isDBMode() {
        return iMode == DB;
    }    
}
