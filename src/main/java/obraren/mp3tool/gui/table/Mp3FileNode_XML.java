package obraren.mp3tool.gui.table;

import obraren.mp3tool.helper.CMp3FileDataHolder;
import obraren.mp3tool.helper.CMp3FileDataHolder_XML;

/******************************************************************************************
 *
 * $NAME = Mp3FileNode_XML.java
 *
 * $COMMENT = Diese Klasse stellt Methoden für Knoten im XML-Mode bereit.
 *
 *******************************************************************************************/

public class Mp3FileNode_XML extends Mp3FileNode {
  
  
  /**
   * Package-private, so these nodes are created only inside this package.
   */
  Mp3FileNode_XML(String sNodeName) {
    super(sNodeName);
  }
  
  
  
  Mp3FileNode_XML(CMp3FileDataHolder dh) {
    super(dh);
  }
  
  
  
  /**
   * Liefert den Inventory-Eintrag. Bei Nicht-Blättern wird ein "" zurückgeliefert.
   */
  public String getInventory() {
    if (bLeafNode) {
      // Leaves in XML mode must hold a CMp3FileDataHolder_XML, or this cast fails.
      return ((CMp3FileDataHolder_XML) dh).getInventory();
    } else {
      return "";
    }
  }
  
  
  
}
