package jrx.swing.bugfix;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * JUIBugSplitPane<br>
 * Die Dividergröße wird nur beim ersten Aufruf von setDividerSize übernommen
 */
public class JUIBugSplitPane extends JSplitPane
{
	public JUIBugSplitPane(int iOrientation, Component comLeft, Component comRight)
	{
		super(iOrientation, comLeft, comRight);
		// -1 marks that no divider size has been applied yet.
		dividerSize = -1;
	}
	
	public void setDividerSize(int iSize)
	{
		// Only the first call takes effect, and later calls are ignored. The event reports 0 as
		// the old value.
		if (dividerSize == -1)
		{
			dividerSize = iSize;
	  	firePropertyChange ("dividerSize", 0, iSize);
		}
	}
}
