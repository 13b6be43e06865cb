/*
 * Modal dialog for picking directories, files or both from a filesystem tree that loads lazily,
 * with OK enabled only when every selected node fits the selection mode. When the dialog was not
 * merely hidden, show fills the tree and expands it down to a preset path. After a hide, show
 * keeps the tree and only collapses expanded directories if the mode or the filters changed since
 * the last show. OK stores the lead path and all selected paths. Cancel or the close box clears
 * them to "" and an empty array.
 */
package jrx.swing.file;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import jrx.swing.JOptionDialog;
import jrx.util.CFileToolkit;
import jrx.util.CScreenToolkit;

public class JDirectoryDialog
    extends JOptionDialog
    implements TreeSelectionListener {

    /**
     * Selection modes for setFileSelectionMode; DIRECTORIES is the field default and the value
     * getDefaultFileSelectionMode returns.
     */
    public static final int FILES_AND_DIRECTORIES = 0;
    public static final int FILES                 = 1;
    public static final int DIRECTORIES           = 2;


    protected JDirectoryTree   tree;
    protected DefaultTreeModel treeModel;

    protected String sPath;
    protected String[] sSelectedPath;

    /**
     * Path set by setCurrentNode(String, boolean) and walked on the next show that rebuilds the
     * tree.
     */
    private String  sInitNode;
    /**
     * Filter values and mode captured at the last show, compared on a show after hide to decide
     * whether to refresh.
     */
    private String  sCachedFileFilter;
    private String  sCachedFileNameFilter;
    private int     iFileSelectionMode     = DIRECTORIES;
    private int     iCachedFileSelectionMode;
    /**
     * Row of the first child of the filesystem-root node, set by getFileSystemRoot; setCurrentNode
     * starts counting rows from it.
     */
    private int     iRootCount;
    private int     iChildPos              = 1;
    private boolean bExpandLastInitNode;
    /**
     * True after hide and false after dispose; decides whether show rebuilds the tree or reuses
     * it.
     */
    private boolean bHidden                = false;


    public JDirectoryDialog(JFrame frame, String sTitle) {
        super(frame, sTitle, 102, true);
        init();
    }

    public JDirectoryDialog(JFrame frame, String sTitle, boolean bCenter) {
        this(frame, sTitle, bCenter, false);
    }

    public JDirectoryDialog(JFrame frame, String sTitle, boolean bCenter, boolean bVisible) {
        super(frame, sTitle, 102, true);
        init();
        if (bCenter) CScreenToolkit.center(this, frame);
        if (bVisible) show();
    }

    public JDirectoryDialog(JDialog dlg, String sTitle) {
        super(dlg, sTitle, 102, true);
        init();
    }

    public JDirectoryDialog(JDialog dlg, String sTitle, boolean bCenter) {
        this(dlg, sTitle, bCenter, false);
    }

    public JDirectoryDialog(JDialog dlg, String sTitle, boolean bCenter, boolean bVisible) {
        super(dlg, sTitle, 102, true);
        init();
        if (bCenter) CScreenToolkit.center(this, dlg);
        if (bVisible) show();
    }



    /**
     * The tree is created without filling it, so the directory listing happens on show; OK stays
     * disabled until a selection passes isOKEnabled.
     */
    private void init() {
        tree = new JDirectoryTree(false);

        setContentArea(new JScrollPane(tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED ));

        super.setOKButtonEnabled(false);

        tree.addTreeSelectionListener(this);

        setSize(350,450);
    }


    /**
     * Each selection change re-evaluates whether OK may be pressed.
     */
    public void valueChanged(TreeSelectionEvent tse) {
        setControlsEnabled();
    }


    /**
     * The dialog closes only if validateOK returns true, which subclasses can override; the paths
     * are captured before the superclass closes it.
     */
    protected void okButtonClicked() {
        if (validateOK()) {
            sPath         = getPathForOK();
            sSelectedPath = getPathsForOK();
            super.okButtonClicked();
        }
    }

    /**
     * The close box behaves like cancel, so the stored paths are cleared.
     */
    protected void xClicked() {
        cancelButtonClicked();
    }


    protected void cancelButtonClicked() {
        sPath         = "";
        sSelectedPath = new String[0];
        super.cancelButtonClicked();
    }



    /**
     * Keeps the selected row scrolled into view after each layout pass.
     */
    public void validate() {
        super.validate();

        if (tree.getSelectionCount() > 0)
            tree.scrollPathToVisible(tree.getSelectionPath());
    }

    public void show() {
        if (!bHidden) {
            tree.initTree();
            setCurrentNode();
        }
        else {
            // dialog was only hidden: refresh the tree if the filter settings changed meanwhile
            if (iCachedFileSelectionMode != this.iFileSelectionMode ||
                !sCachedFileNameFilter.equals(tree.getFileNameFilter()) ||
                !sCachedFileFilter.equals(tree.getFileFilter())) {
                // Collapsing makes the next expansion call addNodes again, which lists the
                // directory with the new mode and filters.
                refresh();
            }
        }

        // The cache is taken after the refresh decision, so the next show after a hide compares
        // against the settings in force now.
        iCachedFileSelectionMode = iFileSelectionMode;
        sCachedFileFilter        = tree.getFileFilter();
        sCachedFileNameFilter    = tree.getFileNameFilter();

        super.show();
    }


    public void hide() {
        bHidden = true;
        super.hide();
    }

    public void dispose() {
        bHidden = false;
        super.dispose();
    }

    public boolean isResizable() { return false; }

    public boolean isModal() { return true; }


    public String getSelectedNode() { return sPath;}

    public String[] getSelectedNodes() { return sSelectedPath; }


    /**
     * File visibility takes effect at the next listing, that is, on the next expansion or refresh.
     */
    public void setFileSelectionMode(int iFileSelectionMode) {
        this.iFileSelectionMode = iFileSelectionMode;
        tree.setFilesVisible(iFileSelectionMode == FILES || iFileSelectionMode == FILES_AND_DIRECTORIES);
    }

    public static int getDefaultFileSelectionMode()            { return DIRECTORIES; }

    public void setFileFilter(String sFileFilter)              { tree.setFileFilter(sFileFilter); }
    public String getFileFilter()                              { return tree.getFileFilter(); }

    public void setFileNameFilter(String sFileNameFilter)      { tree.setFileNameFilter(sFileNameFilter); }
    public String getFileNameFilter()                          { return tree.getFileNameFilter(); }



    protected void setControlsEnabled() {
        setOKButtonEnabled(isOKEnabled());
    }


    /**
     * Fails when nothing is selected, when the lead node is the invisible root, or when the mode
     * is unknown. In FILES_AND_DIRECTORIES each check runs over the whole selection, so one of
     * them alone must accept every selected node.
     */
    protected boolean isOKEnabled() {

        if (tree.getSelectionCount() > 0) {
            if (((FileNode)tree.getLastSelectedPathComponent()).isRoot()) return false;
        }
        else {
            return false;
        }

        if (iFileSelectionMode == FILES)
            return isOKEnabled_FileMode();

        else if (iFileSelectionMode == DIRECTORIES)
            return isOKEnabled_DirMode();

        else if (iFileSelectionMode == FILES_AND_DIRECTORIES)
            return isOKEnabled_FileMode() || isOKEnabled_DirMode();


        return false;
    }


    /**
     * Rejects the selection if any node is a FileSystemView root or is not a filesystem object,
     * such as a virtual shell folder; it does not test isDirectory.
     */
    protected boolean isOKEnabled_DirMode() {
        FileSystemView fsv = FileSystemView.getFileSystemView();
        TreePath[]     tpSelected = tree.getSelectionPaths();
        File           fTmp;
        int            count      = tpSelected.length;


        for (int i = 0; i < count; i++) {
            fTmp = ((FileNode)tpSelected[i].getLastPathComponent()).getFile();

            if (fsv.isRoot(fTmp) || !fsv.isFileSystem(fTmp)) return false;
        }

        return true;
    }

    /**
     * Every selected node must be a regular file.
     */
    protected boolean isOKEnabled_FileMode() {
        FileSystemView fsv = FileSystemView.getFileSystemView();
        TreePath[]     tpSelected = tree.getSelectionPaths();
        File           fTmp;
        int            count      = tpSelected.length;


        for (int i = 0; i < count; i++) {
            fTmp = ((FileNode)tpSelected[i].getLastPathComponent()).getFile();

            if (!fTmp.isFile()) return false;
        }

        return true;
    }


    /**
     * The lead selection path; getPathsForOK gives all selected paths, with null entries for files
     * that no longer exist.
     */
    protected String getPathForOK() {
        return tree.getCurrentPath();
    }

    protected String[] getPathsForOK() {
        return tree.getSelectedPath();
    }

    protected boolean validateOK() {
        return true;
    }


    public void setMultiSelectionEnabled(boolean bMultiSelection) {
        tree.setMultiSelectionEnabled(bMultiSelection);
    }


    /**
     * Only stores the values; they are applied at the next show that rebuilds the tree.
     */
    public void setCurrentNode(String sCurentNode, boolean bExpandCurentNode) {
        this.sInitNode         = sCurentNode;
        bExpandLastInitNode = bExpandCurentNode;
    }


    /**
     * Splits sInitNode into name components. Starting at the filesystem-root node, it finds the
     * child whose file name matches each component and expands that child's row, which fills its
     * children through treeWillExpand. indexCount always holds the row of the current parent's
     * first child. For example, with indexCount 1 and a match at index 2, row 3 is expanded and
     * the next search starts at row 4. Components that match nothing, and any exceptions, are
     * skipped silently.
     */
    private void setCurrentNode() {
        FileSystemView fsv      = FileSystemView.getFileSystemView();
        FileNode       nodeChild = null;
        FileNode       nodeParent;
        Vector         vPath;
        int            indexCount,
                       iDepth    = 0;



        if (sInitNode == null || sInitNode.equals("")) return;

        nodeParent   = getFileSystemRoot();
        indexCount   = iRootCount;

        if (nodeParent == null)return;


        vPath = CFileToolkit.parseFileName(sInitNode);


        // walk down the path components, expanding each matching node and tracking its row
        Enumeration en = vPath.elements();
        while (en.hasMoreElements()) {
            String sName = (String)en.nextElement();
            boolean bFound;

            bFound = false;

            try {
                Enumeration child = nodeParent.children();

                while (child.hasMoreElements() && !bFound) {
                    nodeChild = (FileNode)child.nextElement();

                    if (nodeChild.getFileName().equals(sName)) {
                        bFound = true;
                        int index = tree.getModel().getIndexOfChild(nodeParent, nodeChild);

                        // Intermediate components are always expanded; the last one is expanded
                        // only when bExpandLastInitNode is set.
                        if (bExpandLastInitNode || (iDepth < vPath.size()-1)) {
                            tree.expandRow(indexCount + index);
                        }

                        indexCount += index+1;
                        nodeParent = nodeChild;
                    }
                }

            } catch (Exception e) {}

            iDepth++;
        }

        // Selects the last matched node, which sits one row above its own first child.
        tree.setSelectionRow(indexCount -1);
    }



    /**
     * Resets iRootCount to -1 and returns the model root directly if its file is a filesystem
     * root; otherwise it searches downward, expanding rows as it goes.
     */
    protected FileNode getFileSystemRoot() {
        FileSystemView fsv = FileSystemView.getFileSystemView();

        FileNode fn = (FileNode)tree.getModel().getRoot();
        int    iEbene = 0;
        iRootCount   = -1;

        if (fn == null) return null;
        if (fsv.isFileSystemRoot(fn.getFile())) return fn;

        return searchFileSystemRoot(fn);
    }


    /**
     * Expands row iRootCount and returns fn when fn's first child is a filesystem root, leaving
     * iRootCount one higher. From the start value -1, a match at the top gives 0, the first
     * visible row under the hidden root. At row 1 the search collapses that row and moves to fn's
     * next sibling; otherwise it descends into fn's first child. Any exception, such as a node
     * without children, ends the search with null and -1.
     */
    private FileNode searchFileSystemRoot(FileNode fn) {
        FileSystemView fsv = FileSystemView.getFileSystemView();

        tree.expandRow(iRootCount);

        if (fsv.isFileSystemRoot(((FileNode)fn.getFirstChild()).getFile())) {
            iRootCount++;
            return fn;
        }
        else {
            try {
                if (iRootCount == 1) {
                    tree.collapseRow(iRootCount);
                    iRootCount++;
                    return searchFileSystemRoot((FileNode)((FileNode)fn.getParent()).getChildAfter(fn));
                }
                else {
                    iRootCount++;
                    return searchFileSystemRoot((FileNode)fn.getFirstChild());
                }

            } catch (Exception e) {}
        }

        iRootCount = -1;
        return null;
    }


    /**
     * Collapses every expanded row whose file is a real filesystem object other than a
     * FileSystemView root. Their contents are then listed again with the current filters when
     * reopened; getRowCount is re-read on each pass because collapsing removes rows.
     */
    private void refresh() {
        FileSystemView fsv  = FileSystemView.getFileSystemView();
        Vector         v   = new Vector();
        File           fTmp;


        for (int i = 0; i < tree.getRowCount(); i++) {
            fTmp = ((FileNode)tree.getPathForRow(i).getLastPathComponent()).getFile();
           

            if (tree.isExpanded(i) && !fsv.isRoot(fTmp) && fsv.isFileSystem(fTmp)) {
               tree.collapseRow(i);
            }
        }
    }


}
