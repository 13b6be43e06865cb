/*
 * Panel with fixed insets that can also enable, disable or clear the controls it holds, descending
 * into nested panels of the same type.
 */
package jrx.swing;

import java.awt.Component;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class JInsetsPanel extends JPanel{
    
    /**
     * Null when the no-argument constructor was used, in which case getInsets falls back to the
     * inherited value.
     */
    protected Insets insBorder;
    
    public JInsetsPanel(){
        
    }
    
    /**
     * The single-argument form defaults to a 5-pixel margin on every side.
     */
    public JInsetsPanel(LayoutManager layMan){
        super(layMan);
        insBorder = new Insets(5,5,5,5);
    }
    
    public JInsetsPanel(LayoutManager layMan,Insets insBorder){
        super(layMan);
        this.insBorder = insBorder;
    }
    
    public Insets getInsets(){
        if (insBorder==null)
            return super.getInsets();
        else
            return insBorder;
    }
    
    
    /**
     * Only direct children of the listed types are switched. Other containers, such as a plain
     * JPanel, are not entered, so their contents keep their state.
     */
    public void setComponentsEnabled(boolean bEnabled){
        Component[] comp = getComponents();
        for (int i = 0;i<comp.length;i++){
            if (comp[i] instanceof AbstractButton
            ||comp[i] instanceof JTextComponent
            ||comp[i] instanceof JLabel
            ||comp[i] instanceof JComboBox
            ||comp[i] instanceof JClipboardTextArea){
                comp[i].setEnabled(bEnabled);
            } else if(comp[i] instanceof JInsetsPanel){
                ((JInsetsPanel)comp[i]).setComponentsEnabled(bEnabled);
            }
        }
    }
    
    public void resetTextComponents(){
        Component[] comp = getComponents();
        for (int i = 0;i<comp.length;i++){
            // Only text areas and text fields are emptied; combo boxes, buttons and labels are
            // left as they are.
            if (comp[i] instanceof JTextArea
            ||comp[i] instanceof JTextField){
                ((JTextComponent)comp[i]).setText("");
            } else if(comp[i] instanceof JInsetsPanel){
                ((JInsetsPanel)comp[i]).resetTextComponents();
            }
        }
    }
    
}
