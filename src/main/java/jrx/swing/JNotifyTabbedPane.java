/*
 * Tabbed pane that tells registered tab components when their tab is entered or left. It listens
 * to its own selection changes and remembers the previous index. It calls leavingPanel on the old
 * tab and visitingPanel on the new one if those components were added with addPanelChangeListener.
 * During removeAll no leaving notices are sent.
 */
package jrx.swing;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jrx.event.PanelChangeEvent;
import jrx.event.PanelChangeListener;

public class JNotifyTabbedPane extends JTabbedPane implements ChangeListener, PanelChangeListener {
    /**
     * Listeners are matched against tab components with indexOf, so a listener only gets callbacks
     * while it is itself a component of this pane.
     */
    private Vector vListenerTabs;
    /**
     * Index selected before the current change; -1 until the first change arrives.
     */
    private int iLastSelection;
    private boolean bRemove;
    
    public JNotifyTabbedPane() {
        init();
    }
    
    public JNotifyTabbedPane(int tabPlacement) {
        super(tabPlacement);
        init();
    }
    
    private void init() {
        vListenerTabs = new Vector();
        iLastSelection = -1;
        bRemove = false;
        addChangeListener(this);
    }
    
    public void stateChanged(ChangeEvent che) {
        int iCurrentSelection = getSelectedIndex();
        
        // With no previous selection, as on the first change after construction, nobody is
        // notified and only the index is recorded below.
        if (iLastSelection >= 0) {
            Vector vTmp;
            
            synchronized (this) {
                vTmp = (Vector)vListenerTabs.clone();
            }
            
            // After tabs were removed the old index may lie past the end, so it is checked before
            // getComponentAt.
            if (iLastSelection < getTabCount() && vTmp.indexOf(getComponentAt(iLastSelection)) >= 0) {
                if (!bRemove) {
                    leavePage(iLastSelection);
                    ((PanelChangeListener)getComponentAt(iLastSelection)).leavingPanel(new PanelChangeEvent(getComponentAt(iLastSelection)));
                }
            }
            if (iCurrentSelection >= 0) {
                visitPage(iCurrentSelection);
                // The visitPage hook runs for every new selection, but the callback goes only to
                // registered components.
                if (vTmp.indexOf(getComponentAt(iCurrentSelection)) >= 0) {
                    ((PanelChangeListener)getComponentAt(iCurrentSelection)).visitingPanel(new PanelChangeEvent(getComponentAt(iCurrentSelection)));
                }
            }
        }
        
        iLastSelection = iCurrentSelection;
    }
    
    /**
     * Passes the event to the selected tab's component, so a pane nested as a tab relays it to its
     * own current page.
     */
    public void visitingPanel(PanelChangeEvent pChe) {
        Component com = getComponentAt(getSelectedIndex());
        
        if (com instanceof PanelChangeListener) {
            ((PanelChangeListener)com).visitingPanel(pChe);
        }
    }
    
    public void leavingPanel(PanelChangeEvent pChe) {
        Component com = getComponentAt(getSelectedIndex());
        
        if (com instanceof PanelChangeListener) {
            ((PanelChangeListener)com).leavingPanel(pChe);
        }
    }
    
    public void addPanelChangeListener(PanelChangeListener pChL) {
        addPanelChangeListener(pChL, true);
    }
    
    public void addPanelChangeListener(PanelChangeListener pChL, boolean bVisitFirst) {
        vListenerTabs.addElement(pChL);
        // A listener that is already the selected tab gets its visit here, because stateChanged
        // fires only on later changes; the event source is the pane, not the tab.
        if (getSelectedIndex() >= 0 && bVisitFirst &&
                (getComponentAt(getSelectedIndex()) == pChL)) {
            pChL.visitingPanel(new PanelChangeEvent(this));
        }
    }
    
    public void removePanelChangeListener(PanelChangeListener pChL) {
        vListenerTabs.removeElement(pChL);
    }
    
    public void setTabsExceptCurrentEnabled(boolean bEnabled) {
        int iCurrentTab = getSelectedIndex();
        
        for (int i = 0; i < getTabCount(); i++) {
            if (i != iCurrentTab) {
                // The current tab stays as it is; if it holds a nested pane of this type, that
                // pane's other tabs are switched instead.
                setEnabledAt(i, bEnabled);
            } else if (getComponentAt(i) instanceof JNotifyTabbedPane) {
                ((JNotifyTabbedPane)getComponentAt(i)).setTabsExceptCurrentEnabled(bEnabled);
            }
        }
    }
    
    public void setTabsEnabled(boolean bEnabled) {
        for (int i = 0; i < getTabCount(); i++) {
            setEnabledAt(i, bEnabled);
        }
    }
    
    /**
     * Unlike setTabsEnabled, this leaves the selected tab enabled and passes the flag to its
     * component; super.setEnabled is not called.
     */
    public void setEnabled(boolean bEnabled) {
        int iCurrentTab = getSelectedIndex();
        
        for (int i = 0; i < getTabCount(); i++) {
            if (i != iCurrentTab) {
                setEnabledAt(i, bEnabled);
            }
        }
        if (getSelectedComponent() != null) {
            getSelectedComponent().setEnabled(bEnabled);
        }
    }
    
    public void removeAll() {
        // The change events fired while tabs are removed see this flag and skip leaving notices.
        bRemove = true;
        super.removeAll();
        bRemove = false;
    }
    
    protected void visitPage(int iTabPos) {};
    
    protected void leavePage(int iTabPos) {};
}
