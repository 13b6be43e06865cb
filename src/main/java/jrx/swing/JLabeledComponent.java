/*
 * Lays out a label, a component and up to two buttons in one left-aligned row with no gaps and no
 * margin.
 */
package jrx.swing;

import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class JLabeledComponent extends JInsetsPanel{
    
    public JLabeledComponent(JComponent lbl,JComponent com){
        super(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
        add(lbl);
        add(com);
    }
    
    public JLabeledComponent(JComponent lbl,JComponent com,JButton but){
        super(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
        add(lbl);
        add(com);
        // The FlowLayout has zero gaps, so a two-space label provides the spacing before each
        // button.
        add(new JLabel("  "));
        add(but);
    }
    
    public JLabeledComponent(JComponent lbl,JComponent com,JButton butFirst, JButton butSecond){
        super(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
        add(lbl);
        add(com);
        add(new JLabel("  "));
        add(butFirst);
        add(new JLabel("  "));
        add(butSecond);
    }
    
}
