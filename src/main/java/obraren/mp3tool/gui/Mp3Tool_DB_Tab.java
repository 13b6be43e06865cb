/*
 * Tabbed pane that holds five database pages and acts as their hub. It registers each page as a
 * panel-change listener, a database connection listener and a language loader, then passes each
 * connection event on to every registered page. It also keeps the selected inventory IDs. Setting
 * them re-checks which tabs are enabled and forwards the IDs to the pages as a selection change.
 * Tabs 1 to 4 are enabled only while a non-empty ID array is held, so without a selection only the
 * first tab can be used. Opening a different connection first closes the current one and clears
 * the selection.
 */
package obraren.mp3tool.gui;

import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.event.DBConnectionListener;
import obraren.mp3tool.event.LanguageLoader;
import obraren.mp3tool.gui.db.DBEditPage;
import obraren.mp3tool.gui.db.DBManager;
import obraren.mp3tool.gui.db.DBQueryPage;
import obraren.mp3tool.gui.db.filecheck.DBFileCheck_Tab;
import obraren.mp3tool.gui.db.optimierung.DBOptimierung_Tab;
import obraren.mp3tool.gui.root.JMp3ToolTabbedPane;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.ExportObject;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;

import jrx.db.DBConnection;
import jrx.util.ObjectStorage;

public class Mp3Tool_DB_Tab extends JMp3ToolTabbedPane 
                                 implements  LanguageLoader,
                                             DBConnectionListener
{
   private JMp3DBUpdateGUI fMain;
   private Vector          vExportList;
   private Vector          vSelectedFiles;
   private ExportObject    eoInventoryIDs;
   /**
    * The pages to notify, filled by addDBConnectionListener.
    */
   private ObjectStorage   osDBLis = new ObjectStorage();
   /**
    * The last connection given to openConnection, used to skip reopening an equal one.
    */
   private DBConnection    con     = null;

   public Mp3Tool_DB_Tab(JFrame fMain)
   {
      this.fMain = (JMp3DBUpdateGUI)fMain;
      init();
   }

   private void init()
   {
      DBManager               panDBManager = new DBManager(fMain);
      DBOptimierung_Tab       tabOptimierung = new DBOptimierung_Tab(fMain);
      DBQueryPage             panDBQuery  = new DBQueryPage(fMain);
      DBEditPage              panDBEdit   = new DBEditPage(fMain);
      DBFileCheck_Tab         tabFileCheck = new DBFileCheck_Tab(fMain);


      // Add order fixes the tab indexes that initLanguage and setIDTabsEnabled use: DBManager 0,
      // DBOptimierung_Tab 1, DBQueryPage 2, DBEditPage 3, DBFileCheck_Tab 4.
      add(panDBManager);
      add(tabOptimierung);
      add(panDBQuery);
      add(panDBEdit);
      add(tabFileCheck);
      initLanguage();

      addPanelChangeListener(panDBManager,    false);
      addPanelChangeListener(tabOptimierung,  false);
      addPanelChangeListener(panDBQuery,      false);
      addPanelChangeListener(panDBEdit,       false);
      addPanelChangeListener(tabFileCheck,    false);
      addDBConnectionListener(panDBManager);
      addDBConnectionListener(panDBQuery);
      addDBConnectionListener(tabOptimierung);
      addDBConnectionListener(panDBEdit);
      addDBConnectionListener(tabFileCheck);
      fMain.addLanguageLoader(panDBManager);
      fMain.addLanguageLoader(tabOptimierung);
      fMain.addLanguageLoader(panDBQuery);
      fMain.addLanguageLoader(panDBEdit);
      fMain.addLanguageLoader(tabFileCheck);

      // Starts with tabs 1 to 4 disabled, because no IDs are set yet.
      setIDTabsEnabled();
   }  /* init() */

   private void initLanguage()
   {
      setTitleAt(0, CPropertyLoader.getText("TAB_DB_MAIN_1"));
      setTitleAt(1, CPropertyLoader.getText("TAB_DB_MAIN_2"));
      setTitleAt(2, CPropertyLoader.getText("TAB_DB_MAIN_3"));
      setTitleAt(3, CPropertyLoader.getText("TAB_DB_MAIN_4"));
      setTitleAt(4, CPropertyLoader.getText("TAB_DB_MAIN_5"));
   }

   public void setLanguageSpecifics()
   {
      super.setLanguageSpecifics();

      initLanguage();
   }

   public void openConnection(DBConnection con)
   {
      // An equal connection or null does not notify the pages. The field is still assigned below,
      // so passing null clears it silently.
      if (con != null && !con.equals(this.con))
      {
         // Pages get closeConnection for the old connection before openConnection for the new one.
         if (this.con != null)
            closeConnection();
         
         // Clears the selection and shows the first tab, the only one enabled without IDs.
         setInventoryIDs(null);
         setSelectedIndex(0);

         Enumeration en = osDBLis.elements();

         while (en.hasMoreElements())
            ((DBConnectionListener)en.nextElement()).openConnection(con);
      }

      this.con = con;
   }

   public void closeConnection()
   {
      Enumeration en = osDBLis.elements();

      while (en.hasMoreElements())
         ((DBConnectionListener)en.nextElement()).closeConnection();

      // Clearing the IDs also sends a null selectionChanged to every page.
      setInventoryIDs(null);
      con = null;
      setIDTabsEnabled();
   }

   public void commit()
   {
      Enumeration en = osDBLis.elements();

      while (en.hasMoreElements())
         ((DBConnectionListener)en.nextElement()).commit();
   }

   public void rollback()
   {
      Enumeration en = osDBLis.elements();

      while (en.hasMoreElements())
         ((DBConnectionListener)en.nextElement()).rollback();
      
      // After a rollback the selection is dropped and the view returns to the first tab.
      setInventoryIDs(null);
      setSelectedIndex(0);
   }

   public void selectionChanged(Integer[] iIDs)
   {
      Enumeration en = osDBLis.elements();

      while (en.hasMoreElements())
         ((DBConnectionListener)en.nextElement()).selectionChanged(iIDs);
   }

   public void setExportableList(Vector vExportList)
   {
      this.vExportList = vExportList;
   }

   public Vector getExportableList()
   {
      return vExportList;
   }

   public void setSelectedFiles(Vector vSelectedFiles)
   {
      this.vSelectedFiles = vSelectedFiles;
   }

   public Vector getSelectedFiles()
   {
      return vSelectedFiles;
   }

   public void setInventoryIDs(ExportObject eoInventoryIDs)
   {
      // Example: an ExportObject with IDs {3, 7} enables tabs 1 to 4 and passes {3, 7} to every
      // page; null disables those tabs and passes null.
      this.eoInventoryIDs = eoInventoryIDs;

      setIDTabsEnabled();
      selectionChanged((eoInventoryIDs == null ? null :
                        eoInventoryIDs.getInventoryIDs()));
   }

   public Integer[] getInventoryIDs()
   {
      if (eoInventoryIDs == null)
         return null;

      return eoInventoryIDs.getInventoryIDs();
   }

   public void addDBConnectionListener(DBConnectionListener lis)
   {
      osDBLis.add(lis);
   }

   public void setIDTabsEnabled()
   {
      boolean     bEnabled;

      // False for a null object, a null array or an empty array.
      bEnabled = (eoInventoryIDs != null &&
                  eoInventoryIDs.getInventoryIDs() != null &&
                  eoInventoryIDs.getInventoryIDs().length > 0);

      setEnabledAt(1, bEnabled);
      setEnabledAt(2, bEnabled);
      setEnabledAt(3, bEnabled);
      setEnabledAt(4, bEnabled);
   }

   public void setTabsExceptCurrentEnabled(boolean bEnabled)
   {
      super.setTabsExceptCurrentEnabled(bEnabled);

      // When tabs are re-enabled, the ID rule is applied again so tabs 1 to 4 stay disabled
      // without a selection.
      if (bEnabled)
         setIDTabsEnabled();
   }
}
