package jrx.swing.treetable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Bildet ein TreeTableModel auf ein TableModel ab: jede sichtbare Zeile des
 * Baumes ist eine Tabellenzeile, die Zellen liefert das TreeTableModel zum
 * Knoten der Zeile.
 */
public class TreeTableModelAdapter extends AbstractTableModel {

    /**
     * Der Baum, dessen sichtbare Zeilen die Tabellenzeilen sind
     */
    private JTree tree;

    /**
     * Das Modell mit Knoten und Spalten
     */
    private TreeTableModel treeTableModel;

    /**
     * Die Tabelle, deren Selektion nach dem Auf- und Zuklappen wieder der des
     * Baumes folgt
     */
    private JTreeTable treeTable;


    /**
     * Each adapter adds its own expansion listener to tree, and nothing here removes it.
     */
    public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree,
                                 JTreeTable treeTable) {

        this.tree = tree;
        this.treeTableModel = treeTableModel;
        this.treeTable = treeTable;

        /* Beim Auf- und Zuklappen ändert sich die Zeilenanzahl */
        tree.addTreeExpansionListener(new TreeExpansionListener() {

            public void treeExpanded(TreeExpansionEvent e) {

                delayedFireTableDataChanged();
            }//treeExpanded

            public void treeCollapsed(TreeExpansionEvent e) {

                delayedFireTableDataChanged();
            }//treeCollapsed
        });//TreeExpansionListener
    }//TreeTableModelAdapter


    /**
     * Meldet die Änderung, wenn der Baum seine Zeilen neu berechnet hat, und
     * übernimmt die Selektion des Baumes in die Tabelle.
     */
    protected void delayedFireTableDataChanged() {

        // Deferred to the event queue so that tree.getRowCount() and getPathForRow already reflect
        // the new expansion state when the table asks.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                /* fireTableDataChanged hebt die Selektion von Tabelle und Baum auf */
                int[] iRows = tree.getSelectionRows();

                fireTableDataChanged();

                // getSelectionRows returns null when nothing is selected, and then no row is
                // selected again.
                for (int i = 0; iRows != null && i < iRows.length; i++) {

                    // Tree and table are both restored by row index, which keeps the two
                    // selections identical.
                    tree.addSelectionInterval(iRows[i], iRows[i]);
                    treeTable.addRowSelectionInterval(iRows[i], iRows[i]);
                }//for
            }//run
        });//Runnable
    }//delayedFireTableDataChanged


    public int getColumnCount() {

        return (treeTableModel.getColumnCount());
    }//getColumnCount


    public String getColumnName(int iColumn) {

        return (treeTableModel.getColumnName(iColumn));
    }//getColumnName


    public Class getColumnClass(int iColumn) {

        return (treeTableModel.getColumnClass(iColumn));
    }//getColumnClass


    public int getRowCount() {

        // Only expanded, visible tree rows count, so the row count changes with every expand or
        // collapse.
        return (tree.getRowCount());
    }//getRowCount


    /**
     * @return der Knoten der Zeile iRow
     */
    protected Object nodeForRow(int iRow) {

        // Null for a row outside the tree's visible range; getValueAt then returns null,
        // isCellEditable false, and setValueAt does nothing.
        TreePath tp = tree.getPathForRow(iRow);

        return (tp == null ? null : tp.getLastPathComponent());
    }//nodeForRow


    public Object getValueAt(int iRow, int iColumn) {

        Object oNode = nodeForRow(iRow);

        return (oNode == null ? null : treeTableModel.getValueAt(oNode, iColumn));
    }//getValueAt


    public boolean isCellEditable(int iRow, int iColumn) {

        Object oNode = nodeForRow(iRow);

        return (oNode != null && treeTableModel.isCellEditable(oNode, iColumn));
    }//isCellEditable


    public void setValueAt(Object oValue, int iRow, int iColumn) {

        Object oNode = nodeForRow(iRow);

        if (oNode != null) {

            treeTableModel.setValueAt(oValue, oNode, iColumn);
        }//if
    }//setValueAt
}//TreeTableModelAdapter
