package jrx.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import jrx.util.CScreenToolkit;
import jrx.util.PropertyLoader;

/**
 * ein JDialog, das einen Informations- oder Warnhinweis enth&auml;lt
 *
 */
public class JOptionDialog extends JDialog {
    /** keine Buttons; der Benutzer kann den Dialog nur über die normalen Programmwege beenden */
    public static final int NO_BUTTONS = -1;
    
    /** Dialog mit nur einem Button, beschriftet mit &quot;Ok&quot; */
    public static final int OK = 100;
    
    /** Dialog mit zwei Buttons, beschriftet mit &quot;Ja&quot; bzw. &quot;Nein&quot; */
    public static final int JA_NEIN = 101;
    
    /** Dialog mit zwei Buttons, beschriftet mit &quot;Ok&quot; bzw. &quot;Abbruch&quot; */
    public static final int OK_ABBRUCH = 102;
    
    /** Dialog mit drei Buttons, beschriftet mit <code>OK_ABBRUCH</code> und zusätzlich &quot;Start&quot; */
    public static final int START_OK_ABBRUCH = 103;
    
    // CENTER
    private JInsetsPanel panCenter;
    // SOUTH
    private JInsetsPanel panButtons;
    
    /**
     * Keeps the caller's value, which JMessageDialog reads through getType_2 to choose its icon.
     */
    private int iType = OK;
    /**
     * The button layout actually built, with unknown values mapped to OK. Example: type 2 gives
     * iType 2 and iRealType OK.
     */
    private int iRealType;
    
    private JHighlightedButton butOK;
    private JHighlightedButton butStart;
    private JHighlightedButton butAbbruch;
    
    private boolean bOK = false;
    private boolean bCancel = false;
    private boolean bStart = false;
    
    /**
     * Set only by the text setters. They stop initLanguage, which runs again on every show, from
     * overwriting a caller's text.
     */
    private boolean bUserDefinedOKText = false;
    private boolean bUserDefinedCancelText = false;
    private boolean bUserDefinedStartText = false;
 
    /**
     * erzeugt einen JOptionDialog
     * @param dlgMain der JDialog, in dem dieser Dialog angezeigt wird
     * @param iType der Typ des Dialogs
     */
    public JOptionDialog(JDialog dlgMain, int iType) {
        // These constructors default to non-modal, unlike JMessageDialog.
        this(dlgMain, iType, false);
    }
    
    /**
     * erzeugt einen JOptionDialog
     * @param dlgMain der JDialog, in dem dieser Dialog angezeigt wird
     * @param bModal die flag, ob der Dialog modal (true) oder non-modal (false) sein soll
     * @param iType der Typ des Dialogs
     */
    public JOptionDialog(JDialog dlgMain, int iType, boolean bModal) {
        this(dlgMain, null, iType, bModal);
    }
    
    /**
     * erzeugt einen JOptionDialog
     * @param dlgMain der JDialog, in dem dieser Dialog angezeigt wird
     * @param sTitle der Text, der in der Titelleiste angezeigt werden soll
     * @param iType der Typ des Dialogs
     */
    public JOptionDialog(JDialog dlgMain, String sTitle, int iType) {
        this(dlgMain, sTitle, iType, false);
    }
    
    /**
     * erzeugt einen JOptionDialog
     * @param dlgMain der JDialog, in dem dieser Dialog angezeigt wird
     * @param sTitle der Text, der in der Titelleiste angezeigt werden soll
     * @param iType der Typ des Dialogs
     * @param bModal die flag, ob der Dialog modal (true) oder non-modal (false) sein soll
     */
    public JOptionDialog(JDialog dlgMain, String sTitle, int iType, boolean bModal) {
        super(dlgMain, sTitle, bModal);
        this.iType = iType;
        
        init();
    }
    
    /**
     * erzeugt einen JOptionDialog
     * @param frMain der JFrame, in dem dieser Dialog angezeigt wird
     * @param iType der Typ des Dialogs
     */
    public JOptionDialog(JFrame frMain, int iType) {
        this(frMain, iType, false);
    }
    
    /**
     * erzeugt einen JOptionDialog
     * @param frMain der JFrame, in dem dieser Dialog angezeigt wird
     * @param iType der Typ des Dialogs
     * @param bModal die flag, ob der JOptionalDialog modal (true) oder non-modal (false) sein soll
     */
    public JOptionDialog(JFrame frMain, int iType, boolean bModal) {
        this(frMain, null, iType, bModal);
    }
    
    /**
     * erzeugt einen JOptionDialog
     * @param frMain der JFrame, in dem dieser Dialog angezeigt wird
     * @param sTitle der Text, der in der Titelleiste angezeigt werden soll
     * @param iType der Typ des Dialogs
     */
    public JOptionDialog(JFrame frMain, String sTitle, int iType) {
        this(frMain, sTitle, iType, false);
    }
    
    /**
     * erzeugt einen JOptionDialog
     * @param frMain der JFrame, in dem dieser Dialog angezeigt wird
     * @param sTitle der Text, der in der Titelleiste angezeigt werden soll
     * @param iType der Typ des Dialogs
     * @param bModal die flag, ob der Dialog modal (true) oder non-modal (false) sein soll
     */
    public JOptionDialog(JFrame frMain, String sTitle, int iType, boolean bModal) {
        super(frMain, sTitle, bModal);
        this.iType = iType;
        
        init();
    }
    
    /**
     * Builds the buttons for the type and lays them out. NO_BUTTONS creates no buttons and adds no
     * button area.
     */
    private void init() {
        JInsetsPanel panOK = new JInsetsPanel(new FlowLayout(FlowLayout.CENTER, 0, 0), new Insets(0, 0, 0, 0));
        JInsetsPanel panAbbruch = new JInsetsPanel(new FlowLayout(FlowLayout.CENTER, 0, 0), new Insets(0, 0, 0, 0));
        JInsetsPanel panStart = new JInsetsPanel(new FlowLayout(FlowLayout.CENTER, 0, 0), new Insets(0, 0, 0, 0));
        
        panCenter = new JInsetsPanel(new BorderLayout(0, 0));
        panButtons = new JInsetsPanel(new BorderLayout(0, 0), new Insets(10, 5, 5, 5));
        iRealType = iType;
        
        if (iRealType != NO_BUTTONS) {
            switch (iRealType) {
                case JA_NEIN:
                    butOK = new JHighlightedButton();
                    butAbbruch = new JHighlightedButton();
                    
                    // Keeps the buttons out of keyboard focus traversal; the Enter and Escape
                    // listeners below fire only while their button has focus.
                    butOK.setFocusTraversable(false);
                    butAbbruch.setFocusTraversable(false);
                    break;
                case OK_ABBRUCH:
                case START_OK_ABBRUCH:
                    butOK = new JHighlightedButton();
                    butAbbruch = new JHighlightedButton();
                    
                    butOK.setFocusTraversable(false);
                    butAbbruch.setFocusTraversable(false);
                    if (iRealType == START_OK_ABBRUCH) {
                        butStart = new JHighlightedButton();
                        butStart.setFocusTraversable(false);
                    }
                    break;
                default:
                    // Any unknown type, including the message types of JMessageDialog, becomes a
                    // single OK button.
                    iRealType = OK;
                    butOK = new JHighlightedButton();
                    butOK.setFocusTraversable(false);
            }
        }
        
        // initialize labels etc. properly
        initLanguage();
        
        OptionDialogActionListener al = new OptionDialogActionListener();
        
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                // Closing with the window's X counts as cancel.
                xClicked();
            }
        });
        
        if (butOK != null) {
            // Enter on the focused OK button confirms like a click.
            butOK.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent ke) {
                    if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                        okButtonClicked();
                    }
                }
            });
            butOK.addActionListener(al);
        }
        if (butAbbruch != null) {
            butAbbruch.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent ke) {
                    if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        hide();
                    }
                }
            });
            butAbbruch.addActionListener(al);
        }
        if (butStart != null) {
            butStart.addActionListener(al);
        }
        getContentPane().setLayout(new BorderLayout(0, 0));
        if (iRealType != NO_BUTTONS) {
            // OK alone is centered; otherwise OK goes west, cancel east, and Start sits between
            // them.
            panOK.add(butOK);
            if (iRealType == OK) {
                panButtons.add(panOK, BorderLayout.CENTER);
            } else {
                panAbbruch.add(butAbbruch);
                panButtons.add(panOK, BorderLayout.WEST);
                panButtons.add(panAbbruch, BorderLayout.EAST);
                if (iRealType == START_OK_ABBRUCH) {
                    panStart.add(butStart);
                    panButtons.add(panStart, BorderLayout.CENTER);
                }
            }
            
            getContentPane().add(panButtons, BorderLayout.SOUTH);
        }
        getContentPane().add(panCenter, BorderLayout.CENTER);
    }
    
    /**
     * Texts and mnemonics come from the property files; a button whose text the caller set is
     * skipped. A mnemonic set on its own is replaced here on the next show unless that button's
     * text was set too.
     */
    private void initLanguage() {
        PropertyLoader pl = new PropertyLoader();
        
        if (iRealType != NO_BUTTONS) {
            switch (iRealType) {
                case JA_NEIN:
                    if (!bUserDefinedOKText) {
                        butOK.setText(pl.getText("JOptionDialog.yes.text"));
                        butOK.setMnemonic(pl.getMnemonic("JOptionDialog.yes.mnemonic"));
                    }
                    
                    if (!bUserDefinedCancelText) {
                        butAbbruch.setText(pl.getText("JOptionDialog.no.text"));
                        butAbbruch.setMnemonic(pl.getMnemonic("JOptionDialog.no.mnemonic"));
                    }
                    break;
                case OK_ABBRUCH:
                case START_OK_ABBRUCH:
                    if (!bUserDefinedOKText) {
                        butOK.setText(pl.getText("JOptionDialog.ok.text"));
                        butOK.setMnemonic(pl.getMnemonic("JOptionDialog.ok.mnemonic"));
                    }
                    
                    if (!bUserDefinedCancelText) {
                        butAbbruch.setText(pl.getText("JOptionDialog.cancel.text"));
                        butAbbruch.setMnemonic(pl.getMnemonic("JOptionDialog.cancel.mnemonic"));
                    }
                    
                    if ((iRealType == START_OK_ABBRUCH) && !bUserDefinedStartText) {
                        butStart.setText(pl.getText("JOptionDialog.start.text"));
                        butStart.setMnemonic(pl.getMnemonic("JOptionDialog.start.mnemonic"));
                    }
                    break;
                default:
                    if (!bUserDefinedOKText) {
                        butOK.setText(pl.getText("JOptionDialog.ok.text"));
                        butOK.setMnemonic(pl.getMnemonic("JOptionDialog.ok.mnemonic"));
                    }
                    break;
            }
        }
    }
    
    private class OptionDialogActionListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            Object o = ae.getSource();
            
            if (o == butOK) {
                okButtonClicked();
            } else if (o == butAbbruch) {
                cancelButtonClicked();
            } else if (o == butStart) {
                startButtonClicked();
            }
        }
    }
    
    /**
     * Resets the results so a re-shown dialog does not report the previous closing, centers over
     * the owner and refreshes texts. For a modal dialog super.show returns only after closing.
     */
    public void show() {
        bOK = false;
        bCancel = false;
        bStart = false;
        
        CScreenToolkit.center(this, getOwner());
        initLanguage();
        
        super.show();
    }
    
    /** diese Funktion wird aufgerufen, wenn das Kreuz (= "X" oben rechts) angeklickt wird
     *  (aus WindowListener#windowClosing heraus)
     *  Standard: Der Dialog wird geschlossen und als "cancelled" markiert
     */
    protected void xClicked() {
        bCancel = true;
        end();
    }
    
    /** diese Funktion wird aufgerufen, wenn der &quot;OK&quot;-Button geklickt wird
     *  Standard: Der Dialog wird geschlossen und als "OK" markiert
     */
    protected void okButtonClicked() {
        // These hooks may be overridden, e.g. to check input first; an override that skips end
        // leaves the dialog open.
        bOK = true;
        end();
    }
    
    /** diese Funktion wird aufgerufen, wenn der &quot;Abbruch&quot;-Button geklickt wird
     *  Standard: Der Dialog wird geschlossen und als "cancelled" markiert
     */
    protected void cancelButtonClicked() {
        bCancel = true;
        end();
    }
    
    /** diese Funktion wird aufgerufen, wenn der &quot;Start&quot;-Button geklickt wird
     *  Standard: Der Dialog wird geschlossen und als "Start" markiert
     */
    protected void startButtonClicked() {
        bStart = true;
        end();
    }
    
    /** Standard: Der Dialog wird geschlossen */
    protected void end() {
        // Releases the window; a modal show returns at this point.
        dispose();
    }

    /** der Inhaltsbereich des Dialogs, in den weitere Komponenten eingef&uuml;gt werden k&ouml;nnen */
    public JInsetsPanel getContentArea() {
        return panCenter;
    }

    /** der Button-Bereich des Dialogs */
    public JInsetsPanel getButtonArea() {
        return panButtons;
    }
    
    /** setzt einen eigenen Knopftext für den OK-Button */
    public void setOKButtonText(String sText) {
        // Without an OK button the call is ignored and the flag stays false.
        if (butOK != null) {
            butOK.setText(sText);
            bUserDefinedOKText = true;
        }
    }
    
    public void setOKButtonMnemonic(char c) {
        if (butOK !=  null) {
            butOK.setMnemonic(c);
        }
    }
    
    /** setzt einen eigenen Knopftext für den Abbruch-Button */
    public void setCancelButtonText(String sText) {
        if (butAbbruch != null) {
            butAbbruch.setText(sText);
            bUserDefinedCancelText = true;
        }
    }
    
    public void setCancelButtonMnemonic(char c) {
        if (butAbbruch != null) {
            butAbbruch.setMnemonic(c);
        }
    }
    
    public void setStartButtonText(String sText) {
        if (butStart != null) {
            butStart.setText(sText);
            bUserDefinedStartText = true;
        }
    }
    
    public void setStartButtonMnemonic(char c) {
        if (butStart != null) {
            butStart.setMnemonic(c);
        }
    }
 
    /** bindet eine Komponente in den Inhaltsbereich des Dialogs ein
     *  Achtung: Der Standard-Inhaltsbereich wird damit entfernt!
     */
    public void setContentArea(JInsetsPanel panCenter) {
        // The old panel is removed first so only the new one holds CENTER.
        getContentPane().remove(this.panCenter);
        
        this.panCenter = panCenter;
        getContentPane().add(BorderLayout.CENTER, panCenter);
    }
    
    /** f&uuml;gt eine Komponente in den Inhaltsbereich des Dialogs ein */
    public void setContentArea(Component com) {
        // panCenter uses BorderLayout, so a component added without a constraint goes to CENTER
        // and each further call displaces the previous one in the layout.
        panCenter.add(com);
    }
    
    /** aktiviert den OK-Button
     *  Standard: aktiviert
     */
    public void setOKButtonEnabled(boolean bEnabled) {
        if (butOK != null) {
            butOK.setEnabled(bEnabled);
        }
    }
    
    /** aktiviert den Abbruch-Button
     *  Standard: aktiviert
     */
    public void setCancelButtonEnabled(boolean bEnabled) {
        if (butAbbruch != null) {
            butAbbruch.setEnabled(bEnabled);
        }
    }
    
    /** aktiviert den Start-Button
     *  Standard: aktiviert
     */
    public void setStartButtonEnabled(boolean bEnabled) {
        if (butStart != null) {
            butStart.setEnabled(bEnabled);
        }
    }
    
    /**
     * &uuml;bergibt, ob der Dialog mit dem OK-Button geschlossen wurde
     * @return <code>TRUE</code>, wenn der OK-Button gedr&uuml;ckt wurde
     * @return <code>FALSE</code>, wenn der Dialog nicht ok geschlossen wurde, also Abbruch oder Kreuz oben rechts
     */
    public boolean closedWithOK() {
        return bOK;
    }
    
    /**
     * &uuml;bergibt, ob der Dialog mit dem Abbruch-Button geschlossen wurde
     * oder ob kein Abbruchbutton existiert, der Dialog &uuml;ber das &quot;X&quot; geschlossen wurde
     * @return <code>TRUE</code>, wenn der Dialog mit dem Kreuz oben rechts oder dem Abbruch-Button geschlossen wurde
     * @return <code>FALSE</code>, wenn der OK-Button gedr&uuml;ckt wurde
     */
    public boolean closedWithCancel() {
        return bCancel;
    }
    
    /** &uuml;bergibt den Typ des Option-Dialogs */
    public int getType_2() {
        return iType;
    }
    
    /**
     * Never returns the Start button: OK alone, or OK and cancel. JMessageDialog uses these as
     * JOptionPane options.
     */
    protected JButton[] getUsedButtons() {
        if (butAbbruch != null) {
            return new JButton[] { butOK, butAbbruch };
        } else {
            return new JButton[] { butOK };
        }
    }
}
