/*
 * Shows the ID3 tags of the files in the parent tab's search result as an editable table and
 * writes edits back to the files. The user picks ID3v1 or ID3v2 and can filter rows by whether
 * that tag was valid. A background thread started by startThLoad runs showResult, which reads
 * every file and adds one ten-column row per file: seven tag fields, then file name, directory and
 * a validity marker. Cell edits go through updateTAGInformationForCell, and popup dialogs go
 * through showCurrentTAGInformationPopup; both write the tag and report the file to the TAG
 * reloader. The flags set by newSearchResultAvailable and reloadTAG decide whether visitingPanel
 * reloads the table.
 */
package obraren.mp3tool.gui.uebersicht;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.ToolBar;
import obraren.mp3tool.event.Exportable;
import obraren.mp3tool.event.SearchResultListener;
import obraren.mp3tool.event.TAGReloadListener;
import obraren.mp3tool.gui.JMp3PopupMenu;
import obraren.mp3tool.gui.dialog.tag.ID3v1TAGEditDialog;
import obraren.mp3tool.gui.dialog.tag.ID3v2TAGEditDialog;
import obraren.mp3tool.gui.root.Mp3ToolTabPage;
import obraren.mp3tool.gui.table.JMp3TableCellRenderer;
import obraren.mp3tool.gui.table.JMp3Uebersicht_TAGInfoTable;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.ExportObject;
import obraren.mp3tool.helper.TableExportAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jrx.event.PanelChangeEvent;
import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.IllegalFormatException;
import jrx.mp3.NoID3v1TagException;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JFocusOffRadioButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.table.JScrollableTable;

public class Mp3Uebersicht_TAG extends Mp3ToolTabPage
	implements	ActionListener,
				SearchResultListener,
				ListSelectionListener,
				TAGReloadListener,
				Runnable,
				Exportable {

	/**
	 * Markers kept in hidden column 9 of every row; the valid and invalid radio buttons filter on
	 * them, and showResult writes INVALID when the chosen tag version fails isValid.
	 */
	private static final String VALID   = "_VALID_";
	private static final String INVALID = "_INVALID_";

	protected JInsetsPanel panCenter;
	protected JInsetsPanel panNorth;

	private JInsetsPanel panWest;
	private JInsetsPanel panEast;

	protected JFocusOffRadioButton rbID3v1;
	protected JFocusOffRadioButton rbID3v2;
	protected JFocusOffRadioButton rbValid;
	protected JFocusOffRadioButton rbInvalid;
	protected JFocusOffRadioButton rbAll;

	private JFocusOffCheckBox cbxAutoEdit;

	private JLabel lblAnsicht;

	protected JMp3Uebersicht_TAGInfoTable	tblTAGInfos;
	protected JScrollableTable				tblScroll;

	private JMp3PopupMenu popTAGInfo;

	private JMenuItem miCurrentTAGInfo;
	private JMenuItem miOtherTAGInfo;
	private JMenuItem miPlay;
	private JMenuItem miEnqueue;

	/**
	 * Choose which tag version CMp3File reads in showResult and updateTAGInformationForCell;
	 * actionPerformed and resetControls keep them in step with the two version radio buttons.
	 */
	private boolean bID3v1 = true;
	private boolean bID3v2 = false;

	/**
	 * Set by reloadTAG when a changed file concerns the shown tag version; visitingPanel shows a
	 * message, clears it and forces a reload.
	 */
	private boolean bTAGReload = false;
	private boolean bNewResult;
	/**
	 * Becomes true after the first finished load, so reloadTAG flags nothing while the table has
	 * never been filled.
	 */
	private boolean bReadOnce = false;

	/**
	 * Non-null while a load thread runs; startThLoad starts a new thread only when it is null, and
	 * run uses it to recognise its own thread.
	 */
	private Thread thLoad;

	public Mp3Uebersicht_TAG(JFrame fMain) {
		super(fMain);
		init();
	}//Mp3Uebersicht_TAG

	private void init() {
		JLabel lblKlammerAuf	= new JLabel("     ( ");
		JLabel lblKlammerZu		= new JLabel(")");

		panNorth	= new JInsetsPanel(new BorderLayout(0,0), new Insets(0,5,0,5));

		panWest		= new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0), new Insets(0,0,0,0));
		panEast		= new JInsetsPanel(new FlowLayout(FlowLayout.RIGHT,0,0),new Insets(0,0,0,0));

		setLayout(new BorderLayout(0,0));

		lblAnsicht	= new JLabel();

		// Initial selections match the field defaults: ID3v1 view with no validity filter.
		rbID3v1		= new JFocusOffRadioButton("",bID3v1);
		rbID3v2		= new JFocusOffRadioButton();

		rbInvalid	= new JFocusOffRadioButton();
		rbValid		= new JFocusOffRadioButton();
		rbAll		= new JFocusOffRadioButton("",true);

		cbxAutoEdit	= new JFocusOffCheckBox();

		panCenter 	= new JInsetsPanel(new BorderLayout(0,0));

		tblTAGInfos	= buildTable();

		tblTAGInfos.setDefaultRenderer(Object.class,new JMp3TableCellRenderer(true));
		tblTAGInfos.setNumberSortColumn(0);
		initTableLanguage();
		// Columns 7, 8 and 9 hold file name, directory and validity marker; they stay in the model
		// for path building and filtering but are not shown.
		tblTAGInfos.hideColumn(7);
		tblTAGInfos.hideColumn(8);
		tblTAGInfos.hideColumn(9);
		// Columns 0, 4 and 5 hold track number, year and genre in the row order built by
		// showResult; they are kept at their minimum width and cannot be resized.
		tblTAGInfos.setColumnWidthToMinWidth(0);
		tblTAGInfos.setColumnWidthToMinWidth(4);
		tblTAGInfos.setColumnWidthToMinWidth(5);
		tblTAGInfos.setResizableColumns(new int[]{0,4,5},new boolean[]{false,false,false});

		tblScroll	= new JScrollableTable(tblTAGInfos);

		// Two independent groups: one for the tag version and one for the validity filter.
		ButtonGroup	group = new ButtonGroup();
		group.add(rbID3v1);
		group.add(rbID3v2);

		ButtonGroup group2 = new ButtonGroup();
		group2.add(rbAll);
		group2.add(rbValid);
		group2.add(rbInvalid);

		panWest.add(lblAnsicht);
		panWest.add(rbID3v1);
		panWest.add(new JLabel("  "));
		panWest.add(rbID3v2);
		panWest.add(lblKlammerAuf);
		panWest.add(rbAll);
		panWest.add(new JLabel("  "));
		panWest.add(rbValid);
		panWest.add(new JLabel("  "));
		panWest.add(rbInvalid);
		panWest.add(lblKlammerZu);

		panEast.add(cbxAutoEdit);

		panNorth.add(panWest,"West");
		panNorth.add(panEast,"East");

		panCenter.add(tblScroll);

		add("North",panNorth);
		add("Center",panCenter);

		popTAGInfo 		= new JMp3PopupMenu("MP3 File");

		miCurrentTAGInfo	= new JMenuItem();
		miOtherTAGInfo		= new JMenuItem();
		miPlay				= new JMenuItem();
		miEnqueue			= new JMenuItem();

		popTAGInfo.add(miCurrentTAGInfo);
		popTAGInfo.add(miOtherTAGInfo);

		// The play item is added only when the player is on, and the enqueue item only when both
		// player and enqueue are on.
		if (CAppToolkit.isPlayerOn()) {
			popTAGInfo.addSeparator();
			popTAGInfo.add(miPlay);

			if (CAppToolkit.isEnqueueOn()) {
				popTAGInfo.add(miEnqueue);
			}

		}

		initLanguage();

		lblAnsicht.setForeground(Color.black);
		lblKlammerAuf.setForeground(Color.black);
		lblKlammerZu.setForeground(Color.black);

		tblTAGInfos.getSelectionModel().addListSelectionListener(this);

		rbID3v1.addActionListener(this);
		rbID3v2.addActionListener(this);
		rbAll.addActionListener(this);
		rbValid.addActionListener(this);
		rbInvalid.addActionListener(this);

		miCurrentTAGInfo.addActionListener(this);
		miOtherTAGInfo.addActionListener(this);
		miPlay.addActionListener(this);
		miEnqueue.addActionListener(this);

		// A right click stores the clicked row in the popup so the menu actions can use it later.
		// It also labels the other-tag item with the version not currently shown.
		tblTAGInfos.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				int iRow = tblTAGInfos.rowAtPoint(me.getPoint());

				if (me.isMetaDown()) {
					popTAGInfo.setRow(iRow);

					if (rbID3v1.isSelected()) {
						miOtherTAGInfo.setText(CPropertyLoader.getText("CTRL_0293"));
					}
					else {
						miOtherTAGInfo.setText(CPropertyLoader.getText("CTRL_0292"));
					}

					popTAGInfo.show(me.getComponent(), me.getX(), me.getY());
				}

				// In the invalid view cells are not editable, so a double click opens the tag
				// dialog instead.
				if (rbInvalid.isSelected() && me.getClickCount() == 2) {
					showCurrentTAGInformationPopup(iRow);
				}

			}

		});

		// The adapter receives the directory column (8) and file name column (7) so it can turn
		// table rows into file paths.
		new TableExportAdapter(tblTAGInfos, getColumnForDirectory(), getColumnForFilename());

	}//init

	/**
	 * Fills all visible texts from the property loader; it runs at startup and again on every
	 * language change. The other-tag item gets only its mnemonic here, because the mouse handler
	 * sets its text per click.
	 */
	private void initLanguage() {
		lblAnsicht.setText(CPropertyLoader.getText("CTRL_0047") + ":    ");
		rbID3v1.setText(CPropertyLoader.getText("CTRL_0058"));
		rbID3v2.setText(CPropertyLoader.getText("CTRL_0059"));
		rbInvalid.setText(CPropertyLoader.getText("CTRL_0076"));
		rbValid.setText(CPropertyLoader.getText("CTRL_0077"));
		rbAll.setText(CPropertyLoader.getText("CTRL_0078"));

		cbxAutoEdit.setText(CPropertyLoader.getText("CTRL_0279"));
		cbxAutoEdit.setMnemonic(CPropertyLoader.getMnemonic("MEM_0279"));

		miCurrentTAGInfo.setText(CPropertyLoader.getText("CTRL_0069"));
		miCurrentTAGInfo.setMnemonic(CPropertyLoader.getMnemonic("MEM_0069"));
		miOtherTAGInfo.setMnemonic(CPropertyLoader.getMnemonic("MEM_0292"));

		miPlay.setText(CPropertyLoader.getText("CTRL_0244"));
		miPlay.setMnemonic(CPropertyLoader.getMnemonic("MEM_0244"));

		miEnqueue.setText(CPropertyLoader.getText("CTRL_0249"));
		miEnqueue.setMnemonic(CPropertyLoader.getMnemonic("MEM_0249"));
	}//initLanguage

	/**
	 * Ten header entries, one per row column; the last one names the hidden validity column.
	 */
	protected void initTableLanguage() {
		tblTAGInfos.setHeader(new Object[]{	CPropertyLoader.getText("CTRL_0048"),
											CPropertyLoader.getText("CTRL_0031"),
											CPropertyLoader.getText("CTRL_0032"),
											CPropertyLoader.getText("CTRL_0033"),
											CPropertyLoader.getText("CTRL_0034"),
											CPropertyLoader.getText("CTRL_0036"),
											CPropertyLoader.getText("CTRL_0035"),
											CPropertyLoader.getText("CTRL_0071"),
											CPropertyLoader.getText("CTRL_0072"),
											"FILTER"});
	}//initTableLanguage

	/**
	 * Starts with zero rows and ten placeholder column names, which initTableLanguage replaces;
	 * subclasses may return a different table.
	 */
	protected JMp3Uebersicht_TAGInfoTable buildTable() {
		return new JMp3Uebersicht_TAGInfoTable(new String[0][10], new String[] {"1","2","3","4","5","6","7","8","9","10" },this);

	}//buildTable

	/** {@inheritDoc} */
	public void actionPerformed(ActionEvent ae) {
		Object o = ae.getSource();

		if (o instanceof JFocusOffRadioButton) {
			// Discards any cell edit in progress before the rows are reloaded or refiltered.
			tblTAGInfos.cancelEditing();

			// A version switch needs fresh rows. It returns to the unfiltered view, makes genre
			// editable only for ID3v2 and enables input restrictions only for ID3v1. setSelected
			// fires no action event, so the filter is reset explicitly here.
			if (o == rbID3v1 || o == rbID3v2) {
				bID3v1 = rbID3v1.isSelected();
				bID3v2 = rbID3v2.isSelected();

				rbAll.setSelected(true);

				tblTAGInfos.setGenreEditable(o == rbID3v2);
				tblTAGInfos.setInputRestrictionsEnabled(bID3v1);
				tblTAGInfos.resetFilter();

				startThLoad();
			}//if

			if (o == rbValid) {
				tblTAGInfos.setFilter(9, VALID);
				tblTAGInfos.filter();

				setControlsEnabled();
				buildStatusBarInformation(false);
			}//if

			if (o == rbInvalid) {
				tblTAGInfos.setFilter(9, INVALID);
				tblTAGInfos.filter();

				setControlsEnabled();
				buildStatusBarInformation(false);
			}//if

			if (o == rbAll) {
				tblTAGInfos.resetFilter();

				setControlsEnabled();
				buildStatusBarInformation(false);
			}//if

			// Rows in the invalid view are edited through the dialog only.
			tblTAGInfos.setEditable(!rbInvalid.isSelected());
		}//if

		if (o instanceof JMenuItem) {
			if (o == miCurrentTAGInfo) {
				// Each menu action works on the row the mouse handler stored in the popup.
				showCurrentTAGInformationPopup(popTAGInfo.getRow());
				return;
			}//if

			if (o == miOtherTAGInfo) {
				showOtherTAGInformationPopup(popTAGInfo.getRow());
				return;
			}//if

			if (o == miPlay) {
				// Builds the full path from the row's directory column 8 and name column 7, then
				// hands it to the main frame.
				fMain.playFile(CAppToolkit.buildPathWithVector(
							   tblTAGInfos.getDataVectorAtRow(popTAGInfo.getRow(),false),
							   getColumnForDirectory(),
							   getColumnForFilename()), true);
				return;
			}//if

			if (o == miEnqueue) {
				fMain.enqueueFile(CAppToolkit.buildPathWithVector(
								  tblTAGInfos.getDataVectorAtRow(popTAGInfo.getRow(),false),
								  getColumnForDirectory(),
								  getColumnForFilename()));
				return;
			}//if

		}//if

	}//actionPerformed

	/** {@inheritDoc} */
	public void visitingPanel(PanelChangeEvent pChe) {
		// A tag change reported while this page was hidden makes the current rows stale, so the
		// user is told and a reload is forced.
		if (bTAGReload) {
			new JMessageDialog(fMain,
							   CPropertyLoader.getText("STXT_0047") + " - 0134",
							   CPropertyLoader.getText("MSG_0070"),
							   1);

			bTAGReload	= false;
			bNewResult	= true;
		}//if

		// Without a new result the old rows stay. The saved status text is shown again, with
		// details only when a row is selected.
		if (bNewResult) {
			resetControls();
			startThLoad();
		}//if
		else {
			if (tblTAGInfos.getSelectedRowCount() > 0) {
				fMain.getStatusBar().setStatusExtra(sStatusExtra, true);
			}//if
			else {
				fMain.getStatusBar().setStatusExtra(sStatusExtra, false);
			}//else
		}//else

		setControlsEnabled();
	}//visitingPanel

	/** {@inheritDoc} */
	public void leavingPanel(PanelChangeEvent pChe) {
		super.leavingPanel(pChe);

		// Turns off the status bar's extra tooltip and drops any unfinished cell edit when the
		// user switches away.
		fMain.getStatusBar().enableToolTipTextExtra(false);

		tblTAGInfos.cancelEditing();
	}//leavingPanel

	/** {@inheritDoc} */
	public void newSearchResultAvailable() {
		bNewResult = true;
	}//newSearchResultAvailable

	/** {@inheritDoc} */
	public void valueChanged(ListSelectionEvent lse) {
		// Status details appear only while at least one row is selected.
		buildStatusBarInformation(tblTAGInfos.getSelectedRowCount() > 0);
	}//valueChanged

	/** {@inheritDoc} */
	public ExportObject getExportObject() {
		// Exports the paths built from the directory and file name columns of the table's data
		// rows.
		return new ExportObject(CAppToolkit.buildValidPathList(tblTAGInfos.getData(false), getColumnForDirectory(), getColumnForFilename()));
	}//getExportObject

	/** {@inheritDoc} */
	public boolean reloadTAG(String sFilename, int iTAG) {
		// iTAG: 1 = ID3v1, 2 = ID3v2, 0 = both
		if (iTAG == 1 && rbID3v1.isSelected()) {
			// Only a change to the version now shown, or to both (iTAG 0), sets the flag, and its
			// value is bReadOnce. Example: with ID3v1 shown, iTAG 2 leaves the flag as it was.
			// Nothing here clears the flag; visitingPanel does that.
			bTAGReload = bReadOnce;
		}//if

		if (iTAG == 2 && rbID3v2.isSelected()) {
			bTAGReload = bReadOnce;
		}//if

		if (iTAG == 0) {
			bTAGReload = bReadOnce;
		}//if

		return bTAGReload;
	}//reloadTAG

	/** {@inheritDoc} */
	public void run() {
		Thread act = Thread.currentThread();

		// Only the thread stored in thLoad does the work. stopThLoad then clears the field so the
		// next startThLoad can start a fresh thread.
		if (act == thLoad) {
			showResult();

			stopThLoad();
		}//if

	}//run

	private void startThLoad() {
		// The table is cleared even when a load is already running; in that case no second thread
		// starts and the running one fills the table.
		tblTAGInfos.clearTable();

		fMain.startTime();

		if (thLoad == null) {
			thLoad = new Thread(this);
			thLoad.start();
		}//if

	}//startThLoad

	private void stopThLoad() {
		// Clearing thLoad first lets a later startThLoad start a new load; fMain.stopTime pairs
		// with fMain.startTime in startThLoad.
		thLoad = null;

		fMain.stopTime();

		buildStatusBarInformation(false);

	}//stopThLoad

	/** {@inheritDoc} */
	public void setLanguageSpecifics() {
		super.setLanguageSpecifics();

		initLanguage();
		initTableLanguage();

		// The status text is rebuilt only when sStatusExtra already holds text, so it appears in
		// the new language.
		if (!sStatusExtra.equals("")) {
			buildStatusBarInformation(true);
		}//if

	}//setLanguageSpecifics

	/** {@inheritDoc} */
	public void setEnabled(boolean bEnabled) {
		// Enables or disables the header controls and the table along with the page itself.
		panNorth.setComponentsEnabled(bEnabled);
		tblTAGInfos.setEnabled(bEnabled);

		super.setEnabled(bEnabled);
	}//setEnabled

	protected void buildStatusBarInformation(boolean bShowDetails) {
		StatusBar statusBar = fMain.getStatusBar();

		int iSelRow = tblTAGInfos.getSelectedRow();

		// The guard against getRowCount keeps getPathAt within the table. Example: no selection
		// and 12 rows gives the STXT_0034 text followed by ": 12".
		if (tblTAGInfos.getSelectedRowCount() > 0 && iSelRow < tblTAGInfos.getRowCount()) {
			sStatusExtra = tblTAGInfos.getPathAt(tblTAGInfos.getSelectedRow());
		}//if
		else {
			sStatusExtra = CPropertyLoader.getText("STXT_0034") + ": " + tblTAGInfos.getRowCount();
		}//else

		statusBar.resetStatus();
		statusBar.setStatusExtra(sStatusExtra, bShowDetails);

	}//buildStatusBarInformation

	private void enableControls() {
		ToolBar tb = fMain.getToolBar();

		boolean bHasFiles = tblTAGInfos.getRowCount() > 0;

		// Export receives the row count; search and sort are enabled only when rows exist.
		tb.setExportEnabled(tblTAGInfos.getRowCount());
		tb.setSearchEnabled(bHasFiles);
		tb.setSortEnabled(bHasFiles);
	}//enableControls

	/** {@inheritDoc} */
	protected void setControlsEnabled() {
		super.setControlsEnabled();

		enableControls();
	}//setControlsEnabled

	/**
	 * Returns to the startup view: ID3v1, no validity filter, editable cells. It sets the flags
	 * directly, because setSelected fires no action event.
	 */
	protected void resetControls() {
		bID3v1	= true;
		bID3v2	= false;

		rbID3v1.setSelected(bID3v1);
		rbAll.setSelected(true);

		tblTAGInfos.resetFilter();
		tblTAGInfos.setEditable(true);
		tblTAGInfos.setInputRestrictionsEnabled(bID3v1);
	}//resetControls

	private void showResult() {
		StatusBar statusBar = fMain.getStatusBar();

		// This page must sit inside a Mp3Uebersicht_Tab, whose search result supplies one vector
		// per file.
		Mp3Uebersicht_Tab tabParent = (Mp3Uebersicht_Tab) getParent();
		Vector vMp3Files = (Vector) tabParent.getSearchResult();

		Vector vResult = new Vector();

		String sTrackNr		= "";
		String sTitel		= "";
		String sInterpret	= "";
		String sAlbum		= "";
		String sMusikrichtung	= "";
		String sJahr		= "";
		String sKommentar	= "";

		int iNr = 1;

		boolean bOK = true;

		// The progress bar runs from 1 to the number of files. When updateProgressBar returns
		// false, bOK ends the loop early, and the rows read so far are still shown.
		statusBar.showProgressBar(CPropertyLoader.getText("STXT_0057"),vMp3Files.size(),true);

		Enumeration en = vMp3Files.elements();

		while (en.hasMoreElements() && bOK) {
			bOK = statusBar.updateProgressBar(iNr);

			String sValid = VALID;

			// search result rows: directory in column 1, file name in column 0
			String sPath = CAppToolkit.buildPathWithVector((Vector) en.nextElement(),
								1,
								0);

			// Only the chosen tag version is read.
			CMp3File mp3File = new CMp3File(sPath,false,bID3v1,bID3v2);

			// Reset for each file so that fields of a missing frame or an invalid tag do not keep
			// the previous file's values.
			sKommentar = "";
			sJahr 		= "";
			sMusikrichtung 	= "";
			sAlbum 		= "";
			sInterpret 	= "";
			sTitel 		= "";
			sTrackNr 	= "";

			try {
				mp3File.startAnalyses();

				// Files without an MP3 header, and files that raise IOException, get no row at
				// all.
				if (mp3File.getMp3Header().hasHeader()) {
					if (bID3v2) {
						CID3v2TagInfo ID3v2 = mp3File.getID3v2TagInfo();

						// Each frame is read in its own try, so a missing frame leaves only that
						// field empty. For the track number only the first returned element is
						// used.
						if (ID3v2.isValid()) {
							try {
								sTrackNr	= ID3v2.getTrackNr(false)[0].getTextContent();
							}//try
							catch (ID3v2TagException ID3v2e) {
								//Do nothing
							}//catch

							try {
								sTitel		= ID3v2.getTitle().getTextContent();
							}//try
							catch (ID3v2TagException ID3v2e) {
								//Do nothing
							}//catch

							try {
								sInterpret	= ID3v2.getArtist().getTextContent();
							}//try
							catch (ID3v2TagException ID3v2e) {
								//Do nothing
							}//catch

							try {
								sAlbum		= ID3v2.getAlbum().getTextContent();
							}//try
							catch (ID3v2TagException ID3v2e) {
								//Do nothing
							}//catch

							try {
								sMusikrichtung	= ID3v2.getGenre().getTextContent();
							}//try
							catch (ID3v2TagException ID3v2e) {
								//Do nothing
							}//catch

							try {
								sJahr		= ID3v2.getYear().getTextContent();
							}//try
							catch (ID3v2TagException ID3v2e) {
								//Do nothing
							}//catch

							try {
								sKommentar	= ID3v2.getComment().getTextContent();
							}//try
							catch (ID3v2TagException ID3v2e) {
								//Do nothing
							}//catch

						}//if
						else {
							// A row is still added for an invalid tag, with empty fields and the
							// INVALID marker.
							sValid = INVALID;
						}//else
					}//if
					else {
						CID3v1TagInfo ID3v1 = mp3File.getID3v1TagInfo();

						if (ID3v1.isValid()) {
							try {
								sTrackNr		= ID3v1.getTrackNr();
							}//try
							catch (NoID3v1TagException ID3v1e) {
								//Do nothing
							}//catch

							try {
								sTitel		= ID3v1.getTitel();
							}//try
							catch (NoID3v1TagException ID3v1e) {
								//Do nothing
							}//catch

							try {
								sInterpret	= ID3v1.getInterpret();
							}//try
							catch (NoID3v1TagException ID3v1e) {
								//Do nothing
							}//catch

							try {
								sAlbum		= ID3v1.getAlbum();
							}//try
							catch (NoID3v1TagException ID3v1e) {
								//Do nothing
							}//catch

							try {
								sMusikrichtung	= ID3v1.getMusikrichtung();
							}//try
							catch (NoID3v1TagException ID3v1e) {
								//Do nothing
							}//catch

							try {
								sJahr		= ID3v1.getJahr();
							}//try
							catch (NoID3v1TagException ID3v1e) {
								//Do nothing
							}//catch

							try {
								sKommentar	= ID3v1.getKommentar();
							}//try
							catch (NoID3v1TagException ID3v1e) {
								//Do nothing
							}//catch

						}//if
						else {
							sValid = INVALID;
						}//else
					}//else

					// The order fixes the columns: 0 track, 1 title, 2 artist, 3 album, 4 year, 5
					// genre, 6 comment, 7 name, 8 directory, 9 marker.
					Vector vTmp = new Vector();

					vTmp.add(sTrackNr);
					vTmp.add(sTitel);
					vTmp.add(sInterpret);
					vTmp.add(sAlbum);
					vTmp.add(sJahr);
					vTmp.add(sMusikrichtung);
					vTmp.add(sKommentar);
					vTmp.add(mp3File.getMp3FileName());
					vTmp.add(mp3File.getMp3FileDir());
					vTmp.add(sValid);

					vResult.add(vTmp);
				}//if
			}//try
			catch (IOException IOe) {
				//Do nothing
			}//catch

			iNr++;
		}//while

		statusBar.hideProgressBar();

		// All rows are added in one call after the loop.
		tblTAGInfos.addData(vResult,true,true);

		// Marks the result as shown, which stops visitingPanel from reloading and lets reloadTAG
		// set its flag from now on.
		bNewResult = false;
		bReadOnce  = true;

	}//showResult

	/**
	 * Writes one edited cell to the file and returns true on success. The file is analysed again
	 * and only the field for iCol is set; the tag is written only if no error occurred. The
	 * reloader is then told the path with version 2 or 1. On success the row is marked VALID and
	 * refiltered.
	 */
	public boolean updateTAGInformationForCell(int iRow, int iCol) {
		String sPath	= tblTAGInfos.getPathAt(iRow);
		String sValue 	= (String) tblTAGInfos.getValueAt(iRow,iCol);

		//Trackbezogen
		String sTrackNr 		= "";
		String sTrackNr_Anz 	= "";

		CMp3File mp3File = new CMp3File(sPath,false,bID3v1,bID3v2);

		boolean bError = false;

		try {
			mp3File.startAnalyses();

			if (bID3v2) {
				CID3v2TagInfo ID3v2 = mp3File.getID3v2TagInfo();

				try	{
					switch (iCol) {
					case 0: {
						try {
							// Splits "track/total". Example: "3/12" gives "3" and "12", while "7"
							// gives "7" and an empty total.
							int iSlash = sValue.indexOf("/");

							if (iSlash >= 0) {
								sTrackNr 		= sValue.substring(0,iSlash);
								sTrackNr_Anz 	= sValue.substring(iSlash + 1,sValue.length());
							}//if
							else {
								sTrackNr = sValue;
							}//else

							ID3v2.setTrackNr(sTrackNr, sTrackNr_Anz);
						}//try
						catch (IllegalFormatException IFe) {
							new JMessageDialog(fMain,
											   CPropertyLoader.getText("STXT_0047") + " - 0055",
											   CPropertyLoader.getText("MSG_0067"),
											   1);

							bError = true;
						}//catch

					}//case 0

					break;
					case 1: {
						ID3v2.setTitle(sValue);
					}//case 1

					break;
					case 2: {
						ID3v2.setArtist(sValue);
					}//case 2

					break;
					case 3: {
						ID3v2.setAlbum(sValue);
					}//case 3

					break;
					case 4: {
						try {
							ID3v2.setYear(sValue);
						}//try
						catch (IllegalFormatException IFe) {
							new JMessageDialog(fMain,
											   CPropertyLoader.getText("STXT_0047") + " - 0054",
											   CPropertyLoader.getText("MSG_0006"),
											   1);

							bError = true;
						}//catch

					}//case 4

					break;
					case 5: {
						ID3v2.setGenre(sValue);
					}//case 5

					break;
					case 6: {
						ID3v2.setComment(sValue);
					}//case 6

					break;
					}//switch

				}//try
				catch (ID3v2TagException ID3v2Ge) {
					new JMessageDialog(fMain,
									   CPropertyLoader.getText("STXT_0047") + " - 0056",
									   CPropertyLoader.getText("MSG_0031"),
									   1);

					bError = true;

				}//catch

				// A failed field conversion or tag error skips the write, so the file is not
				// changed.
				if (!bError) {
					try {
						ID3v2.writeID3Tag();

						fMain.getTAGReloader().reloadTAG(this,
														 mp3File.getMp3FilePath(),
														 2);

					}//try
					catch (Exception e) {
						new JMessageDialog(fMain,
										   CPropertyLoader.getText("STXT_0046") + " - 0057",
										   CPropertyLoader.getText("MSG_0003"),
										   0);

						bError = true;
					}//catch

				}//if

			}//if
			else {
				CID3v1TagInfo ID3v1 = mp3File.getID3v1TagInfo();

				switch (iCol) {
				case 0: {
					try {
						// Unlike ID3v2, the ID3v1 track number is passed without splitting on a
						// slash.
						ID3v1.setTrackNr(sValue);
					}//try
					catch (IllegalFormatException e) {
						new JMessageDialog(fMain,
										   CPropertyLoader.getText("STXT_0047") + " - 0059",
										   CPropertyLoader.getText("MSG_0002"),
										   1);

						bError = true;
					}//catch

				}//case 0

				break;
				case 1: {
					ID3v1.setTitel(sValue);
				}//case 1

				break;
				case 2: {
					ID3v1.setInterpret(sValue);
				}//case 2

				break;
				case 3: {
					ID3v1.setAlbum(sValue);
				}//case 3

				break;
				case 4: {
					try {
						ID3v1.setJahr(sValue);
					}//try
					catch (IllegalFormatException e) {
						new JMessageDialog(fMain,
										   CPropertyLoader.getText("STXT_0047") + " - 0060",
										   CPropertyLoader.getText("MSG_0006"),
										   1);

						bError = true;
					}//catch

				}//case 4

				break;
				case 5: {
					ID3v1.setMusikrichtung(sValue);
				}//case 5

				break;
				case 6: {
					ID3v1.setKommentar(sValue);
				}//case 6

				break;
				}//switch

				if (!bError) {
					try {
						ID3v1.writeID3Tag();

						fMain.getTAGReloader().reloadTAG(this,
														 mp3File.getMp3FilePath(),
														 1);

					}//try
					catch (Exception e) {
						new JMessageDialog(fMain,
										   CPropertyLoader.getText("STXT_0046") + " - 0061",
										   CPropertyLoader.getText("MSG_0003"),
										   0);

						bError = true;
					}//catch

				}//if

			}//else

		}//try
		catch (IOException IOe) {
			new JMessageDialog(fMain,
							   CPropertyLoader.getText("STXT_0046") + " - 0058",
							   CPropertyLoader.getText("MSG_0003"),
							   0);

			bError = true;
		}//catch

		// A written tag counts as valid from now on; filtering again moves the row out of the
		// invalid view.
		if (!bError) {
			tblTAGInfos.updateOriginalData(VALID, iRow, 9);
			tblTAGInfos.filter();
		}//if

		return !bError;
	}//updateTAGInformationForCell

	/**
	 * closedWithOK is queried right after the dialog is constructed. On OK the seven fields are
	 * copied into columns 0–6, the row is marked VALID and refiltered, and the reloader is
	 * notified. checkAutoEditMode may then open the next row, which can chain one dialog after
	 * another.
	 */
	private void showCurrentTAGInformationPopup(int iRow) {
		Vector vPath = tblTAGInfos.getDataVectorAtRow(iRow, false);
		int iDirCol	 = getColumnForDirectory();
		int iNameCol = getColumnForFilename();

		tblTAGInfos.cancelEditing();
		tblTAGInfos.setRowSelectionInterval(iRow, iRow);

		if (rbID3v1.isSelected()) {
			ID3v1TAGEditDialog dlgTAGEdit_ID3v1 = new ID3v1TAGEditDialog(fMain, vPath, iDirCol, iNameCol);

			if (dlgTAGEdit_ID3v1.closedWithOK()) {
				tblTAGInfos.setValueAt(dlgTAGEdit_ID3v1.getTrackNr(), 		   iRow, 0);
				tblTAGInfos.setValueAt(dlgTAGEdit_ID3v1.getTitel(), 		   iRow, 1);
				tblTAGInfos.setValueAt(dlgTAGEdit_ID3v1.getInterpret(), 	   iRow, 2);
				tblTAGInfos.setValueAt(dlgTAGEdit_ID3v1.getAlbum(), 		   iRow, 3);
				tblTAGInfos.setValueAt(dlgTAGEdit_ID3v1.getJahr(), 		       iRow, 4);
				tblTAGInfos.setValueAt(dlgTAGEdit_ID3v1.getMusikrichtung(),    iRow, 5);
				tblTAGInfos.setValueAt(dlgTAGEdit_ID3v1.getKommentar(), 	   iRow, 6);
				tblTAGInfos.updateOriginalData(VALID, iRow, 9);
				tblTAGInfos.filter();

				fMain.getTAGReloader().reloadTAG(this,
												 CAppToolkit.buildPathWithVector(vPath, iDirCol, iNameCol),
												 1);

				checkAutoEditMode(iRow);
			}//if

		}//if
		else {
			ID3v2TAGEditDialog dlgTAGEdit_ID3v2 = new ID3v2TAGEditDialog(fMain, vPath, iDirCol, iNameCol);

			if (dlgTAGEdit_ID3v2.closedWithOK()) {
				tblTAGInfos.setValueAt(dlgTAGEdit_ID3v2.getTrackNr(), 		     iRow, 0);
				tblTAGInfos.setValueAt(dlgTAGEdit_ID3v2.getTitel(), 		     iRow, 1);
				tblTAGInfos.setValueAt(dlgTAGEdit_ID3v2.getInterpret(), 	     iRow, 2);
				tblTAGInfos.setValueAt(dlgTAGEdit_ID3v2.getAlbum(), 		     iRow, 3);
				tblTAGInfos.setValueAt(dlgTAGEdit_ID3v2.getJahr(), 		       iRow, 4);
				tblTAGInfos.setValueAt(dlgTAGEdit_ID3v2.getMusikrichtung(),	 iRow, 5);
				tblTAGInfos.setValueAt(dlgTAGEdit_ID3v2.getKommentar(), 	     iRow, 6);
				tblTAGInfos.updateOriginalData(VALID, iRow, 9);
				tblTAGInfos.filter();

				fMain.getTAGReloader().reloadTAG(this,
											     CAppToolkit.buildPathWithVector(vPath, iDirCol, iNameCol),
												 2);

				checkAutoEditMode(iRow);
			}//if

		}//else

		vPath = null;
	}//showCurrentTAGInformationPopup

	/**
	 * Opens the dialog for the version not shown; its values are not copied back, because the
	 * table shows only the current version.
	 */
	private void showOtherTAGInformationPopup(int iRow) {
		Vector vPath = tblTAGInfos.getDataVectorAtRow(iRow, false);
		int iDirCol	 = getColumnForDirectory();
		int iNameCol = getColumnForFilename();

		tblTAGInfos.cancelEditing();
		tblTAGInfos.setRowSelectionInterval(iRow, iRow);

		if (rbID3v1.isSelected()) {
			//ID3v1 now, open ID3v2 dialog
			new ID3v2TAGEditDialog(fMain, vPath, iDirCol, iNameCol);
		}//if
		else {
			//ID3v2 now, open ID3v1 dialog
			new ID3v1TAGEditDialog(fMain, vPath, iDirCol, iNameCol);
		}//else

		vPath = null;
	}//showOtherTAGInformationPopup

	/**
	 * Indexes 7 and 8 match the row order in showResult; subclasses with another layout override
	 * them.
	 */
	protected int getColumnForFilename() {
		return 7;
	}//getColumnForFilename

	protected int getColumnForDirectory() {
		return 8;
	}//getColumnForDirectory

	/**
	 * In the invalid view the saved row has been filtered out, so the next invalid row now sits at
	 * iRow. When it was the last row, iRow-1 is used instead. Example: with 5 invalid rows, saving
	 * row 4 leaves rows 0–3, so row 3 opens. Other views keep the row and move on to iRow+1 unless
	 * it was the last.
	 */
	private void checkAutoEditMode(int iRow) {
		int iEditRow = -1;

		if (cbxAutoEdit.isSelected()) {
			if (rbInvalid.isSelected()) {
				if (iRow <= (tblTAGInfos.getRowCount() - 1)) {
					iEditRow = iRow;
				}//if
				else {
					if (tblTAGInfos.getRowCount() > 0) {
						iEditRow = iRow - 1;
					}//if
				}//else

			}//if
			else {
				if (iRow < (tblTAGInfos.getRowCount() - 1)) {
					iEditRow = iRow + 1;
				}//if
			}//else

			if (iEditRow >= 0) {
				tblTAGInfos.setRowSelectionInterval(iEditRow, iEditRow);
				showCurrentTAGInformationPopup(iEditRow);
			}//if

		}//if

	}//checkAutoEditMode

}//Mp3Uebersicht_TAG
