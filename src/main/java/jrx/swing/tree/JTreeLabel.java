package jrx.swing.tree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * Ein Label ähnlich dem {@link javax.swing.JLabel}, verwendet aber automatisch
 * für den Hintergrund und den Font eines {@link javax.swing.JTree} aus
 * {@link javax.swing.UIManager}. Im Fall einer Selektion wird die
 * Selektionsfarbe als Hintergrund gezeichnet, bei Fokus zusätzlich ein Rahmen. <br>
 * Die Klasse ist zum ersetzen eines {@link javax.swing.JLabel} innerhalb des
 * Renderers der Baumknoten eines {@link javax.swing.JTree} gedacht. Die
 * Verwendung ist aber genauso in jedem anderen Zusammenhang möglich.
 */

public class JTreeLabel extends JLabel {


    private boolean isSelected;
    private boolean hasFocus;
    /**
     * Defaults come from the look and feel. The tree cell renderer replaces cSelection with the
     * table selection background for selected rows.
     */
    private Color cSelection = UIManager.getColor("Tree.selectionBackground");
    private Color cFocus = UIManager.getColor("Tree.selectionBorderColor");


    /**
     * Skips init, so foreground and font keep the plain JLabel defaults.
     */
    public JTreeLabel() {
    }


    public JTreeLabel(String sText) {

        // A space is appended to every text, so getText returns it with a trailing blank.
        super(sText + " ");
        init();
    }


    public JTreeLabel(String sText, Icon ico, int iHorizontalAlignment) {

        super(sText + " ", ico, iHorizontalAlignment);
        init();
    }


    private void init() {

        setForeground(Color.black);
        setFont(UIManager.getFont("Tree.font"));
    }


    /**
     * Always reports centered, whatever alignment was set.
     */
    public int getVerticalAlignment() {

        return (JLabel.CENTER);
    }


    /**
     * Sets the new background color. If the color
     * is a resource, then it will be ignored.
     */
    public void setBackground(Color col) {

        // Look-and-feel colors are turned into null, so the label takes its parent's background
        // instead of the theme color.
        if (col instanceof ColorUIResource) {

            col = null;
        }//if


        super.setBackground(col);
    }//setBackground
               

    /**
     * Überladene paint Methode um die Farben des UIManagers zu beziehen.
     *
     * @param g Grafikobjekt des Labels.
     */
    public void paint(Graphics g) {

        Dimension dim = getPreferredSize();
        String str = null;
        Icon ico = getIcon();
        int iIcoOffset = 0;


        if ((str = getText()) != null && str.length() > 0) {

            if (isSelected) {

                g.setColor(cSelection);
            } else {

                g.setColor(UIManager.getColor("Tree.textBackground"));
            }//else

            if (ico != null) {

                // The fill starts right of the icon, counting the gap 2 pixels short, e.g. a 16 px
                // icon with gap 4 starts at 18.
                iIcoOffset = ico.getIconWidth() + Math.max(0, getIconTextGap() - 2);
            }//if


            // Width is based on the preferred width minus 2, height on the actual height. The
            // border uses height - 1 so its bottom edge stays inside the label.
            g.fillRect(iIcoOffset, 0, dim.width - 2 - iIcoOffset, getHeight());

            if (hasFocus) {

                g.setColor(cFocus);
                g.drawRect(iIcoOffset, 0, dim.width - 2 - iIcoOffset,
                        getHeight() - 1);
            }//if
        }//if


        // Painted last so icon and text cover the background and border.
        super.paint(g);
    }//paint


    /**
     * Legt vor der Ausgabe fest, ob das Label selektiert wurde.
     *
     * @param isSelected <code>true</code> wenn das Label mit selektionsfarbe
     *                   dargestellt werden soll.
     */
    public void setSelected(boolean isSelected) {

        this.isSelected = isSelected;
    }//setSelected


    /**
     * Legt vor der Ausgabe fest, ob das Label den Fokus besitzt.
     *
     * @param hasFocus <code>true</code> wenn das Label mit der Focusfarbe
     *                 Darstellung
     *                 werden soll.
     */
    public void setFocus(boolean hasFocus) {

        this.hasFocus = hasFocus;
    }//setFocus


    /**
     * Legt die Hintergrundfarbe fest, die angezeigt wird,
     * wenn das Label selektiert ist.
     *
     * @param cSelection Farbe der verwendeten wenn das Element selektiert ist.
     */
    public void setSelectionColor(Color cSelection) {

        this.cSelection = cSelection;
    }//setSelectionColor


    /**
     * Legt die Rahmenfarbe fest, die angezeigt wird,
     * wenn das Label den Eingabefokus besitzt.
     *
     * @param cFocus Farbe des Rahmens um den String des Elements.
     */
    public void setFocusColor(Color cFocus) {

        this.cFocus = cFocus;
    }//setFocusColor            
}//class JTreeLabel
