/*
 * Extends the inherited optimization result panel for database-backed results. It adds a delete
 * button that purges entries whose files no longer exist on disk from both the shown result and
 * the database, and it builds its table from Mp3FileTreeModel_DB nodes with an extra fifth column.
 * When a file is deleted through the inherited path, all database rows with the same absolute path
 * in the current tab's inventories are dropped too. Database removal goes through dropFile: tag
 * comments, then tags, then id3 links, then the files row.
 */
package obraren.mp3tool.gui.db.optimierung;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.gui.Mp3Tool_DB_Tab;
import obraren.mp3tool.gui.dialog.db.DBTAGInformationDialog;
import obraren.mp3tool.gui.optimierung.Mp3Optimierung_Ergebnis;
import obraren.mp3tool.gui.root.JSearchHandlerTabbedPane;
import obraren.mp3tool.gui.table.Mp3FileNode;
import obraren.mp3tool.gui.table.Mp3FileNode_DB;
import obraren.mp3tool.gui.table.Mp3FileTreeModel;
import obraren.mp3tool.gui.table.Mp3FileTreeModel_DB;
import obraren.mp3tool.helper.CMp3FileDataHolder_DB;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.Mp3Optimization;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JLabel;

import jrx.db.DBConnection;
import jrx.event.PanelChangeEvent;
import jrx.swing.JFocusOffButton;
import jrx.util.CToolkit;
import jrx.util.ObjectStorage;

/**
 * 
 * @see Mp3Optimierung_Ergebnis
 *  
 */
public class DBOptimierung_Ergebnis extends Mp3Optimierung_Ergebnis
{
    /**
     * Button that triggers deleteInvalidFiles; enableControls enables it only when the table shows
     * at least one row.
     */
    protected JFocusOffButton     butDeleteInvalid;

    public DBOptimierung_Ergebnis(JFrame fMain)
    {
        super(fMain);
        // init runs after the superclass constructor, so panNorth_N_East, miTAGInfo and rbKZ
        // already exist.
        init();
    }

    private void init()
    {
        butDeleteInvalid = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons",
                "delete.gif"), new Insets(0, 0, 0, 0));

        // The blank label only adds spacing before the button in the north-east panel.
        panNorth_N_East.add(new JLabel("  "));
        panNorth_N_East.add(butDeleteInvalid);

        butDeleteInvalid.setPreferredSize(new Dimension(40, 40));

        // initLanguage is also re-run by setLanguageSpecifics, so the texts follow a language
        // change.
        initLanguage();

        butDeleteInvalid.addActionListener(this);
    }

    /**
     * Replaces the inherited texts of the TAG info menu item and the KZ radio button, and sets the
     * delete button's tooltip and mnemonic from property keys.
     */
    private void initLanguage()
    {
        miTAGInfo.setText(CPropertyLoader.getText("CTRL_0260"));
        miTAGInfo.setMnemonic(CPropertyLoader.getMnemonic("MEM_0260"));
        butDeleteInvalid.setToolTipText(CPropertyLoader.getText("TT_0278"));
        butDeleteInvalid.setMnemonic(CPropertyLoader.getMnemonic("MEM_0278"));
        rbKZ.setText(CPropertyLoader.getText("CTRL_0262"));
    }

    public void actionPerformed(ActionEvent ae)
    {
        Object o = ae.getSource();

        // Only the delete button is handled here; every other source falls through to the
        // inherited handler.
        if (o == butDeleteInvalid)
            deleteInvalidFiles();
        else
            super.actionPerformed(ae);
    }

    public void setLanguageSpecifics()
    {
        super.setLanguageSpecifics();
        initLanguage();
    }

    protected void initTableLanguage()
    {
        // Five headers; the fifth, index 4, is the extra column whose resizing showResult and
        // paintChildren manage.
        ttMp3Files.setHeader(new Object[]
        { CPropertyLoader.getText("CTRL_0071"), CPropertyLoader.getText("CTRL_0072"),
                CPropertyLoader.getText("CTRL_0019"), CPropertyLoader.getText("CTRL_0016"),
                CPropertyLoader.getText("CTRL_0262") });
    }

    protected void showTAGInfos(int iRow)
    {
        // The row's node is cast to Mp3FileNode_DB, so rows must come from the DB tree model; its
        // file ID goes to the dialog as a string, with a new DBConnection wrapping the frame's
        // connection.
        new DBTAGInformationDialog(fMain, new DBConnection(fMain.getConnection()), "" + ((Mp3FileNode_DB) ttMp3Files.getNodeAt(iRow)).getFileID()).show();
    }

    protected Mp3FileTreeModel getTreeModel(Object oEntries, boolean bMultipleEntries)
    {
        // Null entries give an empty DB model; otherwise the model is built from the entries with
        // bMultipleEntries passed through.
        if (oEntries == null)
            return new Mp3FileTreeModel_DB();
        else
            return new Mp3FileTreeModel_DB(oEntries, bMultipleEntries);
    }

    /**
     * Shows the result in the JTreeTable. Subclasses can override this method if
     * they need to implement some specials in their TreeModel.
     */
    protected void showResult(int iViewMode)
    {
        // Column 4 is shrunk and locked while the superclass rebuilds the table, then unlocked
        // once the scroll pane is showing.
        ttMp3Files.setColumnWidthToMinWidth(4);
        ttMp3Files.setResizableColumn(4, false);

        super.showResult(iViewMode);

        if (ttScroll.isShowing())
            ttMp3Files.setResizableColumn(4, true);
    }

    public void paintChildren(Graphics g)
    {
        super.paintChildren(g);
        // Unlocks column 4 after every paint of the children, which covers a showResult that ran
        // while the scroll pane was not yet showing.
        ttMp3Files.setResizableColumn(4, true);
    }

    public void visitingPanel(PanelChangeEvent pChe)
    {
        super.visitingPanel(pChe);
    }

    protected void performActionAfterFileDelete(Mp3FileNode node)
    {
        // The inherited deletion runs first; afterwards each files row in the current inventories
        // whose absolute path equals the node's path is dropped, so one path listed in several
        // inventories loses all its rows.
        super.performActionAfterFileDelete(node);

        PreparedStatement psFileIDs;
        ResultSet resFiles;
        Mp3FileNode_DB nodeDb = ((Mp3FileNode_DB) node);
        try
        {
            // The inventory IDs are inlined into the IN list; only the path is bound as a
            // parameter.
            psFileIDs = fMain.getConnection().prepareStatement(
                    "select id "
                            + "  from files "
                            + " where inventory_id in ("
                            + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs())
                            + ") "
                            + "   and absolute = ?");
            psFileIDs.setString(1, nodeDb.getFilePath());
            resFiles = psFileIDs.executeQuery();
            while (resFiles.next())
            {
                dropFile(resFiles.getInt(1));
            }
            psFileIDs.close();
        }
        catch (SQLException Sqle)
        {
            // SQL errors are only printed; the inherited deletion has already happened and stays
            // in effect.
            Sqle.printStackTrace();
        }
        psFileIDs = null;
    }

    /**
     * Example: file 7 linked through id3 to tags 12 and 13 loses the comments of 12, tag 12, the
     * comments of 13, tag 13, then its id3 rows, then files row 7. Any SQLException propagates to
     * the caller.
     */
    private void dropFile(int iFileID) throws SQLException
    {
        PreparedStatement psId3, psDelFile, psDelId3, psDelTag, psDelComm;

        psId3 = fMain.getConnection().prepareStatement("select tag_id from id3 where files_id = " + iFileID);
        psDelFile = fMain.getConnection().prepareStatement("delete from files where id = " + iFileID);
        psDelId3 = fMain.getConnection().prepareStatement("delete from id3 where files_id = " + iFileID);
        psDelTag = fMain.getConnection().prepareStatement("delete from tag where id = ?");
        psDelComm = fMain.getConnection().prepareStatement("delete from comments where tag_id = ?");

        // Tag IDs are read before the id3 rows are deleted, because afterwards the link from file
        // to tag is gone.
        ResultSet resId3 = psId3.executeQuery();

        while (resId3.next())
        {
            // ---- comments löschen ----
            psDelComm.setInt(1, resId3.getInt(1));
            // ---- tags löschen ----
            psDelTag.setInt(1, resId3.getInt(1));

            // execute returns true only if the statement produced a result set, which is then
            // closed.
            if (psDelComm.execute())
                psDelComm.getResultSet().close();

            if (psDelTag.execute())
                psDelTag.getResultSet().close();

        }
        resId3.close();

        // The id3 rows, which point at the file through files_id, go before the files row itself.
        if (psDelId3.execute())
            psDelId3.getResultSet().close();

        // ---- file löschen ----
        if (psDelFile.execute())
            psDelFile.getResultSet().close();

        psDelComm.close();
        psDelTag.close();
        psDelId3.close();
        psDelFile.close();
        psId3.close();

        psDelComm = null;
        psDelTag = null;
        psDelId3 = null;
        psDelFile = null;
        psId3 = null;
    }

    protected void setControlsEnabled()
    {
        super.setControlsEnabled();
        enableControls();
    }

    protected void deleteInvalidFiles()
    {
        // The parent must be a JSearchHandlerTabbedPane whose search result is an Mp3Optimization;
        // each hashtable value is an ObjectStorage of CMp3FileDataHolder_DB entries.
        JSearchHandlerTabbedPane tabParent = ((JSearchHandlerTabbedPane) getParent());
        Hashtable ht = ((Mp3Optimization) tabParent.getSearchResult()).getEntries();

            Object oKey;
            ObjectStorage osDataHolder;
            Enumeration enDh;
            
            CMp3FileDataHolder_DB dh;
            Enumeration en = ht.keys();
            while(en.hasMoreElements())
            {
                oKey = en.nextElement();
                osDataHolder = (ObjectStorage)ht.get(oKey);
                // Enumerating a copy lets osDataHolder.remove run inside the loop without
                // disturbing the enumeration.
                enDh = Collections.enumeration(Collections.list(osDataHolder.elements())); // Kopie
                while(enDh.hasMoreElements())
                {
                    dh = (CMp3FileDataHolder_DB)enDh.nextElement();
                    // entries whose file no longer exists are removed from the result and the database
                    if(!new File(dh.getFilePath()).exists())
                    {
                        osDataHolder.remove(dh);
                        // A non-numeric ID or SQL error is printed and skipped; the entry stays
                        // removed from the result even if its database rows remain.
                        try
                        {
                            dropFile(Integer.parseInt(dh.getID()));
                        }
                        catch(NumberFormatException nfe)
                        {
                            nfe.printStackTrace();
                        }
                        catch(SQLException Sqle)
                        {
                            Sqle.printStackTrace();
                        }
                    }
                }
                // Groups left with no entries are removed entirely rather than shown empty.
                if(osDataHolder.size() == 0)
                    ht.remove(oKey);
            }
            // Rebuilds the table from the changed hashtable with view mode 0.
            showResult(0);

            oKey = null;
            dh = null;
    }

    private void enableControls()
    {
        // Runs after every inherited setControlsEnabled, so the button follows the current row
        // count.
        butDeleteInvalid.setEnabled(ttMp3Files.getRowCount() > 0);
    }
}
