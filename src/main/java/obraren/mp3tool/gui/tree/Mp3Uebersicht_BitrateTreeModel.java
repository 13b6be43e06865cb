/*
 * An overview tree whose top-level keys sort by the integer before their first space rather than
 * as text.
 */
package obraren.mp3tool.gui.tree;

import java.util.Comparator;
import java.util.Hashtable;

public class Mp3Uebersicht_BitrateTreeModel extends Mp3Uebersicht_TreeModel
{
  public Mp3Uebersicht_BitrateTreeModel(Hashtable ht)
  {
    super(ht);
  }

  protected Comparator getParentSorter()
  {
    return new BitrateSorter();
  }

  class BitrateSorter implements Comparator
  {
  	/**
  	 * Keys "128 x" and "64 x" compare as 128 against 64, so 64 comes first. A key with no space
  	 * counts as 0, and a non-numeric prefix throws NumberFormatException.
  	 */
  	public int compare(Object o1, Object o2)
    {
    	Integer bitrate1 = null;
      Integer bitrate2 = null;

      int     iPos1 = o1.toString().indexOf(" ");
      int     iPos2 = o2.toString().indexOf(" ");

      if (iPos1 >= 0)
      	bitrate1 = new Integer(o1.toString().substring(0, iPos1));
      if (iPos2 >= 0)
      	bitrate2 = new Integer(o2.toString().substring(0, o2.toString().indexOf(" ")));

      if (bitrate1 == null)
      	bitrate1 = new Integer(0);
      if (bitrate2 == null)
      	bitrate2 = new Integer(0);

      return bitrate1.compareTo(bitrate2);
    }
  }
}
