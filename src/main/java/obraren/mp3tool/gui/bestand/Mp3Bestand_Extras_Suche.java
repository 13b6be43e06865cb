/*
 * Compares two inventory XML files instead of scanning directories, reusing the optimization
 * search panel with its layout replaced. The user picks up to two files with a directory dialog
 * filtered to xml; the read-only fields change only through the choose and remove buttons. Both
 * the show-files button and readMp3Files start an XMLSearchThread, which runs showFiles and then
 * stopXMLSearch while the main frame is disabled and its timer runs. showFiles passes both paths
 * to XMLBestandReader.compareInventories with an OptimizationContentHandler. It then hands the
 * collected Mp3Optimization to the enclosing JSearchHandlerTabbedPane as the search result.
 */
package obraren.mp3tool.gui.bestand;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.exception.ExpiredInventoryVersion;
import obraren.mp3tool.gui.JImportWindow;
import obraren.mp3tool.gui.optimierung.Mp3Optimierung_Suche;
import obraren.mp3tool.gui.root.JSearchHandlerTabbedPane;
import obraren.mp3tool.helper.CMp3FileDataHolder_XML;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.Mp3Optimization;
import obraren.mp3tool.xml.BestandElement;
import obraren.mp3tool.xml.XMLBestandReader;
import obraren.mp3tool.xml.XMLOptimizationContentHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffButton;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.JSizedLabel;
import jrx.swing.file.JDirectoryDialog;
import jrx.util.CToolkit;

import org.xml.sax.SAXException;

public class Mp3Bestand_Extras_Suche extends Mp3Optimierung_Suche {
  /**
   * Created anew on each click of a choose button.
   */
  private JDirectoryDialog fileChooser;
  private JSizedLabel lblInventory1, lblInventory2;
  private JClipboardTextField tfInventory1, tfInventory2;
  private JHighlightedButton butInventory1, butInventory2;
  private JFocusOffButton butRemInventory1, butRemInventory2;

  /**
   * Non-null while a search runs; startXMLSearch creates no second thread while it is set, and
   * stopXMLSearch clears it.
   */
  private Thread thXMLSearch;

  /**
   * Mp3Bestand_Extras_Suche Konstruktor.
   * @param fMain JFrame
   */
  public Mp3Bestand_Extras_Suche(JFrame fMain) {
    super(fMain);
    init();
  }

  private void init() {
    JInsetsPanel panNorth_West = new JInsetsPanel(new GridLayout(2, 1, 0, 5), new Insets(8,2,10,0));
    JInsetsPanel panNorth_Center = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 10, 0), new Insets(11,5,0,0));
    JPanel panInventory1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)),
           panInventory2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    lblInventory1 = new JSizedLabel("", 70, 20);
    lblInventory2 = new JSizedLabel("", 70, 20);
    tfInventory1 = new JClipboardTextField();
    tfInventory2 = new JClipboardTextField();
    butInventory1 = new JHighlightedButton();
    butInventory2 = new JHighlightedButton();
    butRemInventory1 = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "inventory_delete.gif"), new Insets(0,0,0,0));
    butRemInventory2 = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "inventory_delete.gif"), new Insets(0,0,0,0));

    // Removing all children discards the parent's layout; only panCenter is added back, and
    // panZusatz2 is taken out of panGb.
    removeAll();
    panCenter_North.removeAll();
    panGb.remove(panZusatz2);

    add("Center", panCenter);

    panCenter_North.add("West", panNorth_West);
    panInventory1.add(lblInventory1);
    panInventory1.add(tfInventory1);
    panInventory1.add(new JLabel("  "));
    panInventory1.add(butRemInventory1);
    panInventory1.add(new JLabel("  "));
    panInventory1.add(butInventory1);
    panInventory2.add(lblInventory2);
    panInventory2.add(tfInventory2);
    panInventory2.add(new JLabel("  "));
    panInventory2.add(butRemInventory2);
    panInventory2.add(new JLabel("  "));
    panInventory2.add(butInventory2);
    panNorth_West.add(panInventory1);
    panNorth_West.add(panInventory2);
    panNorth_Center.add(butShowFiles);
    panCenter_North.add("Center", panNorth_Center);
    initLanguage();

    lblInventory1.setForeground(Color.black);
    lblInventory2.setForeground(Color.black);
    tfInventory1.setPreferredSize(new Dimension(450, 20));
    tfInventory2.setPreferredSize(new Dimension(450, 20));
    butInventory1.setPreferredSize(new Dimension(100, 21));
    butInventory2.setPreferredSize(new Dimension(100, 21));
    butRemInventory1.setPreferredSize(new Dimension(21, 21));
    butRemInventory2.setPreferredSize(new Dimension(21, 21));
    // Both fields are disabled and read-only, so their text changes only through the choose and
    // remove buttons, which also re-run setControlsEnabled.
    tfInventory1.setEnabled(false);
    tfInventory1.setEditable(false);
    tfInventory2.setEnabled(false);
    tfInventory2.setEditable(false);

    Mp3Bestand_Extras_SucheActionListener al = new Mp3Bestand_Extras_SucheActionListener();
    butInventory1.addActionListener(al);
    butInventory2.addActionListener(al);
    butRemInventory1.addActionListener(al);
    butRemInventory2.addActionListener(al);
  }


  private void initLanguage(){
    lblInventory1.setText(CPropertyLoader.getText("CTRL_0061") + " 1:");
    lblInventory2.setText(CPropertyLoader.getText("CTRL_0061") + " 2:");
    butInventory1.setText(CPropertyLoader.getText("CTRL_0103"));
    butInventory2.setText(CPropertyLoader.getText("CTRL_0103"));
    butShowFiles.setToolTipText(CPropertyLoader.getText("TT_0042"));
    butRemInventory1.setToolTipText(CPropertyLoader.getText("TT_0043"));
    butRemInventory2.setToolTipText(CPropertyLoader.getText("TT_0043"));
  }

  private void stopXMLSearch() {
    // Called on the search thread at the end of run; it stops the timer and re-enables the frame
    // and controls. Clearing the field lets the next startXMLSearch create a new thread.
    fMain.stopTime();
    fMain.setEnabled(true);

    setControlsEnabled();
    thXMLSearch = null;
  }

  private void startXMLSearch() {
    // The frame is disabled and the timer started before the thread check, so a second call while
    // a thread still runs disables the frame again without starting another search.
    fMain.startTime();
    fMain.setEnabled(false);

    if (thXMLSearch == null) {
      thXMLSearch = new XMLSearchThread();
      thXMLSearch.start();
    } // if
  }

  /**
   * Besides the parent's controls, the inventory buttons and the show-files button are switched
   * too.
   */
  public void setEnabled(boolean bEnabled) {
    butInventory1.setEnabled(bEnabled);
    butInventory2.setEnabled(bEnabled);
    butRemInventory1.setEnabled(bEnabled);
    butRemInventory2.setEnabled(bEnabled);
    butShowFiles.setEnabled(bEnabled);

    super.setEnabled(bEnabled);
  }

  /**
   * enableControls runs after the parent, so its content-based rules decide the final state of
   * show-files and both remove buttons.
   */
  protected void setControlsEnabled() {
    super.setControlsEnabled();
    enableControls();
  }

  /**
   * Startet die Suche in den Beständen.
   */
  protected void readMp3Files() {
    // Nothing is read here; validateOptions runs, then the comparison starts on the background
    // thread.
    validateOptions();

    startXMLSearch();
  }

  /**
   * Vergleicht die beiden Bestände und übergibt das Ergebnis.
   */
  protected void showFiles() {

    // A new reader and handler are built on each run; the handler captures the ID3 checkbox states
    // when it is created.
    XMLBestandReader xmlHelper = new XMLBestandReader();
    OptimizationContentHandler ch = new OptimizationContentHandler();


    ((JSearchHandlerTabbedPane)getParent()).setSearchResult(null);

    // The previous search result has just been cleared, so after a failed comparison the parent
    // holds null. The cast assumes this panel sits in a JSearchHandlerTabbedPane, as in
    // Mp3Bestand_Extras_Tab.
    JImportWindow wVergleich = new JImportWindow(fMain, xmlHelper);

    wVergleich.setVisible(true);

    try {
      wVergleich.setRestartable(true);

      // Either field may be empty, because show-files is enabled as soon as one inventory is set.
      // On failure the import window is hidden and a coded message shown: 0087 parse error, 0088
      // I/O error, 0094 expired inventory version.
      xmlHelper.compareInventories(tfInventory1.getText(), tfInventory2.getText(), ch);

      ((JSearchHandlerTabbedPane)getParent()).setSearchResult(ch.getOptimizer());

      ch = null;
      xmlHelper = null;
      wVergleich.setVisible(false);
      CToolkit.gc();
    }
    catch (SAXException Se) {
      wVergleich.setVisible(false);
      ch = null;
      xmlHelper = null;
      wVergleich.setVisible(false);

      new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0087", CPropertyLoader.getText("MSG_0045"), Se.getMessage(), 0);
      CToolkit.gc();
    }
    catch (IOException IOe) {
      wVergleich.setVisible(false);
      ch = null;
      xmlHelper = null;
      wVergleich.setVisible(false);

      new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0088", CPropertyLoader.getText("MSG_0046"), 0);
      CToolkit.gc();
    }
    catch (ExpiredInventoryVersion EIVe){
      wVergleich.setVisible(false);
      ch = null;
      xmlHelper = null;
      new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0094", EIVe.getMessage(), 0);
      CToolkit.gc();
    }
  }

  /**
   * Init-Methode für Sprachumschaltungen
   */
  public void setLanguageSpecifics() {
    super.setLanguageSpecifics();
    initLanguage();
  }

  private void enableControls() {
    // Show-files needs at least one inventory path; each remove button needs text in its own
    // field. Example: only field 2 set enables show-files and the second remove button.
    butShowFiles.setEnabled(!tfInventory1.getText().equals("") || !tfInventory2.getText().equals(""));
    butRemInventory1.setEnabled(!tfInventory1.getText().equals(""));
    butRemInventory2.setEnabled(!tfInventory2.getText().equals(""));
  }

  // INNER CLASSES

  private class OptimizationContentHandler extends XMLOptimizationContentHandler {
    /**
     * Collects data holders for every allowed element reported during one comparison.
     */
    Mp3Optimization optimizer;

    OptimizationContentHandler() {
      // Checkbox states are read once, so toggling them during a running comparison does not
      // affect it.
      bID3v1 = cbxID3v1.isSelected();
      bID3v2 = cbxID3v2.isSelected();

      optimizer = new Mp3Optimization();
    }

    protected void allowedElementFound(BestandElement elCurrent) {
      BestandElement el = elCurrent;
      // Each allowed element is wrapped with the captured ID3 flags, tagged with the inherited
      // sInventory value, and stored under the key prepareKey derives from the holder.
      CMp3FileDataHolder_XML dh = new CMp3FileDataHolder_XML(el, bID3v1, bID3v2);

      dh.setInventory(sInventory);
      optimizer.add(prepareKey(dh), dh);
    }

    public Mp3Optimization getOptimizer() {
      return optimizer;
    }
  }

  private class Mp3Bestand_Extras_SucheActionListener implements ActionListener {

    Mp3Bestand_Extras_SucheActionListener() {
    }

    public void actionPerformed(ActionEvent ae) {
      String sFile;
      Object o = ae.getSource();

      // Starts the same background comparison as readMp3Files, but skips validateOptions.
      if (o == butShowFiles) {
        startXMLSearch();
      } // Bestand lesen

      if (o == butInventory1 || o == butInventory2) {
        fileChooser = CAppToolkit.getDirectoryDialog(fMain, CPropertyLoader.getText("STXT_0076"));
        // An empty selected node leaves the field unchanged; setControlsEnabled runs whether or
        // not a file was chosen.
        fileChooser.setFileSelectionMode(1);
        fileChooser.setFileFilter("xml");
        fileChooser.show();
        sFile = fileChooser.getSelectedNode();
        if (!sFile.equals("")) {
          if (o == butInventory1) {
            tfInventory1.setText(sFile);
          }
          else {
            tfInventory2.setText(sFile);
          }
        }
        setControlsEnabled();
      } // Bestand auswählen...

      // Emptying a field re-runs setControlsEnabled, which disables that remove button and, if
      // both fields are now empty, show-files.
      if (o == butRemInventory1) {
        tfInventory1.setText("");
        setControlsEnabled();
      } // 1. Bestand löschen...
      if (o == butRemInventory2) {
        tfInventory2.setText("");
        setControlsEnabled();
      } // 2. Bestand löschen...
    }
  }

  private class XMLSearchThread extends Thread {
    XMLSearchThread() {
      super("MP3: XMLSearch");
    }

    public void run() {
      // Work is done only when run executes on this thread, not when run() is called directly from
      // another thread.
      if (Thread.currentThread() == this) {
        showFiles();
        stopXMLSearch();
      } // if
    }
  }
}
