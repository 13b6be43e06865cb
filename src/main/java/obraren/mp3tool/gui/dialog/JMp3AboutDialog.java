/*
 * Shows an about box with a picture at the top and the text panel lt below it, holding a fixed
 * list of credit lines. The text runs only while the dialog is open, because show starts lt before
 * the base show and end stops it before the base end. Pressing Enter or Escape while the dialog
 * window has focus also calls end, so all three paths stop the text.
 */
package obraren.mp3tool.gui.dialog;

import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JFrame;

import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JLauftextPanel;
import jrx.swing.JOptionDialog;
import jrx.util.CToolkit;

public class JMp3AboutDialog extends JOptionDialog {
    private JLauftextPanel lt;
    
    
    public JMp3AboutDialog(JFrame fMain) {
        super(fMain, CPropertyLoader.getText("STXT_0121"), 100, true);
        
        init();
    }
    
    private void init() {
        JInsetsPanel panPic = new JInsetsPanel(new BorderLayout(0, 0), new Insets(5, 5, 10, 5));
        JHighlightedButton butPic = new JHighlightedButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "about.gif"), new Insets(0, 0, 0, 0));
        
        // The lines are handed to the text panel in this order.
        Vector vText = new Vector();
        vText.add("MP3Tool   v 2.2");
        vText.add("");
        vText.add(CPropertyLoader.getText("STXT_0142") + ":");
        vText.add("INCORS GmbH (www.incors.org) - Kunststoff Design (LGPL)");
        vText.add("(c) 1995-2003 MySQL AB (www.mysql.com) - ConnectorJ");
        vText.add("(c) 1995-2000 Hypersonic SQL Group (hsqldb.sourceforge.net)");
        vText.add("(c) 2002 Apache Software Foundation (xml.apache.org) - Xerces");
        vText.add("(c) 1995-2003 Sun Microsystems, Inc. (java.sun.com) - Java");
        vText.add("(c) 2002, Oracle Corporation (www.oracle.com) - Oracle JDBC");
        vText.add("Bouncy Castle lightweight API (www.bouncycastle.org) (LGPL)");
        vText.add("");
        vText.add(CPropertyLoader.getText("STXT_0143") + ":");
        vText.add("Max Muster");
        vText.add("");
        vText.add("(c) 2002-2003 Max Muster");
        vText.add("(Infos: contact@mail.example)");
        
        lt = new JLauftextPanel(vText);
        lt.setX(15);
        
        panPic.add(butPic);
        
        // The picture goes directly into the content pane's NORTH region, above the content area
        // set next.
        getContentPane().add(BorderLayout.NORTH, panPic);
        
        setContentArea(lt);
        
        setOKButtonText(CPropertyLoader.getText("CTRL_0119"));
        setOKButtonMnemonic(CPropertyLoader.getMnemonic("MEM_0119"));
        
        // Without fill and border, the button shows as a plain picture.
        butPic.setContentAreaFilled(false);
        butPic.setBorderPainted(false);
        
        // Only key events delivered to the dialog window itself reach this listener.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ke) {
                if(ke.getKeyCode() == KeyEvent.VK_ENTER || ke.getKeyCode() == KeyEvent.VK_ESCAPE) end();
            }
        });
        
        setSize(416, 300);
        
        setResizable(false);
    }
    
    /**
     * Starts the text before showing, so it is already running when the dialog appears.
     */
    public void show() {
        lt.startText();
        
        super.show();
    }
    
    /**
     * Stops the text before the base end so it does not keep running after the dialog is closed.
     */
    protected void end() {
        lt.stopText();
        
        super.end();
    }
}
