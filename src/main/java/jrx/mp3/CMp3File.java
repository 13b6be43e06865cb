/*
 * Represents an MP3 on disk as a File that owns readers for the MPEG header, ID3v1, ID3v2, APE and
 * lyrics. The constructors only create the readers; startAnalyses runs the ones enabled by the
 * mode flags, so set the mode before calling it. Length and frame-count figures are derived from
 * the file size, the parsed header and the tag sizes.
 */
package jrx.mp3;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.TreeSet;

import jrx.mp3.util.CMp3Toolkit;
import jrx.util.CFileToolkit;

 
public class CMp3File extends File {
	private CMp3Header header;
	private CID3v1TagInfo id3v1;
	private CID3v2TagInfo id3v2;
	private APETagInfo ape;
	private LyricsInfo lyrics;

	/**
	 * These flags choose which readers startAnalyses runs. Normal mode enables header, ID3v1 and
	 * ID3v2 but not APE or lyrics.
	 */
	private boolean bHeader;
	private boolean bID3v1;
	private boolean bID3v2;
	private boolean bAPE;
	private boolean bLyrics;

	public CMp3File(String sFileName) {
		super(sFileName);
		setNormalMode();

		init();
	}

	public CMp3File(String sFileName, boolean bHeader, boolean bID3v1, boolean bID3v2) {
		super(sFileName);
		this.bHeader = bHeader;
		this.bID3v1 = bID3v1;
		this.bID3v2 = bID3v2;
		bAPE     = false;
		bLyrics  = false;

		init();
	}

	public CMp3File(File f) {
		super(f, "");
		setNormalMode();

		init();
	}

	public CMp3File(File f, boolean bHeader, boolean bID3v1, boolean bID3v2) {
		super(f, "");
		this.bHeader = bHeader;
		this.bID3v1 = bID3v1;
		this.bID3v2 = bID3v2;
		bAPE     = false;
		bLyrics  = false;

		init();
	}

	private void init() {
		header = new CMp3Header(this);
		id3v1  = new CID3v1TagInfo(this);
		id3v2  = new CID3v2TagInfo(this);
		ape    = new APETagInfo(this);
		lyrics = new LyricsInfo(this);
	}

	public void setNormalMode() {
		bID3v2 = true;
		bID3v1 = true;
		bHeader = true;
		bLyrics = false;
		bAPE = false;
	}

	/**
	 * This turns APE and lyrics off, so call setAnalyseAPE or setAnalyseLyrics after it.
	 */
	public void setAnalyseMode(boolean bHeader, boolean bID3v1, boolean bID3v2) {
		this.bHeader = bHeader;
		this.bID3v1 = bID3v1;
		this.bID3v2 = bID3v2;
		bAPE     = false;
		bLyrics  = false;
	}

	public void setAnalyseAPE(boolean bAPE) {
		this.bAPE = bAPE;
	}

	public void setAnalyseLyrics(boolean bLyrics) {
		this.bLyrics = bLyrics;
	}


	/**
	 * A missing header or tag is not an error: its exception is swallowed, and that reader simply
	 * holds no data.
	 */
	public void startAnalyses() throws IOException {
		if(!exists())
			throw new FileNotFoundException(this.getAbsolutePath() + "(Datei wurde nicht gefunden)");

		if(bHeader) {
			try { header.readHeader(); }
			catch(NoMp3HeaderException e) { }
		}
		if(bID3v1) {
			try { id3v1.readID3Tag(); }
			catch(NoID3v1TagException e) { }
		}
		if(bID3v2) {
			try { id3v2.readID3Tag(); }
			catch(NoID3v2TagException ne) { }
			catch(IllegalID3v2TagVersionException ve) { }
		}
		if(bAPE) {
			ape.readTag();
		}
		if(bLyrics) {
			lyrics.read();
		}
	}

	public String getMp3FileName() {
		return getName();
	}

	public String getMp3FileDir() {
		return getParent();
	}

	public String getMp3FilePath() {
		return getAbsolutePath();
	}


	/**
	 * Example: a 4,000,000-byte file gives 32,000 kbit, which at 128 kbit/s is 250 s. The division
	 * is integer, so at 192 kbit/s it gives 166, not 166.7. A zero bitrate returns 0 instead of
	 * dividing.
	 */
	public long getMp3LengthInSeconds() throws NoMp3HeaderException {
		long lKb = 8 * this.length() / 1000;
		int iBitrate = header.getBitrate();

		if(iBitrate == 0) {
			return 0;
		} else {
			return Math.round(lKb / header.getBitrate());
		}
	}

	public String getMp3Length() throws NoMp3HeaderException {
		return CMp3Toolkit.convertSecondsToTimeString(getMp3LengthInSeconds());
	}


	public String getFileSize() {
		return CFileToolkit.convertBytesToHumanString(this.length());
	}

	/**
	 * Uses the Xing frame count when one exists, otherwise estimates from a constant frame size.
	 * Example: layer not 1, 128 kbit/s, 44,100 Hz gives 144 × 128,000 / 44,100 = 417.96, truncated
	 * to 417. The padding bit is added, plus 4 when the protection bit is not 1.
	 */
	public long getNumberOfFrames() throws NoMp3HeaderException {
		try {
			return header.getNumberOfVBRFrames();
		} catch(NoVBRException vbre) {
			int iFrameSize = (int)((header.getMPEGLayer() == 1 ? 12f : 144f) * ((1000f * header.getBitrate()) / header.getFrequency()));
			iFrameSize += header.getPaddingBit() + (header.getProtectionBit() == 1 ? 0 : 4);

			// Audio bytes are the file length minus the ID3v2 tag body and its 10-byte header,
			// minus another 128 when an ID3v1 tag exists.
			long lFileSize = this.length() - id3v2.getTagSizeOhneHeader() - 10;
			if(id3v1.hasTag())
				lFileSize -= 128;
			return Math.round((float)lFileSize / iFrameSize);
		}
	}

    /**
     * Returns the genres from CID3v1TagInfo, sorted and without duplicates, plus an empty entry
     * that sorts first.
     */
    public static Object[] getMusikrichtungen(){
		TreeSet ts = new TreeSet();
    	for(int i=0; i < CID3v1TagInfo.sMusikrichtungen.length; i++)
    		ts.add(CID3v1TagInfo.sMusikrichtungen[i]);
    	ts.add("");

    	return ts.toArray();
    }


    public static String getDefaultMusikrichtung(){
		return "Other";
    }

	public CMp3Header getMp3Header() {
		return header;
	}

	public CID3v1TagInfo getID3v1TagInfo() {
		return id3v1;
	}

	public CID3v2TagInfo getID3v2TagInfo() {
		return id3v2;
	}

	public APETagInfo getAPETagInfo() {
		return ape;
	}

	public LyricsInfo getLyricsInfo() {
		return lyrics;
	}

	/**
	 * Drops the reader references, so the header, ID3v1, ID3v2 and APE getters return null
	 * afterwards.
	 */
	public void close() {
		id3v1 = null;
		id3v2 = null;
		ape = null;
		header = null;
	}
}
