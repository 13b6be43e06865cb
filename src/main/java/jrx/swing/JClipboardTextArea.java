package jrx.swing;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Container class for a scrollable clipboardtextarea
 */

public class JClipboardTextArea extends JScrollPane
{
	private JClipboardPopupMenu popClipboard;
	private JTextArea taThis;
	private boolean bAutoScroll = false;
	/**
	 * A value of 0 or less means the line count is unlimited.
	 */
	private int iMaxLines = -1;
	
public JClipboardTextArea()
{
	taThis = new JTextArea();
	init();
}

public JClipboardTextArea(int iVPolicy, int iHPolicy)
{
	super(iVPolicy, iHPolicy);
	taThis = new JTextArea();
	init();
}

public JClipboardTextArea(int iVPolicy, int iHPolicy, int iRows, int iCols)
{
	super(iVPolicy, iHPolicy);
	taThis = new JTextArea(iRows, iCols);
	init();
}

/**
 * Init the clipboard functionality
 */
private void init()
{
	// The popup is attached to the text area, so right clicks must land on the text area rather
	// than on the scroll bars.
	setViewportView(taThis);
	popClipboard = new JClipboardPopupMenu();
	popClipboard.installComponent(taThis);
}

/**
 * Append text to the textarea
 */
public void append(String sText)
{
	taThis.append(sText);
	// Trims before scrolling, so the scroll target is the final text end.
	checkMaxLines();
	autoScroll();
}

/**
 * Set textarea content
 */
public void setText(String sText)
{
	taThis.setText(sText);
	checkMaxLines();
	autoScroll();
}

/**
 * Get textarea content
 */
public String getText()
{
	return taThis.getText();
}

/**
 * Set textarea editable
 */
public void setEditable(boolean bEditable)
{
	taThis.setEditable(bEditable);
}

/**
 * Override setfont to make changes in areas and scrollpanes
 */
public void setFont(Font f)
{
	super.setFont(f);
	// JScrollPane can call setFont from its own constructor, before taThis is assigned.
	if (taThis != null) taThis.setFont(f);
}

/**
 * Enables or disables only the textarea, not the scrollpane
 */
public void setEnabled(boolean bEnabled)
{
	taThis.setEnabled(bEnabled);
}
/**
 * Set linewrap on or off
 */
public void setLineWrap(boolean bWrap)
{
	taThis.setLineWrap(bWrap);
}
/**
 * Set wrapstyle
 */
public void setWrapStyleWord(boolean bWord)
{
	taThis.setWrapStyleWord(bWord);
}

/**
 * Scrolls the scrollpane to the bottom of the last entry
 */
private void autoScroll()
{
	if (bAutoScroll)
	{
		// Moving the caret to the end of the text brings the last line into view.
		taThis.getCaret().setDot(taThis.getText().length());
		scrollRectToVisible(taThis.getVisibleRect());
	}
}

/**
 * Turnes Autoscroll on or off
 */
public void setAutoScroll(boolean bAutoScroll)
{
	this.bAutoScroll = bAutoScroll;
}

/**
 * Sets the maximum number of lines in the textarea (0 or less = unrestricted count)
 */
public void setMaxLines(int iMaxLines)
{
	this.iMaxLines = iMaxLines;
}

/**
 * Checks if more lines are present in the textarea than supposed to be
 */
private void checkMaxLines()
{
	if (iMaxLines > 0 && taThis.getLineCount() > iMaxLines && isShowing())
	{
		try
		{
			taThis.replaceRange("", 0, taThis.getLineEndOffset(taThis.getLineCount()-iMaxLines-1));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

}
