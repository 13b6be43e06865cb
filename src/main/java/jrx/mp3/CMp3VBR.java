/*
 * Reads an Xing header's frame count. The package constructor seeks to lPos plus an offset chosen
 * from iVersion and iMode, reads 12 bytes and checks the tag, flags and count. The public
 * constructor reads nothing, so usingVBR stays false and getNumberOfFrames throws NoVBRException.
 */
package jrx.mp3;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import jrx.util.CToolkit;

public class CMp3VBR {
	private RandomAccessFile in;
	private File f;
	private int iVBR;
	private long lPos;
	private int iVersion;
	private int iMode;
	private int iFrames;
	private boolean bValidVBR;

	public CMp3VBR(File f) {
		this.f = f;
	}

	CMp3VBR(File f, long lPos, int iVersion, int iMode) {
		this.f = f;
		this.lPos = lPos;
		this.iVersion = iVersion;
		this.iMode = iMode;
		try {
			this.readVBR();
		} catch(NoVBRException e) {
		}
	}

	private void readVBR() throws NoVBRException {
		byte[] byVBR = new byte[12];

		// skip the side information that precedes the Xing header
		if(iVersion == 3)
			lPos += (iMode == 3 ? 17 : 32);
		else
			lPos += (iMode == 3 ? 9 : 17);




		try {

			in = new RandomAccessFile(f, "r");
			// With lPos 1000, iVersion 3 and iMode 0 the seek goes to 1032.
			in.seek(lPos);
			in.read(byVBR, 0, 12);
			in.close();
		} catch(IOException IOe) {
			System.err.println(IOe.toString());
			// On IOException bValidVBR stays false and no NoVBRException is thrown.
			return;
		}




		if(bValidVBR = this.loadHeader(byVBR)) {
		} else throw new NoVBRException();
	}

	/**
	 * Layout: bytes 0–3 "Xing", 4–7 flags, 8–11 frame count. The count is used only when flag bit
	 * 0 is set; otherwise iFrames is -1.
	 */
	public boolean loadHeader(byte[] byVBR) {
		if( !(new String(byVBR, 0, 4)).equals("Xing") )
			return false;

		int iFlags = CToolkit.byteToIntLittleEndian(byVBR, 4);
		if( (iFlags & 0x00000001) == 1 )
			iFrames = CToolkit.byteToIntLittleEndian(byVBR, 8);
		else
			iFrames = -1;
			

		return true;
	}

	public boolean usingVBR() {
		return bValidVBR;
	}

	public int getNumberOfFrames() throws NoVBRException {
		if(bValidVBR)
			return iFrames;
		else
			throw new NoVBRException();
	}

}
