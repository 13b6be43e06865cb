/*
 * Builds a conversion tab on top of the shared table tab. A file table and an error table share
 * one card area, and a trash table below collects files marked to be deleted or ignored. Every
 * button and popup item goes through one action listener, which moves row vectors between the
 * three tables, sets the status flag in trash column 2, runs the conversion dialog or deletes
 * files from disk. Moves, drops and conversions end in removeDuplicates, which strips upper-table
 * rows that also sit in the trash, and then in setControlsEnabled and buildStatusBarInformation.
 * The field bErrorMode decides which upper table getCurrentTable returns and which card is shown.
 */
package obraren.mp3tool.gui.konvertierung;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.gui.JMp3PopupMenu;
import obraren.mp3tool.gui.dialog.JMp3KonvertierungOptionsDialog;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.gui.dialog.tag.TAGInformationDialog;
import obraren.mp3tool.gui.root.Mp3DefaultTableTab;
import obraren.mp3tool.gui.table.JMp3KonvertierungTable;
import obraren.mp3tool.gui.table.JMp3TableCellRenderer;
import obraren.mp3tool.gui.table.JMp3UebersichtTable;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.TableExportAdapter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import jrx.event.DropNotificationEvent;
import jrx.event.DropNotificationListener;
import jrx.swing.JFocusOffButton;
import jrx.swing.JImageChangeButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.table.JScrollableTable;
import jrx.util.CToolkit;

/**
 * A row in the upper tables is a two-column vector of file name and directory. A trash row adds
 * the status flag as a third element, which is why rows are cut with setSize(2) when they leave
 * the trash or are compared.
 */
public class Mp3Konvertierung extends Mp3DefaultTableTab {


/**
 * Status flags stored in trash column 2: IGNORE keeps the file and DELETE marks it for removal by
 * deleteFromTrashTable. CHANGE is never stored; it only tells changeTrashStatus to toggle.
 */
private static final String IGNORE 									= "0";
private static final String DELETE 									= "1";
private static final String CHANGE 									= "2";
/**
 * Card names under which the error and file tables are registered in panCenter_Center with
 * clViewMode.
 */
private static final String MODE_ERROR								= "ERROR";
private static final String MODE_FILES								= "FILES";



private CardLayout clViewMode;

private JPanel panSouth_North;
private JInsetsPanel panSouth_N_West;
private JInsetsPanel panSouth_N_East;
private JPanel panSouth_Center;

/**
 * Null until a conversion leaves error rows. enableControls enables butShowError only while it is
 * set, and both a new conversion and resetErrorList clear it.
 */
private JMp3TableMessageDialog dlgError;
private JMessageDialog dlgMessage;

private JMp3UebersichtTable tblTrash;
private JMp3KonvertierungTable tblError;

private JScrollableTable tableTrashScroll;
private JScrollableTable tableErrorScroll;

/**
 * Options dialog of the latest conversion. It stays set after the dialog closes because
 * moveToFileList adds its error results to tblError again.
 */
private JMp3KonvertierungOptionsDialog dlgOpt;
private JMp3KonvertierungActionListener alKonvertierung;

private JFocusOffButton butKonvertierung;
private JFocusOffButton butShowError;
private JImageChangeButton butSwitchView;

private JFocusOffButton butTrash_add;
private JFocusOffButton butTrash_rem;
private JFocusOffButton butListeLoeschen;

private JFocusOffButton butStatus_Move;
private JFocusOffButton butStatus_Delete;
private JFocusOffButton butStatus_Change;

private JFocusOffButton butTrash_del;
private JFocusOffButton butTrash_Alle;
private JFocusOffButton butTrash_Keines;

private JMp3PopupMenu popMp3Files;
private JMenuItem miEdit;
private JMenuItem miTAGInfo;
private JMenuItem miKonvertieren;
private JMenuItem miPlay;
private JMenuItem miEnqueue;

/**
 * True while a cell edit runs; the right-click popup is suppressed then.
 */
private boolean bEditMode;
/**
 * Makes the error table the current table and blocks conversion, moving rows back from the trash,
 * and drag and drop on the trash.
 */
private boolean bErrorMode;



/**
 * init uses tblMp3Files, tblError, tblTrash and the inherited panels without creating them, so
 * they must exist once the superclass constructor returns.
 */
public Mp3Konvertierung(JFrame fMain) {
	super(fMain);
	init();
}



/**
 * Reworks the inherited layout: it drops the playing time and size checkboxes, puts the file and
 * error tables into a card layout and places the trash table with its own toolbar in the south
 * panel. Listeners and export adapters come last, and enableControls sets the first button states.
 */
private void init() {
	panSouth_North = new JPanel(new BorderLayout(0, 0));
	panSouth_N_West = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 2, 0), new Insets(5, 5, 5, 0));
	panSouth_N_East = new JInsetsPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0), new Insets(5, 0, 5, 5));
	panSouth_Center = new JPanel(new BorderLayout(0, 0));
	clViewMode = new CardLayout(0, 0);

	butKonvertierung = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "convert.gif"), new Insets(0, 0, 0, 0));
	butShowError = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "errorlist.gif"), new Insets(0, 0, 0, 0));
	butSwitchView = new JImageChangeButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "errorlist_an.gif"), CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "errorlist_aus.gif"), true);
	butTrash_add = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "totrash.gif"), new Insets(0, 0, 0, 0));
	butTrash_rem = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "tofiles.gif"), new Insets(0, 0, 0, 0));
	butListeLoeschen = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "trash.gif"), new Insets(0, 0, 0, 0));
	butTrash_Alle = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "alle.gif"), new Insets(0, 0, 0, 0));
	butTrash_Keines = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "keines.gif"), new Insets(0, 0, 0, 0));
	butStatus_Change = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "changestatus.gif"), new Insets(0, 0, 0, 0));
	butTrash_del = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "trash_full.gif"), new Insets(0, 0, 0, 0));
	butStatus_Move = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "status_move.gif"), new Insets(0, 0, 0, 0));
	butStatus_Delete = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "status_delete.gif"), new Insets(0, 0, 0, 0));

	popMp3Files = new JMp3PopupMenu("MP3 File");
	miEdit = new JMenuItem();
	miTAGInfo = new JMenuItem();
	miKonvertieren = new JMenuItem();
	miPlay = new JMenuItem();
	miEnqueue = new JMenuItem();

	popMp3Files.add(miEdit);
	popMp3Files.add(miTAGInfo);
	popMp3Files.addSeparator();
	popMp3Files.add(miKonvertieren);

	// Play and enqueue only appear when the player is switched on, and enqueue also needs its own
	// switch. Both items are still created and get the listener either way.
	if (CAppToolkit.isPlayerOn()) {
		popMp3Files.addSeparator();
		popMp3Files.add(miPlay);
		if (CAppToolkit.isEnqueueOn()) popMp3Files.add(miEnqueue);
	}

	panCenter_N1.remove(cbxSpielzeit);
	panCenter_N1.remove(cbxGroesse);
	// The inherited center content is cleared so that the card layout set below owns the area
	// alone.
	panCenter_Center.removeAll();
	
	panCenter_N2_West.add(new JLabel(" "));
	panCenter_N2_West.add(butKonvertierung);
	
	panCenter_N2_West.add(new JLabel(" "));
	panCenter_N2_West.add(butShowError);
	
	panCenter_N2_West.add(new JLabel(" "));
	panCenter_N2_West.add(butSwitchView);

	panCenter_N2_East.add(new JLabel(" "));
	panCenter_N2_East.add(butTrash_del);

	panCenter_N2_East.add(new JLabel(" "));
	panCenter_N2_East.add(butTrash_add);

	tblMp3Files.setDropAction(2);
	
	// hideColumn finds the status column by its header name "KZ", the third header set in
	// initTableLanguage. The custom renderer still reads the flag from the model to colour the
	// rows.
	tblTrash.hideColumn("KZ");
	tblTrash.setDefaultRenderer(Object.class, new JMp3KonvertierungTableCellRenderer());
	tblTrash.setDropAction(2);
	tableTrashScroll = new JScrollableTable(tblTrash);
	tableTrashScroll.setDropEnabled(true);
	
	tblMp3Files.setEditable(true);
	// Error rows are read-only; they can only be moved to the trash or used from the popup.
	tblError.setEditable(false);
	tblError.setDefaultRenderer(Object.class, new JMp3TableCellRenderer());
	tableErrorScroll = new JScrollableTable(tblError);
	
	panSouth_N_West.add(butListeLoeschen);
	
	panSouth_N_West.add(new JLabel(" "));
	panSouth_N_West.add(butTrash_Alle);
	
	panSouth_N_West.add(new JLabel(" "));
	panSouth_N_West.add(butTrash_Keines);

	panSouth_N_East.add(butStatus_Delete);
	
	panSouth_N_East.add(new JLabel(" "));
	panSouth_N_East.add(butStatus_Move);
	
	panSouth_N_East.add(new JLabel(" "));
	panSouth_N_East.add(butStatus_Change);

	panSouth_N_East.add(new JLabel(" "));
	panSouth_N_East.add(butTrash_rem);

	panSouth_North.add("West", panSouth_N_West);
	panSouth_North.add("East", panSouth_N_East);
	
	// The files table is added as the first card, so it is the one the card layout shows at start.
	panCenter_Center.setLayout(clViewMode);
	panCenter_Center.add(MODE_FILES, tableMp3FilesScroll);
	panCenter_Center.add(MODE_ERROR, tableErrorScroll);
	panSouth_Center.add(tableTrashScroll);

	panCenter_South.add("North", panSouth_North);
	panCenter_South.add("Center", panSouth_Center);
	
	// Texts are set once all items exist; setLanguageSpecifics calls initLanguage again when the
	// language changes.
	initLanguage();

	butListeLoeschen.setPreferredSize(new Dimension(40, 40));
	butTrash_Alle.setPreferredSize(new Dimension(40, 40));
	butTrash_Keines.setPreferredSize(new Dimension(40, 40));
	butTrash_rem.setPreferredSize(new Dimension(40, 40));

	butStatus_Delete.setPreferredSize(new Dimension(40, 40));
	butStatus_Move.setPreferredSize(new Dimension(40, 40));
	butStatus_Change.setPreferredSize(new Dimension(40, 40));

	butKonvertierung.setPreferredSize(new Dimension(40, 40));
	butShowError.setPreferredSize(new Dimension(40, 40));
	butSwitchView.setPreferredSize(new Dimension(40, 40));
	butTrash_del.setPreferredSize(new Dimension(40, 40));
	butTrash_add.setPreferredSize(new Dimension(40, 40));
	
	// Zero minimum sizes let the trash area shrink to nothing when the divider is moved.
	tableTrashScroll.setMinimumSize(new Dimension(0, 0));
	panCenter_South.setMinimumSize(new Dimension(0, 0));

	alKonvertierung = new JMp3KonvertierungActionListener();
	Mp3KonvertDropNotificationListener dlKonvertierung = new Mp3KonvertDropNotificationListener();

	butKonvertierung.addActionListener(alKonvertierung);
	butShowError.addActionListener(alKonvertierung);
	butSwitchView.addActionListener(alKonvertierung);
	butListeLoeschen.addActionListener(alKonvertierung);
	butTrash_add.addActionListener(alKonvertierung);
	butTrash_rem.addActionListener(alKonvertierung);
	butTrash_del.addActionListener(alKonvertierung);
	butStatus_Move.addActionListener(alKonvertierung);
	butStatus_Delete.addActionListener(alKonvertierung);
	butStatus_Change.addActionListener(alKonvertierung);
	butTrash_Alle.addActionListener(alKonvertierung);
	butTrash_Keines.addActionListener(alKonvertierung);

	miEdit.addActionListener(alKonvertierung);
	miTAGInfo.addActionListener(alKonvertierung);
	miKonvertieren.addActionListener(alKonvertierung);
	miPlay.addActionListener(alKonvertierung);
	miEnqueue.addActionListener(alKonvertierung);

	// Listeners registered so far are dropped, so a drop on the file table runs only this tab's
	// handler.
	tblMp3Files.removeAllDropNotificationListener();
	tblMp3Files.addDropNotificationListener(dlKonvertierung);
	tblTrash.addDropNotificationListener(dlKonvertierung);

	MouseAdapter maPopupMenu = new MouseAdapter() {
		public void mouseClicked(MouseEvent me) {
			// isMetaDown is true for the right mouse button, so only right clicks open the menu,
			// and never during a cell edit.
			if (me.isMetaDown() && !bEditMode) {
				int iRow = getCurrentTable().rowAtPoint(me.getPoint());
				int iColumn = getCurrentTable().getColumnModel().getColumnIndexAtX(me.getX());
				// Row and column are stored in the popup because the menu actions read them later,
				// after the click event is gone.
				popMp3Files.setRow(iRow);
				popMp3Files.setColumn(iColumn);

				miEdit.setEnabled(tblMp3Files.isCellEditable(iRow, iColumn));
				miKonvertieren.setEnabled(tblMp3Files.getSelectedRowCount() > 0);
				// This runs after the two setEnabled calls above, so its values win: both items
				// then follow only the error mode.
				enablePopupMenuItems();

				popMp3Files.show(me.getComponent(), me.getX(), me.getY());
			}
		}
	};
	
	tblMp3Files.addMouseListener(maPopupMenu);
	tblError.addMouseListener(maPopupMenu);
	
	// Each adapter gets column 1 as directory and column 0 as file name, matching
	// getColumnForDirectory and getColumnForFilename.
	new TableExportAdapter(tblMp3Files, getColumnForDirectory(), getColumnForFilename());
	new TableExportAdapter(tblError, getColumnForDirectory(), getColumnForFilename());
	new TableExportAdapter(tblTrash, getColumnForDirectory(), getColumnForFilename());
	
	enableControls();
}

private void initLanguage() {
	miEdit.setText(CPropertyLoader.getText("CTRL_0051"));
	miEdit.setMnemonic(CPropertyLoader.getMnemonic("MEM_0051_2"));

	miTAGInfo.setText(CPropertyLoader.getText("CTRL_0069"));
	miTAGInfo.setMnemonic(CPropertyLoader.getMnemonic("MEM_0069"));

	miKonvertieren.setText(CPropertyLoader.getText("CTRL_0064"));
	miKonvertieren.setMnemonic(CPropertyLoader.getMnemonic("MEM_0064"));

	miPlay.setText(CPropertyLoader.getText("CTRL_0244"));
	miPlay.setMnemonic(CPropertyLoader.getMnemonic("MEM_0244"));

	miEnqueue.setText(CPropertyLoader.getText("CTRL_0249"));
	miEnqueue.setMnemonic(CPropertyLoader.getMnemonic("MEM_0249"));

	butKonvertierung.setToolTipText(CPropertyLoader.getText("TT_0028"));
	butShowError.setToolTipText(CPropertyLoader.getText("TT_0029"));
	butSwitchView.setToolTipText(CPropertyLoader.getText("TT_0030"));

	butListeLoeschen.setToolTipText(CPropertyLoader.getText("TT_0031"));
	butTrash_rem.setToolTipText(CPropertyLoader.getText("TT_0032"));

	butStatus_Move.setToolTipText(CPropertyLoader.getText("TT_0033"));
	butStatus_Delete.setToolTipText(CPropertyLoader.getText("TT_0034"));
	butStatus_Change.setToolTipText(CPropertyLoader.getText("TT_0035"));

	butTrash_del.setToolTipText(CPropertyLoader.getText("TT_0036"));
	butTrash_add.setToolTipText(CPropertyLoader.getText("TT_0037"));

	butTrash_Alle.setToolTipText(CPropertyLoader.getText("TT_0007"));
	butTrash_Keines.setToolTipText(CPropertyLoader.getText("TT_0008"));

	butListeLoeschen.setMnemonic(CPropertyLoader.getMnemonic("MEM_0031"));
	butKonvertierung.setMnemonic(CPropertyLoader.getMnemonic("MEM_0028"));
	butShowError.setMnemonic(CPropertyLoader.getMnemonic("MEM_0029"));
	butSwitchView.setMnemonic(CPropertyLoader.getMnemonic("MEM_0030"));
	butStatus_Delete.setMnemonic(CPropertyLoader.getMnemonic("MEM_0034"));
	butStatus_Move.setMnemonic(CPropertyLoader.getMnemonic("MEM_0033"));
	butStatus_Change.setMnemonic(CPropertyLoader.getMnemonic("MEM_0035"));
	butTrash_rem.setMnemonic(CPropertyLoader.getMnemonic("MEM_0032"));
}

/**
 * The trash header has a third entry "KZ" for the status column; the error table has only name and
 * directory.
 */
protected void initTableLanguage() {
	super.initTableLanguage();
	
	tblTrash.setHeader(new Object[] {
		CPropertyLoader.getText("CTRL_0071"),
	    CPropertyLoader.getText("CTRL_0072"),
	    "KZ"});
	
	tblError.setHeader(new Object[] {
		CPropertyLoader.getText("CTRL_0071"),
	    CPropertyLoader.getText("CTRL_0072")});
}

/**
 * Both upper tables are conversion tables, which is why getCurrentTable can cast tblMp3Files. The
 * trash starts empty with three placeholder column names that initTableLanguage replaces.
 */
protected void buildTable() {
	tblMp3Files = new JMp3KonvertierungTable(this);
	tblError = new JMp3KonvertierungTable(this);
	tblTrash = new JMp3UebersichtTable(new String[0][3], new String[] {"1", "2", "3"}, this);
}

/**
 * Derives every button state from the current selections and row counts. Example: in error mode
 * with one error row selected, butTrash_add and butTrash_del are enabled, but butKonvertierung and
 * butTrash_rem are not.
 */
private void enableControls() {
	boolean bHasDir = (treeDir.getRowCount() > 0);
	boolean bIsFileSelected = getCurrentTable().getSelectedRowCount() > 0;
	boolean bHasTrash = (tblTrash.getRowCount() > 0);
	boolean bIsTrashSelected = tblTrash.getSelectedRowCount() > 0;

	butKonvertierung.setEnabled(bIsFileSelected & !bErrorMode);
	
	butTrash_add.setEnabled(bIsFileSelected);
	butTrash_del.setEnabled(bIsFileSelected);
	
	// Keeps whatever state butDBPaste already has, but forces it off in error mode.
	butDBPaste.setEnabled(butDBPaste.isEnabled() & !bErrorMode);

	butListeLoeschen.setEnabled(bHasTrash);
	butTrash_Alle.setEnabled(bHasTrash);
	butTrash_Keines.setEnabled(bHasTrash);
	
	butStatus_Move.setEnabled(bIsTrashSelected);
	butStatus_Delete.setEnabled(bIsTrashSelected);
	butStatus_Change.setEnabled(bIsTrashSelected);
	
	butTrash_rem.setEnabled(bIsTrashSelected & !bErrorMode);
	
	butShowFiles.setEnabled(bHasDir & !bAuto);
	butShowError.setEnabled(dlgError != null);
	// Stays enabled in error mode even when the error table has become empty, so the user can
	// still switch back.
	butSwitchView.setEnabled(tblError.getRowCount() > 0 | bErrorMode);
}

private void enablePopupMenuItems() {
	miKonvertieren.setEnabled(!bErrorMode);
	miEdit.setEnabled(!bErrorMode);
}

/**
 * Puts the divider 200 pixels above the bottom edge; for example, a height of 700 gives 500, which
 * leaves a fixed band for the trash area.
 */
protected int getHorizontalDividerLocation() {
	return (getHeight() - 200);
}

/**
 * All three selection callbacks only recompute the enabled controls.
 */
public void tableSingleSelection() {
	setControlsEnabled();
}

public void tableMultiSelection() {
	setControlsEnabled();
}

public void resetSelection() {
	setControlsEnabled();
}

/**
 * Trash and error list belong to the previous listing, so both are cleared before the superclass
 * loads the new files.
 */
protected void showFiles() {
	tblTrash.clearTable();
	resetErrorList();
	super.showFiles();
}

protected void setControlsEnabled() {
	super.setControlsEnabled();
	enableControls();
}

/**
 * Toolbar panels and the trash table are toggled here; the upper tables are left to the
 * superclass.
 */
public void setEnabled(boolean bEnabled) {
	panCenter_N2_West.setComponentsEnabled(bEnabled);
	panCenter_N2_East.setComponentsEnabled(bEnabled);

	panSouth_N_West.setComponentsEnabled(bEnabled);
	panSouth_N_East.setComponentsEnabled(bEnabled);

	tblTrash.setEnabled(bEnabled);
	
	super.setEnabled(bEnabled);
}

public void setLanguageSpecifics() {
	
	super.setLanguageSpecifics();

	initLanguage();
}

/**
 * Calls the superclass with false in both cases and, only when bShowDetails is false, appends
 * counts taken from trash column 2. Example: the flags "1", "1", "0" and null give 2 deletions
 * with the plural text STXT_0040, 1 ignored with the singular STXT_0049 and 1 unknown with
 * STXT_0051. A count of zero adds nothing.
 */
protected void buildStatusBarInformation(boolean bShowDetails) {
	int iDelete = 0;
	int iUnknown = 0;
	int iIgnore = 0;
	
	super.buildStatusBarInformation(false);
	
	if (!bShowDetails) {
		StatusBar statusBar = fMain.getStatusBar();
		
		TableModel model = tblTrash.getModel();
		int iRows = tblTrash.getRowCount();
		
		for (int i = 0; i < iRows; i++) {
			String sStatus	= (String)model.getValueAt(i, 2);
			
			// Null or empty flags, and any value other than the two known ones, count as unknown.
			if (sStatus==null || "".equals(sStatus)) iUnknown++;
			else if (sStatus.equals(DELETE)) iDelete++;
			else if (sStatus.equals(IGNORE)) iIgnore++;
			else iUnknown++;
		}
		
		if (iDelete==1) sStatusExtra = addStatusText("(" + iDelete + " " + CPropertyLoader.getText("STXT_0039") + ")");
		else if (iDelete>1) sStatusExtra = addStatusText("(" + iDelete + " " + CPropertyLoader.getText("STXT_0040") + ")");
	
		if (iIgnore==1) sStatusExtra = addStatusText("(" + iIgnore + " " + CPropertyLoader.getText("STXT_0049") + ")");
		else if (iIgnore>1) sStatusExtra = addStatusText("(" + iIgnore + " " + CPropertyLoader.getText("STXT_0050") + ")");
		
		if (iUnknown==1) sStatusExtra = addStatusText("(" + iUnknown + " " + CPropertyLoader.getText("STXT_0051") + ")");		
		else if (iUnknown>1) sStatusExtra = addStatusText("(" + iUnknown + " " + CPropertyLoader.getText("STXT_0059") + ")");
		
		statusBar.setStatusExtra(sStatusExtra);
	}
}

/**
 * Joins with a comma unless sStatusExtra is empty, so sStatusExtra must be non-null here. Each
 * result is assigned back to sStatusExtra, so the texts pile up in the order delete, ignore,
 * unknown.
 */
private String addStatusText(String sText) {
	if (sStatusExtra.equals("")) return sText;
	else return (sStatusExtra + ", " + sText);
}


/**
 * Disables the main frame during an edit but enables the file table again right after, so the
 * editor stays usable.
 */
public void setEditMode(boolean bEditing) {
	bEditMode = bEditing;

	fMain.setEnabled(!bEditing);
	tblMp3Files.setEnabled(true);
}



/**
 * Asks for confirmation, then deletes from disk every trash file flagged DELETE. Afterwards the
 * trash is cleared completely, ignored rows included, and only rows whose File.delete returned
 * false are put back. Example: three rows, two flagged DELETE, one of which fails; the trash ends
 * with that single failed row and an error message is shown.
 */
private void deleteFromTrashTable() {
	String sKZ, sPath;
	File fTmp;
	Vector vError = new Vector();

	dlgMessage = new JMessageDialog(
				fMain,
				CPropertyLoader.getText("STXT_0047") + " - 0079",
				CPropertyLoader.getText("MSG_0039"),
				101);
	
	if (dlgMessage.closedWithOK())
	{
		for (int i=0; i<tblTrash.getRowCount(); i++)
		{
			sKZ = (String)tblTrash.getModel().getValueAt(i, 2);

			if (sKZ != null && sKZ.equals(DELETE))
			{
				// getPathAt returns the path pieces as a vector, which buildPathWithVector joins
				// into one file path.
				sPath = CAppToolkit.buildPathWithVector(tblTrash.getPathAt(i, false));
				fTmp = new File(sPath);
				
				if (!fTmp.delete()) vError.add(tblTrash.getDataVectorAtRow(i, true));
			}
		}

		tblTrash.clearTable();

		if (vError.size() > 0) 
		{
			tblTrash.addData(vError, true, false);

			dlgMessage = new JMessageDialog(
						fMain,
						CPropertyLoader.getText("STXT_0061") + " - 0021",
						CPropertyLoader.getText("MSG_0012"),
						0);
		}

		buildStatusBarInformation(false);
	}
}

/**
 * Appends the mode flag to each selected row vector of the current table, moves those rows into
 * the trash and removes copies left in the upper tables. Example: two files selected with
 * butTrash_del become two trash rows with flag "1".
 */
private void selectedToTrash(String sMode) {
	Vector vSelection = getCurrentTable().getSelectedRowsVector(true);
	Vector vTmp;
	Enumeration e = vSelection.elements();
	
	while (e.hasMoreElements())
	{
		vTmp = (Vector)e.nextElement();
		vTmp.add(sMode);
	}
	
	getCurrentTable().removeSelectedRows();
	tblTrash.addData(vSelection, true, false);

	removeDuplicates();

	// Once the error table is empty there is nothing to show there, so the view and the toggle
	// button return to the file list.
	if (tblError.getRowCount() == 0)
	{
		switchView(false);
		butSwitchView.reset();
	}

	buildStatusBarInformation(false);
}

/**
 * Writes column 2 of every selected trash row. With CHANGE the flag toggles: IGNORE becomes
 * DELETE, while DELETE, null or any other value becomes IGNORE.
 */
private void changeTrashStatus(String sMode) {
	int[] iSelectedRows = tblTrash.getSelectedRows();
	String sKZ;

	for (int i = 0; i < iSelectedRows.length; i++)
	{
		sKZ = (String)tblTrash.getModel().getValueAt(iSelectedRows[i], 2);
		
		if (sMode.equals(CHANGE))
		{
			if (IGNORE.equals(sKZ))
				sKZ = DELETE;
			else
				sKZ = IGNORE;
		}
		else sKZ = sMode;
		
		tblTrash.setValueAt(sKZ, iSelectedRows[i], 2);
	}

	// repaint after setValueAt lets the renderer recolour the rows by their new flags.
	tblTrash.repaint();
	buildStatusBarInformation(false);
}

/**
 * Moves the selected trash rows to the current upper table after cutting each to two elements,
 * which drops the flag. If a conversion ran before, its error results are added to tblError again
 * and then stripped of anything still in the trash.
 */
private void moveToFileList() {
	Vector vSelection = tblTrash.getSelectedRowsVector(false);
	Vector vTmp;
	Enumeration e = vSelection.elements();

	while (e.hasMoreElements())
	{
		vTmp = (Vector)e.nextElement();
		vTmp.setSize(2);
	}
	
	tblTrash.removeRows(vSelection);
	getCurrentTable().addData(vSelection, true, false);

	if (dlgOpt != null) tblError.addData(dlgOpt.getErrorResultFiles(), true, true);
	
	removeDuplicates();
	buildStatusBarInformation(false);
}

/**
 * Opens the tag dialog only when the file is readable; otherwise it shows a message instead.
 */
private void showTAGInfos(Vector vPath) {
	
	if (new File(CAppToolkit.buildPathWithVector(vPath)).canRead()) {
		TAGInformationDialog popup = new TAGInformationDialog(fMain, vPath);
		popup.show();
	}
	else {
		dlgMessage = new JMessageDialog(
				fMain,
				CPropertyLoader.getText("STXT_0046") + " - 0051",
				CPropertyLoader.getText("MSG_0029"),
				0);
	}
}

/**
 * Lets the options dialog convert the selected files. The selected rows are captured before the
 * dialog is shown, and these are the rows replaced by the results. Results and error results are
 * written back only when the dialog closes with convert.
 */
private void convertSelection() {
	dlgOpt = new JMp3KonvertierungOptionsDialog(fMain);
	dlgOpt.setPathList(tblMp3Files.getSelectedPath(false));
	Vector vTmp = tblMp3Files.getSelectedRowsVector(false);
	dlgOpt.show();

	if (dlgOpt.closedWithConvert())
	{
		dlgError = null;
		
		tblMp3Files.removeRows(vTmp);
		tblMp3Files.addData(dlgOpt.getResultFiles(), true, false);
		tblError.addData(dlgOpt.getErrorResultFiles(), true, true);

		// The check counts every row in tblError, including rows left from earlier conversions, so
		// the error dialog opens whenever any remain.
		if (tblError.getRowCount() > 0)
		{
			dlgError = new JMp3TableMessageDialog(
									fMain, 
									dlgOpt.getErrorFiles(), 
									new String[] {
											CPropertyLoader.getText("CTRL_0071"),
											CPropertyLoader.getText("CTRL_0049"),
											CPropertyLoader.getText("CTRL_0072"),
											CPropertyLoader.getText("CTRL_0073")
									},
									CPropertyLoader.getText("STXT_0048"),
									CPropertyLoader.getText("CTRL_0050"));

			// Export takes column 2 and column 0 of the dialog, the same directory and name
			// headers the tables use.
			dlgError.setExportColumns(2, 0);
			dlgError.show();
		}
	}

	setControlsEnabled();
}

/**
 * The parameter shadows the field and is copied into it first. In error mode the error card is
 * shown only if the error table has rows; otherwise the visible card stays. Drag and drop on the
 * trash is turned off while in error mode.
 */
private void switchView(boolean bErrorMode) {
	this.bErrorMode = bErrorMode;

	if (bErrorMode)
	{
		if (tblError.getRowCount() > 0) clViewMode.show(panCenter_Center, MODE_ERROR);
	}
	else{
		clViewMode.show(panCenter_Center, MODE_FILES);
	}

	tableTrashScroll.setDropEnabled(!bErrorMode);
	tableTrashScroll.setDragEnabled(!bErrorMode);
	setControlsEnabled();
}

/**
 * Strips trash entries from the data of both upper tables, then fires a data change on both models
 * so that the removals appear.
 */
private void removeDuplicates() {
	removeDuplicates(tblMp3Files.getData(false));
	removeDuplicates(tblError.getData(false));

	((DefaultTableModel)tblMp3Files.getModel()).fireTableDataChanged();
	((DefaultTableModel)tblError.getModel()).fireTableDataChanged();
}

/**
 * Each trash row is cut to its first two elements so that Vector.equals can match it against a
 * two-column table row, and every matching row is removed. The search restarts at the index just
 * removed, because the following rows shift down into it. A null data vector is ignored.
 */
private void removeDuplicates(Vector vOriginalData) {
	Vector vTmp;
	int i;

	if (vOriginalData == null) return;
	
	Enumeration en = tblTrash.getData().elements();
	
	while (en.hasMoreElements())
	{
		vTmp = (Vector)en.nextElement();
		vTmp.setSize(2);
		i = 0;
		
		while ((i = vOriginalData.indexOf(vTmp, i)) >= 0) vOriginalData.remove(i);
	}
}


/**
 * Forgets the error dialog, returns to the file view, empties the error table and resets the
 * toggle button.
 */
private void resetErrorList() {
	dlgError = null;
	switchView(false);
	tblError.clearTable();
	butSwitchView.reset();
	setControlsEnabled();
}

private JMp3KonvertierungTable getCurrentTable() {
	if (bErrorMode) return tblError;
	else return(JMp3KonvertierungTable)tblMp3Files;
}

/**
 * Column indices for file name and directory, shared with the export adapters.
 */
protected int getColumnForFilename() { return 0; }

protected int getColumnForDirectory() { return 1; }



/**
 * Dispatches by source identity; buttons are matched one after another. Actions that change table
 * contents call setControlsEnabled, while status changes only refresh the status bar. Menu items
 * use the row and column the popup stored at the last right click.
 */
class JMp3KonvertierungActionListener implements ActionListener {
	
	public JMp3KonvertierungActionListener() {}
	
	public void actionPerformed(ActionEvent ae) {
		Object o = ae.getSource();
		
		if(o instanceof JButton){
			if (o == butKonvertierung) convertSelection();
			if (o == butShowError && dlgError != null) dlgError.show();
			if (o == butSwitchView) {
				switchView(butSwitchView.isSelected());
				setControlsEnabled();
			}
			
			if (o == butListeLoeschen) {
				deleteFromTrashTable();
				setControlsEnabled();
			}
			if (o == butTrash_add) {
				selectedToTrash(IGNORE);
				setControlsEnabled();
			}
			if (o == butTrash_del) {
				selectedToTrash(DELETE);
				setControlsEnabled();
			}
			if (o == butStatus_Move) changeTrashStatus(IGNORE);
			if (o == butStatus_Delete) changeTrashStatus(DELETE);
			if (o == butStatus_Change) changeTrashStatus(CHANGE);
			if (o == butTrash_rem) {
				moveToFileList();
				setControlsEnabled();
			}
			if (o == butTrash_Alle) tblTrash.selectAll();			
			if (o == butTrash_Keines) tblTrash.clearSelection();			
		}

		if (o instanceof JMenuItem){
			// Play and enqueue build the full path of the clicked row and hand it to the main
			// frame.
			if (o==miTAGInfo) showTAGInfos(getCurrentTable().getPathAt(popMp3Files.getRow(), false));
			else if (o == miEdit) getCurrentTable().editCellAt(popMp3Files.getRow(), popMp3Files.getColumn());
			else if (o == miKonvertieren) convertSelection();
			else if (o == miPlay) fMain.playFile(CAppToolkit.buildPathWithVector(getCurrentTable().getPathAt(popMp3Files.getRow(), false)), true);
			else if (o == miEnqueue) fMain.enqueueFile(CAppToolkit.buildPathWithVector(getCurrentTable().getPathAt(popMp3Files.getRow(), false)));
		}
	}
}

/**
 * Colours each trash row by its status flag in model column 2: green for IGNORE and red for
 * DELETE, with deeper shades when selected, and yellow for a selected row without a known flag.
 * Unselected rows without a known flag keep the table background.
 */
class JMp3KonvertierungTableCellRenderer implements TableCellRenderer {
	private Color cGreen = new Color(236, 255, 235);
	private Color cRed = new Color(255, 235, 235);
	private Color cSelectedRed = new Color(255, 163, 163);
	private Color cSelectedGreen = new Color(168, 255, 163);
	private Color cSelectedDefault = new Color(255, 253, 164);


	public JMp3KonvertierungTableCellRenderer() {
		super();
	}

	public Component getTableCellRendererComponent(JTable table, Object oValue, boolean bIsSelected, boolean bHasFocus, int iRow, int iColumn) {
		// A new label is made on each call, so no state carries over from the previous cell.
		JLabel lbl = new JLabel((String)oValue);
		Border bor = BorderFactory.createEmptyBorder(1, 1, 1, 1);
		
		lbl.setOpaque(true);
		lbl.setBorder(bor);
		lbl.setForeground(table.getForeground());
		lbl.setBackground(table.getBackground());
		iColumn = table.convertColumnIndexToModel(iColumn);
		
		String sKZ = (String)table.getModel().getValueAt(iRow, 2);

		if (bIsSelected)
		{
			if (sKZ == null)	 lbl.setBackground(cSelectedDefault);
			else if (sKZ.equals(DELETE))		lbl.setBackground(cSelectedRed);
			else if (sKZ.equals(IGNORE))		lbl.setBackground(cSelectedGreen);
			else 
				lbl.setBackground(cSelectedDefault);
		}
		else
		{
			if(sKZ != null){
				if (sKZ.equals(DELETE)) lbl.setBackground(cRed);
				else if (sKZ.equals(IGNORE)) lbl.setBackground(cGreen);
			}
		}

		lbl.setFont(table.getFont());
		
		return lbl;
	}
}

/**
 * After a drop into the file table or the trash, strips duplicates, then refreshes the buttons and
 * the status bar.
 */
class Mp3KonvertDropNotificationListener implements DropNotificationListener{

	public void dropNotification(DropNotificationEvent dNe) {
		removeDuplicates();
		setControlsEnabled();
		buildStatusBarInformation(false);
	}
}
}
