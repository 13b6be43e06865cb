/*
 * Collects files and directories under a start path whose names pass an extension filter. It
 * stores the results in instance vectors and in a map from each visited path to its matching file
 * names. The constructors that take a path run searchFiles at once. Later searchFiles calls add to
 * the same collections, so results build up across calls. The getters expose those collections,
 * and getOrderedDirectories sorts the map's keys. The static getDirectoryContents helpers list a
 * single directory level on a fresh instance, so the stored results are left untouched.
 */
package jrx.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class FileSearchkit {

    /**
     * Absolute paths of every visited directory, in visit order; the vector is never cleared, so
     * repeated searches can add duplicates.
     */
    private Vector     vFoundDirectories   = new Vector();
    private Vector     vFoundFiles         = new Vector();
    /**
     * Maps each visited path to a Vector of the plain names, not paths, of matching files directly
     * inside it.
     */
    private Hashtable  htDirList = new Hashtable();

    public FileSearchkit() {
    }

    /**
     * Diese Methode wird benötigt, um bestimmte Dateierweiterungen in einem Directory zu durchlaufen (rekursiv)
     *
     * @param sAnalyse String
     * @param bRekursiv boolean
     * @param sValidextensions String
     */
    public FileSearchkit(String sAnalyse, boolean bRekursiv, String sValidextensions) {
        searchFiles(new File(sAnalyse),bRekursiv,sValidextensions);
    }

    /**
     * Diese Methode wird benötigt, um bestimmte Dateierweiterungen in einem Directory zu durchlaufen (rekursiv)
     *
     * @param fAnalyse File
     * @param bRekursiv boolean
     * @param sValidextensions String
     */
    public FileSearchkit(File fAnalyse, boolean bRekursiv, String sValidextensions) {
        searchFiles(fAnalyse,bRekursiv,sValidextensions);
    }

    /**
     * Geht ein Directory durch und sucht nach Files, deren Erweiterung in sValidExtensions enthalten ist
     */
    public void searchFiles(File fAnalyse, boolean bRekursiv, String sValidExtensions) {
      File [] fFound  = null;
      Vector  vFiles  = new Vector();

      // A plain file given as the start is recorded directly, without checking its extension.
      if(fAnalyse.isFile()) {
        vFoundFiles.add(fAnalyse.getAbsolutePath());
      }
      else {
        if(fAnalyse.isDirectory()) {
          vFoundDirectories.add(fAnalyse.getAbsolutePath());
        }

        // The entry is made before listing, so even a path that is not a directory, such as one
        // that does not exist, gets an entry with an empty list.
        htDirList.put(fAnalyse.getAbsolutePath(),vFiles);
        // listFiles returns null when the path is not a directory or cannot be read; the filter
        // keeps all subdirectories so that recursion can reach them.
        fFound = fAnalyse.listFiles(new FileSearchkitFilter(sValidExtensions));

        if(fFound != null) {
          for(int i = 0; i < fFound.length; i++) {
            if(fFound[i].isDirectory()) {
              // Without recursion, subdirectories are skipped entirely and appear in neither
              // result vector.
              if(bRekursiv) {
                searchFiles(fFound[i],true,sValidExtensions);
              }
            }
            else {
              vFoundFiles.add(fFound[i].getAbsolutePath());
              vFiles.add(fFound[i].getName());
            }
          }
        }
      }
    }

    public static Vector getDirectoryContents(String sAnalyse) {
        return getDirectoryContents(new File(sAnalyse));
    }

    public static Vector getDirectoryContents(File fAnalyse) {
        FileSearchkit fsk = new FileSearchkit();


        return fsk.getDirectoryContents(fAnalyse,"");
    }

    public static Vector getDirectoryContents(String sAnalyse, String sValidExtensions) {
        FileSearchkit fsk = new FileSearchkit();

        return fsk.getDirectoryContents(new File(sAnalyse),sValidExtensions);
    }

    /**
     * Returns the absolute paths of direct children only; subdirectories are included because the
     * filter accepts every directory.
     */
    public Vector getDirectoryContents(File fAnalyse,String sValidExtensions) {
        Vector  vContent    = new Vector();
        File[]  fFound      = null;
        int     count       = 0;

        if(fAnalyse.isFile()) {
            return vContent;
        }

        fFound  = fAnalyse.listFiles(new FileSearchkitFilter(sValidExtensions));

        if(fFound == null) {
            return vContent;
        }

        count   = fFound.length;

          for(int i = 0; i < count; i++) {
              vContent.add(fFound[i].getAbsolutePath());
          }

        return vContent;
    }

    /**
     * Returns the internal vector itself, so changes made by the caller alter this object's
     * results.
     */
    public Vector getFoundFiles() {
        return vFoundFiles;
    }

    public Vector getFoundDirectories() {
        return vFoundDirectories;
    }

    /**
     * Directories come first, then files, each in discovery order.
     */
    public Vector getFoundObjects() {
        Vector vObjects = new Vector();

        vObjects.addAll(vFoundDirectories);
        vObjects.addAll(vFoundFiles);

        return vObjects;
    }

    public Hashtable getDirectoryList() {
        return htDirList;
    }

    public Set getOrderedDirectories() {
        // Orders shorter paths first and breaks ties alphabetically; e.g. "/a/bb" (length 5)
        // precedes "/a/b/c" (length 6), so a parent path always precedes its subdirectories.
        TreeSet ts = new TreeSet(new Comparator() {
                                    public int compare(Object o1, Object o2) {
                                        int iResult = o1.toString().length() - o2.toString().length();

                                        if(iResult == 0) {
                                            return ((String)o1).compareTo((String)o2);
                                        }

                                        return iResult;
                                    }
                                });


        ts.addAll(htDirList.keySet());

        return ts;
    }

    /*************************************************************************************
     *
     * Directory-Klassen
     *
     *************************************************************************************/

    /**
     * Filter, der Directories sowie Dateien mit gültiger Erweiterung akzeptiert.
     */
    private class FileSearchkitFilter implements FilenameFilter {
      private String sValidExtensions;

      FileSearchkitFilter(String sValidExtensions) {
        this.sValidExtensions = sValidExtensions;
      }

      public boolean accept(File fDir, String sName) {
        if(new File(fDir, sName).isDirectory()) {
          return true;
        }
        else {
          // Files are kept only when CFileToolkit.hasValidExtension accepts the name for the given
          // extension list.
          return CFileToolkit.hasValidExtension(sName,sValidExtensions);
        }
      }
    }
}
