package obraren.mp3tool.gui.bestand;

import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.event.BestandCopyClipboard;
import obraren.mp3tool.gui.root.JMp3ToolTabbedPane;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.CopyClipboardNode;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JFrame;

import jrx.swing.JMessageDialog;

public class Mp3Bestand_Tab extends JMp3ToolTabbedPane implements BestandCopyClipboard {
  private JMp3DBUpdateGUI fMain;
  private Mp3Bestand_Explorer panBestand_Explorer;
  private Mp3Bestand_Extras panBestand_Extras;
  private Mp3Bestand_Kopieren panBestand_Kopieren;
  private TreeSet tsCopyFiles;
  private String sCopyInventory = null;

  /**
   * Mp3Bestand_Tab Konstruktor.
   * @param fMain JFrame
   */
  public Mp3Bestand_Tab(JFrame fMain) {
    super(4);
    this.fMain = (JMp3DBUpdateGUI) fMain;
    init();
  }

  private void init() {
    panBestand_Explorer = new Mp3Bestand_Explorer(fMain, this);
    panBestand_Extras = new Mp3Bestand_Extras(fMain, this);
    panBestand_Kopieren = new Mp3Bestand_Kopieren(fMain, this);

    add(panBestand_Explorer);
    add(panBestand_Extras);
    add(panBestand_Kopieren);
    initLanguage();

    addPanelChangeListener(panBestand_Explorer);
    addPanelChangeListener(panBestand_Extras);
    addPanelChangeListener(panBestand_Kopieren);

    fMain.addLanguageLoader(panBestand_Explorer);
    fMain.addLanguageLoader(panBestand_Extras);
    fMain.addLanguageLoader(panBestand_Kopieren);

    // The comparator decides equality. A node it treats as equal to one already stored is not
    // added twice.
    tsCopyFiles = new TreeSet<>(new CopyClipboardNode());
  }

  private void initLanguage() {
    setTitleAt(0, CPropertyLoader.getText("TAB_BESTAND_1"));  // Explorer
    setTitleAt(1, CPropertyLoader.getText("TAB_BESTAND_2"));  // Extras
    setTitleAt(2, CPropertyLoader.getText("TAB_BESTAND_3"));  // Kopieren
  }

  /**
   * Kopiert eine Datei in den Zwischenspeicher.
   *
   * @param ccNode CopyClipboardNode
   * @return boolean ist true, wenn OK
   */
  public boolean addCopyFile(CopyClipboardNode ccNode) {
    // The first node fixes the clipboard's inventory. All later nodes must come from that same
    // inventory file.
    if (sCopyInventory == null) {
      sCopyInventory = ccNode.getInventory();
    }
    else if (!sCopyInventory.equals(ccNode.getInventory())) {
      // A node from another inventory is refused with a message naming its inventory, path and ID.
      // The false return stops copySelection's loop.
      String sErrMess = ccNode.getInventory() + "\n" + ccNode.getPath() + " (" + ccNode.getID() + ")";
      new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0047") + " - 0111", CPropertyLoader.getText("MSG_0051"), sErrMess, 1);
      return false;
    }

    // Returns true even when the set already holds an equal node.
    tsCopyFiles.add(ccNode);
    return true;
  }

  /**
   * Entfernt einen Node aus dem CopyClipboard.
   *
   * @param sPath String abs. Pfad zur Datei
   * @return boolean ist true, wenn erfolgreich
   */
  public boolean removeCopyFile(String sPath) {
    // Matches on a node built from the path alone. Once the set is empty, the inventory is freed
    // so another one can be used.
    boolean bResult = tsCopyFiles.remove(new CopyClipboardNode(sPath));

    if (tsCopyFiles.size() == 0) {
      sCopyInventory = null;
    }

    return bResult;
  }

  /**
   * Liefert alle Dateien, die im Zwischenspeicher liegen.
   *
   * @return Vector
   */
  public Vector getCopyFiles() {
    // One row per node, from toVector, in comparator order. An empty clipboard gives an empty
    // Vector.
    Vector vResult = new Vector(tsCopyFiles.size());
    Iterator it = tsCopyFiles.iterator();

    while (it.hasNext()) {
      vResult.add(((CopyClipboardNode)it.next()).toVector());
    }

    return vResult;
  }

  /**
   * Liefert den Namen der aktuellen Inventary-Datei zurück;
   * @return String
   */
  public String getCopyInventory(){
    return sCopyInventory;
  }

  /**
   * Löscht alle Datein aus der Liste
   */
  public void clear() {
    tsCopyFiles.clear();
    // Clearing also frees the inventory, so the next add may come from any inventory.
    sCopyInventory = null;
  }

  /**
   * Setzt aufgrund der Sprachumschaltung alle entsprechenden Eigenschaften neu.
   */
  public void setLanguageSpecifics() {
    super.setLanguageSpecifics();
    initLanguage();
  }

}
