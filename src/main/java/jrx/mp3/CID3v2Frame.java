/*
 * Models one ID3v2 frame. It either parses a frame from a stream (a 10-byte header, optional extra
 * bytes, then the body) or is built from a content array, and getBytes serialises it back. Content
 * is held as byContent (plain) and byContentCompressed (stored form): compressContent and
 * decompressContent derive one from the other. bCompression decides which of the two getLength and
 * getBytes count and write. getBytes must recompress before calling getLength, because
 * compressContent can switch compression off when it does not shrink the data.
 */
package jrx.mp3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import jrx.util.CToolkit;

public class CID3v2Frame {

	/**
	 * Values for the constructor's byCompressionTyp: the content is plain, is already compressed,
	 * or is plain and should be compressed now.
	 */
	public final static byte NO_COMPRESSION = 0;
	public final static byte IS_COMPRESSED  = 1;
	public final static byte DO_COMPRESS    = 2;



	/**
	 * These masks test header byte 8; the three below test byte 9, so their equal values never
	 * clash.
	 */
	private final static byte FLAG_TAG_ALTER_PRESERVATION	= (byte)0x80;
	private final static byte FLAG_FILE_ALTER_PRESERVATION	= (byte)0x40;
	private final static byte FLAG_READ_ONLY				= (byte)0x20;


	private final static byte FLAG_COMPRESSION		= (byte)0x80;
	private final static byte FLAG_ENCRYPTION		= (byte)0x40;
	private final static byte FLAG_GROUPING			= (byte)0x20;


	private String sKZ;
	private String sTagAlterPreservation;
	private byte byEncryption;
	private byte byGrouping;
	private byte[] byContent;
	private byte[] byContentCompressed;
	private byte byGroup;
	/**
	 * Plain content size; getBytes writes it into the 4-byte size field when byContent is null.
	 */
	private int iDecompressed;
	private boolean bIsValid;
	private boolean bTagAlterPreservation;
	private boolean bFileAlterPreservation;
	private boolean bReadOnly;
	private boolean bCompression;
	private boolean bEncryption;
	private boolean bGrouping;

	/**
	 * With DO_COMPRESS the plain length is recorded and the content deflated, and compressContent
	 * may clear bCompression again. With IS_COMPRESSED the input is inflated and any
	 * ID3v2DecompressionException propagates. Otherwise both arrays refer to the same input array.
	 */
	public CID3v2Frame(String sKennzeichnung, byte[] byNewContent, boolean bNewTagAlterPreservation, boolean bNewFileAlterPreservation, boolean bNewIsReadOnly, byte byCompressionTyp, byte byNewEncryption, byte byNewGroup) throws ID3v2DecompressionException {
		sKZ						= sKennzeichnung;
		byContent				= byNewContent;
		bTagAlterPreservation	= bNewTagAlterPreservation;
		bFileAlterPreservation	= bNewFileAlterPreservation;
		bReadOnly				= bNewIsReadOnly;
		bCompression			= (byCompressionTyp == CID3v2Frame.DO_COMPRESS ) || (byCompressionTyp == CID3v2Frame.IS_COMPRESSED);
		byEncryption			= byNewEncryption;
		byGroup					= byNewGroup;

		if (byCompressionTyp == CID3v2Frame.DO_COMPRESS) {
			iDecompressed = byContent.length;
			compressContent();
		} else if (byCompressionTyp == CID3v2Frame.IS_COMPRESSED) {
			byContentCompressed = byContent;
			decompressContent();
			iDecompressed = byContent.length;
		} else {
			iDecompressed = byContent.length;
			byContentCompressed = byContent;
		}
	}

	public CID3v2Frame(InputStream in) {
		byte[] byHead	= new byte[10];

		bIsValid				= false;
		bReadOnly				= false;
		bFileAlterPreservation	= false;
		bTagAlterPreservation	= false;
		bGrouping				= false;
		bEncryption				= false;
		bCompression			= false;

		try {
			// If reading the 10 header bytes fails, the frame stays invalid.
			in.read(byHead, 0, 10);
		} catch(IOException IOe) {
			System.err.println(IOe.toString());
			return;
		}

		parseProperties(in, byHead);
	}

	private void parseProperties(InputStream in, byte[] byHead) {
		int iLength = 0;

		// A leading zero byte is treated as no frame, and isValid stays false.
		if (byHead[0] == 0) {
			bIsValid = false;
			return;
		} else {
			bIsValid = true;
			sKZ = new String(byHead, 0, 4);
			// checkKZ accepts only A–Z and 0–9, so "TIT2" passes and "tit2" fails.
			bIsValid = this.checkKZ(sKZ);
			if(!bIsValid)
				return;
		}

		// The size from bytes 4–7 includes the optional extra bytes, so each one read below is
		// subtracted from it.
		iLength = CToolkit.byteToIntLittleEndian(byHead, 4);

		// The & 0xFF keeps the 0x80 test positive. Example: byHead[8] = 0xA0 sets tag-alter
		// preservation and read-only but not file-alter preservation.
		if((byHead[8] & 0x000000FF & FLAG_TAG_ALTER_PRESERVATION) > 0)
			bTagAlterPreservation = true;
		if((byHead[8] & 0x000000FF & FLAG_FILE_ALTER_PRESERVATION) > 0)
			bFileAlterPreservation = true;
		if((byHead[8] & 0x000000FF & FLAG_READ_ONLY) > 0)
			bReadOnly = true;

		if((byHead[9] & 0x000000FF & FLAG_COMPRESSION) > 0)
			bCompression = true;
		if((byHead[9] & 0x000000FF & FLAG_ENCRYPTION) > 0)
			bEncryption = true;
		if((byHead[9] & 0x000000FF & FLAG_GROUPING) > 0)
			bGrouping = true;

		// Example: a size of 120 with compression and grouping loses 4 size bytes and 1 group
		// byte, leaving 115 content bytes.
		if(bCompression) {
			byte[] byDecompressed = new byte[4];
			try {
				in.read(byDecompressed, 0, 4);
			} catch(IOException IOe) {
				System.err.println(IOe.toString());
				return;
			}
			iDecompressed = CToolkit.byteToIntLittleEndian(byDecompressed, 0);
			iLength -= 4;
		}
		if(bEncryption) {
			try {
				byEncryption = (byte)in.read();
				iLength--;
			} catch(IOException IOe) {
				System.err.println(IOe.toString());
				return;
			}
		}
		if(bGrouping) {
			try {
				byGrouping = (byte)in.read();
				iLength--;
			} catch(IOException IOe) {
				System.err.println(IOe.toString());
				return;
			}
		} else {
			byGrouping = 0;
		}

		byContent = new byte[iLength];
		try {
			in.read(byContent, 0, iLength);
		} catch(IOException IOe) {
			System.err.println(IOe.toString());
			return;
		}

		// The stored bytes are copied first because decompressContent replaces byContent.
		if(bCompression) {
			byContentCompressed = new byte[iLength];
			System.arraycopy(byContent, 0, byContentCompressed, 0, iLength);
			try {
				decompressContent();
			} catch(ID3v2DecompressionException IOne) {
				byContent = null; // beschädigt, getBytes() schreibt die Originalbytes
			}
		}
	}

	/**
	 * Inflates byContentCompressed one byte at a time into a new byContent. On a read failure it
	 * throws, and byContent keeps its previous value.
	 */
	private void decompressContent() throws ID3v2DecompressionException {
		ByteArrayInputStream bis = new ByteArrayInputStream(byContentCompressed);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int iHelper = 0;

		try {
			// ältere Versionen schrieben GZIP (1F 8B), ID3v2 verlangt zlib
			InputStream zIS = (byContentCompressed.length > 1 && (byContentCompressed[0] & 0xFF) == 0x1F && (byContentCompressed[1] & 0xFF) == 0x8B)
				? new GZIPInputStream(bis) : new InflaterInputStream(bis);
			while((iHelper = zIS.read()) != -1) {
				bos.write(iHelper);
			}
		} catch(IOException e) {
			throw new ID3v2DecompressionException();
		}

		byContent = bos.toByteArray();
	}

	/**
	 * Deflates byContent into byContentCompressed and returns true when the output is shorter. If
	 * it is not (for example a few bytes, where the zlib header and checksum exceed the input),
	 * bCompression is cleared so the frame is written plain. On IOException it returns true and
	 * leaves bCompression set.
	 */
	private boolean compressContent() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			DeflaterOutputStream zOS = new DeflaterOutputStream(bos);
			zOS.write(byContent, 0, byContent.length);
			zOS.close();
			byContentCompressed = bos.toByteArray();
			if(byContent.length > byContentCompressed.length)
				return true;
			else {
				bCompression = false;
				return false;
			}
		} catch(IOException e) {
			e.printStackTrace();
			return true;
		}
	}

	private boolean checkKZ(String sKZ) {
		char[] ch = sKZ.toCharArray();

		for(int i=0; i < ch.length; i++)
			if( !(((ch[i] >= 'A') && (ch[i] <= 'Z')) || ((ch[i] >= '0') && (ch[i] <= '9'))) )
				return false;

		return true;
	}

	public boolean isValid() {
		return bIsValid;
	}

	public String getKZ() {
		return sKZ;
	}

	public byte[] getContent() {
		return byContent;
	}

	/**
	 * Example: a compressed frame with 100 stored bytes, a nonzero encryption byte and no group
	 * gives 10 + 4 + 1 + 100 = 115.
	 */
	public int getLength() {
		int iLength = 10;

		if(bCompression)
			iLength += 4;
		if(byEncryption != 0)
			iLength++;
		if(byGroup != 0)
			iLength++;
		if(bCompression)
			iLength += byContentCompressed.length;
		else
			iLength += byContent.length;

		return iLength;
	}

	public byte[] getBytes() {
		int i;
		short sContOffset = 10;
		byte[] byResult, bySize, byDecompSize;
		byte byFlag1 = 0, byFlag2 = 0;

		// Recompressing refreshes byContentCompressed and may clear bCompression, and getLength
		// relies on both. It is skipped when byContent is null, so the original stored bytes are
		// kept.
		if(bCompression && byContent != null)
			compressContent();
			
		byResult = new byte[getLength()];

		if(bCompression) {
			// Falls back to iDecompressed when byContent is null.
			byDecompSize = CToolkit.intToByte(byContent != null ? byContent.length : iDecompressed);
			System.arraycopy(byDecompSize, 0, byResult, sContOffset, 4);
			sContOffset += 4;
		}
		if(byEncryption != 0)
			byResult[sContOffset++] = byEncryption;
		if(byGroup != 0)
			byResult[sContOffset++] = byGroup;

		if(bCompression) {
			try {
				System.arraycopy(byContentCompressed, 0, byResult, sContOffset, byContentCompressed.length);
			} catch(ArrayStoreException ase) {
			} catch(IndexOutOfBoundsException ioobe) { }
		} else {
			System.arraycopy(byContent, 0, byResult, sContOffset, byContent.length);
		}

		// frame ID, padded with zeros if shorter than four characters
		for(i=0; i < 4; i++) {
			if(sKZ.length() <= i)
				byResult[i] = 0;
			else
				byResult[i] = (byte)sKZ.charAt(i);
		}

		// The size field excludes the 10-byte header, so the 115-byte example stores 105.
		bySize = CToolkit.intToByte(getLength() - 10);
		System.arraycopy(bySize, 0, byResult, 4, 4);

		// The flag bytes are rebuilt from the fields. The encryption and grouping bits follow
		// nonzero byEncryption and byGroup.
		if(bTagAlterPreservation)
			byFlag1 |= FLAG_TAG_ALTER_PRESERVATION;
		if(bFileAlterPreservation)
			byFlag1 |= FLAG_FILE_ALTER_PRESERVATION;
		if(bReadOnly)
			byFlag1 |= FLAG_READ_ONLY;
		byResult[8] = byFlag1;

		if(bCompression)
			byFlag2 |= FLAG_COMPRESSION;
		if(byEncryption != 0)
			byFlag2 |= FLAG_ENCRYPTION;
		if(byGroup != 0)
			byFlag2 |= FLAG_GROUPING;
		byResult[9] = byFlag2;

		return byResult;
	}

}
