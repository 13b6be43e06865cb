/*
 * Draws an etched rectangle with an optional heading straight onto a given Graphics. All painting
 * happens inside the constructor, so each instance is a one-off drawing call rather than a
 * component. The top edge is left open for a gap whose width comes either from the heading text or
 * from a supplied component's width. The text, if shown, is placed in that gap.
 */
package jrx.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.UIManager;

public class JGroupBox{
    
    private static final int ABSTAND_LINKS = 10;
    private static final int ABSTAND_TEXT = 5;
    
    private String sText;
    /**
     * iHeadText is the width of the top-edge gap; -1 means it still has to be measured from the
     * text.
     */
    private int x,y,iHeight,iWidth,iHeadText = -1;
    private boolean bHide;
    
    public JGroupBox(Graphics g,String sText,int x,int y,int iWidth,int iHeight){
        this(g,sText,false,x,y,iWidth,iHeight);
    }
    
    public JGroupBox(Graphics g,Component com,int x,int y,int iWidth,int iHeight){
        // The gap is the component's width plus ABSTAND_TEXT; sText stays null, so no heading is
        // drawn.
        iHeadText = com.getWidth()+ABSTAND_TEXT;
        this.x = x;
        this.y = y;
        this.iWidth = iWidth;
        this.iHeight = iHeight;
        paint(g);
    }
    
    public JGroupBox(Graphics g,String sText,boolean bHide,int x,int y,int iWidth,int iHeight){
        this.sText = sText;
        this.bHide = bHide;
        this.x = x;
        this.y = y;
        this.iWidth = iWidth;
        this.iHeight = iHeight;
        paint(g);
    }
    
    private void paint(Graphics g){
        g.setFont(UIManager.getFont("Label.font"));
        if (iHeadText<=0){
            // Example: a heading 40 pixels wide gives a gap of 50. With null or empty text the
            // width is 0, no gap is added and the top line runs straight across.
            iHeadText = g.getFontMetrics().stringWidth(sText!=null?sText:"");
            iHeadText += iHeadText>0?ABSTAND_LINKS:0;
        }
        
        // White lines offset one pixel down and right from the gray ones below create the etched
        // look.
        g.setColor(Color.white);
        g.drawLine(x+1,y+1,x+1,y+1+iHeight); //links
        g.drawLine(x+1,y+1+iHeight,x+1+iWidth,y+1+iHeight); //unten
        g.drawLine(x+1+iWidth,y+1,x+1+iWidth,y+1+iHeight); //rechts
        g.drawLine(x+1,y+1,x+ABSTAND_LINKS,y+1); // oben links
        g.drawLine(x+ABSTAND_LINKS+(iHeadText>0?iHeadText:0),y+1,x+1+iWidth,y+1); // oben rechts
        
        // dunkel
        g.setColor(Color.gray);
        g.drawLine(x,y,x,y+iHeight); //links
        g.drawLine(x,y+iHeight,x+iWidth,y+iHeight); //unten
        g.drawLine(x+iWidth,y,x+iWidth,y+iHeight); //rechts
        g.drawLine(x,y,x+ABSTAND_LINKS,y); // oben links
        g.drawLine(x+ABSTAND_LINKS+(iHeadText>0?iHeadText:0),y,x+iWidth,y); // oben rechts
        
        // With bHide set, the gap is still left open but the text is not drawn.
        if (sText!=null&&!bHide){
            g.setColor(UIManager.getColor("Label.foreground"));
            g.drawString(sText,x+1+ABSTAND_LINKS+ABSTAND_TEXT,y+g.getFontMetrics().getHeight()/2-2);
        }
    }
    
}
