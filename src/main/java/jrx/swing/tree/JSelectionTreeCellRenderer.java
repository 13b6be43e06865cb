/*
 * Builds a new panel for each row, with a checkbox showing the node's checked state beside a
 * JTreeLabel, and stores the checkbox width on the node so the tree's click handler can tell
 * checkbox clicks from row clicks.
 */
package jrx.swing.tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

import jrx.swing.JInsetsPanel;

final class JSelectionTreeCellRenderer
        implements TreeCellRenderer {

    /**
     * Initialisert den Renderer des Knoten
     */
    public Component getTreeCellRendererComponent(JTree tree, Object oValue, boolean bSelected, boolean bExpanded,
                                                  boolean bLeaf, int iRow, boolean bHasFocus) {

        JInsetsPanel panNode = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 3, 0, 0));
        // Every model value must be a JSelectionTreeNode; any other type fails this cast.
        JSelectionTreeNode node = (JSelectionTreeNode) oValue;
        JTreeLabel lbl = new JTreeLabel(oValue.toString(), node.getIcon(), JLabel.LEFT);


        lbl.setFont(tree.getFont());

        lbl.setSelected(bSelected);

        // The focus frame follows selection, not bHasFocus.
        lbl.setFocus(bSelected);
        lbl.setForeground(node.getColor()); // Color

        if (bSelected) {
            lbl.setSelectionColor(UIManager.getColor("Table.selectionBackground"));
        }

        panNode.setOpaque(false);
        // The label is the row height minus 2, which gives 16 pixels with the tree's row height of
        // 18.
        lbl.setPreferredSize(new Dimension(lbl.getPreferredSize().width, tree.getRowHeight() - 2));

        JCheckBox cbxNode = new JCheckBox();
        cbxNode.setSelected(node.isChecked());
        cbxNode.setOpaque(false);
        cbxNode.setBorder(BorderFactory.createEmptyBorder());
        cbxNode.setPreferredSize(new Dimension(15, 20));

        // Keep this equal to the checkbox width above, because clicks left of rectNode.x plus this
        // width toggle the node's check.
        node.setCheckBoxWidth(15);
        panNode.add(cbxNode);
        panNode.add(lbl);

        return (panNode);
    }//getTreeCellRendererComponent
}//JSelectionTreeCellRenderer
