/*
 * Builds tree nodes that wrap a file for a directory tree, caching the platform display name and
 * icon when the node is built. The node shows its user object text when that text is non-empty,
 * and the cached display name otherwise. Nodes sort by file path first, then by shown text
 * ignoring case.
 */
package jrx.swing.file;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;

class FileNode
    extends DefaultMutableTreeNode
    implements Comparable {

    private String   sFileSystemName = "";
    private Icon     ico;
    private File     f;


    /**
     * When the path does not exist, the file is set to null and the name and icon stay empty, so
     * callers of getFile must expect null for such nodes.
     */
    FileNode(String sAbsPath) {
       super(sAbsPath);

       FileSystemView fsv = FileSystemView.getFileSystemView();
       f = new File(sAbsPath);
        if (!f.exists()) f = null;
        else {
            sFileSystemName = fsv.getSystemDisplayName(f);
            ico             = fsv.getSystemIcon(f);
        }
    }

    FileNode(File f) {
        super("");

        this.f = f;

        FileSystemView fsv = FileSystemView.getFileSystemView();
        sFileSystemName    = fsv.getSystemDisplayName(f);
        ico                = fsv.getSystemIcon(f);
    }

    public String toString() {
        if (!((String)userObject).equals("")) return (String)userObject;
        else                                  return sFileSystemName;
    }

    /**
     * Both nodes need a non-null file. Equal paths fall back to a case-insensitive text compare,
     * so two nodes built from the same File compare as 0, and a TreeSet keeps only one of them.
     */
    public int compareTo(Object o) {
        int iComp = f.compareTo(((FileNode)o).getFile());

        if (iComp == 0) return toString().compareToIgnoreCase(o.toString());
        else            return iComp;
    }


    public File getFile()      { return f;  }
    public Icon getIcon()      { return ico;}
    /**
     * A filesystem root such as a drive has an empty name, so its absolute path is returned
     * instead; this is the text setCurrentNode matches against.
     */
    public String getFileName() {
        if (f.getName().equals("")) return f.getAbsolutePath();
        else                        return f.getName();
    }

}
