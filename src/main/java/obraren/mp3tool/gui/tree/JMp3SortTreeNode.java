/*
 * A tree node holding its display text as the user object, a fixed info string, and an icon file
 * name that getIcon resolves from the icons resource package on each call.
 */
package obraren.mp3tool.gui.tree;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import jrx.util.CToolkit;

/**
 * @see    obraren.mp3tool.gui.tree.JMp3SortTree
 */
public class JMp3SortTreeNode extends DefaultMutableTreeNode
{
	private String		sIcon;

	private String		sNodeInfo;

	public JMp3SortTreeNode(String sText, String sIcon, String sNodeInfo)
	{
		super(sText);
		this.sIcon = sIcon;
	   this.sNodeInfo = sNodeInfo;
	}

	public ImageIcon getIcon()
	{
		return CToolkit.getImageIcon("obraren.mp3tool.resources.icons", sIcon);
	}

	public void setIcon(String sIcon)
	{
		this.sIcon = sIcon;
	}

	public String getNodeInfo()
	{
		return sNodeInfo;
	}
}
