package jrx.swing;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Button class with indepent icons for pressed and unpressed state. No style appearance (button has no borders, liek a image)
 */

public class JClickImageButton extends JButton
{

/**
 * With border, focus, fill and insets all off, only the icons are drawn. The pressed icon replaces
 * the normal one while the button is held.
 */
public JClickImageButton(ImageIcon imIcon, ImageIcon imPressedIcon)
{
	setIcon(imIcon);
	setPressedIcon(imPressedIcon);
}

public JClickImageButton(String sIcon, String sPressedIcon)
{
	// Both strings are passed to ImageIcon as image locations.
	setIcon(new ImageIcon(sIcon));
	setPressedIcon(new ImageIcon(sPressedIcon));
}

  /**
   * @see javax.swing.AbstractButton#isFocusPainted()
   */     
public boolean isFocusPainted()
{ 
	return false; 
}

  /**
   * @see javax.swing.AbstractButton#isBorderPainted()
   */     
public boolean isBorderPainted()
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
	// Zero insets keep the button exactly the size of its icon.
	return new Insets(0,0,0,0); 
}

}
