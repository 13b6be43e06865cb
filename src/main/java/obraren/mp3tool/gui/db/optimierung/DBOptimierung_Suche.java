/*
 * Provides the database variant of the optimization search panel. It strips the inherited layout
 * down to the centre panel, and a search starts a background thread that clears the previous
 * result and runs showResult. showResult queries the files of the current tab's inventories,
 * optionally outer-joined to their ID3 tags, folds the consecutive rows of each file into one data
 * holder and adds it to a new Mp3Optimization under prepareKey. The optimizer is then published as
 * the parent tabbed pane's search result, which the result panel displays. Export hands over only
 * the inventory IDs.
 */
package obraren.mp3tool.gui.db.optimierung;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.event.Exportable;
import obraren.mp3tool.gui.Mp3Tool_DB_Tab;
import obraren.mp3tool.gui.optimierung.Mp3Optimierung_Suche;
import obraren.mp3tool.gui.root.JSearchHandlerTabbedPane;
import obraren.mp3tool.helper.CMp3FileDataHolder_DB;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.ExportObject;
import obraren.mp3tool.helper.Mp3Optimization;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JFrame;

import jrx.db.CDBToolkit;
import jrx.event.PanelChangeEvent;
import jrx.util.CToolkit;

/**
 * 
 * @see Mp3Optimierung_Suche
 *  
 */
public class DBOptimierung_Suche extends Mp3Optimierung_Suche implements Exportable
{
    public DBOptimierung_Suche(JFrame fMain)
    {
        super(fMain);
        // init must follow the superclass constructor, because configureComponents removes panels
        // the superclass built.
        init();
    }

    private void init()
    {
        configureComponents();
        initLanguage();
    }

    protected void configureComponents()
    {
        // Everything is removed, two inherited sub-panels are dropped, and only panCenter is
        // re-added, so the rest of the inherited form is not shown.
        removeAll();

        panCenter_North.remove(panCenter_N1);
        panGb.remove(panZusatz2);

        add(panCenter, BorderLayout.CENTER);
    }

    private void initLanguage()
    {
        butShowFiles.setToolTipText(CPropertyLoader.getText("TT_0042"));
    }

    public ExportObject getExportObject()
    {
        // The export carries only the inventory IDs of the tab for the current mode, not the found
        // files.
        return new ExportObject(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs());
    }
    
    public void setLanguageSpecifics()
    {
        super.setLanguageSpecifics();
        initLanguage();
    }

    public void setControlsEnabled()
    {
        super.setControlsEnabled();
        // The show button and the toolbar's DB search are enabled here unconditionally.
        enableControls();
    }

    public void visitingPanel(PanelChangeEvent pChe)
    {
        super.visitingPanel(pChe);
    }

    /**
     * Loads the mp3 files from the database in a background thread. Subclasses
     * can override this method if they need other functionality.
     */
    protected void readMp3Files()
    {
        // The timer is started on the calling thread and stopped by the worker after showResult,
        // so it spans the whole background run.
        fMain.startTime();

        Thread t = new Thread()
        {
            public void run()
            {
                // a new search is pending. First, we clean up.
                ((JSearchHandlerTabbedPane) getParent()).setSearchResult(null);
                // Collection is requested after dropping the old result, before the new one is
                // built.
                CToolkit.gc();

                // showResult, including its status bar updates and setSearchResult, runs on this
                // worker thread.
                showResult();
                fMain.stopTime();
            }
        };

        t.start();
    }
    /**
     * Subclasses can override this method if they need other functionality.
     */
    protected void showFiles()
    {} //does nothing;
    
    /**
     * Writes the result to a JTree in a second TabbedPane. Subclasses can
     * override this method if they need other functionality.
     */
    protected void showResult()
    {
        StatusBar sb = fMain.getStatusBar();
        Connection con = fMain.getConnection();
        Mp3Optimization optimizer = getOptimizer();
        String sQuery, sTag;
        Statement stmt;
        ResultSet res;
        int iRows, iNr = 0;
        boolean bOK = true;
        boolean bTagSearch = isTagSearchOn();
        boolean bEmptyTags = isEmptyTagsOn();

        sTag = "";
        // Builds the version filter. Example: both boxes checked gives "i.version = '1.1' or
        // i.version = '2.3'"; with empty tags, "or ifnull(i.version, '-1') = '-1'" is appended so
        // files without an id3 row pass too, and the whole is wrapped as " and (...) ".
        if (bTagSearch)
        {
            // Empty-tag search selects both versions whatever the checkboxes say.
            if (cbxID3v1.isSelected() && cbxID3v2.isSelected() || bEmptyTags)
                sTag = "i.version = '1.1' or i.version = '2.3'";
            else if (cbxID3v1.isSelected())
                sTag = "i.version = '1.1'";
            else
                sTag = "i.version = '2.3'";
            if (bEmptyTags)
                sTag += " or ifnull(i.version, '-1') = '-1' ";

            sTag = " and (" + sTag + ") ";

            // Oracle gets the (+) outer-join syntax, other databases ANSI left joins; both select
            // the same columns and order by file ID, then version, which the grouping loop below
            // depends on.
            if ("oracle".equals(fMain.getDBName()))
            {
                sQuery = "select f.name, f.parent, f.absolute, f.h_duration, f.h_bitrate, "
                        + "       ifnull(i.version, '-1') version, t.title, t.artist, t.album, t.year, "
                        + "       i.tag_id, f.id, inv.name inventory, f.filesize "
                        + "  from inventory inv, "
                        + "       files f, "
                        + "       id3 i, "
                        + "       tag t "
                        + " where inv.id = f.inventory_id and "
                        + "       f.inventory_id IN ("
                        + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs())
                        + ") and "
                        + "       f.id = i.files_id (+) and "
                        + "       i.tag_id = t.id (+) "
                        + sTag
                        + " order by f.id, i.version";
            }
            else
            {
                sQuery = "select f.name, f.parent, f.absolute, f.h_duration, f.h_bitrate, "
                        + "       ifnull(i.version, '-1') version, t.title, t.artist, t.album, t.year, "
                        + "       i.tag_id, f.id, inv.name inventory, f.filesize "
                        + "  from files f left join id3 i on i.files_id = f.id "
                        + "left join tag t on t.id = i.tag_id "
                        + "left join inventory inv on inv.id = f.inventory_id"
                        + " where f.inventory_id IN ("
                        + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs())
                        + ") "
                        + sTag
                        + " order by f.id, i.version";
            }
        }
        else
        {
            // Without tag search there is no id3 or tag join, so each file yields a single row and
            // the tag columns are never read.
            sQuery = "select f.name, f.parent, f.absolute, f.h_duration, f.h_bitrate, f.id, inv.name inventory, f.filesize "
                    + "  from inventory inv, files f "
                    + " where inv.id = f.inventory_id and "
                    + "       f.inventory_id IN ("
                    + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs())
                    + ") "
                    + " order by f.id";
        }

        try
        {
            // The scrollable result set lets the row count be taken before reading and supports
            // the isAfterLast checks.
            stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            res = stmt.executeQuery(sQuery);

            iRows = CDBToolkit.getRowCount(res);

            // The outer loop runs once per file; the inner loop consumes all consecutive rows with
            // the same id and advances the cursor itself.
            if (res.next())
            {
                sb.showProgressBar(CPropertyLoader.getText("STXT_0057"), iRows, true);

                String sLastFileID;
                CMp3FileDataHolder_DB dhFile;

                // bOK becomes false when updateProgressBar returns false, ending both loops early;
                // files already added stay in the optimizer.
                while (!res.isAfterLast() && bOK)
                {
                    sLastFileID = res.getString("id");
                    dhFile = null;

                    while (!res.isAfterLast() && sLastFileID.equals(res.getString("id")) && bOK)
                    {
                        // iNr counts result rows, matching the iRows total given to the progress
                        // bar.
                        iNr++;
                        bOK = sb.updateProgressBar(iNr);

                        // fill datastructure and write it after that into hashtable.
                        CMp3FileDataHolder_DB dh = new CMp3FileDataHolder_DB();
                        dh.setFileName(res.getString("name"));
                        dh.setFileDir(res.getString("parent"));
                        dh.setFilePath(res.getString("absolute"));
                        dh.setFileSize(res.getLong("filesize"));
                        dh.setLength(res.getString("h_duration"));
                        dh.setBitrate(res.getString("h_bitrate"));
                        dh.setID(sLastFileID);
                        dh.setInventory(res.getString("inventory"));

                        if (bTagSearch)
                        {
                            dh.setTitel(res.getString("title"));
                            dh.setInterpret(res.getString("artist"));
                            dh.setAlbum(res.getString("album"));
                            dh.setJahr(res.getString("year"));
                            dh.setTagID(res.getString("tag_id"));

                            // A v1 row becomes the file's holder when ID3v1 is checked. A later v2
                            // row replaces it only if none exists; otherwise it overwrites all
                            // four tag fields and the tag ID if at least one field is non-empty.
                            // Example: v1 title "A", v2 all empty, so "A" stays; v2 title "B"
                            // gives "B" and blanks fields only v1 had.
                            if ("1.1".equals(res.getString("version")) && cbxID3v1.isSelected()) //ID3v1
                                dhFile = dh;
                            else if ("2.3".equals(res.getString("version")) && cbxID3v2.isSelected()) // ID3v2
                            {
                                if (dhFile == null)
                                    dhFile = dh;
                                else if (!dh.getTitel().equals("")
                                        || !dh.getInterpret().equals("")
                                        || !dh.getAlbum().equals("")
                                        || !dh.getJahr().equals(""))
                                {
                                    dhFile.setTitel(dh.getTitel());
                                    dhFile.setInterpret(dh.getInterpret());
                                    dhFile.setAlbum(dh.getAlbum());
                                    dhFile.setJahr(dh.getJahr());
                                    dhFile.setTagID(dh.getTagID());
                                }
                            }
                            else if (("-1".equals(res.getString("version")) || "1.1".equals(res.getString("version")) || "2.3".equals(res.getString("version")))
                                    && bEmptyTags &&
                                    dhFile == null)
                            {
                                dhFile = dh;

                                dhFile.setTitel("");
                                dhFile.setInterpret("");
                                dhFile.setAlbum("");
                                dhFile.setJahr("");
                            }
                        }
                        else
                        {
                            // Without tag search the tag fields are blanked, since the query
                            // returned none.
                            dhFile = dh;
                            dhFile.setTitel("");
                            dhFile.setInterpret("");
                            dhFile.setAlbum("");
                            dhFile.setJahr("");
                        }

                        // Advances inside the inner loop; the next iteration detects a new file ID
                        // or the end of the rows.
                        res.next();
                    }

                    // One entry per file, stored under the key prepareKey builds from its holder.
                    optimizer.add(prepareKey(dhFile), dhFile);
                }

                sb.hideProgressBar();
            }

            stmt.close();
        }
        catch (SQLException SQLe)
        {
            // Errors are only printed; the search result is still set with whatever was added
            // before the failure.
            SQLe.printStackTrace();
        }

        ((JSearchHandlerTabbedPane) getParent()).setSearchResult(optimizer);
    }

    private void enableControls()
    {
        butShowFiles.setEnabled(true);
        fMain.getToolBar().setDBSearchEnabled(true);
    }

    protected Mp3Optimization getOptimizer()
    {
        // A new optimizer per search, so no entries carry over from an earlier run.
        return new Mp3Optimization();
    }
}
