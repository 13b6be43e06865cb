package jrx.util;

import java.io.File;

/**
 * Diese Exception signalisiert, dass das angegebene Objekt ein Directory sein muß.
 */
public class DirectoryRequiredException extends Exception {
	/**
	 * Erstellt eine neue DirectoryRequiredException.
	 */
	public DirectoryRequiredException() {
	}

	/**
	 * Erstellt eine neue DirectoryRequiredException.
	 *
	 * @param sAbsPath String // das Directory als String
	 */
	public DirectoryRequiredException(String sAbsPath) {
		// The path becomes the exception message.
		super(sAbsPath);
	}

	/**
	 * Erstellt eine neue DirectoryRequiredException.
	 *
	 * @param f File // das Directory, welches über getMessage() mitgeteilt wird.
	 */
	public DirectoryRequiredException(File f) {
		// The absolute path becomes the message; a null File throws NullPointerException.
		super(f.getAbsolutePath());
	}
}
