package jrx.swing.tree;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import jrx.swing.bugfix.JUIBugTree;

/**
 * Ein {@link javax.swing.JTree} mit der Möglichkeit einfache CheckBoxen(untereinaner) anzuzeigen.
 */
public class JSelectionTree
        extends JUIBugTree {


    /**
     * Hidden root. Every node added through addNode becomes its direct child.
     */
    JSelectionTreeNode nodeRoot = null;


    /**
     * Erzeugt einen neuen JSelectionTree
     */
    public JSelectionTree() {

        init();
    }//JSelectionTree


    private void init() {

        nodeRoot = new JSelectionTreeNode("ROOT");
        setModel(new DefaultTreeModel(nodeRoot));

        setCellRenderer(new JSelectionTreeCellRenderer());
        setSelectionModel(new JSelectionTreeSelectionModel());
        setRootVisible(false);
        setRowHeight(18);

        addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent me) {

                TreePath tp = getPathForLocation(me.getX(), me.getY());

                // Clicks are ignored while Ctrl is held, when the tree is disabled, or when no row
                // is under the cursor.
                if (!me.isControlDown() && isEnabled() && tp != null) {

                    Rectangle rectNode = getPathBounds(tp);
                    JSelectionTreeNode node = (JSelectionTreeNode) tp.getLastPathComponent();

                    /* Nur checken wenn auf CheckBox geklickt wurde*/
                    if (me.getX() > rectNode.x + 2 && me.getX() < rectNode.x +
                            node.getCheckBoxWidth()) {

                        // Toggles only when x lies strictly between 2 pixels past the row start
                        // and the check box width the renderer stored on the node. A width still
                        // at 0 never toggles.
                        node.setChecked(!node.isChecked());
                    } else {

                        ((JSelectionTreeSelectionModel) getSelectionModel()).setSelectionPathIgnoreCheckBox(tp);
                    }//else

                    // Repaints in both branches because setChecked only changes a field and fires
                    // no model event.
                    repaint();
                }//if
            }//mouseClicked
        });//MouseListener
    }//init


    /**
     * Fügt dem Tree am ersten Level einen untergeordneten Knoten hinzu.
     * Es wird automatisch updated.
     *
     * @param oNode    Object das an den Knoten gebunden werden soll.
     * @param bChecked Legt fest, ob die Checkbox beim Erzeugen
     *                 markiert <code>true</code>
     *                 oder nicht <code>false</code> ist.
     * @see #getCheckedObjects()
     * @see JSelectionTreeNode
     */
    public void addNode(Object oNode, boolean bChecked) {

        // nodeStructureChanged on the root makes the tree re-read its first-level children, so the
        // new node shows at once.
        nodeRoot.add(new JSelectionTreeNode(oNode, bChecked));
        ((DefaultTreeModel) getModel()).nodeStructureChanged(nodeRoot);
    }//addNode        


    /**
     * Liefert alle Knoten-Objecte die mit CheckBox markiert wurden.
     *
     * @return Ein Object Array der als Check gekennzeichneten Objekte.
     */
    public Object[] getCheckedObjects() {

        Vector vChecked = new Vector();
        // Only rows currently shown are scanned, so checked nodes below collapsed parents are not
        // returned.
        int anz = getRowCount();

        for (int i = 0; i < anz; i++) {

            JSelectionTreeNode node = (JSelectionTreeNode) getPathForRow(i).
                    getLastPathComponent();

            if (node.isChecked()) {

                vChecked.add(node.getObject());
            }//if
        }//for


        // The array keeps the visible row order and is empty when nothing is checked.
        Object[] oChecked = new Object[vChecked.size()];
        vChecked.copyInto(oChecked);

        return (oChecked);
    }//getCheckedObjects
}//JSelectionTree
