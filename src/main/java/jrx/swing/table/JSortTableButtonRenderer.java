/*
 * Renders column headers as buttons and records which one column is sorted, and in which
 * direction. Unsorted headers use this button itself, while ascending and descending headers use
 * two separate buttons that carry the matching icons. setNextSortState cycles a column through
 * NONE, ASC and DESC on successive calls. Both sort setters clear the table first, so at most one
 * column keeps a state. The pressed column is stored here so the header it returns can be drawn
 * pressed.
 */
package jrx.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import jrx.util.CToolkit;
import jrx.util.JRxConstants;

public class JSortTableButtonRenderer
    extends JButton
    implements TableCellRenderer {

  /**
   * Stays -1 when no header is pressed; it is compared with the column index on every render.
   */
  private int iPressedColumn = -1; // Indicates current Column when
                                   // having pressed the mouse.
  private int iSortedColumn = -1; // Indicates the currently sorted Column.
  private JButton butAscending; // Button for Ascending SortState
  private JButton butDescending; // Button for Descending Sort State
  /**
   * Maps an Integer column index to an Integer sort state; it holds at most one entry, because
   * every put follows a clear.
   */
  private Hashtable htSortierung; // Table for Sorting Index

  public JSortTableButtonRenderer() {

    super();
    this.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
    this.setPreferredSize(new Dimension(500, 21));
    this.setMargin(new Insets(0, 0, 0, 0));
    this.setIcon(CToolkit.getImageIcon(JRxConstants.ICONPATH,
                                   JRxConstants.ICO_SORT_DUMMY));
    this.setPressedIcon(CToolkit.getImageIcon(JRxConstants.ICONPATH,
                                              JRxConstants.ICO_DOWN_PRESS));

    htSortierung = new Hashtable();
    this.butAscending = new JButton();
    this.butAscending.setPreferredSize(new Dimension(500, 21));
    this.butAscending.setMargin(new Insets(0, 0, 0, 0));
    this.butAscending.setHorizontalTextPosition(SwingConstants.LEFT);
    this.butAscending.setIcon(CToolkit.getImageIcon(JRxConstants.ICONPATH,
                                                    JRxConstants.ICO_DOWN));
    this.butAscending.setPressedIcon(CToolkit.getImageIcon(JRxConstants.
        ICONPATH, JRxConstants.ICO_UP_PRESS));
    this.butDescending = new JButton();
    this.butDescending.setPreferredSize(new Dimension(500, 21));
    this.butDescending.setMargin(new Insets(0, 0, 0, 0));
    this.butDescending.setHorizontalTextPosition(SwingConstants.LEFT);
    this.butDescending.setIcon(CToolkit.getImageIcon(JRxConstants.ICONPATH,
        JRxConstants.ICO_UP));
    this.butDescending.setPressedIcon(new ImageIcon(""));
  }

  public Component getTableCellRendererComponent(JTable table, Object oValue,
                                                 boolean bIsSelected,
                                                 boolean bHasFocus,
                                                 int iRow, int iColumn) {

    // One renderer serves every column, so the pressed and armed flags are set again on each call
    // rather than left from the previous column.
    boolean bPressed = iColumn == this.iPressedColumn;
    JButton butTmp = this;

    // Check if current Column is sorted
    Object oSort = this.htSortierung.get(new Integer(iColumn));
    // A stored NONE state falls through both branches and keeps the plain button.
    if (oSort != null) {
      int iCurrentStatus = this.getSortState(iColumn);
      if (iCurrentStatus == SortTableComparator.DESC) {
        butTmp = this.butDescending;
      }
      else if (iCurrentStatus == SortTableComparator.ASC) {
        butTmp = this.butAscending;
      }
    }

    // Update Button
    butTmp.setText(oValue.toString());
    butTmp.getModel().setPressed(bPressed);
    butTmp.getModel().setArmed(bPressed);

    return butTmp;
  }

  /**
   * Each of the three buttons can be returned for a header, so all of them share the enabled
   * state.
   */
  public void setEnabled(boolean bEnabled) {
    super.setEnabled(bEnabled);
    this.butAscending.setEnabled(bEnabled);
    this.butDescending.setEnabled(bEnabled);
  }

  /**
   * JButton's constructor calls updateUI before the field initializers run, so the extra buttons
   * are still null on that first call.
   */
  public void updateUI() {
    super.updateUI();
    if (this.butAscending != null) {
      this.butAscending.updateUI();
      this.butDescending.updateUI();
    }
  }

  public void clearSort() {
    this.htSortierung.clear();
    this.iPressedColumn = -1;
    this.iSortedColumn = -1;
  }

  /**
   * A negative column is ignored. For example, if column 2 is ASC and column 3 is clicked, column
   * 3 has no entry, so it goes from NONE to ASC and column 2's state is dropped.
   */
  protected void setNextSortState(int iColumn) {
    if (iColumn < 0) {
      return;
    }
    int iSortState = this.getNextSortState(iColumn);
    if (iSortState == SortTableComparator.NONE) {
      // The sorted column is reported as -1 once the cycle returns to NONE, although the NONE
      // entry stays in the table.
      this.iSortedColumn = -1;
    }
    else {
      this.iSortedColumn = iColumn;
    }
    this.htSortierung.clear();
    this.htSortierung.put(new Integer(iColumn), new Integer(iSortState));
  }

  public void setSortState(int iColumn, int iSortState) {
    if (iColumn < 0) {
      return;
    }
    if (iSortState == SortTableComparator.NONE) {
      this.iSortedColumn = -1;
    }
    else {
      this.iSortedColumn = iColumn;
    }
    this.htSortierung.clear();
    this.htSortierung.put(new Integer(iColumn), new Integer(iSortState));
  }

  /**
   * A missing entry counts as 0, the NONE value, so the first click on any column gives ASC; a
   * stored value outside the three modes yields NONE.
   */
  private int getNextSortState(int iColumn) {
    int iSortStatus = SortTableComparator.NONE;
    int iCurrentValue = 0;
    Object oSort = this.htSortierung.get(new Integer(iColumn));
    if (oSort != null) {
      iCurrentValue = ( (Integer) oSort).intValue();
    }
    if (iCurrentValue == SortTableComparator.ASC) {
      iSortStatus = SortTableComparator.DESC;
    }
    else if (iCurrentValue == SortTableComparator.DESC) {
      iSortStatus = SortTableComparator.NONE;
    }
    else if (iCurrentValue == SortTableComparator.NONE) {
      iSortStatus = SortTableComparator.ASC;
    }
    return iSortStatus;
  }

  /**
   * Returns NONE for a column with no entry.
   */
  public int getSortState(int iColumn) {
    int iSortStatus = SortTableComparator.NONE;
    Object oSort = this.htSortierung.get(new Integer(iColumn));
    if (oSort != null) {
      iSortStatus = ( (Integer) oSort).intValue();
      oSort = null;
    }
    return iSortStatus;
  }

  protected void setPressedColumn(int iPressedColumn) {
    this.iPressedColumn = iPressedColumn;
  }

  protected int getPressedColumn() {
    return this.iPressedColumn;
  }

  public int getSortedColumn() {
    return this.iSortedColumn;
  }
}
