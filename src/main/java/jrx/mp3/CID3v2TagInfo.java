/*
 * Reads, edits and rewrites the ID3v2 tag at the start of an audio file. readID3Tag loads the
 * 10-byte header and checks the "ID3" marker, the version bytes and the 7-bit size bytes. It then
 * reads the tag body, reverses unsynchronisation when the header flags it, and splits the body
 * into CID3v2Frame objects held in vFrames. The getters and setters work on that vector, either
 * directly or through frame helper classes that are handed this object, and edits made here set
 * bChanged. writeID3Tag serialises the vector and writes it in place when it fits into the old
 * tag, otherwise through a temporary file that replaces the original. byHeader,
 * iTagSizeOhneHeader, bValidTag and vFrames are the state shared across calls, and
 * resetInformation returns them to the "nothing read" state.
 */
package jrx.mp3;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.CRC32;

import jrx.mp3.util.CByteBuilder;
import jrx.mp3.util.CMp3Toolkit;
import jrx.mp3.util.CParser;
import jrx.mp3.util.ParseException;

/**
 * One instance is bound to one file for its whole life, and all reads and writes go to that path.
 */
public class CID3v2TagInfo
{
	/**
	 * Bit masks tested against header byte 5, the flags byte, in parseHeaderProperties.
	 */
	private static final byte FLAG_UNSYNCHRONISATION=(byte)0x80;
	private static final byte FLAG_EXTENDED_HEADER=(byte)0x40;
	private static final byte FLAG_EXPERIMENTAL=(byte)0x20;
	private static final byte FLAG_FOOTER=(byte)0x10;
	
	/**
	 * Set once in the constructor. Every header read, frame read, rewrite and delete uses this
	 * path.
	 */
	private File file;
	/**
	 * Shared stream field for the short header reads. Each use opens it and closes it again before
	 * the method returns.
	 */
	private FileInputStream	in;

	/**
	 * Built only when header flag 0x40 is set. readFrames takes its size, padding size and CRC
	 * from it.
	 */
	private CID3v2ExtendedHeader extHeader;
	/**
	 * Frames in file order. Getters search it, setters append to it, and writeID3Tag serialises it
	 * in this order.
	 */
	private Vector vFrames;

	/**
	 * The ten raw header bytes from the last read or write. Null means no header is held, and
	 * hasTag, isValid and getTagVersion branch on that.
	 */
	private byte[] byHeader;
	private byte byVersion, byRevision;
	/**
	 * Decoded tag size without the 10-byte header, padding included. -1 means not yet known, so
	 * getTagSizeOhneHeader computes it again.
	 */
	private int iTagSizeOhneHeader;

	/**
	 * Flags decoded from the header that was read. bValidTag also becomes true after a successful
	 * write.
	 */
	private boolean bValidTag, bUnsynchronisation,bExtendedHeader, bExperimental, bFooter;

	/**
	 * The highest version accepted on reading. buildHeader stamps these two bytes into every
	 * header it makes, so written tags always carry version 3, revision 0.
	 */
	public final static byte VERSION  = (byte)3;
	public final static byte REVISION = (byte)0;
	
	// Werte zum Schreiben
	private boolean bCompression, bCRC, bPadding, bUnsynch, bChanged;
	
	/**
	 * Only stores the file and resets state. Nothing is read until readID3Tag, hasTag or
	 * getTagSizeOhneHeader is called.
	 */
	public CID3v2TagInfo (File file)
	{			
		this.file=file;
		this.resetInformation();
	}
	
	/**
	 * Returns the object to the "no tag read" state. The existing Vector is cleared rather than
	 * replaced, so a Vector returned earlier by another call is not affected, because getFrame
	 * returns a new Vector.
	 */
	private void resetInformation ()
	{
		this.byHeader=null;
        
        if (vFrames==null) vFrames=new Vector ();
        else vFrames.clear();

		// -1 makes the next getTagSizeOhneHeader call decode the size from the header again.
		this.iTagSizeOhneHeader=-1;
        
        this.byVersion=0;
        this.byRevision=0;

        this.bFooter=false;
        this.bExperimental=false;
        this.bExtendedHeader=false;
        this.bUnsynchronisation=false;

        // With bChanged false, writeID3Tag does nothing until a frame is added or removed.
        this.bChanged=false;
        this.bValidTag=false;
        // default-Werte zum Schreiben
        this.bCRC=true;
        // Defaults for writing. writeID3Tag sets bUnsynch to false again before it serialises.
        this.bUnsynch=true;
        this.bPadding=true;
        this.bCompression=true;
	}
	
	/**
	 * Order matters: read the header, validate it, decode flags and size, check the version, parse
	 * the extended header, then read the frames. readFrames relies on the flags and size set by
	 * the earlier steps. If the file cannot be opened or read, the error is printed and the method
	 * returns with bValidTag still false. A CRC mismatch is swallowed, so frames that were read
	 * stay available.
	 */
	public void readID3Tag () throws NoID3v2TagException, IllegalID3v2TagVersionException
	{
		byHeader=new byte[10];

		try 
		{
		   in = new FileInputStream (file);
		   // A file shorter than ten bytes leaves zeros in the remaining slots, and the "ID3"
		   // check in isTagValid then fails.
		   in.read(byHeader, 0, 10);
		} 
		catch (IOException IOe) 
		{
			System.err.println (IOe.toString());
			return;
		}
		finally
		{
			try
			{
			   // Runs on both paths. If opening the file failed, the catch clause ignores whatever
			   // close throws.
			   in.close();
			}catch (Exception rsltE) {}
		}
		
		// bValidTag is stored before the exception is thrown, so isValid and hasTag reflect the
		// failed check afterwards.
		bValidTag=this.isTagValid();
		if (this.bValidTag==false) throw new NoID3v2TagException ();
		// Also fills iTagSizeOhneHeader through getTagSizeOhneHeader. readFrames needs that value
		// as its byte budget.
		this.parseHeaderProperties ();
		// Version prüfen
		if (this.isVersionValid()==false) throw new IllegalID3v2TagVersionException ();
		// bExtendedHeader ist gesetzt
		if (bExtendedHeader==true)
			this.extHeader=new CID3v2ExtendedHeader (file);
		// alle Frames auslesen
		try
		{
		  // ID3v2WrongCRCException is thrown only after the frames are collected. Catching it here
		  // keeps them in vFrames.
		  readFrames();
		}catch (ID3v2WrongCRCException CRCe)
		 {}
	}

	/**
	 * A header is accepted when it starts with "ID3", neither version byte is 0xFF, and all four
	 * size bytes are below 0x80. For example, 00 00 02 01 passes, but 00 00 82 01 fails because
	 * 0x82 has its top bit set.
	 */
	private boolean isTagValid ()
	{
		if (byHeader.length!=10) return false;
		
		// Kennung "ID3"?
		if ((new String (byHeader, 0, 3)).equals ("ID3")==false) return false;
		
		// Versionsbytes nicht 0xFF?
		if (((byHeader[3]&0xFF)==0xFF) || ((byHeader[4]&0xFF)==0xFF)) return false;
		
		// Größenbytes gültig (jeweils < 0x80)?
		if (((byHeader[6]&0xFF)<0x80)&&((byHeader[7]&0xFF)<0x80)&&((byHeader[8]&0xFF)<0x80)&&((byHeader[9]&0xFF)<0x80))
			return true;
		else
			return false;
	}

    /**
     * Stores the version bytes as a side effect. Any major version up to 3 is accepted, and with
     * major 3 only revision 0. For example, a header with bytes 3 and 4 equal to 4 and 0 is
     * rejected, while 2 and 0 is accepted.
     */
    private boolean isVersionValid ()
    {
        byVersion=byHeader[3];
        byRevision=byHeader[4];
        
        if ((byVersion&0xFF)>VERSION) return false;
        if ((byVersion==VERSION)&&((byRevision&0xFF)>REVISION)) return false;
        return true;
    }
    
	/**
	 * Each flag is the masked bit of byte 5. For example, a flags byte of 0xC0 sets
	 * bUnsynchronisation and bExtendedHeader and clears bExperimental. The last step decodes the
	 * tag size.
	 */
	private void parseHeaderProperties ()
	{
		// unsynch-Flag
		if (((byHeader[5]&0xFF)&FLAG_UNSYNCHRONISATION)>0)
			bUnsynchronisation=true;
		else
			bUnsynchronisation=false;
		// extendedHeader-Flag
		if (((byHeader[5]&0xFF)&FLAG_EXTENDED_HEADER)>0)
			bExtendedHeader=true;
		else
			bExtendedHeader=false;
		// experimental-Flag
		if (((byHeader[5]&0xFF)&FLAG_EXPERIMENTAL)>0)
			bExperimental=true;
		else
			bExperimental=false;
		
		// das unsynchronisierte iTagSizeOhneHeader auslesen
			iTagSizeOhneHeader=getTagSizeOhneHeader();
	}
	
	/**
	 * Returns the cached size when one is known. Otherwise it decodes the size from the held
	 * header, or reads the first ten bytes when none is held. It returns 0 when the header is
	 * invalid or cannot be read. A header loaded only for this call is dropped again after a
	 * successful decode, so hasTag and isValid still see "no header held".
	 */
	public int getTagSizeOhneHeader ()
	{
		int iTmp;
        boolean bDelete=false;
		
		if (iTagSizeOhneHeader>=0) return iTagSizeOhneHeader;
		
        if (byHeader==null)
        {
            bDelete=true;
        	byHeader=new byte[10];
            try 
            {
                in = new FileInputStream (file);
                in.read(byHeader, 0, 10);
                in.close ();
            } 
            catch (IOException IOe) 
            {
                System.err.println (IOe.toString());
                return 0;
            }
        }
        
        if (this.isTagValid()==true)
		{
			// Four 7-bit groups, most significant first. For example, bytes 00 00 02 01 give
			// (2<<7)|1 = 257, and the largest possible value is 2^28-1 = 268435455.
			iTmp=((byHeader[6]&0xFF)<<21)|((byHeader[7]&0xFF)<<14)|((byHeader[8]&0xFF)<<7)|(byHeader[9]&0xFF);

            if (bDelete==true) byHeader=null;
            
			return iTmp;
		}
        return 0;
	}

	/**
	 * Reads the tag body after the header and extended header, synchronises it if flagged, and
	 * collects frames until the first invalid one. The CRC check, when present, runs last.
	 */
	private void readFrames () throws ID3v2WrongCRCException
	{
		CID3v2Frame frame=null;
		
        boolean bValidFrame=true;
        
		int iBytesToRead;
		// With an extended header, its size plus 4 and its padding size are subtracted from the
		// tag size. The 14 used for the offset below is likewise the 10-byte header plus those 4
		// bytes.
		if (bExtendedHeader==true)
			iBytesToRead=iTagSizeOhneHeader-(extHeader.getSize()+4)-extHeader.getPaddingSize ();
		else
			iBytesToRead=iTagSizeOhneHeader;
		// nicht mehr lesen, als die Datei hinter dem Header enthält
		long lOffset=(bExtendedHeader==true)?(14L+extHeader.getSize()):10L;
		// Caps the read at what the file holds past the offset. For example, a tag size of 1000 in
		// a 600-byte file without an extended header gives 600-10 = 590 bytes to read.
		long lAvailable=file.length()-lOffset;
		if (iBytesToRead>lAvailable) iBytesToRead=(int)Math.max(0L, lAvailable);
		// A negative budget, from an extended header larger than the tag size, becomes an empty
		// body rather than an array-size error.
		if (iBytesToRead<0) iBytesToRead=0;
		byte[] byUnsynchFrames=new byte[iBytesToRead]; 
		
		RandomAccessFile in;
		try
		{
			in = new RandomAccessFile (file, "r");
			// Dateizeiger hinter den ID3-Tag+ext.Header setzen
			if (this.bExtendedHeader==true)
                in.seek(14+this.extHeader.getSize());
			else
                in.seek(10);
			// A short read leaves the tail of the array zero-filled.
			in.read (byUnsynchFrames, 0, iBytesToRead);
            in.close();
		}
		catch (IOException IOe) 
		{
			System.err.println (IOe.toString());
			return;
		}
		
		// muss synchronisiert werden?
		byte[] byFrames;
		// When no FF 00 pair is found, synchronize throws and the raw bytes are parsed unchanged.
		if (bUnsynchronisation==true)
		{
			try
			{
				byFrames=synchronize(byUnsynchFrames);
			}catch (SynchronizeException synchE)
			 {
				byFrames=byUnsynchFrames;
			 }
		}else byFrames=byUnsynchFrames;
		ByteArrayInputStream bis = new ByteArrayInputStream (byFrames);
		// A fresh Vector replaces whatever frames were held before.
		vFrames=new Vector ();

		byte[] byHelper=new byte[10];

		// alle Frames auslesen
		while ((bis.available()>0)&&(bValidFrame==true))
		{
			// Each CID3v2Frame consumes its bytes from the shared stream, so frames must be read
			// strictly in sequence.
			frame=new CID3v2Frame (bis);
			// Frame nicht mehr zu gebrauchen? Padding?
			if (bValidFrame=frame.isValid())
                vFrames.addElement (frame);
		}
		// mit CRC prüfen? (erst nach dem Lesen, damit die Frames erhalten bleiben)
		if ((bExtendedHeader==true)&&(extHeader.hasCRC()==true))
		{
			int iCRC;
			// ckecksum berechnen
			CRC32 crcCalc=new CRC32();
			crcCalc.update(byFrames);
			// CRC32.getValue returns an unsigned 32-bit value in a long. The int cast keeps those
			// 32 bits so they can be compared with the stored int.
			iCRC=(int)crcCalc.getValue();
			
			if (iCRC!=extHeader.getCRC())
			{
				throw new ID3v2WrongCRCException ();
			}
		}
	}
	
	/**
	 * Drops the 00 that follows each FF. For example, FF 00 E0 41 becomes FF E0 41, three bytes.
	 * An FF not followed by 00 is copied as it is, and in FF 00 00 only one 00 is removed. It
	 * throws SynchronizeException when no FF 00 pair occurs at all, and readFrames uses that to
	 * keep the input unchanged.
	 */
	public static byte[] synchronize (byte[] byUnsynchFrames) throws SynchronizeException
	{
		// schon synch??
		int iLength=byUnsynchFrames.length;
		boolean bSyncOK=false;

		byte[] byResult=new byte[iLength];

		// synchronisieren!
		int iPos=0;
		for (int i=0; i<iLength; i++, iPos++)
		{
			if ((byUnsynchFrames[i]&0xFF)==0xFF)
			{
				// 0xFF00 gefunden
				if (((i+1)<iLength)&&((byUnsynchFrames[i+1]&0xFF)==0x00))
				{
					bSyncOK=true;
					//müll wegschmeissen
					i++;
				}
				// The result array starts zeroed, so the OR writes exactly FF at this position.
				byResult[iPos]|=0xFF;
			}else byResult[iPos]=byUnsynchFrames[i];
		}
		// byResult kürzen
		if (iPos!=iLength)
		{
			byte[] byHelper=new byte[iPos];
			System.arraycopy (byResult, 0, byHelper, 0, iPos);
			byResult=byHelper;
		}

		if (bSyncOK==true) return byResult;
		else throw new SynchronizeException ();
	}
	
	/**
	 * Inserts a 00 after an FF when the next byte is 00 or at least 0xE0. For example, FF E3
	 * becomes FF 00 E3, while FF FB stays unchanged. Each insertion grows the array by one by
	 * copying it. The byte after a handled FF is consumed with it, so FF FF becomes FF 00 FF. It
	 * returns null when nothing was inserted, and callers then keep their original array.
	 */
	public static byte[] unsynchronize (byte[] bySynchFrames)
	{
		byte[] byUnsynchFrames=new byte[bySynchFrames.length];
		// Schreibzeiger
		int iWritePos=0;
		// was verändert?
		boolean bUnsync=false;
		
		byte[] byTmp;
		
		// unsynchronisieren
		for (int i=0; i<bySynchFrames.length; i++)
		{
			if ((bySynchFrames[i]&0xFF)==0xFF)
			{
				// 0xFF Xxx gefunden
				if (((bySynchFrames[i+1]&0xFF)<0xE0)&&(bySynchFrames[i+1]!=0))
				{
					byUnsynchFrames[iWritePos++]=bySynchFrames[i];
				}else
				{
					// 0xFF Exx oder 0xFF 00 gefunden
					byTmp=new byte[byUnsynchFrames.length+1];
					System.arraycopy (byUnsynchFrames, 0, byTmp, 0, iWritePos);
					byUnsynchFrames=byTmp;
					byTmp=null;

					byUnsynchFrames[iWritePos++]=(byte)0xFF;
					byUnsynchFrames[iWritePos++]=0;
					byUnsynchFrames[iWritePos++]=bySynchFrames[i+1];
					i++;
					bUnsync=true;			
				} 
			}else
			{
				byUnsynchFrames[iWritePos++]=bySynchFrames[i];
			}
		}
		// hat sich was geändert?
		if (bUnsync==true) return byUnsynchFrames;
		else return null;
	}

	/**
	 * Appends without checking for an existing frame with the same id. bChanged makes the next
	 * writeID3Tag rewrite the tag.
	 */
	public void addFrame (CID3v2Frame frame)
	{
		if (vFrames==null) vFrames=new Vector ();
		vFrames.addElement (frame);
        bChanged=true;
	}
	
	/**
	 * Vector.removeElement removes the first element equal to the argument, and reports false when
	 * none matches.
	 */
	public void removeFrame (CID3v2Frame frame) throws NoID3v2TagException, ID3v2FrameNotFoundException
	{
		if (vFrames==null) throw new NoID3v2TagException ();

		if (vFrames.removeElement (frame)==false)
			throw new ID3v2FrameNotFoundException ();
        bChanged=true;
	}
    
    /**
     * Removes every frame with this id. The loop runs over a clone so that removals from vFrames
     * do not disturb the enumeration. It throws if none matched, and bChanged then stays as it
     * was.
     */
    public void removeFrame (String sKZ) throws NoID3v2TagException, ID3v2FrameNotFoundException
    {
        boolean bFound=false;

		if (vFrames==null) throw new NoID3v2TagException ();

		Enumeration e=((Vector)vFrames.clone()).elements () ;
		CID3v2Frame fTmp;
		while (e.hasMoreElements ())
        {
            fTmp=(CID3v2Frame)e.nextElement ();
            if (fTmp.getKZ().equals (sKZ))
            {
                vFrames.removeElement (fTmp);
                bFound=true;
            }
        }

        if (bFound==false) throw new ID3v2FrameNotFoundException ();
        
        bChanged=true;
	}

    /**
     * Removes the iPos-th frame, counting from 0, among the frames with this id. For example, with
     * frames TXXX, TIT2, TXXX and iPos 1, the second TXXX is removed.
     */
    public void removeFrame (String sKZ, int iPos) throws NoID3v2TagException, ID3v2FrameNotFoundException
    {
        int i=0;
        boolean bRemoved=false;
        
        if (vFrames==null) throw new NoID3v2TagException ();

		Enumeration e=vFrames.elements () ;
        CID3v2Frame fTmp;
        while (e.hasMoreElements ())
        {
            fTmp=(CID3v2Frame)e.nextElement ();
            if (fTmp.getKZ().equals (sKZ))
            {
                if (i==iPos)
                {
                    vFrames.removeElement (fTmp);
                    bRemoved=true;
                }
                i++;
            }
        }

        if (bRemoved==false) throw new ID3v2FrameNotFoundException ();
        
        bChanged=true;
    }
    
    /**
     * Marks the tag as changed even when it was already empty. A later write then produces a tag
     * with no frames.
     */
    public void removeAllFrames ()
    {
        if (vFrames!=null)
        {
            this.vFrames.clear();
            this.bChanged=true;
        }
    }
	
	/**
	 * Does nothing unless something changed. It serialises the frames, computes the CRC over the
	 * synchronised bytes, builds the extended header, and optionally unsynchronises. It then
	 * decides between writing in place and writing through a temp file, adds padding, writes
	 * header, extended header, frames and padding, copies the audio behind a new tag, and finally
	 * updates the cached header and size.
	 */
	public void writeID3Tag () throws IOException
	{
		int iNewTagSizeMitHeader, iCRC=0, iOldTagSizeMitHeader, iBuffLength;
		long lPadding=0;
		byte[] byFrames;
		byte[] byExtHeader=new byte[0];
		byte[] byExtHeaderUnsynch;
		byte[] byFramesUnsynch;
		byte[] byHeader,byBuffer=new byte[4096];
		CID3v2ExtendedHeader extHeader=null;
		File fTmp;
		RandomAccessFile raf=null;
		BufferedOutputStream bos=null;
		BufferedInputStream bis=null;
		ByteArrayOutputStream baos=null;
		
		// Both checks run before anything is built, so a missing or read-only file leaves the
		// object unchanged.
		if (file.exists ()==false)
			throw new IOException (file.getAbsolutePath()+"(Datei wurde nicht gefunden)");
		if (file.canWrite ()==false)
			throw new IOException (file.getAbsolutePath()+"(Datei ist schreibgesch\u00fctzt)");

		if (bChanged==true)
		{
			// vor dem Schreiben zu ersetzende Frames behandeln
            this.bUnsynch=false;
			// Obsolete frames are dropped before serialising, so they never reach the file.
			this.removeExpiredFrames ();

            // Frames zu byte[] umrechnen
			byFrames=convertFramesToArrayOfBytes ();
			// extended-Header TAG-CRC-daten
			if (this.bCRC==true)
			{
				CRC32 crcCalc=new CRC32();
				crcCalc.update(byFrames);
				// Taken from the synchronised frames, before any 00 bytes are inserted, as
				// readFrames expects.
				iCRC=(int)crcCalc.getValue();
			}

			// extHeader erstellen
			if (this.bExtendedHeader==true)
            {
				// First built with padding 0. It is rebuilt further down once the padding size is
				// known.
				extHeader=new CID3v2ExtendedHeader (this.bCRC, iCRC, 0);
				byExtHeader=extHeader.getBytes ();
			}

            // muss unsynch werden?
            if (this.bUnsynch==true)
            {
                // den ExtUnsynch und die Synch-Frames
                byExtHeaderUnsynch=this.unsynchronize(byExtHeader);
                // A null result means no bytes needed escaping, so the original array is kept.
                if (byExtHeaderUnsynch!=null) byExtHeader=byExtHeaderUnsynch;
                byFramesUnsynch=this.unsynchronize(byFrames);
                if (byFramesUnsynch!=null) byFrames=byFramesUnsynch;
            }
            // Tag-size bedeutet Header size+Ext.Header Size+Size Frames+Padding (ohne Footer)
			iNewTagSizeMitHeader=byExtHeader.length+byFrames.length+10;
			
            // den Header erstellen (10 Byte + size(byFrames))
			this.bExperimental=false;
			// Provisional header without padding. It is rebuilt below if padding is added.
			byHeader=buildHeader(iNewTagSizeMitHeader-10);

			// alte Tag-Größe bestimmen
			if (bValidTag==false)
                iOldTagSizeMitHeader=0;
			else
                iOldTagSizeMitHeader=this.iTagSizeOhneHeader+10;

			// passt der neue Tag nicht in den alten, in eine Temp-Datei schreiben
            fTmp=file;
			// A temp file is used when no header is held in the field, when the new tag is larger
			// than the old one, or when padding is off and the sizes differ. For example, an old
			// tag of 2048 bytes and a new one of 1500 with padding on is written in place; a new
			// one of 3000 goes through a temp file.
			if ((this.byHeader==null)||(this.byHeader!=null)&&((iNewTagSizeMitHeader>iOldTagSizeMitHeader)||((bPadding==false)&&(iNewTagSizeMitHeader!=iOldTagSizeMitHeader))))
            {
               	try
                {
                    // Created next to the original, so the later renameTo stays within one
                    // directory.
                    fTmp = File.createTempFile(file.getName(), ".ID3", file.getParentFile());
                }catch (IOException IOe)
                 {
                    System.err.println ("CID3v2TagInfo.writeTag(): Konnte Temp-File nicht anlegen!");
                    throw IOe;
                 }
			}
            // Padding rechnen
            if (this.bPadding==true)
            {
                if (fTmp!=file)
                {
                    // The file size after the rewrite, before padding: the audio behind the old
                    // tag plus the new tag.
                    long lOldFileSizeOhneID3v2=file.length()-iOldTagSizeMitHeader;
                    long lNewFileSize=lOldFileSizeOhneID3v2+iNewTagSizeMitHeader;

                    // Pads by the distance between the new size and its nearest multiple of 2048.
                    // For example, 5000 gives round(2.44) = 2, so 4096, and the padding is
                    // |4096-5000| = 904 bytes.
                    lPadding=Math.abs((Math.round(((float)lNewFileSize)/2048)*2048)-lNewFileSize);
                }
                else lPadding=iOldTagSizeMitHeader-iNewTagSizeMitHeader;
                // For an in-place write, the padding fills exactly the gap left by a smaller tag.
                // The audio data then keeps its offset and nothing behind the tag moves.
                if (lPadding>0)
                {
                    baos=new ByteArrayOutputStream ();
                    for (int i=0; i<lPadding; i++) baos.write(0);
                    
                    // Header mit padding neu anlegen
                    iNewTagSizeMitHeader+=lPadding;
                    // The header size and the extended header's padding field must both include
                    // the padding bytes that follow.
                    byHeader=buildHeader(iNewTagSizeMitHeader-10);
                    if (bExtendedHeader==true)
                    {
                        extHeader=new CID3v2ExtendedHeader (this.bCRC, iCRC, (int)lPadding);
                        byExtHeader=extHeader.getBytes ();
                    }
                }
            }
            
            if (fTmp!=file)
            {
                // Header schreiben
                bos = new BufferedOutputStream (new FileOutputStream (fTmp));
                bos.write (byHeader);
                // extendedHeader schreiben
                if (bExtendedHeader==true) bos.write (byExtHeader);
                // byFrames schreiben
                bos.write (byFrames);
                if (baos!=null) bos.write(baos.toByteArray()); // padding schreiben
            }else
            {
                // Overwrites only the first tag-sized bytes of the file. The audio behind them is
                // untouched because the total written equals the old tag size.
                raf = new RandomAccessFile (fTmp, "rw");
                raf.write (byHeader);
                if (bExtendedHeader==true) raf.write (byExtHeader);
                raf.write (byFrames);
                if (baos!=null) raf.write(baos.toByteArray()); // padding schreiben
            }
            // rest der alten Datei hinterherschreiben
            if (fTmp!=file)
            {
                // The old tag, including its padding, is skipped so only the data behind it is
                // copied after the new tag.
                bis = new BufferedInputStream (new FileInputStream (file));
                if (bValidTag==true)
                    // den alten Tag ausblenden
                    bis.skip (iOldTagSizeMitHeader);
                // Rest der Daten "abpumpen"
                while ((iBuffLength=bis.read(byBuffer))>0)
                    bos.write (byBuffer, 0, iBuffLength);
                bis.close ();
                bos.flush ();
                bos.close ();
            }else raf.close ();

            // Datei Ersetzen
			if (fTmp!=file)
			{
				// The original is deleted before the rename. If the rename fails, an IOException
				// reports the path.
				file.delete ();
				if (fTmp.renameTo (file)==false)
					throw new IOException (file.getAbsolutePath()+"(Datei wird verwendet?)");
			}
			
			// Variablen auf neuer Stand
			this.byHeader=byHeader;
			iTagSizeOhneHeader=iNewTagSizeMitHeader-10;
			if (bExtendedHeader==true) this.extHeader=extHeader;
			bChanged=false;
			bValidTag=true;
		}
	}

    // veraltete Frames vor dem Schreiben entfernen
    private void removeExpiredFrames ()
    {
        // ältere MP3s hier cleanen
        try
        {
            // TRDA is removed silently when present. A missing frame is not an error here.
            removeFrame ("TRDA");
        }catch (NoID3v2TagException NFe) {}
        catch (ID3v2FrameNotFoundException NFe) {}
    }
    
    /**
     * Copies everything behind the tag into a temp file, then replaces the original with it.
     * Nothing happens unless a valid tag was read or written.
     */
    public void deleteID3Tag () throws IOException
	{
		int iBuffLength;
		File fTmp;
		BufferedOutputStream bos;
		BufferedInputStream bis;
		byte[] byBuffer=new byte[4096];
	
		if (file.exists ()==false)
			throw new IOException (file.getAbsolutePath()+"(Datei wurde nicht gefunden)");
		if (file.canWrite ()==false)
			throw new IOException (file.getAbsolutePath()+"(Datei ist schreibgesch\u00fctzt)");

		if (bValidTag==true)
		{
			try
			{
				fTmp = File.createTempFile(file.getName(), ".ID3", file.getParentFile());
			}catch (IOException IOe)
			 {
				System.err.println ("CID3v2TagInfo.deleteID3Tag(): Konnte Temp-File nicht anlegen!");
                throw IOe;
			 }
			bos = new BufferedOutputStream (new FileOutputStream (fTmp));
			bis = new BufferedInputStream (new FileInputStream (file));

			// den alten Tag ausblenden
			bis.skip (this.iTagSizeOhneHeader+10);
			
			// Rest der Daten "abpumpen"
			while ((iBuffLength=bis.read(byBuffer))>0)
				bos.write (byBuffer, 0, iBuffLength);
			
			bis.close ();
			bos.flush ();
			bos.close ();

			// Datei Ersetzen
			file.delete ();
			// After a successful replace, resetInformation clears the header, frames and size,
			// because the file no longer has a tag.
			if (fTmp.renameTo (file)==false)
				throw new IOException (file.getAbsolutePath()+"(Datei wird verwendet?)");
			// die Datei ist objekt-intern nicht mehr verfügbar
			this.resetInformation ();
		}
	}
	
	/**
	 * Produces "ID3", version 3, revision 0, a flags byte, and the size as four 7-bit groups.
	 * byFlag starts at 0, and subtracting 0x80 gives the byte 0x80 (-128). Adding 0x40 then gives
	 * 0xC0.
	 */
	public byte[] buildHeader (int iLength)
	{
		byte[] byHeader=new byte[10];
		byte byFlag=0;
		
		// Kennung schreiben (ID3v2-3.0)
		byHeader[0]=(byte)'I';
		byHeader[1]=(byte)'D';
		byHeader[2]=(byte)'3';
		byHeader[3]=(byte)VERSION;
		byHeader[4]=(byte)REVISION;
		
		if (bUnsynch==true) byFlag-=0x80;
		if (bExtendedHeader==true) byFlag+=0x40;
		if (bExperimental==true) byFlag+=0x20;
		byHeader[5]=byFlag;
		
		// Taglänge in 4 Bytes zu je 7 Bit umrechnen
		for (int i=0; i<4; i++)
		{
			// The shifts are 21, 14, 7 and 0, and each group is masked to 7 bits. For example, 257
			// gives 00 00 02 01, and only the low 28 bits of iLength survive.
			byHeader[6+i]=(byte)(iLength>>((3-i)*7)&0x7F);
		}
		return byHeader;
	}

	/**
	 * Concatenates each frame's getBytes in vector order. An empty vector gives an empty array.
	 */
	private byte[] convertFramesToArrayOfBytes()
	{
		CID3v2Frame frame=null;
		byte[] byFrame;
		
		ByteArrayOutputStream bos=new ByteArrayOutputStream (500);
		Enumeration e=vFrames.elements ();
		while (e.hasMoreElements ())
		{
			frame=(CID3v2Frame)e.nextElement ();
			byFrame=frame.getBytes ();
			bos.write (byFrame, 0, byFrame.length);
		}
	
		return bos.toByteArray ();
	}
    
	/**
	 * When a header is held, it answers from bValidTag. Otherwise it reads and checks the first
	 * ten bytes, then drops them again so the object's state is unchanged. A read error counts as
	 * no tag.
	 */
	public boolean hasTag ()
	{
		if (byHeader!=null) return bValidTag;
		
		byHeader=new byte[10];
			
		try 
		{
		   in = new FileInputStream (file);
		   in.read(byHeader, 0, 10);
		   in.close ();
		} 
		catch (IOException IOe) 
		{
			return false;
		}
		boolean bTmp=isTagValid();
		byHeader=null;
		return bTmp;
	}
	
	/**
	 * Collects every frame with this id in file order into a new Vector. The elements are the same
	 * frame objects held in vFrames. It throws when there is no match.
	 */
	public Vector getFrame (String sKZ) throws NoID3v2TagException, ID3v2FrameNotFoundException
	{
		if (vFrames==null) throw new NoID3v2TagException ();

		Vector vFoundFrames=new Vector ();
		Enumeration e=vFrames.elements () ;
		CID3v2Frame ID3v2Frame;
		while (e.hasMoreElements ())
		{
            ID3v2Frame=(CID3v2Frame)e.nextElement ();
			if (ID3v2Frame.getKZ().equals (sKZ))
				vFoundFrames.addElement (ID3v2Frame);
		}
		if (vFoundFrames.size()==0) throw new ID3v2FrameNotFoundException ();
		return vFoundFrames;
	}
	
	/**
	 * Reads byte 3 of the held header, so after a write it reports 3. It throws when no valid
	 * header is held.
	 */
	public int getTagVersion () throws NoID3v2TagException
	{
		if ((byHeader==null)||(bValidTag==false))
			throw new NoID3v2TagException ();
		
		return byHeader[3]&0xFF;
	}
	
	public int getTagRevision () throws NoID3v2TagException
	{
		if ((byHeader==null)||(bValidTag==false))
			throw new NoID3v2TagException ();
		
		return byHeader[4]&0xFF;
	}	
	
    // den Tag (anhand des Headers) auf ID3v2 prüfen
	public boolean isValid ()
	{
		// A held header is required, so after hasTag or a failed open this is false.
		if (byHeader==null) return false;
		return bValidTag;
	}
	
	/**
	 * The option flags below are write options only. They are not the flags decoded from the
	 * header that was read.
	 */
	public boolean getCompression ()
	{
		return this.bCompression;
	}
	
	public boolean getPadding ()
	{
		return this.bPadding;
	}
	
	public boolean getCRC ()
	{
		return this.bCRC;
	}
	
	/**
	 * Returns the write option bUnsynch, not bUnsynchronisation read from the file.
	 */
	public boolean getUnsynchronisation ()
	{
		return this.bUnsynch;
	}
	
	/**
	 * Text frame getters each delegate to CTextFrameEncoding.read with their four-character frame
	 * id, passing this object so it can search vFrames.
	 */
	public TAGInfo getAlbum () throws ID3v2FrameDamagedException
	{
		return CTextFrameEncoding.read (this, "TALB");
	}
	
	public TAGInfo getBPM () throws ID3v2FrameDamagedException
	{
		return CTextFrameEncoding.read (this, "TBPM");
	}

	public TAGInfo getComposer () throws ID3v2FrameDamagedException
	{
		return CTextFrameEncoding.read (this, "TCOM");
	}

	/**
	 * Strips a leading "(n)" genre reference. For example, "(17)Rock" yields "Rock". Text without
	 * ')' or starting with ')' is returned unchanged.
	 */
	public TAGInfo getGenre () throws ID3v2FrameDamagedException
	{
		TAGInfo tiContent=new TAGInfo ();
		String sGenre=(CTextFrameEncoding.read (this, "TCON")).getTextContent();
		int iFoundNumberEnd=sGenre.indexOf (')');
		if (iFoundNumberEnd>0) tiContent.setContent (sGenre.substring (iFoundNumberEnd+1, sGenre.length()));
		else tiContent.setContent (sGenre);
		return tiContent;
	}
	
	public TAGInfo getCopyrightText () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TCOP");
	}
	
	public TAGInfo getDate () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TDAT");
	}
	
	public TAGInfo getPlaylistDelay () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TDLY");
	}
	
	public TAGInfo getEncodedBy () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TENC");
	}

	public TAGInfo getLyricist () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TEXT");
	}

	public TAGInfo getFileType () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TFLT");
	}

	public TAGInfo getTime () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TIME");
	}

	public TAGInfo getContentGroup () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TIT1");
	}

	public TAGInfo getTitle () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TIT2");
	}

	public TAGInfo getSubTitle () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TIT3");
	}

	public TAGInfo getInitialKey () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TKEY");
	}

	public TAGInfo getLanguage () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TLAN");
	}
	
	public TAGInfo getLengthInTag () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TLEN");
	}

	public TAGInfo getMediaType () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TMED");
	}

	public TAGInfo getOriginalTitle () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TOAL");
	}

	public TAGInfo getOriginalFileName () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TOFN");
	}

	public TAGInfo getOriginalLyricist () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TOLY");
	}
	
	public TAGInfo getOriginalArtist () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TOPE");
	}

	public TAGInfo getOriginalYear () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TORY");
	}
	
	public TAGInfo getFileOwner () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TOWN");
	}

	public TAGInfo getArtist () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TPE1");
	}

	public TAGInfo getBand () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TPE2");
	}

	public TAGInfo getConductor () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TPE3");
	}

	public TAGInfo getRemixer () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TPE4");
	}
	
	public TAGInfo getPartOfSet () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TPOS");
	}

	public TAGInfo getPublisher () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TPUB");
	}
	
	/**
	 * Without parsing, entry 0 holds the whole TRCK text and entry 1 is empty. With bParse,
	 * CMp3Toolkit.parseTrackNr supplies both parts.
	 */
	public TAGInfo[] getTrackNr (boolean bParse) throws ID3v2TagException
	{
		TAGInfo[] tiContent={new TAGInfo (),new TAGInfo ()};
		String sValue=(CTextFrameEncoding.read (this, "TRCK")).getTextContent();
		String[] sNr={sValue,""};
		sValue.indexOf ("/");
		if (bParse==true) sNr=CMp3Toolkit.parseTrackNr(sValue);
		tiContent[0].setContent (sNr[0]);
		tiContent[1].setContent (sNr[1]);
		return tiContent;
	}
	
	public TAGInfo getRecordingDates () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TRDA");
	}
	
	public TAGInfo getInternetRadioStationName () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TRSN");
	}
	
	public TAGInfo getInternetRadioStationOwner () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TRSO");
	}
	
	public TAGInfo getISRC () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TSRC");
	}
	
	public TAGInfo getYear () throws ID3v2TagException
	{
		return CTextFrameEncoding.read (this, "TYER");
	}

	/**
	 * URL frames go through CTextFrameNoEncoding instead of the encoded text reader.
	 */
	public TAGInfo getCommercialInformation () throws ID3v2TagException
	{
		return CTextFrameNoEncoding.read (this, "WCOM");
	}
	
	public TAGInfo getCopyrightWebpage () throws ID3v2TagException
	{
		return CTextFrameNoEncoding.read (this, "WCOP");
	}
	
	public TAGInfo getAudioFileWebpage () throws ID3v2TagException
	{
		return CTextFrameNoEncoding.read (this, "WOAF");
	}
	
	public TAGInfo getArtistWebpage () throws ID3v2TagException
	{
		return CTextFrameNoEncoding.read (this, "WOAR");
	}
	
	public TAGInfo getAudioSourceWebpage () throws ID3v2TagException
	{
		return CTextFrameNoEncoding.read (this, "WOAS");
	}
	
	public TAGInfo getInternetRadioStationWebpage () throws ID3v2TagException
	{
		return CTextFrameNoEncoding.read (this, "WORS");
	}
	
	public TAGInfo getPaymentWebpage () throws ID3v2TagException
	{
		return CTextFrameNoEncoding.read (this, "WPAY");
	}
	
	public TAGInfo getPublishersWebpage () throws ID3v2TagException
	{
		return CTextFrameNoEncoding.read (this, "WPUB");
	}
	
	/**
	 * Binary frame getters hand their frame id to CBinaryFrame.read.
	 */
	public TAGInfo getEventTimingCodes () throws ID3v2FrameDamagedException
	{
		return CBinaryFrame.read (this, "ETCO");
	}

	public TAGInfo getLookupTable () throws ID3v2FrameDamagedException
	{
		return CBinaryFrame.read (this, "MLLT");
	}

	public TAGInfo getSynchronizedTempoCodes () throws ID3v2FrameDamagedException
	{
		return CBinaryFrame.read (this, "SYTC");
	}

	public TAGInfo getSynchronizedLyrics () throws ID3v2FrameDamagedException
	{
		return CBinaryFrame.read (this, "SYLT");
	}

	public TAGInfo getRelativeVolumenAdjustment () throws ID3v2FrameDamagedException
	{
		return CBinaryFrame.read (this, "RVAD");
	}

	public TAGInfo getEqualisation () throws ID3v2FrameDamagedException
	{
		return CBinaryFrame.read (this, "EQUA");
	}

	public TAGInfo getReverb () throws ID3v2FrameDamagedException
	{
		return CBinaryFrame.read (this, "RVRB");
	}

	public TAGInfo getPlayCounter () throws ID3v2FrameDamagedException
	{
		return CBinaryFrame.read (this, "PCNT");
	}

	public TAGInfo getPopularimeter () throws ID3v2FrameDamagedException
	{
		return CBinaryFrame.read (this, "POPM");
	}

	public TAGInfo getRecommendedBufferSize () throws ID3v2FrameDamagedException
	{
		return CBinaryFrame.read (this, "RBUF");
	}

	public TAGInfo getPositionSynchronization () throws ID3v2FrameDamagedException
	{
		return CBinaryFrame.read (this, "POSS");
	}

	public TAGInfo getOwnership () throws ID3v2FrameDamagedException
	{
		return CBinaryFrame.read (this, "OWNE");
	}

	public TAGInfo getCommercial () throws ID3v2FrameDamagedException
	{
		return CBinaryFrame.read (this, "COMR");
	}

	public TAGInfo getCDIdentifier () throws ID3v2FrameDamagedException
	{
		return CBinaryFrame.read (this, "MCDI");
	}

	/**
	 * Wraps each APIC result as a TAGInfoAPIC, copying the byte content and the frame reference.
	 * The result has one entry per element that readAll returns.
	 */
	public TAGInfoAPIC[] getCovers () throws ID3v2FrameDamagedException
	{
		TAGInfo[] info = CBinaryFrame.readAll (this, "APIC");
		TAGInfoAPIC[] infov2 = new TAGInfoAPIC[info.length];
		for (int i=0;i<info.length;i++){
			infov2[i] = new TAGInfoAPIC();
			infov2[i].setContent(info[i].getByteContent());
			infov2[i].setFrame(info[i].getFrame());
		}
		return infov2;
	}
	
	/**
	 * Parses the first COMM frame as encoding, three language bytes, description and text. The
	 * type is reported as "eng" whatever language is stored. Any ParseException becomes
	 * ID3v2FrameDamagedException.
	 */
	public TAGInfo getComment () throws ID3v2TagException
	{
		TAGInfo tiContent=new TAGInfo ();
		byte[] byComm=((CID3v2Frame)getFrame ("COMM").elementAt(0)).getContent();
		if (byComm==null) throw new ID3v2FrameDamagedException ();
		CParser par=new CParser (byComm, true);
		int iEncoding=par.getEncoding();
		try
		{
			par.parseBinary (3);
			tiContent.setType ("eng");
			tiContent.setDescription (par.parseText ());
			tiContent.setContent (par.parseText ());
			tiContent.setEncoding (iEncoding);
		}catch (ParseException pars_e)
		 {
			throw new ID3v2FrameDamagedException ();
		 }
		return tiContent;
	}
	
	/**
	 * Same layout and handling as getComment, applied to the first USLT frame. It also prints the
	 * description and text to standard output.
	 */
	public TAGInfo getUnsynchronizedLyricsText () throws ID3v2TagException
	{
		TAGInfo tiContent=new TAGInfo ();
		byte[] byComm=((CID3v2Frame)getFrame ("USLT").elementAt(0)).getContent();
		if (byComm==null) throw new ID3v2FrameDamagedException ();
		CParser par=new CParser (byComm, true);
		int iEncoding=par.getEncoding();
		try
		{
			par.parseBinary (3);
			tiContent.setType ("eng");
			tiContent.setDescription (par.parseText ());
			System.out.println (tiContent.getDescription ());
			tiContent.setContent (par.parseText ());
			System.out.println (tiContent.getTextContent());
			tiContent.setEncoding (iEncoding);
		}catch (ParseException pars_e)
		 {
			throw new ID3v2FrameDamagedException ();
		 }
		return tiContent;
	}

	/**
	 * WXXX has no language field, so the description and URL follow the encoding directly.
	 */
	public TAGInfo getUserdefinedURL () throws ID3v2TagException
	{
		TAGInfo tiContent=new TAGInfo ();
		byte[] byComm=((CID3v2Frame)getFrame ("WXXX").elementAt(0)).getContent();
		if (byComm==null) throw new ID3v2FrameDamagedException ();
		CParser par=new CParser (byComm, true);
		int iEncoding=par.getEncoding();
		try
		{
			tiContent.setDescription (par.parseText ());
			tiContent.setContent (par.parseText ());
			tiContent.setEncoding (iEncoding);
		}catch (ParseException pars_e)
		 {
			throw new ID3v2FrameDamagedException ();
		 }
		return tiContent;
	}
	
	/**
	 * Returns one single-element Vector per frame, each holding that frame's id. The order follows
	 * vFrames and duplicates are kept.
	 */
	public Vector getAllFramesKZ ()
	{
		Vector vKZ,vKZs=new Vector ();

		Enumeration e=vFrames.elements () ;
		while (e.hasMoreElements ())
		{
			vKZ=new Vector ();
			vKZ.add (((CID3v2Frame)e.nextElement ()).getKZ());
			vKZs.add (vKZ);
		}
		return vKZs;
	}
	
	/**
	 * bCompression is read when a setter builds a frame, so changing it affects only frames
	 * created afterwards.
	 */
	public void setCompression (boolean bCompression)
	{
		this.bCompression=bCompression;
	}
	
	/**
	 * Read by writeID3Tag, both for the padding amount and for the in-place versus temp-file
	 * decision.
	 */
	public void setPadding (boolean bPadding)
	{
		this.bPadding=bPadding;
	}
	
	public void setCRC (boolean bCRC)
	{
		this.bCRC=bCRC;
	}
	
	public void setUnsynchronisation (boolean bUnsynch)
	{
		this.bUnsynch=bUnsynch;
	}
	
	/**
	 * Each text setter trims its value and builds a CTextFrameEncoding with the frame id and the
	 * current compression option, then calls write() on it.
	 */
	public void setAlbum (String sAlbum) throws ID3v2TagFormatException
	{	
		(new CTextFrameEncoding (this, "TALB", sAlbum.trim(), bCompression)).write();
	}
	
	public void setBPM (String sBPM) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TBPM", sBPM.trim(), bCompression)).write();
	}

	public void setComposer (String sComposer) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TCOM", sComposer.trim(), bCompression)).write();
	}

	/**
	 * A genre that exactly matches an entry of CID3v1TagInfo.sMusikrichtungen is stored with its
	 * index prefix. For example, the entry at index 17 is stored as "(17)" followed by the name.
	 * Any existing TCON frames are removed first. The frame gets flag byte 2 when compression is
	 * on, otherwise 0.
	 */
	public void setGenre (String sGenre) throws ID3v2TagFormatException
	{
		int i;
		String sInfo;
		for (i=0; i<CID3v1TagInfo.sMusikrichtungen.length; i++)
			if (CID3v1TagInfo.sMusikrichtungen[i].equals (sGenre))
				break;
		// When the loop found no match, i equals the list length and the text is kept untrimmed.
		if (i>=CID3v1TagInfo.sMusikrichtungen.length) sInfo=sGenre;
		else sInfo="("+i+")"+sGenre.trim();

		CByteBuilder build = new CByteBuilder ((byte)0x0);
		build.put (sInfo);
		try
		{
			this.removeFrame ("TCON");
		}catch (ID3v2TagException TagE) {}
		try
		{
			CID3v2Frame frame = new CID3v2Frame ("TCON", build.getBytes(), false, false, false, bCompression?(byte)2:(byte)0, (byte)0, (byte)0);
			this.addFrame (frame);
		}catch (ID3v2DecompressionException DCe)
		 {
			throw new ID3v2TagFormatException ();
		 }
	}
	
	public void setCopyrightText (String sCopText) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TCOP", sCopText.trim(), bCompression)).write();
	}
	
	/**
	 * The date is checked with the same CMp3Toolkit.isValidYear test as the year setters before it
	 * is stored.
	 */
	public void setDate (String sDate) throws ID3v2TagFormatException, IllegalFormatException
	{
		if (CMp3Toolkit.isValidYear(sDate)==false) throw new IllegalFormatException ();
		
		(new CTextFrameEncoding (this, "TDAT", sDate.trim(), bCompression)).write();
	}
	
	public void setPlaylistDelay (String sPlDelay) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TDLY", sPlDelay.trim(), bCompression)).write();
	}
	
	public void setEncodedBy (String sEncBy) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TENC", sEncBy.trim(), bCompression)).write();
	}

	public void setLyricist (String sLyricist) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TEXT", sLyricist.trim(), bCompression)).write();
	}

	public void setFileType (String sFileType) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TFLT", sFileType.trim(), bCompression)).write();
	}

	public void setTime (String sTime) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TIME", sTime.trim(), bCompression)).write();
	}

	public void setContentGroup (String sContentGroup) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TIT1", sContentGroup.trim(), bCompression)).write();
	}

	public void setTitle (String sTitle) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TIT2", sTitle.trim(), bCompression)).write();
	}

	public void setSubTitle (String sSubTitle) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TIT3", sSubTitle.trim(), bCompression)).write();
	}

	public void setInitialKey (String sInitKey) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TKEY", sInitKey.trim(), bCompression)).write();
	}

	public void setLanguage (String sLanguage) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TLAN", sLanguage.trim(), bCompression)).write();
	}
	
	public void setLengthInTag (String sLengthInTag) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TLEN", sLengthInTag.trim(), bCompression)).write();
	}
	
	public void setMediaType (String sMediaType) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TMED", sMediaType.trim(), bCompression)).write();
	}

	public void setOriginalTitle (String sOrigTitle) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TOAL", sOrigTitle.trim(), bCompression)).write();
	}

	public void setOriginalFileName (String sOrigFileName) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TOFN", sOrigFileName.trim(), bCompression)).write();
	}

	public void setOriginalLyricist (String sOrigLyricist) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TOLY", sOrigLyricist.trim(), bCompression)).write();
	}
	
	public void setOriginalArtist (String sOrigArtist) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TOPE", sOrigArtist.trim(), bCompression)).write();
	}

	public void setOriginalYear (String sOrigYear) throws ID3v2TagFormatException, IllegalFormatException
	{
		if (CMp3Toolkit.isValidYear(sOrigYear)==false) throw new IllegalFormatException ();
		
		(new CTextFrameEncoding (this, "TORY", sOrigYear.trim(), bCompression)).write();
	}
	
	public void setFileOwner (String sFileOwner) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TOWN", sFileOwner.trim(), bCompression)).write();
	}

	public void setArtist (String sArtist) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TPE1", sArtist.trim(), bCompression)).write();
	}

	public void setBand (String sBand) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TPE2", sBand.trim(), bCompression)).write();
	}

	public void setConductor (String sConductor) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TPE3", sConductor.trim(), bCompression)).write();
	}

	public void setRemixer (String sRemixer) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TPE4", sRemixer.trim(), bCompression)).write();
	}

	public void setPartOfSet (String sPartOfSet) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TPOS", sPartOfSet.trim(), bCompression)).write();
	}
	
	public void setPublisher (String sPublisher) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TPUB", sPublisher.trim(), bCompression)).write();
	}
	
	/**
	 * Null or blank parts become "", and a part that parses to 0 also becomes "". Parts that fail
	 * isValidTrackNr raise IllegalFormatException. Both parts are then joined by
	 * CMp3Toolkit.mergeTrackNr.
	 */
	public void setTrackNr (String sTrackNr, String sTrackNr_Anz) throws ID3v2TagFormatException, IllegalFormatException
	{
		if ((sTrackNr!=null)&&(sTrackNr.trim().equals("")==false))
		{
			if (CMp3Toolkit.isValidTrackNr (sTrackNr)==false) throw new IllegalFormatException ();
			try
			{
				// A value Integer.parseInt cannot read is kept unchanged.
				if (Integer.parseInt (sTrackNr)==0) sTrackNr="";
			}catch (NumberFormatException NFe) {}
		}
		else sTrackNr="";
		if ((sTrackNr_Anz!=null)&&(sTrackNr_Anz.trim().equals("")==false))
		{
			if (CMp3Toolkit.isValidTrackNr (sTrackNr_Anz)==false) throw new IllegalFormatException ();
			try
			{
				if (Integer.parseInt (sTrackNr_Anz)==0) sTrackNr_Anz="";
			}catch (NumberFormatException NFe) {}
		}
		else sTrackNr_Anz="";
	
		sTrackNr=CMp3Toolkit.mergeTrackNr(sTrackNr, sTrackNr_Anz);
		(new CTextFrameEncoding (this, "TRCK", sTrackNr.trim(), bCompression)).write();
	}
	
	public void setRecordingDates (String sRecDates) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TRDA", sRecDates.trim(), bCompression)).write();
	}
	
	public void setInternetRadioStationName (String sInetRadioStName) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TRSN", sInetRadioStName.trim(), bCompression)).write();
	}
	
	public void setInternetRadioStationOwner (String sInetRadioStOwner) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TRSO", sInetRadioStOwner.trim(), bCompression)).write();
	}
	
	public void setISRC (String sISRC) throws ID3v2TagFormatException
	{
		(new CTextFrameEncoding (this, "TSRC", sISRC.trim(), bCompression)).write();
	}
	
	/**
	 * The year goes through CMp3Toolkit.trimYear instead of String.trim.
	 */
	public void setYear (String sYear) throws ID3v2TagFormatException, IllegalFormatException
	{
		if (CMp3Toolkit.isValidYear(sYear)==false) throw new IllegalFormatException ();
		
		(new CTextFrameEncoding (this, "TYER", CMp3Toolkit.trimYear(sYear), bCompression)).write();
	}

	/**
	 * URL setters build a CTextFrameNoEncoding with the trimmed value and call write() on it.
	 */
	public void setCommercialInformation (String sCommInfo) throws ID3v2TagFormatException
	{
		(new CTextFrameNoEncoding (this, "WCOM", sCommInfo.trim(), bCompression)).write();
	}
	
	public void setCopyrightWebpage (String sCopyrightWebPage) throws ID3v2TagFormatException
	{
		(new CTextFrameNoEncoding (this, "WCOP", sCopyrightWebPage.trim(), bCompression)).write();
	}
	
	public void setAudioFileWebpage (String sAudioFileWebPage) throws ID3v2TagFormatException
	{
		(new CTextFrameNoEncoding (this, "WOAF", sAudioFileWebPage.trim(), bCompression)).write();
	}
	
	public void setArtistWebpage (String sArtistWebPage) throws ID3v2TagFormatException
	{
		(new CTextFrameNoEncoding (this, "WOAR", sArtistWebPage.trim(), bCompression)).write();
	}
	
	public void setAudioSourceWebpage (String sAudioSourceWebPage) throws ID3v2TagFormatException
	{
		(new CTextFrameNoEncoding (this, "WOAS", sAudioSourceWebPage.trim(), bCompression)).write();
	}
	
	public void setInternetRadioStationWebpage (String sInetRadioStWebPage) throws ID3v2TagFormatException
	{
		(new CTextFrameNoEncoding (this, "WORS", sInetRadioStWebPage.trim(), bCompression)).write();
	}
	
	public void setPaymentWebpage (String sPaymentWebPage) throws ID3v2TagFormatException
	{
		(new CTextFrameNoEncoding (this, "WPAY", sPaymentWebPage.trim(), bCompression)).write();
	}
		
	public void setPublishersWebpage (String sPublWebPage) throws ID3v2TagFormatException
	{
		(new CTextFrameNoEncoding (this, "WPUB", sPublWebPage.trim(), bCompression)).write();
	}
	
	/**
	 * Builds an APIC frame from the image file with type byte 3 and a null description.
	 */
	public void addCover (File pFile) throws ID3v2TagFormatException
	{
		(new CBinaryFrame (this, "APIC", new TAGInfoAPIC (pFile, (byte)3, null), false)).write();
	}
	
	/**
	 * Keeps the language, description and encoding of an existing comment and replaces only its
	 * text. Without a readable COMM frame it uses "eng", an empty description and encoding 0.
	 */
	public void setComment (String sComment) throws ID3v2TagException
	{
		TAGInfo tiContent=new TAGInfo();
		
		try
		{
			tiContent=getComment ();
		}catch (ID3v2TagException TagE) 
		 	{
			tiContent.setType ("eng");
			tiContent.setDescription ("");
			tiContent.setEncoding (0);
		 	}
		tiContent.setContent (sComment);
		setTypeFormattedFrame ("COMM", tiContent);
	}

	public void setUnsynchronizedLyricsText (String sLyricsText) throws ID3v2TagException
	{
		TAGInfo tiContent=new TAGInfo();
		
		try
		{
			tiContent=getUnsynchronizedLyricsText ();
		}catch (ID3v2TagException TagE) 
		 	{
			tiContent.setType ("eng");
			tiContent.setDescription ("");
			tiContent.setEncoding (0);
		 	}
		tiContent.setContent (sLyricsText);
		setTypeFormattedFrame ("USLT", tiContent);
	}

	/**
	 * Builds the body as language, description, terminator and text, with the encoding byte given
	 * to CByteBuilder. Encoding 0 ends the description with a single 0. Any other encoding writes
	 * FF FE 00 00. The language must be exactly three characters.
	 */
	private void setTypeFormattedFrame (String sFrame, TAGInfo tiContent) throws ID3v2TagException
	{
		String sText=tiContent.getTextContent();
		sText=sText.trim ();
		String sType=tiContent.getType();
		String sDescription=tiContent.getDescription();
		int iEncoding=tiContent.getEncoding();
		
		if ((sType==null)||(sDescription==null)||(sText==null)||(sType.length()!=3))
			throw new ID3v2TagFormatException ();
		CByteBuilder build;
		if (iEncoding==0x00) build = new CByteBuilder ((byte)0x0, sType.length()+sText.length()+1);
		else build = new CByteBuilder ((byte)0x1, sType.length()+sText.length()*2);
		// Type schreiben
		try
		{
			// ISO-8859-1 is a charset every Java runtime must support, so the empty catch is never
			// reached.
			build.put (sType.getBytes("ISO-8859-1"));
		}catch (UnsupportedEncodingException USEe)
		 {}
		// Description schreiben
		build.put (sDescription);
		// Description-Ende-Bytes schreiben
		if (iEncoding==0x00)
			build.put ((byte)0);
		else
		{
			build.put ((byte)0xFF);
			build.put ((byte)0xFE);
			build.put ((byte)0);
			build.put ((byte)0);
		}
		// Text schreiben
		build.put (sText);
		(new CID3v2FrameWrapper (this, sFrame, build.getBytes(), true, true, bCompression)).write();		
	}
	
	/**
	 * Reuses the description and encoding of an existing WXXX frame. The URL written is always the
	 * trimmed argument, not the stored one.
	 */
	public void setUserdefinedURL (String sURL) throws ID3v2TagException
	{
		/* abspeichern URL: 
			$xx 
			Description $00 (00)
			URL [Text string]		
		*/
	
		TAGInfo tiContent=new TAGInfo();

		try
		{
			tiContent=getUserdefinedURL ();
		}catch (ID3v2TagException TagE) 
		 	{
			 tiContent.setDescription ("");
			 tiContent.setContent (sURL.trim());
			 tiContent.setEncoding (0);
		 	}
	
		String sDescription=tiContent.getDescription();
		int iEncoding=tiContent.getEncoding();

		CByteBuilder build;
		
		if (iEncoding==0x00) build = new CByteBuilder ((byte)0x0, sURL.trim().length()+1);
		else build = new CByteBuilder ((byte)0x1, sURL.trim().length()*2);
		// Description schreiben
		build.put (sDescription);
		// Description-Ende, dann URL schreiben
		build.put ((byte)0);
		// With encoding 1, the description terminator takes two zero bytes.
		if (iEncoding==0x01) build.put ((byte)0);
		build.put (sURL.trim());
		
		// With encoding 1, the bytes FF FE 00 00 follow the URL.
		if (iEncoding==0x01)
		{
			build.put ((byte)0xFF);
			build.put ((byte)0xFE);
			build.put ((byte)0);
			build.put ((byte)0);
		}

		(new CID3v2FrameWrapper (this, "WXXX", build.getBytes(), true, true, bCompression)).write();		
	}
}
