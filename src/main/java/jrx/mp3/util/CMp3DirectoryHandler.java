package jrx.mp3.util;

import java.io.File;

import jrx.mp3.CMp3File;
import jrx.util.CDirectoryHandler;

/**
 * Directoryhandler. Create CMP3File Objects for each mp3 file.
 */
 
public class CMp3DirectoryHandler implements CDirectoryHandler
{
  /**
   * @see jrx.util.CDirectoryHandler#enterDirectory(File)
   */   
	public void enterDirectory(File dir)
	{
	}

  /**
   * @see jrx.util.CDirectoryHandler#leaveDirectory(File)
   */   
	public void leaveDirectory(File dir)
	{
	}
	
  /**
   * @see jrx.util.CDirectoryHandler#visitFile(File)
   */   
	public void visitFile(File f)
	{
		// The CMp3File is created only for what its constructor does; the reference is dropped.
		// The directory callbacks do nothing.
		new CMp3File(f);
	}	
	
}
