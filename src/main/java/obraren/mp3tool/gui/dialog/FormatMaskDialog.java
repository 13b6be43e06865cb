/*
 * Edits a format mask in a text field and offers one button per tag field that inserts that
 * field's placeholder. A placeholder is "%" followed by a digit from 0 to 6, and these are public
 * constants so other code can replace them with tag values. Each button's action command is its
 * placeholder, so one actionPerformed handles all seven buttons. Both constructors create the same
 * controls and differ only in the owner window; callers preset the text with setFormat and read it
 * back with getFormat.
 */
package obraren.mp3tool.gui.dialog;

import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jrx.swing.JClipboardTextField;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JLabeledComponent;
import jrx.swing.JOptionDialog;

public class FormatMaskDialog extends JOptionDialog implements ActionListener {
    /**
     * The placeholder constants double as the buttons' action commands, so the inserted text is
     * exactly the constant.
     */
    public static final String TRACKNR = "%0";
    public static final String TITEL = "%1";
    public static final String INTERPRET = "%2";
    public static final String ALBUM = "%3";
    public static final String MUSIKRICHTUNG = "%4";
    public static final String JAHR = "%5";
    public static final String KOMMENTAR = "%6";
    
    private JClipboardTextField tfFormat;
    private JHighlightedButton butTrackNr, butTitel, butInterpret, butAlbum, butMusikrichtung, butJahr, butKommentar;
    
    
    public FormatMaskDialog(JFrame fMain) {
        super(fMain, CPropertyLoader.getText("STXT_0185"), 102, true);
        
        tfFormat = new JClipboardTextField(30);
        
        butTrackNr = new JHighlightedButton(CPropertyLoader.getText("CTRL_0030"));
        butTitel = new JHighlightedButton(CPropertyLoader.getText("CTRL_0031"));
        butInterpret = new JHighlightedButton(CPropertyLoader.getText("CTRL_0032"));
        butAlbum = new JHighlightedButton(CPropertyLoader.getText("CTRL_0033"));
        butMusikrichtung = new JHighlightedButton(CPropertyLoader.getText("CTRL_0036"));
        butJahr = new JHighlightedButton(CPropertyLoader.getText("CTRL_0034"));
        butKommentar = new JHighlightedButton(CPropertyLoader.getText("CTRL_0035"));
        
        init();
    }
    
    public FormatMaskDialog(JDialog dlg) {
        super(dlg, CPropertyLoader.getText("STXT_0185"), 102, true);
        
        tfFormat = new JClipboardTextField(30);
        
        butTrackNr = new JHighlightedButton(CPropertyLoader.getText("CTRL_0030"));
        butTitel = new JHighlightedButton(CPropertyLoader.getText("CTRL_0031"));
        butInterpret = new JHighlightedButton(CPropertyLoader.getText("CTRL_0032"));
        butAlbum = new JHighlightedButton(CPropertyLoader.getText("CTRL_0033"));
        butMusikrichtung = new JHighlightedButton(CPropertyLoader.getText("CTRL_0036"));
        butJahr = new JHighlightedButton(CPropertyLoader.getText("CTRL_0034"));
        butKommentar = new JHighlightedButton(CPropertyLoader.getText("CTRL_0035"));
        
        init();
    }
    
    private void init() {
        JPanel panMain = new JPanel(new BorderLayout(0, 0));
        
        // The 2 by 4 grid holds seven buttons, so the last cell stays empty.
        JInsetsPanel panButtons = new JInsetsPanel(new GridLayout(2, 4, 3, 3), new Insets(15, 0, 0, 0));
        
        panButtons.add(butTrackNr);
        panButtons.add(butTitel);
        panButtons.add(butInterpret);
        panButtons.add(butAlbum);
        panButtons.add(butMusikrichtung);
        panButtons.add(butJahr);
        panButtons.add(butKommentar);
        
        panMain.add(new JLabeledComponent(new JLabel(CPropertyLoader.getText("CTRL_0067") + ":  "), tfFormat), BorderLayout.NORTH);
        panMain.add(panButtons, BorderLayout.CENTER);
        
        setContentArea(panMain);
        
        // The dialog takes its size from pack instead of a fixed size.
        pack();
        
        butTrackNr.addActionListener(this);
        butTrackNr.setActionCommand(TRACKNR);
        butTitel.addActionListener(this);
        butTitel.setActionCommand(TITEL);
        butInterpret.addActionListener(this);
        butInterpret.setActionCommand(INTERPRET);
        butAlbum.addActionListener(this);
        butAlbum.setActionCommand(ALBUM);
        butMusikrichtung.addActionListener(this);
        butMusikrichtung.setActionCommand(MUSIKRICHTUNG);
        butJahr.addActionListener(this);
        butJahr.setActionCommand(JAHR);
        butKommentar.addActionListener(this);
        butKommentar.setActionCommand(KOMMENTAR);
    }
    
    /**
     * Inserts the clicked placeholder at the caret, or replaces the selected text with it, then
     * puts the caret right after it. For example, "%1 - " with the caret at 5 becomes "%1 - %2"
     * with the caret at 7 after Interpret. Selecting the first two characters and pressing Album
     * gives "%3 - %2" with the caret at 2. Selection start is used as the caret in both cases,
     * which is why one position formula works.
     */
    public void actionPerformed(ActionEvent ae) {
        StringBuffer sbf = new StringBuffer(tfFormat.getText());
        int iCaretPos = tfFormat.getSelectionStart();
        
        if(tfFormat.getSelectionStart() != tfFormat.getSelectionEnd()) {
            sbf.replace(tfFormat.getSelectionStart(), tfFormat.getSelectionEnd(), ae.getActionCommand());
        } else {
            sbf.insert(iCaretPos, ae.getActionCommand());
        }
        
        tfFormat.setText(sbf.toString());
        // Focus returns to the field so typing continues after a button click.
        tfFormat.requestFocus();
        tfFormat.setCaretPosition(iCaretPos + ae.getActionCommand().length());
    }
    
    public String getFormat() {
        return(tfFormat.getText());
    }
    
    public void setFormat(String sFormat) {
        tfFormat.setText(sFormat);
    }
}
