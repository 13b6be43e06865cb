package obraren.mp3tool.gui.table;

import obraren.mp3tool.helper.CMp3FileDataHolder;

/******************************************************************************************
*
* $NAME = Mp3FileNode.java
*
* $COMMENT = Jeder Node in der MP3-Baumstruktur verfügt über diese Klasse. Ein Knoten ist
* entweder ein Ordnerknoten mit Namen und Kindern oder ein Blatt mit den Daten einer
* MP3-Datei.
*
*******************************************************************************************/

public class Mp3FileNode implements Comparable {
  
  /** Flag für "Yes" */
  public static final String YES = "Y";
  /** Flag für "No" */
  public static final String NO  = "N";
  /**
   * Null for leaves and for folders whose children were never set.
   */
  private Mp3FileNode[] nodeChildren;
  private String sNodeName;
  protected CMp3FileDataHolder dh;
  /**
   * Decides which source is used: folders keep sNodeName with dh null, leaves keep dh with
   * sNodeName null.
   */
  protected boolean bLeafNode;
  
  
  /** Konstruktor für Knoten */
  public Mp3FileNode(String sNodeName) {
    this.sNodeName = sNodeName;
    bLeafNode = false;
  }
  
  
  
  /** Konstruktor für Blätter */
  Mp3FileNode(CMp3FileDataHolder dh) {
    this.dh = dh;
    bLeafNode = true;
  }
  
  
  
  /**
   * Definiert, daß alle Knoten - ohne Ausnahme - nach ihren Namen sortiert werden sollen.
   */
  public int compareTo(Object o) {
  	// Folders and files are compared alike by name, ignoring case, so a sort mixes them. The
  	// argument must be an Mp3FileNode.
  	return getFileName().compareToIgnoreCase(((Mp3FileNode)o).getFileName());
  }
  
  
  
  /** Liefert den Namen des Knotens bei toString()-Call zurück */
  public String toString() {
    return getFileName();
  }
  
  
  
  /**
   * Vergleicht auf Basis des Dateipfades. Knoten ohne Dateidaten sind nur mit sich selbst gleich.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Leaves are equal when their file paths match; a folder returns "" as its path, so it never
    // equals a leaf. o must be a non-null Mp3FileNode here.
    if (dh != null) {
      return dh.getFilePath().equals(((Mp3FileNode)o).getFilePath());
    } else {
      return false;
    }
  }
  
  
  
  /** Liefert einen zu equals() passenden Hashwert zurück */
  public int hashCode() {
    if (dh != null) {
      // Equal leaves share one path and therefore one hash; folders use identity, matching equals.
      return dh.getFilePath().hashCode();
    } else {
      return super.hashCode();
    }
  }
  
  
  
  /** Setzt das Kinderfeld und damit die Subbaumknoten */
  public void setChildren(Mp3FileNode[] nodeChildren) {
    this.nodeChildren = nodeChildren;
  }
  
  
  
  /** Rückgabe, ob dieser Knoten ein Blatt oder ein Knoten ist */
  public boolean isLeafNode() {
    return bLeafNode;
  }
  
  
  
  /**
   * Liefert den Namen der Datei zurück. Falls kein Blatt (also ein Ordnerknoten)
   * vorliegt wird der Konstruktoreintrag, also der Ordnername zurückgeliefert.
   */
  public String getFileName() {
    if (bLeafNode) {
      return dh.getFileName();
    } else {
      return sNodeName;
    }
  }
  
  
  
  
  /**
   * Liefert das Verzeichnis zurück. Bei Nicht-Blättern wird ein "" zurückgeliefert.
   */
  public String getFileDir() {
    if (bLeafNode) {
      return dh.getFileDir();
    } else {
      return "";
    }
  }
  
  
  
  /**
   * Liefert den Path zurück. Bei Nicht-Blättern wird ein "" zurückgeliefert.
   */
  public String getFilePath() {
    if (bLeafNode) {
      return dh.getFilePath();
    } else {
      return "";
    }
  }
  
  
  
  /**
   * Liefert die Bitrate der Datei zurück. Bei Nicht-Blättern wird ein "" zurückgeliefert.
   */
  public String getBitrate() {
    if (bLeafNode) {
      return dh.getBitrate();
    } else {
      return "";
    }
  }
  
  
  
  /**
   * Liefert die Spielzeit der Datei zurück. Bei Nicht-Blättern wird ein "" zurückgeliefert.
   */
  public String getLength() {
    if (bLeafNode) {
      return dh.getLength();
    } else {
      return "";
    }
  }
  
  
  
  /**
   * Liefert die ID der Datei zurück. Bei Nicht-Blättern wird ein "" zurückgeliefert.
   */
  public String getID() {
    if (bLeafNode) {
      return dh.getID();
    } else {
      return "";
    }
  }
  
  
  
  /**
   * Liefert den Toplist-Eintrag der MP3-Datei zurück (YES/NO).
   */
  public String isTopRanking() {
    // Folders always report NO.
    if (bLeafNode) {
      if (dh.isTopRanking()) {
        return YES;
      } else {
        return NO;
      }
    } else {
      return NO;
    }
  }
  
  
  
  /** Liefert Anzahl der Kinder zurück */
  public int getChildCount() {
    if (nodeChildren == null) {
      return 0;
    } else {
      return nodeChildren.length;
    }
  }
  
  
  
  /** Liefert ein Kind-Array-Element zurück. Wird ein Kind verlangt das es gar nicht gibt, so wird NULL zurückgeliefert */
  public Mp3FileNode getChild(int iIndex) {
    // Only indices past the end map to null; a negative index throws
    // ArrayIndexOutOfBoundsException.
    if (nodeChildren == null || iIndex > nodeChildren.length-1) {
      return null;
    } else {
      return nodeChildren[iIndex];
    }
  }
  
  
  
  /**
   * Liefert die Größe der Datei bzw. bei Ordnerknoten die Summe der Größen aller
   * Kinder zurück.
   */
  public long getFileSize() {
    long lSize = 0;
    if (bLeafNode) {
      return dh.getFileSize();
    } else {
      // Recursive sum: a folder with files of 3 and 5 bytes and a subfolder holding 2 bytes gives
      // 10; a folder without children gives 0.
      final int iAnz = this.getChildCount();
      for (int i=0;i<iAnz;i++) {
        lSize += this.getChild(i).getFileSize();
      }
      return lSize;
    }
  }
 
  
  
}
