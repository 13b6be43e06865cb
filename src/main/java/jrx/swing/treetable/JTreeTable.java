package jrx.swing.treetable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import jrx.swing.table.JSortTable;

/**
 * Eine komplexere Baumstruktur mit daran gebundenen Tabellenwerten
 * in betreff der Knoten
 * <br><br>
 * <b>Achtung:</b> Baumelemente und deren Tabellenwerte müssen als disjunkte
 * Objekte angelegt werden.<br>
 * Wird das Object eines Knotens auch als Objekt für einen Tabelleninhalt
 * verwendet, führt das beim Suchen nach dem Tabellenwert nach dem Knoten zu
 * undefiniertem Verhalten
 */
public class JTreeTable extends JSortTable
        implements TreeExpansionListener {

    /**
     * Standard Spaltenbreitengap
     */
    private final static int COLSPACE = 5;


    /**
     * the tree model to use
     */
    protected TreeTableModel treeTableModel;

    /**
     * the tree renderer and editor
     */
    protected TreeTableCellRenderer tree;

    /**
     * the table model adapter
     */
    protected TreeTableModelAdapter tma;

    /**
     * Damit der JTree über diese Tabelle die Row selemtiert
     */
    private boolean bIgnoreNextSelectionEvent = false;


    /**
     * Initialisiert den JTreeTable
     *
     * @param treeTableModel ist ein TreeTableModel
     */
    public JTreeTable(TreeTableModel treeTableModel) {

        this.treeTableModel = treeTableModel;
        init();
    }//JTreeTable


    private void init() {

        newTreeTable();

        /* Selektionsfarbe welche die Selektion von nur der Tabelle
         * Spiegelt */
        setSelectionBackground(new Color(200, 200, 225));

        /* Kein Grid Anzeigen */
        setShowGrid(false);

        /* inter cell spacing auf 0 setzen */
        setIntercellSpacing(new Dimension(0, 0));


        setSelectionModel(new DefaultListSelectionModel() {

            protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {

                /* Shift-/Strg-Klick ändert nur die Tabelle: Baum angleichen, sonst ginge die Meldung verloren */
                if (!bIgnoreNextSelectionEvent && getSelectedRowCount() != tree.getSelectionCount()) {

                    tree.setSelectionRows(getSelectedRows());
                }//if

                if (getSelectedRowCount() == tree.getSelectionCount() &&
                        !bIgnoreNextSelectionEvent) {

                    super.fireValueChanged(firstIndex, lastIndex, isAdjusting);
                }//if

                bIgnoreNextSelectionEvent = false;
            }//fireValueChanged
        });//DefaultListSelectionModel
    }//init


    /**
     * Wandelt ein Mausevent um, so das angekliecktse auf die Tree-Spalte mit
     * denen in  der Tabelle korrespondiert.
     *
     * @param e das Mausereignis aus dem Baum.
     * @return Ein gewandeltes Mausereignis, mit Bezug auf die Tabelle.
     */
    protected MouseEvent convertEvent(MouseEvent e) {

        /* the column must always be 0, but could move */
        int column = 0;
        int row = rowAtPoint(e.getPoint());

        /* get the size of that column */
        Rectangle tableCellRect = getCellRect(row, column, false);

        /* get the tree cell */
        Rectangle treeCellRect = tree.getRowBounds(row);

        int dx = 0;

        if (tableCellRect != null) {

            dx -= tableCellRect.x;
        }//if

        int dy = 0;

        if (tableCellRect != null && treeCellRect != null) {

            dy = treeCellRect.y - tableCellRect.y;
        }//if

        /* translate event */
        e.translatePoint(dx, dy);


        /* create a new mouse event with the tree as source */
        return (new MouseEvent(tree, e.getID(), e.getWhen(), e.getModifiers(),
                e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger()));
    }//convertEvent


    /**
     * Erzeugt den treeRenderer neu
     */
    private void newTreeTable() {

        tree = new TreeTableCellRenderer(treeTableModel);
        tma = new TreeTableModelAdapter(treeTableModel, tree, this);

        /* Adapter setzen */
        super.setModel(tma);

        prepareHeader();


        /* Renderer setzen */
        setDefaultRenderer(TreeTableModel.class, tree);

        /* Editor setzen */
        setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());

        if (tree.getRowHeight() < 1) {

            /* Standardhöhe, wenn der Baum keine feste Zeilenhöhe hat */
            setRowHeight(18);
        }//if

        /* Lsitener hinzufügen*/
        tree.addTreeExpansionListener(this);

        /* Zeile 1 vorselektieren */
        if (getRowCount() > 1) {

            addRowSelectionInterval(1, 1);
            tree.addSelectionInterval(1, 1);
        }//if


        /* Spaltenbreiten anpassen */
        snapColumnsWidth();
    }//newTreeTable


    /*
     * Knoten selektieren bei Collapsed
     */
    public void treeCollapsed(TreeExpansionEvent e) {

        bIgnoreNextSelectionEvent = true;
        tree.setSelectionPath(e.getPath());
        snapColumnsWidth();
    }//treeCollapsed


    /*
    * Knoten selektieren beim Expanden
    */
    public void treeExpanded(TreeExpansionEvent e) {

        bIgnoreNextSelectionEvent = true;
        tree.setSelectionPath(e.getPath());
        snapColumnsWidth();
    }//treeExpanded


    /**
     * Liefert <b>true</b> wenn die Tabellenzelle in diesem Modell
     * editierbar ist, sonst <b>false</b>.
     *
     * @param iRow die Zeile die getestet werden soll.
     * @param iCol die Spalte die getestet werden soll.
     */
    public boolean isCellEditable(int iRow, int iCol) {

        return (dataModel.isCellEditable(iRow, iCol));
    }//isCellEditable            


    /**
     * Selektiert alle Datensätze.
     */
    public void selectAll() {

        if (tree != null) {

            tree.addSelectionInterval(0, getRowCount());
        }//if

        super.selectAll();
    }//selectAll


    /**
     * Hebt die Selektion auf dem ListSelektion Model auf.
     */
    public void clearSelection() {

        if (tree != null) {

            tree.clearSelection();
        }//if

        super.clearSelection();
    }//clearSelection


    protected boolean processKeyBinding(KeyStroke ks, KeyEvent ke, int iCondition,
                                        boolean bPressed) {

        boolean bParent = super.processKeyBinding(ks, ke, iCondition, bPressed);

        /* Tastendruck an den Baum weiterreichen */
        tree.pressKey(ke);
        return (bParent);
    }//processKeyBinding


    public void setModel(TreeTableModel treeTableModel) {

        int[] iFixedCols = getFixedColumns();
        int[] iHiddenCols = getHiddenColumns();
        boolean bRootVisible = tree.isRootVisible();
        boolean bRootHandles = tree.getShowsRootHandles();
        TreeCellRenderer tcRenderer = tree.getCellRenderer();

        this.treeTableModel = treeTableModel;

        newTreeTable();

        /* Fixierte Spalten setzten */
        for (int i = 0; i < iFixedCols.length; i++) {

            setResizableColumn(iFixedCols[i], false);
        }//for
        /* Versteckte Spalten setzten */
        for (int i = 0; i < iHiddenCols.length; i++) {

            hideColumn(iHiddenCols[i]);
        }//for

        tree.setCellRenderer(tcRenderer);
        tree.setRootVisible(bRootVisible);
        tree.setShowsRootHandles(bRootHandles);

        fitColumnsToSpace();
    }//setModel


    /**
     * Ermittelt für alle veränderbaren Spalten die Breite aus dem Inhalt
     * (Baumspalte inkl. Einrückung, Textspalten aus der Textbreite).
     */
    protected void snapColumnsWidth() {

        if (tree == null) {

            return;
        }//if



        /* Der Platz zwischen den Spalten wird als minimaler oder Gap-Abstand
         * veranschlagt */

        int iWidth = 0;
        /* Font für die stringWidth-Funktion*/
        FontMetrics fm = tree.getFontMetrics(tree.getFont());


        for (int i = 0; i < getColumnCount(); i++) {

            if (columnModel.getColumn(i).getResizable()) {

                iWidth = 0;

                for (int j = 0; j < getRowCount(); j++) {

                    /* Falss es der Tree ist addiere noch etwas auf den Iconbereich*/
                    if (getColumnClass(i) == TreeTableModel.class) {

                        /* Baumeinrückung ermitteln*/
                        int iIconSpace = tree.getPathForRow(j).getPathCount() - 1;
                        iIconSpace *= 18; //iconfaktor

                        if (iWidth < tree.getRowBounds(j).width + iIconSpace) {

                            iWidth = tree.getRowBounds(j).width + iIconSpace;
                        }//if
                    } else if (getColumnClass(i) == String.class && getValueAt(j, i) != null) {

                        String sText = getValueAt(j, i).toString();

                        if (iWidth < fm.stringWidth(sText)) {

                            /* Label im Renderer linksbündig
                             * HeaderRenderer = Renderer mit Label */
                            iWidth = fm.stringWidth(sText) +
                                    headerRenderer.getInsets().right;
                        }//if
                    }//else

                    htDataSizedColsWidth.put(new Integer(i), new Integer(iWidth +
                            COLSPACE));
                }//for
            }//if
        }//for

    }//snapColumnsWidth


    /**
     * Gibt den Baum zurück
     */
    public JTree getTree() {

        return (tree);
    }//getTree    

    public void setRootVisible(boolean bVisible) {

        tree.setRootVisible(bVisible);
        tree.setShowsRootHandles(!bVisible);
    }//setRootVisible


    /**
     * Setzt einen individuellen CellRenderer
     *
     * @param tcr der CellRenderer des Baumes
     */
    public void setTreeCellRenderer(TreeCellRenderer tcr) {

        tree.setCellRenderer(tcr);
    }//setTreeCellRenderer

    //============================================================================    
    // Beginn innere Klasse TreeTableCellEditor
    //============================================================================  

    /**
     * Die TreeTableCellEditor Klasse bereitet alles fur den Editieren eines Objektes ob für
     * das Hinzufügen/Löschen/Bearbeiten eines Elementes oder eines Knotens gedacht.
     */
    public class TreeTableCellEditor
            extends AbstractCellEditor
            implements TableCellEditor {


        /**
         * Setzt den Baum wieder in das ZelleneElement
         *
         * @param table      Tabelle
         * @param oValue     Value wieee die Cellwerte
         * @param bIsSelected ist das Element Selektiert
         * @param iRow       In Welchem Touple liegt er
         * @param iColumn    Spalte in der der Wert liegt.
         * @return Das Element das Gezeichnet werden soll.
         */
        public Component getTableCellEditorComponent(JTable table, Object oValue,
                                                     boolean bIsSelected, int iRow, int iColumn) {

            return (tree);
        }//getTableCellEditorComponent                              

        /**
         * Reicht Mausereignisse an den Baum weiter.
         *
         * @param e the event that was fired.
         * @return always false.
         */
        public boolean isCellEditable(EventObject e) {

            /* Hier muss geklärt werden ob auf die Bildfläche, oder die Textfäche geklickt wird */
            if (e instanceof MouseEvent) {

                /* Ist TreeTableModel */
                for (int counter = getColumnCount() - 1; counter >= 0; counter--) {

                    if (getColumnClass(counter) == TreeTableModel.class) {

                        MouseEvent me = (MouseEvent) e;
                        /* X-Wert der Bounds */
                        int nodeX = tree.getRowBounds(rowAtPoint(me.getPoint())).x;
                        int iTreeX = me.getX() - getCellRect(rowAtPoint(me.getPoint()), counter, true).x;
                        MouseEvent meNew = new MouseEvent(tree, me.getID(), me.getWhen(),
                                me.getModifiers(),
                                (iTreeX < nodeX) ? iTreeX : nodeX + 1, me.getY(),
                                me.getClickCount(), me.isPopupTrigger());

                        tree.dispatchEvent(meNew);
                        return (false);
                    }//if
                }//for

                return (false);
            } else {

                return (false);
            }//else
        }//isCellEditable           
    }//TreeTableCellEditor

    //============================================================================    
    // Beginn innere Klasse TreeTableCellRenderer
    //============================================================================

    /**
     * Renderer und Editor Komponente
     */
    public class TreeTableCellRenderer
            extends JTree
            implements TableCellRenderer {

        /**
         * Sichtbare Reihe im tree
         */
        private int iVisibleRow;


        TreeTableCellRenderer(TreeModel tm) {

            super(tm);

            setFont(JTreeTable.this.getFont());

            /* Default Renderer des Baumes */
            ((DefaultTreeCellRenderer) getCellRenderer()).setOpaque(true);
        }//TreeTableCellRenderer


        /**
         * Versucht die Zeilenhöhe in Reihenfolge JTree,
         * wenn sie sich nicht gleicht in der Tabelle zu ändern.
         *
         * @param iRowHeight Neue Zeilenhöhe
         */
        public void setRowHeight(int iRowHeight) {

            if (iRowHeight > 0) {

                super.setRowHeight(iRowHeight);

                /* Ist die Zeilenhöhe nicht gleich änderen, hier die Tabelle */
                if (JTreeTable.this != null &&
                        JTreeTable.this.getRowHeight() != iRowHeight) {

                    JTreeTable.this.setRowHeight(getRowHeight());
                }//if
            }//if
        }//setRowHeight 


        /**
         * sets the bounds
         */
        public void setBounds(int x, int y, int w, int h) {
            super.setBounds(x, 0, w, JTreeTable.this.getHeight());
        }//setBounds   


        /**
         * paints the component
         */
        public void paint(Graphics g) {

            g.translate(0, -iVisibleRow * getRowHeight());
            super.paint(g);
        }//paint    


        /**
         * Da der Baum hier als Cell Rendere fungiert, ist er
         * immer selektiert.<br>
         * Er muss dann in den Vor-der-Grund geholt werden
         *
         * @param table      Tabelle in der sich der Rendere befindet
         * @param oValue     Der Wert welcher an den Rendere durchgereicht wird.
         * @param bIsSelected Ist das aktuelle Element selektiert
         * @param bHasFocus   das aktuelle Elemet und die selektierung muss den Fokus
         *                   besitzen
         * @param iRow        Zeile der Zelle
         * @param iColumn     Spalte der Zelle
         * @return Diesen Trrerebder direkt als Component ansprechen
         */
        public Component getTableCellRendererComponent(JTable table, Object oValue,
                                                       boolean bIsSelected, boolean bHasFocus, int iRow, int iColumn) {


            JLabel lblColumn = (JLabel)
                    table.getDefaultRenderer(Object.class).getTableCellRendererComponent(
                            table, oValue, bIsSelected, bHasFocus, iRow, iColumn);

            /* Nimm zumindest die Hintergrundfarbe */
            setBackground(lblColumn.getBackground());

            /* Selektiere die passende Zeile im Tree */
            if (bIsSelected) {

                addSelectionInterval(iRow, iRow);
            } else {

                removeSelectionInterval(iRow, iRow);
            }//else

            iVisibleRow = iRow;

            return (this);
        }//getTableCellRendererComponent


        /**
         * Reicht Pfeiltasten an den Baum weiter.
         */
        public void pressKey(KeyEvent ke) {

            TreePath tpSelected = getSelectionPath();
            int iKeyCode = ke.getKeyCode();

            if (iKeyCode == KeyEvent.VK_DOWN || iKeyCode == KeyEvent.VK_UP) {

                processKeyEvent(ke);
            }//if

            if (tree.getSelectionCount() == 1 &&
                    !tree.getModel().isLeaf(tpSelected.getLastPathComponent()) &&
                    (iKeyCode == KeyEvent.VK_LEFT && tree.isExpanded(tpSelected) ||
                            iKeyCode == KeyEvent.VK_RIGHT && tree.isCollapsed(tpSelected))) {

                /* Baumknoten freelassen*/
                processKeyEvent(ke);

                /* zurueck zum derzeitigen Eintrag*/
                tree.setSelectionPath(tpSelected);
            }//if


            tpSelected = null;
        }//pressKey       
    }//TreeTableCellRenderer  
}//JTreeTable
