package jrx.swing;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import jrx.util.PropertyLoader;

/**
 * Popupmenu for Copy/Paste Support of text components.
 */

public class JClipboardPopupMenu extends JPopupMenu implements ActionListener, ClipboardOwner
{
	private JMenuItem miCopy;
	private JMenuItem miCopySelected;
	private JMenuItem miCut;
	private JMenuItem miPaste;
	private JMenuItem miReplace;
	private JMenuItem miReplaceSelec;
	private JMenuItem miDelete;
	private JMenuItem miSelect;
	private boolean bVisible = false;

/**
 * Initializes the menu
 */
public JClipboardPopupMenu()
{
	super("Clipboard");
	init();
}

/**
 * Initializes the menu
 */
private void init()
{
	miCopy 					= new JMenuItem();
	miCopySelected 	= new JMenuItem();
	miCut 					= new JMenuItem();
	miPaste 				= new JMenuItem();
	miReplace 			= new JMenuItem();
	miReplaceSelec 	= new JMenuItem();
	miDelete 				= new JMenuItem();
	miSelect 				= new JMenuItem();

	initLanguage();

	add(miCopy);	
	add(miCopySelected);	
	add(miCut);	
	addSeparator();
	add(miReplace);	
	add(miPaste);	
	add(miDelete);	
	addSeparator();
	add(miSelect);	

	miCopy.addActionListener(this);
	miCopySelected.addActionListener(this);
	miCut.addActionListener(this);
	miPaste.addActionListener(this);
	miReplace.addActionListener(this);
	miReplaceSelec.addActionListener(this);
	miDelete.addActionListener(this);
	miSelect.addActionListener(this);
}

  /**
   * Sets the texts and mnemonics of the menu items
   */
private void initLanguage()
{																	
	PropertyLoader pl	= new PropertyLoader();
	
	miCopy.setText(pl.getText("JClipboardPopupMenu.copy.text"));												
	miCopySelected.setText(pl.getText("JClipboardPopupMenu.copyselected.text"));												
	miCut.setText(pl.getText("JClipboardPopupMenu.cut.text"));												
	miPaste.setText(pl.getText("JClipboardPopupMenu.paste.text"));												
	miReplace.setText(pl.getText("JClipboardPopupMenu.replace.text"));												
	miReplaceSelec.setText(pl.getText("JClipboardPopupMenu.replaceselected.text"));												
	miDelete.setText(pl.getText("JClipboardPopupMenu.delete.text"));												
	miSelect.setText(pl.getText("JClipboardPopupMenu.select.text"));												
	miCopy.setMnemonic(pl.getMnemonic("JClipboardPopupMenu.copy.mnemonic"));												
	miCopySelected.setMnemonic(pl.getMnemonic("JClipboardPopupMenu.copyselected.mnemonic"));												
	miCut.setMnemonic(pl.getMnemonic("JClipboardPopupMenu.cut.mnemonic"));												
	miPaste.setMnemonic(pl.getMnemonic("JClipboardPopupMenu.paste.mnemonic"));												
	miReplace.setMnemonic(pl.getMnemonic("JClipboardPopupMenu.replace.mnemonic"));												
	miReplaceSelec.setMnemonic(pl.getMnemonic("JClipboardPopupMenu.replaceselected.mnemonic"));												
	miDelete.setMnemonic(pl.getMnemonic("JClipboardPopupMenu.delete.mnemonic"));												
	miSelect.setMnemonic(pl.getMnemonic("JClipboardPopupMenu.select.mnemonic"));												

}


  /**
   * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(Clipboard, Transferable)
   */
public void lostOwnership(Clipboard cp, Transferable trans)
{
}

  /**
	 * Executes the clipboard action of the chosen menu item on the invoker
	 * 
   * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
   */
public void actionPerformed(ActionEvent ae)
{
	Object o = ae.getSource();
	
	// Works only when the menu was shown for a JTextComponent; any other invoker throws
	// ClassCastException.
	JTextComponent tc = (JTextComponent)this.getInvoker();
	
	if (o == miCopy)
	{
		// Copies the whole text, not only the selection, through the system clipboard with this
		// menu as owner.
		setClipboardText(tc.getText());
	}
	// Copy, cut and paste of a selection use the component's own clipboard handling.
	if (o == miCopySelected)
		tc.copy();
	if (o == miCut)
		tc.cut();
	if (o == miPaste)
		tc.paste();
	// Replaces the whole text with the clipboard content.
	if (o == miReplace)
		tc.setText(getClipboardText());
	if (o == miReplaceSelec)
		tc.replaceSelection(getClipboardText());
	if (o == miDelete)
		tc.setText("");
	if (o == miSelect)
		tc.selectAll();
}

  /**
	 * Enables the menu items depending on the state of the invoker and the clipboard; shows the menu only if any item is enabled
	 * 
   * @see javax.swing.JPopupMenu#show(Component, int, int)
   */
public void show(Component comInvoker, int x, int y)
{
	JTextComponent tc = (JTextComponent)comInvoker;
	boolean bComHasText = !(tc.getText().equals(""));
	boolean bPaste = false;
	boolean bAllowed = (tc.isEnabled() && tc.isEditable());

	// The clipboard counts as having text only if it offers a string flavor; see getClipboardText.
	boolean bClipHasText = (getClipboardText() != null);
	boolean bComHasSelection = (tc.getSelectedText() != null);
	
	miCopy.setEnabled(bComHasText);
	miCopySelected.setEnabled(bComHasSelection);
	miCut.setEnabled((bComHasSelection&&bAllowed));
	miDelete.setEnabled((bComHasText&&bAllowed));
	miPaste.setEnabled((bClipHasText&&bAllowed));
	miReplace.setEnabled((bClipHasText&&bComHasText&&bAllowed));
	miReplaceSelec.setEnabled((bClipHasText&&bComHasSelection&&bAllowed));
	// Select all is offered only when the component has focus, holds text and is editable.
	miSelect.setEnabled((tc.hasFocus()&&bComHasText&&bAllowed));	
	
	// When no item applies, the menu is not shown at all.
	if (miCopy.isEnabled() ||
		  miCopySelected.isEnabled() ||
		  miCut.isEnabled() ||
		  miDelete.isEnabled() ||
		  miPaste.isEnabled() ||
		  miReplace.isEnabled() ||
		  miReplaceSelec.isEnabled() ||
		  miSelect.isEnabled()) 
	{
		// Texts are reloaded before each show so a changed language applies without recreating the
		// menu.
		initLanguage();
		super.show(comInvoker, x, y);
	}
}

  /**
	 * Retrieve the clipboard text data for other copy functions
	 * 
	 * @return	the clipboardtext from the system
   */
private String getClipboardText()
{
	Clipboard clip = getToolkit().getSystemClipboard();
  Transferable cont = clip.getContents(this);
  String sText = null;

  if (cont != null)
  {
  	try
    {
    	// Any failure, such as an unsupported flavor or an IO error, leaves the result null, which
    	// show treats as an empty clipboard.
    	sText = (String)cont.getTransferData(DataFlavor.stringFlavor);
    }
    catch (Exception e)
    {
    }
  }

  return sText;

}

  /**
	 * Puts the given text into the system clipboard
   */
private void setClipboardText(String sText)
{
	Clipboard clip = getToolkit().getSystemClipboard();
	StringSelection ss = new StringSelection(sText);
  // This menu becomes the clipboard owner. lostOwnership does nothing, so losing ownership has no
  // effect.
  clip.setContents(ss, this);  
}


  /**
	 * install this clipboard popupmenu to the given JComponent
   */
public void installComponent(JComponent com)
{
	com.addMouseListener(new MouseAdapter()
	{
		public void mouseClicked(MouseEvent me)
		{
			// isMetaDown is true for the right mouse button, so a right click opens the menu at
			// the pointer.
			if (me.isMetaDown())
				JClipboardPopupMenu.this.show(com, me.getX(), me.getY());
		}
	}
	);		
}

  /**
	 * Keeps track of the visibility, which is reported by isShowing()
	 */
public void setVisible(boolean bVisible)
{
	// The flag is kept so isShowing reports the menu's own visibility rather than Swing's
	// on-screen check.
	this.bVisible = bVisible;
	super.setVisible(bVisible);
}

  /**
	 * Returns the visibility tracked by setVisible()
	 */
public boolean isShowing()
{
	// Reports the value last passed to setVisible, whether or not the menu is actually on screen.
	return bVisible;
}

}
