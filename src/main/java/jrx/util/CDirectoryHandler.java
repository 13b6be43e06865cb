package jrx.util;

import java.io.File;

/**
 * Callback-Interface für das Durchlaufen von Verzeichnissen.
 */
public interface CDirectoryHandler
{
	/**
	 * Wird beim Betreten eines Verzeichnisses aufgerufen.
	 * 
	 * @param fNewDir Das Verzeichnis, welches betreten wird.
	 */
	void enterDirectory(File fNewDir);
	
	/**
	 * Wird beim Verlassen eines Verzeichnisses aufgerufen.
	 * 
	 * @param fDir Das Verzeichnis, welches verlassen wurde.
	 */
	void leaveDirectory(File fDir);
	
	/**
	 * Wird für jede gefundene Datei aufgerufen.
	 * 
	 * @param fFile Die Datei, welche gefunden wurde.
	 */
	void visitFile(File fFile);
}
