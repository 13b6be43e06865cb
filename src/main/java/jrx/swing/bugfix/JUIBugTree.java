/*
 * JTree that keeps its row height across a look-and-feel change: updateUI reads the current value
 * before installing the new UI and sets it again afterwards.
 */
package jrx.swing.bugfix;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class JUIBugTree extends JTree
{
	public JUIBugTree() { super(); }
	
	public JUIBugTree(TreeModel tm)
	{
		super(tm);
	}

	public JUIBugTree(TreeNode node)
	{
		super(node);
	}	
	
	public JUIBugTree(Vector vector)
	{
		super(vector);
	}

	// Zeilenhöhe über einen Wechsel der UI hinweg erhalten
	public void updateUI()
	{
		int iRow = rowHeight;
		super.updateUI();
		setRowHeight(iRow);
	}
}
