/*
 * Draws each JMp3SortTree row as a new JTreeLabel with the node's own icon and text; the cast
 * means every node must be a JMp3SortTreeNode.
 */
package obraren.mp3tool.gui.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

import jrx.swing.tree.JTreeLabel;

public class Mp3SortTreeCellRenderer extends DefaultTreeCellRenderer
{
	public Mp3SortTreeCellRenderer()
	{
		super();
	}

	public Component getTreeCellRendererComponent(JTree tree,
      Object oValue, boolean bSelected, boolean bExpanded, boolean bLeaf,
      int iRow, boolean bHasFocus)
  {
  	JMp3SortTreeNode node = (JMp3SortTreeNode)oValue;

    JTreeLabel lbl = new JTreeLabel(oValue.toString(), node.getIcon(), 2);
    lbl.setFont(tree.getFont());

		// Selected rows get both selection and focus marking, whatever bHasFocus says, in the
		// table selection color.
		if (bSelected)
    {
    	lbl.setSelected(true);
    	lbl.setFocus(true);
    	lbl.setSelectionColor(UIManager.getColor("Table.selectionBackground"));
    	lbl.setFocusColor(borderSelectionColor);
		}

    return lbl;
  }
}
