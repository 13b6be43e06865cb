/*
 * Scrolls lines of text upward through the panel on a background thread, drawing each frame
 * through an off-screen image. setText measures the line height and places the block so that the
 * thread's first step restarts it at the bottom edge. Each tick moves the block up one pixel and
 * repaints. Once the last line has left the top, the block starts again below the bottom edge. The
 * first line is drawn in large bold, lines ending in a colon in small bold, and the rest in small
 * plain.
 */
package jrx.swing;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class JLauftextPanel extends JInsetsPanel implements Runnable{
    
    private Image imOff;
    private Graphics gOff;
    /**
     * x is the left edge of every line, y is the baseline of the first line, and iSpeed is the
     * pause in milliseconds between one-pixel steps.
     */
    private int x = 0,y,iLineHeight,iSpeed = 120;
    private Object[]oText;
    private Thread thText;
    private boolean bStopOnMouseOver = false;
    
    public JLauftextPanel(){
        this((Object[])null);
    }
    
    public JLauftextPanel(Vector vText){
        this(vText.toArray());
    }
    
    public JLauftextPanel(Object[] oText){
        super(null,new Insets(0,0,0,0));
        if (oText!=null)
            setText(oText);
        init();
    }
    
    private void init(){
        addMouseListener(new MouseAdapter(){
            public void mouseEntered(MouseEvent me){
                if (bStopOnMouseOver)
                    stopText();
            }
            
            public void mouseExited(MouseEvent me){
                if (bStopOnMouseOver)
                    startText();
            }
        });
    }
    
    public void run(){
        Thread act = Thread.currentThread();
        // The loop runs only while this thread is the one held in thText, so stopText ends it by
        // clearing the field.
        while (act==thText){
            // Example: with 5 lines of 15 pixels, y falls until it reaches -75, when the last line
            // has left the top; it then jumps to the panel height plus 15.
            if (y>-(oText.length *iLineHeight)){
                y--;
            } else if (getHeight()>0){
                y = getHeight()+iLineHeight;
            }
            repaint();
            try {
                Thread.sleep(iSpeed);
            } catch (InterruptedException e) {}
        }
    }
    
    public void startText(){
        // Does nothing if a thread is already running or no text has been set.
        if (thText==null&&oText!=null){
            thText = new Thread(this);
            thText.start();
        }
    }
    
    public void stopText(){
        thText = null;
    }
    
    /**
     * Skips the inherited background clear, because paint covers the whole area from the
     * off-screen image.
     */
    public void update(Graphics g){
        paint(g);
    }
    
    public void paint(Graphics g){
        // Paints nothing while no scrolling thread is active.
        if (thText!=null){
            // The off-screen image is created once, at the panel size when the first frame is
            // painted.
            if (gOff==null){
                imOff = createImage(getWidth(),getHeight());
                gOff = imOff.getGraphics();
            }
            gOff.setColor(getBackground());
            gOff.fillRect(0,0,getWidth(),getHeight());
            gOff.setColor(getForeground());
            for (int i = 0;i<oText.length;i++){
                if (i==0){
                    gOff.setFont(new Font("dialog",Font.BOLD,18));
                } else{
                    if (oText[i].toString().endsWith(":")){
                        gOff.setFont(new Font("dialog",Font.BOLD,11));
                    } else{
                        gOff.setFont(new Font("dialog",Font.PLAIN,11));
                    }
                }
                gOff.drawString(oText[i].toString(),x,y+(i*iLineHeight));
            }
            g.drawImage(imOff,0,0,this);
        }
    }
    
    public void setX(int x){
        this.x = x;
    }
    
    public void setSpeed(int iSpeed){
        this.iSpeed = iSpeed;
    }
    
    public void setText(Vector vText){
        setText(vText.toArray());
    }
    
    public void setText(Object[]oText){
        this.oText = oText;
        if (oText!=null){
            iLineHeight = getFontMetrics(getFont()).getHeight();
            // Placing the block one line past the point where it has fully left the top makes the
            // first step of run restart it from the bottom edge.
            y = -((oText.length +1)*iLineHeight);
        }
    }
    
    public void setStopOnMouseOver(boolean bStopOnMouseOver){
        this.bStopOnMouseOver = bStopOnMouseOver;
    }
    
}
