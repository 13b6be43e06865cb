/*
 * Renders each tree-table cell as a new opaque JLabel whose background shows the row's state:
 * selected, parent row, a node reporting top ranking "Y", or alternating stripes among the leaves
 * of one group. Row nodes are read through JMp3TreeTable.getNodeAt, so the table must be that
 * class.
 */
package obraren.mp3tool.gui.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import jrx.swing.treetable.JTreeTable;
import jrx.util.CToolkit;

public class Mp3FileTreeTableCellRenderer extends DefaultTreeCellRenderer implements TableCellRenderer
{
	private Color					cMarked;
	private Color 				cParent;
	private Color					cTopRanking;
	private Color 				cMarkedTopRanking;

	public Mp3FileTreeTableCellRenderer()
	{
		leafIcon = CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "file_found.gif");
		openIcon = CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "sign.gif");
		closedIcon = openIcon;

		cTopRanking = new Color(236, 255, 235);
		cMarkedTopRanking = new Color(168, 255, 163);
		cMarked = new Color(240, 244, 255);
		cParent = new Color(255, 253, 202);

		setOpaque(true);
		setFont(UIManager.getFont("Table.getFont"));
	}

	public Component getTableCellRendererComponent(JTable table, Object oValue,
		boolean bIsSelected, boolean bHasFocus, int iRow, int iColumn)
	{
		int iParentRow;

		JLabel lbl = new JLabel((String)oValue);
		Border bor = BorderFactory.createEmptyBorder(1, 1, 1, 1);
		JTree	 tree = ((JTreeTable)table).getTree();

		lbl.setOpaque(true);
		lbl.setBorder(bor);
		lbl.setForeground(table.getForeground());
		lbl.setBackground(Color.white);

		iColumn = table.convertColumnIndexToModel(iColumn);

	  // A selected top-ranking row keeps a stronger green instead of the normal selection color.
	  if (bIsSelected)
		{
			String sTopRanking = ((JMp3TreeTable)table).getNodeAt(iRow).isTopRanking();

			if ("Y".equals(sTopRanking))
				lbl.setBackground(cMarkedTopRanking);
			else
				lbl.setBackground(table.getSelectionBackground());
		}
		else if (!((JMp3TreeTable)table).getNodeAt(iRow).isLeafNode())
			lbl.setBackground(cParent);
		else
		{
			String sTopRanking = ((JMp3TreeTable)table).getNodeAt(iRow).isTopRanking();

			if ("Y".equals(sTopRanking))
				lbl.setBackground(cTopRanking);
			else
			{
				// Stripes are counted from the group's parent row. The code takes the row above;
				// if that row is a leaf (path longer than two), it steps up to its parent, then
				// compares parities. With a parent at row 3, leaf row 4 looks at row 3, the
				// parities differ, and it stays white. Leaf row 5 looks at row 4, steps up to row
				// 3, both are odd, and it gets cMarked. So the second, fourth and later
				// even-numbered leaves under each parent are tinted.
				TreePath tp = tree.getPathForRow(iRow-1);

				if (tp.getPathCount() > 2)
					tp = tp.getParentPath();

				iParentRow = tree.getRowForPath(tp);

				if (iParentRow % 2 == 0)
				{
					if (iRow % 2 == 0)
						lbl.setBackground(cMarked);
				}
				else if (iRow % 2 !=0)
					lbl.setBackground(cMarked);
			}
		}
	  	lbl.setFont(table.getFont());

		return lbl;
	}
}
