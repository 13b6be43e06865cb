package jrx.swing;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button that never paints a focus indicator and keeps fixed padding, 6/15/6/15 unless other
 * insets are given.
 */
public class JFocusOffButton extends JButton{
    
    private Insets insBorder = new Insets(6,15,6,15);
    
    /**
     * Creates a button with no set text or icon.
     */
    public JFocusOffButton() {}
    
    /**
     * Creates a button with text.
     *
     * @param sText  the text of the button
     */
    public JFocusOffButton(String sText){
        super(sText);
    }
    
    public JFocusOffButton(String sText,Insets insBorder){
        super(sText);
        this.insBorder = insBorder;
    }
    
    /**
     * Creates a button with an icon.
     *
     * @param icon  the icon of the button
     */
    public JFocusOffButton(Icon icon){
        super(icon);
    }
    
    public JFocusOffButton(String sName,Icon icon){
        super(icon);
        setName(sName);
    }
    
    public JFocusOffButton(Icon icon,Insets insBorder){
        super(icon);
        this.insBorder = insBorder;
    }
    
    public JFocusOffButton(String sName,Icon icon,Insets insBorder){
        super(icon);
        setName(sName);
        this.insBorder = insBorder;
    }
    
    public boolean isFocusPainted(){
        return false;
    }
    
    /**
     * Returns the stored Insets object itself, so changing the returned value changes this
     * button's padding. The border's insets are not used.
     */
    public Insets getInsets(){
        return insBorder;
    }
    
}
