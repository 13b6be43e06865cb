/*
 * Draws each FileNode as a new JTreeLabel with the node's text and cached system icon in the
 * tree's font. A selected row is marked as both selected and focused, using the table selection
 * background and this renderer's border selection color.
 */
package jrx.swing.file;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

import jrx.swing.tree.JTreeLabel;


public class JDirectoryTreeCellRenderer 
    extends DefaultTreeCellRenderer {
    
        
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object oValue,
                                                  boolean bSelected,
                                                  boolean bExpanded,
                                                  boolean bLeaf,
                                                  int iRow,
                                                  boolean bHasFocus) {


        // Every value in the tree must be a FileNode. Selected rows get the focus mark whether or
        // not the tree has focus.
        FileNode     node = ((FileNode)oValue);
        JTreeLabel   lbl  = new JTreeLabel(oValue.toString(), 
                                           node.getIcon(), 
                                           SwingConstants.LEFT);
        
        lbl.setFont(tree.getFont());

        if (bSelected) {
            lbl.setSelected(true);
            lbl.setFocus(true);

            lbl.setSelectionColor(UIManager.getColor("Table.selectionBackground"));
            lbl.setFocusColor(borderSelectionColor);
        }

        return lbl;
    }
    
}
