package jrx.swing.tree;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Single-path selection. Its plain setSelectionPath does nothing.
 */
public class JSelectionTreeSelectionModel
        extends DefaultTreeSelectionModel {

    /**
     * Creates a new JSelectionTreeSelectionModel
     */
    public JSelectionTreeSelectionModel() {

        super();

        setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
    }//JSelectionTreeSelectionModel


    /* Ignored; the selection is only set via setSelectionPathIgnoreCheckBox. */
    public void setSelectionPath(TreePath path) {
    }//setSelectionPath


    /**
     * The only way to select a path. JSelectionTree calls it for clicks beside the check box.
     */
    public void setSelectionPathIgnoreCheckBox(TreePath path) {

        super.setSelectionPath(path);
    }//setSelectionPathIgnoreCheckBox           
}//JSelectionTreeSelectionModel
