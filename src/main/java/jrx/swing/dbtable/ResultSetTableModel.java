package jrx.swing.dbtable;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import jrx.util.CStringToolkit;

/**
 * <p>TableModel der eine SQL-Abfrage auf tabellarische Daten darstellt (speziell
 * zur Verwendung durch Klassen aus jrx.swing.dbtable.*).
 *
 * Wird die Funktion <CODE>setDataVector()</CODE> anderer Models verwendet, ist
 * nicht gewährleistet, dass die Daten dadurch den ausgelesenen ResultSet-Daten
 * entsprechen (z.B. keine Berücksichtigung der Sortierung).</p>
 *
 */
public class ResultSetTableModel extends DefaultTableModel {
    private ResultSet res;
    private ResultSetMetaData md;
    private int iColCount;
    private int iRowCount;

    /**
     * A null result set gives an empty model with no rows and no columns.
     */
    protected ResultSetTableModel(ResultSet res) throws SQLException {
        setResultSet(res);
    }

    protected void setResultSet(ResultSet res) throws SQLException {
        this.res = res;
        if (res != null) {
            md = res.getMetaData();
            iColCount = md.getColumnCount();
            // The row count is the number of the last row, 0 for an empty set. last() requires a
            // scrollable result set.
            res.last();
            iRowCount = res.getRow();
        } else {
            iRowCount = 0;
            iColCount = 0;
        } // end of else
    }

    /**
     * Closes the ResultSet
     */
    public void close() {
        if (res != null) {
            try {
                res.close();
            } catch (SQLException e) {
            }
            res = null;
            md = null;
            iColCount = 0;
            iRowCount = 0;
        }
    }

    public int getColumnCount() {
        return iColCount;
    }

    public int getRowCount() {
        return iRowCount;
    }

    /**
     * Liefert den (Label-)Namen der Spalte im Query
     *
     * @param iColumn die Spalte
     */
    public String getQueryColumnName(int iColumn) {
        if (md != null) {
            try {
                // JDBC columns are numbered from 1, table columns from 0.
                return md.getColumnLabel(iColumn + 1);
            } catch (SQLException SQLe) {
                // Errors are returned as the name instead of being thrown.
                return SQLe.toString();
            }
        }
        return null;
    }

    /**
     * Liefert den SQL-Typ der Spalte im ResultSet
     *
     * @param iColumn die Spalte
     * @return der SQL-Typ
     */
    public int getQueryColumnType(int iColumn) throws SQLException {
        if (md != null) {
            return md.getColumnType(iColumn + 1);
        } else {
            throw new SQLException("Metadata not available!");
        }
    }

    public String getColumnName(int iColumn) {
        if (md != null) {
            try {
                return prepareColumnName(md.getColumnLabel(iColumn + 1));
            } catch (SQLException SQLe) {
                return SQLe.toString();
            }
        }
        return null;
    }

    /**
     * Returns <code>String.class</code> regardless of <code>columnIndex</code>.
     */
    public Class getColumnClass(int iColumn) {
        // Every value passes through formatValue, so all cells are Strings.
        return String.class;
    }

    /**
     * Returns an attribute value for the cell at <I>iColumn</I>
     * and <I>iRow</I>.
     *
     * @param iRow    the row whose value to be looked up
     * @param iColumn the column whose value is to be looked up
     * @return the value Object at the specified cell
     */
    public Object getValueAt(int iRow, int iColumn) {
        if (res != null) {

            try {
                // The cursor is moved for every cell read.
                res.absolute(iRow + 1);
                Object o = res.getObject(iColumn + 1);

                return formatValue(o);
            } catch (SQLException e) {
                // A read error is shown as the cell text.
                return e.toString();
            }
        }
        return null;
    }

    /**
     * <B>Immer <CODE>false</CODE></B>.
     */
    public boolean isCellEditable(int uRow, int iColumn) {
        return false;
    }

    /**
     * Edits are kept by JDBTable's row cache, not here.
     */
    public void setValueAt(Object oValue, int iRow, int iColumn) {
        // Nothing to do
    }

    /**
     * Listeners are never stored, so model events reach no one; callers repaint themselves.
     */
    public void addTableModelListener(TableModelListener l) {
        // Nothing to do
    }

    public void removeTableModelListener(TableModelListener l) {
        // Nothing to do
    }

    /**
     * Sets the vector of rows that is the table model.
     */
    public void setDataVector(Vector dataVector) {
        // Replaces only the inherited row vector; counts and getValueAt keep reading the
        // ResultSet.
        this.dataVector = dataVector;
    }


    /**
     * Underscores become spaces before the first character is handled. Display names, HeaderInfo
     * names and write-back lookups all go through here, so they match.
     */
    protected static String prepareColumnName(String sColumn) {
        sColumn = CStringToolkit.replace(sColumn, "_", " ");
        return CStringToolkit.firstCharUpper(sColumn);
    }

    public boolean isValid() {
        return res != null;
    }

    public static String formatValue(Object oValue) {
        // null becomes "", which JDBTable writes back as NULL.
        if (oValue == null) {
            return "";
        } else if (oValue instanceof Date) {
            // Dates and their subclasses are shown day.month.year, hour:minute; seconds are
            // dropped.
            return new SimpleDateFormat("dd.MM.yyyy, H:mm").format((Date) oValue);
        }
        return oValue + "";
    }
}
