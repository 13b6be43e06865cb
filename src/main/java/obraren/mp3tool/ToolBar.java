/*
 * Builds the main window's toolbar and routes every button click through one actionPerformed,
 * either to methods of the JMp3DBUpdateGUI window or to dialogs fed from that window's
 * ExportObject. Which buttons show depends on the window's mode string ("MODE_FILE" or anything
 * else, treated as DB mode) and on whether the window's connection is auto-commit.
 * setControlsVisible therefore has to run again after each mode switch, connect or disconnect.
 * Enabling is layered: setEnabled cascades to every child button, then reapplies the export
 * restriction from the entry count last passed to setExportEnabled.
 */
package obraren.mp3tool;

import obraren.mp3tool.event.DBConnectionListener;
import obraren.mp3tool.event.LanguageLoader;
import obraren.mp3tool.gui.dialog.DeleteBadFilesDialog;
import obraren.mp3tool.gui.dialog.Mp3FilesSortDialog;
import obraren.mp3tool.gui.dialog.db.DBSearchDialog;
import obraren.mp3tool.gui.dialog.export.HTMLExportDialog;
import obraren.mp3tool.gui.dialog.export.JTableExportDialog;
import obraren.mp3tool.gui.dialog.export.XMLExportDialog;
import obraren.mp3tool.gui.dialog.search.TAGSearchDialog;
import obraren.mp3tool.gui.dialog.search.TAGSearchDialog_XML;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.ExportObject;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToolBar;

import jrx.swing.JBorderEffectButton;
import jrx.swing.JMessageDialog;
import jrx.util.CToolkit;

public class ToolBar extends JToolBar implements ActionListener, LanguageLoader {
  
  /**
   * Selectors passed to export to choose the dialog; their values only need to differ from each
   * other.
   */
  private static final int HTML  = 1;

  private static final int TABLE = 2;

  private static final int XML   = 3;

  /**
   * Owning window, cast once in the constructor; nearly every action is delegated to it.
   */
  private JMp3DBUpdateGUI fMain;
  
  /**
   * All buttons use zero insets and icons from the same resource package; toolbar order comes from
   * the add calls in init, not from this declaration order.
   */
  private JBorderEffectButton
    butProperties = new JBorderEffectButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "property.gif"), new Insets(0, 0, 0, 0)),
    butExport_HTML = new JBorderEffectButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "export_html.gif"), new Insets(0, 0, 0, 0)),
    butExport_XML = new JBorderEffectButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "export_xml.gif"), new Insets(0, 0, 0, 0)),
    butExport_Table = new JBorderEffectButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "export_table.gif"), new Insets(0, 0, 0, 0)),
    butSuche = new JBorderEffectButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "lupe.gif"), new Insets(0, 0, 0, 0)),
    butSuche_DB = new JBorderEffectButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "lupe.gif"), new Insets(0, 0, 0, 0)),
    butSort = new JBorderEffectButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "sort.gif"), new Insets(0, 0, 0, 0)),
    butMode_DB = new JBorderEffectButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "mode_db.gif"), new Insets(0, 0, 0, 0)),
    butMode_File = new JBorderEffectButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "mode_file.gif"), new Insets(0, 0, 0, 0)),
    butDB_Connect = new JBorderEffectButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "db_connect.gif"), new Insets(0, 0, 0, 0)),
    butDB_Disconnect = new JBorderEffectButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "db_disconnect.gif"), new Insets(0, 0, 0, 0)),
    butDeleteBad = new JBorderEffectButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "trash.gif"), new Insets(0, 0, 0, 0)),
    butCommit = new JBorderEffectButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "commit.gif"), new Insets(0, 0, 0, 0)),
    butRollback = new JBorderEffectButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "rollback.gif"), new Insets(0, 0, 0, 0));
  
  /**
   * Sort dialog created on first use and then reused, unlike the other dialogs, which are built
   * anew on each click.
   */
  private Mp3FilesSortDialog dlg;
  
  /**
   * Entry count from the last setExportEnabled call, kept so that setEnabled(true) can restore the
   * export buttons correctly.
   */
  private int iCount;
  
  
  /**
   * The frame must be a JMp3DBUpdateGUI, otherwise the cast throws ClassCastException; fMain is
   * assigned before init because init reads the mode and connection from it.
   */
  ToolBar(JFrame fMain) {
    super();
    
    this.fMain = (JMp3DBUpdateGUI)fMain;
    
    init();
    
    return;
  }
  
  
  private void init() {
    // Each button is fixed at 50x50 via its maximum size so the toolbar layout cannot stretch it.
    this.setMargin(new Insets(3, 0, 3, 0));
    this.add(butProperties);
    this.add(butMode_DB);
    this.add(butMode_File);
    this.add(butDB_Connect);
    this.add(butDB_Disconnect);
    this.add(butSuche_DB);
    this.add(butExport_HTML);
    this.add(butExport_Table);
    this.add(butExport_XML);
    this.add(butSuche);
    this.add(butSort);
    this.add(butDeleteBad);
    this.add(butCommit);
    this.add(butRollback);
    initLanguage();
    
    butProperties.setPreferredSize(new Dimension(50, 50));
    butProperties.setMaximumSize(new Dimension(50, 50));
    butMode_DB.setPreferredSize(new Dimension(50, 50));
    butMode_DB.setMaximumSize(new Dimension(50, 50));
    butMode_File.setPreferredSize(new Dimension(50, 50));
    butMode_File.setMaximumSize(new Dimension(50, 50));
    butDB_Connect.setPreferredSize(new Dimension(50, 50));
    butDB_Connect.setMaximumSize(new Dimension(50, 50));
    butDB_Disconnect.setPreferredSize(new Dimension(50, 50));
    butDB_Disconnect.setMaximumSize(new Dimension(50, 50));
    butExport_HTML.setPreferredSize(new Dimension(50, 50));
    butExport_HTML.setMaximumSize(new Dimension(50, 50));
    butExport_Table.setPreferredSize(new Dimension(50, 50));
    butExport_Table.setMaximumSize(new Dimension(50, 50));
    butExport_XML.setPreferredSize(new Dimension(50, 50));
    butExport_XML.setMaximumSize(new Dimension(50, 50));
    butSuche.setPreferredSize(new Dimension(50, 50));
    butSuche.setMaximumSize(new Dimension(50, 50));
    butSuche_DB.setPreferredSize(new Dimension(50, 50));
    butSuche_DB.setMaximumSize(new Dimension(50, 50));
    butSort.setPreferredSize(new Dimension(50, 50));
    butSort.setMaximumSize(new Dimension(50, 50));
    butDeleteBad.setPreferredSize(new Dimension(50, 50));
    butDeleteBad.setMaximumSize(new Dimension(50, 50));
    butCommit.setPreferredSize(new Dimension(50, 50));
    butCommit.setMaximumSize(new Dimension(50, 50));
    butRollback.setPreferredSize(new Dimension(50, 50));
    butRollback.setMaximumSize(new Dimension(50, 50));
    
    butProperties.addActionListener(this);
    butMode_DB.addActionListener(this);
    butMode_File.addActionListener(this);
    butDB_Connect.addActionListener(this);
    butDB_Disconnect.addActionListener(this);
    butSuche_DB.addActionListener(this);
    butExport_HTML.addActionListener(this);
    butExport_Table.addActionListener(this);
    butExport_XML.addActionListener(this);
    butSuche.addActionListener(this);
    butSort.addActionListener(this);
    butDeleteBad.addActionListener(this);
    butCommit.addActionListener(this);
    butRollback.addActionListener(this);
    
    this.iCount = 0;
    
    // Runs last because it calls equals on fMain.getMode(), so the window must already report a
    // non-null mode when the toolbar is constructed.
    setControlsVisible();
    
    return;
  }
  
  
  /**
   * Tooltips are looked up by key from CPropertyLoader; setLanguageSpecifics calls this again so a
   * language change relabels buttons already shown.
   */
  private void initLanguage() {
    butProperties.setToolTipText(CPropertyLoader.getText("TT_0021"));
    butExport_HTML.setToolTipText(CPropertyLoader.getText("TT_0022"));
    butExport_Table.setToolTipText(CPropertyLoader.getText("TT_0023"));
    butExport_XML.setToolTipText(CPropertyLoader.getText("TT_0024"));
    butSuche.setToolTipText(CPropertyLoader.getText("TT_0025"));
    butSuche_DB.setToolTipText(CPropertyLoader.getText("TT_0058"));
    butSort.setToolTipText(CPropertyLoader.getText("TT_0026"));
    butMode_DB.setToolTipText(CPropertyLoader.getText("TT_0052"));
    butMode_File.setToolTipText(CPropertyLoader.getText("TT_0053"));
    butDB_Connect.setToolTipText(CPropertyLoader.getText("TT_0054"));
    butDB_Disconnect.setToolTipText(CPropertyLoader.getText("TT_0059"));
    butDeleteBad.setToolTipText(CPropertyLoader.getText("TT_0057"));
    butCommit.setToolTipText(CPropertyLoader.getText("TT_0060"));
    butRollback.setToolTipText(CPropertyLoader.getText("TT_0061"));
    
    return;
  }
  
  
  @Override
  public void actionPerformed(ActionEvent ae) {
    // Buttons are matched by identity with the event source, so each button must be one of the
    // fields registered in init.
    Object o = ae.getSource();
    
    if(o == butProperties) {
      fMain.showPropertyDialog();
    } else if(o == butExport_HTML) {
      export(HTML);
    } else if(o == butExport_Table) {
      export(TABLE);
    } else if(o == butExport_XML) {
      export(XML);
    } else if(o == butSuche) {
      search();
    } else if(o == butSuche_DB) {
      searchDB();
    } else if(o == butSort) {
      sort();
    } else if(o == butMode_DB) {
      switchMode("MODE_DB");
    } else if(o == butMode_File) {
      switchMode("MODE_FILE");
    } else if(o == butDB_Connect) {
      // A failed connection falls back to file mode, which also refreshes visibility; on success
      // the mode is unchanged but the new connection's auto-commit setting decides whether commit
      // and rollback appear.
      if(!fMain.showDBChooser()) {
        switchMode("MODE_FILE");// bei nicht erfolgreicher Verbindung zur Datenbank --> Ablauf wieder auf Default zurück
      } else {
        setControlsVisible();
      }
    } else if(o == butDB_Disconnect) {
      // Visibility is refreshed after closing because commit and rollback depend on the
      // connection's auto-commit state.
      fMain.closeConnection();
      setControlsVisible();
    } else if(o == butDeleteBad) {
      deleteBadFiles();
    } else if(o == butCommit) {
      try {
        // The connection commits first and the current tab is told only afterwards; if commit
        // throws, the tab is not notified and a message shows the SQL error code and text. The tab
        // must implement DBConnectionListener or the cast throws.
        fMain.getConnection().commit();
        ((DBConnectionListener)fMain.getTabForCurrentMode()).commit();
      } catch(SQLException SQLe) {
        new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0121", CPropertyLoader.getText("MSG_0062"), SQLe.getErrorCode() + "\n" + SQLe.toString(), 0);
      }
    } else if(o == butRollback) {
      try {
        // Same order as commit: roll back the connection, then notify the tab, and on SQLException
        // show the error instead of notifying.
        fMain.getConnection().rollback();
        ((DBConnectionListener)fMain.getTabForCurrentMode()).rollback();
      } catch(SQLException SQLe) {
        new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0126", CPropertyLoader.getText("MSG_0063"), SQLe.getErrorCode() + "\n" + SQLe.toString(), 0);
      }
    }
    
    return;
  }
  
  
  @Override
  public void setLanguageSpecifics() {
    initLanguage();
    
    return;
  }
  
  
  @Override
  public void setEnabled(boolean bEnabled) {
    // Takes every child component, hidden ones included, so buttons of the inactive mode are
    // switched too.
    Component[] comp = getComponents();
    
    super.setEnabled(bEnabled);
    
    for(int i = 0; i < comp.length; i += 1) {
      comp[i].setEnabled(bEnabled);
    }
    
    // Enabling turns every button on, so export and delete buttons are restricted again by the
    // stored count. Example: iCount 0, setEnabled(true) turns all on, then setExportEnabled(0)
    // turns those four off. Disabling needs no follow-up because everything is already off.
    if(bEnabled) {// nur hier explizit weitersetzen, da ansonsten über setExportEnabled ja schon gesetzt wird
      setExportEnabled(this.iCount);
    }
    
    return;
  }
  
  
  private void setControlsVisible() {
    // Any mode other than "MODE_FILE" counts as DB mode. In file mode only the switch-to-DB button
    // and the file tools show; in DB mode the switch-back, connect, disconnect and DB search
    // buttons show, plus commit and rollback only without auto-commit.
    boolean bFileMode = fMain.getMode().equals("MODE_FILE"),
            bAutoCommit = CAppToolkit.isAutoCommit(fMain.getConnection());
    
    butMode_DB.setVisible(bFileMode);
    butMode_File.setVisible(!bFileMode);
    butDB_Connect.setVisible(!bFileMode);
    butDB_Disconnect.setVisible(!bFileMode);
    butSuche_DB.setVisible(!bFileMode);
    butCommit.setVisible(!bFileMode && !bAutoCommit);// wenn man nicht im AutoCommit arbeitet
    butRollback.setVisible(!bFileMode && !bAutoCommit);// wenn man nicht im AutoCommit arbeitet
    
    butExport_HTML.setVisible(bFileMode);
    butExport_Table.setVisible(bFileMode);
    butExport_XML.setVisible(bFileMode);
    butSuche.setVisible(bFileMode);
    butSort.setVisible(bFileMode);
    butDeleteBad.setVisible(bFileMode);
    
    return;
  }
  
  
  public void setExportEnabled(int iCount) {
    // Both conditions are required: the toolbar must be enabled and the count positive. The count
    // is stored even while the toolbar is disabled. Example: count 3 with the toolbar disabled
    // leaves the buttons off; a later setEnabled(true) turns them on.
    boolean bToolBarEnabled = isEnabled() && iCount > 0;
    
    this.iCount = iCount;
    
    butExport_HTML.setEnabled(bToolBarEnabled);
    butExport_Table.setEnabled(bToolBarEnabled);
    butExport_XML.setEnabled(bToolBarEnabled);
    butDeleteBad.setEnabled(bToolBarEnabled);
    
    return;
  }
  
  
  public void setSearchEnabled(boolean bEnabled) {
    // The request is applied only in file mode and ignored in DB mode.
    if("MODE_FILE".equals(fMain.getMode())) {
      butSuche.setEnabled(bEnabled);
    }
    
    return;
  }
  
  
  public void setDBSearchEnabled(boolean bEnabled) {
    // The request is applied only in DB mode and ignored in file mode.
    if("MODE_DB".equals(fMain.getMode())) {
      butSuche_DB.setEnabled(bEnabled);
    }
    
    return;
  }
  
  
  public void setSortEnabled(boolean bEnabled) {
    // Unlike the search setters, this applies in either mode.
    butSort.setEnabled(bEnabled);
    
    return;
  }
  
  
  @SuppressWarnings("unchecked")
  private void export(int iMode) {
    Vector
      vPathList = null;
    // A dialog opens only when the export object exists, is in MP3 file mode and returns a
    // non-null list. A null object or XML mode does nothing, and an unknown iMode opens no dialog.
    ExportObject exp = fMain.getExportObject();
    
    if(exp != null) {
      if(exp.isMp3FileMode()) {
        vPathList = exp.getExportableList();
        if(vPathList != null) {
          JDialog dlg;
          switch(iMode) {
            case HTML:
              dlg = new HTMLExportDialog(fMain, vPathList);
              ((HTMLExportDialog)dlg).show();
              dlg = null;
              break;
            case TABLE:
              dlg = new JTableExportDialog(fMain, vPathList);
              ((JTableExportDialog)dlg).show();
              dlg = null;
              break;
            case XML:
              dlg = new XMLExportDialog(fMain, vPathList);
              ((XMLExportDialog)dlg).show();
              dlg = null;
              break;
          }
          
          CToolkit.gc();
        }
      } else if(exp.isXMLMode()) {
        // XML-Export noch nicht implementiert
      }
    }
    
    return;
  }
  
  
  private void search() {
    ExportObject exp = fMain.getExportObject();
    
    if(exp != null) {
      if(exp.isMp3FileMode()) {
        // File mode searches the exportable list; XML mode uses the XML subclass with the
        // inventory and the clipboard copy of the stock.
        TAGSearchDialog dlgSearch = new TAGSearchDialog(fMain, exp.getExportableList());
        dlgSearch.show();
      } else if(exp.isXMLMode()) {
        TAGSearchDialog dlgSearch = new TAGSearchDialog_XML(fMain, exp.getInventory(), exp.getBestandCopyClipboard());
        dlgSearch.show();
      }
    }
    
    return;
  }
  
  
  private void searchDB() {
    ExportObject exp = fMain.getExportObject();
    
    // The DB search opens only when the export object reports DB mode, and it receives the
    // inventory IDs.
    if((exp != null) && exp.isDBMode()) {
      DBSearchDialog dlg = new DBSearchDialog(fMain, exp.getInventoryIDs());
      dlg.show();
    }
    
    return;
  }
  
  
  private void sort() {
    ExportObject exp = fMain.getExportObject();
    
    if((exp != null) && exp.isMp3FileMode()) {
      // The dialog is built once with the window as owner and kept in the dlg field.
      if(this.dlg == null) {
        this.dlg = new Mp3FilesSortDialog(fMain);
      }
      // The list is set again before every show so the reused dialog works on the current files
      // rather than those from its first use.
      dlg.setExportableList(exp.getExportableList());
      dlg.show();
    }
    
    return;
  }
  
  
  private void switchMode(String sMode) {
    // The window switches first because setControlsVisible reads the mode back from it.
    fMain.switchMode(sMode);
    setControlsVisible();
    
    return;
  }
  
  
  private void deleteBadFiles() {
    ExportObject exp = fMain.getExportObject();
    
    // Bad files can only be deleted in MP3 file mode; otherwise the click does nothing.
    if((exp != null) && exp.isMp3FileMode()) {
      DeleteBadFilesDialog dlg = new DeleteBadFilesDialog(fMain, exp.getExportableList());
      dlg.show();
    }
    
    return;
  }
  
}
