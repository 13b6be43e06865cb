package jrx.swing;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * A TextField with popup Clipboard-support
 */

public class JClipboardTextField extends JTextField
{
	private JClipboardPopupMenu popClipboard;

public JClipboardTextField()
{
	super();
	init();
}	

public JClipboardTextField(String sText)
{
	super(sText);
	init();
}

public JClipboardTextField(int iColumns)
{
	super(iColumns);
	init();
}

public JClipboardTextField(String sText, int iColumns)
{
	super(sText, iColumns);
	init();
}

public JClipboardTextField(Document doc, String sText, int iColumns)
{
	super(doc, sText, iColumns);
	init();
}

private void init()
{
	popClipboard = new JClipboardPopupMenu();
	// Each field gets its own menu, installed on the field itself.
	popClipboard.installComponent(this);
}

}
