/*
 * Holds a file's name, parent directory and absolute path, taken at construction, with orderings
 * by name or by parent path. The natural order compares names. compareName and comparePath reverse
 * the order when bAscending is false by swapping the operands.
 */
package jrx.mp3;

import java.io.File;

public class CMp3FilePath implements Comparable {

	private String sPath;
	
	private String sName;
	
	private String sAbsolutePath;
	
	public CMp3FilePath(File f) {
		sName = f.getName();
		sPath = f.getParent();
		sAbsolutePath = f.getAbsolutePath();
	}

	public String getName() {
		return sName;
	}
	
	public String getPath() {
		return sPath;
	}
	
	public String getAbsolutePath() {
		return sAbsolutePath;
	}

	public int compareTo(Object fToCompare) {
		return sName.compareTo(((CMp3FilePath)fToCompare).getName());
	}

	public int comparePath(Object fToCompare, boolean bAscending) {
		if (bAscending)
			return sPath.compareTo(((CMp3FilePath)fToCompare).getPath());
		else
			return ((CMp3FilePath)fToCompare).getPath().compareTo(sPath);
	}
	
	public int compareName(Object fToCompare, boolean bAscending) {
		if (bAscending)
			return compareTo(fToCompare);
		else
			return ((CMp3FilePath)fToCompare).getName().compareTo(sName);
	}	
	
}
