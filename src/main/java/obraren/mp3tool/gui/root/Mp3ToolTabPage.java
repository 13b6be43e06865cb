/*
 * Base for the main window's tab pages, which need the frame to be a JMp3DBUpdateGUI. Visiting a
 * page resets the status bar and shows its sStatusExtra. Leaving clears that text and turns off
 * toolbar export, search, sort and DB search. Subclasses extend setControlsEnabled, whose base
 * resets those same toolbar items.
 */
package obraren.mp3tool.gui.root;

import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.ToolBar;
import obraren.mp3tool.event.LanguageLoader;

import javax.swing.JFrame;

import jrx.event.PanelChangeEvent;
import jrx.event.PanelChangeListener;
import jrx.swing.JInsetsPanel;

public abstract class Mp3ToolTabPage extends JInsetsPanel implements PanelChangeListener, LanguageLoader {
    
    protected JMp3DBUpdateGUI fMain;
    protected String sStatusExtra;
    
    
    
    public Mp3ToolTabPage(JFrame fMain) {
        super();    
        // The cast throws ClassCastException for any frame other than a JMp3DBUpdateGUI.
        this.fMain = (JMp3DBUpdateGUI)fMain; 
        sStatusExtra = "";
    }

    public void visitingPanel(PanelChangeEvent pChe) {
        StatusBar sb = fMain.getStatusBar();
        if (sb != null) {
            sb.resetStatus();
            sb.setStatusExtra(sStatusExtra);
        }
    }
    
    public void leavingPanel(PanelChangeEvent pChe) {
        ToolBar tb = fMain.getToolBar();
       
        fMain.getStatusBar().setStatusExtra("");
        tb.setExportEnabled(0);
        
        tb.setSearchEnabled(false);
        tb.setSortEnabled(false);
        
        tb.setDBSearchEnabled(false);
    }

    public void setLanguageSpecifics() {
    }
    
    /**
     * Control states are reapplied only when enabling; disabling leaves them as they are.
     */
    public void setEnabled(boolean bEnabled) {
        super.setEnabled(bEnabled);
        
        if (bEnabled) {
            setControlsEnabled();
        }
    }
    
    private void enableControls() {
        ToolBar tb = fMain.getToolBar();
        
        // basic settings for all toolbar based editors
        tb.setExportEnabled(0);
        
        tb.setSearchEnabled(false);
        tb.setSortEnabled(false);
        
        tb.setDBSearchEnabled(false);
    }
    
    protected void setControlsEnabled() {
        enableControls();
    }

}
