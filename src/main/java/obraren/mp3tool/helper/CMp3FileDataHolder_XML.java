package obraren.mp3tool.helper;

import obraren.mp3tool.xml.BestandElement;

/**
 * Die nicht visuelle Klasse <code>CMp3FileDataHolder_XML</code> fuer Musik-Dateien
 * (Spezialisiert auf MPEG Dateien).
 * Arbeitet ausschliesslich mit einem XML-File zusammen. Dies bedeutet, dass
 * fuer einige Properties spezielle Setter sowie Getter vorhanden sind.
 */
public class CMp3FileDataHolder_XML extends CMp3FileDataHolder {
	
	/**
	 * Inventory-Number (Album) des Eintrages
	 */
	private String sInventory = null;
	
	
	/**
	 * Konstruktor (leer) zum Erstellen eines Clones
	 */	
	public CMp3FileDataHolder_XML() {}
	
	/**
	 * Konstruktor fuer BestandElement (XML)
	 * @param mp3File <code>BestandElement</code> welches die Musik-Dateiinformationen traegt.
	 * @param bID3v1 Lade die ID3v1 Informationen.
	 * @param bID3v2 Lade die ID3v2 Informationen.
	 */
	public CMp3FileDataHolder_XML(BestandElement mp3File, boolean bID3v1, boolean bID3v2) {
		// The no-argument base constructor runs, so bHeader stays false; the Header element is
		// read regardless of it.
		this.bID3v1 = bID3v1;
		this.bID3v2 = bID3v2;
		
		// Data come from the XML element only; the inherited file reading is overridden with an
		// empty method.
		getMp3FileData(mp3File);
	}
	
	/**
	 * <b>Achtung:</b> Diese Methode in der Oberklasse ist hier unwirksam, da 
	 * die Daten aus einem XML-Element gelesen werden. 
	 */
	protected void getMp3FileData() {}
	
	/**
	 * Erstellen eines neuen Clone-Objektes. Alle
	 * Member-Variablen werden in ein neues Objekt gepackt
	 * und diese zurueckgeliefert
	 * @return klonierter Inhalt
	 */
	public Object clone() {
		return setCloneProperties(new CMp3FileDataHolder_XML());
	}
	
	
	/**
	 * Fuellen der Unterklassen-Properties in dhClone
	 * und weiterleiten/ausfuehren an die Oberklasse
	 * @param dhClone
	 * @return vollstaendig instanziertes Objekt.
	 */
	protected Object setCloneProperties(CMp3FileDataHolder dhClone) {
		((CMp3FileDataHolder_XML) dhClone).sInventory = sInventory;
		
		// dhClone must be a CMp3FileDataHolder_XML or the cast above fails.
		return super.setCloneProperties(dhClone);
	}	
	
	/**
	 * Laedt die Daten aus einem Element des Bestand-XML-Files
	 * @param mp3File <code>BestandElement</code> XML Musik-Datei Element.
	 */
	protected void getMp3FileData(BestandElement mp3File) {
		BestandElement header = null,
					   ID3v1 = null,
					   ID3v2 = null;
		
		// The ID attribute becomes sID, used when joining against the database.
		sID       = mp3File.getAttributeValue("ID");
		sFileName = mp3File.getChild("Filename").getText();
		sFileDir  = mp3File.getChild("Directory").getText();
		sFilePath = mp3File.getChild("AbsFilename").getText();
			
		try {
			// An unparseable Size leaves lFileSize at 0 instead of aborting the load.
			lFileSize = Long.parseLong(mp3File.getChild("Size").getText());
		} catch (NumberFormatException nfe) {}
				
		// Header
		header = mp3File.getChild("Header");
		if (header != null) {		
			sLaenge    = header.getChild("Duration").getText();
			// The unit text comes from the message file, e.g. "128" gives "128 kBit"; a missing
			// key leaves "128 ".
			sBitrate   = header.getChild("Bitrate").getText() + " " + CPropertyLoader.getText("kBit");
		}
		
		// Alles auf leer setzen
		sAlbum = sInterpret = sTitel = "";		
		
		// ID3v2
		if (bID3v2) {
			// Only title, artist and album are read from XML; the year is never set here and stays
			// null.
			ID3v2 = mp3File.getChild("ID3v2");					
			if (ID3v2 != null) {
				sTitel     = ID3v2.getChild("Title").getText();
				sInterpret = ID3v2.getChild("Artist").getText();	
				sAlbum     = ID3v2.getChild("Album").getText();
			}
		}
			
		// Falls die Daten noch nicht gefuellt wurden, werden nun die
		// ID3v1 Daten verarbeitet
		if (bID3v1 && sTitel.equals("") && sInterpret.equals("") && sAlbum.equals("")) {
			// Reached only when all three ID3v2 fields are empty; the year is not part of this
			// test.
			ID3v1 = mp3File.getChild("ID3v1");
			if (ID3v1 != null) {
				sTitel     = ID3v1.getChild("Title").getText();
				sInterpret = ID3v1.getChild("Artist").getText();	
				sAlbum     = ID3v1.getChild("Album").getText();								
			}
		}
					
		// Always true once the element has been read, regardless of which children were present.
		bHoldingData = true;
	}

	public String getInventory() {
		return sInventory;
	}
	
	public void setInventory(String sInventory) {
		this.sInventory = sInventory;
	}
}
