package obraren.mp3tool.helper;

import java.util.Comparator;
import java.util.Vector;

/**
 * Knoten einer Musik-Datei in der Zwischenablagen-Liste.
 */
public class CopyClipboardNode implements Comparator {
	
	/**
	 * Pfad zur Musik-Datei
	 */
	private String sPath = null;
	
	/**
	 * Dateigroesse der Musik-Datei
	 */
	private String sFileSize = null;
	
	/**
	 * Inventarnummer (Album) der Musik-Datei
	 */
	private String sInventory = null;
	
	/**
	 * ID (XML | DB) der Musik-Datei
	 */
	private String sID = null;
	
	/**
	 * Leerer Konstruktor
	 */
	public CopyClipboardNode() {}
	
	/**
	 * Konstruktor fuer sPath
	 * @param sPath Pfad zur Musik-Datei
	 */
	public CopyClipboardNode(String sPath) {
		// Only the path is needed for equals and compare; the other fields stay null.
		this.sPath = sPath;
	}
	
	/**
	 * Konstruktor fuer alle Member-Variablen
	 * @param sPath Pfad zur Musik-Datei
	 * @param sFileSize Groesse der Musik-Datei
	 * @param sInventory Inventarnummer/Nummer auf der CD
	 * @param sID ID fuer die Musik-Datei
	 */
	public CopyClipboardNode(String sPath, String sFileSize, String sInventory, String sID) {
		this.sPath = sPath;
		this.sFileSize = sFileSize;
		this.sInventory = sInventory;
		this.sID = sID;
	}
	
	/**
	 * Equals ueberschreiben, da die Gleichheit sich
	 * ausschliesslich aus dem Pfad zur Musik-Datei ergibt.
	 * @param o Objekt der Musik-Datei
	 * @return true: Pfad zur Musik-Datei ist gleich
	 */
	public boolean equals(Object o) {
		// Equality is by path only; o must be a CopyClipboardNode and sPath must not be null.
		return sPath.equals(((CopyClipboardNode) o).getPath());
	}

    /**
     * Vergleicht 2 CopyClipboardNode Knoten anhand des Pfades
     * @param o1
     * @param o2
     * @return Ergebnis des Vergleichs der Pfade zur Musik-Datei
     */
	public int compare(Object o1, Object o2) {
		// Orders lexicographically by path with String.compareTo; the node's own fields are not
		// used.
		return ((CopyClipboardNode) o1).getPath().compareTo(((CopyClipboardNode) o2).getPath()); 	
	}
	
	/**
	 * Fuehrt den Wert von <code>sPath</code> zurueck
	 * @return Pfad zur Musik-Datei
	 */
	public String getPath() {
		return sPath;
	}
	
	/**
	 * Fuhrt den Wert von <code>sFileSize</code> zurueck
	 * @return Dateigroesse
	 */
	public String getFileSize() {
		return sFileSize;
	}
	
	/**
	 * Fuhrt den Wert von <code>sInventory</code> zurueck
	 * @return Inventarnummer der Musik-Datei
	 */
	public String getInventory() {
		return sInventory;
	}
	
	/**
	 * Fuehrt den Wert von <code>sID</code> zurueck
	 * @return ID zur Musik-Datei
	 */
	public String getID() {
		return sID;
	}
	
	/**
	 * Erstellen eines Array's von Werten fuer das
	 * CopyClipboard Result.
	 * @return Pfad, Inventarnummer, ID und Dateigroesse
	 */
	public Vector toVector() {
		// The order is path, inventory, ID, size, which differs from the constructor order path,
		// size, inventory, ID.
		Vector vResult = new Vector(4);
		
		vResult.add(sPath);
		vResult.add(sInventory);
		vResult.add(sID);
		vResult.add(sFileSize);
		
		return vResult;
	}	
}
