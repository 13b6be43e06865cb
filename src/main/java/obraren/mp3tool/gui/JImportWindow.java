/*
 * Shows an undecorated window with a status image and a progress bar that tracks how many files an
 * XMLBestandReader has processed. Making it visible resets the progress, centres it on its owner
 * and starts a thread that repaints the bar every 10 ms. That thread ends when stopProgress clears
 * thWaiting, which hiding or disposing does. paint draws into an off-screen image and compares the
 * reader's current file with its file count. The bar only grows, except that a drop in the count
 * fills the bar and, in restartable mode, starts a new pass.
 */
package obraren.mp3tool.gui;

import obraren.mp3tool.xml.XMLBestandReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

import jrx.swing.JInsetsPanel;
import jrx.util.CScreenToolkit;
import jrx.util.CToolkit;

public class JImportWindow extends JWindow implements Runnable
{
   private XMLBestandReader   xmlInventory;

   private Image              imOff;
   private Graphics           gOff;
   private Thread             thWaiting;

   /**
    * The bar's current fill; -1 means no reading yet.
    */
   private int                iValue = -1;
   private int                iMaxValue; 
   private boolean            bRestartable = false;
   /**
    * Set when the reader's count drops after progress. In restartable mode the bar then stays full
    * until the new pass reports a count above zero.
    */
   private boolean            bCachedRestart = false;

   public JImportWindow(Window w, XMLBestandReader xmlInventory)
   {
      super(w);

      this.xmlInventory = xmlInventory;

      init();
   }

   private void init()
   {
      JInsetsPanel   panPic = new JInsetsPanel(new BorderLayout(0,0),
                                               new Insets(0, 0, 0, 0));
      ImageIcon      icoPic = CToolkit.getImageIcon(
                                          "obraren.mp3tool.resources.icons",
                                          "status.gif");

      panPic.add(new JLabel(icoPic, JLabel.CENTER));
      panPic.setOpaque(false);
      
      setContentPane(panPic);
      setSize(icoPic.getIconWidth(), icoPic.getIconHeight());
   }
   
   public void run()
   {
      Thread   act = Thread.currentThread();

      // Loops only while this thread is still thWaiting; stopProgress setting it to null ends the
      // loop.
      while (act == thWaiting)
      {
         // Repaints only the bar rectangle, which starts at x 5, y 20.
         repaint(5, 20, getWidth()-12, 10);
         
         try
         {
            Thread.sleep(10);
         }
         catch (InterruptedException e) {}
      }
   }

   /**
    * Skips the default background clear; the off-screen image covers the whole window anyway.
    */
   public void update(Graphics g)
   {
      paint(g);
   }

   public void paint(Graphics g)
   {
      // This local shadows the field; this.iValue below is the stored fill.
      int      iValue = 0;

      // The buffer is created once, at the window size in effect on the first paint.
      if (gOff == null)
      {
         imOff = createImage(getSize().width, getSize().height);
         gOff  = imOff.getGraphics();
      }
      
      super.paint(gOff);
      
      gOff.setColor(Color.black);
      gOff.drawRect(5, 20, getWidth() - 12, 10);

      if (iValue == 0 && xmlInventory != null 
            && xmlInventory.getFileCount() > 0)
         iMaxValue = xmlInventory.getFileCount();

      // iMaxValue is -1 after setVisible(true) until the reader reports files, so no fill is drawn
      // before that.
      if (iMaxValue > 0)
      {
         if (thWaiting != null)
         {
            if (xmlInventory != null)
               iValue = xmlInventory.getCurrentFile();

            if (bRestartable && bCachedRestart)
            {
               if (iValue > 0)
               {
                  this.iValue = iValue;
                  bCachedRestart = false;
               }
            }
            else if (iValue >= this.iValue)
               this.iValue = iValue;
            else
            {
               // A lower count with no prior reading starts at zero. A drop after progress fills
               // the bar and caches a restart; outside restartable mode the bar then stays full.
               if (this.iValue == -1)
                  this.iValue = 0;
               else if (this.iValue > 0)
               {
                  this.iValue = iMaxValue;
                  bCachedRestart = true;
               }
            }
         }
         else
            this.iValue = iMaxValue;

         gOff.setColor(new Color(142, 171, 255));
         // Multiplying before dividing keeps integer precision. Example: width 212 and 50 of 200
         // files gives (212-13)*50/200 = 49 pixels.
         gOff.fillRect(6, 21, (getWidth() - 13)*this.iValue/iMaxValue, 9);
      }

      g.drawImage(imOff, 0, 0, this);
   }

   public void setVisible(boolean bVisible)
   {
      if (bVisible)
      {
         // Both are reset so that each showing starts with an empty bar.
         iMaxValue = -1;
         iValue    = -1;
         CScreenToolkit.center((Window)this, (Window)getParent());
         thWaiting = new Thread(this);
         thWaiting.start();
      }
      else
         stopProgress();

      super.setVisible(bVisible);
   }

   public void dispose()
   {
      stopProgress();
      super.dispose();
   }

   private void stopProgress()
   {
      // Clearing the field ends the run loop and makes paint draw the bar full.
      thWaiting = null;

      repaint();
   }

   public void setInventory(XMLBestandReader xmlInventory)
   {
      this.xmlInventory = xmlInventory;
   }

   public void setRestartable(boolean bRestartable)
   {
      this.bRestartable = bRestartable;
   }
   
}
