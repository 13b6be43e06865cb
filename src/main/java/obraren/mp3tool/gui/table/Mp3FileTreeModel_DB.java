/*
 * Builds the same tree as the base model, but every node is a Mp3FileNode_DB and column 4 shows
 * the node's inventory value under a different header.
 */
package obraren.mp3tool.gui.table;

import obraren.mp3tool.helper.CMp3FileDataHolder;
import obraren.mp3tool.helper.CPropertyLoader;

/**
 * @see 	obraren.mp3tool.gui.table.Mp3FileTreeModel
 */
public class Mp3FileTreeModel_DB extends Mp3FileTreeModel
{
	public Mp3FileTreeModel_DB()
	{
		// The implicit super() has already built the root through the overridden createNode; init
		// then swaps in the header array.
		init();
	}

	public Mp3FileTreeModel_DB(Object root, boolean bMultipleEntries)
	{
		super(root, bMultipleEntries);
		init();
	}

	private void init()
	{
		oColNames =
			new Object[]
			{
				CPropertyLoader.getText("CTRL_0071"),
				CPropertyLoader.getText("CTRL_0072"),
				CPropertyLoader.getText("CTRL_0019"),
				CPropertyLoader.getText("CTRL_0016"),
				CPropertyLoader.getText("CTRL_0262")
			};
	}

	protected Mp3FileNode createNode(String sName)
	{
		return new Mp3FileNode_DB(sName);
	}

	protected Mp3FileNode createNode(CMp3FileDataHolder dh)
	{
		return new Mp3FileNode_DB(dh);
	}

	public Object getValueAt(Object oNode, int iColumn)
	{
		switch (iColumn)
		{
			// The cast holds because createNode here makes only Mp3FileNode_DB nodes.
			case 4: return ((Mp3FileNode_DB)oNode).getInventory();

			default: return super.getValueAt(oNode, iColumn);
		}
	}
}
