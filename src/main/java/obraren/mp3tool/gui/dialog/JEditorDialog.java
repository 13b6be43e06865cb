/*
 * A dialog with one labelled text field: callers preset it with setValue, show the dialog, and
 * read the possibly edited text back with getValue.
 */
package obraren.mp3tool.gui.dialog;

import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import jrx.swing.JInsetsPanel;
import jrx.swing.JOptionDialog;

public class JEditorDialog extends JOptionDialog {
    private JTextField tfEdit;
    
    
    public JEditorDialog(JFrame fMain) {
        super(fMain, CPropertyLoader.getText("STXT_0179"), 102, true);
        
        // Created before init, which adds it to the panel.
        tfEdit = new JTextField(20);
        
        init();
    }
    
    private void init() {
        JInsetsPanel panEdit = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(10, 10, 10, 10));
        
        panEdit.add(new JLabel(CPropertyLoader.getText("CTRL_0302") + ":   "));
        panEdit.add(tfEdit);
        
        setContentArea(panEdit);
        
        setSize(310, 110);
    }
    
    public void setValue(String sValue) {
        tfEdit.setText(sValue);
    }
    
    public String getValue() {
        return(tfEdit.getText());
    }
}
