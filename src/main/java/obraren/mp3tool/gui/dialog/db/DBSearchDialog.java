/*
 * Runs the file and tag searches of TAGSearchDialog as SQL queries against the main frame's
 * database connection, and shows the rows in a JDBSearchResultDialog. The inventory IDs given to
 * the constructor are formatted once into a string that each query inlines into an IN list,
 * limiting matches to those inventories. User input is passed as bound parameters. The tag query
 * is built differently for Oracle, which gets its outer-join syntax, and for other databases,
 * which get LEFT JOIN.
 */
package obraren.mp3tool.gui.dialog.db;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.gui.dialog.search.TAGSearchDialog;
import obraren.mp3tool.helper.CPropertyLoader;

import java.util.Vector;

import javax.swing.JFrame;

import jrx.db.DBConnection;

public class DBSearchDialog extends TAGSearchDialog {

    private String sInventoryIDs = null;

    public DBSearchDialog(JFrame fMain, Integer[] iInventoryIDs) {
        super(fMain, null);
        sInventoryIDs = CAppToolkit.formatInventoryIDs(iInventoryIDs);
    }

    /**
     * The file name is compared case-insensitively with LIKE, so wildcards the user types take
     * effect. The selected columns are given localized aliases.
     */
    protected void searchFile() {
        DBConnection con = new DBConnection(fMain.getConnection());
        Vector vParams = new Vector(1);
        vParams.add(tfFileName.getText());

        JDBSearchResultDialog dlg = new JDBSearchResultDialog(this, con,
                                                              "select f.name " + CPropertyLoader.getText("CTRL_0071") + ", f.parent " + CPropertyLoader.getText("CTRL_0072") + ", f.id " +
                                                              "  from files f " +
                                                              " where LOWER(f.name) like LOWER(?) and " +
                                                              "       f.inventory_id in (" + sInventoryIDs + ")",
                                                              vParams);
        fMain.stopTime(false);
        dlg.setMainFrame(fMain);
        dlg.show();
    }

    protected void searchTAG() {
        DBConnection con = new DBConnection(fMain.getConnection());
        Vector vParams = new Vector();
        String sQuery = null, sWhere = "";
        String sTag;
        
        // Both boxes checked matches either version. Otherwise version 1.1 is used only when the
        // ID3v1 box is checked, so any other state, including neither box checked, searches 2.3.
        if (cbxID3v1.isSelected() && cbxID3v2.isSelected()) {
            sTag = "(i.version = '1.1' or i.version = '2.3')";
        }
        else {
            sTag = cbxID3v1.isSelected() ? "i.version = '1.1'" : "i.version = '2.3'";
        }

        // The outer join to comments keeps tags that have no comment row, so c.text is null for
        // them.
        boolean bOracle = "oracle".equals(fMain.getDBName());
        // The empty-tag search finds files whose tag has every listed field null and no comment
        // text; it binds no parameters.
        if (rbEmpty.isSelected()) {
            if (bOracle) {
                sQuery = "select f.name " + CPropertyLoader.getText("CTRL_0071") + ", f.parent " + CPropertyLoader.getText("CTRL_0072") + ", f.id " +
                         "  from files f, " +
                         "       id3 i, " +
                         "       tag t, " +
                         "       comments c " +
                         " where f.id = i.files_id and " + sTag + " and " +
                         "       t.id = c.tag_id (+) and " +
                         "       f.inventory_id in (" + sInventoryIDs + ") and " +
                         "       i.tag_id = t.id and " +
                         "       t.title is null and " +
                         "       t.artist is null and " +
                         "       t.album is null and " +
                         "       t.tracknr is null and " +
                         "       t.tracksum is null and " +
                         "       c.text is null";
            }
            else {
                sQuery = "select f.name " + CPropertyLoader.getText("CTRL_0071") + ", f.parent " + CPropertyLoader.getText("CTRL_0072") + ", f.id " +
                         "  from files f, " +
                         "       id3 i, " +
                         "       tag t " +
                         "       LEFT JOIN comments c ON t.id = c.tag_id " +
                         " where f.id = i.files_id and " + sTag + " and " +
                         "       f.inventory_id in (" + sInventoryIDs + ") and " +
                         "       i.tag_id = t.id and " +
                         "       t.title is null and " +
                         "       t.artist is null and " +
                         "       t.album is null and " +
                         "       t.tracknr is null and " +
                         "       t.tracksum is null and " +
                         "       c.text is null";
            }
        }
        else {
            // Each filled-in field adds one condition, joined by the chosen operator, and appends
            // its value to vParams in the same order, so placeholders and parameters stay aligned.
            // For example, title love and year 1999 with AND give (LOWER(t.title) like LOWER(?))
            // and (t.year = ?) with parameters love and 1999.
            String sOperator = rbAnd.isSelected() ? " and " : " or ";
            if (bOracle) {
                sQuery = "select f.name " + CPropertyLoader.getText("CTRL_0071") + ", f.parent " + CPropertyLoader.getText("CTRL_0072") + ", f.id " +
                         "  from files f, id3 i, tag t, comments c ";
            }
            else {
                sQuery = "select f.name " + CPropertyLoader.getText("CTRL_0071") + ", f.parent " + CPropertyLoader.getText("CTRL_0072") + ", f.id " +
                         "  from files f, id3 i, tag t " +
                         "       LEFT JOIN comments c ON t.id = c.tag_id ";
            }

            if (!"".equals(ID3v2.getTitel())) {
                sWhere += (("".equals(sWhere)) ? "" : sOperator) + " (LOWER(t.title) like LOWER(?)) ";
                vParams.add(ID3v2.getTitel());
            }
            if (!"".equals(ID3v2.getInterpret())) {
                sWhere += (("".equals(sWhere)) ? "" : sOperator) + " (LOWER(t.artist) like LOWER(?)) ";
                vParams.add(ID3v2.getInterpret());
            }
            if (!"".equals(ID3v2.getAlbum())) {
                sWhere += (("".equals(sWhere)) ? "" : sOperator) + " (LOWER(t.album) like LOWER(?)) ";
                vParams.add(ID3v2.getAlbum());
            }
            if (!"".equals(ID3v2.getMusikrichtung())) {
                sWhere += (("".equals(sWhere)) ? "" : sOperator) + " (LOWER(t.genre) like LOWER(?)) ";
                vParams.add(ID3v2.getMusikrichtung());
            }
            if (!"".equals(ID3v2.getKommentar())) {
                sWhere += (("".equals(sWhere)) ? "" : sOperator) + " (LOWER(c.text) like LOWER(?)) ";
                vParams.add(ID3v2.getKommentar());
            }
            if (!"".equals(ID3v2.getTrackNr())) {
                sWhere += (("".equals(sWhere)) ? "" : sOperator) + " (t.tracknr = ?)";
                vParams.add(ID3v2.getTrackNr());
            }
            if (!"".equals(ID3v2.getJahr())) {
                sWhere += (("".equals(sWhere)) ? "" : sOperator) + " (t.year = ?)";
                vParams.add(ID3v2.getJahr());
            }

            sQuery += " where f.id = i.files_id and " + sTag + " and " +
                      "       f.inventory_id in (" + sInventoryIDs + ") and " +
                      "       i.tag_id = t.id ";
            if (bOracle) {
                sQuery += " and t.id = c.tag_id (+)";
            }
            // The user conditions are wrapped in parentheses so an OR among them cannot escape the
            // fixed join and inventory conditions. With no field filled in, every file with the
            // chosen tag version in the inventories matches.
            if (!"".equals(sWhere)) {
                sQuery += " and (" + sWhere + ")";
            }
        }

        JDBSearchResultDialog dlg = new JDBSearchResultDialog(this, con, sQuery, vParams);
        fMain.stopTime(false);
        dlg.setMainFrame(fMain);
        dlg.show();
    }
}
