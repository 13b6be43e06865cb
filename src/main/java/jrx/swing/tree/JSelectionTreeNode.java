package jrx.swing.tree;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node that wraps an arbitrary object together with its check state and the check box width
 * last set by the renderer.
 */
final class JSelectionTreeNode
        extends DefaultMutableTreeNode {

    private Object oNode = null;
    /**
     * Stays 0 until the renderer first paints this node. Clicks before that never toggle the check
     * box.
     */
    private int iCbxWidth = 0;
    private boolean bChecked = false;


    /**
     * Erzeugt einen neuen JSelectionTreeNode.
     *
     * @param oNode Object das an den Knoten gebunden werden soll.
     */
    protected JSelectionTreeNode(Object oNode) {

        this(oNode, false);
    }//JSelectionTreeNode


    /**
     * Erzeugt einen neuen JSelectionTreeNode.
     *
     * @param oNode    Object das an den Knoten gebunden werden soll.
     * @param bChecked Legt fest, ob die Checkbox beim Erzeugen
     *                 markiert <code>true</code>
     *                 oder nicht <code>false</code> ist.
     */
    protected JSelectionTreeNode(Object oNode, boolean bChecked) {

        // oNode must not be null, because toString is called on it here and again in toString.
        super(oNode.toString());
        this.oNode = oNode;
        this.bChecked = bChecked;
    }//JSelectionTreeNode


    /**
     * Vergleicht zwei Knoten an Hand ihrer Objekte.
     *
     * @param o Object des Knotens mit dem verglichen werden soll.
     * @return <code>true</code> wennn beide Knoten des selben Object haben.<br>
     * <code>false</code> sonst
     */
    public boolean equals(Object o) {

        // Equality depends only on the wrapped objects. A null argument, or one that is not a
        // JSelectionTreeNode, makes this throw instead of returning false.
        return (oNode.equals(((JSelectionTreeNode) o).getObject()));
    }//equals


    /**
     * Eine String Darstellung des Objectes des Knotens.
     *
     * @return String-Objecttext
     */
    public String toString() {

        return (oNode.toString());
    }//toString


    /**
     * Gets the node that belongs to this tree Node
     */
    public Object getObject() {

        return (oNode);
    }//getObject                     


    /**
     * Returns a kind of node icon. This is only a placeholder method.
     * Override this to obtain the defined Icon and return them.
     *
     * @return the ImageICon that represents the type of Object that belongs to this node.
     */
    public ImageIcon getIcon() {

        // Returning null means the label shows no icon.
        return (null);
    }//getIcon


    /**
     * Returns the text color for this node.
     *
     * @return the color the node text is painted with.
     */
    public Color getColor() {

        // The renderer uses this for the label text color on every paint.
        return (Color.black);
    }//getColor


    /**
     * Setzt eine Markierung für den Knoten
     *
     * @param bChecked <code>true</code> wenn der Knoten markiert werden soll.<br>
     *                 <code>false</code> wenn ein bereits vor-markierter Knoten demarkiert
     *                 werden soll.
     */
    public void setChecked(boolean bChecked) {

        this.bChecked = bChecked;
    }//setChecked


    /**
     * Liefert <code>true</code> wenn der Knoten markiert ist sonst <code>false</code>.
     *
     * @return <code>true</code> wenn der Knoten markiert ist sonst <code>false</code>.
     */
    public boolean isChecked() {

        return (bChecked);
    }//isChecked        


    /**
     * Setzt eine Variable in der der Breite der CheckBox liegt.
     *
     * @param iCbxWidth Breite der CheckBox
     */
    public void setCheckBoxWidth(int iCbxWidth) {

        this.iCbxWidth = iCbxWidth;
    }//setCheckBoxWidth


    /**
     * Liefert die Breite der CheckBox
     *
     * @return Gibt die Breite der CheckBox zurück.
     */
    public int getCheckBoxWidth() {

        return (iCbxWidth);
    }//getCheckBoxWidth        
}//JSelectionTreeNode
