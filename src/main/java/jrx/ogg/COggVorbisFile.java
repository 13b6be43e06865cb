package jrx.ogg;

import java.io.File;

/**
 * Container class for an Ogg-Vorbis File.
 */

public class COggVorbisFile extends File
{
	private COggVorbisTagInfo ti = null;
	
public COggVorbisFile(String sFileName)
{
	super(sFileName);
}

public void startAnalyses()
{
	// The tag is read only here. getTagInfo returns null before this call and after close.
	ti = new COggVorbisTagInfo(this);
}

public COggVorbisTagInfo getTagInfo()
{
	return ti;	
}

public void close()
{
	ti = null;
}

}
