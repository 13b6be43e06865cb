/*
 * Provides the database tab page that lists the stored MP3 inventories and runs operations on
 * them. It can create, drop or clear the schema from script resources named after the database. It
 * imports files either from the current tab's path list or from an XML inventory file. It deletes
 * selected inventories, copies them into another database, and writes stored tag and header values
 * back into the MP3 files. Button clicks reach actionPerformed, which starts one operation;
 * import, copy and migrate run on background threads and report progress through the main frame's
 * status bar. Append-import, copy and migrate take the inventory IDs from the selected table rows
 * through getExportObject, so the query's id column must stay at index 5, and most operations
 * requery the table when done.
 */
package obraren.mp3tool.gui.db;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.event.DBConnectionListener;
import obraren.mp3tool.event.Exportable;
import obraren.mp3tool.exception.ExpiredInventoryVersion;
import obraren.mp3tool.gui.JImportWindow;
import obraren.mp3tool.gui.Mp3Tool_DB_Tab;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.gui.dialog.db.DBChooserDialog;
import obraren.mp3tool.gui.dialog.db.ImportOptionsDialog;
import obraren.mp3tool.gui.root.Mp3ToolTabPage;
import obraren.mp3tool.gui.table.JDBManagerTableCellRenderer;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.ExportObject;
import obraren.mp3tool.xml.BestandElement;
import obraren.mp3tool.xml.Mp3BestandContentHandler;
import obraren.mp3tool.xml.XMLBestandReader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jrx.db.CDBToolkit;
import jrx.db.DBConnection;
import jrx.db.ScriptLoader;
import jrx.event.PanelChangeEvent;
import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.CMp3Header;
import jrx.mp3.ID3TagException;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.ID3v2TagFormatException;
import jrx.mp3.IllegalFormatException;
import jrx.mp3.NoID3v1TagException;
import jrx.mp3.NoMp3HeaderException;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.dbtable.HeaderInfo;
import jrx.swing.dbtable.JDBTable;
import jrx.swing.table.JScrollableTable;
import jrx.util.CResourceLoader;
import jrx.util.CStringToolkit;
import jrx.util.CToolkit;

import org.xml.sax.SAXException;

/**
 * Serves as listener for its own buttons and table selection, and as the Runnable whose run only
 * works on the import thread. As DBConnectionListener it rebinds the inventory table whenever the
 * main connection opens or closes.
 */
public class DBManager extends Mp3ToolTabPage implements ActionListener, Runnable, DBConnectionListener, ListSelectionListener, Exportable
{
/**
 * Version markers stored in id3.version; migrate compares the stored value against these to decide
 * which tag to rewrite, so changing them breaks matching with rows already in the database.
 */
public static final String ID3V1 = "1.1";
public static final String ID3V2 = "2.3";

/**
 * Holds the column of action buttons; setEnabled switches all of its components at once.
 */
private JInsetsPanel panWest;
private JHighlightedButton butImport, butDrop, butCreate, butEmpty;
private JHighlightedButton butDBCopy, butDelete, butMigrate;
/**
 * Shows one row per inventory; its selection supplies the inventory IDs used by the other
 * operations.
 */
private JDBTable tblInventory;
/**
 * Column display settings handed to the table each time a connection opens.
 */
private HeaderInfo headerInfo;
private JScrollableTable scrollInventory;

/**
 * Worker thread of the running import, or null when none runs; startThImport starts a new thread
 * only while this is null, and run does work only when called on this thread.
 */
private Thread thImport;

/**
 * Options chosen at the last Import click; the import thread reads mode, label and file from it
 * later, and stopThImport clears it, so it must stay set until the import has finished reading it.
 */
private ImportOptionsDialog dlgImport = null;

/**
 * Builds the whole panel at once, so buttons and table exist before any connection event arrives.
 */
public DBManager(JFrame fMain)
{
	super(fMain);
	init();
}


/**
 * Puts the buttons in a column on the west side and the scrollable inventory table in the center,
 * then sets texts and registers all listeners.
 */
private void init()
{
	setLayout(new BorderLayout(0, 0));
	// panWest
	JInsetsPanel panNorth = new JInsetsPanel(new GridLayout(8, 1, 0, 3), new Insets(0, 0, 0, 0));
	// Holds only the table's scroll pane, which fills the center.
	JInsetsPanel panCenter = new JInsetsPanel(new BorderLayout(0, 0));

	panWest = new JInsetsPanel(new BorderLayout(0, 0));
	
	// Controls ...
	// Buttons
	butImport = new JHighlightedButton("");
	// Buttons start without text because initLanguage sets their labels, and it is rerun on every
	// language change.
	butDrop = new JHighlightedButton("");
	butCreate = new JHighlightedButton("");
	butEmpty = new JHighlightedButton("");
	butDelete = new JHighlightedButton("");
	butMigrate = new JHighlightedButton("");
	butDBCopy = new JHighlightedButton("");

	// Table
	headerInfo = new HeaderInfo();
	// Hides the id column from display while it is still queried, since getExportObject reads the
	// inventory IDs from it.
	headerInfo.hideColumn("id");
	// The table stays unbound until openConnection gives it a connection and a query.
	tblInventory = new JDBTable();
	scrollInventory = new JScrollableTable(tblInventory);

	// Add to panels ...
	// Buttons
	panNorth.add(butCreate);
	// The add order here fixes the top-to-bottom order of the buttons.
	panNorth.add(butImport);
	panNorth.add(butDrop);
	panNorth.add(butEmpty);
	panNorth.add(new JLabel());		// separator
	panNorth.add(butDBCopy);
	panNorth.add(butMigrate);
	panNorth.add(butDelete);
	
	// panWest
	panWest.add(panNorth, BorderLayout.NORTH);

	// Table
	panCenter.add(scrollInventory);

	// Panel ...
	// Language
	initLanguage();
	
	add(panWest, BorderLayout.WEST);
	add(panCenter, BorderLayout.CENTER);

	// Listeners
	// Table
	tblInventory.setDefaultRenderer(Object.class, new JDBManagerTableCellRenderer());
	// Every selection change updates the button states and sends the selected IDs to the DB tab.
	tblInventory.getSelectionModel().addListSelectionListener(this);
	
	// Control listeners
	butCreate.addActionListener(this);
	// The panel itself handles all seven buttons, and actionPerformed tells them apart by source.
	butImport.addActionListener(this);
	butDrop.addActionListener(this);
	butEmpty.addActionListener(this);
	butDelete.addActionListener(this);
	butDBCopy.addActionListener(this);
	butMigrate.addActionListener(this);
}


/**
 * Takes button labels and mnemonics from the property texts by key; it runs from init and again
 * from setLanguageSpecifics.
 */
private void initLanguage()
{
	// Button label
	butCreate.setText(CPropertyLoader.getText("CTRL_0181"));
	butImport.setText(CPropertyLoader.getText("CTRL_0180"));
	butDrop.setText(CPropertyLoader.getText("CTRL_0182"));
	butEmpty.setText(CPropertyLoader.getText("CTRL_0221"));
	butDelete.setText(CPropertyLoader.getText("CTRL_0259"));
	butDBCopy.setText(CPropertyLoader.getText("CTRL_0272"));
	butMigrate.setText(CPropertyLoader.getText("CTRL_0273"));
	// Mnemonics
	butCreate.setMnemonic(CPropertyLoader.getMnemonic("MEM_0181"));
	butImport.setMnemonic(CPropertyLoader.getMnemonic("MEM_0180"));
	butDrop.setMnemonic(CPropertyLoader.getMnemonic("MEM_0182"));
	butEmpty.setMnemonic(CPropertyLoader.getMnemonic("MEM_0221"));
	butDelete.setMnemonic(CPropertyLoader.getMnemonic("MEM_0259"));
	butDBCopy.setMnemonic(CPropertyLoader.getMnemonic("MEM_0272"));
	butMigrate.setMnemonic(CPropertyLoader.getMnemonic("MEM_0273"));
}

/**
 * Sets six header texts in the column order of the query from openConnection; the last stays the
 * literal id, the column that HeaderInfo hides.
 */
private void initTableLanguage()
{
	tblInventory.setHeader(new String[]{
		CPropertyLoader.getText("CTRL_0256"),
		CPropertyLoader.getText("CTRL_0257"),
		CPropertyLoader.getText("CTRL_0258"),
		CPropertyLoader.getText("CTRL_0263"),
		CPropertyLoader.getText("CTRL_0261"),
		"id"});
}


// ActionListener
public void actionPerformed(ActionEvent ae)
{
	// Finds the clicked button by reference and starts its operation; create, drop, empty and
	// delete run on the event thread, while import, copy and migrate do their work on their own
	// threads.
	Object o = ae.getSource();

	if (o == butCreate)
		createTable();
	else if (o == butImport)
	{
		// The dialog object is kept in the field because the import thread reads its options
		// later.
		dlgImport = new ImportOptionsDialog(fMain);
		dlgImport.show();
		// Reading closedWithOK right after show relies on show returning only once the dialog is
		// closed; on cancel the dialog is dropped so no stale options stay behind.
		if (dlgImport.closedWithOK())
			startThImport();
		else
			dlgImport = null;
	}
	else if (o == butDrop)
		dropTable();
	else if (o == butEmpty)
		emptyTable();
	else if (o == butDelete)
		deleteInventory();
	else if (o == butDBCopy)
		copyDB();
	else if (o == butMigrate)
		migrate();
}

// ListSelectionListener
public void valueChanged(ListSelectionEvent lse)
{
	// Button states depend on whether the selection gives any IDs.
	setControlsEnabled();
	// The IDs go to the tab of the current mode only while the table is open, since
	// getExportObject returns null for a closed table.
	if (tblInventory.isOpen())
		((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).setInventoryIDs(getExportObject());
}


// DBConnectionListener
public void openConnection(DBConnection con)
{
	// Tabelle & Header setzen
	tblInventory.setDBConnection(con);
	// A table still open from an earlier connection is closed before the new query is set.
	if (tblInventory.isOpen())
		tblInventory.close();
	// Gives one row per inventory with its type, file count, summed file size and creation date.
	// Files are joined with a plain join, so an inventory with no files rows does not appear. The
	// i.id column comes last, at index 5, where getExportObject expects it.
	tblInventory.setQuery("select i.name Inventory," +
								  " it.bezeichnung Typ," +
								  " count(*) Mp3_files," +
								  " sum(f.filesize) filesize," +
								  " erstellt_am," +
								  "        i.id " +
								  "  from inventory i," +
								  " invtyp it," +
								  " files f " +
								  " where i.invtyp_id = it.id" +
								  " and i.id = f.inventory_id " +
								  " group by i.name, it.bezeichnung, erstellt_am, i.id");
	// The same HeaderInfo instance is reused, so the id column stays hidden after each reconnect.
	tblInventory.setHeaderInfo(headerInfo);
	// A failed open is ignored and leaves the table closed; getExportObject then returns null and
	// the dependent buttons stay disabled.
	try
	{tblInventory.open();}
	catch(Exception e){}
	// Localized header texts are applied after the query is bound and opened.
	initTableLanguage();
	setControlsVisible();
}

public void closeConnection()
{
	// Unbinds the table when the main connection closes.
	tblInventory.close();
}

public void rollback()
{
	// A rollback elsewhere can undo rows the table shows, so the table is queried again.
	reloadData();
}

/**
 * A commit changes nothing the table does not already show.
 */
public void commit()
{
	// nothing to do here
}


// Exportable
public void selectionChanged(Integer[] iIDs)
{
}

/**
 * Collects the inventory IDs of the selected rows from column 5. It returns null when the table is
 * closed or no row gave a parseable ID, so every caller must handle null. Example: rows 0 and 2
 * selected with ids 7 and 12 give an ExportObject holding 7 and 12, in selection order.
 */
public ExportObject getExportObject()
{
	if (tblInventory.isOpen())
	{
		int[] iRows = tblInventory.getSelectedRows();
		Integer[] iIDs = null;
		Vector vTmp = new Vector();
		int anz = iRows.length;
		
		for (int i = 0; i < anz; i++)
		{
			try
			{
				// Die IDs stehen in der letzten Spalte (derzeit)
				vTmp.add(new Integer("" + tblInventory.getValueAt(iRows[i], 5)));
			}
			catch(NumberFormatException nfe){}
		}
		if (!vTmp.isEmpty())
		{
			// copyInto fills the new array in the order the rows were selected.
			vTmp.copyInto(iIDs = new Integer[vTmp.size()]);
			vTmp = null;
			return new ExportObject(iIDs);
		}
		vTmp = null;
	}
	return null;
}


// Runnable
public void run()
{
	// Only the import thread does any work here. stopThImport follows importData, so the timer
	// stops and the import state is cleared even when the import reported errors.
	Thread act = Thread.currentThread();
	
	if (act == thImport)
	{
		importData();
		stopThImport();
	}
}


/**
 * Starts the main frame's timer and then the import thread, unless a thread is still held in
 * thImport.
 */
private void startThImport()
{
	fMain.startTime();
	if (thImport == null)
	{
		thImport = new Thread(this);
		thImport.start();
	}
}

/**
 * Stops the timer and clears both the thread and the options, which lets the next import start.
 */
private void stopThImport()
{
	fMain.stopTime();
	thImport = null;
	dlgImport = null;
}


/**
 * Switches every button in the west panel and the table before the component itself.
 */
@Override
public void setEnabled(boolean bEnabled)
{
	panWest.setComponentsEnabled(bEnabled);
	tblInventory.setEnabled(bEnabled);
	super.setEnabled(bEnabled);
}

/**
 * Updates the base class texts first, then the button labels and table headers of this page.
 */
@Override
public void setLanguageSpecifics()
{
	super.setLanguageSpecifics();
	initLanguage();
	initTableLanguage();
}


/**
 * Recomputes the button states each time the tab is shown, since the selection or the connection
 * may have changed meanwhile.
 */
@Override
public void visitingPanel(PanelChangeEvent pChe)
{
	enableControls();
	super.visitingPanel(pChe);
}


/**
 * Runs each statement of the <dbname>.create script for the current database on one Statement,
 * then queries the table again. It does nothing without a connection. A failing statement stops
 * the statements after it and shows an error dialog; statements already run stay applied.
 */
protected void createTable()
{
	Connection con = fMain.getConnection();
	Statement stmt = null;
	
	if (con != null)
	{
		ScriptLoader scl;
		
		try
		{
			// The resource name comes from the database name; for a database named mysql this
			// reads mysql.create from the obraren.mp3tool.resources.db package.
			scl = new ScriptLoader(CResourceLoader.getResourceStream("obraren.mp3tool.resources.db", fMain.getDBName() + ".create"));
			stmt = con.createStatement();
			
			// ScriptLoader has already split the script into single statements, which are run in
			// order.
			Enumeration en = scl.getStatements();
			while(en.hasMoreElements())
				stmt.execute(en.nextElement().toString());
			scl = null;
		}
		catch(SQLException SQLe)
		{
			scl = null;
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0128", CPropertyLoader.getText("MSG_0063"), SQLe.getErrorCode() + "\n" + SQLe.toString(), 0);
		}
		catch(IOException IOe)
		{
			scl = null;
			new JMessageDialog(fMain,
							   CPropertyLoader.getText("STXT_0046") + " - 0143",
							   CPropertyLoader.getText("MSG_0076"),
							   fMain.getDBName() + ".create",
							   0);
		}

		// The statement is closed after both the success path and the error paths.
		try
		{
			if (stmt != null)
			{
				stmt.close();
				stmt = null;
			}
		}
		catch(SQLException SQLe){}

		// The table is queried again even after a failure, so it matches whatever the script did
		// change.
		reloadData();
	}
}


/**
 * Same flow as createTable, using the <dbname>.drop script and executeUpdate, with its own error
 * codes in the dialogs.
 */
protected void dropTable()
{
	Connection con = fMain.getConnection();
	Statement stmt = null;
	
	if (con != null)
	{
		ScriptLoader scl;
		
		try
		{
			// Reads the drop script for the current database, for example mysql.drop for a
			// database named mysql.
			scl = new ScriptLoader(CResourceLoader.getResourceStream("obraren.mp3tool.resources.db", fMain.getDBName() + ".drop"));
			stmt = con.createStatement();
			
			Enumeration en = scl.getStatements();
			while(en.hasMoreElements())
				stmt.executeUpdate(en.nextElement().toString());
			scl = null;
		}
		catch(SQLException SQLe)
		{
			scl = null;
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0129", CPropertyLoader.getText("MSG_0064"), SQLe.getErrorCode() + "\n" + SQLe.toString(), 0);
		}
		catch(IOException IOe)
		{
			scl = null;
			new JMessageDialog(fMain,
							   CPropertyLoader.getText("STXT_0046") + " - 0144",
							   CPropertyLoader.getText("MSG_0076"),
							   fMain.getDBName() + ".drop",
							   0);
		}

		try
		{
			if (stmt != null)
			{
				stmt.close();
				stmt = null;
			}
		}
		catch(SQLException SQLe){}

		// Queries the table again so it no longer shows the dropped inventories.
		reloadData();
	}
}


/**
 * Runs on the import thread; the options dialog chooses between reading an XML inventory and
 * scanning the tab's path list, and the table is queried again afterwards in both cases.
 */
protected void importData()
{
	// Prüfen, ob Format = XML oder Liste
	if (dlgImport.isXmlImport())
		importXml();
	else
		importList();

	reloadData();
}

/**
 * Fills a new or existing inventory from the paths exported by the current DB tab. Each path is
 * analysed as an MP3 file and stored as one files row. For each valid ID3v1 or ID3v2 tag it also
 * gets one tag row, an optional comments row and an id3 row linking file, tag and version. SQL or
 * IO errors for single files are collected as name, directory and message rows and shown together
 * in one dialog at the end.
 */
private void importList()
{
	StatusBar statusBar = fMain.getStatusBar();
	Connection con = fMain.getConnection();
	PreparedStatement ps = null, psFile = null, psTag = null, psComments = null, psId3 = null;
	Vector vPathList = ((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).getExportableList();
	Vector vError = new Vector();
	// One-based counter of processed paths, used as the progress bar position.
	int iNr = 1;
	boolean bOK = true;
	Integer iInventoryID, iPosition, iFrames, iFileID, iTagID, iYear, iTrackSum, iTrackNr;
	String sDuration, sCodec, sBitrate, sFrequency, sEmphasis, sCrc, sCopyright, sArtist, sAlbum,
			sGenre, sComments, sLanguage, sPath, sTitle, sMode, sVbr, sOriginal, sPrivate;

	// Without an exported path list nothing is imported and only the locals are cleared.
	if (vPathList != null)
	{
		// The progress bar runs up to the number of paths.
		statusBar.showProgressBar(CPropertyLoader.getText("STXT_0159"), vPathList.size(), true);
		
		try
		{
			// Prüfen, ob anzuhängen oder neu
			if (dlgImport.isAppendMode())
				iInventoryID = getExportObject().getInventoryIDs()[0];
			else
			{
				// A new inventory gets invtyp_id 2 here (the XML handler uses 1), and its
				// generated ID is read back right after the insert.
				ps = con.prepareStatement("INSERT INTO inventory(id, invtyp_id, name, erstellt_am) VALUES(null, 2, ?, now())");
				ps.setObject(1, dlgImport.getInventoryLabel());
				ps.execute();
				ps.close();
				// The inventory ID is read back right after the insert, before any other insert
				// runs.
				iInventoryID = CAppToolkit.getLastInsertedID(con, "inventory");
			}
			
			// The inventory ID is written into the SQL text, which ties this statement to one
			// inventory and leaves the 18 other columns as parameters.
			psFile = con.prepareStatement("INSERT INTO files(id, inventory_id, name, parent, absolute, filesize, filesize_human, h_position, h_duration, h_codec, h_frames, h_vbr, h_bitrate, h_frequency, h_mode, h_emphasis, h_crc, h_copyright, h_original, h_private) VALUES(null, " +
										 (iInventoryID + ", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
			psTag = con.prepareStatement("INSERT INTO tag(id, tracknr, tracksum, title, artist, album, genre, year) VALUES(null, ?, ?, ?, ?, ?, ?, ?)");
			psComments = con.prepareStatement("INSERT INTO comments(tag_id, text, language) VALUES(?, ?, ?)");
			psId3 = con.prepareStatement("INSERT INTO id3(files_id, tag_id, version) VALUES(?, ?, ?)");
	
			CMp3File mp3File;
	
			Enumeration en = vPathList.elements();
			// The loop also stops when updateProgressBar returns false.
			while(en.hasMoreElements() && bOK)
			{
				// Statusbar
				bOK = statusBar.updateProgressBar(iNr);
	
				// Datei
				sPath = CAppToolkit.buildPathWithVector((Vector)en.nextElement());
				mp3File = new CMp3File(sPath, true, true, true);
	
				try
				{
					// Analyse
					mp3File.startAnalyses();
	
					try
					{
						CMp3Header header = mp3File.getMp3Header();
	
						// Bestand
						if (header.isValid())
						{
							try
							{				
								sDuration = "" + mp3File.getMp3Length();
								sCodec = header.getCodecInfo();
								sVbr = (header.isUsingVBR()) ? "Y" : "N"; 
								// Bitrate and frequency are stored as text with a localized unit
								// appended, not as numbers.
								sBitrate = header.getBitrate() + " " + CPropertyLoader.getText("STXT_0042");
								sFrequency = header.getFrequency() + " " + CPropertyLoader.getText("STXT_0044");
								sMode = header.getMode();
								sEmphasis = header.getEmphasis();
								sCrc = (header.isProtected()) ? "Y" : "N";
								sCopyright = (header.isCopyrighted()) ? "Y" : "N";
								sOriginal = (header.isOriginal()) ? "Y" : "N";
								sPrivate = (header.isPrivate()) ? "Y" : "N";
								// Header position and frame count go through strings to become
								// Integer objects, which can also be null for the NUMERIC columns.
								iPosition = new Integer("" + header.getHeaderPosition());
								iFrames = new Integer("" + mp3File.getNumberOfFrames());
							}
							catch(NoMp3HeaderException e)
							{
								iFrames = iPosition = null;
								sDuration = sCodec = sVbr = sBitrate = sFrequency = sMode = sEmphasis = sCrc = sCopyright = sOriginal = sPrivate = null;
							}
						}
						else
						{
							iFrames = iPosition = null;
							sDuration = sCodec = sVbr = sBitrate = sFrequency = sMode = sEmphasis = sCrc = sCopyright = sOriginal = sPrivate = null;
						}
	
						psFile.setObject(1, mp3File.getMp3FileName(), Types.VARCHAR);
						psFile.setObject(2, mp3File.getMp3FileDir(), Types.VARCHAR);
						psFile.setObject(3, mp3File.getMp3FilePath(), Types.VARCHAR);
						// Column 4 gets the raw byte length of the file and column 5 its
						// human-readable size text.
						psFile.setObject(4, new Long(mp3File.length()), Types.NUMERIC);
						psFile.setObject(5, mp3File.getFileSize(), Types.VARCHAR);
						psFile.setObject(6, iPosition, Types.NUMERIC);
						psFile.setObject(7, sDuration, Types.VARCHAR);
						psFile.setObject(8, sCodec, Types.VARCHAR);
						psFile.setObject(9, iFrames, Types.NUMERIC);
						psFile.setObject(10, sVbr, Types.CHAR);
						psFile.setObject(11, sBitrate, Types.VARCHAR);
						psFile.setObject(12, sFrequency, Types.VARCHAR);
						psFile.setObject(13, sMode, Types.VARCHAR);
						psFile.setObject(14, sEmphasis, Types.VARCHAR);
						psFile.setObject(15, sCrc, Types.CHAR);
						psFile.setObject(16, sCopyright, Types.CHAR);
						psFile.setObject(17, sOriginal, Types.CHAR);
						psFile.setObject(18, sPrivate, Types.CHAR);
						
						// execute returns true only when a result set came back, which is then
						// closed; for a plain insert it returns false.
						if (psFile.execute())
							psFile.getResultSet().close();

						// Last inserted ID holen
						iFileID = CAppToolkit.getLastInsertedID(con, "files");

						// ID3v1
						CID3v1TagInfo ID3v1 = mp3File.getID3v1TagInfo();
						// An invalid ID3v1 tag leaves no tag, comments or id3 rows for this file.
						if (ID3v1.isValid())
						{
							iTagID = null;
							try
							{
								sTitle = ID3v1.getTitel();
								sArtist = ID3v1.getInterpret();		
								sAlbum = ID3v1.getAlbum();
								sGenre = ID3v1.getMusikrichtung();
								sComments = ID3v1.getKommentar();
								// A track number or year that does not parse is stored as null and
								// does not fail the file.
								try
								{iTrackNr = new Integer(ID3v1.getTrackNr());}
								catch(NumberFormatException nfe)
								{iTrackNr = null;}
								try
								{iYear = new Integer(ID3v1.getJahr());}
								catch(NumberFormatException nfe)
								{iYear = null;}
							}
							catch(NoID3v1TagException e)
							{
								// If the tag disappears while it is read, a tag row with only
								// nulls is still written and linked.
								sTitle = sArtist = sAlbum = sGenre = null;
								sComments = null;
								iYear = null;
								iTrackNr = null;
							}

							psTag.setObject(1, iTrackNr, Types.NUMERIC);
							psTag.setObject(2, null, Types.NUMERIC);			// tracksum
							psTag.setObject(3, CAppToolkit.prepareDBString(sTitle), Types.VARCHAR);
							psTag.setObject(4, CAppToolkit.prepareDBString(sArtist), Types.VARCHAR);
							psTag.setObject(5, CAppToolkit.prepareDBString(sAlbum), Types.VARCHAR);
							psTag.setObject(6, CAppToolkit.prepareDBString(sGenre), Types.VARCHAR);
							psTag.setObject(7, iYear, Types.NUMERIC);
							
							if (psTag.execute())
								psTag.getResultSet().close();
							// The new tag ID is needed both for the optional comment and for the
							// id3 link.
							iTagID = CAppToolkit.getLastInsertedID(con, "tag");
							// The comments row is written only when prepareDBString gives a
							// non-null value for the comment; the raw text is stored, and ID3v1
							// comments get no language.
							if (CAppToolkit.prepareDBString(sComments) != null)
							{
								psComments.setObject(1, iTagID, Types.NUMERIC);
								psComments.setObject(2, sComments, Types.VARCHAR);
								psComments.setObject(3, null, Types.VARCHAR);
								if (psComments.execute())
									psComments.getResultSet().close();
							}
							psId3.setObject(1, iFileID, Types.NUMERIC);
							psId3.setObject(2, iTagID, Types.NUMERIC);
							// The version column marks the linked tag as ID3v1 with the constant
							// that migrate later compares against.
							psId3.setObject(3, ID3V1, Types.VARCHAR);
							if (psId3.execute())
								psId3.getResultSet().close();
						}

						// ID3v2
						CID3v2TagInfo ID3v2 = mp3File.getID3v2TagInfo();
						// Each ID3v2 frame is read in its own try, so a missing frame nulls only
						// its own field.
						if (ID3v2.isValid())
						{
							iTagID = null;
							try
							{
								// getTrackNr(true) is read twice, with index 0 taken as the track
								// number and index 1 as the track total; either part that does not
								// parse becomes null without affecting the other.
								try
								{iTrackNr = new Integer(ID3v2.getTrackNr(true)[0].getTextContent());}
								catch(NumberFormatException nfe)
								{iTrackNr = null;}
								try
								{iTrackSum = new Integer(ID3v2.getTrackNr(true)[1].getTextContent());}
								catch(NumberFormatException nfe)
								{iTrackSum = null;}
							}
							catch(ID3v2TagException e)
							{iTrackNr = iTrackSum = null;}
							try
							{sTitle = ID3v2.getTitle().getTextContent();}
							catch(ID3v2TagException e)
							{sTitle = null;}
							try
							{sArtist = ID3v2.getArtist().getTextContent();}
							catch(ID3v2TagException e)
							{sArtist = null;}
							try
							{sAlbum = ID3v2.getAlbum().getTextContent();}
							catch(ID3v2TagException e)
							{sAlbum = null;}
							try
							{sGenre = ID3v2.getGenre().getTextContent();}
							catch(ID3v2TagException e)
							{sGenre = null;}
							try
							{
								try
								{iYear = new Integer(ID3v2.getYear().getTextContent());}
								catch(NumberFormatException nfe)
								{iYear = null;}
							}
							catch(ID3v2TagException e)
							{iYear = null;}
							try
							{
								// only one comment is read
								sComments = ID3v2.getComment().getTextContent();
								// The comment frame's type is stored as the comment's language
								// column.
								sLanguage = ID3v2.getComment().getType();
							}
							catch(ID3v2TagException e)
							{sComments = sLanguage = null;}
							
							psTag.setObject(1, iTrackNr, Types.NUMERIC);
							psTag.setObject(2, iTrackSum, Types.NUMERIC);
							psTag.setObject(3, CAppToolkit.prepareDBString(sTitle), Types.VARCHAR);
							psTag.setObject(4, CAppToolkit.prepareDBString(sArtist), Types.VARCHAR);
							psTag.setObject(5, CAppToolkit.prepareDBString(sAlbum), Types.VARCHAR);
							psTag.setObject(6, CAppToolkit.prepareDBString(sGenre), Types.VARCHAR);
							psTag.setObject(7, iYear, Types.NUMERIC);
							
							if (psTag.execute())
								psTag.getResultSet().close();
							iTagID = CAppToolkit.getLastInsertedID(con, "tag");
							// As for ID3v1, a comment is stored only when prepareDBString gives a
							// non-null value, here together with its language.
							if (CAppToolkit.prepareDBString(sComments) != null)
							{
								psComments.setObject(1, iTagID, Types.NUMERIC);
								psComments.setObject(2, sComments, Types.VARCHAR);
								psComments.setObject(3, sLanguage, Types.VARCHAR);
								if (psComments.execute())
									psComments.getResultSet().close();
							}
							psId3.setObject(1, iFileID, Types.NUMERIC);
							psId3.setObject(2, iTagID, Types.NUMERIC);
							psId3.setObject(3, ID3V2, Types.VARCHAR);
							if (psId3.execute())
								psId3.close();
						}
					}
					catch(SQLException SQLe)
					{
						Vector vTmp = new Vector();
						vTmp.add(mp3File.getMp3FileName());
						vTmp.add(mp3File.getMp3FileDir());
						vTmp.add(SQLe.toString());
						vError.add(vTmp);
					}
				}
				catch(IOException IOe)
				{
					Vector vTmp = new Vector();
					vTmp.add(mp3File.getMp3FileName());
					vTmp.add(mp3File.getMp3FileDir());
					vTmp.add(IOe.toString());
					vError.add(vTmp);
				}
	
				iNr++;
			}
	
			// The prepared statements are closed only after the loop has finished normally.
			psComments.close();
			psFile.close();
			psId3.close();
			psTag.close();
		}
		catch(SQLException SQLe)
		{
			Vector vTmp = new Vector();
			vTmp.add("?");
			vTmp.add("?");
			vTmp.add(SQLe.toString());
			vError.add(vTmp);
		}
		// The progress bar is hidden before any error dialog is shown.
		statusBar.hideProgressBar();
		
		// Fehleranzeige ...
		if (vError.size() > 0)
		{
			// The timer is stopped and the import state cleared before the error dialog, so the
			// elapsed time excludes the time the user spends reading it.
			stopThImport();
			JMp3TableMessageDialog dlgErrorMess = new JMp3TableMessageDialog(fMain,
				vError,
				new String[]
				{
					CPropertyLoader.getText("CTRL_0071"),
					CPropertyLoader.getText("CTRL_0072"),
					CPropertyLoader.getText("CTRL_0073")
				}, CPropertyLoader.getText("STXT_0048"), CPropertyLoader.getText("CTRL_0276"));
			dlgErrorMess.setExportColumns(1, 0);
			dlgErrorMess.show();
		}
	}
	CMp3File mp3File = null;
	psTag = psId3 = psFile = psComments = ps = null;
	sGenre = sDuration = sFrequency = sPrivate = sPath = sArtist = sAlbum = sComments = sLanguage = sOriginal = sCodec = sBitrate = sCrc = sCopyright = sEmphasis = null;
	iFileID = iTagID = iInventoryID = iYear = iFrames = iPosition = null;
	iTrackSum = iTrackNr = null;
	vPathList = null;
	Vector vTmp = null;
	vError = null;
	// Asks for a garbage collection after the import.
	CToolkit.gc();
}


/**
 * Parses the chosen XML inventory through InventoryImportContentHandler, which inserts each
 * matching element as it is read, while a progress window bound to the reader is shown. Parse,
 * read and expired-version errors hide the window and show a dialog. Per-file SQL errors are shown
 * by showError only after a successful parse.
 */
private void importXml()
{
	InventoryImportContentHandler chImport;
	JImportWindow wImport = new JImportWindow(fMain, null);
	XMLBestandReader xmlInventory = new XMLBestandReader();
	
	// The handler's constructor already creates or picks the target inventory and prepares its
	// statements, so a new inventory row exists even if the file later fails to parse.
	chImport = new InventoryImportContentHandler();
	
	// The window is bound to the reader before parsing starts.
	wImport.setInventory(xmlInventory);
	wImport.setVisible(true);
	
	try
	{
		// Parsing calls back into the handler for each allowed element, so all inserts happen
		// inside this call.
		xmlInventory.readInventory(dlgImport.getInventoryFile(), chImport, true);
		wImport.setVisible(false);
		chImport.showError();
	}
	catch(SAXException Se)
	{
		wImport.setVisible(false);
		new JMessageDialog(fMain,
						   CPropertyLoader.getText("STXT_0046") + " - 0148",
						   CPropertyLoader.getText("MSG_0041"),
						   Se.getMessage(),
						   0);
		return;
	}
	catch(IOException IOe)
	{
		wImport.setVisible(false);
		new JMessageDialog(fMain,
						   CPropertyLoader.getText("STXT_0046") + " - 0149",
						   CPropertyLoader.getText("MSG_0042"),
						   0);
		return;
	}
	catch(ExpiredInventoryVersion EIVe)
	{
		wImport.setVisible(false);
		new JMessageDialog(fMain,
						   CPropertyLoader.getText("STXT_0046") + " - 0110",
						   EIVe.getMessage(),
						   0);
		return;
	}
	finally
	{chImport.close();}
	xmlInventory = null;
	chImport = null;
	wImport = null;
	// Asks for a garbage collection after the XML import.
	CToolkit.gc();
}


/**
 * Same flow as createTable, using the <dbname>.clear script and executeUpdate, with its own error
 * codes in the dialogs.
 */
protected void emptyTable()
{
	Connection con = fMain.getConnection();
	Statement stmt = null;
	
	if (con != null)
	{
		ScriptLoader scl;
		
		try
		{
			// Reads the clear script for the current database, for example mysql.clear for a
			// database named mysql.
			scl = new ScriptLoader(CResourceLoader.getResourceStream("obraren.mp3tool.resources.db", fMain.getDBName() + ".clear"));
			stmt = con.createStatement();
			
			Enumeration en = scl.getStatements();
			while(en.hasMoreElements())
				stmt.executeUpdate(en.nextElement().toString());
			scl = null;
		}
		catch(SQLException SQLe)
		{
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0130", CPropertyLoader.getText("MSG_0065"), SQLe.getErrorCode() + "\n" + SQLe.toString(), 0);
		}
		catch(IOException IOe)
		{
			scl = null;
			new JMessageDialog(fMain,
							   CPropertyLoader.getText("STXT_0046") + " - 0145",
							   CPropertyLoader.getText("MSG_0076"),
							   fMain.getDBName() + ".clear",
							   0);
		}

		try
		{
			if (stmt != null)
			{
				stmt.close();
				stmt = null;
			}
		}
		catch(SQLException SQLe){}

		// Queries the table again so it shows the cleared state.
		reloadData();
	}
}


/**
 * Deletes the inventories whose IDs the DB tab holds, children first: comments, tag, id3, files
 * and then inventory, so no deleted parent is still referenced. The IDs are formatted into the SQL
 * text as one list. On an SQL error the stack trace is printed and the table is not queried again.
 */
private void deleteInventory()
{
	Connection con = fMain.getConnection();
	// The IDs come from the DB tab, which valueChanged keeps in step with the table selection.
	String sInvIDs = CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).getInventoryIDs());

	try
	{
		if ("mysql".equals(fMain.getDBName()))
		{
			// delete row by row instead of using subselects
			PreparedStatement psDelComments = con.prepareStatement("delete from comments where tag_id = ?"),
							  psDelTag = con.prepareStatement("delete from tag where id = ?"),
							  psDelId3 = con.prepareStatement("delete from id3 where files_id = ?"),
							  psDelFiles = con.prepareStatement("delete from files where inventory_id in (" + sInvIDs + ")"),
							  psDelInv = con.prepareStatement("delete from inventory where id in (" + sInvIDs + ")"),
							  psSelId3 = con.prepareStatement("select tag_id from id3 where files_id = ?");
			Statement stmtFiles = con.createStatement();
			ResultSet resFiles = stmtFiles.executeQuery("select id from files where inventory_id in (" + sInvIDs + ")"), resId3;

			while(resFiles.next())
			{
				psSelId3.setObject(1, resFiles.getBigDecimal(1), Types.NUMERIC);
				// For each file the tag IDs are read from id3 first, because deleting the id3 rows
				// removes the only link from the file to its tags.
				resId3 = psSelId3.executeQuery();
				psDelId3.setObject(1, resFiles.getBigDecimal(1));
				if (psDelId3.execute())
					psDelId3.getResultSet().close();
				// Each linked tag loses its comments before the tag row itself, keeping the
				// child-before-parent order.
				while(resId3.next())
				{
					psDelComments.setObject(1, resId3.getBigDecimal(1), Types.NUMERIC);
					if (psDelComments.execute())
						psDelComments.getResultSet().close();
					psDelTag.setObject(1, resId3.getBigDecimal(1), Types.NUMERIC);
					if (psDelTag.execute())
						psDelTag.getResultSet().close();
				}
				resId3.close();
			}
			// Files and inventory rows are deleted by the ID list only after all their tags are
			// gone.
			if (psDelFiles.execute())
				psDelFiles.getResultSet().close();
			if (psDelInv.execute())
				psDelInv.getResultSet().close();
			resFiles.close();
			psDelComments.close();
			psDelTag.close();
			psDelId3.close();
			psDelFiles.close();
			psDelInv.close();
		}
		else
		{
			// Comments and tag are deleted before id3 because their subselects find the tags
			// through id3; deleting id3 first would leave those subselects empty.
			PreparedStatement psDelComments = con.prepareStatement("delete from comments where tag_id in (select i.tag_id from files f, id3 i where f.inventory_id in (" + sInvIDs + ") and f.id = i.files_id)"),
							  psDelTag = con.prepareStatement("delete from tag where id in (select i.tag_id from files f, id3 i where f.inventory_id in (" + sInvIDs + ") and f.id = i.files_id)"),
							  psDelId3 = con.prepareStatement("delete from id3 where files_id in (select id from files f where f.inventory_id in (" + sInvIDs + "))"),
							  psDelFiles = con.prepareStatement("delete from files where inventory_id in (" + sInvIDs + ")"),
							  psDelInv = con.prepareStatement("delete from inventory where id in (" + sInvIDs + ")");
			
			if (psDelComments.execute())
				psDelComments.getResultSet().close();
			if (psDelTag.execute())
				psDelTag.getResultSet().close();
			if (psDelId3.execute())
				psDelId3.getResultSet().close();
			if (psDelFiles.execute())
				psDelFiles.getResultSet().close();
			if (psDelInv.execute())
				psDelInv.getResultSet().close();
			psDelTag.close();
			psDelComments.close();
			psDelId3.close();
			psDelFiles.close();
			psDelInv.close();
		}
		// Queries the table again only after all deletes succeeded.
		tblInventory.reload();
	}
	catch(SQLException SQLe)
	{
		SQLe.printStackTrace();
	}
}

private void setControlsVisible()
{
}


/**
 * Adds this page's own button states to the base class's control updates.
 */
@Override
protected void setControlsEnabled()
{
	super.setControlsEnabled();
	enableControls();
}

private void enableControls()
{
	// Delete, copy and migrate, plus the toolbar's DB search, are enabled only when the selection
	// gives at least one parseable ID.
	boolean bValid = (getExportObject() != null) && (tblInventory.getSelectedRowCount() > 0);

	butDelete.setEnabled(bValid);
	butMigrate.setEnabled(bValid);
	butDBCopy.setEnabled(bValid);
	fMain.getToolBar().setDBSearchEnabled(bValid);
}


private void reloadData()
{
	// A failed requery is ignored and the table keeps its old rows.
	try
	{tblInventory.reload();}
	catch(SQLException SQLe){}
}


/**
 * Asks for a target database and copies each selected inventory with its files, id3 links, tags
 * and comments into it on a separate thread. The target assigns new IDs, which are read back after
 * each insert and used for the child rows. Progress counts the copied files.
 */
private void copyDB()
{
	DBChooserDialog dlg = new DBChooserDialog(fMain);
	
	dlg.show();
	if (dlg.closedWithOK())
	{
		// Neuen Mini-Thread ...
		Thread th = new Thread()
		{
			@Override
			public void run()
			{
				StatusBar sb = fMain.getStatusBar();
				Connection conOld = fMain.getConnection();
				Connection conNew = dlg.getConnection();
				// in dieselbe eingebettete DB ohne Transaktion: das Lesen über conOld würde auf sie warten
				final boolean bTx = !("mp3tooldb".equals(dlg.getDBName()) && "mp3tooldb".equals(fMain.getDBName()));
				int iNr = 1;
				PreparedStatement psInventory, psFiles, psTag, psComments, psId3;
				ResultSet resInv, resFiles, resId3, resTag, resComments;
				Integer iInventoryID, iFilesID, iTagID;
	
				try
				{
					// With bTx the target runs in one transaction that is committed at the end and
					// rolled back on any exception; without it each insert commits on its own, so
					// a failure leaves a partial copy.
					conNew.setAutoCommit(!bTx);
					// The inventory type and name are taken from the source row, while the
					// creation date is set again on the target.
					psInventory = conNew.prepareStatement("INSERT INTO inventory(id, invtyp_id, name, erstellt_am) VALUES(null, ?, ?, now())");
					psFiles = conNew.prepareStatement("INSERT INTO files(id, inventory_id, name, parent, absolute, filesize, filesize_human, h_position, h_duration, h_codec, h_frames, h_vbr, h_bitrate, h_frequency, h_mode, h_emphasis, h_crc, h_copyright, h_original, h_private) VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
					psTag = conNew.prepareStatement("INSERT INTO tag(id, tracknr, tracksum, title, artist, album, genre, year) VALUES(null, ?, ?, ?, ?, ?, ?, ?)");
					psComments = conNew.prepareStatement("INSERT INTO comments(tag_id, text, language) VALUES(?, ?, ?)");
					psId3 = conNew.prepareStatement("INSERT INTO id3(files_id, tag_id, version) VALUES(?, ?, ?)");
					PreparedStatement psSelFiles = conOld.prepareStatement("select id, name, parent, absolute, filesize, filesize_human, "+
						"       h_position, h_duration, h_codec, h_frames, h_vbr, h_bitrate, h_frequency, "+
						"       h_mode, h_emphasis, h_crc, h_copyright, h_original, h_private "+
						"  from files "+
						" where inventory_id = ?");
					PreparedStatement psSelId3 = conOld.prepareStatement("select tag_id, version from id3 where files_id = ?");
					PreparedStatement psSelTag = conOld.prepareStatement("select tracknr, tracksum, title, artist, album, genre, year from tag "+
						" where id = ?");
					PreparedStatement psSelComments = conOld.prepareStatement("select text, language from comments where tag_id = ?");

					fMain.startTime();
					
					String sInvIDs = CAppToolkit.formatInventoryIDs(getExportObject().getInventoryIDs());

					Statement stmt = conOld.createStatement();
					// The total number of files in the selection sets the progress bar maximum.
					ResultSet res = stmt.executeQuery("select count(*) from files where inventory_id IN (" + sInvIDs + ")");
					res.next();
					int iFiles = res.getInt(1);
					res.close();
					res = null;
					
					stmt = conOld.createStatement();
					// Source inventory rows of the selection, copied one after another.
					resInv = stmt.executeQuery("select id, invtyp_id, name from inventory where id IN (" + sInvIDs + ")");
					
					sb.showProgressBar(CPropertyLoader.getText("STXT_0074"), iFiles, false);
					while(resInv.next())
					{
						psInventory.setObject(1, resInv.getObject(2), Types.NUMERIC);
						psInventory.setObject(2, resInv.getObject(3), Types.VARCHAR);
						
						if (psInventory.execute())
							psInventory.getResultSet().close();
						// New inventory ID on the target, used as inventory_id for all files
						// copied below.
						iInventoryID = CAppToolkit.getLastInsertedID(conNew, "inventory");
						
						// Source files are looked up by the old inventory ID and stored under the
						// new one.
						psSelFiles.setInt(1, resInv.getInt(1));
						resFiles = psSelFiles.executeQuery();
						while(resFiles.next())
						{
							// The progress position advances once per copied file across all
							// inventories.
							sb.updateProgressBar(iNr++);
							
							psFiles.setObject(1, iInventoryID, Types.NUMERIC);
							psFiles.setObject(2, resFiles.getObject(2), Types.VARCHAR);
							psFiles.setObject(3, resFiles.getObject(3), Types.VARCHAR);
							psFiles.setObject(4, resFiles.getObject(4), Types.VARCHAR);
							psFiles.setObject(5, resFiles.getObject(5), Types.NUMERIC);
							psFiles.setObject(6, resFiles.getObject(6), Types.VARCHAR);
							psFiles.setObject(7, resFiles.getObject(7), Types.NUMERIC);
							psFiles.setObject(8, resFiles.getObject(8), Types.VARCHAR);
							psFiles.setObject(9, resFiles.getObject(9), Types.VARCHAR);
							psFiles.setObject(10, resFiles.getObject(10), Types.NUMERIC);
							psFiles.setObject(11, resFiles.getObject(11), Types.CHAR);
							psFiles.setObject(12, resFiles.getObject(12), Types.VARCHAR);
							psFiles.setObject(13, resFiles.getObject(13), Types.VARCHAR);
							psFiles.setObject(14, resFiles.getObject(14), Types.VARCHAR);
							psFiles.setObject(15, resFiles.getObject(15), Types.VARCHAR);
							psFiles.setObject(16, resFiles.getObject(16), Types.CHAR);
							psFiles.setObject(17, resFiles.getObject(17), Types.CHAR);
							psFiles.setObject(18, resFiles.getObject(18), Types.CHAR);
							psFiles.setObject(19, resFiles.getObject(19), Types.CHAR);
							
							if (psFiles.execute())
								psFiles.getResultSet().close();
							iFilesID = CAppToolkit.getLastInsertedID(conNew, "files");
							
							// The source file ID finds its id3 links; each link leads to one tag
							// that is copied along with its comments.
							psSelId3.setInt(1, resFiles.getInt(1));
							resId3 = psSelId3.executeQuery();
							while(resId3.next())
							{
								psSelTag.setInt(1, resId3.getInt(1));
								// Only the first row for the tag ID is used.
								resTag = psSelTag.executeQuery();
								resTag.next();
								
								psTag.setObject(1, resTag.getObject(1), Types.NUMERIC);
								psTag.setObject(2, resTag.getObject(2), Types.NUMERIC);
								psTag.setObject(3, resTag.getObject(3), Types.VARCHAR);
								psTag.setObject(4, resTag.getObject(4), Types.VARCHAR);
								psTag.setObject(5, resTag.getObject(5), Types.VARCHAR);
								psTag.setObject(6, resTag.getObject(6), Types.VARCHAR);
								psTag.setObject(7, resTag.getObject(7), Types.NUMERIC);
								if (psTag.execute())
									psTag.getResultSet().close();
								iTagID = CAppToolkit.getLastInsertedID(conNew, "tag");

								psId3.setObject(1, iFilesID, Types.NUMERIC);
								psId3.setObject(2, iTagID, Types.NUMERIC);
								// The version string is copied unchanged, so migrate on the target
								// still tells ID3v1 from ID3v2.
								psId3.setObject(3, resId3.getString(2), Types.VARCHAR);
								if (psId3.execute())
									psId3.getResultSet().close();
									
								// Comments are read by the old tag ID and inserted under the new
								// one.
								psSelComments.setInt(1, resId3.getInt(1));
								resComments = psSelComments.executeQuery();
								while(resComments.next())
								{
									psComments.setObject(1, iTagID, Types.NUMERIC);
									psComments.setObject(2, resComments.getString(1), Types.VARCHAR);
									psComments.setObject(3, resComments.getString(2), Types.VARCHAR);
									if (psComments.execute())
										psComments.getResultSet().close();
								}
								resComments.close();
								resTag.close();
							}
							resId3.close();
						}
						resFiles.close();
					}
					sb.hideProgressBar();

					resInv.close();
					stmt.close();

					psInventory.close();
					psFiles.close();
					psId3.close();
					psTag.close();
					psComments.close();

					psSelFiles.close();
					psSelId3.close();
					psSelTag.close();
					psSelComments.close();

					// Commits only in transaction mode; in auto-commit mode every row is already
					// stored.
					if (bTx)
						conNew.commit();
					fMain.stopTime();
				}
				catch(Exception SQLe)
				{
					sb.hideProgressBar();
					fMain.stopTime();
					SQLe.printStackTrace();
					try
					{
						if (conNew != null && bTx)
							conNew.rollback();
					}
					catch(SQLException SQLe2){}
					new JMessageDialog(fMain,
									   CPropertyLoader.getText("STXT_0046"),
									   CPropertyLoader.getText("MSG_0063"),
									   SQLe.toString(),
									   0);
				}
				// The target connection from the dialog is closed after both success and failure.
				dlg.closeConnection();
				psComments = psTag = psId3 = psFiles = psInventory = null;
				resComments = resTag = resId3 = resFiles = resInv = null;
				iTagID = iFilesID = iInventoryID = null;
				conNew = conOld = null;
			}
		};

		th.start();
	}
}


/**
 * Writes the stored tag values and header flags of the selected inventories' changed files back
 * into the MP3 files on a separate thread, then marks each processed file with changed N. Rows
 * come sorted by path and tag version, one per file, tag and matching comment, and the inner loop
 * groups them per file. All problems are collected and shown in one table dialog at the end.
 */
protected void migrate()
{
	Thread th = new Thread()
	{
		@Override
		public void run()
		{
			StatusBar sb = fMain.getStatusBar();
			Connection con = fMain.getConnection();
			Statement stmt;
			PreparedStatement ps;
			ResultSet res;
			CMp3File mp3File;
			CMp3Header header;
			CID3v1TagInfo id3v1;
			CID3v2TagInfo id3v2;
			Vector vError = new Vector();
			// The IDs are taken when the thread starts, from the selection at that time.
			String sInventoryIDs = CAppToolkit.formatInventoryIDs(getExportObject().getInventoryIDs());
			boolean bOK = true, bId3v2, bId3v1, bOriginal = false, bPrivate = false,
					bCopyright = false, bHeader; 
				
			
			fMain.startTime();
			try
			{
				// Marks a file as written back once all its tag rows and its header have been
				// handled.
				ps = con.prepareStatement("update files set changed = 'N' where id = ?");
				// The result set is scrollable because CDBToolkit.getRowCount receives it before
				// iteration starts.
				stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				// Oracle gets the (+) outer-join syntax; other databases get ANSI left joins and
				// ifnull in the comment filter.
				if ("oracle".equals(fMain.getDBName()))
				{
					// The outer joins keep files without tags, and the comment filter keeps only
					// rows without a comment or with an eng comment.
					res = stmt.executeQuery("select f.absolute, "+
											 "       i.version, t.tracknr, t.tracksum, t.title, t.artist, t.album, t.genre, t.year, c.text, "+
											 "       f.h_copyright, f.h_original, f.h_private, f.id "+
											 "  from tag t, "+
											 "       comments c, "+
											 "       id3 i, "+
											 "       files f "+
											 " where f.inventory_id IN (" + sInventoryIDs + ") and "+
											 "       f.id = i.files_id (+) and "+
											 "       i.tag_id = t.id (+) and "+
											 "       t.id = c.tag_id (+) and "+
											 "       (c.language is null or c.language = 'eng') and "+
											 "       f.changed = 'Y' "+
											 " order by f.absolute, i.version");
				}
				else
				{
					res = stmt.executeQuery("select f.absolute, "+
											 "       i.version, t.tracknr, t.tracksum, t.title, t.artist, t.album, t.genre, t.year, c.text, "+
											 "       f.h_copyright, f.h_original, f.h_private, f.id "+
											 "  from files f left join id3 i on f.id = i.files_id "+
											 "                left join tag t on i.tag_id = t.id "+
											 "                left join comments c on t.id = c.tag_id "+
											 " where f.inventory_id IN(" + sInventoryIDs + ") and "+
											 "       (ifnull(c.language, '-1') = '-1' or c.language = 'eng') and "+
											 "       f.changed = 'Y' "+
											 " order by f.absolute, i.version");
				}
				sb.showProgressBar(CPropertyLoader.getText(""), CDBToolkit.getRowCount(res), true);
				// The cursor is moved once here; after that every inner iteration handles one row
				// and moves to the next at its end, so isAfterLast ends both loops.
				if (res.next())
				{
					// The counter i counts files, not rows.
					for(int i = 1; !res.isAfterLast() && bOK; i++)
					{
						bHeader = bId3v1 = bId3v2 = false;
						mp3File = new CMp3File(res.getString(1));
						// The file ID is kept here because the cursor has moved past this file
						// once its group is done.
						BigDecimal bdFileID = res.getBigDecimal("id");
						// Consumes all consecutive rows with this file's path; for example a file
						// with one ID3v1 and one ID3v2 row takes two iterations before the outer
						// loop moves on.
						while(!res.isAfterLast() && bOK && mp3File.getAbsolutePath().equals(res.getString(1)))
						{
							// update status bar ...
							bOK = sb.updateProgressBar(i);
							
							try
							{
								// The header flags come from the first row of the file with a
								// non-null h_copyright; later rows of the same file do not change
								// them.
								if ((res.getObject("h_copyright") != null) && !bHeader)
								{
									bCopyright = "Y".equals(res.getString("h_copyright"));
									bOriginal = "Y".equals(res.getString("h_original"));
									bPrivate = "Y".equals(res.getString("h_private"));
									// Header nur einmal, falls mehrere Tag-Versionen vorhanden
									bHeader = true;
								}

								// Jedes Tag für sich ...
								if (ID3V1.equals(res.getString(2)))
								{
									mp3File.setAnalyseMode(false, true, false);			// nur ID3v1
									mp3File.startAnalyses();
									
									// ID3v1 bearbeiten ...
									id3v1 = mp3File.getID3v1TagInfo();
									// TrackNr
									try
									{id3v1.setTrackNr("" + CStringToolkit.nvl(res.getObject(3)));}
									catch(IllegalFormatException Ife)
									{vError.add(prepareMigrateMessage(mp3File, ID3V1, CPropertyLoader.getText("STXT_0047"), CPropertyLoader.getText("STXT_0166")));}
									// Year
									try
									{id3v1.setJahr("" + CStringToolkit.nvl(res.getBigDecimal(9)));}
									catch(IllegalFormatException Ife)
									{vError.add(prepareMigrateMessage(mp3File, ID3V1, CPropertyLoader.getText("STXT_0047"), CPropertyLoader.getText("STXT_0165")));}
									// Title
									id3v1.setTitel((String)CStringToolkit.nvl(res.getString(5)));
									// Artist
									id3v1.setInterpret((String)CStringToolkit.nvl(res.getString(6)));
									// Album
									id3v1.setAlbum((String)CStringToolkit.nvl(res.getString(7)));
									// Genre
									id3v1.setMusikrichtung((String)CStringToolkit.nvl(res.getString(8)));
									// Comments
									id3v1.setKommentar((String)CStringToolkit.nvl(res.getString(10)));
									
									// Speichern (wenn möglich)
									try
									{
										// bId3v1 is set before writing, so the tag counts as
										// handled even if the write fails and is not deleted
										// below.
										bId3v1 = true;
										id3v1.writeID3Tag();
									}
									catch(IOException IOe)
									{vError.add(prepareMigrateMessage(mp3File, ID3V1, CPropertyLoader.getText("STXT_0046"), CPropertyLoader.getText("MSG_0078") + " " + IOe.toString()));}
								}
								else if (ID3V2.equals(res.getString(2)))
								{
									mp3File.setAnalyseMode(false, false, true);			// nur ID3v2
									mp3File.startAnalyses();
	
									// ID3v2 bearbeiten ...
									id3v2 = mp3File.getID3v2TagInfo();
									// TrackNr/TrackSum
									try
									{id3v2.setTrackNr("" + CStringToolkit.nvl(res.getObject(3)), "" + CStringToolkit.nvl(res.getObject(4)));}
									catch(ID3TagException fe)
									{vError.add(prepareMigrateMessage(mp3File, ID3V2, CPropertyLoader.getText("STXT_0047"), CPropertyLoader.getText("STXT_0166")));}
									// Title
									try
									{id3v2.setTitle((String)CStringToolkit.nvl(res.getString(5)));}
									catch(ID3v2TagFormatException fe)
									{vError.add(prepareMigrateMessage(mp3File, ID3V2, CPropertyLoader.getText("STXT_0047"), CPropertyLoader.getText("STXT_0167")));}
									// Artist
									try
									{id3v2.setArtist((String)CStringToolkit.nvl(res.getString(6)));}
									catch(ID3v2TagFormatException fe)
									{vError.add(prepareMigrateMessage(mp3File, ID3V2, CPropertyLoader.getText("STXT_0047"), CPropertyLoader.getText("STXT_0168")));}
									// Album
									try
									{id3v2.setAlbum((String)CStringToolkit.nvl(res.getString(7)));}
									catch(ID3v2TagException fe)
									{vError.add(prepareMigrateMessage(mp3File, ID3V2, CPropertyLoader.getText("STXT_0047"), CPropertyLoader.getText("STXT_0169")));}
									// Genre
									try
									{id3v2.setGenre((String)CStringToolkit.nvl(res.getString(8)));}
									catch(ID3v2TagFormatException fe)
									{vError.add(prepareMigrateMessage(mp3File, ID3V2, CPropertyLoader.getText("STXT_0047"), CPropertyLoader.getText("STXT_0170")));}
									// Year
									try
									{id3v2.setYear("" + CStringToolkit.nvl(res.getObject(9)));}
									catch(ID3TagException fe)
									{vError.add(prepareMigrateMessage(mp3File, ID3V2, CPropertyLoader.getText("STXT_0047"), CPropertyLoader.getText("STXT_0175")));}
									// Comments
									try
									{id3v2.setComment((String)CStringToolkit.nvl(res.getString(10)));}
									catch(ID3v2TagException fe)
									{vError.add(prepareMigrateMessage(mp3File, ID3V2, CPropertyLoader.getText("STXT_0047"), CPropertyLoader.getText("STXT_0171")));}
									
									// Speichern (wenn möglich)
									try
									{
										// The same applies to ID3v2: the flag is set before the
										// write.
										bId3v2 = true;
										id3v2.writeID3Tag();
									}
									catch(IOException IOe)
									{vError.add(prepareMigrateMessage(mp3File, ID3V2, CPropertyLoader.getText("STXT_0046"), CPropertyLoader.getText("MSG_0078") + " " + IOe.toString()));}
								}
							}
							catch (IOException IOe)
							{vError.add(prepareMigrateMessage(mp3File, "", CPropertyLoader.getText("STXT_0046"), CPropertyLoader.getText("STXT_0023") + " (" + IOe.toString() + ")"));}
							
							// Nächster Datensatz ...					
							res.next();
						}
							
						// After all rows of a file: the header bits are rewritten if flags were
						// read, and tag versions not written are removed.
						try
						{
							// Header
							if (bHeader)
							{
								// A second analysis reads the header and only the tag versions not
								// rewritten, which are needed for the deletes below.
								mp3File.setAnalyseMode(true, !bId3v1, !bId3v2);
								mp3File.startAnalyses();
								header = mp3File.getMp3Header();
								header.setCopyrightBit(bCopyright);
								header.setOriginalBit(bOriginal);
								header.setPrivateBit(bPrivate);
								try
								{header.updateHeader(false);}
								catch(NoMp3HeaderException he)
								{vError.add(prepareMigrateMessage(mp3File, "", CPropertyLoader.getText("STXT_0046"), CPropertyLoader.getText("MSG_0079")));}
							}
							else
							{
								mp3File.setAnalyseMode(false, !bId3v1, !bId3v2);
								mp3File.startAnalyses();
							}
							
							// ID3 löschen, falls nicht neu geschrieben
							if (!bId3v1) mp3File.getID3v1TagInfo().deleteID3Tag();
							if (!bId3v2) mp3File.getID3v2TagInfo().deleteID3Tag();

							// Datensatz wurde zu 100% abgearbeitet ...
							ps.setObject(1, bdFileID, Types.NUMERIC);
							if (ps.execute())
								ps.getResultSet().close();
							// An update count other than 1 means the file row was not marked and
							// is reported as an error.
							if (ps.getUpdateCount() != 1)
								vError.add(prepareMigrateMessage(mp3File, "ID: " + res.getBigDecimal("id"), CPropertyLoader.getText("STXT_0046"), CPropertyLoader.getText("STXT_0184")));
						}
						catch(IOException IOe)
						{vError.add(prepareMigrateMessage(mp3File, "", CPropertyLoader.getText("STXT_0046"), CPropertyLoader.getText("STXT_0023") + " (" + IOe.toString() + ")"));}
					}
				}
				sb.hideProgressBar();
				res.close();
				stmt.close();
				ps.close();
			}
			catch(SQLException SQLe)
			{
				sb.hideProgressBar();
				SQLe.printStackTrace();
			}
			fMain.stopTime();
			
			// Fehleranzeige ...
			if (vError.size() > 0)
			{
				JMp3TableMessageDialog dlgErr = new JMp3TableMessageDialog(fMain,
					vError,
					new String[]{
						CPropertyLoader.getText("CTRL_0129"),
						CPropertyLoader.getText("CTRL_0274"),
						CPropertyLoader.getText("CTRL_0071"),
						CPropertyLoader.getText("CTRL_0072"),
						CPropertyLoader.getText("CTRL_0073")},
					CPropertyLoader.getText("STXT_0048"),
					CPropertyLoader.getText("CTRL_0275"));
				dlgErr.setExportColumns(3, 2);
				dlgErr.show();
			}
			header = null;
			id3v1 = null;
			id3v2 = null;
			ps = null;
			mp3File = null;
			res = null;
			CToolkit.gc();
		}
	};
	// Start th
	th.start();
}

/**
 * Builds one error row in the column order of the migrate error dialog: tag version, message type,
 * file name, directory and message.
 */
private Vector prepareMigrateMessage(CMp3File mp3File, String sTagVersion, String sMessageType, String sMessage)
{
	Vector vTmp = new Vector();

	vTmp.add(sTagVersion);
	vTmp.add(sMessageType);
	vTmp.add(mp3File.getMp3FileName());
	vTmp.add(mp3File.getMp3FileDir());
	vTmp.add(sMessage);
	return vTmp;
}


/**
 * SAX content handler that stores each allowed inventory element of the XML in the database while
 * it is parsed. The constructor prepares the inventory and the statements, allowedElementFound
 * writes one file, close releases the statements, and showError reports the collected failures.
 */
private class InventoryImportContentHandler extends Mp3BestandContentHandler
{
	private Connection con = null;
	/**
	 * Target inventory ID; it stays null when creating the inventory failed, and then every
	 * element is skipped.
	 */
	private Integer iInventoryID = null;
	private PreparedStatement psFile = null, psId3 = null, psComments = null, psTag = null;
	/**
	 * Error rows with file name, directory and message, shown by showError after parsing.
	 */
	private Vector vError;

	/**
	 * Reuses the first selected inventory in append mode, or inserts a new one with invtyp_id 1
	 * and reads its ID back.
	 */
	InventoryImportContentHandler()
	{
		con = fMain.getConnection();
		vError = new Vector();

		// init
		try
		{
			// Prüfen, ob anzuhängen oder neu
			if (dlgImport.isAppendMode())
				iInventoryID = getExportObject().getInventoryIDs()[0];
			else
			{
				PreparedStatement ps = con.prepareStatement("INSERT INTO inventory(id, invtyp_id, name, erstellt_am) VALUES(null, 1, ?, now())");
				ps.setObject(1, dlgImport.getInventoryLabel());
				ps.execute();
				ps.close();
				iInventoryID = CAppToolkit.getLastInsertedID(con, "inventory");
			}
			// As in importList, the inventory ID is written into the SQL text and the 18 other
			// columns are parameters.
			psFile = con.prepareStatement("INSERT INTO files(id, inventory_id, name, parent, absolute, filesize, filesize_human, h_position, h_duration, h_codec, h_frames, h_vbr, h_bitrate, h_frequency, h_mode, h_emphasis, h_crc, h_copyright, h_original, h_private) VALUES(null, " +
										 (iInventoryID + ", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
			psTag = con.prepareStatement("INSERT INTO tag(id, tracknr, tracksum, title, artist, album, genre, year) VALUES(null, ?, ?, ?, ?, ?, ?, ?)");
			psComments = con.prepareStatement("INSERT INTO comments(tag_id, text, language) VALUES(?, ?, ?)");
			psId3 = con.prepareStatement("INSERT INTO id3(files_id, tag_id, version) VALUES(?, ?, ?)");
		}
		catch(SQLException SQLe)
		{
			// A failure here is recorded with question marks because no element is known yet.
			Vector vTmp = new Vector(3);
			vTmp.add("?");
			vTmp.add("?");
			vTmp.add(SQLe.toString());
			vError.add(vTmp);
		}
	}
	
	
	// gets called, if the current Element matched the pattern
	@Override
	protected void allowedElementFound(BestandElement elCurrent)
	{
		// Without a target inventory no rows can be linked, so the element is ignored.
		if (iInventoryID == null)
			return;
		
		// Import in DB
		Integer iPosition, iFrames, iFileID, iTagID, iYear, iTrackSum, iTrackNr;
		String sDuration, sCodec, sBitrate, sFrequency, sEmphasis, sCrc, sCopyright, sArtist, sAlbum,
				sGenre, sComment, sTitle, sMode, sVbr, sOriginal, sPrivate;
		String[] sComments, sLanguages;
		int i = 0;
		
		try
		{
			// Header fields are read only when a Header child exists; otherwise all header columns
			// are stored as null.
			BestandElement elHeader = elCurrent.getChild("Header");	// Header
			if (elHeader != null)
			{				
				sDuration = elHeader.getChild("Duration").getText();
				// Builds the codec text from version and layer, for example version 1 and layer 3
				// give MPEG 1 Layer 3.
				sCodec = "MPEG " + elHeader.getChild("MpegVersion").getText() + " Layer " + elHeader.getChild("MpegLayer").getText();
				// The flags map Yes to Y and any other text to N.
				sVbr = ("Yes".equals(elHeader.getChild("VBR").getText())) ? "Y" : "N";
				sBitrate = elHeader.getChild("Bitrate").getText() + " " + CPropertyLoader.getText("STXT_0042");
				sFrequency = elHeader.getChild("Frequency").getText() + " " + CPropertyLoader.getText("STXT_0044");
				sMode = elHeader.getChild("FrequencyMode").getText();
				sEmphasis = elHeader.getChild("Emphasis").getText();
				sCrc = "Yes".equals(elHeader.getChild("CRC").getText()) ? "Y" : "N";
				sCopyright = "Yes".equals(elHeader.getChild("Copyright").getText()) ? "Y" : "N";
				sOriginal = "Yes".equals(elHeader.getChild("Original").getText()) ? "Y" : "N";
				sPrivate = "Yes".equals(elHeader.getChild("Private").getText()) ? "Y" : "N";
				iPosition = new Integer(elHeader.getChild("Pos").getText());
				iFrames = new Integer(elHeader.getChild("Frames").getText());
			}
			else
			{
				iFrames = iPosition = null;
				sDuration = sCodec = sVbr = sBitrate = sFrequency = sMode = sEmphasis = sCrc = sCopyright = sOriginal = sPrivate = null;
			}
			psFile.setObject(1, elCurrent.getChild("Filename").getText(), Types.VARCHAR);
			psFile.setObject(2, elCurrent.getChild("Directory").getText(), Types.VARCHAR);
			psFile.setObject(3, elCurrent.getChild("AbsFilename").getText(), Types.VARCHAR);
			// Size is parsed into a Long for the numeric column, and Size_Human is stored as text.
			psFile.setObject(4, new Long(elCurrent.getChild("Size").getText()), Types.NUMERIC);
			psFile.setObject(5, elCurrent.getChild("Size_Human").getText(), Types.VARCHAR);
			psFile.setObject(6, iPosition, Types.NUMERIC);
			psFile.setObject(7, sDuration, Types.VARCHAR);
			psFile.setObject(8, sCodec, Types.VARCHAR);
			psFile.setObject(9, iFrames, Types.NUMERIC);
			psFile.setObject(10, sVbr, Types.CHAR);
			psFile.setObject(11, sBitrate, Types.VARCHAR);
			psFile.setObject(12, sFrequency, Types.VARCHAR);
			psFile.setObject(13, sMode, Types.VARCHAR);
			psFile.setObject(14, sEmphasis, Types.VARCHAR);
			psFile.setObject(15, sCrc, Types.CHAR);
			psFile.setObject(16, sCopyright, Types.CHAR);
			psFile.setObject(17, sOriginal, Types.CHAR);
			psFile.setObject(18, sPrivate, Types.CHAR);
			
			if (psFile.execute())
				psFile.getResultSet().close();
			// Last inserted ID holen
			iFileID = CAppToolkit.getLastInsertedID(con, "files");
				
			// ID3v1
			BestandElement elID3v1 = elCurrent.getChild("ID3v1");
			// An element without an ID3v1 child gets no ID3v1 tag, comment or link rows.
			if (elID3v1 != null)
			{
				iTagID = null;
				sTitle = elID3v1.getChild("Title").getText();
				sArtist = elID3v1.getChild("Artist").getText();		
				sAlbum = elID3v1.getChild("Album").getText();
				sGenre = elID3v1.getChild("Genre").getText();
				sComment = elID3v1.getChild("Comment_ID3v1").getText();
				try
				{iTrackNr = new Integer(elID3v1.getChild("TrackNr").getText());}
				catch(NumberFormatException nfe)
				{iTrackNr = null;}
				try
				{iYear = new Integer(elID3v1.getChild("Year").getText());}
				catch(NumberFormatException nfe)
				{iYear = null;}
				
				psTag.setObject(1, iTrackNr, Types.NUMERIC);
				psTag.setObject(2, null, Types.NUMERIC);					// tracksum
				psTag.setObject(3, CAppToolkit.prepareDBString(sTitle), Types.VARCHAR);
				psTag.setObject(4, CAppToolkit.prepareDBString(sArtist), Types.VARCHAR);
				psTag.setObject(5, CAppToolkit.prepareDBString(sAlbum), Types.VARCHAR);
				psTag.setObject(6, CAppToolkit.prepareDBString(sGenre), Types.VARCHAR);
				psTag.setObject(7, iYear, Types.NUMERIC);
				
				// Result sets of these inserts are not checked here; any that remain are closed
				// once after both tags.
				psTag.execute();
				iTagID = CAppToolkit.getLastInsertedID(con, "tag");
				if (CAppToolkit.prepareDBString(sComment) != null)
				{
					psComments.setObject(1, iTagID, Types.NUMERIC);
					psComments.setObject(2, sComment, Types.VARCHAR);
					psComments.setObject(3, null, Types.VARCHAR);
					psComments.execute();
				}
				psId3.setObject(1, iFileID, Types.NUMERIC);
				psId3.setObject(2, iTagID, Types.NUMERIC);
				psId3.setObject(3, ID3V1, Types.VARCHAR);
				psId3.execute();
			}
			BestandElement elID3v2 = elCurrent.getChild("ID3v2");
			if (elID3v2 != null)
			{
				iTagID = null;
				sTitle = elID3v2.getChild("Title").getText();
				sArtist = elID3v2.getChild("Artist").getText();		
				sAlbum = elID3v2.getChild("Album").getText();
				sGenre = elID3v2.getChild("Genre").getText();
				// One slot per Comment_ID3v2 child; the counter i fills comment and language
				// arrays side by side in enumeration order.
				sComments = new String[elID3v2.getChildren("Comment_ID3v2").size()];
				sLanguages = new String[sComments.length];
				// get the comments
				Enumeration en = elID3v2.getChildren("Comment_ID3v2").elements();
				while(en.hasMoreElements())
				{
					BestandElement el = (BestandElement)en.nextElement();
					sLanguages[i] = el.getAttributeValue("language");
					sComments[i++] = el.getText();
				}
				try
				{iTrackNr = new Integer(elID3v2.getChild("TrackNr").getText());}
				catch(NumberFormatException nfe)
				{iTrackNr = null;}
				try
				{iTrackSum = new Integer(elID3v2.getChild("TrackSum").getText());}
				catch(NumberFormatException nfe)
				{iTrackSum = null;}
				try
				{iYear = new Integer(elID3v2.getChild("Year").getText());}
				catch(NumberFormatException nfe)
				{iYear = null;}
				
				psTag.setObject(1, iTrackNr, Types.NUMERIC);
				psTag.setObject(2, iTrackSum, Types.NUMERIC);
				psTag.setObject(3, CAppToolkit.prepareDBString(sTitle), Types.VARCHAR);
				psTag.setObject(4, CAppToolkit.prepareDBString(sArtist), Types.VARCHAR);
				psTag.setObject(5, CAppToolkit.prepareDBString(sAlbum), Types.VARCHAR);
				psTag.setObject(6, CAppToolkit.prepareDBString(sGenre), Types.VARCHAR);
				psTag.setObject(7, iYear, Types.NUMERIC);
				psTag.execute();
				iTagID = CAppToolkit.getLastInsertedID(con, "tag");
				int anz = sComments.length;
				// Each comment with a non-null prepareDBString value becomes its own row with its
				// language; for example two comments in eng and deu give two rows for the same
				// tag.
				for (int j = 0; j < anz; j++)
				{
					if (CAppToolkit.prepareDBString(sComments[j]) != null)
					{
						psComments.setObject(1, iTagID, Types.NUMERIC);
						psComments.setObject(2, sComments[j], Types.VARCHAR);
						psComments.setObject(3, sLanguages[j], Types.VARCHAR);
						psComments.execute();
					}
				}
				psId3.setObject(1, iFileID, Types.NUMERIC);
				psId3.setObject(2, iTagID, Types.NUMERIC);
				psId3.setObject(3, ID3V2, Types.VARCHAR);
				psId3.execute();
			}
			// Any result sets left on the reused statements are closed after the element is
			// stored.
			if (psComments.getResultSet() != null)
				psComments.getResultSet().close();
			if (psId3.getResultSet() != null)
				psId3.getResultSet().close();
			if (psTag.getResultSet() != null)
				psTag.getResultSet().close();
		}
		catch(SQLException SQLe)
		{
			Vector vTmp = new Vector();
			vTmp.add(elCurrent.getChild("Filename").getText());
			vTmp.add(elCurrent.getChild("Directory").getText());
			vTmp.add(SQLe.toString());
			vError.add(vTmp);
		}
	}
	
	/**
	 * Exceptions while closing are ignored, so statements that were never prepared do not stop the
	 * cleanup.
	 */
	public void close()
	{
		// Close PreparedStatements
		try
		{				
			psComments.close();
			psFile.close();
			psId3.close();
			psTag.close();
		}
		catch(Exception e){}
	}
	
	/**
	 * Shows the collected errors in one table dialog with file name, directory and message
	 * columns; with no errors nothing is shown.
	 */
	public void showError()
	{
		// Fehleranzeige ...
		if (vError.size() > 0)
		{
			JMp3TableMessageDialog dlgErr = new JMp3TableMessageDialog(fMain,
				vError,
				new String[]{
					CPropertyLoader.getText("CTRL_0071"),
					CPropertyLoader.getText("CTRL_0072"),
					CPropertyLoader.getText("CTRL_0073")},
				CPropertyLoader.getText("STXT_0048"),
				CPropertyLoader.getText("CTRL_0276"));
			dlgErr.setExportColumns(1, 0);
			dlgErr.show();
		}
	}
}

}
