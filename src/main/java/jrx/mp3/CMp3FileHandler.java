/*
 * Collects MP3 file locations from one or more directories. startSearch clears the result list,
 * then searchDir walks each path, descending into subdirectories only when recursion is on. Each
 * match is stored as a two-element Vector of file name and parent directory. The count, current
 * directory, cancel flag and mode flags are static, so every instance shares them, and
 * cancelSearch on any instance stops a running search.
 */
package jrx.mp3;

import java.io.File;
import java.io.FileFilter;
import java.util.Vector;

import jrx.util.CToolkit;

public class CMp3FileHandler {

	private static long lFileAnzahl;
	private static String sCurrentPath;
	private Vector vMp3FilePaths;
	private String[] sPath;
	private static boolean bHeader;
	private static boolean bID3v1;
	private static boolean bID3v2;
	private static boolean bCanceled;
	/**
	 * Defaults to false, so without setRekursion(true) only the top level of each path is
	 * searched.
	 */
	private boolean bRekursiv;


	public CMp3FileHandler() {
		sPath = new String[0];
		init();
	}

	public CMp3FileHandler(String[] sPath) {
		this.sPath = sPath;
		init();
	}

	private void init() {
		setNormalMode();

		resetMp3FilePaths();

		lFileAnzahl = 0;
		sCurrentPath = "";
	}

	public void setPath(String[] sPath) {
		this.sPath = sPath;
	}

	/**
	 * A blank or whitespace-only path gives an empty array, so a search finds nothing.
	 */
	public void setPath(String sPath) {
		if(!sPath.trim().equals("")) {
			this.sPath = new String[1];
			this.sPath[0] = sPath;
		} else {
			this.sPath = new String[0];
		}
	}

	public String[] getPath() {
		return sPath;
	}

	public void setAnalyseMode(boolean bHeader, boolean bID3v1, boolean bID3v2) {
		CMp3FileHandler.bHeader = bHeader;
		CMp3FileHandler.bID3v1 = bID3v1;
		CMp3FileHandler.bID3v2 = bID3v2;
	}

	public void setNormalMode() {
		CMp3FileHandler.bID3v2 = true;
		CMp3FileHandler.bID3v1 = true;
		CMp3FileHandler.bHeader = true;
	}

	public void setQuickMode() {
		CMp3FileHandler.bID3v1 = true;
		CMp3FileHandler.bHeader = true;
		CMp3FileHandler.bID3v2 = false;
	}

	public void setNoInfoMode() {
		CMp3FileHandler.bID3v2 = false;
		CMp3FileHandler.bID3v1 = false;
		CMp3FileHandler.bHeader = false;
	}

	public void startSearch(String sPath) {
		this.setPath(sPath);
		this.startSearch();
	}

	public void startSearch(String[] sPath) {
		this.sPath = sPath;
		this.startSearch();
	}

	/**
	 * A path that is not a directory makes searchDir throw, and the return ends the whole search:
	 * for {"a", "x.mp3", "b"}, "b" is never visited. sCurrentPath is cleared at the end so
	 * getSearchPath reports no directory once the search is done.
	 */
	public void startSearch() {
		long iDirs = sPath.length;

		this.resetMp3FilePaths();
		sCurrentPath = "";

		for(int i=0; i<iDirs; i++) {
			if(sPath[i] != null) {
				File f = new File(sPath[i]);
				try { this.searchDir(f); }
				catch(IllegalArgumentException e) { return; }
			}
		}
		sCurrentPath = "";
	}

	public void cancelSearch() {
		CMp3FileHandler.bCanceled= true;
	}


	private void searchDir(File dir) throws IllegalArgumentException {
		if(!dir.isDirectory())
			throw new IllegalArgumentException(dir.getName() + " ist kein Verzeichnis!!!");

		sCurrentPath = dir.getAbsolutePath();

		// Keeps directories, for recursion, and names ending in ".mp3" in any letter case, such as
		// "Song.MP3".
		File[] dirFoundFiles = dir.listFiles(new FileFilter() {
			public boolean accept(File f) {
				if(f.isDirectory())
					return true;
				else if(f.getName().toLowerCase().endsWith(".mp3"))
					return true;

				return false;
			}
		});

		// listFiles returns null on an I/O error, and that directory is then skipped.
		if(dirFoundFiles != null && dirFoundFiles.length > 0) {
			// bCanceled is checked before each entry at every level. Only resetMp3FilePaths clears
			// it.
			for(int i=0; i<dirFoundFiles.length && !bCanceled; i++) {
				if(dirFoundFiles[i].isDirectory()) {
					if(this.bRekursiv) {
						this.searchDir(dirFoundFiles[i]);
					}
				} else {
					lFileAnzahl++;
					Vector vTmp = new Vector();
					vTmp.add(dirFoundFiles[i].getName());
					vTmp.add(dirFoundFiles[i].getParent());

					vMp3FilePaths.add(vTmp);

				}
			}
		}
	}

	public long getSearchCount() {
		return lFileAnzahl;
	}

	public String getSearchPath() {
		return sCurrentPath;
	}

	/**
	 * Without bClone the caller gets the live list, which the next search clears and refills.
	 */
	public Vector getMp3FileList(boolean bClone) {
		if(!bClone)
			return vMp3FilePaths;
		else
			return CToolkit.cloneVector(vMp3FilePaths);
	}

	public void resetMp3FilePaths() {
		lFileAnzahl = 0;
		bCanceled = false;
		if(vMp3FilePaths == null)
			vMp3FilePaths = new Vector();
		else
			vMp3FilePaths.clear();
	}


	public void setRekursion(boolean bRekursiv) {
		this.bRekursiv = bRekursiv;
	}
	
	public boolean hasCanceled() {
		return bCanceled;
	}

}
