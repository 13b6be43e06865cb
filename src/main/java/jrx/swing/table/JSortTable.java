package jrx.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import jrx.event.DropNotificationEvent;
import jrx.event.DropNotificationListener;
import jrx.swing.JClipboardTextField;
import jrx.util.CToolkit;

/**
 * <code>JTable</code> mit verschiedenen Fähigkeiten:
 * <ul>
 * <li>Spalten manuell resizebar, Spalten resizable ja/nein</li>
 * <li>Spalten sortierbar</li>
 * <li>Letzte Spalte füllt Rest auf</li>
 * <li><code>setEditable()</code>, um Gesamt-Tabelle editierbar zu machen</li>
 * <li>Fenster resizebar, Spalten nutzen das volle Fenster bei Init und danach
 * wie im JSplitPane</li>
 * <li><code>addData(), getData(), clearTable()</code>, ...</li>
 * <li>Spalten über minimale Breite fixierbar</li>
 * <li>Spalten nach Daten anpassen mit Mausklick auf den rechten/äußeren Rand
 * </li>
 * <li>Optionales Drag'n'Drop-Verhalten: <code>setDropAction()</code></li>
 * </ul>
 */
public class JSortTable extends JTable {
  // *********************************************************************
  // *** Konstanten *******************************************************
  // *********************************************************************

  /** Konstante für "kein" Drag'n'Drop */
  public static final int NONE = 0;

  /** Konstante für Drag'n'Drop kopiert */
  public static final int COPY = 1;

  /** Konstante für Drag'n'Drop verschiebt */
  public static final int MOVE = 2;

  /** Konstante für Drag'n'Drop kopiert/verschiebt je nach Zielanwendung */
  public static final int COPY_OR_MOVE = 3;

  private static final int ICONWIDTH = 30; // Zusätzliche Breite für das Sortiersymbol

  // *********************************************************************
  // *** Member-Variablen *************************************************
  // *********************************************************************

  /** Spalten-Renderer (Tabellenkopf) */
  protected JSortTableButtonRenderer headerRenderer;

  private HashSet hsMinWidthCols = new HashSet();
  private HashSet hsHiddenCols = new HashSet();
  protected Hashtable htDataSizedColsWidth = new Hashtable();
  private Hashtable htColumnSorter = new Hashtable(); // Key = Integer (Column)
  private Hashtable htMultiLineEdit = new Hashtable(); // Key = Integer
                                                       // (Column)
  private MouseMotionAdapter mmaMouse = null;
  private MouseAdapter maMouse = null;
  protected Object oHeader[] = null; // Spaltennamen
  /**
   * 0 means the viewport width is not known yet.
   */
  private int iVisibleWidth = 0; // iVisibleWidth des ausgebenen Panels (
                                 // ScrollPane (JViewport) )
  private int iOldVisibleWidth = 0; // iVisibleWidth vor Veränderungen (ScrollPane)
  private int iResizingColumn;
  private boolean bColumnResize; // Spaltenanpassung läuft gerade
  private boolean bColumnResizeHack; // Cursor für resizen
  private boolean bEditable = false; // Ist die Tabelle editierbar?
  private boolean bColumnSortEnabled = true; // Ist Spaltensortierung
                                             // aktiviert?
  private String sFilter = null; // Filterstring
  /**
   * -1 means no filter column has been set.
   */
  private int iFilterColumn = -1;

  /** Ungefilterte Daten */
  private Vector vOriginalData;
  private EventListenerList evlDropNotify = new EventListenerList();

  // Auswahl der Spalten, die editierbar sind (null = alle)
  private int iEditableColumns[] = null;

  private MultiLineEditor multiEditor;

  // *********************************************************************
  // *** Konstruktoren ****************************************************
  // *********************************************************************
  /**
   * Konstruktor
   */
  public JSortTable() {
    super();
    init();
  }

  /**
   * Konstruktor
   * 
   * @param iRows
   *          Anzahl Zeilen
   * @param iCols
   *          Anzahl Spalten
   */
  public JSortTable(int iRows, int iCols) {
    super(iRows, iCols);
    // Later code casts dataModel to DefaultTableModel. setModel also rebuilds the columns before
    // init prepares the header.
    setModel(new DefaultTableModel(iRows, iCols));
    init();
  }

  /**
   * Konstruktor
   * 
   * @param oData
   *          Tabellendaten
   * @param oHeader
   *          Tabellenkopf
   */
  public JSortTable(Object[][] oData, Object[] oHeader) {
    super(oData, oHeader);
    setModel(new DefaultTableModel(oData, oHeader));
    this.oHeader = oHeader;
    init();
  }

  /**
   * Initialisierungsroutine... Art Default-Konstruktor
   */
  private void init() {
    JClipboardTextField tfEditor; // Bearbeitungsfeld der Tabelle...

    tfEditor = new JClipboardTextField();
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // Keine automatische
                                               // Größenanpassung, das
                                               // übernimmt die Tabelle selbst
    prepareHeader();
    // Must run after prepareHeader, because snapColumnsWidth reads headerRenderer's insets.
    snapColumnsWidth(); // Spaltenbreiten aus Daten holen
    setTransferHandler(new JSortTableTransferHandler());
    // The header gets its own handler so that drops onto the column headers are handled as well.
    tableHeader.setTransferHandler(new JSortTableTransferHandler());
    tfEditor.setBorder(BorderFactory.createLineBorder(Color.black)); // Rand des
                                                                     // Editierfeldes
    setDefaultEditor(Object.class, new DefaultCellEditor(tfEditor));
  }

  /**
   * Prüft, ob eine Zelle editierbar ist (Flag bEditable, editierbare Spalten,
   * mehrzeilig editierte Spalten ausgenommen)
   * 
   * @param iRow
   * @param iCol
   * @return
   */
  public boolean isCellEditable(int iRow, int iCol) {
    boolean bEditableCell;
    int i;

    if (isEditable()) {
      // Columns with a multi-line editor never open the normal cell editor; their edits go through
      // the MultiLineEditor.
      if (isMultiLineEditable(iCol)) {
        return (false);
      }
      // A null column list means every column is editable while bEditable is set.
      if (iEditableColumns == null) {
        return (true);
      } else {
        bEditableCell = false;
        for (i = 0; i < iEditableColumns.length; i++) {
          if (iCol == iEditableColumns[i]) {
            bEditableCell = true;
            break;
          }
        }
        return (bEditableCell);
      }
    } else {
      return (false);
    }
  } // isCellEditable

  public void setEditableColumns(int[] iEditableColumns) {
    this.iEditableColumns = iEditableColumns;
  } // setEditableColumns

  /**
   * Editierbar machen (Klick startet Editiermodus)
   * 
   * @param bEditable
   */
  public void setEditable(boolean bEditable) {
    this.bEditable = bEditable;
  } // setEditable

  /**
   * Ist die Tabelle editierbar
   * 
   * @return
   */
  public boolean isEditable() {
    return (bEditable);
  } // isEditable

  /**
   * Wert in Tabelle erzwingen
   * 
   * @param oValue
   *          Wert
   * @param iRow
   *          Zeile
   * @param iCol
   *          Spalte
   */
  public void setValueAt(Object oValue, int iRow, int iCol) {
    // When hidden columns have been removed from the column model, iCol is passed to the data
    // model unchanged and must be a model index. Otherwise JTable maps the view column to the
    // model column.
    if (dataModel.getColumnCount() > getColumnCount())
      dataModel.setValueAt(oValue, iRow, iCol);
    else
      super.setValueAt(oValue, iRow, iCol);
  }

  /**
   * oValue
   * 
   * @param iRow
   *          Zeile
   * @param iCol
   *          Spalte
   * @return oValue
   */
  public Object getValueAt(int iRow, int iCol) {
    // Negative indices return null instead of failing. This happens, for example, when no row or
    // column is selected.
    if (iRow < 0 || iCol < 0)
      return null;
    // Same rule as setValueAt: with hidden columns, iCol is a model index.
    if (dataModel.getColumnCount() > getColumnCount())
      return dataModel.getValueAt(iRow, iCol);
    else
      return super.getValueAt(iRow, iCol);
  }

  /**
   * Tabelle aktivieren/deaktiviere
   * 
   * @param bEnabled
   *          true=aktivieren, false=deaktivieren
   */
  public void setEnabled(boolean bEnabled) {
    super.setEnabled(bEnabled);
    headerRenderer.setEnabled(bEnabled);
    tableHeader.resizeAndRepaint();
  } // setEnabled

  /**
   * Übernimmt beim Beenden der Bearbeitung den Wert eines mehrzeiligen Editors
   * 
   * @param che
   */
  public void editingStopped(ChangeEvent che) {
    MultiLineEditor medit;

    medit = (MultiLineEditor) htMultiLineEdit.get(new Integer(getEditingColumn()));
    if (medit != null) {
      // The multi-line editor's value is written before super.editingStopped. The super call
      // removes the editor, and afterwards the editing row and column are no longer valid.
      setValueAt(medit.getValue(), getEditingRow(), getEditingColumn());
    }
    super.editingStopped(che);
  }

  /**
   * Editor schliessen, wenn die Spaltenauswahl sich ändert
   * 
   * @param lse
   *          ListSelectionEvent
   */
  public void columnSelectionChanged(ListSelectionEvent lse) {
    removeEditor();
    super.columnSelectionChanged(lse);
  }

  /**
   * Editor schliessen, wenn die Zeilenauswahl sich ändert
   * 
   * @param lse
   *          ListSelectionEvent
   */
  public void valueChanged(ListSelectionEvent lse) {
    removeEditor();
    super.valueChanged(lse);
  }

  public void removeEditor() {
    // The shared multi-line editor is closed before JTable removes its own editor.
    if (multiEditor != null && multiEditor.isShowing())
      multiEditor.close();
    MenuSelectionManager.defaultManager().clearSelectedPath(); // Offene Menüs schließen
    super.removeEditor();
  }

  public boolean editCellAt(int iRow, int iColumn, EventObject eo) {
    boolean bEdit;
    Component com;

    bEdit = super.editCellAt(iRow, iColumn, eo);
    if (bEdit) {
      com = getEditorComponent();
      // The text field gets focus immediately, so typing goes into the cell as soon as editing
      // starts.
      if (com instanceof JTextField) {
        ((JTextField) com).requestFocus();
      }
    }
    return (bEdit);
  }

  public void removeUserdefinedMouseListener() {
    CToolkit.removeUserdefinedMouseListener(this);
  }

  public void setMultiLineEdit(int iColumn, boolean bEnabled) {
    if (bEnabled) {
      if (multiEditor == null) {
        // One MultiLineEditor instance is shared by all multi-line columns.
        multiEditor = new MultiLineEditor(this);
      }
      if (htMultiLineEdit.get(new Integer(iColumn)) == null)
        htMultiLineEdit.put(new Integer(iColumn), multiEditor);
    } else {
      htMultiLineEdit.remove(new Integer(iColumn));
    }
  }

  public boolean isMultiLineEditable(int iColumn) {
    return (htMultiLineEdit.get(new Integer(iColumn)) != null);
  }

  /**
   * Spaltenveränderung: geänderte Spalte und letzte Spalte anpassen.
   * 
   * @param e
   *          Change-Event
   */
  public void columnMarginChanged(ChangeEvent E) {
    TableColumn colResize = null;
    // --- Keine erneute Anpassung während einer laufenden Anpassung --- //
    if (bColumnResize == true)
      return;
    bColumnResize = true;

    if (isEditing())
      removeEditor();

    if (tableHeader != null) {
      colResize = tableHeader.getResizingColumn(); // Spalte die geändert wurde
      if (colResize != null) {
        // --- Spaltenanpassung ---
        setColumnWidth(iResizingColumn = getVisibleColumnIndex(colResize), colResize
            .getWidth()); // Breite und iResizingColumn setzen
        // Nachteil: Fixbreite-Spalten werden nicht angepasst...
        resizeLastColumn(false);
        resizeAndRepaint();
        bColumnResize = false;
        iResizingColumn = -1; // Kann wieder auf default
        return;
      }
    }
    // Keine Spalte wird gerade geändert
    resizeAndRepaint();

    bColumnResize = false;
    this.iResizingColumn = -1; // Bleibt auf default
  } // columnMarginChanged

  /**
   * Tabellenkopf vorbereiten
   */
  protected void prepareHeader() {
    int iMinWidth, i; // Mindestgröße der Spalte
    final int iColumnCount = getColumnCount();

    if (tableHeader == null)
      return;
    // Reordering stays off so that view order and model order of columns match. The per-column
    // sorter keys and snapColumnsWidth(i, i) rely on that.
    tableHeader.setReorderingAllowed(false); // Spalten nicht auf der View
                                              // verschiebbar

    headerRenderer = new JSortTableButtonRenderer();
    for (i = 0; i < iColumnCount; i++) {
      columnModel.getColumn(i).setHeaderRenderer(headerRenderer);
      // Minimum width is the title text width plus ICONWIDTH for the sort arrow. Example: a 70 px
      // title gives a minimum of 100 px.
      iMinWidth = getFontMetrics(getFont()).stringWidth(dataModel.getColumnName(i));
      columnModel.getColumn(i).setMinWidth(iMinWidth + ICONWIDTH); // Mindesttbreite
                                                                   // setzen
      htColumnSorter.put(new Integer(i), new JSortTableTextSorter());
    }

    // --- Mouselistener nur einmal setzen ---
    if (mmaMouse == null) {
      // --- MouseMotionAdapter für Cursoränderung ---
      mmaMouse = new MouseMotionAdapter() {
        public void mouseMoved(final MouseEvent me) {
          // The header shows the resize cursor only over a column border. The flag records this,
          // which blocks sorting in isColumnSortEnabled and enables the double-click fit in
          // mouseClicked.
          if (tableHeader.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
            bColumnResizeHack = true;
          } else {
            bColumnResizeHack = false;
          }
        } // mouseMoved
      };
      tableHeader.addMouseMotionListener(mmaMouse);

      // --- MouseListener für Spaltenmaße ---
      maMouse = new MouseAdapter() {
        public void mousePressed(final MouseEvent me) {
          if ((isColumnSortEnabled() == true) && (!SwingUtilities.isRightMouseButton(me))) {
            headerRenderer.setPressedColumn(tableHeader.columnAtPoint(
                me.getPoint()));
            tableHeader.repaint();
          }
        } // mousePressed

        public void mouseReleased(final MouseEvent me) {
          int iColumn, iPressedColumn;

          if ((isColumnSortEnabled() == true) && (!SwingUtilities.isRightMouseButton(me))) {
            iColumn = tableHeader.columnAtPoint(me.getPoint());
            iPressedColumn = headerRenderer.getPressedColumn();
            headerRenderer.getSortState(iPressedColumn);
            headerRenderer.setPressedColumn(-1);
            // Sorting happens only if the button is released over the header column it was pressed
            // on; dragging to another column cancels the sort. The header point is passed to the
            // table's rowAtPoint.
            if ((iPressedColumn == iColumn) && (rowAtPoint(me.getPoint()) == 0)) {
              headerRenderer.setNextSortState(iPressedColumn);
              sortTable(iPressedColumn);
            }
            tableHeader.repaint();
          }
        } // mouseReleased

        public void mouseClicked(final MouseEvent me) {

          // --- Doppelklick auf Trennliniengrenze => Spalte nach Inhalt anpassen
          // ---
          if ((me.getClickCount() == 2) && (bColumnResizeHack == true)
              && (getRowCount() > 0) && (!me.isMetaDown())) {
            int iColumn;

            // The click x is moved left by the renderer's right inset plus one pixel. A
            // double-click on a divider then resolves to the column to the left of it.
            iColumn = tableHeader.getColumnModel().getColumnIndexAtX(me.getX()
                - headerRenderer.getInsets().right - 1);
            fitColumnToDataWidth(iColumn);
          }
        } // mouseClicked
      };
      tableHeader.addMouseListener(maMouse);
    }
  } // prepareHeader

  /**
   * Lade ScrollPane-iVisibleWidth (die gesamte für die Tabelle zur Verfügung
   * stehende Breite). Tritt auf, wenn die Tabelle das erste Mal in einem
   * JScrollPane liegt oder die Gesamtbreite des Panels sich ändert.
   * 
   * @return Gesamtbreite der Komponente
   */
  public int getVisibleWidth() {
    if (iVisibleWidth == 0) {
      if (this.getParent() != null) {
        // The first known viewport width is cached; later changes arrive only through
        // setVisibleWidth. The parent must be a JViewport, meaning the table sits in a
        // JScrollPane, or the cast fails. Without a parent the width is 0, which the resize
        // methods treat as unknown and skip.
        return (iVisibleWidth = ((JViewport) (this.getParent())).getExtentSize().width);
      } else {
        return (0);
      }
    } else {
      return (iVisibleWidth);
    }
  } // getVisibleWidth

  /**
   * Liefert die Breite aller Spalten, die nicht resizable sind.
   * 
   * @return Breite aller Spalten, die nicht resizable sind
   */
  private int getFixedColumnWidth() {
    int iWidth = 0;
    int iColCount = columnModel.getColumnCount();

    for (int i = 0; i < iColCount; i++)
      if (!columnModel.getColumn(i).getResizable())
        iWidth += columnModel.getColumn(i).getWidth();
    return (iWidth);
  } // getFixedColumnWidth

  /**
   * Liefert die zur Verfügung stehende Breite der Spalten (der Breite, die
   * unter allen bzw. den resizablen Spalten verteilt werden kann).
   * 
   * @return zur Verfügung stehende Breite der Spalten
   */
  private int getAvailableWidth() {
    return (getVisibleWidth() - getFixedColumnWidth());
  } // getAvailableWidth

  /**
   * Liefert die Indices aller versteckten Spalten
   * 
   * @return Indices aller versteckten Spalten
   */
  public int[] getHiddenColumns() {
    return (CToolkit.copyHashSetIntoInt(this.hsHiddenCols));
  } // getHiddenColumns

  /**
   * Setze ScrollPane-iVisibleWidth (die für die Tabelle zur Verfügung stehende
   * Breite). Muss aufgerufen werden, wenn die Tabelle das erste Mal in einem
   * JScrollPane liegt oder die Gesamtbreite des Panels sich ändert.
   * 
   * @param iVisibleWidth
   *          Neue Breite
   */
  public void setVisibleWidth(int iVisibleWidth) {
    // *** this.iVisibleWidth *** Gesamtbreite der View (ScrollPane) ***
    this.iOldVisibleWidth = this.iVisibleWidth;
    // The previous width is kept. autoResizeColumns uses it to detect shrinking when the table
    // still spans the old viewport.
    this.iVisibleWidth = iVisibleWidth;
  } // setVisibileWidth

  /**
   * Verteilt die zur Verfügung stehende Breite gleichmäßig auf alle
   * änderbaren, sichtbaren Spalten. Die letzte dieser Spalten nimmt den
   * Rundungsrest auf.
   */
  public void fitColumnsToSpace() {
    int iResizableCols[]; // Alle resizabler Spaltenindices
    int iSplit; // Anteil pro Spalte an der insgesamt zur Verfügung
                // stehenden Breite
    int iAvailableWidth; // Aktuell zur Verfügung stehende Breite
    int iColumnCount = getColumnCount();

    // Reads the field, not the getter, so nothing is distributed until a width has been cached or
    // set.
    if ((iVisibleWidth > 0) && (getResizableColumns().length > 0)) {
      iResizableCols = getResizableColumns();
      iAvailableWidth = getAvailableWidth();
      // Example: 500 px available over 3 resizable columns gives a split of 166. The columns get
      // 166, 166 and 500 - 2*166 = 168.
      iSplit = iAvailableWidth / iResizableCols.length; // lineare Verteilung
      for (int i = 0; i < iResizableCols.length; i++) {
        if (i == iResizableCols.length - 1)
          setColumnWidth(iResizableCols[i], iAvailableWidth - i * iSplit); // Letzte
                                                                            // Spalte
                                                                            // nimmt
                                                                            // den
                                                                            // Rundungsrest
                                                                            // auf
        else // Alle anderen Spalten auf die gleiche Breite bringen
          setColumnWidth(iResizableCols[i], iSplit);
      }
      // Forced, so the last resizable column absorbs whatever the fixed columns leave over.
      resizeLastColumn(true);
    }
  } // fitColumnsToSpace

  /**
   * Passt die Spaltenbreiten an eine geänderte sichtbare Breite an.
   * 
   * Wird die Tabelle kleiner, werden die änderbaren Spalten von hinten her
   * verkleinert; reicht die Breite für eine Spalte nicht, wird sie auf ihre
   * Mindestbreite gesetzt und die vorherige Spalte verkleinert.
   * 
   * Wird die Tabelle größer, wird der zusätzliche Platz gleichmäßig auf die
   * änderbaren Spalten verteilt, die letzte bekommt den Rundungsrest.
   */
  protected void autoResizeColumns() {
    int iLastResizableColumn = this.getLastResizableColumn();
    int iVisibleWidth = getVisibleWidth();
    int iAvailableWidth = iVisibleWidth - getFixedColumnWidth();
    int iTableWidth = getWidth();
    int iResizableCols[] = getResizableColumns();
    int iColsWidth;
    int iNewColumnWidth;
    int iColumnMinWidth;
    int iSplit;
    boolean bResizingOK = false; // Siehe iLastResizableColumn (Tabelle wird kleiner)

    if ((iVisibleWidth > 0) && (iResizableCols.length > 0)) {
      // Shrinking is handled only while the table width still equals the previous viewport width,
      // that is, while the columns filled the old view exactly.
      if ((iTableWidth == iOldVisibleWidth) && (iTableWidth > iVisibleWidth)) {
        // --- Tabelle wird kleiner ---
        while ((bResizingOK == false) && (iLastResizableColumn >= 0)) {
          iColsWidth = 0;
          for (int i = 0; i < iResizableCols.length; i++) {
            if (iResizableCols[i] < iLastResizableColumn)
              iColsWidth += columnModel.getColumn(iResizableCols[i]).getWidth(); // Breite
                                                                                  // der
                                                                                  // vorherigen
                                                                                  // resizablen
                                                                                  // Spalten
                                                                                  // ermitteln
          }
          // The current last column gets whatever remains after the resizable columns to its left.
          // Example: 300 px available and 250 px to the left gives 50 px. If the minimum is 80,
          // the column is set to 80, the budget drops to 220, and the previous resizable column is
          // tried next. The loop ends when a column fits or no resizable column is left.
          iNewColumnWidth = iAvailableWidth - iColsWidth;
          iColumnMinWidth = columnModel.getColumn(iLastResizableColumn).getMinWidth();
          if (iNewColumnWidth < iColumnMinWidth) {
            // --- Breite reicht nicht, Spalte auf min. Breite bringen ---
            setColumnWidth(iLastResizableColumn, iColumnMinWidth);
            iAvailableWidth -= iColumnMinWidth;
            iLastResizableColumn = getPreviousResizableColumn(iLastResizableColumn);
          } else {
            setColumnWidth(iLastResizableColumn, iNewColumnWidth);
            bResizingOK = true;
          }
        }
      } else if (iTableWidth < iVisibleWidth) {
        // --- Tabelle wird größer ---
        iAvailableWidth = iVisibleWidth - this.getCurrentColumnsWidth();
        iSplit = iAvailableWidth / iResizableCols.length; // lineare Verteilung
        for (int i = 0; i < iResizableCols.length; i++) {
          if (i == iResizableCols.length - 1)
            setColumnWidth(iResizableCols[i],
                columnModel.getColumn(iResizableCols[i]).getWidth() + iAvailableWidth - i
                    * iSplit); // Letzte Spalte nimmt den Rundungsrest auf
          else
            // Alle anderen Spalten auf die gleiche Breite bringen
            setColumnWidth(iResizableCols[i],
                columnModel.getColumn(iResizableCols[i]).getWidth() + iSplit);
        }
      }
    }
  } // autoResizeColumns

  /**
   * Passe die letzte Spalte an die gesamte Fenster-Breite an. Wird als erste
   * Maßnahme für Änderungen der Spaltenbreite benutzt, nachdem die erste Spalte
   * schon fest auf eine Breite gesetzt wurde.
   * 
   * @param bDoIt
   *          Anpassung in jedem Fall erzwingen
   */
  protected void resizeLastColumn(boolean bDoIt) {
    int iColumnCount = this.getColumnCount();
    int iLastResizableCol = this.getLastResizableColumn();
    int iVisibleWidth = getVisibleWidth();
    int iColumnsWidth = 0;
    int iAvailableWidth;

    if (iVisibleWidth > 0) {
      for (int i = 0; i < iColumnCount; i++) // Breite aller anderen Spalten ermitteln
        if (i != iLastResizableCol)
          iColumnsWidth += columnModel.getColumn(i).getWidth();
      iAvailableWidth = iVisibleWidth - iColumnsWidth;

      // The last resizable column takes the rest of the viewport in three cases: the columns are
      // narrower than the view, another column was resized while the table exactly filled the
      // view, or the caller forces it. TableColumn.setWidth clamps the result to the column's
      // minimum and maximum.
      if ((getCurrentColumnsWidth() < iVisibleWidth)
          || (((iResizingColumn != iLastResizableCol) && (getWidth() == iVisibleWidth))
              || (bDoIt == true))) // ToDo: MinWidth der letzten Spalte nicht
                                    // beachtet...
        setColumnWidth(iLastResizableCol, iAvailableWidth);
    }
  } // resizeLastColumn

  /**
   * Spaltenbreite per Mausklick an die dargestellten Daten anpassen
   * 
   * @param iColumn
   *          Spalte
   */
  protected void fitColumnToDataWidth(int iColumn) {
    int iOldColumnWidth;
    Object oWidth;

    oWidth = htDataSizedColsWidth.get(new Integer(iColumn));
    if (oWidth != null) {
      iOldColumnWidth = columnModel.getColumn(iColumn).getWidth();
      setColumnWidth(iColumn, (((Integer) (oWidth)).intValue()));
      if (((Integer) (oWidth)).intValue() < iOldColumnWidth)
        resizeLastColumn(false);
    }
  } // fitColumnToDataWidth

  /**
   * Spaltenbreite setzen
   * 
   * @param iColumn
   *          Spalte
   * @param iWidth
   *          Breite
   */
  protected void setColumnWidth(int iColumn, int iWidth) {
    // Both widths are set because JTable derives actual widths from preferred widths on the next
    // layout; setting only the width would not last.
    columnModel.getColumn(iColumn).setWidth(iWidth);
    columnModel.getColumn(iColumn).setPreferredWidth(iWidth);
  } // setColumnWidth

  /**
   * Liefert die Anzahl der änderbaren Spalten
   * 
   * @return Anzahl der änderbaren Spalten
   */
  private int getResizableColumnCount() {
    int iResizableCols = 0;

    int iColCount = columnModel.getColumnCount();
    for (int i = 0; i < iColCount; i++) // Resizable columns zählen
      if (columnModel.getColumn(i).getResizable()) {
        iResizableCols++;
      }
    return (iResizableCols);
  } // getResizableColumnCount

  /**
   * Liefert alle änderbaren Spalten als int[]
   * 
   * @return Alle änderbaren Spalten
   */
  public int[] getResizableColumns() {
    Vector vResizable = new Vector();
    int iColCount = columnModel.getColumnCount();

    for (int i = 0; i < iColCount; i++)
      // Änderbare Spalten auslesen
      if (columnModel.getColumn(i).getResizable() && !isColumnHidden(i))
        vResizable.add(new Integer(i));
    return (CToolkit.copyVectorIntoInt(vResizable));
  } // getResizableColumns

  /**
   * Liefert alle festen Spalten als int[]
   * 
   * @return Alle festen Spalten
   */
  public int[] getFixedColumns() {
    Vector vFixed = new Vector();
    int iColCount = columnModel.getColumnCount();

    for (int i = 0; i < iColCount; i++)
      // Feste Spalten auslesen
      if (!columnModel.getColumn(i).getResizable())
        vFixed.add(new Integer(i));
    return (CToolkit.copyVectorIntoInt(vFixed));
  } // getFixedColumns

  /**
   * Liefert die letzte änderbare Spalte
   * 
   * @return Spaltenindex oder -1
   */
  private int getLastResizableColumn() {
    // Starting at the column count makes the search begin with the last column.
    return (getPreviousResizableColumn(getColumnCount()));
  } // getLastResizableColumn

  /**
   * Liefert die nächste änderbare Spalte vor der angegebenen Spalte
   * 
   * @param iColumn
   * @return Spaltenindex oder -1
   */
  private int getPreviousResizableColumn(int iColumn) {
    int i;

    // Arguments outside 1..columnCount, including 0, yield -1.
    if ((iColumn > 0) && (iColumn <= getColumnCount())) {
      for (i = iColumn - 1; i >= 0; i--)
        // Previous Resizable Column finden
        if (columnModel.getColumn(i).getResizable())
          return (i);
    }
    return (-1);
  } // getPreviousResizableColumn

  /**
   * Liefert die Summe der aktuellen Spaltenbreiten
   * 
   * @return Breite aller Spalten
   */
  private int getCurrentColumnsWidth() {
    int iWidth = 0;
    int iColCount = columnModel.getColumnCount();

    for (int i = 0; i < iColCount; i++)
      iWidth += columnModel.getColumn(i).getWidth();
    return (iWidth);
  } // getCurrentColumnsWidth

  /**
   * Spalte als resizable markieren oder nicht.
   * 
   * @param iColumn
   *          Spalte
   * @param bResizable
   *          true= Spaltenbreite kann verändert werden, false = nicht änderbar
   */
  public void setResizableColumn(int iColumn, boolean bResizable) {
    columnModel.getColumn(iColumn).setResizable(bResizable);
  } // setResizableColumn

  /**
   * Spalten als resizable markieren oder nicht.
   * 
   * @param iColumn
   *          Spaltenindexfeld
   * @param bResizable
   *          Wahrheitswertfeld
   */
  public void setResizableColumns(int iColumns[], boolean bResizable[]) {
    int iColumCount;

    // Arrays of different length are only logged; no column is changed.
    if (iColumns.length != bResizable.length) {
      System.err.println("JSortTable.setResizableColumns(): Elementanzahl unterschiedlich");
      return;
    }
    iColumCount = iColumns.length;

    for (int i = 0; i < iColumCount; i++)
      setResizableColumn(iColumns[i], bResizable[i]);
  } // setResizableColumns

  /**
   * Ändert die Breite dieser Spalte auf die Mindestbreite dieser Spalte. Diese
   * Spalte kann dann von der Größenermittlung (resize...) ausgeschlosen werden.
   * 
   * @param iColumn
   *          Spalte
   */
  public void setColumnWidthToMinWidth(int iColumn) {
    int iMinWidth;
    int iOldWidth;

    iMinWidth = columnModel.getColumn(iColumn).getMinWidth();
    iOldWidth = columnModel.getColumn(iColumn).getWidth();
    setColumnWidth(iColumn, iMinWidth);
    // The column is recorded in hsMinWidthCols as pinned to its minimum width.
    hsMinWidthCols.add(new Integer(iColumn));
  } // setColumnWidthToMinWidth

  /**
   * Ändert die Breite aller festgelegten Spalten auf die Mindestbreite der
   * Spalte. Diese Spalten können dann von der Größenermittlung (resize...)
   * ausgeschlosen werden. (siehe setColumnWidthToMinWidth)
   * 
   * @param iColumns
   *          Spaltenindexfeld
   */
  public void setColumnsWidthToMinWidth(int[] iColumns) {
    for (int i = 0; i < iColumns.length; i++)
      setColumnWidthToMinWidth(iColumns[i]);
  } // setColumnsWidthToMinWidth

  /**
   * Passt die Spaltenbreite bei allen Spalten, für die eine Datenbreite
   * ermittelt wurde, so an, daß sie so breit wie der Inhalt der Zelle mit dem
   * breitesten Wert werden.
   */
  public void fitColumnsToData() {
    Integer iWidth;
    int iColumnCount = getColumnCount();

    for (int i = 0; i < iColumnCount; i++) {
      iWidth = ((Integer) htDataSizedColsWidth.get(new Integer(i)));
      if (iWidth != null) {
        setColumnWidth(i, iWidth);
      }
    }
  } // fitColumnsToData

  /**
   * Holt den Selektionsmodus
   * 
   * @return Selektionsmodus
   */
  public int getSelectionMode() {
    return (selectionModel.getSelectionMode());
  } // getSelectionMode

  /**
   * Versteckt eine Spalte
   * 
   * @param iColumn
   *          Spalte
   * @return true = ok, false = sonst
   */
  public boolean hideColumn(int iColumn) {
    int iColumnCount = getColumnCount();
    String sColumn = null;

    // iColumn is a model index. A column that is already hidden has no matching view column and
    // returns false.
    if (iColumn >= dataModel.getColumnCount())
      return (false); // Spalte gibt es im Datenmodell nicht

    for (int i = 0; i < iColumnCount; i++) {
      if (columnModel.getColumn(i).getModelIndex() == iColumn)
        sColumn = (String) columnModel.getColumn(i).getHeaderValue();
    }
    if (sColumn == null)
      return (false);
    // hsHiddenCols holds model indices. hideColumn(String) adds the same index again, which the
    // set absorbs.
    hsHiddenCols.add(new Integer(iColumn));

    return (hideColumn(sColumn));
  } // hideColumn

  /**
   * Versteckt eine Spalte
   * 
   * @param sColumn
   *          Spalte
   * @return true = ok, false = sonst
   */
  public boolean hideColumn(String sColumn) {
    int i = 0;
    boolean bFound = false;
    int anz = columnModel.getColumnCount();

    while (i < anz && !bFound) {
      // Titles are compared with equals, and the first visible match wins, so duplicate titles
      // hide only the first column.
      bFound = columnModel.getColumn(i).getHeaderValue().equals(sColumn);
      if (bFound)
        break;
      i++;
    }
    if (!bFound)
      return (false);

    // getColumnIndex and getColumn look up by identifier. TableColumn falls back to the header
    // value when no identifier is set.
    hsHiddenCols.add(new Integer(columnModel.getColumn(columnModel.getColumnIndex(sColumn)).getModelIndex()));

    columnModel.removeColumn(getColumn(sColumn));
    return (true);
  } // hideColumn

  /**
   * Prüft, ob eine Spalte versteckt oder nicht ist
   * @param iColumn Spalte
   * @return Versteckt true/false
   */
  public boolean isColumnHidden(int iColumn) {
    return (hsHiddenCols.contains(new Integer(iColumn)));
  }

  /**
   * Setzt alle versteckten Spalten zurück
   */
  protected void resetHiddenColumns() {
    hsHiddenCols.clear();
  } // resetHiddenColumns

  /**
   * Setze den Tabellenkopf
   * 
   * @param oHeader
   *          Tabellenkopf
   */
  public void setHeader(Object[] oHeader) {
    int iMinWidth;
    int iColumnCount = getColumnCount();

    if (oHeader == null) {
      return;
    }
    // A header array longer than the column count is accepted, and the extra entries are ignored.
    // A shorter one is rejected, and nothing changes.
    if (oHeader.length < iColumnCount) {
      System.err.println("JSortTable.setHeader(): ColumnCount unterschiedlich");
      return;
    }
    this.oHeader = oHeader;
    for (int i = 0; i < iColumnCount; i++) {
      columnModel.getColumn(i).setHeaderValue(oHeader[i]); // Set Header Title
      // Same minimum as in prepareHeader: text width plus ICONWIDTH.
      iMinWidth = getFontMetrics(getFont()).stringWidth(oHeader[i].toString());
      columnModel.getColumn(i).setMinWidth(iMinWidth + ICONWIDTH); // Mindesttbreite
                                                                   // setzen
    }
    tableHeader.repaint();
  } // setHeader

  /**
   * Berechnet die optimale Breite aller Spalten bzgl. ihres Inhaltes. Als
   * Inhalt wird nur das breiteste Element betrachtet.
   */
  protected void snapColumnsWidth() {
    // Skipped for an empty table, because Collections.max throws on an empty collection.
    if (getRowCount() > 0)
      for (int i = 0; i < getColumnCount(); i++)
        snapColumnWidth(i, i);
  } // snapColumnsWidth

  /**
   * Berechnet die optimale Breite einer Spalte bzgl. ihres Inhaltes. Als Inhalt
   * wird nur das breiteste Element betrachtet.
   * 
   * @param iColumn
   *          Spalte
   * @param iMappedColumn
   *          Mapping-Spalte
   */
  protected void snapColumnWidth(int iColumn, int iMappedColumn) {
    int iWidth;
    Object oMax;
    Vector vDataVector = getData();

    if (!isColumnHidden(iColumn) && columnModel.getColumn(iColumn).getResizable()) {
      // Picks the row whose text in this column is widest in pixels. Cells must be non-null
      // Strings.
      oMax = Collections.max(vDataVector, new DataSizedWidthColumnCompare(iColumn));
      // Die Breite wird unter iMappedColumn abgelegt
      iWidth = getFontMetrics(getFont()).stringWidth(((String) (((Vector) oMax)
          .elementAt(iColumn))))
          + headerRenderer.getInsets().right; // Breite der Daten ermitteln
      // The width is the widest text plus the header renderer's right inset, stored under
      // iMappedColumn. Only visible, resizable columns are measured.
      htDataSizedColsWidth.put(new Integer(iMappedColumn), new Integer(iWidth));
    }
  } // snapColumnWidth

  /**
   * Tabelle sortieren
   * 
   * @param iColumn
   *          Sortierspaltenindex
   */
  protected void sortTable(int iColumn) {
    int iSortColumn; // Spaltenindex im Datenmodell
    Vector vData; // Daten
    int iSortStatus; // Sortierreihenfolge

    if ((getRowCount() > 0) && (iColumn >= 0) && (iColumn < getColumnCount())) {
      // Rows are model vectors, so the view column is mapped to its model index before comparing.
      iSortColumn = columnModel.getColumn(iColumn).getModelIndex();
      // The data vector is sorted in place; updateData then tells the view.
      vData = getData(false);
      iSortStatus = headerRenderer.getSortState(iColumn);
      Collections.sort(vData, new SortColumnCompare(iSortColumn, iSortStatus));
    } else {
      // An empty table or an out-of-range column clears the sort arrow instead of sorting.
      headerRenderer.clearSort();
      tableHeader.repaint();
    }
    updateData();
  }

  /**
   * Setzt für eine spezielle Spalte einen anderen Sorter
   * 
   * @param iColumn
   *          Spalte
   * @param sorter
   *          Sorter
   */
  public void setColumnSorter(int iColumn, SortTableComparator sorter) {
    htColumnSorter.put(new Integer(iColumn), sorter);
  } // setColumnSorter

  /**
   * Setzt die Sortierung für eine Spalte auf Zahlen
   * 
   * @param iColumn
   *          Spalte (Index)
   */
  public void setNumberSortColumn(int iColumn) {
    // An invalid index is only logged; the existing sorter stays.
    if ((iColumn < 0) || (iColumn >= getColumnCount()))
      System.err.println("JSortTable.setNumberSortColumn(): Ungültige Column");
    else
      htColumnSorter.put(new Integer(iColumn), new JSortTableNumberSorter());
  } // setNumberSortColumn

  /**
   * Setzt die Sortierung für mehrere Spalte auf Zahlen
   * 
   * @param iNumberSortCols
   *          Feld mit den Spaltenindices
   */
  public void setNumberSortColumns(int[] iNumberSortCols) {
    for (int i = 0; i < iNumberSortCols.length; i++)
      setNumberSortColumn(iNumberSortCols[i]);
  } // setNumberSortColumns

  /**
   * Spaltensortierung aktiviert?
   * 
   * @return true=aktiviert, false=sonst
   */
  public boolean isColumnSortEnabled() {
    // Sorting is blocked while the table is disabled, while a cell is being edited, while the
    // cursor is on a column border, when there are no rows, or when the flag is off.
    return ((this.isEnabled() && !this.isEditing() && !bColumnResizeHack
        && (getRowCount() > 0) && (bColumnSortEnabled == true)));
  } // isColumnSortEnabled

  /**
   * Spaltensortierung aktivieren
   * 
   * @param bColumnSortEnabled
   *          true=aktivieren, false=sonst
   */
  public void setColumnSortEnabled(boolean bColumnSortEnabled) {
    this.bColumnSortEnabled = bColumnSortEnabled;
  } // setColumnSortEnabled

  /**
   * Fügt Daten ein
   * 
   * @param iPos
   *          Position für das Einfügen (ab 0)
   * @param vData
   *          Daten, die eingefügt werden sollen
   */
  public void addData(int iPos, Vector vData) {
    this.addData(iPos, vData, false, false);
  } // addData

  /**
   * Fügt Daten ein
   * 
   * @param vData
   *          Daten, die eingefügt werden sollen
   * @param bSortTable
   *          true = Tabelle sortieren, false = nicht sortieren
   * @param bClearTable
   *          true = Tabelle leeren, false = alte Daten beibehalten
   */
  public void addData(Vector vData, boolean bSortTable, boolean bClearTable) {
    this.addData(-1, vData, bSortTable, bClearTable);
  } // addData

  /**
   * Fügt Daten ein
   * 
   * @param iPos
   *          Position für das Einfügen (ab 0, -1 = anhängen)
   * @param vData
   *          Daten, die eingefügt werden sollen
   * @param bSortTable
   *          true = Tabelle sortieren, false = nicht sortieren
   * @param bClearTable
   *          true = Tabelle leeren, false = alte Daten beibehalten
   */
  public void addData(int iPos, Vector vData, boolean bSortTable, boolean bClearTable) {
    // Rows are inserted straight into the model's vector. No model event fires until updateData,
    // so every path below ends in updateData or sortTable.
    Vector vTmp = ((DefaultTableModel) (dataModel)).getDataVector();

    if (bClearTable)
      vTmp.clear(); //Tabelle bereinigen

    // -1 appends. A position beyond the current size makes addAll throw.
    if(iPos==-1) iPos = vTmp.size();
    vTmp.addAll(iPos, vData);

    if (bSortTable) {
      // getRowCount already includes the new rows here. After a clear, or when nothing was added,
      // sorting restarts on the first column with sort state 1.
      if (getRowCount() == 0 || bClearTable) {
        // *** Nach der ersten Spalte sortieren ***
        headerRenderer.setSortState(0, 1);
        tableHeader.repaint();
        sortTable(0);
      } else {
        // -1 means no column is sorted, so only a data update is fired.
        if (headerRenderer.getSortedColumn() != -1) {
          sortTable(headerRenderer.getSortedColumn());
        } else {
          updateData();
        }
      }
    } else {
      headerRenderer.clearSort();
      tableHeader.repaint();
      updateData();
    }

    // Content widths are recomputed after every insert, so that double-click fitting uses the new
    // data.
    snapColumnsWidth();

    // --- fitColumnsToSpace nur, wenn kein Filter aktiv ist ---
    if (vOriginalData == null) {
      fitColumnsToSpace();
    }
  } // addData

  /**
   * Liefert alle Daten
   * 
   * @return Alle Daten
   */
  public Vector getData() {
    return (getData(true));
  } // getData

  /**
   * Liefert alle Daten
   * 
   * @param bClone Clone: Vector wird geclont
   *
   * @return Alle Daten
   */
  public Vector getData(boolean bClone) {
    Vector vData;
    int anz, col;

    // Cloning is supported only for DefaultTableModel. For other models a new row-by-row copy is
    // built, and changes to it do not reach the model.
    if (dataModel instanceof DefaultTableModel)
      if (bClone)
        return(CToolkit.cloneVector(((DefaultTableModel) (dataModel)).getDataVector()));
      else
        return(((DefaultTableModel)(dataModel)).getDataVector());
    else {
      if (bClone)
        throw (new IllegalArgumentException("Clone is only supported for DefaultTableModel!"));

      vData = new Vector();
      anz = this.getRowCount();
      col = dataModel.getColumnCount();
      for (int i = 0; i < anz; i++) {
        Vector vRow = new Vector(col);
        for (int j = 0; j < col; j++)
          vRow.add(dataModel.getValueAt(i, j));

        vData.add(vRow);
      }
      return (vData);
    }
  } // getData

  /**
   * Leert die Tabelle
   */
  public void clearTable() {
    // Clears the model's own vector in place, so the change must be announced with updateData.
    getData(false).clear(); // Daten der Tabelle löschen
    headerRenderer.clearSort(); // Sortierungspfeil löschen
    tableHeader.repaint();
    updateData();
  } // clearTable

  /**
   * Löscht Zeilen aus der Tabelle.
   * 
   * @param vRows
   *          Zeilen
   * @return true = Zeilen gelöscht, false = sonst
   */
  public boolean removeRows(Vector vRows) {
    Vector vData = getData(false);
    // removeAll uses equals, so every row equal to one of vRows is removed, not only the same
    // instances.
    boolean bResult = vData.removeAll(vRows);

    if (getRowCount() == 0) {
      headerRenderer.clearSort();
      tableHeader.repaint();
    }
    updateData();
    return (bResult);
  }

  /**
   * Löscht alle selektierten Zeilen
   * 
   * @return Anzahl selektierter Zeilen abzüglich der gelöschten Zeilen
   */
  public int removeSelectedRows() {
    int[] iRows;
    int iOrigRows;
    Vector vData = getData(false);

    iRows = this.getSelectedRows();

    iOrigRows = this.getRowCount();
    // Selektierte Zeilen durch leere Zeilen ersetzen und diese dann entfernen
    for (int i = 0; i < iRows.length; i++) {
      // Each selected row is replaced by an empty Vector first. The placeholders are then removed
      // through equals-based removeAll. Removing the original rows by content would also drop
      // unselected rows with equal contents. Rows that were already empty equal the placeholders
      // and are removed with them.
      vData.setElementAt(new Vector(), iRows[i]);
    }

    this.removeRows(this.getSelectedRowsVector(false));

    // Selected count minus removed count. Example: 10 rows, 3 selected, 7 left gives 3 - 3 = 0.
    return iRows.length - (iOrigRows - this.getRowCount());
  } // removeSelectedRows

  /**
   * Holt alle selektierten Zeilen (als Referenz oder als Klon)
   * 
   * @return Selektierte Zeilen
   */
  public Vector getSelectedRowsVector(boolean bClone) {
    // View row indices are used directly as data vector indices. This table sorts the data vector
    // itself instead of installing a RowSorter, so view rows and model rows coincide.
    int[] iSelectedRows = this.getSelectedRows();
    Vector vSelectedRows = new Vector();
    Vector vDataVector = getData(false);

    for (int i = 0; i < iSelectedRows.length; i++) {
      if (bClone)
        vSelectedRows.add(((Vector)(vDataVector.elementAt(iSelectedRows[i]))).clone());
      else
        vSelectedRows.add((Vector)(vDataVector.elementAt(iSelectedRows[i])));
    }
    return (vSelectedRows);
  } // getSelectedRowsVector

  /**
   * Liefert Daten einer Zeile als Vektor
   * 
   * @param iRow
   *          Zeilennummer
   * @return Daten als Vector
   */
  public Vector getDataVectorAtRow(int iRow, boolean bClone) {
    Vector vDataVector;

    if (dataModel instanceof DefaultTableModel) {
      vDataVector = getData(false);

      // Indices outside the current row range return null.
      if ((iRow < 0) || (iRow >= this.getRowCount()))
        return (null);
      else
        if (bClone)
          return ((Vector) ((Vector) (vDataVector.elementAt(iRow))).clone());
        else
          return ((Vector) (vDataVector.elementAt(iRow)));
    } else {
      if (bClone)
        throw (new IllegalArgumentException("Clone is only supported for DefaultTableModel!"));

      {
        Vector vRow = new Vector();
        int anz = dataModel.getColumnCount();

        for (int i = 0; i < anz; i++)
          vRow.add(dataModel.getValueAt(iRow, i));

        return (vRow);
      }
    }
      
  } // getDataVectorAtRow

  /**
   * Liefert den Spaltenindex für eine Spaltenbezeichnung im Datenmodell. Die
   * Methode funktioniert nur solange nicht zwei gleiche Spaltenbezeichnungen
   * vorkommen.
   * 
   * @param oColumn
   *          Objekt für Spaltenbezeichnung
   * @return Spaltenindex
   */
  public int getColumnIndex(Object oColumn) {
    // Names are compared as strings, and the first match wins. A null argument fails at toString.
    for (int i = 0; i < dataModel.getColumnCount(); i++)
      if (dataModel.getColumnName(i).equals(oColumn.toString()))
        return (i);
    return (-1);
  } // getColumnIndex

  /**
   * Liefer die sichtbare Spaltennummer zu einem TableColumn-Objekt
   * 
   * @param col
   *          Spalte
   * @return Spaltennummer des Objektes in der Ansicht
   */
  private int getVisibleColumnIndex(TableColumn col) {
    int anz = getColumnCount();
    for (int i = 0; i < anz; i++)
      if (columnModel.getColumn(i) == col)
        return (i);
    return (-1);
  } // getVisibleColumnIndex

  /**
   * Informiert JSortTable über Daten-Updates
   */
  public void updateData() {
    ((DefaultTableModel) (dataModel)).fireTableDataChanged();
  } // updateData

  /**
   * Filter setzen
   * 
   * @param iFilterColumn
   *          Spalte, auf die der Filter angewandt werden soll
   * @param sFilter
   *          Filter
   */
  public void setFilter(int iFilterColumn, String sFilter) {
    // An out-of-range column is ignored and the previous filter is kept. Nothing is filtered until
    // filter() is called.
    if ((iFilterColumn >= 0) && (iFilterColumn < dataModel.getColumnCount())) {
      this.iFilterColumn = iFilterColumn;
      this.sFilter = sFilter;
    }
  } // setFilter

  /**
   * Liefert den FilterValue
   * 
   * @return Wert für den der Filter gesetzt wurde
   */
  public String getFilterValue() {
    return (sFilter);
  } // getFilterValue

  /**
   * Liefert die Spalte, auf die der Filter angewandt werden soll
   * 
   * @return Spalte
   */
  public int getFilterColumn() {
    return (iFilterColumn);
  } // getFilterColumn

  /**
   * Filtert nach dem aktuellen Filterwert und der aktuellen Spalte
   */
  public void filter() {
    Vector vData;

    // A null filter text restores the unfiltered rows.
    if (sFilter == null) {
      resetFilter();
    } else {
      // The unfiltered rows are captured only on the first filter. Later filters start again from
      // this copy, so changing the filter text widens as well as narrows the result.
      if (vOriginalData == null)
        vOriginalData = getData();
      vData = CToolkit.cloneVector(vOriginalData);

      for (int i = 0; i < vData.size(); i++) {
        // The match is a case-insensitive substring test on the filter column. Cells in that
        // column must be Strings; any other type fails the cast. A null cell fails the call.
        if (((String) (((Vector) (vData.elementAt(i))).elementAt(iFilterColumn)))
            .toLowerCase().indexOf(sFilter.toLowerCase()) < 0) {
          // Removing shifts the following rows down one place, so the index is stepped back to
          // test the row that moved into this slot. Without it every row after a removed one would
          // be skipped.
          vData.remove(i);
          i--;
        }
      }
      // This replaces the table contents and sorts by the first column. Because vOriginalData is
      // set at this point, addData skips fitColumnsToSpace, and the column widths stay as they
      // were before filtering.
      addData(vData, true, true);
    }
  } // filter

  /**
   * Filter zurücksetzen
   */
  public void resetFilter() {
    sFilter = null;
    if (vOriginalData != null) {
      addData(CToolkit.cloneVector(vOriginalData), true, true);
      // Cleared only after addData returns. While the restore runs, the filter still counts as
      // active, so column widths are not redistributed.
      vOriginalData = null;
    }
  } // resetFilter

  public Vector getOriginalData(boolean bClone) {
    // Without an active filter the current data is the unfiltered data.
    if (vOriginalData == null)
      return (getData(bClone));
    else
      if (bClone)
        return (CToolkit.cloneVector(vOriginalData));
      else
        return (vOriginalData);
  } // getOriginalData

  public int getUnfilteredRowCount() {
    return (getOriginalData(false).size());
  }

  /**
   * Aktiviert/Deaktiviert DropEnabled
   * 
   * @param bEnabled
   */
  protected void setDropEnabled(boolean bEnabled) {
    ((JSortTableTransferHandler) (getTransferHandler())).setEnabled(bEnabled);
    ((JSortTableTransferHandler) (tableHeader.getTransferHandler())).setEnabled(bEnabled);
  }

  public void setDropAction(int iAction) {
    ((JSortTableTransferHandler) (getTransferHandler())).setSourceActions(iAction);
  }

  public void addDropNotificationListener(DropNotificationListener lis) {
    evlDropNotify.add(DropNotificationListener.class, lis);
  } // addDropNotificationListener

  public void removeDropNotificationListener(DropNotificationListener lis) {
    evlDropNotify.remove(DropNotificationListener.class, lis);
  } // removeDropNotificationListener

  public void removeAllDropNotificationListener() {
    // A fresh list drops every registered listener at once.
    evlDropNotify = new EventListenerList();
  }

  public void processTableDataChanged() {
    this.notifyDropListener();
  } // processTableDataChanged

  /**
   * Benachrichtigt alle Empfänger einer erfolgreichen Übergabe
   */
  protected void notifyDropListener() {
    Object o[] = evlDropNotify.getListenerList();
    DropNotificationEvent e = null;

    // The listener list holds pairs of (class, listener). It is walked backwards, so the most
    // recently added listener is notified first. One event object is created lazily and shared by
    // all listeners.
    for (int i = o.length - 2; i >= 0; i -= 2)
      if (o[i] == DropNotificationListener.class) {
        if (e == null)
          e = new DropNotificationEvent(this);
        ((DropNotificationListener) (o[i + 1])).dropNotification(e);
      }
  } // notifyDropListener

  /**
   * Comparator für JSortTable
   */
  class SortColumnCompare implements Comparator {
    private int iColumn;
    SortTableComparator sorter = null;

    /**
     * Konstruktor
     * 
     * @param iColumn
     *          Spalte
     * @param iSortMode
     *          Vergleichsreihenfolge (auf- oder absteigend)
     */
    SortColumnCompare(int iColumn, int iSortMode) {
      this.iColumn = iColumn;
      // With no sorter registered for the column, compare returns 0. Collections.sort is stable,
      // so the row order then stays unchanged.
      sorter = (SortTableComparator) (htColumnSorter.get(new Integer(iColumn)));
      if (sorter != null) {
        // The sort mode is set on the column's stored sorter instance and stays there for later
        // comparisons.
        sorter.setSortMode(iSortMode);
      }
    } // Konstruktor

    public int compare(Object o1, Object o2) {
      if (sorter != null) {
        // --- Zwei Vektoren vergleichen ---
        return (sorter.compare(((Vector) (o1)).elementAt(iColumn), ((Vector) (o2))
            .elementAt(iColumn)));
      }
      return (0);
    } // compare
  } // SortColumnCompare

  /**
   * Comparator für die automatische Spaltengrößenanpassung
   */
  private class DataSizedWidthColumnCompare implements Comparator {
    private int iColumn;
    private FontMetrics fm;

    /**
     * Konstruktor
     * 
     * @param iColumn
     *          Spalte
     */
    DataSizedWidthColumnCompare(int iColumn) {
      this.iColumn = iColumn;
      fm = getFontMetrics(getFont());
    } // DataSizedWidthColumnCompare

    public int compare(Object o1, Object o2) {
      int i1, i2;

      // Cells must be non-null Strings; the comparison is by rendered pixel width, not by text.
      i1 = fm.stringWidth((String) (((Vector) (o1)).elementAt(iColumn)));
      i2 = fm.stringWidth((String) (((Vector) (o2)).elementAt(iColumn)));

      if (i1 > i2)
        return (1);
      if (i2 > i1)
        return (-1);
      return (0);
    } // compare
  } // DataSizedWidthColumnCompare
} // JSortTable
