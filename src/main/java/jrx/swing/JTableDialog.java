/*
 * Modal dialog that shows a text label above a scrollable, sortable table filled from the given
 * Vector. There are two constructors each for a frame or a dialog as owner; the shorter ones pass
 * 100 as the button value. Every constructor stores the fields and then calls init, which builds
 * the label panel, gets the table from buildTable, wraps it for scrolling, loads the rows and lays
 * out the panel and the table at 800x400. Subclasses can override buildTable for another table.
 */
package jrx.swing;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.table.TableCellRenderer;

import jrx.swing.table.JScrollableTable;
import jrx.swing.table.JSortTable;

public class JTableDialog extends JOptionDialog
{
  private JInsetsPanel panNorth;
  protected JSortTable table;
  private JScrollableTable tableScroll;

  private String sTableText, sTitle;
  protected String[] sHeader;
  protected Vector    vDaten;
  
  public JTableDialog(JFrame fMain, Vector vDaten, 
		  							String[] sHeader, String sTitle, 
		  							String sTableText)
  {
  	this(fMain, vDaten, sHeader, sTitle, sTableText, 100); 
  }
  
  public JTableDialog(JFrame fMain, Vector vDaten, 
		  							String[] sHeader, String sTitle, 
		  							String sTableText, int iButtons)
  {
   	super(fMain, iButtons);
   	
   	this.sTableText = sTableText;
   	this.vDaten     = vDaten;
   	this.sHeader    = sHeader;
   	this.sTitle     = sTitle;
  	// init reads sTableText, sTitle, sHeader and vDaten, so they must be assigned before it runs.
  	init();
	}
    
	public JTableDialog(JDialog dlgMain, Vector vDaten, 
											String[] sHeader, String sTitle,
											String sTableText)
	{
		this (dlgMain, vDaten, sHeader, sTitle, sTableText, 100);
	}
		
	public JTableDialog(JDialog dlgMain, Vector vDaten, 
											String[] sHeader, String sTitle,
											String sTableText, int iButtons)
	{
		super(dlgMain, iButtons);
		
		this.sTableText = sTableText;
		this.vDaten     = vDaten;
		this.sHeader    = sHeader;
		this.sTitle     = sTitle;
		init();
  }

  private void init()
	{
		JSizedLabel lblTableText = new JSizedLabel (" "+sTableText, 250, 20);
		
		// Dialog
		setTitle (sTitle);
	  setModal (true);

    // Tabelle einrichten
    panNorth = new JInsetsPanel (new FlowLayout (FlowLayout.LEFT,0,0),
                                 new Insets (0,0,5,0));
    panNorth.add (lblTableText);

    // buildTable runs inside the superclass constructor, so an override runs before the subclass's
    // own field initializers and sees those fields at their default values.
    table = buildTable();
		
		tableScroll = new JScrollableTable(table);
   	// Rows are loaded only after the table has been wrapped in its scroll pane.
   	table.addData (vDaten, true, true);
		
		getContentArea ().add ("North" , panNorth);
		getContentArea ().add ("Center", tableScroll);
		setSize (800, 400);
  }
	
	protected JSortTable buildTable()
	{
		// Starts with zero rows and one column per header name; three headers give a 0 by 3 array.
		return new JSortTable(new String[0][sHeader.length], sHeader);
	}

	public void setDefaultRenderer(Class cl, TableCellRenderer renderer)
	{
		table.setDefaultRenderer(cl, renderer);
	}
	
	/**
	 * The current north panel is removed first so the new one takes its place instead of being
	 * added next to it; the original label goes with it.
	 */
	public void setTableTextArea (JInsetsPanel panNorth)
	{
		getContentArea ().remove (this.panNorth);
    this.panNorth = panNorth;
    getContentArea ().add ("North", panNorth);
	}
  
  public void hideColumn (int iColumn)
  {
    table.hideColumn (iColumn);
  }
}
