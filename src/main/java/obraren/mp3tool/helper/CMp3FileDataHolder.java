package obraren.mp3tool.helper;

import obraren.mp3tool.CAppToolkit;

import java.io.IOException;
import java.util.Vector;

import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.CMp3Header;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.NoID3v1TagException;
import jrx.mp3.NoMp3HeaderException;

/**
 * Die nicht visuelle Klasse <code>CMp3FileDataHolder</code> fuer Musik-Dateien
 * (Spezialisiert auf MPEG Dateien). <code>CMp3FileDataHolder</code>
 * haelt Informationen ueber eine Musik-Datei.
 * Alle verfuegbaren und gelesenen Informationen (via ID3v1, ID3v2 verfuegbar)
 * werden hier verwahrt.
 */
public class CMp3FileDataHolder implements Cloneable {
	
	// Datei-Objekte
	protected String sFileName;
	/**
	 * Name and directory come from the path vector or XML; sFilePath is the full path used for
	 * reading, equals and toString.
	 */
	protected String sFileDir;
	protected String sFilePath;
	protected long lFileSize;
	
	// ID3v1/2 Daten (MP3-File)
	protected String sTitel;
	protected String sInterpret;
	protected String sAlbum;
	protected String sJahr;

	// Header
	protected String sLaenge;
	protected String sBitrate;	
	
	// Indiz das Daten hinterlegt sind
	protected boolean bHeader;
	protected boolean bID3v1;
	protected boolean bID3v2;	
	/**
	 * True only when at least one of header, ID3v1 or ID3v2 was found valid.
	 */
	protected boolean bHoldingData;
	
	/**
	 * Never set by the reading code; it is only copied by clone and changed through setTopRanking.
	 */
	protected boolean bTopRanking;
	
	// Datenbank | XML TAG ID
	protected String sID;
	
	/**
	 * Konstruktor zum Klonen.
	 */
	public CMp3FileDataHolder() {
		// Leaves every field at its default; clone fills the new object through
		// setCloneProperties.
		bHoldingData = false;
	}
	
	/**
	 * Konstruktor fuer CMp3File
	 * @param vFilePath Dateipfad, enthaelt an erster Stelle den Namen
	 *                  und an zweiter Stelle das Verzeichnis
	 * @param bHeader ob Header
	 * @param bID3v1 ob ID3v1 Daten
	 * @param bID3v2 ob ID3v2 Daten
	 */
	public CMp3FileDataHolder(Vector vFilePath, boolean bHeader, boolean bID3v1, boolean bID3v2) {
		// The vector must hold the file name at index 0 and the directory at index 1.
		sFilePath = CAppToolkit.buildPathWithVector(vFilePath);
			
		sFileName = (String) vFilePath.elementAt(0);
		sFileDir = (String) vFilePath.elementAt(1);
		
		this.bHeader = bHeader;
		this.bID3v1 = bID3v1;
		this.bID3v2 = bID3v2;

		// Reads the file inside the constructor, so the object is complete as soon as it exists.
		getMp3FileData();
	}

	/**
	 * Konstruktor fuer einen Dateipfad ohne Daten
	 * @param sFilePath
	 */
	public CMp3FileDataHolder(String sFilePath) {
		this.sFilePath = sFilePath;
		bHoldingData = false;
	}
	
	/**
	 * Erstellen eines neuen Clone-Objektes. Alle
	 * Member-Variablen werden in ein neues Objekt gepackt
	 * und diese zurueckgeliefert
	 * @return klonierter Inhalt
	 */
	public Object clone() {
		// Subclasses override clone and pass their own type, so setCloneProperties fills subclass
		// and base fields into one object.
		return setCloneProperties(new CMp3FileDataHolder());
	}
	
	/**
	 * Der Unterklasse wird somit ermoeglicht Properties in
	 * einem geclonten Objekt zu setzen
	 * @param dhClone <code>CMp3FileDataHolder</code>
	 * @return gefuelltes geclontes Objekt.
	 */
	protected Object setCloneProperties(CMp3FileDataHolder dhClone) {
		// Field-by-field copy; the strings are shared, which is harmless as they are immutable.
		dhClone.sFilePath = sFilePath;
		dhClone.sFileName = sFileName;
		
		dhClone.sFileDir = sFileDir;
		dhClone.lFileSize = lFileSize;
		
		dhClone.bHoldingData = bHoldingData;
		dhClone.bHeader = bHeader;
		dhClone.bID3v1 = bID3v1;
		dhClone.bID3v2 = bID3v2;
		dhClone.bTopRanking = bTopRanking;
		dhClone.sBitrate = sBitrate;
		dhClone.sLaenge = sLaenge;

		dhClone.sTitel = sTitel;
		dhClone.sInterpret = sInterpret;
		dhClone.sAlbum = sAlbum;
		dhClone.sJahr = sJahr;
		
		dhClone.sID = sID;
		
		return dhClone;		
	}
	
	/**
	 * Laedt die Informationen via CMp3File.
	 */
	protected void getMp3FileData() {
		CMp3File mp3File = new CMp3File(sFilePath, bHeader, bID3v1, bID3v2);
		CID3v2TagInfo ID3v2;
		CID3v1TagInfo ID3v1;
		CMp3Header header;
		boolean bValidHeader = false, bValidID3v1 = false, bValidID3v2 = false;
	
		// File Size
		lFileSize = mp3File.length();
		
		// Alles auf leer setzen
		sJahr   = "";
		// Empty rather than null, so the ID3v1 fallback test and the getters work even when no tag
		// is read.
		sAlbum  = "";
		sInterpret = "";
		sTitel  = "";
		
		try {
			mp3File.startAnalyses();
			
			// Header
			if (bHeader) {
				header = mp3File.getMp3Header();
				// The assignment inside the condition keeps the validity for the final
				// bHoldingData decision.
				if ((bValidHeader = header.isValid()) == true) {
					// Laenge - ausgeschrieben [min:sec]
					try {
						sLaenge    = mp3File.getMp3Length();
					}
					catch (NoMp3HeaderException NoHeader) {
						sLaenge    = "";
					}
					
					// Bitrate
					try {
						// For example a bitrate of 128 gives "128 kBit".
						sBitrate   = header.getBitrate() + " kBit";
					}
					catch (NoMp3HeaderException NoHeader) {
						sBitrate   = "";
					}
				}			
			}			
			
			// ID3v2
			if (bID3v2) {
				ID3v2 = mp3File.getID3v2TagInfo();
				if ((bValidID3v2 = ID3v2.isValid()) == true) {
					try {
						// Each frame is read on its own, so a missing title still lets artist,
						// album and year be filled.
						sTitel = ID3v2.getTitle().getTextContent();
					} catch (ID3v2TagException noID3v2TagFound) {}
		
					try {
						sInterpret = ID3v2.getArtist().getTextContent();
					} catch (ID3v2TagException noID3v2TagFound) {}
						
					try {
						sAlbum = ID3v2.getAlbum().getTextContent();
					} catch (ID3v2TagException noID3v2TagFound) {}
					
					try {
						sJahr = ID3v2.getYear().getTextContent();
					} catch (ID3v2TagException noID3v2TagFound) {}
				}
			}
			
			// Falls die Daten noch nicht gefuellt wurden, werden nun die
			// ID3v1 Daten verarbeitet.			
			if (bID3v1 && sTitel.equals("") && sInterpret.equals("") && sAlbum.equals("") && sJahr.equals("")) {					
				// Reached only when ID3v2 left all four fields empty; a single non-empty ID3v2
				// field suppresses ID3v1 completely.
				ID3v1 = mp3File.getID3v1TagInfo();
				if ((bValidID3v1 = ID3v1.isValid()) == true) {
					try {
						sTitel = ID3v1.getTitel();
					} catch (NoID3v1TagException noID3v1TagFound) {}
		
					try {
						sInterpret = ID3v1.getInterpret();
					} catch (NoID3v1TagException noID3v1TagFound) {}
						
					try {
						sAlbum = ID3v1.getAlbum();
					} catch (NoID3v1TagException noID3v1TagFound) {}
					
					try {
						sJahr = ID3v1.getJahr();
					} catch (NoID3v1TagException noID3v1TagFound) {}
				}
			}
			
			// A valid section counts even if it gave only empty strings; a valid header alone is
			// enough.
			bHoldingData = bValidHeader || bValidID3v1 || bValidID3v2;				
		}
		catch (IOException IOe) {
			// The text fields remain empty strings after a read error, only the flag turns false.
			bHoldingData = false;
		}		
	}

	/**
	 * Zurueckgegeben wird der Dateipfad.
	 * Achtung, hier wird nicht der XML-Dateipfad zurueckgegeben!
	 * @return Dateipfad
	 */
	public String toString() {
		return sFilePath;
	}

	/**
	 * Equals zum Testen von Musik-Dateien (auch XML Datei).
	 * Es wird hier ein Dateipfad mit einem anderen Objekt verglichen.
	 * @param o zu testendes Objekt (Dateipfad)
	 * @return true: wenn der Dateipfad gleich ist
	 */
	public boolean equals(Object o) {
		// Compares with o.toString(), so a plain path String or another holder both match; o must
		// not be null.
		return sFilePath.equals(o.toString());
	}
		
	
	public String getFileName() {
		return sFileName;
	}
	
	public String getFileDir() {
		return sFileDir;
	}
	
	public String getFilePath() {
		return sFilePath;
	}
	
	public long getFileSize() {
		return lFileSize;
	}
	
	public String getTitel() {
		return sTitel;
	}
	
	public String getInterpret() {
		return sInterpret;
	}
	
	public String getAlbum() {
		return sAlbum;
	}
	
	public String getJahr() {
		return sJahr;
	}
	
	public String getBitrate() {
		return sBitrate;
	}
	
	public String getLength() {
		return sLaenge;
	}	
	
	public boolean isHoldingData() {
		return bHoldingData;
	}
	
	public Vector toVector() {
		// Null when no data is held, otherwise six entries in the order title, artist, album,
		// year, bitrate, length.
		Vector vData = null;
		if (bHoldingData) {
			vData = new Vector();			
			vData.add(sTitel);
			vData.add(sInterpret);
			vData.add(sAlbum);
			vData.add(sJahr);
			vData.add(sBitrate);
			vData.add(sLaenge);		
		}
		return vData;
	}

	
	/**
	 * Setzen der ID. Diese Information ist nur fuer das
	 * Auswerten einer Datenbank von Bedeutung (JoinResult).
	 * @param sID 
	 */
	public void setID(String sID) {
		this.sID = sID;
	}
	
	/**
	 * Abfrage der ID. Diese Information ist nur fuer das
	 * Auswerten einer Datenbank von Bedeutung (JoinResult).
	 * @return sID 
	 */	
	public String getID() {
		return sID;
	}
	
	/**
	 * Setzt, ob diese Daten zu den Top-Ranking-Datei gehoert.
	 * @param bTopRanking true: Daten sind fuer Top-Ranking, sonst false
	 */
	public void setTopRanking(boolean bTopRanking) {
		this.bTopRanking = bTopRanking;
	}
	
	/**
	 * Fragt ab, ob die Daten zu den Top-Ranking-Datei gehoert.
	 * @return bTopRanking true: Daten sind fuer Top-Ranking, sonst false 
	 */
	public boolean isTopRanking() {
		return bTopRanking;
	}	
}
