/*
 * Shows an undecorated window the size of the given image, with a status text box painted near its
 * bottom edge. Painting goes through an offscreen image that is created on the first paint, when
 * the window's normal content is drawn into it once; every paint then redraws the status box and
 * current text on that image and copies it to the screen. showSplash starts a thread that asks for
 * a repaint of the status strip every 10 ms until hideSplash clears the thread reference, so
 * setText changes show up without any other repaint call.
 */
package jrx.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

import jrx.util.CScreenToolkit;

/**
 * JRX, Java Resource Extension<br>
 * Beschreibung: Splashscreen mit Statuszeile am unteren Rand<br>
 */
public class JSplashScreen extends JWindow implements Runnable
{
	private ImageIcon    imSplash;
	private Image        imOff;
	private Graphics     gOff;

	private Font         ft;
	private int          iWidth, iHeight;
	private String       sSplashText;

	/**
	 * The running status thread; run keeps looping only while this field still refers to it, so
	 * clearing or replacing the field ends the old loop.
	 */
	private Thread       thStatus;

  public JSplashScreen (String sImage)
	{
		this(new ImageIcon(sImage));
	}

	public JSplashScreen (ImageIcon imSplash)
	{
		JInsetsPanel panPic;
		this.imSplash = imSplash;
		panPic = new JInsetsPanel (new BorderLayout (0, 0),
		                           new Insets (0, 0, 0, 0));
		panPic.add            (new JLabel (imSplash, SwingConstants.CENTER));
		panPic.setOpaque      (false);
		setContentPane        (panPic);
		iWidth       = imSplash.getIconWidth ();
		iHeight      = imSplash.getIconHeight ();
		sSplashText  = "";
		ft           = new Font("dialog", Font.PLAIN, 11);
		setSize       (iWidth, iHeight);
		CScreenToolkit.center (this);
  }

	/**
	 * Goes straight to paint without clearing the background first, because paint covers the whole
	 * window from the offscreen image.
	 */
	public void update(Graphics g)
	{
  	paint(g);
	}

	public void paint(Graphics g)
	{
		// The image label is captured into the buffer only on this first paint; later paints reuse
		// it and only redraw the status box over it.
		if (gOff == null)
  	{
  		imOff = createImage (iWidth, iHeight);
			gOff = imOff.getGraphics();

			// JSplashScreen initialisieren
   		super.paint (gOff);
  	}

  	gOff.setColor (Color.black);
		// For a 400x300 image the border covers x 7..391 and y 280..294, the fill sits one pixel
		// inside it, and the text baseline is y 292.
		gOff.drawRect (7, iHeight-20, iWidth-16, 14);
		gOff.setColor (new Color (230,236,255));
		gOff.fillRect (8, iHeight-19, iWidth-17, 13);

  	gOff.setColor (Color.black);
	  gOff.setFont (ft);
		gOff.drawString (sSplashText, 10, iHeight-8);
  	g.drawImage (imOff, 0, 0, this);
  }

  public void run()
  {
  	Thread act = Thread.currentThread ();
  	while (act == thStatus)
 		{
    	repaint (8, iHeight-20, iWidth-16, 14);
    	// Interruption is ignored; only a change of thStatus stops the loop.
    	try     { Thread.sleep(10); }
    	catch (InterruptedException Ie) {}
 		}
  }

  public void showSplash()
  {
		thStatus = new Thread (this);
    thStatus.start ();
    setVisible (true);
  }

  public void hideSplash()
  {
    setVisible  (false);
    // The run loop sees the cleared reference on its next check and ends.
    thStatus = null;
  }

  public void setText (String sSplashText)
	{
	  // No repaint here; the text appears with the thread's next repaint of the status strip.
	  this.sSplashText = sSplashText;
  }
}
