/*
 * Draws overview tree rows as JTreeLabels: parent rows in bold with openIcon, leaves in plain with
 * leafIcon. Selected leaves get their own yellow fill and orange focus border, while selected
 * parents use the table selection color.
 */
package obraren.mp3tool.gui.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

import jrx.swing.tree.JTreeLabel;
import jrx.util.CToolkit;

public class Mp3Uebersicht_InterpretTreeRenderer extends DefaultTreeCellRenderer
{
  private Color cSelected;
  private Color cSelectedLeaf;
  private Color cBorderLeaf;

	public Mp3Uebersicht_InterpretTreeRenderer()
	{
	  super();
	  // getTreeCellRendererComponent reads leafIcon and openIcon on each call, so subclasses that
	  // reassign them after super() change the icons drawn.
	  leafIcon = CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "album.gif");
  	openIcon = CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "interpret.gif");
  	closedIcon = openIcon;

    cSelected = UIManager.getColor("Table.selectionBackground");
    cSelectedLeaf = new Color(255, 253, 202);
    cBorderLeaf = new Color(255, 200, 164);
  }

  public Component getTreeCellRendererComponent(JTree tree,
      Object oValue, boolean bSelected, boolean bExpanded, boolean bLeaf,
      int iRow, boolean hasFocus)
  {
  	Font ft = tree.getFont();
    JTreeLabel lbl;

    if (bLeaf)
    {
   		lbl = new JTreeLabel(oValue.toString(), leafIcon, 2);

      // A new Font on each call keeps the tree's face and size and changes only the style.
      ft = new Font(ft.getName(), Font.PLAIN, ft.getSize());
    }
    else
      {
	    lbl = new JTreeLabel(oValue.toString(), openIcon, 2);
	    ft = new Font(ft.getName(), Font.BOLD, ft.getSize());
    }

    lbl.setFont(ft);

	  // Selection always sets the focus marking too, whatever hasFocus says.
	  if (bSelected)
    {
    	lbl.setSelected(true);
    	lbl.setFocus(true);

      if (bLeaf)
      {
      	lbl.setSelectionColor(cSelectedLeaf);
      	lbl.setFocusColor(cBorderLeaf);
      }
      else
      {
      	lbl.setSelectionColor(cSelected);
      	lbl.setFocusColor(borderSelectionColor);
      }
		}

    return lbl;
  }
}
