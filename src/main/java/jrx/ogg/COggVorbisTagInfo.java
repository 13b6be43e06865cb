package jrx.ogg;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The Ogg-Vorbis Tag Info class will read the metadata boxes of an Ogg-Vorbis file.
 */

public class COggVorbisTagInfo
{
	private File f;

public COggVorbisTagInfo(File f)
{
	this.f = f;
	readTag();
}

private void readTag()
{
	byte[] by = new byte[7];
	boolean bFound = false;
	
	try
	{
		RandomAccessFile raIn = new RandomAccessFile(f, "r");
		do
		{
			// stop at the end of the file if no header was found
			if (raIn.read(by, 0, 7) < 7)
				break;
			// A Vorbis comment header starts with the byte 3 followed by "vorbis". After a miss
			// the search seeks back 6 bytes, so it moves forward one byte at a time.
			if (by[0] == 0x03 && "vorbis".equals(new String(by, 1, 6)))
			{
				raIn.read(by, 0, 4);
				bFound = true;
			}
			else raIn.seek(raIn.getFilePointer()-6);
		} while (!bFound);
		raIn.close();
	}
	catch (IOException IOe)
	{
		IOe.printStackTrace();
	}
}

}
