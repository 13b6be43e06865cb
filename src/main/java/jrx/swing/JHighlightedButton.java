/*
 * Button that tints its background while the mouse is over it, never paints a focus ring and uses
 * fixed insets. Its focusability is switched through its own flag. Each constructor ends in init,
 * which records the starting background as the normal colour and adds the listener that swaps
 * between the two colours. bHighlighted tracks which colour is showing, so that disabling the
 * button can restore the normal one.
 */
package jrx.swing;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

public class JHighlightedButton extends JButton{
    
    private Insets insBorder = new Insets(6,15,6,15);
    private Color colHighlight,colStandard;
    private boolean bHighlighted,bFocusTraversable = true;
    
    /**
     * Creates a button with no set text or icon.
     */
    public JHighlightedButton(){
        init();
    }
    
    /**
     * Creates a button with text.
     *
     * @param sText  the text of the button
     */
    public JHighlightedButton(String sText){
        super(sText);
        init();
    }
    
    public JHighlightedButton(String sText,Insets insBorder){
        super(sText);
        this.insBorder = insBorder;
        init();
    }
    
    /**
     * Creates a button with an icon.
     *
     * @param icon  the icon of the button
     */
    public JHighlightedButton(Icon icon){
        super(icon);
        init();
    }
    
    public JHighlightedButton(Icon icon,Insets insBorder){
        super(icon);
        this.insBorder = insBorder;
        init();
    }
    
    private void init(){
        colHighlight = new Color(192,192,210);
        // Read after the superclass constructor has run, so this is the background the button
        // started with.
        colStandard = getBackground();
        addMouseListener(new ColorMouseListener());
    }
    
    public boolean isFocusPainted(){
        return false;
    }
    
    /**
     * Both focus queries answer from bFocusTraversable; the two setters below change only this
     * flag.
     */
    public boolean isFocusTraversable(){
        return bFocusTraversable;
    }
    
    public boolean isFocusable(){
        return bFocusTraversable;
    }
    
    public Insets getInsets(){
        return insBorder;
    }
    
    public void setEnabled(boolean bEnabled){
        // The listener ignores events on a disabled button, so without this step a button disabled
        // while hovered would keep the highlight colour.
        if (bEnabled==false&&bHighlighted)
            setBackground(colStandard);
        super.setEnabled(bEnabled);
    }
    
    public void setFocusable(boolean bFocusTraversable){
        this.bFocusTraversable = bFocusTraversable;
    }
    
    public void setFocusTraversable(boolean bFocusTraversable){
        this.bFocusTraversable = bFocusTraversable;
    }
    
    class ColorMouseListener extends MouseAdapter{
        public void mouseEntered(MouseEvent me){
            if (isEnabled()){
                setBackground(colHighlight);
                bHighlighted = true;
            }
        }
        public void mouseExited(MouseEvent me){
            if (isEnabled()){
                setBackground(colStandard);
                bHighlighted = false;
            }
        }
        /**
         * Releasing the mouse restores the normal colour even while the pointer is still over the
         * button.
         */
        public void mouseReleased(MouseEvent me){
            if (isEnabled()){
                setBackground(colStandard);
                bHighlighted = false;
            }
        }
    }
    
}
