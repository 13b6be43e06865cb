package jrx.swing;

import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * This class is a special Jbutton for the Mp3Xpert gui. It provides an altered mouse behavior. 
 */

public class JBorderEffectButton extends JButton
{
	/**
	 * The default padding, which getInsets returns.
	 */
	private Insets insBorder = new Insets(6,15,6,15);
	
/**
 * Skips init, so this button keeps the default painted border and has no hover listener.
 */
public JBorderEffectButton()
{
	super();
}

public JBorderEffectButton(String sText)
{
	super(sText);
	init();
}

public JBorderEffectButton(String sText, Insets insBorder)
{
	super(sText);
	this.insBorder = insBorder;
	init();
}

public JBorderEffectButton(Icon icon)
{
	super(icon);
	init();
}

public JBorderEffectButton(Icon icon, Insets insBorder)
{
	super(icon);
	this.insBorder = insBorder;
	init();
}

private void init()
{
	// default no border
	setBorderPainted(false);
	addMouseListener(new BorderEffectMouseListener());
}

  /**
   * @see javax.swing.AbstractButton#isFocusPainted()
   */     
public boolean isFocusPainted()
{ 
	return false; 
}

  /**
   * @see javax.swing.AbstractButton#isContentAreaFilled()
   */     
public boolean isContentAreaFilled()
{ 
	return false; 
}

  /**
   * @see javax.swing.JComponent#getInsets()
   */     
public Insets getInsets()
{ 
	return insBorder; 
}	

  /**
   * @see javax.swing.JComponent#setEnabled(boolean)
   */     

public void setEnabled(boolean bEnabled)
{
	// Hides the border on every enable change, so a button disabled while hovered does not keep
	// its border.
	setBorderPainted(false);
	super.setEnabled(bEnabled);
}

class BorderEffectMouseListener extends MouseAdapter
{
  /**
   * @see java.awt.event.MouseListener#mouseEntered(MouseEvent)
   */     
	public void mouseEntered(MouseEvent me)
	{
		// The border shows only while the pointer is over an enabled button. A release hides it
		// again until the next enter.
		if (isEnabled())
			JBorderEffectButton.this.setBorderPainted(true);
	}

  /**
   * @see java.awt.event.MouseListener#mouseExited(MouseEvent)
   */     
	public void mouseExited(MouseEvent me)
	{
		if (isEnabled())
			JBorderEffectButton.this.setBorderPainted(false);
	}

  /**
   * @see java.awt.event.MouseListener#mouseReleased(MouseEvent)
   */     
	public void mouseReleased(MouseEvent me)
	{
		if (isEnabled())
				JBorderEffectButton.this.setBorderPainted(false);
	}
}

}
