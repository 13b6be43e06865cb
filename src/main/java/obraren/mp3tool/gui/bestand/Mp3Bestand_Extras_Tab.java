package obraren.mp3tool.gui.bestand;

import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.event.BestandCopyClipboard;
import obraren.mp3tool.gui.root.JSearchHandlerTabbedPane;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.CopyClipboardNode;

import java.util.Vector;

import javax.swing.JFrame;

public class Mp3Bestand_Extras_Tab extends JSearchHandlerTabbedPane implements BestandCopyClipboard {
  private JMp3DBUpdateGUI fMain;
  private BestandCopyClipboard bcc;

  /**
   * Mp3Bestand_Extras_Tab Konstruktor.
   * @param fMain JFrame
   */

  public Mp3Bestand_Extras_Tab(JFrame fMain, BestandCopyClipboard bcc) {
    // The frame must be a JMp3DBUpdateGUI, because language loaders are registered on it. Any
    // other JFrame throws ClassCastException here.
    this.fMain = (JMp3DBUpdateGUI) fMain;
    this.bcc = bcc;
    init();
  }

  private void init() {
    Mp3Bestand_Extras_Suche panSuche = new Mp3Bestand_Extras_Suche(fMain);
    Mp3Bestand_Extras_Ergebnis panResult = new Mp3Bestand_Extras_Ergebnis(fMain, bcc);

    // Reihenfolge NICHT änderm (erst wird die Suche angezeigt, näch. dann das Ergebnis)
    add(panSuche);
    add(panResult);
    // Tab titles use indexes 0 and 1 from the add order above, so this has to come after both
    // adds.
    initLanguage();

    addPanelChangeListener(panSuche);
    addPanelChangeListener(panResult);

    // Only the result panel receives search results; the search panel passes them on through
    // setSearchResult.
    addSearchResultListener(panResult);

    fMain.addLanguageLoader(panSuche);
    fMain.addLanguageLoader(panResult);
  }

  private void initLanguage() {
    setTitleAt(0, CPropertyLoader.getText("TAB_OPTIMIERUNG_1"));
    setTitleAt(1, CPropertyLoader.getText("TAB_OPTIMIERUNG_2"));
  }

  /**
   * Kopiert eine Datei in den Zwischenspeicher.
   *
   * @param ccNode CopyClipboardNode
   * @return boolean ist true, wenn OK
   */
  public boolean addCopyFile(CopyClipboardNode ccNode) {
    // All clipboard calls go to the outer clipboard, so this tab and its result panel share one
    // clipboard with the other tabs.
    return bcc.addCopyFile(ccNode);
  }

  /**
   * Entfernt einen Node aus dem CopyClipboard.
   *
   * @param sPath String abs. Pfad zur Datei
   * @return boolean ist true, wenn erfolgreich
   */
  public boolean removeCopyFile(String sPath) {
    return bcc.removeCopyFile(sPath);
  }

  /**
   * Liefert alle Dateien, die im Zwischenspeicher liegen.
   *
   * @return Vector
   */
  public Vector getCopyFiles() {
    return bcc.getCopyFiles();
  }

  /**
   * Liefert den Namen der aktuellen Inventary-Datei zurück;
   * @return String
   */
  public String getCopyInventory(){
    return bcc.getCopyInventory();
  }

  /**
   * Löscht alle Datein aus der Liste
   */
  public void clear() {
    bcc.clear();
  }


  /**
   * Setzt aufgrund der Sprachumschaltung alle entsprechenden Eigenschaften neu.
   */
  public void setLanguageSpecifics() {
    super.setLanguageSpecifics();
    initLanguage();
  }
}
