/*
 * Toggle button that switches between two icons on each completed click. It fills no content area,
 * paints no focus ring and draws a border only when asked. A mouse listener tracks bInButton from
 * enter and exit events. A release inside the button shows the other icon and flips bStatus. A
 * press sets the pressed icon to the one that will show after the release.
 */
package jrx.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class JImageChangeButton extends JButton{
    
    private ImageIcon imOn,imOff;
    private boolean bInButton = false,bStatus = false;
    private boolean bBorder;
    
    public JImageChangeButton(ImageIcon imOn,ImageIcon imOff,boolean bBorder){
        this.imOn = imOn;
        this.imOff = imOff;
        this.bBorder = bBorder;
        init();
    }
    
    public JImageChangeButton(String sOn,String sOff,boolean bBorder){
        this.imOn = new ImageIcon(sOn);
        this.imOff = new ImageIcon(sOff);
        this.bBorder = bBorder;
        init();
    }
    
    private void init(){
        setIcon(imOn);
        
        addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent me){
                if (bStatus){
                    setPressedIcon(imOn);
                } else{
                    setPressedIcon(imOff);
                }
            }
            
            public void mouseReleased(MouseEvent me){
                // A release outside the button leaves both the icon and the state unchanged.
                if (bInButton){
                    if (bStatus){
                        setIcon(imOn);
                    } else{
                        setIcon(imOff);
                    }
                    bStatus = !bStatus;
                }
            }
            
            public void mouseEntered(MouseEvent me){
                bInButton = true;
            }
            
            public void mouseExited(MouseEvent me){
                bInButton = false;
            }
            
        });
        
    }
    
    public boolean isFocusPainted(){
        return false;
    }
    
    public boolean isBorderPainted(){
        return bBorder;
    }
    
    public boolean isContentAreaFilled(){
        return false;
    }
    
    /**
     * True while imOn is shown: before the first click and after every second click.
     */
    public boolean isSelected(){
        return !bStatus;
    }
    
    /**
     * Returns to the starting state without needing any mouse event.
     */
    public void reset(){
        bStatus = false;
        setIcon(imOn);
    }
    
}
