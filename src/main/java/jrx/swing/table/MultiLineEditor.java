/*
 * Opens a popup text area over a table cell on a double-click, when the table is editable and the
 * column allows multi-line editing. Showing the popup loads the cell's text and marks the cell as
 * being edited. Hiding it tells the table that editing stopped, except after Escape, where
 * getValue returns the original text. Ctrl+Enter closes with the typed text. A clipboard popup
 * menu is attached to the text area, and while it shows, visibility requests are ignored.
 */
package jrx.swing.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;

import jrx.swing.JClipboardPopupMenu;

/**
 * Editor for the Tables.
 */

public class MultiLineEditor extends JPopupMenu {

  /**
   * Fixed popup height in pixels, used whatever the row height is.
   */
  public static final int HEIGHT = 55;

  private JSortTable tblEdit; // Table to edit
  private JTextArea taEdit; // the TextArea
  private String sOldValue; // Old value of cell, if escape is pressed
  private boolean bEscape = false;
  private int iRow; // Clicked Row
  private int iColumn; // Clicked Column
  private JClipboardPopupMenu popClipboard;

  public MultiLineEditor(JSortTable tblEdit) {
    super();
    this.tblEdit = tblEdit;
    this.init();
  }

  private void init() {

    this.taEdit = new JTextArea();
    this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    this.setLayout(new BorderLayout(0, 0));
    this.add(new JScrollPane(taEdit));

    this.tblEdit.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent me) {
        if (me.getClickCount() == 2) {
          // Row and column are stored even when the editor does not open, and setVisible reads
          // them later.
          iRow = tblEdit.rowAtPoint(me.getPoint());
          iColumn = tblEdit.columnAtPoint(me.getPoint());
          if (tblEdit.isEditable() && tblEdit.isMultiLineEditable(iColumn)) {
            Rectangle rectCol = tblEdit.getCellRect(iRow, iColumn, true);
            rectCol = calculateVisibleRect(rectCol);
            MultiLineEditor.this.setBounds(rectCol);
            MultiLineEditor.this.setPreferredSize(new Dimension(rectCol.width,
                rectCol.height));
            MultiLineEditor.this.show(tblEdit, rectCol.x, rectCol.y);
          }
        }
      }
    });

    this.taEdit.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
          MultiLineEditor.this.bEscape = true;
          MultiLineEditor.this.close();
        }
        else if (ke.isControlDown() && ke.getKeyCode() == KeyEvent.VK_ENTER) {
          close();
        }
      }
    });

    this.popClipboard = new JClipboardPopupMenu();
    this.popClipboard.installComponent(this.taEdit);
  }

  public void show(Component com, int x, int y) {
    super.show(com, x, y);
    // Focus is requested after the popup is shown, so typing goes to the text area.
    this.taEdit.requestFocus();
  }

  /**
   * After Escape this is the text the cell held when the editor opened.
   */
  public String getValue() {
    if (bEscape) {
      return this.sOldValue;
    }
    return this.taEdit.getText();
  }

  /**
   * Moves the popup up so its bottom stays inside the table's visible area. For example, with a
   * visible area at y=0 and height 200, a cell at y=180 gives 235 > 200, so y becomes 145.
   */
  private Rectangle calculateVisibleRect(Rectangle rect) {
    Rectangle rectTable = this.tblEdit.getVisibleRect();
    int y = rect.y;
    if (rect.y + HEIGHT > rectTable.y + rectTable.height) {
      y = rectTable.y + rectTable.height - HEIGHT;
    }
    return new Rectangle(rect.x, y, rect.width, HEIGHT);
  }

  /**
   * Shows or hides the component.
   * @param bVisible true if the component is to be shown.
   */
  public void setVisible(boolean bVisible) {
    // While the clipboard menu is showing, both show and hide requests are ignored, so the editor
    // stays as it is.
    if (this.popClipboard.isShowing()) return;

    if (bVisible) {
      // Each opening clears the Escape flag from the previous session before loading the cell's
      // text.
      bEscape = false;
      Object oValue = this.tblEdit.getValueAt(this.iRow, this.iColumn);
      this.taEdit.setText(this.sOldValue = (oValue != null ? oValue.toString()
                                       : ""));
      this.tblEdit.setEditingRow(this.iRow);
      this.tblEdit.setEditingColumn(this.iColumn);
      this.taEdit.requestFocus();
    }
    else {
      // After Escape the table is not sent editingStopped, so the edit is not committed.
      if (!this.bEscape)
        this.tblEdit.editingStopped(new ChangeEvent(tblEdit));
    }
    super.setVisible(bVisible);
  }

  public void close() {
    // The clipboard menu is hidden first; otherwise the check at the top of setVisible would
    // ignore the hide.
    this.popClipboard.setVisible(false);
    this.setVisible(false);
  }
}
