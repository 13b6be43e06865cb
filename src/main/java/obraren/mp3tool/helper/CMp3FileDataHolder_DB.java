package obraren.mp3tool.helper;

import jrx.util.CStringToolkit;

/**
 * Die nicht visuelle Klasse <code>CMp3FileDataHolder_DB</code> fuer Musik-Dateien
 * (Spezialisiert auf MPEG Dateien).
 * Arbeitet ausschliesslich mit der Datenbank zusammen. Dies bedeutet, dass
 * fuer einige Properties spezielle Setter sowie Getter vorhanden sind.
 */
public class CMp3FileDataHolder_DB extends CMp3FileDataHolder {
	
	/**
	 * TAG_ID des Eintrages
	 */
	private String sTagID = null;
	
	/**
	 * Tag_Inventory des Eintrages
	 */
	private String sInventory = null;
	
	/**
	 * Erstellen eines neuen Clone-Objektes. Alle
	 * Member-Variablen werden in ein neues Objekt gepackt
	 * und diese zurueckgeliefert
	 * @return klonierter Inhalt
	 */	
	public Object clone() {
		return setCloneProperties(new CMp3FileDataHolder_DB());
	}
	
	
	/**
	 * Fuellen der Unterklassen-Properties in dhClone
	 * und weiterleiten/ausfuehren an die Oberklasse
	 * @param dhClone
	 * @return vollstaendig instanziertes Objekt.
	 */
	protected Object setCloneProperties(CMp3FileDataHolder dhClone) {
		((CMp3FileDataHolder_DB) dhClone).sInventory = sInventory;
		((CMp3FileDataHolder_DB) dhClone).sTagID = sTagID;
		
		// Subclass fields first, then the base fields; dhClone must be a CMp3FileDataHolder_DB or
		// the casts above fail.
		return super.setCloneProperties(dhClone);
	}
	
	/**
	 * Ueberschreiben der Methode <code>isHoldingData</code>, da
	 * hier nur die TAG_ID und der DB-Header <code>BitRate</code>
	 * geprueft werden.
	 * @return true: Wenn die TAG_ID nicht "null" oder <code>BitRate</code> nicht leer ist, sonst false.
	 */
	public boolean isHoldingData() {
		// Bit-Rate gibt einen Hinweis, dass alle
		// anderen Werte gesetzt sind. Somit benoetigen
		// wir nur einen Header von der DB.
		return !"null".equals(getTagID()) || ! "".equals(sBitrate);
	}
	

	public void setFileName(String sFileName) {
		this.sFileName = sFileName;
	}
	
	public void setFileDir(String sFileDir) {
		this.sFileDir = sFileDir;
	}

	public void setFilePath(String sFilePath) {
		this.sFilePath = sFilePath;
	}
	
	public void setFileSize(long lFileSize) {
		this.lFileSize = lFileSize;
	}
	
	public void setTitel(String sTitel) {
		// The text setters pass through CStringToolkit.nvl, while the tag ID and inventory are
		// stored as given.
		this.sTitel = (String) CStringToolkit.nvl(sTitel);
	}
	
	public void setInterpret(String sInterpret) {
		this.sInterpret = (String) CStringToolkit.nvl(sInterpret);
	}
	
	public void setAlbum(String sAlbum) {
		this.sAlbum = (String) CStringToolkit.nvl(sAlbum);
	}
	
	public void setJahr(String sJahr) {
		this.sJahr = (String) CStringToolkit.nvl(sJahr);
	}
	
	public void setBitrate(String sBitrate) {
		this.sBitrate = (String) CStringToolkit.nvl(sBitrate);
	}
	
	public void setLength(String sLaenge) {
		this.sLaenge = (String) CStringToolkit.nvl(sLaenge);
	}
	
	public void setTagID(String sTagID) {
		// Checked by isHoldingData against the text "null", not against a null reference.
		this.sTagID = sTagID;
	}
	
	public String getTagID() {
		return sTagID;
	}
	
	public void setInventory(String sInventory) {
		this.sInventory = sInventory;
	}
	
	public String getInventory() {
		return sInventory;
	}	
}
