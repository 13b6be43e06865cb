/*
 * A tab that reads MP3 files from the directories selected in the tree into a table, can total
 * their play time and byte size, and reports progress in the main window's status bar and title. A
 * read starts a CSearchThread on the shared mp3FileHandler and an InfoUpdateThread that polls that
 * handler every 100 ms. When the search ends, the polling thread calls stopThStatusInformation,
 * which fills the table, computes the totals, restores the button and title, and calls a subclass
 * hook. The read button cycles through START, STOP and CANCEL, and the action listener picks its
 * behaviour from the button's name string.
 */
package obraren.mp3tool.gui.root;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.ToolBar;
import obraren.mp3tool.event.Exportable;
import obraren.mp3tool.gui.table.JMp3TableCellRenderer;
import obraren.mp3tool.gui.table.JMp3UebersichtTable;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.ExportObject;
import obraren.mp3tool.thread.CSearchThread;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.TableModel;

import jrx.event.DropNotificationEvent;
import jrx.event.DropNotificationListener;
import jrx.mp3.CMp3File;
import jrx.mp3.CMp3FileHandler;
import jrx.mp3.NoMp3HeaderException;
import jrx.mp3.util.CMp3Toolkit;
import jrx.swing.JFocusOffButton;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JInsetsPanel;
import jrx.swing.bugfix.JUIBugSplitPane;
import jrx.swing.table.JScrollableTable;
import jrx.util.CFileToolkit;
import jrx.util.CToolkit;

public 	class 		Mp3DefaultTableTab extends Mp3DirectoryTab 
												implements ComponentListener,
																	 Exportable
{
	private static final ImageIcon		icoSuche  					= CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "suche.gif");
	private static final ImageIcon		icoSuche_Stop					= CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "suche_stop.gif");
	private static final ImageIcon		icoSuche_Abbruch		= CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "suche_abbruch.gif");
	/**
	 * Modes for setSearchButton: START offers a new read, STOP stops a running search, and CANCEL
	 * stops the totals loop in showFiles.
	 */
	protected static final int				START = 0, STOP = 1, CANCEL = 2;
	private Mp3DefaultTableTabActionListener										alDefaultTableTab;
	private JPanel																		panCenter_Dummy;
	protected JInsetsPanel																			panCenter_North, panCenter_N1, panCenter_N2_West, panCenter_N2_East, panCenter_Center, panCenter_South;
	protected JFocusOffButton																		butAlle, butKeines, butShowFiles, butDBPaste;
	private JSplitPane																	splitPaneHori;
	protected JScrollableTable													tableMp3FilesScroll;
	protected JMp3UebersichtTable																			tblMp3Files;
	protected CMp3FileHandler																 	mp3FileHandler;
	/**
	 * Running totals rebuilt by showFiles, in seconds and in bytes; buildStatusBarInformation
	 * shows them only when details are requested and the totals loop was not cancelled.
	 */
	private long																		lGesamtSpielzeit, lGesamtGroesse;
	private boolean																	bRekursiv, bCalculateTime, bCalculateSize, bAutoSort;
	private volatile boolean														bCancel;	// vom Abbruch-Knopf gesetzt, vom Status-Thread gelesen
	protected
	boolean																	bAuto;
	protected
	boolean																	bListeErweit;
	protected JFocusOffCheckBox																	cbxAuto, cbxRekursiv, cbxListeErweit, cbxSpielzeit, cbxGroesse, cbxAutoSort;
	/**
	 * The polling loop keeps running only while it is the thread held here, and a new poller is
	 * started only when this is null.
	 */
	private 
	Thread 																		thStatusInformation;
	/**
	 * Non-null from the start of a search until stopThStatusInformation clears it; isSearching and
	 * the auto-read checks depend on that.
	 */
	private
	CSearchThread 																thSearch;	
	/**
	 * Captured before the poller overwrites the frame title with the live count, and written back
	 * when the search ends.
	 */
	private String																		sOldTitle;
	
	public Mp3DefaultTableTab (JFrame fMain)
	{
		super(fMain);		
		init();	
	}	
	
	private void init ()
	{
		// Set before the checkboxes are built so that cbxAutoSort starts checked; the other flags
		// keep Java's default of false.
		bAutoSort						= true;
		panCenter_Dummy			= new JPanel(new BorderLayout(0, 0));		
		panCenter_Center		= new JInsetsPanel(new BorderLayout(0, 0), new Insets(0, 0, 0, 0));		
		panCenter_North 		= new JInsetsPanel(new BorderLayout(0, 0), new Insets(0, 5, 0, 5));
		panCenter_N1 				= new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 2, 0, 0));		
		JInsetsPanel  panCenter_N2 = new JInsetsPanel(new BorderLayout(0, 0), new Insets(0, 0, 0, 0));
		panCenter_N2_West		= new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 2, 0), new Insets(10, 0, 5, 0));
		panCenter_N2_East		= new JInsetsPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0), new Insets(10, 0, 5, 0));
		panCenter_South			= new JInsetsPanel(new BorderLayout(0, 0), new Insets(0, 0, 0, 0));
		butShowFiles				= new JFocusOffButton("MP3s einlesen", icoSuche, new Insets(0, 0, 0, 0));
		butAlle							= new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "alle.gif"), new Insets(0, 0, 0, 0));
		butKeines						= new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "keines.gif"), new Insets(0, 0, 0, 0));
		butDBPaste					= new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "db_paste.gif"), new Insets(0, 0, 0, 0));
		cbxAuto							= new JFocusOffCheckBox("", bAuto);
		cbxRekursiv					= new JFocusOffCheckBox("", bRekursiv);
		cbxListeErweit			= new JFocusOffCheckBox("", bListeErweit);
		cbxSpielzeit				= new JFocusOffCheckBox("", bCalculateTime);
		cbxGroesse					= new JFocusOffCheckBox("", bCalculateSize);
		cbxAutoSort					= new JFocusOffCheckBox("", bAutoSort);	
		mp3FileHandler			= new CMp3FileHandler();
		thSearch						= null;
		sStatusExtra 				= "";
		butShowFiles.setPreferredSize(new Dimension(40, 40));
		butAlle.setPreferredSize(new Dimension(40, 40));
		butKeines.setPreferredSize(new Dimension(40, 40));
		butDBPaste.setPreferredSize(new Dimension(40, 40));
		// Must run before the renderer, scroll pane and language setup, because they all use
		// tblMp3Files; subclasses may override it to supply another table.
		buildTable();
		tblMp3Files.setDefaultRenderer(Object.class, new JMp3TableCellRenderer());
		initTableLanguage();
		tableMp3FilesScroll	= new JScrollableTable(tblMp3Files);								
		tableMp3FilesScroll.setDropEnabled(true);
		panCenter_Center.add(tableMp3FilesScroll);
		panCenter_N1.add(cbxAuto);
		panCenter_N1.add(cbxRekursiv);
		panCenter_N1.add(cbxListeErweit);
		panCenter_N1.add(cbxAutoSort);
		panCenter_N1.add(cbxSpielzeit);
		panCenter_N1.add(cbxGroesse);
		panCenter_N2_West.add(butShowFiles);
		panCenter_N2_West.add(new JLabel(" "));
		panCenter_N2_West.add(butAlle);
		panCenter_N2_West.add(new JLabel(" "));
		panCenter_N2_West.add(butKeines);
		panCenter_N2_East.add(butDBPaste);
		panCenter_N2.add(panCenter_N2_West, BorderLayout.WEST);
		panCenter_N2.add(panCenter_N2_East, BorderLayout.EAST);
		panCenter_North.add(BorderLayout.NORTH, panCenter_N1);
		panCenter_North.add(BorderLayout.SOUTH, panCenter_N2);		
		// The top pane holds the controls and table, the bottom pane holds panCenter_South, and
		// setCorrectTabSize places the divider from getHorizontalDividerLocation on every resize.
		splitPaneHori						= new JUIBugSplitPane(JSplitPane.VERTICAL_SPLIT, panCenter_Dummy, panCenter_South);
		splitPaneHori.setContinuousLayout(true);
		splitPaneHori.setOneTouchExpandable(true);				
		splitPaneHori.setDividerSize(9);		
		panCenter_Dummy.add(BorderLayout.NORTH, panCenter_North);
		panCenter_Dummy.add(BorderLayout.CENTER, panCenter_Center);
		panCenter_Dummy.setMinimumSize(new Dimension(0, 0));	
		panCenter.add(BorderLayout.CENTER, splitPaneHori);
		initLanguage();
		addComponentListener(this);
		// After files are dropped on the table, only the row count is refreshed, without search
		// details.
		tblMp3Files.addDropNotificationListener(new DropNotificationListener()
		{
			public void dropNotification (DropNotificationEvent dNe)
			{
				buildStatusBarInformation(false);
			}			
		});		
		alDefaultTableTab= new Mp3DefaultTableTabActionListener();		
		butShowFiles.addActionListener(alDefaultTableTab);
		butAlle.addActionListener(alDefaultTableTab);
		butKeines.addActionListener(alDefaultTableTab);
		butDBPaste.addActionListener(alDefaultTableTab);
		cbxAuto.addActionListener(alDefaultTableTab);
		cbxRekursiv.addActionListener(alDefaultTableTab);
		cbxListeErweit.addActionListener(alDefaultTableTab);
		cbxSpielzeit.addActionListener(alDefaultTableTab);
		cbxGroesse.addActionListener(alDefaultTableTab);		
		cbxAutoSort.addActionListener(alDefaultTableTab);	
		// Runs last because it reads the table row count and the tree selection, both of which
		// must exist by then.
		enableControls();		
	}

	
	private void initLanguage ()
	{
		cbxAuto.setText(CPropertyLoader.getText("CTRL_0009"));
		cbxRekursiv.setText(CPropertyLoader.getText("CTRL_0010"));		
		cbxListeErweit.setText(CPropertyLoader.getText("CTRL_0011"));	
		cbxSpielzeit.setText(CPropertyLoader.getText("CTRL_0012"));	
		cbxGroesse.setText(CPropertyLoader.getText("CTRL_0013"));		
		cbxAutoSort.setText(CPropertyLoader.getText("CTRL_0014"));		
		butShowFiles.setMnemonic(CPropertyLoader.getMnemonic("MEM_0006"));			
		butAlle.setMnemonic(CPropertyLoader.getMnemonic("MEM_0007"));
		butKeines.setMnemonic(CPropertyLoader.getMnemonic("MEM_0008"));
		butDBPaste.setMnemonic(CPropertyLoader.getMnemonic("MEM_0062"));		
		cbxAuto.setMnemonic(CPropertyLoader.getMnemonic("MEM_0009"));		
		cbxRekursiv.setMnemonic(CPropertyLoader.getMnemonic("MEM_0010"));			
		cbxListeErweit.setMnemonic(CPropertyLoader.getMnemonic("MEM_0011"));	
		cbxSpielzeit.setMnemonic(CPropertyLoader.getMnemonic("MEM_0012"));
		cbxGroesse.setMnemonic(CPropertyLoader.getMnemonic("MEM_0013"));		
		cbxAutoSort.setMnemonic(CPropertyLoader.getMnemonic("MEM_0014"));
		butShowFiles.setToolTipText(CPropertyLoader.getText("TT_0006"));
		butAlle.setToolTipText(CPropertyLoader.getText("TT_0007"));
		butKeines.setToolTipText(CPropertyLoader.getText("TT_0008"));	
		butDBPaste.setToolTipText(CPropertyLoader.getText("TT_0062"));	
		butDBPaste.setToolTipText(CPropertyLoader.getText("TT_0064"));	
	}
	
	
	protected void initTableLanguage ()
	{
		// Two columns; showFiles and getExportObject read column 0 as the file name and column 1
		// as the directory.
		tblMp3Files.setHeader(new Object[]{ CPropertyLoader.getText("CTRL_0071"), 
																		CPropertyLoader.getText("CTRL_0072") });
	}
	
	
	protected void buildTable ()
	{
		tblMp3Files	= new JMp3UebersichtTable(this);
	}	
	

	
	public void valueChanged (TreeSelectionEvent e)
	{
		// True only when the event path is the same object as the new lead selection path; only
		// then does auto mode start a read.
		boolean				bPathChange	= (e.getPath() == e.getNewLeadSelectionPath());
		super.valueChanged(e);
		if (bAuto && bPathChange)
		{
			readMp3Files();
		}
	}	
	

	public void componentHidden (ComponentEvent ce)
	{
	}
	

	public void componentMoved (ComponentEvent ce)
	{
	}
	

	public void componentResized (ComponentEvent ce)
	{		
		setCorrectTabSize();		
	}
	

	public void componentShown (ComponentEvent ce)
	{
	}
	
	

  public ExportObject getExportObject ()
  {
    // The indices 1 and 0 match the columns showFiles reads: directory at 1, file name at 0.
    return new ExportObject(CAppToolkit.buildValidPathList(tblMp3Files.getData(false), 1, 0));
  }
  	
  
	public void setLanguageSpecifics ()
	{
		super.setLanguageSpecifics();
		initLanguage();
		initTableLanguage();
		// The status text is rebuilt with its new labels only when it already holds something, so
		// a tab that has never shown status stays blank.
		if (!sStatusExtra.equals(""))
		{
			buildStatusBarInformation(true);		
		}
	}  
	

	private void startThStatusInformation ()
	{
		// The title is saved on every call, even when a poller is already running.
		sOldTitle	= fMain.getTitle();
		if (thStatusInformation == null)
		{
			thStatusInformation	= new InfoUpdateThread();
			thStatusInformation.start();
		}		
	}

	
	/**
	 * Called on the polling thread once its loop ends. Clearing both thread fields lets a new
	 * search start. The table is filled only if the handler was not cancelled, and the status is
	 * built after showFiles so that it includes the fresh row count and totals.
	 */
	private void stopThStatusInformation ()
	{
		thStatusInformation	= null;
		thSearch						= null;
		if (!mp3FileHandler.hasCanceled())
		{
			showFiles();  
		}
		fMain.stopTime();
		buildStatusBarInformation(true);
		setSearchButton(START);  	
		fMain.setTitle(sOldTitle);	
		readMp3FilesStopped(mp3FileHandler.hasCanceled());
	}		
	

	/**
	 * An empty hook that subclasses can use to react to the end of a read; the argument tells
	 * whether the search was cancelled.
	 */
	protected void readMp3FilesStopped (boolean _bCanceled)
	{
	}
	
	
	/**
	 * Only the checkbox row and the left button group are switched; butDBPaste in the east panel
	 * keeps its own state.
	 */
	public void setEnabled (boolean bEnabled)
	{
		panCenter_N1.setComponentsEnabled(bEnabled);
		panCenter_N2_West.setComponentsEnabled(bEnabled);
		tblMp3Files.setEnabled(bEnabled);
		super.setEnabled(bEnabled);
	}
	

	protected void setControlsEnabled ()
	{
		super.setControlsEnabled();
		enableControls();
	}
		
			
	/**
	 * The text is rebuilt from scratch each time. With 12 rows and details requested it reads
	 * "(count label: 12), (found label: n), (time label: t)", and play time and size are appended
	 * only when they were requested and the totals loop was not cancelled.
	 */
	protected void buildStatusBarInformation (boolean bShowDetails)
	{
		StatusBar		statusBar	= fMain.getStatusBar();	
		sStatusExtra = "";		
		if (tblMp3Files.getRowCount() > 0)
		{
			sStatusExtra	= "(" + CPropertyLoader.getText("STXT_0034") + ": " + tblMp3Files.getRowCount() + ")";			
		}
		if (bShowDetails)
		{			
			if (!sStatusExtra.equals(""))
			{
				sStatusExtra += ", ";
			}
			sStatusExtra += "(" + CPropertyLoader.getText("STXT_0035") + ": " + mp3FileHandler.getSearchCount() + ")";
			sStatusExtra += ", (" + CPropertyLoader.getText("STXT_0036") + ": " + fMain.getLastTime() + ")";
			if (bCalculateTime && !bCancel)
			{
				sStatusExtra	+= ", (" + CPropertyLoader.getText("STXT_0037") + ": " + CMp3Toolkit.convertSecondsToTimeString(lGesamtSpielzeit) + ")";
			}			
			if (bCalculateSize && !bCancel)
			{
				sStatusExtra	+= ", (" + CPropertyLoader.getText("STXT_0038") + ": " + CFileToolkit.convertBytesToHumanString(lGesamtGroesse) + ")";
			}	
		}				
		statusBar.resetStatus();		
		statusBar.setStatusExtra(sStatusExtra);		
	}
	
	
	protected void readMp3Files ()
	{
		performFileSearch();
	}
	
	
	/**
	 * bCancel is reset for every read. With no tree selection nothing starts. If a search thread
	 * already exists, no second one is created and only the poller is started if it is missing.
	 */
	protected void performFileSearch ()
	{
		int					iSelMode	= tblMp3Files.getSelectionMode();
		
		bCancel	= false;
		if (treeDir.getSelectionCount() <= 0)
		{
			return;
		}	
		setSearchButton(STOP); 
		tblMp3Files.clearSelection();
		fMain.startTime();	
		if (thSearch == null)
		{
			mp3FileHandler.setRekursion(bRekursiv);
			// In single selection mode only the current path is scanned. In a recursive
			// multi-selection, nested subdirectories are removed so that their files are not found
			// twice.
			if (iSelMode == ListSelectionModel.SINGLE_SELECTION)
			{
				mp3FileHandler.setPath(treeDir.getCurrentPath());
			}
			else
			{
				if (bRekursiv)
				{
					mp3FileHandler.setPath(CFileToolkit.removeSubDirectories(treeDir.getSelectedPath()));
				}
				else
				{	
					mp3FileHandler.setPath(treeDir.getSelectedPath());
				}					
			}
			// Kept enabled so that it works as the stop button, even in auto mode where
			// enableControls disables it.
			butShowFiles.setEnabled(true);
			thSearch	= new CSearchThread(mp3FileHandler);
			thSearch.start();
		}		
		startThStatusInformation();		
	}
	
	
	protected void showFiles ()
	{
		StatusBar							statusBar	= fMain.getStatusBar();
		TableModel						model	= tblMp3Files.getModel();	
		Vector								vMp3Files	= mp3FileHandler.getMp3FileList(false);
		
		// bAutoSort and the inverse of bListeErweit are passed on to addData, so both checkboxes
		// take effect here rather than when they are clicked.
		tblMp3Files.addData(vMp3Files, bAutoSort, !bListeErweit);
		if (bCalculateTime || bCalculateSize)
		{
			// The button becomes a cancel button; pressing it sets bCancel, which the loop below
			// checks before each row.
			setSearchButton(CANCEL); 
			butShowFiles.setEnabled(true);
			long		lFilesInTable			= tblMp3Files.getRowCount();			
			statusBar.setStatusText(CPropertyLoader.getText("STXT_0028"));
			lGesamtGroesse		= 0;
			lGesamtSpielzeit	= 0;			
			// The loop covers every row now in the table, and the progress counter shows the
			// zero-based index i against the total.
			for (int i = 0; (i < lFilesInTable) && (!bCancel); i++)
			{	
				statusBar.setStatusExtra(CPropertyLoader.getText("STXT_0029") + " - (" +  CPropertyLoader.getText("STXT_0030") + " " + i + " " + CPropertyLoader.getText("STXT_0031") + " " + lFilesInTable + ")");			
				// The full path is built from the directory in column 1 and the file name in
				// column 0, e.g. "/music" and "a.mp3" give "/music/a.mp3" on Unix.
				String				sPath	= ((String)model.getValueAt(i, 1)) + File.separator + ((String)model.getValueAt(i, 0));				
				CMp3File			mp3File	= new CMp3File(sPath, true, false, false);				
				if (bCalculateTime)
				{		
					try
					{
						// A failed analysis is ignored; the length call below then decides whether
						// the file adds anything.
						mp3File.startAnalyses();
					}
					catch (IOException IOe)
					{
					}
					try
					{
						// A file without an MP3 header adds no seconds, but it still counts toward
						// the size total.
						lGesamtSpielzeit += mp3File.getMp3LengthInSeconds();
					}
					catch	(NoMp3HeaderException	e)
					{
					}	
				}
				if (bCalculateSize)
				{
					lGesamtGroesse	+= mp3File.length();
				}
			}							
		}
	}
	

	public void resetSelection ()
	{		
	}


	public void tableSingleSelection ()
	{	
	}
	
	
	public void tableMultiSelection ()
	{		
	}
	
	
	private void setCorrectTabSize ()
	{
		// Guards against the split pane not existing yet when a resize event arrives.
		if (splitPaneHori != null)
		{
			splitPaneHori.setDividerLocation(getHorizontalDividerLocation());
		}		
	}	
	
	
	private void enableControls ()
	{
		ToolBar 				tb						= fMain.getToolBar();		
		boolean					bHasFile			= tblMp3Files.getRowCount() > 0;
		boolean					bHasDir				= treeDir.getSelectionCount() > 0;	
		
		// The manual read button is enabled only when a directory is selected and auto mode is
		// off, since auto mode reads on each tree selection.
		butShowFiles.setEnabled(bHasDir && !bAuto);
		butAlle.setEnabled(bHasFile);
		butKeines.setEnabled(bHasFile);
		// The list is checked for null before isEmpty is called on it.
		butDBPaste.setEnabled((fMain.getDBFileList() != null) && (!fMain.getDBFileList().isEmpty()));
		tb.setExportEnabled(tblMp3Files.getRowCount());
		tb.setSearchEnabled(bHasFile);	
		tb.setSortEnabled(bHasFile);					
	}	
	
	
	
	protected int getHorizontalDividerLocation()
	{
		// The default puts the divider at the full tab height; subclasses override this to give
		// the bottom pane space.
		return getHeight();
	}
	
	
	protected boolean isSearching ()
	{
		return (thSearch != null);
	}
	
	
	
	/**
	 * The names set here must match the strings compared in actionPerformed, because the click
	 * handler chooses its action by name; any other mode value changes nothing.
	 */
	protected void setSearchButton (int iMode)
	{	
		switch (iMode)
		{
			case START:
				butShowFiles.setName("MP3s einlesen");
				butShowFiles.setIcon(icoSuche);
				butShowFiles.setToolTipText(CPropertyLoader.getText("TT_0006"));
				break;
				
			case STOP:
				butShowFiles.setName("Einlesen stoppen");
				butShowFiles.setIcon(icoSuche_Stop);
				butShowFiles.setToolTipText(CPropertyLoader.getText("TT_0015"));
				break;
				
			case CANCEL:
				butShowFiles.setName("Abbruch");
				butShowFiles.setIcon(icoSuche_Abbruch);
				butShowFiles.setToolTipText(CPropertyLoader.getText("TT_0016"));
				break;
		}
	}
	
	
	protected void pasteFilesFromDBMode ()
	{
		tblMp3Files.addData(fMain.getDBFileList(), bAutoSort, !bListeErweit);		
		buildStatusBarInformation(false);
		setControlsEnabled();
	}
	
	
	protected void cancelSearch ()
	{
		// Cancelling goes through the handler; the polling thread notices when the search ends and
		// does the wrap-up.
		mp3FileHandler.cancelSearch();
		if (thSearch != null)
		{
			// Disabled while the search thread is still finishing, so the button cannot be pressed
			// again before stopThStatusInformation resets it.
			butShowFiles.setEnabled(false);
		}		
	
	}
	
	
	protected boolean validateFileSearch ()
	{		
		return true;
	}
	
	
	class Mp3DefaultTableTabActionListener implements ActionListener
	{	
		public void actionPerformed (ActionEvent ae)
		{
			Object		o	= ae.getSource();
			
	
			// Controls are told apart by reference; for the read button, the action comes from the
			// name that setSearchButton last set.
			if (o == butShowFiles)
			{
				String		cmd	= ((JButton)o).getName();
				if (cmd.equals("MP3s einlesen"))
				{
					if (validateFileSearch())
					{
						readMp3Files();
					}
				}
				if (cmd.equals("Einlesen stoppen"))
				{
					cancelSearch();
				}	
				if (cmd.equals("Abbruch"))
				{			
					bCancel	= true;		
				}	
			}
			else			
			if (o == butAlle)
			{
				tblMp3Files.selectAll();
			}
			else if (o == butKeines)
			{
				tblMp3Files.clearSelection();
			}
			else if (o == cbxAuto)
			{
				bAuto	= cbxAuto.isSelected();				
				// Turning auto mode on reads at once, but only when no search is running.
				if (bAuto && thSearch == null)
				{
					readMp3Files();
				}
				setControlsEnabled();
			}	
			else if (o == cbxRekursiv)
			{
				bRekursiv	= cbxRekursiv.isSelected();
				// A re-read happens only when recursion is switched on in auto mode; switching it
				// off waits for the next read.
				if (bAuto && bRekursiv)
				{
					readMp3Files();
				}
			}		
			else if (o == cbxListeErweit)
			{
				// This and the next three flags are only stored; showFiles and performFileSearch
				// read them during the next read.
				bListeErweit	= cbxListeErweit.isSelected();
			}	
			else if (o ==  cbxSpielzeit)
			{
				bCalculateTime	= cbxSpielzeit.isSelected();
			}
			else if (o ==  cbxGroesse)
			{
				bCalculateSize	= cbxGroesse.isSelected();
			}	
			else if (o ==  cbxAutoSort)
			{
				bAutoSort	= cbxAutoSort.isSelected();
			}
			else if (o ==  butDBPaste)
			{
				pasteFilesFromDBMode();
			}					
		}		
	}	


	private
	class InfoUpdateThread extends Thread 
	{
		InfoUpdateThread ()
		{
			super("MP3: INFOUPDATE");
		}
		

		public void run ()
		{
			Thread				act		= Thread.currentThread();
			StatusBar			statusBar	= fMain.getStatusBar();
			
			// The loop polls while this is still the registered poller and the search thread
			// reports that it is searching, and it refreshes the count and current path in the
			// status bar and title.
			while (act == thStatusInformation && thSearch.isSearching())
			{
				statusBar.setStatusText(CPropertyLoader.getText("STXT_0032") + ": " + mp3FileHandler.getSearchCount());
				fMain.setTitle(CPropertyLoader.getText("STXT_0032") + ": " + mp3FileHandler.getSearchCount());
				if (!mp3FileHandler.getSearchPath().equals(""))
				{
					statusBar.setStatusExtra(CPropertyLoader.getText("STXT_0033") + ": " + mp3FileHandler.getSearchPath());
				}				
				// An interrupt only cuts the 100 ms sleep short; the loop condition alone decides
				// when to stop.
				try {Thread.sleep(100);} catch (InterruptedException e) {}
			}
			// The end-of-search work runs here on the polling thread.
			stopThStatusInformation();
		}
	}	
}
