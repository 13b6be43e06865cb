/*
 * Builds a filesystem tree that loads lazily. The hidden root holds the FileSystemView roots, and
 * each directory node gets an empty placeholder child so it shows an expand handle. Before a node
 * expands, treeWillExpand replaces its children with a fresh listing. Directories and files are
 * gathered into sorted sets. Files are included only in file mode and only when they pass the
 * extension or name-prefix filters. On Windows, shell links are left out. Helpers read the
 * selection as paths, list or rebuild the top-level nodes from path strings, and switch between
 * single and discontiguous selection.
 */
package jrx.swing.file;

import java.awt.Cursor;
import java.awt.Insets;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import jrx.swing.bugfix.JUIBugTree;
import jrx.util.CFileToolkit;

import sun.awt.shell.ShellFolder;

public class JDirectoryTree
    extends JUIBugTree
    implements TreeWillExpandListener {


    /**
     * Hidden model root; its children are the top-level nodes.
     */
    private FileNode root;

    private boolean  bFileMode = false;
    private boolean  bInitTree = false;

    private String   sFileFilter = "";
    private String[] sFileNameFilter = null;

    /**
     * Rebuilt on each addNodes. The directory set holds FileNodes in FileNode order; the file set
     * holds plain Files in File order.
     */
    private TreeSet  tsDirNodes;
    private TreeSet  tsFileNodes;

    private Object sfm = null;
    /**
     * createShellFolder method and manager instance, looked up by reflection on the first link
     * check and reused afterwards.
     */
    private Method mLink;
    Object oMan;



    public JDirectoryTree() {
        init(true);
    }

    public JDirectoryTree(boolean bInitTree) {
        init(bInitTree);
    }

    public JDirectoryTree(boolean bInitTree, boolean bRootHandles) {
        super();

        super.showsRootHandles = bRootHandles;

        init(bInitTree);
    }

    /**
     * The model is set before initTree fills it. The expand listener is added after, so the
     * expandRow(0) inside the first fill does not list row 0 a second time.
     */
    private void init(boolean bInitTree) {
        setMultiSelectionEnabled(false);

        this.rootVisible = false;

        root      = new FileNode("ROOT");

        treeModel = new DefaultTreeModel(root);
        setModel(treeModel);

        updateUI();

        if (bInitTree) initTree();

        addTreeWillExpandListener(this);


        setCellRenderer(new JDirectoryTreeCellRenderer());
        ((DefaultTreeCellRenderer)cellRenderer).setFont(getFont());
        setRowHeight(getFontMetrics(getFont()).getHeight() +3);
    }


    /**
     * Refills the node just before it opens. If the listing fails or is empty, the expansion is
     * vetoed, so the node stays collapsed with its old children. Placeholder nodes have a null
     * file and are left untouched.
     */
    public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
        try {
            FileNode fnNode = (FileNode)e.getPath().getLastPathComponent();

            if (fnNode.getFile() != null) {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));

                addNodes(fnNode);

                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }

        } catch (PathChangeException PCe) {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            throw new ExpandVetoException(e);
        }
    }


    public void treeWillCollapse(TreeExpansionEvent e) {}


    public Insets getInsets() { return new Insets(1,1,0,0); }

    public void updateUI() {
        if (getFont() != null)
            setRowHeight(getFontMetrics(getFont()).getHeight() +3);

        super.updateUI();
    }



    /**
     * Any failure while listing the roots leaves the tree empty without an error.
     */
    public void initTree() {
        try { addNodes(root); } catch(Exception e) {}
    }




    /**
     * Collects the children of oNode into the two sets. The node's children are replaced only when
     * the listing is non-empty. The model is told the structure changed, and for the root the
     * first top-level row is also filled and expanded.
     */
    public void addNodes(FileNode oNode) throws PathChangeException {
        FileSystemView fsv = FileSystemView.getFileSystemView();
        File[] fNodes      = null;
        boolean       bRoot  = oNode.isRoot();
        File           fTmp;


        tsDirNodes = new TreeSet();
        tsFileNodes = new TreeSet();


        if (bRoot) {
            fNodes = fsv.getRoots();
            for (int i = 0; i < fNodes.length; i++) {
                tsDirNodes.add(new FileNode(fNodes[i]));
            }
        }

        else {
            fTmp = oNode.getFile();

            // Hidden files are omitted because getFiles is called with file hiding on.
            if (fsv.isFileSystem(fTmp)) {
                fNodes = fsv.getFiles(fTmp, true);

                for (int i=0, j = fNodes.length; i < j; i++) {

                    // Drives are added even when isDirectory is false. A drive that is also a
                    // directory is added twice, but the duplicate compares as 0 in the TreeSet and
                    // is dropped.
                    if (FileSystemView.getFileSystemView().isDrive(fNodes[i]))
                        tsDirNodes.add(new FileNode(fNodes[i]));


                    if (fNodes[i].isDirectory()) {
                        tsDirNodes.add(new FileNode(fNodes[i]));
                    }

                    if (bFileMode && fNodes[i].isFile()) {
                        if (!isWinLnk(fNodes[i])) {
                            boolean  bFilter = false;

                            // Each filter applies only when set, and a file passing either one is
                            // added. For example, the name filter "read" accepts "README.txt"
                            // because names are lowercased first. With no filter set, every file
                            // is added.
                            if (!sFileFilter.equals("")) {
                                bFilter = true;

                                if (CFileToolkit.hasValidExtension(fNodes[i].getName(), sFileFilter))
                                    tsFileNodes.add(fNodes[i]);
                            }

                            if (sFileNameFilter != null && sFileNameFilter.length > 0) {
                                bFilter = true;
                                String sName = fNodes[i].getName().toLowerCase();
                                int       count = sFileNameFilter.length;

                                for (int k = 0; k < count; k++) {
                                    if (sName.startsWith(sFileNameFilter[k]))
                                        tsFileNodes.add(fNodes[i]);
                                }
                            }

                            if (!bFilter) tsFileNodes.add(fNodes[i]);
                        }
                    }
                }
            }
            else {
                // Entries of a virtual folder are all added as expandable nodes, except shell
                // links.
                fNodes = fsv.getFiles(oNode.getFile(), true);


                for (int i = 0; i < fNodes.length; i++) {

                    if (!isWinLnk(fNodes[i])) tsDirNodes.add(new FileNode(fNodes[i]));
                }

            }
        }


        // Thrown before removeAllChildren, so a failed or empty listing leaves the existing
        // children in place.
        if (fNodes == null) throw new PathChangeException();

        if (fNodes.length == 0) throw new PathChangeException();


        oNode.removeAllChildren();

        Iterator it = tsDirNodes.iterator();
        while(it.hasNext()) {
            FileNode child = (FileNode)it.next();

            // placeholder child so the directory shows an expand handle; filled on expansion
            child.add(new FileNode(""));
            // Directory nodes come before file nodes, each group in its set's order.
            oNode.add(child);
        }

        it = tsFileNodes.iterator();
        while(it.hasNext()) {
            fTmp = (File)it.next();
            oNode.add(new FileNode(fTmp));
        }

        ((DefaultTreeModel)getModel()).nodeStructureChanged(oNode);


        // After the roots are listed, the first top-level node is filled and opened at once.
        if (bRoot) {
            addNodes((FileNode)getPathForRow(0).getLastPathComponent());
            expandRow(0);
        }

    }


    /**
     * Takes effect on the next addNodes call.
     */
    public void setFilesVisible(boolean bFileMode) {this.bFileMode = bFileMode;}

    public void setFileFilter(String sFileFilter) {this.sFileFilter = sFileFilter;}

    /**
     * Splits on spaces and lowercases, so "Read Make" becomes the prefixes "read" and "make". A
     * null argument keeps the previous filter.
     */
    public void setFileNameFilter(String sFilter) {
        if (sFilter == null) return;

        StringTokenizer tok = new StringTokenizer(sFilter, " ");

        sFileNameFilter = new String[tok.countTokens()];

        int i = 0;
        while(tok.hasMoreTokens()) {
            sFileNameFilter[i] = tok.nextToken().toLowerCase();
            i++;
        }
    }

    /**
     * Adds a top-level node by path. An existing directory gets a placeholder so it can expand. A
     * missing path gives a node with a null file whose text is the path itself. With bUpdate
     * false, the caller must signal the structure change.
     */
    public void addRootChild(String sPath, boolean bUpdate) {
        if (sPath == null) return;

        File     f     = new File(sPath);
        FileNode child = new FileNode(sPath);

        if (f.isDirectory()) child.add(new FileNode(""));

        root.add(child);

        if (bUpdate) ((DefaultTreeModel)treeModel).nodeStructureChanged(root);
    }

    /**
     * Removes the whole top-level branch that contains the lead selection.
     */
    public void removeWholeNodeStructure() {
        TreePath tp = getLeadSelectionPath();

        if (tp != null) {
            Object[] sNodes = tp.getPath();

            if (sNodes.length > 1) {
                root.remove((DefaultMutableTreeNode)sNodes[1]);
                ((DefaultTreeModel)treeModel).nodeStructureChanged(root);
            }
        }
    }

    /**
     * Needs a selection whose lead node has a non-null file.
     */
    public String getCurrentPath() {
        return ((FileNode)getLastSelectedPathComponent()).getFile().getAbsolutePath();
    }

    /**
     * Entries are null for nodes without a file or whose file no longer exists.
     */
    public String[] getSelectedPath() {
        TreePath[] tp = getSelectionPaths();
        if (tp == null) return new String[0];

        int iElements = tp.length;

        String[] sPaths = new String[iElements];
        File     fTmp;

        for (int i = 0; i < iElements; i++) {
            fTmp = ((FileNode)tp[i].getLastPathComponent()).getFile();

            if (fTmp != null && fTmp.exists())
                sPaths[i] = fTmp.getAbsolutePath();
            else
                sPaths[i] = null;
        }

        return sPaths;
    }

    /**
     * Paths of all visible rows in row order, skipping nodes without a file.
     */
    public Object[] getRootChildPath(){
        Vector vPath = new Vector();
        File   fTmp;

        if (getRowCount() > 0) {
            TreePath[] tp =  getPathBetweenRows(0, getRowCount() -1);

            for (int i=0; i< tp.length; i++) {
                fTmp = ((FileNode)tp[i].getLastPathComponent()).getFile();

                if (fTmp != null)
                    vPath.add(fTmp.getAbsolutePath());
            }

            return vPath.toArray();
        }
        else {
            return new String[0];
        }
    }


    /**
     * Top-level display texts; for nodes added through addRootChild this is the path, which
     * buildNewTree accepts back.
     */
    public Object[] getCopyOfTree() {
        Vector vTmp = new Vector();

        Enumeration e = root.children();
        while (e.hasMoreElements()) vTmp.add(((FileNode)e.nextElement()).toString());

        return vTmp.toArray();
    }

    public Object[] getCopyOfTreeSelection() {
        Vector   vTmp = new Vector();
        String[] sPath = getSelectedPath();

        for(int i = 0; i < sPath.length; i++) vTmp.add(sPath[i]);

        return vTmp.toArray();
    }

    public void buildNewTree(Object[] sNodes) {
        root.removeAllChildren();

        for (int i = 0; i < sNodes.length; i++) addRootChild(((String)sNodes[i]), false);

        ((DefaultTreeModel)treeModel).nodeStructureChanged(root);

    }


    public void setMultiSelectionEnabled(boolean bMultiSelection) {
        if (bMultiSelection) {
            ((DefaultTreeSelectionModel)selectionModel).setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        } else {
            ((DefaultTreeSelectionModel)selectionModel).setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        }
    }



    public String getFileFilter()     { return sFileFilter; }

    /**
     * Rejoins the lowercased prefixes with single spaces, so ["read","make"] becomes "read make";
     * the dialog compares this string to detect filter changes.
     */
    public String getFileNameFilter() {
        String sResult = "";

        if (sFileNameFilter == null) return "";

        int count = sFileNameFilter.length;

        for (int i = 0; i < count; i++) {
            sResult += sFileNameFilter[i] + " ";
        }

        return sResult.trim();
    }


    /**
     * Only runs where the separator is a backslash. It tries the first shell folder manager class,
     * then the second, and asks the created shell folder whether it is a link; any failure counts
     * as not a link.
     */
    private boolean isWinLnk(File f) {

        if (File.separatorChar !='\\') return false;

        try {
            if (mLink == null) {
                Class c;

                try {
                    c = Class.forName("sun.awt.shell.Win32ShellFolderManager");
                } catch (Exception e) {
                    c = Class.forName("sun.awt.shell.Win32ShellFolderManager2");
                }

                oMan = c.newInstance();
                mLink = c.getMethod("createShellFolder", new Class[]{File.class});
            }

            Object oShf = mLink.invoke(oMan, new Object[] { f });
            return ((ShellFolder)oShf).isLink();

        } catch (Exception e) {}

        return false;
    }

}
