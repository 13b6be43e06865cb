/*
 * Shows the result of an inventory comparison by reusing the optimization result view, trimmed to
 * "show all" and "show none" buttons and a popup menu with TAG info, file size and copy-selection.
 * Its table holds XML-backed nodes built by getTreeModel, and it adds a fifth column whose width
 * is managed in showResult. TAG information is reloaded from the node's inventory file by ID.
 * Copying the selection pushes each chosen node into the BestandCopyClipboard handed to the
 * constructor.
 */
package obraren.mp3tool.gui.bestand;

import obraren.mp3tool.event.BestandCopyClipboard;
import obraren.mp3tool.exception.ExpiredInventoryVersion;
import obraren.mp3tool.gui.dialog.tag.TAGInformationDialog_XML;
import obraren.mp3tool.gui.optimierung.Mp3Optimierung_Ergebnis;
import obraren.mp3tool.gui.table.Mp3FileNode;
import obraren.mp3tool.gui.table.Mp3FileNode_XML;
import obraren.mp3tool.gui.table.Mp3FileTreeModel;
import obraren.mp3tool.gui.table.Mp3FileTreeModel_XML;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.CopyClipboardNode;
import obraren.mp3tool.xml.BestandElement;
import obraren.mp3tool.xml.XMLBestandReader;

import java.awt.Graphics;
import java.io.IOException;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JLabel;

import jrx.swing.JMessageDialog;
import jrx.util.CToolkit;

import org.xml.sax.SAXException;

public class Mp3Bestand_Extras_Ergebnis extends Mp3Optimierung_Ergebnis {

  /**
   * Receives copied selections in copySelection; it is set once in the constructor and never
   * null-checked.
   */
  private BestandCopyClipboard bcc;

  /**
   * Mp3Bestand_Extras_Ergebnis Konstruktor.
   * @param fMain JFrame
   */
  public Mp3Bestand_Extras_Ergebnis(JFrame fMain, BestandCopyClipboard bcc) {
    super(fMain);
    this.bcc = bcc;
    // Runs after super(fMain), so it rearranges whatever the parent constructor left in the
    // inherited panels and popup menu.
    init();
  }

  private void init() {
    // Clearing both north panels drops every control the parent placed there; only the west side
    // is refilled, so the east side stays empty.
    panNorth_N_West.removeAll();
    panNorth_N_East.removeAll();
    panNorth_N_West.add(butAlle);   // "Alle anzeigen"
    panNorth_N_West.add(new JLabel("  "));    // ...dazwischen Abstand
    panNorth_N_West.add(butKeines);      // "Keines anzeigen"

    // The popup is rebuilt from scratch, so none of the parent's other menu items remain.
    popMp3Files.removeAll();
    popMp3Files.add(miTAGInfo);      // TAG-Informationen
    popMp3Files.add(miFileSize);     // Dateigröße
    popMp3Files.addSeparator();
    popMp3Files.add(miCopySelection);      // Selektion merken

    initLanguage();
  }

  private void initLanguage() {
    miCopySelection.setText(CPropertyLoader.getText("CTRL_0106"));
    rbKZ.setText(CPropertyLoader.getText("CTRL_0061"));
  }

  /**
   * Setzt die Sprachebhängigen Definitionen der Tabelle.
   */
  protected void initTableLanguage() {
    // Five headers are set; the fifth is the column at index 4 that showResult and paintChildren
    // size and lock.
    ttMp3Files.setHeader(new Object[]{CPropertyLoader.getText("CTRL_0071"), CPropertyLoader.getText("CTRL_0072"), CPropertyLoader.getText("CTRL_0019"), CPropertyLoader.getText("CTRL_0016"), CPropertyLoader.getText("CTRL_0061")});
  }

  protected void preparePopupMenuBeforeShowing() {
    super.preparePopupMenuBeforeShowing();

    // Copying is only offered while at least one row is selected.
    miCopySelection.setEnabled(ttMp3Files.getSelectedRowCount() > 0);
  }

  /**
   * Liefert das TreeModel der Tabelle für das Sortieren...
   *
   * @param oEntries Object
   * @return Mp3FileTreeModel
   */
  protected Mp3FileTreeModel getTreeModel(Object oEntries, boolean bMultipleEntries) {
    // A null entry object yields an empty model; otherwise the model is built from the entries.
    if (oEntries == null) {
      return new Mp3FileTreeModel_XML();
    }
    else {
      return new Mp3FileTreeModel_XML(oEntries, bMultipleEntries);
    }
  }

  /**
   * Zeigt den Dialog mit den TAG Informationen.
   *
   * @param iRow int
   */
  protected void showTAGInfos(final int iRow) {
    TAGInformationDialog_XML popup;
    Mp3FileNode_XML node = (Mp3FileNode_XML)ttMp3Files.getNodeAt(iRow);
    BestandElement elMp3File = null;
    XMLBestandReader xmlFile = new XMLBestandReader();

    try {
      // Loads only the element with the node's ID from the inventory file the node came from; each
      // failure shows its own message code (0089 parse error, 0090 I/O error, 0093 expired
      // inventory version).
      elMp3File = xmlFile.quickLoad(node.getInventory(), node.getID());

      popup = new TAGInformationDialog_XML(fMain, node.getInventory(), elMp3File);
      popup.show();

      // The references are cleared before CToolkit.gc, so the loaded element is no longer held by
      // this method.
      popup = null;
      xmlFile = null;
      elMp3File = null;
      node = null;

      CToolkit.gc();
    }
    catch (SAXException Se) {
      popup = null;
      xmlFile = null;
      elMp3File = null;
      node = null;

      new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0089", CPropertyLoader.getText("MSG_0041"), Se.getMessage(), 0);
      CToolkit.gc();
    }
    catch (IOException IOe) {
      popup = null;
      xmlFile = null;
      elMp3File = null;
      node = null;

      new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0090", CPropertyLoader.getText("MSG_0042"), 0);
      CToolkit.gc();
    }
    catch (ExpiredInventoryVersion EIVe){
      popup = null;
      xmlFile = null;
      elMp3File = null;
      node = null;

      new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0093", EIVe.getMessage(), 0);
      CToolkit.gc();
    }

  }

  /**
   * Kopiert die ausgewählten MP3 Dateien in den Zwischenspeicher.
   */
  protected void copySelection() {
    // The loop stops at the first false from addCopyFile; for example, if the clipboard already
    // holds files from another inventory, the rejected node and all nodes after it are left out.
    TreeSet tsFiles = getCopyNodes();
    Iterator it = tsFiles.iterator();
    Mp3FileNode node; // temporär für Typecast
    boolean bOK = true;

    while (it.hasNext() && bOK) {
      node = (Mp3FileNode)it.next();

      // The size is turned into a String by concatenation, and the cast relies on the table
      // holding the XML nodes that getTreeModel creates.
      bOK = bcc.addCopyFile(new CopyClipboardNode(node.getFilePath(), "" + node.getFileSize(), ((Mp3FileNode_XML)node).getInventory(), node.getID()));
    }
  }

  /**
   * Setzt aufgrund der Sprachumschaltung alle entsprechenden Eigenschaften neu.
   */
  public void setLanguageSpecifics() {
    super.setLanguageSpecifics();
    initLanguage();
  }

  /**
   * Dateien sollen nicht über die Tabelle abgespielt werden.
   *
   * @return boolean
   */
  protected boolean isPlayVisible() {
    // Hides the play action for this table.
    return false;
  }

  protected void showResult(int iViewMode) {
    // Column 4 is shrunk to its minimum width and locked during the parent's layout. If the scroll
    // pane is not yet showing, it stays locked until the next paintChildren call.
    ttMp3Files.setColumnWidthToMinWidth(4);
    ttMp3Files.setResizableColumn(4,false);
    super.showResult(iViewMode);
    if (ttScroll.isShowing()) {
      ttMp3Files.setResizableColumn(4,true);
    }
  }

  public void paintChildren(Graphics g) {
    super.paintChildren(g);
    // Unlocks column 4 after each paint, so a lock left by showResult does not outlast the first
    // repaint.
    ttMp3Files.setResizableColumn(4,true);
  }

  /**
   * Overrides the parent so that calling it changes nothing.
   */
  public void setControlsVisible() {
    // hat hier keine Wirkung
  }


}
