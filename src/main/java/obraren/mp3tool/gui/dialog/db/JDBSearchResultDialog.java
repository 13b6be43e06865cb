package obraren.mp3tool.gui.dialog.db;

import obraren.mp3tool.gui.dialog.search.JSearchResultDialog;
import obraren.mp3tool.helper.CPropertyLoader;

import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JDialog;

import jrx.db.DBConnection;
import jrx.swing.JMessageDialog;
import jrx.swing.dbtable.HeaderInfo;
import jrx.swing.dbtable.JDBTable;
import jrx.swing.table.JSortTable;

/**
 * Ergebnis der Datenbanksuche (DBSearchDialog): die Treffer der Abfrage
 * (Spalten name, parent, id) in einer JDBTable; die id bleibt versteckt
 * und öffnet per Doppelklick den DBTAGInformationDialog.
 */
public class JDBSearchResultDialog extends JSearchResultDialog {

    private DBConnection con;

    public JDBSearchResultDialog(JDialog owner, DBConnection con, String sQuery, Vector vParams) {
        super(owner);
        this.con = con;

        // buildTable() lief schon im Konstruktor der Oberklasse: hier konfigurieren
        JDBTable tbl = (JDBTable) table;
        HeaderInfo headerInfo = new HeaderInfo();
        // The id stays in the query result for the double-click, but is not shown.
        headerInfo.hideColumn("id");
        tbl.setDBConnection(con);
        tbl.setQuery(sQuery);
        // vParams must not be null; its order must match the placeholders in sQuery.
        tbl.setQueryParameter(vParams.toArray());
        tbl.setHeaderInfo(headerInfo);
        try {
            // If opening fails, only the SQL error code and message are shown; the dialog is still
            // created.
            tbl.open();
        }
        catch (SQLException SQLe) {
            new JMessageDialog(owner, CPropertyLoader.getText("STXT_0046"), SQLe.getErrorCode() + "\n" + SQLe.getMessage(), 0);
        }
    }

    /** Ergebnistabelle aus der Datenbank */
    protected JSortTable buildTable() {
        return new JDBTable();
    }

    /** TAG-Fenster der Datei (id in Spalte 2) öffnen */
    protected void showTAGInformationPopup(int iRow) {
        // Index 2 follows the column order name, parent, id of the query; the value is passed on
        // as a string.
        new DBTAGInformationDialog(fMain, con, "" + table.getValueAt(iRow, 2)).show();
    }
}
