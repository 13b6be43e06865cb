/*
 * Turns a Hashtable that maps String keys to ObjectStorage groups of CMp3FileDataHolder entries
 * into a two-level tree under a fixed root, with one parent node per key and one child node per
 * entry. The one- and two-argument constructors run build; the no-argument one leaves only an
 * empty root. When the optimization flag is on, each group goes through
 * Mp3OptimizationWizard.markTopRanking before its child nodes are made. Every node comes from the
 * createNode factory methods, which subclasses override to make their own node types. getValueAt
 * maps the five columns onto node getters.
 */
package obraren.mp3tool.gui.table;

import obraren.mp3tool.helper.CMp3FileDataHolder;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.Mp3OptimizationWizard;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jrx.swing.treetable.AbstractTreeTableModel;
import jrx.swing.treetable.TreeTableModel;
import jrx.util.ObjectStorage;

 /**
  * <p><code><b>Mp3FileTreeModel</b></code> steuert die Darstellung der Titelliste
  * {@link #build} bzw. der einzelnen Zellen {@link #getValueAt}
  */
public class Mp3FileTreeModel extends AbstractTreeTableModel
{
	/**
	 * Header texts are looked up once per instance. Subclasses replace this array after this
	 * constructor finishes, and getColumnCount follows its length.
	 */
	protected Object[] oColNames =
	{
		CPropertyLoader.getText("CTRL_0071"),
		CPropertyLoader.getText("CTRL_0072"),
		CPropertyLoader.getText("CTRL_0019"),
		CPropertyLoader.getText("CTRL_0016"),
		CPropertyLoader.getText("CTRL_0096")
	};
	/**
	 * Column 0 is typed TreeTableModel, which the tree-table uses to mark the column that draws
	 * the tree; the other four are plain strings.
	 */
	protected Class[] cColumns =
	{
		TreeTableModel.class,
		String.class,
		String.class,
		String.class,
		String.class
	};

	/** Übernimmt Interpret, Album und Titel unabhängig voneinander treffende Titel
	  * in die Liste "verdächtiger" Titel auf */
	private boolean bOptimizationWizard = true;

	public Mp3FileTreeModel()
	{
		// The superclass gets no root here; root is assigned right after through createNode, so a
		// subclass's node type is used even for the root.
		super(null);
		this.root = createNode("Root-Node");
	}

	/**
	  * @param	root	<code>Hashtable</code> enthält mehrere gleichtitelige Mp3s
	  */
	public Mp3FileTreeModel(Object root, boolean bOptimizationWizard)
	{
		super(null);
		this.bOptimizationWizard = bOptimizationWizard;

		build(root);
	}

	public Mp3FileTreeModel(Object root)
	{
		super(null);
		build(root);
	}

	protected void build(Object root)
	{
		Hashtable ht = (Hashtable)root;

		Vector				vKeys;
		Mp3FileNode			oCurrNode[];
		Mp3FileNode			oChildren[];
		int					i;
		int					j;

		Enumeration						enKeys;
		Enumeration						enValues;
		ObjectStorage					osDataHolder;
		Mp3OptimizationWizard 	ow = new Mp3OptimizationWizard();

		vKeys = new Vector(ht.keySet());
		i = 0;

		// Each build replaces the whole tree with a fresh root.
		this.root = createNode("Root-Node");
		Collections.sort(vKeys);

		oCurrNode = new Mp3FileNode[vKeys.size()];

		for (enKeys = vKeys.elements(); enKeys.hasMoreElements(); /*nothing*/)
		{
			String sKey = (String)enKeys.nextElement();

			osDataHolder = (ObjectStorage)ht.get(sKey);

			// Top-Ranking der Titel markieren
			if (useOptimizationWizard())
				ow.markTopRanking(osDataHolder);

			oCurrNode[i] = createNode(sKey);

			// Sized from osDataHolder.size(), so the enumeration must yield exactly that many
			// entries.
			oChildren = new Mp3FileNode[osDataHolder.size()];
			j = 0;

			// Dateien im aktuellen Verzeichnis
			for (enValues = osDataHolder.elements(); enValues.hasMoreElements(); /*nothing*/)
			{
				oChildren[j++] = createNode((CMp3FileDataHolder)enValues.nextElement());
			}

			// Arrays.sort uses the nodes' natural order, which requires Mp3FileNode to be
			// Comparable.
			Arrays.sort(oChildren);
			oCurrNode[i].setChildren(oChildren);

			i++;	// nächster Parent-Node
		}

		// Parents are sorted again by node order, so the final order comes from Mp3FileNode's
		// comparison and not from the key sort above.
		Arrays.sort(oCurrNode);
		((Mp3FileNode)this.root).setChildren(oCurrNode);

		ht = null;
		osDataHolder = null;
		vKeys = null;
		ow = null;
	}

	protected Mp3FileNode createNode(String sName)
	{
		return new Mp3FileNode(sName);
	}

	protected Mp3FileNode createNode(CMp3FileDataHolder dh)
	{
		return new Mp3FileNode(dh);
	}

	public boolean useOptimizationWizard()
	{
		return bOptimizationWizard;
	}

	public int getColumnCount()
	{
		return oColNames.length;
	}

	public String getColumnName(int iColumn)
	{
		return (String)oColNames[iColumn];
	}

	public Class getColumnClass(int iColumn)
	{
		return cColumns[iColumn];
	}

	/**
	 * Any column index outside 0 to 4 yields null instead of throwing.
	 */
	public Object getValueAt(Object oNode, int iColumn)
	{
		Mp3FileNode mp3Node = (Mp3FileNode)oNode;

		switch (iColumn)
		{
			case 0:
				return mp3Node.getFileName();
			case 1:
				return mp3Node.getFileDir();
			case 2:
				return mp3Node.getBitrate();
			case 3:
				return mp3Node.getLength();
			case 4:
				return mp3Node.getID();
			default:
				return null;
		}
	}

	public Object getChild(Object oNode, int index)
	{
		return ((Mp3FileNode)oNode).getChild(index);
	}

	public int getChildCount(Object oNode)
	{
		return ((Mp3FileNode)oNode).getChildCount();
	}

	public boolean isLeaf(Object oNode)
	{
		return ((Mp3FileNode)oNode).isLeafNode();
	}

	/**
	 * getColumnCount follows the length of the array given here, while getColumnClass still reads
	 * the five-entry cColumns.
	 */
	public void setColumnIdentifiers(Object []oColNames)
	{
		this.oColNames		= oColNames;
	}
}
