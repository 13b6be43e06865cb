/*
 * Lets a JSortTable act as a drag source and a drop target for tab-separated text.
 * createTransferable copies the chosen cells into a JSortTableTransferable and sets a dragging
 * flag. canImport reads that flag from the target table's own handler, so a table refuses drops
 * while it is the drag source. importData splits the text back into row vectors and gives them to
 * the table. exportDone clears the flag and, for a move, deletes the source rows.
 */
package jrx.swing.table;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.table.JTableHeader;

public class JSortTableTransferHandler
    extends TransferHandler {

  /**
   * getSourceActions returns this; with the COPY default no move is offered, so exportDone removes
   * rows only after setSourceActions allows MOVE.
   */
  private int iSourceAction = COPY;
  /**
   * True from createTransferable until exportDone.
   */
  private boolean bDragging = false;
  /**
   * canImport answers false until setEnabled(true) is called.
   */
  private boolean bEnabled = false;

  protected Transferable createTransferable(JComponent com) {

    this.bDragging = true;

    if (com instanceof JSortTable) {
      JSortTable table = (JSortTable) com;
      int[] iRows = table.getSelectedRows();
      int[] iCols = table.getSelectedColumns();

      // When row selection is off, every row is exported instead of the selection, e.g. 3 rows
      // give {0,1,2}; columns below follow the same rule.
      if (!table.getRowSelectionAllowed()) {
        int iRowCount = table.getRowCount();
        iRows = new int[iRowCount];
        for (int i = 0; i < iRowCount; i++)
          iRows[i] = i;
      }
      if (!table.getColumnSelectionAllowed()) {
        int iColumnCount = table.getColumnCount();
        iCols = new int[iColumnCount];
        for (int i = 0; i < iColumnCount; i++)
          iCols[i] = i;
      }

      return new JSortTableTransferable(table, iRows, iCols);
    }
    else {
      // Nothing is exported for other components, so the flag is cleared here to keep canImport
      // from being blocked.
      this.bDragging = false;
      return null;
    }
  }

  public int getSourceActions(JComponent c) {
    return this.iSourceAction;
  }

  public void setSourceActions(int iSourceAction) {
    this.iSourceAction = iSourceAction;
  }

  public boolean importData(JComponent com, Transferable t) {

    Vector vData = new Vector();
    JSortTable table = this.getTable(com);
    // Each imported row is sized to the model's column count, not the view's.
    int iColumnCount = table.getModel().getColumnCount();
    String sData;
    StringTokenizer tokRow;

    // Any failure, including transfer data that is not a String, ends the import with false and
    // adds nothing.
    try {
      sData = (String) t.getTransferData(JSortTableTransferable.flvString);
      tokRow = new StringTokenizer(sData, "\n");
    }
    catch (Exception e) {
      return false;
    }

    while (tokRow.hasMoreTokens()) {
      Vector vTmp = new Vector();
      // StringTokenizer merges consecutive tabs, so an empty cell produces no entry and later
      // values move one column left.
      StringTokenizer tokCol = new StringTokenizer( (String) tokRow.
                                                   nextElement(), "\t");
      while (tokCol.hasMoreElements())
        vTmp.add( (String) tokCol.nextElement());
      // Pads with nulls or cuts to the model width, e.g. 4 columns and line "a\tb" give [a, b,
      // null, null].
      vTmp.setSize(iColumnCount);
      vData.add(vTmp);
    }

    // Empty text yields no rows; nothing is added and no listener is told, yet true is still
    // returned.
    if (vData.size() > 0) {

      if (com instanceof JSortTable) {
        // Rows go in at the selected row, which JTable reports as -1 when nothing is selected.
        table.addData(table.getSelectedRow(), vData);
      }
      else if (com instanceof JScrollableTable) {
        // A drop on the scroll wrapper appends after the last row.
        table.addData(table.getRowCount(), vData);
      }
      else {
        table.addData(vData, false, true);
      }
      table.notifyDropListener();
    }
    return true;
  }

  public boolean canImport(JComponent com, DataFlavor[] flavor) {

    // Asks the handler installed on the target table rather than this one, so a drop on its header
    // or wrapper is also refused while that table is dragging.
    boolean bDragging = ((JSortTableTransferHandler) this.getTable(com).
                                         getTransferHandler()).isDragging();
    return this.isEnabled() && !bDragging;
  }

  protected void exportDone(JComponent comSource, Transferable tData,
                            int iAction) {

    // Cleared first so the table accepts drops again even if the move handling below throws.
    this.bDragging = false;

    // Verschieben: die Zeilen erst nach erfolgreicher Übergabe einmal entfernen
    if (iAction == MOVE && comSource instanceof JSortTable) {
      ((JSortTable) comSource).removeSelectedRows();
      ((JSortTable) comSource).notifyDropListener();
    }

    super.exportDone(comSource, tData, iAction);
  }

  /**
   * Header and scroll wrapper map to their JSortTable; any other component is cast directly and
   * must be a JSortTable.
   */
  public JSortTable getTable(JComponent com) {
    if (com instanceof JTableHeader) {
      return (JSortTable) ( (JTableHeader) com).getTable();
    }
    else if (com instanceof JScrollableTable) {
      return ( (JScrollableTable) com).getTable();
    }
    return (JSortTable) com;
  }

  public boolean isEnabled() {
    return this.bEnabled;
  }

  public boolean isDragging() {
    return this.bDragging;
  }

  public void setEnabled(boolean bEnabled) {
    this.bEnabled = bEnabled;
  }

  static class JSortTableTransferable
      implements Transferable {

    public static DataFlavor flvString = new DataFlavor(
        "application/x-java-jvm-local-objectref", "Vector");

    private static DataFlavor[] flavors = {
        JSortTableTransferable.flvString};

    private JSortTable table;
    private int[] iRows;
    private int[] iCols;
    private String sData; // beim Export gelesen: Verschieben entfernt die Zeilen danach

    JSortTableTransferable(JSortTable table, int[] iRows, int[] iCols) {
      this.iRows = iRows;
      this.iCols = iCols;
      this.table = table;
      this.sData = this.getPlainData();
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      for (int i = 0; i < this.flavors.length; i++) {
        if (this.flavors[i].equals(flavor)) {
          return true;
        }
      }
      return false;
    }

    public DataFlavor[] getTransferDataFlavors() {
      return this.flavors;
    }

    /**
     * The requested flavor is not checked; the text captured in the constructor is always
     * returned.
     */
    public Object getTransferData(DataFlavor flavor) throws
        UnsupportedFlavorException, IOException {

      return this.sData;
    }

    /**
     * Cells are joined by tabs and rows end with a newline, null values as empty text, e.g. rows
     * {0,2} and columns {1,3} give "a\tb\nc\td\n".
     */
    protected String getPlainData() {
      if (!this.isValid())
        return "";

      StringBuffer sbfResult = new StringBuffer();

      for (int i = 0; i < this.iRows.length; i++) {
        for (int j = 0; j < this.iCols.length; j++) {
          if (j > 0)
            sbfResult.append("\t");
          Object oValue = this.table.getValueAt(this.iRows[i], this.iCols[j]);
          sbfResult.append(oValue == null ? "" : oValue.toString());
        }
        sbfResult.append("\n");
      }
      return sbfResult.toString();
    }

    /**
     * One header cell per exported column with its index as id, then one row per exported row with
     * its index as id.
     */
    protected String getHTMLData() {
      if (!this.isValid())
        return "";

      StringBuffer sbfResult = new StringBuffer();
      sbfResult.append("<html>\n<table>");

      sbfResult.append("\n<tr>");
      for (int i = 0; i < this.iCols.length; i++)
        sbfResult.append("\n  <th id=" + this.iCols[i] + ">" +
                         this.table.getColumnName(this.iCols[i]));

      for (int i = 0; i < this.iRows.length; i++) {
        sbfResult.append("\n<tr id=" + this.iRows[i] + ">");
        for (int j = 0; j < this.iCols.length; j++) {
          Object oValue = this.table.getValueAt(this.iRows[i], this.iCols[j]);
          sbfResult.append("\n  <td>" + oValue.toString());
        }
      }
      sbfResult.append("\n</table>\n</html>");
      return sbfResult.toString();
    }

    /**
     * If any stored index is past the table's current size, both arrays are set to null, e.g. 3
     * rows and iRows {1,3} fail on 3.
     */
    private boolean isValid() {
      if (this.iRows != null) {
        int iRowCount = this.table.getRowCount();
        for (int i = 0; i < this.iRows.length; i++)
          if (this.iRows[i] >= iRowCount) {
            this.iRows = null;
            this.iCols = null;
            break;
          }
        if (this.iCols != null) {
          int iColumnCount = this.table.getColumnCount();
          for (int i = 0; i < this.iCols.length; i++) {
            if (this.iCols[i] >= iColumnCount) {
              this.iRows = null;
              this.iCols = null;
              break;
            }
          }
        }
      }
      // Once cleared, the arrays stay null, so every later call also returns false.
      return (this.iRows == null) ? false : true;
    }
  }
}
