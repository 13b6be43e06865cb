/*
 * Wraps a JSortTable in a scroll pane and keeps the table's visible width equal to the viewport
 * width, so columns can be resized to the space on screen. The first paint sets that width and
 * fits the columns. Later resizes, and any paint where the vertical scroll bar has appeared or
 * disappeared, resize the columns again. It also moves a single selected row up or down, and
 * passes drag and drop switches on to its transfer handler and the table.
 */
package jrx.swing.table;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.JScrollPane;

/**
 * Parent of JSortTable to make scrollable etc.
 */

public class JScrollableTable
    extends JScrollPane
    implements ComponentListener {

  private static final int UP = -1;
  private static final int DOWN = 1;

  private JSortTable table;
  /**
   * Stays false until the first paint has fitted the columns; resize events that come before that
   * are ignored.
   */
  private boolean bPainted = false;
  /**
   * Vertical scroll bar visibility seen at the previous paint; when it toggles, the viewport width
   * changes by the bar's width.
   */
  private boolean bScrollBar = false;

  public JScrollableTable(JSortTable table) {
    super(table);
    this.table = table;
    this.init();
  }

  private void init() {
    this.addComponentListener(this);
    this.setTransferHandler(new JSortTableTransferHandler());
  }

  public void componentHidden(ComponentEvent ce) {
  }

  public void componentShown(ComponentEvent ce) {
  }

  /**
   * Only acts after the first paint, so the initial fitColumnsToSpace is not replaced by an
   * earlier autoResizeColumns.
   */
  public void componentResized(ComponentEvent ce) {
    if (this.bPainted) {
      this.table.setVisibleWidth(this.getViewport().getExtentSize().width);
      this.table.autoResizeColumns();
    }
  }

  public void componentMoved(ComponentEvent ce) {
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (this.bPainted == false) {
      this.bPainted = true;
      this.table.setVisibleWidth(this.getViewport().getExtentSize().width);
      this.table.fitColumnsToSpace();
    }
    else {
      // Compares against the remembered state, so columns are resized only on the paint where the
      // bar toggles, not on every repaint.
      if (this.bScrollBar != this.getVerticalScrollBar().isVisible()) {
        this.table.setVisibleWidth(this.getViewport().getExtentSize().width);
        this.table.autoResizeColumns();
      }
      this.bScrollBar = this.getVerticalScrollBar().isVisible();
    }
  }

  /**
   * Selects exactly this row, then scrolls the table so the row's cell in column 0 becomes
   * visible.
   */
  public void scrollToRow(int iRow) {
    Rectangle rect = this.table.getCellRect(iRow, 0, true);
    this.table.setRowSelectionInterval(iRow, iRow);
    this.table.scrollRectToVisible(rect);
  }

  /**
   * The cast relies on init having installed a JSortTableTransferHandler; any other handler type
   * set later makes this throw ClassCastException.
   */
  public void setDropEnabled(boolean bEnabled) {
    ( (JSortTableTransferHandler) this.getTransferHandler()).setEnabled(
        bEnabled);
    this.table.setDropEnabled(bEnabled);
  }

  public void setDragEnabled(boolean bEnabled) {
    this.table.setDragEnabled(bEnabled);
  }

  public void setDnDEnabled(boolean bEnabled) {
    this.setDropEnabled(bEnabled);
    this.setDragEnabled(bEnabled);
  }

  public JSortTable getTable() {
    return this.table;
  }

  public void moveDown() {
    this.move(DOWN);
  }

  public void moveUp() {
    this.move(UP);
  }

  /**
   * Does nothing when more than one row is selected or the target is out of range. For example,
   * with 5 rows and row 4 selected, DOWN gives 5 > 4 and returns.
   */
  private void move(int iDirection) {

    int iNewRow = this.table.getSelectedRow() + iDirection;

    if (this.table.getSelectedRowCount() > 1 || iNewRow < 0 ||
        iNewRow > this.table.getRowCount() - 1) {
      return;
    }

    Vector vSelected = this.table.getSelectedRowsVector(true);
    // The row is removed before it is inserted, so iNewRow is applied to the shorter table. For
    // rows A,B,C moving B down, removal leaves A,C and insertion at 2 gives A,C,B.
    this.table.removeSelectedRows();
    this.table.addData(iNewRow, vSelected);
    this.table.setRowSelectionInterval(iNewRow, iNewRow);
    this.scrollToRow(iNewRow);
    vSelected = null;
  }
}
