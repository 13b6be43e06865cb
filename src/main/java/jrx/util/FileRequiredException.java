package jrx.util;

import java.io.File;

/**
 * Diese Exception signalisiert, dass das angegebene Objekt ein File sein muß.
 */
public class FileRequiredException extends Exception {
	/**
	 * Erstellt eine neue FileRequiredException.
	 */
	public FileRequiredException() {
	}

	/**
	 * Erstellt eine neue FileRequiredException.
	 *
	 * @param f File
	 */

	public FileRequiredException(File f) {
		// The absolute path becomes the message; a null File throws NullPointerException.
		super(f.getAbsolutePath());
	}

	/**
	 * Erstellt eine neue FileRequiredException.
	 *
	 * @param sAbsPath String
	 */
	public FileRequiredException(String sAbsPath) {
		// The path becomes the exception message.
		super(sAbsPath);
	}
}
