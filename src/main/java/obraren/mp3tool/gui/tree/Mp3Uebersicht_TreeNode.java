/*
 * Tree node with a display name returned by toString, plus its own separate storage of
 * CMp3FileDataHolder title entries filled by addTitel. Nodes built from a collection keep a null
 * name.
 */
package obraren.mp3tool.gui.tree;

import obraren.mp3tool.helper.CMp3FileDataHolder;

import java.util.Collection;

import jrx.util.ObjectStorage;

/**
* This class represents a nodeobject
*/
public class Mp3Uebersicht_TreeNode extends ObjectStorage
{

	private String			sNodeName	= null;
	private ObjectStorage	osTitel	= new ObjectStorage();

	public Mp3Uebersicht_TreeNode(Collection col)
	{
		super(col);
	}

	public Mp3Uebersicht_TreeNode(String sNodeName)
	{
		this.sNodeName = sNodeName;
	}

	public String toString()
	{
		return sNodeName;
	}

	public boolean equals(Object o)
	{
		// Identity comparison: two nodes with the same name still count as different nodes.
		return this == o;
	}

	public void addTitel(CMp3FileDataHolder dh)
	{
		osTitel.add(dh);
	}

	public ObjectStorage getTitel()
	{
		return osTitel;
	}
}
