package jrx.swing.dbtable;

import java.awt.event.MouseListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JViewport;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import jrx.db.DBConnection;
import jrx.event.DBTableListener;
import jrx.swing.JMessageDialog;
import jrx.swing.table.JScrollableTable;
import jrx.swing.table.JSortTable;
import jrx.util.CToolkit;
import jrx.util.ObjectStorage;
import jrx.util.PropertyLoader;

/**
 * An table displaying data from a SQL table (database frontend by
 * combining the JScrollableTable with DBConnection). Es kann eine Tabelle &uuml;ber den mitge-
 * lieferten ResultSetTableModel angezeigt werden. Wenn nicht alle vorhandenen Spalten angezeigt
 * werden sollen, muss ein HeaderInfo verwendet werden, andernfalls ist kein HeaderInfo notwendig.
 *
 * @see jrx.swing.dbtable.HeaderInfo
 * @see jrx.swing.table.JScrollableTable
 * @see jrx.db.DBConnection
 */
public class JDBTable extends JSortTable {
    private DBConnection con = null;
    private String sQuery = null;
    private Object[] oQueryParameter = null;
    private int[] iQueryParameterTypes = null;
    private String[] sWriteBackColumns = null;
    private String sWriteBackTable = null;
    private String sPKColumn = null;
    private HeaderInfo headerInfo;
    /**
     * Edited copies of rows, keyed by the primary key value the model returns (a formatted
     * String). When the table is editable, getValueAt reads from here first, because
     * ResultSetTableModel.setValueAt discards values.
     */
    private Hashtable htCachedRows = new Hashtable();
    private Vector vListener = new Vector();
    private boolean bOpen = false;
    private boolean bNewQuery = false;
    private boolean bEdit = false;
    /**
     * Row whose edits are written back when the selection leaves it; -1 means no such row.
     */
    private int iLastSelected = -1;
    /**
     * Lazily resolved index of the primary key column; -1 means not yet looked up. close resets
     * it.
     */
    private int iPKColumn = -1;

    /**
     * Starts editing the cell at row and column unless the cell at that position is not editable.
     */
    public boolean editCellAt(int iRow, int iColumn, EventObject eo) {
        boolean bSuper = super.editCellAt(iRow, iColumn, eo);

        // bEdit is set only when an editor really starts. updateRow writes to the database only
        // while it is set, and always clears it.
        if (bSuper && !bEdit) {
            bEdit = true;
        }
        return bSuper;
    }

    /**
     * Called whenever the value of the selection changes. Saves changes in the current row if another
     * row is selected
     */
    public void valueChanged(ListSelectionEvent lse) {
        super.valueChanged(lse);

        // Only a change to a single selected row writes back the previous row and caches the new
        // one. Multi-row selections leave iLastSelected untouched.
        if (iLastSelected != getSelectedRow() && getSelectedRowCount() == 1) {
            if (iLastSelected != -1) {
                updateRow(iLastSelected);
            }
            iLastSelected = getSelectedRow();
            cacheRow(iLastSelected);
        } else if (iLastSelected >= 0 && getSelectedRowCount() == 0) {
            updateRow(iLastSelected);
            iLastSelected = -1;
        }
    }

    /**
     * Sets a new TableModel and prepares the header if the model holds valid data
     */
    public void setModel(TableModel model) {
        // Read before the model is replaced so the fixed columns can be protected again on the new
        // columns.
        int[] iFixedCols = getFixedColumns();

        super.setModel(model);
        if (model instanceof ResultSetTableModel && ((ResultSetTableModel) model).isValid()) {
            prepareHeader();
            for (int i = 0; i < iFixedCols.length; i++) {
                setResizableColumn(iFixedCols[i], false); // "Schutzschild" für fixe Spalten
            } // end of for ()
            applyHeaderInfo();
            resizeLastColumn(true);
        }
    }

    /**
     * Aktualisierung der Daten erzwingen
     */
    public void updateData() {
        resizeAndRepaint();
    }

    /**
     * Breite der Spalte nach den angezeigten Daten ermitteln. Ist die Tabelle
     * mit einer JScrollableTable verbunden, werden nur die im Viewport angezeigten
     * Daten berücksichtigt
     *
     * @param iColumn die Spalte, deren Breite ermittelt werden soll
     */
    public void fitColumnToDataWidth(int iColumn) {
        // Works only when the parent is a viewport inside a JScrollableTable; otherwise nothing is
        // measured.
        Object o = getParent().getParent();

        if (o instanceof JScrollableTable) {
            int iRows = getRowCount();
            int iCols = getColumnCount();
            // Visible row range, e.g. extent 200 px, row height 16, scroll value 80: 12 rows from
            // row 5. The adjustments give 13 rows from row 4, and 14 if more rows follow, so a
            // partly scrolled row is included.
            int iPageRows = ((JViewport) getParent()).getExtentSize().height / getRowHeight();
            int iFirstValue = ((JScrollableTable) o).getVerticalScrollBar().getValue() / getRowHeight();
            if (iFirstValue > 0) {
                iFirstValue--; // springt nicht genau auf 1. Wert
                iPageRows++;
            }
            if (iFirstValue + iPageRows < iRows) {
                iPageRows++; // springt nicht genau auf 1. Wert
            }

            Vector vData = new Vector();

            // Stops at the last table row even if the page estimate runs past it.
            for (int i = 1, iRow = iFirstValue, anz = iPageRows; i <= anz && iRow < iRows; i++, iRow++) {
                Vector vTmp = new Vector(1);

                vTmp.add(getValueAt(iRow, iColumn));
                vData.add(vTmp);
            } // end of for ()
            ((ResultSetTableModel) dataModel).setDataVector(vData);
            snapColumnWidth(0, iColumn);
            super.fitColumnToDataWidth(iColumn);
            ((ResultSetTableModel) dataModel).setDataVector(null);
            vData = null;
        } // end of if ()
    }

    /**
     * Sorts the table by column by executing the query with an order by clause
     */
    protected void sortTable(int iColumn) {
        String sSortQuery = null;

        if (getRowCount() > 0 && iColumn >= 0 && iColumn < getColumnCount()) {
            // Sort state 1 appends ASC and 2 appends DESC, each after any existing order by has
            // been cut off. Any other state reruns the query unchanged.
            int iSortStatus = headerRenderer.getSortState(iColumn);

            if (iSortStatus == 1) {
                // The order by uses the query column label, not the display name, so it matches
                // the SQL.
                sSortQuery = getQuery(false) + " order by " + ((ResultSetTableModel) dataModel).getQueryColumnName(iColumn) + " ASC";
            } else if (iSortStatus == 2) {
                sSortQuery = getQuery(false) + " order by " + ((ResultSetTableModel) dataModel).getQueryColumnName(iColumn) + " DESC";
            } else {
                sSortQuery = getQuery(true);
            } // end of if ()

            try {

                reQuery(sSortQuery);

            } catch (SQLException SQLe) {
                SQLe.printStackTrace();
            }
            // Set again after reQuery, which calls prepareHeader.
            headerRenderer.setSortState(iColumn, iSortStatus);
        } else {
            // Empty table or column out of range: all sort indicators are removed.
            headerRenderer.clearSort();
            tableHeader.repaint();
        } // end of if ()
    }

    /**
     * Use SQL statement instead
     *
     * @deprecated use SQL statement
     */
    public void resetFilter() {
        System.err.println("Use SQL Statement instead");
    }

    /**
     * Use SQL statement instead
     *
     * @deprecated use SQL statement
     */
    public void setFilter(int iColumn, String sValue) {
        System.err.println("Use SQL Statement instead");
    }

    /**
     * Use SQL statement instead
     *
     * @deprecated use SQL statement
     */
    public void filter() {
        System.err.println("Use SQL Statement instead");
    }

    /**
     * Not supported
     */
    public void addData(int iPos, Vector vData, boolean bSort, boolean bAppend) {
    }

    /**
     * Not necessary
     */
    public Vector getOriginalData(boolean bClone) {
        return null;
    }

    /**
     * Returns the row count of the data model
     */
    public int getUnfilteredRowCount() {
        return dataModel.getRowCount();
    }

    /**
     * Unused!
     */
    public boolean hideColumn(int iColumn) {
        System.err.println("JDBTable.hideColumn(): Use setHeaderInfo instead");
        return false;
    }

    /**
     * Unused!
     */
    public boolean hideColumn(String sColumn) {
        System.err.println("JDBTable.hideColumn(): Use setHeaderInfo instead");
        return false;
    }

    /**
     * Versteckte Spalte?
     *
     * @param iColumn die Spalte, die überprüft werden soll
     * @return true, wenn die Spalte versteckt ist
     */
    public boolean isColumnHidden(int iColumn) {
        if (headerInfo != null) {
            return headerInfo.isColumnHidden(dataModel.getColumnName(iColumn));
        } else {
            return false;
        }
    }

    /**
     * Unused!
     */
    public int[] getHiddenColumns() {
        System.err.println("JDBTable.getHiddenColumns(): Use getHeaderInfo instead");
        return null;
    }

    /**
     * Returns the cached value of the row if the table is editable and the row is cached
     */
    public Object getValueAt(int iRow, int iColumn) {
        if (isEditable()) {
            // Rows that were never selected are not cached and come straight from the result set.
            Object oPK = dataModel.getValueAt(iRow, getPKColumn());

            if (htCachedRows.containsKey(oPK)) {
                return ((ObjectStorage) htCachedRows.get(oPK)).elementAt(iColumn);
            } else {
                return super.getValueAt(iRow, iColumn);
            }
        } else {
            return super.getValueAt(iRow, iColumn);
        }
    }

    /**
     * Set value in the row/column pair
     *
     * @param oValue  Value
     * @param iRow    Row
     * @param iColumn Column
     */
    public void setValueAt(Object oValue, int iRow, int iColumn) {
        if (isEditable()) {
            Object oPK = dataModel.getValueAt(iRow, getPKColumn());

            // For rows not in the cache the value only reaches the model, whose setValueAt ignores
            // it.
            if (htCachedRows.containsKey(oPK)) {
                ((ObjectStorage) htCachedRows.get(oPK)).setElementAt(oValue, iColumn);
            } // end of if ()
        } // end of if ()
        super.setValueAt(oValue, iRow, iColumn);
    }

    /**
     * Returns all table data as a vector. The result does not differ
     * between visible or invisible rows, so both methods for returning
     * table data give the same result
     *
     * @param bClone ignored, the method always returns new row vectors
     * @return a vector of rows
     */
    public Vector getData(boolean bClone) {
        // Goes through getValueAt, so edited cached values are returned instead of database
        // values.
        Vector vData = new Vector();

        for (int i = 0, anz = getRowCount(); i < anz; i++) {
            Vector vRow = new Vector();

            for (int j = 0, iCols = getColumnCount(); j < iCols; j++) {
                vRow.add(getValueAt(i, j));
            } // end of for ()
            vData.add(vRow);
        } // end of for ()
        return vData;
    }

    /**
     * Returns the selected rows as a vector
     *
     * @param bClone ignored, the method always returns new row vectors
     * @return a vector of rows
     */
    public Vector getSelectedRowsVector(boolean bClone) {
        Vector vData = new Vector();
        int[] iSelected = getSelectedRows();

        for (int i = 0, anz = iSelected.length; i < anz; i++) {
            Vector vRow = new Vector();

            for (int j = 0, iCols = getColumnCount(); j < iCols; j++) {
                vRow.add(getValueAt(iSelected[i], j));
            } // end of for ()
            vData.add(vRow);
        } // end of for ()
        return vData;
    }

    /**
     * Adds an update listener
     *
     * @param lis listener
     * @see jrx.event.DBTableListener
     */
    public void addDBTableListener(DBTableListener lis) {
        vListener.add(lis);
    }

    /**
     * Removes an update listener
     *
     * @param lis listener
     * @see jrx.event.DBTableListener
     */
    public void removeDBTableListener(DBTableListener lis) {
        vListener.remove(lis);
    }

    /*
    ** Notifies listeners about updated rows
    ** @param iRow row
    */
    private void notifyUpdate(int iRow) {
        // Each listener gets the row index and that row's primary key value.
        for (Enumeration en = vListener.elements(); en.hasMoreElements();) {
            ((DBTableListener) en.nextElement()).update(iRow, getValueAt(iRow, getPKColumn()));
        } // end of for ()
    }

    /**
     * Sets a HeaderInfo
     *
     * @param headerInfo a HeaderInfo including columns to hide or column names
     *                   to show
     * @see jrx.swing.dbtable.HeaderInfo
     */
    public void setHeaderInfo(HeaderInfo headerInfo) {
        this.headerInfo = headerInfo;
    }

    /**
     * Returns the HeaderInfo
     *
     * @return the actual HeaderInfo
     * @see jrx.swing.dbtable.HeaderInfo
     */
    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    /*
    ** Ein beschriebener Header wird verwendet, die angegebenen
    ** Spalten werden versteckt.
    */
    private void applyHeaderInfo() {
        if (isOpen()) {

            // Shown again because clearTable hides it.
            if (!tableHeader.isVisible()) { // neu anzeigen
                tableHeader.setVisible(true);
            } // end of if ()
            setHeader(oHeader);
            if (headerInfo == null) {
                return;
            } // end of if ()
            for (Iterator it = headerInfo.iterator(); it.hasNext();) {
                // Without oHeader the displayed names come from
                // ResultSetTableModel.prepareColumnName, so HeaderInfo names are converted the
                // same way before matching.
                if (oHeader == null) {
                    super.hideColumn(ResultSetTableModel.prepareColumnName((String) it.next()));
                } else {
                    super.hideColumn((String) it.next());
                }
            } // end of for ()
        }
    }

    /*
    ** Query mit oder ohne Sortieranweisung (order by)
    **
    ** @param boolean true, wenn der Query unverändert geliefert werden soll,
    ** false, wenn eine vorhandene order-by-Anweisung entfernt werden soll
    */
    private String getQuery(boolean bDefaultSort) {
        int iPos;
        if (sQuery == null) {
            return null;
        }
        // The lower-case copy is used only to find "order by" regardless of case. It must be
        // followed by exactly one space.
        String sPlainQuery = sQuery.toLowerCase();
        if (bDefaultSort) {
            return sQuery;
        } else {
            // Cuts at the first occurrence, e.g. "select * from t ORDER BY a" gives "select * from
            // t ". A match at position 0 is not cut.
            iPos = sPlainQuery.indexOf("order by");
            if (iPos > 0) {
                return sQuery.substring(0, iPos);
            } else {
                return sQuery;
            } // end of if ()
        } // end of if ()
    }

    /**
     * Defines the query
     *
     * @param sQuery     the SQL statement
     */
    public void setQuery(String sQuery) {
        // A new query is ignored while the table is open; close first. sQuery must not be null.
        if (isOpen()) {
            System.err.println("Close Table before setting a new query!");
            return;
        } // end of if ()

        // entfernen eines abschliessenden Semikolons
        if (sQuery.endsWith(";")) {
            this.sQuery = sQuery.substring(0, sQuery.length() - 1);
        } else {
            this.sQuery = sQuery;
        } // end of else ()
    }

    /**
     * If the query is a prepared statement, query parameters must be set here. The order of the array defines the
     * position of the query (first element equals first prepared query value).
     *
     * @param oQueryParameter the parameter
     */
    public void setQueryParameter(Object[] oQueryParameter) {
        this.oQueryParameter = oQueryParameter;
    }

    /**
     * If the query is a prepared statement, the type of the objects must be set here. The order of the array defines
     * the position of the query (first element equals first prepared query value).
     *
     * @param iQueryParameterTypes the parameter
     */
    public void setQueryParameterTypes(int[] iQueryParameterTypes) {
        this.iQueryParameterTypes = iQueryParameterTypes;
    }

    /**
     * Defines the DBConnection used by the table
     *
     * @param con the connection to the database
     * @see jrx.db.DBConnection
     */
    public void setDBConnection(DBConnection con) {
        this.con = con;
    }

    /**
     * Returns the DBConnection used by the table
     *
     * @return the connection to the database
     * @see jrx.db.DBConnection
     */
    public DBConnection getDBConnection() {
        return con;
    }

    /**
     * Opens the table and loads the first data. Must be called if a query and
     * a connection exists.
     */
    public void open() throws SQLException {
        // Opening an open table reruns its query instead.
        if (isOpen()) {
            reload();
        } else {
            try {
                setModel(new ResultSetTableModel(con.getResultSet(getQuery(true), oQueryParameter, iQueryParameterTypes)));
            } catch (SQLException SQLe) {
                setModel(new ResultSetTableModel(null));
                throw SQLe;
            }
            bOpen = true;
            applyHeaderInfo();
            fitColumnsToSpace();
            // Editing is possible only if write-back table, columns and primary key column were
            // all set before opening.
            setEditable(sWriteBackTable != null && sWriteBackColumns != null && sPKColumn != null);
        } // end of if ()
    }

    /**
     * Is the table open?
     *
     * @return is table open?
     */
    public boolean isOpen() {
        return bOpen;
    }

    /*
    ** Fuehrt einen Query aus und fuellt die Tabelle mit Daten.
    ** Spaltenbreiten und fixe Spalten bleiben erhalten.
    */
    private void reQuery(String sQuery) throws SQLException {
        // Not open: nothing to requery.
        if (!isOpen()) {
            return;
        } // end of if ()

        // vor Datenabgleich
        updateRow(getSelectedRow());
        // Row positions change with the new result set, so old cached rows and the last selection
        // are dropped.
        htCachedRows = new Hashtable();
        iLastSelected = -1;
        clearSelection();
        // Column widths and fixed columns are saved here and restored after the columns are
        // rebuilt.
        int[] iColsWidth = new int[getColumnCount()];
        for (int i = 0, anz = getColumnCount(); i < anz; i++) {
            iColsWidth[i] = columnModel.getColumn(i).getWidth();
        } // end of for ()
        int[] iFixedCols = getFixedColumns();
        dataModel.removeTableModelListener(this);

        // Header mouse listeners captured before prepareHeader; those that
        // CToolkit.isApplicationMouseListener accepts are added again below.
        MouseListener[] ml = getTableHeader().getMouseListeners(); // to protect application listener
        try {
            // A model without a previous result set also gets a HEADER_ROW event, which makes
            // JTable rebuild its columns from the new structure.
            if (((ResultSetTableModel) dataModel).isValid()) {
                ((ResultSetTableModel) dataModel).setResultSet(con.getResultSet(sQuery, oQueryParameter, iQueryParameterTypes));
            } else {
                ((ResultSetTableModel) dataModel).setResultSet(con.getResultSet(sQuery, oQueryParameter, iQueryParameterTypes));
                tableChanged(new TableModelEvent(dataModel, TableModelEvent.HEADER_ROW));
            }
        } catch (SQLException SQLe) {
            ((ResultSetTableModel) dataModel).setResultSet(null);
            dataModel.addTableModelListener(this);
            tableChanged(new TableModelEvent(dataModel, TableModelEvent.HEADER_ROW));
            throw SQLe;
        }

        dataModel.addTableModelListener(this);
        prepareHeader();

        for (int i = 0, anz = ml.length; i < anz; i++) {
            if (CToolkit.isApplicationMouseListener(ml[i])) {
                tableHeader.addMouseListener(ml[i]); // let application listener survive
            } // end of if ()
        } // end of for ()
        for (int i = 0; i < iFixedCols.length; i++) {
            setResizableColumn(iFixedCols[i], false); // "Schutzschild" für fixe Spalten
        } // end of for ()
        applyHeaderInfo();
        // Saved widths are reapplied by column index. With no earlier columns the columns are
        // fitted to the available space instead.
        if (iColsWidth.length > 0) {
            for (int i = 0, anz = iColsWidth.length; i < anz; i++) {
                setColumnWidth(i, iColsWidth[i]);
            } // end of for ()
        } else {
            fitColumnsToSpace();
        } // end of if ()
        updateData();

        // nach Datenabgleich
        htCachedRows = new Hashtable();
    }

    /**
     * Executes the query again, or opens the table if it is not open
     */
    public void reload() throws SQLException {
        if (isOpen()) {
            reQuery(getQuery(true));
        } else {
            open();
        } // end of if ()
    }

    /**
     * Closes the ResultSet, erases the caches, the query and the query parameter.
     */
    public void close() {
        // Pending edits are written before the result set is closed.
        if (isOpen()) {
            updateRow(getSelectedRow());
            ((ResultSetTableModel) dataModel).close();
            updateData();
        } // end of if ()
        // Query, headers, cache, parameters and primary key index are reset. Connection,
        // write-back settings and parameter types are kept.
        sQuery = null;
        oHeader = null;
        headerInfo = null;
        htCachedRows = new Hashtable();
        oQueryParameter = null;
        iLastSelected = -1;
        iPKColumn = -1;
        bOpen = false;
    }

    /*
    ** Closes the ResultSet and hides the Header
    */
    public void clearTable() {
        // The table stays open with its query, so reload fills it again. applyHeaderInfo makes the
        // header visible again.
        if (isOpen()) {
            ((ResultSetTableModel) dataModel).close();
            tableHeader.setVisible(false);
            updateData();
        } // end of if ()
    }

    /**
     * Defines the table to use for updating data
     *
     * @param sWriteBackTable table to use
     */
    public void setWriteBackTable(String sWriteBackTable) {
        this.sWriteBackTable = sWriteBackTable;
    }

    /**
     * Defines the columns to use for updating data
     *
     * @param sWriteBackColumns the columns to update
     */
    public void setWriteBackColumns(String[] sWriteBackColumns) {
        this.sWriteBackColumns = sWriteBackColumns;
    }

    /**
     * Defines the primary key column
     *
     * @param sPKColumn Column containing the primary key
     */
    public void setPrimaryKeyColumn(String sPKColumn) {
        this.sPKColumn = sPKColumn;
    }

    /**
     * Is cell editable?
     *
     * @param iRow    Row
     * @param iColumn Column
     */
    public boolean isCellEditable(int iRow, int iColumn) {
        if (!isEditable()) {
            return false;
        }

        // A column is editable when its query label equals a write-back column name, ignoring
        // case.
        for (int i = 0, anz = sWriteBackColumns.length; i < anz; i++) {
            if (((ResultSetTableModel) dataModel).getQueryColumnName(iColumn).equalsIgnoreCase(sWriteBackColumns[i])) {
                return true;
            } // end of if ()
        } // end of for ()
        return false;
    }

    /*
    ** Updates the specific row
    ** @param iRow row
    */
    private void updateRow(int iRow) {
        PreparedStatement psUpdate;
        String sUpdate, sPK = null;

        try {
            // Writes only if an edit has started since the last write and the connection is open.
            if (isEditable() && bEdit && con != null && !con.getConnection().isClosed()) {
                sPK = "" + dataModel.getValueAt(iRow, getPKColumn());

                // Save changes if existing
                if (isEditing()) {
                    // Commits a running cell edit first so its value is part of the update.
                    getCellEditor(getEditingRow(), getEditingColumn()).stopCellEditing();
                }
                // E.g. columns {"name","city"}, table "person", key "id" gives "update person set
                // name = ?, city = ? where id = ?".
                sUpdate = "update " + sWriteBackTable + " set ";
                for (int i = 0, anz = sWriteBackColumns.length; i < anz; i++) {
                    if (i > 0) {
                        sUpdate += ", ";
                    }
                    sUpdate += sWriteBackColumns[i] + " = ?";
                }
                sUpdate += " where " + sPKColumn + " = ?";
                CToolkit.debugOutput(sUpdate);
                psUpdate = con.getConnection().prepareStatement(sUpdate);

                int iColIdx;
                Object oTmp;

                for (int i = 1, anz = sWriteBackColumns.length; i <= anz; i++) {
                    // The write-back column is found by its display name; the value comes from
                    // getValueAt, i.e. the cached edit.
                    iColIdx = getColumnIndex(ResultSetTableModel.prepareColumnName(sWriteBackColumns[i - 1]));
                    oTmp = getValueAt(iRow, iColIdx);
                    // An empty string is written as SQL NULL with the column's type, since
                    // formatValue shows NULL as "".
                    if ("".equals(oTmp)) {
                        psUpdate.setObject(i, null, ((ResultSetTableModel) dataModel).getQueryColumnType(iColIdx));
                    } else {
                        psUpdate.setObject(i, oTmp);
                    }
                } // end of for ()
                // The key is bound as its formatted String, with the key column's SQL type.
                psUpdate.setObject(sWriteBackColumns.length + 1, sPK,
                        ((ResultSetTableModel) dataModel).getQueryColumnType(getPKColumn()));
                if (psUpdate.execute()) {
                    psUpdate.getResultSet().close();
                }
                // If not exactly one row changed, the user is told and the row is reread from the
                // database.
                if (psUpdate.getUpdateCount() != 1) {
                    refetchRow(sPK);
                }
                psUpdate.close();
                psUpdate = null;
                notifyUpdate(iRow);
            } // end of if ()
        } catch (SQLException e) {
            // A failure after the key was read triggers a reread; an earlier failure is only
            // printed.
            if (sPK != null) {
                refetchRow(sPK);
            } else {
                e.printStackTrace();
            }
        }
        bEdit = false;
    }

    /*
    ** Liest alle Werte einer Row in einen Cache
    ** @param iRow Zeile
    */
    private void cacheRow(int iRow) {
        // A row is copied once per key value. Later selections reuse that copy, so its edits
        // survive selection changes until the next requery.
        if (isEditable()) {
            Object oPK = dataModel.getValueAt(iRow, getPKColumn());

            if (!htCachedRows.containsKey(oPK)) {
                ObjectStorage osCachedRow = new ObjectStorage();
                for (int i = 0, anz = dataModel.getColumnCount(); i < anz; i++) {
                    osCachedRow.add(dataModel.getValueAt(iRow, i));
                } // end of for ()
                osCachedRow.trim();
                htCachedRows.put(oPK, osCachedRow);
            } else {
                ObjectStorage osCachedRow = (ObjectStorage) htCachedRows.get(oPK);
            }
        } else {
            // When the table is not editable, the cache is emptied.
            htCachedRows = new Hashtable();
        }
    }

    /*
    ** Liefert den Index der zum Primary Key gehörenden Spalte
    */
    private int getPKColumn() {
        // First column whose label equals sPKColumn, ignoring case. sPKColumn must be set; if
        // nothing matches, the index stays -1 and is searched again on the next call.
        if (iPKColumn == -1) {
            for (int i = 0, anz = dataModel.getColumnCount(); i < anz; i++) {
                if (sPKColumn.equalsIgnoreCase(((ResultSetTableModel) dataModel).getQueryColumnName(i))) {
                    iPKColumn = i;
                    break;
                }
            } // end of for ()
        }
        return iPKColumn;
    }

    /*
    ** Fehlgeschlagener Update in der DB -> erneutes Holen der Daten
    */
    private void refetchRow(String sPK) {
        PropertyLoader pl = new PropertyLoader();
        // The message is shown before the row is reread.
        new JMessageDialog((JFrame) null, pl.getText("STXT_JRX0002") + " - jrx0003", pl.getText("MESS_JRX0005"),
                0, false);
        String sQuery = "select ";

        for (int i = 0, anz = sWriteBackColumns.length; i < anz; i++) {
            if (i > 0) {
                sQuery += ", ";
            }
            sQuery += sWriteBackColumns[i];
        } // end of for ()
        // E.g. "select name, city, id from person where id = ?".
        sQuery += ", " + sPKColumn + " from " + sWriteBackTable + " where " + sPKColumn + " = ?";
        try {
            int iPKType = ((ResultSetTableModel) dataModel).getQueryColumnType(getPKColumn());
            ResultSet res = con.getResultSet(sQuery, new Object[] {sPK}, new int[] {iPKType});

            if (res.next()) {
                // Works because cache keys are the model's formatted Strings, the same form as
                // sPK.
                ObjectStorage osOld = (ObjectStorage) htCachedRows.get(sPK);

                for (int i = 0, anz = getColumnCount(); i < anz; i++) {
                    for (int j = 0, anzWb = sWriteBackColumns.length; j < anzWb; j++) {
                        if (sWriteBackColumns[j].equalsIgnoreCase(((ResultSetTableModel) dataModel).getQueryColumnName(i))) {
                            // Only write-back columns are overwritten, formatted as the model
                            // would show them.
                            osOld.setElementAt(ResultSetTableModel.formatValue(res.getObject(((ResultSetTableModel) dataModel).getQueryColumnName(i))), i);
                            break;
                        }
                    } // end of for ()
                } // end of for ()
                osOld.trim();
                htCachedRows.put(sPK, osOld);
                repaint();
            } // end of if ()
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the query in use.
     */
    public String getQuery() {
        return sQuery;
    }
}
