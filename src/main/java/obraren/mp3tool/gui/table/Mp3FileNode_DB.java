package obraren.mp3tool.gui.table;

import obraren.mp3tool.helper.CMp3FileDataHolder;
import obraren.mp3tool.helper.CMp3FileDataHolder_DB;

/******************************************************************************************
 *
 * $NAME = Mp3FileNode_DB.java
 *
 * $COMMENT = Diese Klasse stellt Methoden für Knoten im DB-Mode bereit.
 *
 *******************************************************************************************/

public class Mp3FileNode_DB extends Mp3FileNode {

  
  /**
   * Package-private, so these nodes are created only inside this package.
   */
  Mp3FileNode_DB(String sNodeName) {
    super(sNodeName);
  }
  
  
  
  Mp3FileNode_DB(CMp3FileDataHolder dh) {
    super(dh);
  }
  
  
  
  /**
   * Liefert den Inventory-Eintrag. Bei Nicht-Blättern wird ein "" zurückgeliefert.
   */
  public String getInventory() {
    if (bLeafNode) {
      // Leaves in DB mode must hold a CMp3FileDataHolder_DB, or this cast fails.
      return ((CMp3FileDataHolder_DB) dh).getInventory();
    } else {
      return "";
    }
  }
  
  
  
  /**
   * Liefert die File-ID aus der Datenbank
   */
  public String getFileID() {
    if (bLeafNode) {
      // Folders give "", as with the other getters.
      return ((CMp3FileDataHolder_DB) dh).getID();
    } else {
      return "";
    }
  }
  
  
}
