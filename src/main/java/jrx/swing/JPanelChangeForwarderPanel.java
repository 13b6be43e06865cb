/*
 * Panel that passes panel change events on to the listener given at construction, so an object
 * that is not a component can be notified as a tab page; getReceiver returns that listener.
 */
package jrx.swing;

import java.awt.Insets;
import java.awt.LayoutManager;

import jrx.event.PanelChangeEvent;
import jrx.event.PanelChangeListener;

public class JPanelChangeForwarderPanel extends JInsetsPanel implements PanelChangeListener {
    private PanelChangeListener pChl;
    
    public JPanelChangeForwarderPanel(PanelChangeListener pChl) {
        this.pChl = pChl;
    }
    
    public JPanelChangeForwarderPanel(LayoutManager lay, PanelChangeListener pChl) {
        super(lay, new Insets(0, 0, 0, 0));
        this.pChl = pChl;
    }
    
    public JPanelChangeForwarderPanel(LayoutManager lay, Insets insBorder, PanelChangeListener pChl) {
        super(lay, insBorder);
        this.pChl = pChl;
    }
    
    /**
     * With a null receiver, both forwarding calls throw NullPointerException.
     */
    public void visitingPanel(PanelChangeEvent pChe) {
        pChl.visitingPanel(pChe);
    }
    
    public void leavingPanel(PanelChangeEvent pChe) {
        pChl.leavingPanel(pChe);
    }
    
    public PanelChangeListener getReceiver() {
        return pChl;
    }
}
