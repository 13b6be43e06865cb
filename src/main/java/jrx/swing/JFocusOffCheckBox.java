/*
 * Check box that never paints its focus indicator and can report whether it is both enabled and
 * ticked.
 */
package jrx.swing;

import javax.swing.JCheckBox;

public class JFocusOffCheckBox extends JCheckBox {
    
    public JFocusOffCheckBox() {
        super();
    }
    
    public JFocusOffCheckBox(String sText){
        super(sText);
    }
    
    public JFocusOffCheckBox(String sText,boolean bChecked){
        super(sText,bChecked);
    }
    
    public boolean isFocusPainted(){
        return false;
    }
    
    /**
     * Returns false for a box that is ticked but disabled.
     */
    public boolean isEnabledSelected(){
        return isEnabled()&&isSelected();
    }
    
}
