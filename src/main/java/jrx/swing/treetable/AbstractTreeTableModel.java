package jrx.swing.treetable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Grundgerüst eines TreeTableModel: Wurzel, Listenerverwaltung und die
 * Editierbarkeit der Baumspalte. Die Unterklasse liefert Kinder, Spalten
 * und Zellwerte.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

    /**
     * Wurzelknoten des Baumes
     */
    protected Object root;

    /**
     * Angemeldete TreeModelListener
     */
    protected EventListenerList listenerList = new EventListenerList();


    /**
     * @param root Wurzelknoten des Baumes
     */
    public AbstractTreeTableModel(Object root) {

        this.root = root;
    }//AbstractTreeTableModel


    public Object getRoot() {

        return (root);
    }//getRoot


    /**
     * Sucht das Kind über die Objektidentität (equals der Knoten ist nicht
     * für alle Knoten definiert).
     *
     * @return Position des Kindes oder -1
     */
    public int getIndexOfChild(Object oParent, Object oChild) {

        // A missing parent or child counts as not found rather than as an error.
        if (oParent == null || oChild == null) {

            return (-1);
        }//if

        // The child count is asked again on every pass, and each lookup is linear in the number of
        // children. If the same object occurs twice, the first index is returned.
        for (int i = 0; i < getChildCount(oParent); i++) {

            if (getChild(oParent, i) == oChild) {

                return (i);
            }//if
        }//for

        return (-1);
    }//getIndexOfChild


    /**
     * Knotenwerte werden nicht über den Baum geändert.
     */
    public void valueForPathChanged(TreePath path, Object oNewValue) {

    }//valueForPathChanged


    public void addTreeModelListener(TreeModelListener l) {

        listenerList.add(TreeModelListener.class, l);
    }//addTreeModelListener


    public void removeTreeModelListener(TreeModelListener l) {

        listenerList.remove(TreeModelListener.class, l);
    }//removeTreeModelListener


    /**
     * Nur die Baumspalte ist editierbar, damit Mausereignisse über den
     * TreeTableCellEditor an den Baum gelangen (Auf- und Zuklappen).
     */
    public boolean isCellEditable(Object oNode, int iColumn) {

        // A column whose class is TreeTableModel.class marks the tree column, so the subclass's
        // getColumnClass decides which column is editable.
        return (getColumnClass(iColumn) == TreeTableModel.class);
    }//isCellEditable


    /**
     * Zellwerte werden standardmäßig nicht gesetzt.
     */
    public void setValueAt(Object oValue, Object oNode, int iColumn) {

    }//setValueAt
}//AbstractTreeTableModel
