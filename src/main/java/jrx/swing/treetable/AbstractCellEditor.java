package jrx.swing.treetable;

/**
 * Grundlage für die Zelleneditoren des JTreeTable: implementiert alle
 * Methoden von javax.swing.CellEditor bis auf den Editor selbst.
 */
public class AbstractCellEditor extends javax.swing.AbstractCellEditor {

    /**
     * Der Baumeditor liefert keinen eigenen Wert.
     */
    public Object getCellEditorValue() {

        // Stopping an edit hands null on; AbstractTreeTableModel.setValueAt ignores every value
        // anyway.
        return (null);
    }//getCellEditorValue
}//AbstractCellEditor
