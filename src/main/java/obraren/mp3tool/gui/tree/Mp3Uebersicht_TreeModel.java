/*
 * Builds a fixed three-level tree from a nested Hashtable. Each outer String key becomes a parent
 * node under a root, each key of its inner Hashtable becomes a child node, and the
 * CMp3FileDataHolder entries in that child's ObjectStorage are handed to addTitel. Order comes
 * from getParentSorter and getChildrenSorter, which are case-insensitive here and can be
 * overridden. After construction the structure never changes: listeners are stored but never
 * notified, and valueForPathChanged ignores edits.
 */
package obraren.mp3tool.gui.tree;

import obraren.mp3tool.helper.CMp3FileDataHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import jrx.util.CToolkit;
import jrx.util.ObjectStorage;

public class Mp3Uebersicht_TreeModel implements TreeModel
{
	private Mp3Uebersicht_TreeNode 	root;
  private EventListenerList 			evl = new EventListenerList();

  /**
   * Leaves root null, so getRoot then returns null.
   */
  public Mp3Uebersicht_TreeModel(){}

  public Mp3Uebersicht_TreeModel(Hashtable ht)
  {
    Vector      	vParent = new Vector(ht.keySet());

    // The sorters are fetched inside the constructor, so overrides run before a subclass's own
    // fields are set and must not depend on them.
    Comparator				compChildren = getChildrenSorter();

    Enumeration				enInt;
    Enumeration				enChild;

    Hashtable				htChildren;
    Vector					vChildren;
    Mp3Uebersicht_TreeNode	nodeParent;
    Mp3Uebersicht_TreeNode	nodeChildren;
    ObjectStorage 	osDataHolder;

    String sChildren 	= null;
    String sParent		= null;

		root = new Mp3Uebersicht_TreeNode("Root-Node");

    // Collections.sort is stable, so keys equal under the comparator, such as "Abba" and "ABBA",
    // keep their keySet order.
    Collections.sort(vParent, getParentSorter());
    enInt = vParent.elements();

    while (enInt.hasMoreElements())			// Interpret
    {
    	sParent = (String)enInt.nextElement();
      htChildren = (Hashtable)ht.get(sParent);

      nodeParent = new Mp3Uebersicht_TreeNode(sParent);
      root.add(nodeParent);

      vChildren = new Vector(htChildren.keySet());
      Collections.sort(vChildren, compChildren);
      enChild = vChildren.elements();

      while (enChild.hasMoreElements())	// Album
      {
      	sChildren = (String)enChild.nextElement();
        osDataHolder = (ObjectStorage)htChildren.get(sChildren);

        nodeChildren = new Mp3Uebersicht_TreeNode(sChildren);
        nodeParent.add(nodeChildren);

        for (Enumeration enTitel = osDataHolder.elements(); enTitel.hasMoreElements(); /*nothing*/)	// Titel
        	nodeChildren.addTitel((CMp3FileDataHolder)enTitel.nextElement());
      }
    }	// end of interpret

		sChildren 		= null;
    sParent				= null;
    compChildren	= null;

    nodeChildren	= null;
		nodeParent		= null;

    osDataHolder = null;
    htChildren	= null;
    vChildren		= null;
    vParent			=	null;

    CToolkit.gc();
  }

  public Object getRoot()
  {
    return root;
  }

  public Object getChild(Object oNode, int iIndex)
  {
    return ((Mp3Uebersicht_TreeNode)oNode).elementAt(iIndex);
  }

  public int getChildCount(Object oNode)
  {
    return ((Mp3Uebersicht_TreeNode)oNode).size();
  }

  public int getIndexOfChild(Object oNode, Object oChild)
  {
    return ((Mp3Uebersicht_TreeNode)oNode).indexOf(oChild);
  }

  public boolean isLeaf(Object oNode)
  {
    // A node with size() of zero is a leaf, and children are read by position through elementAt
    // and indexOf.
    return (((Mp3Uebersicht_TreeNode)oNode).size() == 0);
  }

  public void addTreeModelListener(TreeModelListener tmL)
  {
    evl.add(TreeModelListener.class, tmL);
  }

  public void removeTreeModelListener(TreeModelListener tmL)
  {
    evl.remove(TreeModelListener.class, tmL);
  }

  public void valueForPathChanged(TreePath tp, Object oNewValue){}

  protected Comparator getParentSorter()
  {
    return new UpperCaseTreeSorter();
  }

  protected Comparator getChildrenSorter()
  {
    return new UpperCaseTreeSorter();
  }

  class UpperCaseTreeSorter implements Comparator
  {
    public UpperCaseTreeSorter(){}

    public int compare(Object o1, Object o2)
    {
      // For "abba" against "ABC", a matches A and b matches B, then b against C is negative, so
      // "abba" sorts first.
      return o1.toString().compareToIgnoreCase(o2.toString());
    }
  }
}
