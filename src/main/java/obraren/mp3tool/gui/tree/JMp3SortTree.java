/*
 * A single-selection tree of JMp3SortTreeNode entries that is edited in place. append hangs a node
 * under the deepest last leaf, insert puts a node between the selected node and its parent, and
 * removeSelected drops the selected node while moving its first child up. Each edit reports a
 * structure change on the parent, expands every row and selects a row again. The model must
 * therefore be a DefaultTreeModel whose root is a JMp3SortTreeNode.
 */
package obraren.mp3tool.gui.tree;

import java.awt.Insets;
import java.util.NoSuchElementException;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import jrx.swing.bugfix.JUIBugTree;

/**
 * <code><b>JMp3SortTree</b></code> stellt einen gewünschten allgemeinen Baumstrukturtyp
 *	und deren Eigenschaften dar.
 *	<br>
 * @see    obraren.mp3tool.gui.tree.JMp3SortTreeNode
 * @see		obraren.mp3tool.gui.tree.Mp3SortTreeCellRenderer
 */
public class JMp3SortTree extends JUIBugTree
{
	public JMp3SortTree(TreeModel tm)
	{
		super(tm);
		init();
	}

	private void init()
	{
		setCellRenderer(new Mp3SortTreeCellRenderer());
    ((DefaultTreeSelectionModel)selectionModel).setSelectionMode(
    	TreeSelectionModel.SINGLE_TREE_SELECTION);

   	setRowHeight(getFontMetrics(getFont()).getHeight() + 3);
	}

  /** Unused */
  public void treeWillExpand(TreeExpansionEvent e){}

  /**
   * Every collapse request is refused by throwing ExpandVetoException with the event.
   */
  public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException
  {
		throw new ExpandVetoException(e);
  }

  public Insets getInsets()
	{
	    return new Insets(1, 1, 0, 0);
	}

	public void append(JMp3SortTreeNode node)
	{
		// getLastLeaf walks to the last leaf in depth-first order, so successive appends form a
		// chain beneath it.
		JMp3SortTreeNode nLast = (JMp3SortTreeNode)((JMp3SortTreeNode)treeModel.getRoot()).getLastLeaf();

		nLast.add(node);
		((DefaultTreeModel)treeModel).nodeStructureChanged(nLast);

		// alle Knoten aufklappen
		expandAll();
		// letzten Eintrag selektieren
		setSelectionInterval(getRowCount()-1, getRowCount()-1);
	}

	public void insert(JMp3SortTreeNode node)
	{
		TreePath tp;

		if ((tp = getSelectionPath()) != null)
		{
			JMp3SortTreeNode nSelected = (JMp3SortTreeNode)tp.getLastPathComponent();
			JMp3SortTreeNode nParent = (JMp3SortTreeNode)nSelected.getParent();

			nParent.remove(nSelected);
			node.add(nSelected);
			nParent.add(node);

			((DefaultTreeModel)treeModel).nodeStructureChanged(nParent);

			// alle Knoten aufklappen
			expandAll();

			int iSelect;
			// The row selected is the old path length minus two: a path root, A, B of count 3
			// selects row 1.
			setSelectionInterval(iSelect = tp.getPathCount()-2, iSelect);
    }
	}

	public void removeSelected()
	{
		TreePath tp;
		int			 iSelect;

		if ((tp = getSelectionPath()) != null)
		{
			JMp3SortTreeNode nSelected = (JMp3SortTreeNode)tp.getLastPathComponent();
			JMp3SortTreeNode nParent = (JMp3SortTreeNode)nSelected.getParent();

			try
			{
				// getFirstChild throws NoSuchElementException for a leaf; the empty catch lets a
				// leaf be removed with nothing moved up.
				JMp3SortTreeNode nChild = (JMp3SortTreeNode)nSelected.getFirstChild();

				nParent.add(nChild);
			}
			catch (NoSuchElementException nsee) {}

			nParent.remove(nSelected);

			((DefaultTreeModel)treeModel).nodeStructureChanged(nParent);

			// alle Knoten aufklappen
			expandAll();

			// With n as the old path length, if n exceeds the new row count the last row is
			// selected; otherwise row n-2 is. A count of 4 with 3 rows left selects row 2; a count
			// of 3 with 4 rows selects row 1.
			setSelectionInterval(
				(iSelect = (((iSelect=tp.getPathCount()) > getRowCount()) ? getRowCount() : iSelect-1))-1,
				iSelect-1);
		}
	}

	public void expandAll()
	{
		// getRowCount is read again on each pass, so rows revealed by an expansion are expanded in
		// turn.
		for(int i=0; i<getRowCount(); i++)
			expandRow(i);
	}

	public void removeNodes()
	{
		((DefaultMutableTreeNode)getModel().getRoot()).removeAllChildren();
		((DefaultTreeModel)treeModel).nodeStructureChanged((TreeNode)getModel().getRoot());
	}
}
