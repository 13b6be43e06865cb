package jrx.swing;

import javax.swing.JRadioButton;

public class JFocusOffRadioButton extends JRadioButton{
    
    public JFocusOffRadioButton() {}
    
    /**
     * Creates a button with text.
     *
     * @param sText  the text of the button
     */
    public JFocusOffRadioButton(String sText){
        super(sText);
    }
    
    public JFocusOffRadioButton(String sText,boolean bChecked){
        super(sText,bChecked);
    }
    
    /**
     * Always false, so no focus ring is drawn even while the button has focus.
     */
    public boolean isFocusPainted(){
        return false;
    }
    
}
