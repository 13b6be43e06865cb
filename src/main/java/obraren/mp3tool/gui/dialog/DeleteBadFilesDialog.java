/*
 * Asks for a bitrate threshold, then on OK starts one background thread that goes through the
 * given list of path vectors. For each file it analyses the MP3 and deletes it when the header is
 * invalid or the bitrate is at or below the threshold. Progress shows in the main window's status
 * bar, and a false result from its update ends the loop early. Files that could not be deleted, or
 * whose analysis threw, are collected with name, directory and message and shown together in one
 * table dialog at the end.
 */
package obraren.mp3tool.gui.dialog;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import jrx.mp3.CMp3File;
import jrx.mp3.CMp3Header;
import jrx.swing.JInsetsPanel;
import jrx.swing.JLabeledComponent;
import jrx.swing.JOptionDialog;
import jrx.swing.JSizedLabel;

public class DeleteBadFilesDialog extends JOptionDialog implements Runnable {
    /**
     * The owner frame, cast in the constructor; a frame of any other type throws
     * ClassCastException there.
     */
    private JMp3DBUpdateGUI fMain;
    private JComboBox cbBitrate;
    
    /**
     * Each element is a Vector that buildPathWithVector turns into a file path.
     */
    private Vector vPathList;
    /**
     * Stays null until the first OK click, so repeated OK clicks never start a second thread.
     */
    private Thread thDelete;
    
    public DeleteBadFilesDialog(JFrame fMain, Vector vPathList) {
        super(fMain, CPropertyLoader.getText("STXT_0154"), 102, true);
        
        this.fMain = (JMp3DBUpdateGUI) fMain;
        this.vPathList = vPathList;
        
        init();
    }
    
    private void init() {
        JInsetsPanel panBitrate = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(10, 7, 0, 5));
        
        // With 0 selected, a valid file is deleted only if its reported bitrate is 0 or less, so
        // mostly files with invalid headers go.
        cbBitrate = new JComboBox(new String[]{"0", "32", "40", "48", "56", "64", "80", "96", "112", "128", "160", "192", "224", "256", "320"});
        
        panBitrate.add(new JLabeledComponent(new JSizedLabel(CPropertyLoader.getText("CTRL_0251") + ":", 140, 20), cbBitrate));
        panBitrate.add(new JLabel("   " + CPropertyLoader.getText("STXT_0042")));
        
        setContentArea(panBitrate);
        
        cbBitrate.setBackground(Color.white);
        cbBitrate.setPreferredSize(new Dimension(50, 21));
        
        setSize(270, 110);
    }
    
    public void run() {
        StatusBar sb = fMain.getStatusBar();
        
        CMp3File mp3File;
        Vector vError = new Vector();
        Vector vTmp;
        
        boolean bOK = true;
        int iNr = 1;
        
        // The progress range equals the number of paths, and iNr counts 1 to that number.
        sb.showProgressBar(CPropertyLoader.getText("STXT_0052"), vPathList.size(), true);
        
        for(Enumeration en=vPathList.elements();en.hasMoreElements() && bOK;) {
            // A false return stops the run before the next file is opened; bOK also ends the for
            // loop.
            bOK = sb.updateProgressBar(iNr);
            
            if(bOK) {
                mp3File = new CMp3File(CAppToolkit.buildPathWithVector((Vector)en.nextElement()), true, false, false);
                
                try {
                    mp3File.startAnalyses();
                    
                    CMp3Header header = mp3File.getMp3Header();
                    
                    // Deletion rule, for example with threshold 128: a file at 128 is deleted, one
                    // at 160 is kept, and one with an invalid header is deleted whatever its
                    // bitrate.
                    if(!header.isValid() || header.getBitrate() <= Integer.parseInt(cbBitrate.getSelectedItem().toString())) {
                        // A failed delete is recorded with the localized failure text instead of
                        // an exception message.
                        if(!mp3File.delete()) {
                            vTmp = new Vector();
                            vTmp.add(mp3File.getMp3FileName());
                            vTmp.add(mp3File.getMp3FileDir());
                            vTmp.add(CPropertyLoader.getText("STXT_0155"));
                            
                            vError.add(vTmp);
                        }
                    }
                } catch(Exception e) {
                    vTmp = new Vector();
                    vTmp.add(mp3File.getMp3FileName());
                    vTmp.add(mp3File.getMp3FileDir());
                    // The exception message can be null, which leaves that table cell empty.
                    vTmp.add(e.getMessage());
                    
                    vError.add(vTmp);
                }
            }
            
            iNr++;
        }
        
        sb.hideProgressBar();
        
        // The error table is shown only when at least one file failed; its export columns are
        // directory 1 and file name 0, matching the row layout.
        if(!vError.isEmpty()) {
            JMp3TableMessageDialog dlgErr = new JMp3TableMessageDialog(fMain,
                                                                       vError, 
                                                                       new String[] {CPropertyLoader.getText("CTRL_0071"), CPropertyLoader.getText("CTRL_0072"), CPropertyLoader.getText("CTRL_0073")}, 
                                                                       CPropertyLoader.getText("STXT_0048"), 
                                                                       CPropertyLoader.getText("CTRL_0252"));
            
            dlgErr.setExportColumns(1, 0);
            dlgErr.show();
        }
    }
    
    /**
     * Runs the base OK handling first and then starts the deletion thread.
     */
    protected void okButtonClicked() {
        super.okButtonClicked();
        
        if(thDelete == null) {
            thDelete = new Thread(this);
            thDelete.start();
        }
    }
}
