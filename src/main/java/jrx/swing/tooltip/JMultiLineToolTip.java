package jrx.swing.tooltip;

import javax.swing.JToolTip;

/**
 * Ein Tooltip in dem Mehrzeiliger Text angezeigt werden kann. Zeilenumbrüche
 * können mit \n erzeugt werden.<br>
 * Beispiel des Einsatzes (in <code>createToolTip()</code> einer Komponente): <br>
 * <code>JToolTip toolTip = new JMultiLineToolTip(); 
 * toolTip.setComponent(this);
 * return toolTip;</code>
 */
public class JMultiLineToolTip extends JToolTip {


    /**
     * Erzeugt einen neuen JMultiLineToolTip
     */
    public JMultiLineToolTip() {

        // The UI is installed here so every instance paints and sizes its text line by line.
        setUI(new JMultiLineToolTipUI());
    }
}
