/*
 * Shows the current search result as a tree of grouped MP3 entries and fills the inherited table
 * with the files under the selected node. A new search result or a confirmed tag reload only
 * raises a flag, and the tree is rebuilt the next time the panel is visited. Rebuilding runs on a
 * background thread: it reads the parent tab's search result, wraps each row in a file data holder
 * while a progress bar runs, and installs a fresh tree model. Selecting a node then fills the
 * table with title, file name and directory rows and refreshes the row count in the status bar.
 */
package obraren.mp3tool.gui.uebersicht;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.event.Exportable;
import obraren.mp3tool.event.SearchResultListener;
import obraren.mp3tool.gui.ID3CheckBoxGroup;
import obraren.mp3tool.gui.table.JMp3UebersichtTable;
import obraren.mp3tool.gui.tree.Mp3Uebersicht_InterpretTreeRenderer;
import obraren.mp3tool.gui.tree.Mp3Uebersicht_TreeModel;
import obraren.mp3tool.gui.tree.Mp3Uebersicht_TreeNode;
import obraren.mp3tool.helper.CMp3FileDataHolder;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.ExportObject;
import obraren.mp3tool.helper.Mp3Uebersicht_TreeHandler;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import jrx.event.PanelChangeEvent;
import jrx.swing.JFocusOffButton;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JMessageDialog;
import jrx.swing.bugfix.JUIBugTree;
import jrx.util.CToolkit;
import jrx.util.ObjectStorage;

/**
 * Reuses the panels, table and buttons of Mp3Uebersicht, but swaps its west content for
 * treeInterpret and its column controls for two ID3 check boxes and a reload button.
 */
public class Mp3Uebersicht_Interpret		extends Mp3Uebersicht 
											implements TreeSelectionListener,
													   SearchResultListener, 
													   Runnable, 
													   Exportable {
	protected JTree treeInterpret;
	
	protected JFocusOffCheckBox cbxID3v1;
	protected JFocusOffCheckBox cbxID3v2;							
	protected JFocusOffButton butReload;
	/**
	 * Set by newSearchResultAvailable or by a confirmed reload prompt, and cleared by showResult;
	 * while it is true, every visit to the panel starts a rebuild.
	 */
	private boolean bNewResult;
	/**
	 * Becomes true after the first showResult, so the tag reload prompt in visitingPanel only
	 * appears once a tree exists.
	 */
	private boolean bReadOnce;
	/**
	 * Set by reloadTAG and consumed on the next visitingPanel call.
	 */
	private boolean bTAGReload;
	
	/**
	 * Non-null from startThLoad until stopThLoad; isSearching reports loading from it, and run
	 * checks it so that only the thread started here does the work.
	 */
	private Thread thLoad;

	public Mp3Uebersicht_Interpret(JFrame fMain) {
		super(fMain);
		init();
	}
	
	private void init() {
		ID3CheckBoxGroup cbxGp = new ID3CheckBoxGroup();
		cbxID3v1 = new JFocusOffCheckBox("", true);
		cbxID3v2 = new JFocusOffCheckBox();
		butReload = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "reload_big.gif"));

		cbxGp.add(cbxID3v1);
		cbxGp.add(cbxID3v2);

		// The inherited west area is emptied and its south part removed so the tree scroll pane
		// added below fills that side.
		panWest_Center.removeAll();
		panWest_South.removeAll();
		panWest.remove(panWest_South);
		
		panCenter_N1.removeAll();
		panCenter_N1.add(cbxID3v1);
		panCenter_N1.add(cbxID3v2);

		panCenter_N2_West.removeAll();
		panCenter_N2_West.add(butReload);
		panCenter_N2_West.add(new JLabel(" "));
		panCenter_N2_West.add(butAlle);
		panCenter_N2_West.add(new JLabel(" "));
		panCenter_N2_West.add(butKeines);
		
		panCenter_N2_East.removeAll();
		
		// Starts with an empty model, so the tree stays blank until showResult installs a
		// Mp3Uebersicht_TreeModel.
		treeInterpret = new JUIBugTree(new Vector());
		treeInterpret.setRootVisible(false);
		treeInterpret.setShowsRootHandles(true);
		treeInterpret.setRowHeight(treeDir.getRowHeight());
		// Single selection lets valueChanged work from one lead path and one node.
		treeInterpret.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeInterpret.setCellRenderer(new Mp3Uebersicht_InterpretTreeRenderer());
		tableMp3FilesScroll.setDnDEnabled(false);
		
		panWest_Center.add(new JScrollPane(treeInterpret, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		
		initLanguage();

		butReload.setPreferredSize(new Dimension(40, 40));

		// Removing this from treeDir means valueChanged only ever receives events from
		// treeInterpret, whose nodes it casts to Mp3Uebersicht_TreeNode.
		treeDir.removeTreeSelectionListener(this);
		treeInterpret.addTreeSelectionListener(this);
		
		Mp3Uebersicht_InterpretActionListener al = new Mp3Uebersicht_InterpretActionListener();
		butReload.addActionListener(al);
	}
	
	private void initLanguage() {
		cbxID3v1.setText(CPropertyLoader.getText("CTRL_0058"));
		cbxID3v2.setText(CPropertyLoader.getText("CTRL_0059"));
		butReload.setToolTipText(CPropertyLoader.getText("TT_0027"));
		butReload.setMnemonic(CPropertyLoader.getMnemonic("MEM_0027"));
	}

	protected void initTableLanguage() {
		tblMp3Files.setHeader(new Object[] {CPropertyLoader.getText("CTRL_0031"), 
											CPropertyLoader.getText("CTRL_0071"), 
											CPropertyLoader.getText("CTRL_0072")});

	}
	
	protected void buildTable() {
		// The column order must match buildRowForTable (0 title, 1 file name, 2 directory); the
		// placeholder headers are replaced in initTableLanguage.
		tblMp3Files = new JMp3UebersichtTable(new String[0][3], new Object[]{"1", "2", "3"}, this);
	}

	public void visitingPanel(PanelChangeEvent pChe) {
		super.visitingPanel(pChe);

		// If the tree has never been built, the reload flag is simply dropped; otherwise the user
		// is asked, and only OK marks the tree for a rebuild.
		if (bTAGReload) {
			if (bReadOnce) {
				JMessageDialog dlg = new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0047") + " - 0135", CPropertyLoader.getText("MSG_0071"), 101);
				if (dlg.closedWithOK()) {
					bNewResult = true;
				}
				dlg = null;
			}
			bTAGReload = false;
		}
		if (bNewResult) {
			buildNewTree();		
		}
	}
	
	public void valueChanged(TreeSelectionEvent tse) {
		// The new lead path is null when the selection is cleared, and in that case the table is
		// emptied instead of filled.
		TreePath tp = tse.getNewLeadSelectionPath();
		if (tp != null) {
			updateTable((Mp3Uebersicht_TreeNode)tp.getLastPathComponent());
		} else {
			tblMp3Files.clearTable();
		}
		setControlsEnabled();
		buildStatusBarInformation(true);
	}

	public void newSearchResultAvailable() {
		bNewResult = true;
	}

	public ExportObject getExportObject() {
		// Builds paths from every table row using directory column 2 and file name column 1, so
		// the exported list follows the selected node.
		return new ExportObject(CAppToolkit.buildValidPathList(tblMp3Files.getData(false), getColumnForDirectory(), getColumnForFilename()));
	}

	public void run() {
		Thread act = Thread.currentThread();
		
		// Work is done only when the running thread is the one stored in thLoad; stopThLoad then
		// clears it so a later reload can start a new thread.
		if (act == thLoad) {
			showResult();
			stopThLoad();
		}
	}
	
	private void startThLoad() {
		// The message appears when both tag versions are selected, but loading still goes ahead.
		if (cbxID3v1.isSelected() && cbxID3v2.isSelected()) {
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0047") + " - 0053", CPropertyLoader.getText("MSG_0015"), 1);
		}
		
		tblMp3Files.clearTable();
		fMain.startTime();
		
		// While a load is running, no second thread is started, but the table is still cleared and
		// the timer is still started.
		if (thLoad == null) {
			thLoad = new Thread(this);
			thLoad.start();
		}
	}
	
	private void stopThLoad() {
		thLoad = null;
		fMain.stopTime();
	}
	
	public void setLanguageSpecifics() {
		super.setLanguageSpecifics();
		initLanguage();
	}
	
	protected boolean isSearching() {
		return thLoad != null;
	}

	protected void showResult() {
		// Requires this panel to sit directly inside a Mp3Uebersicht_Tab, and the search result to
		// be a Vector whose elements are row Vectors.
		Mp3Uebersicht_Tab tabParent = (Mp3Uebersicht_Tab) getParent();
		Vector vMp3Files = (Vector)tabParent.getSearchResult();
		Mp3Uebersicht_TreeHandler handler = buildTreeHandler(vMp3Files);

		TreeModel tmMp3Files = getTreeModel(handler.getEntries());
		treeInterpret.setModel(tmMp3Files);

		bNewResult = false;
		bReadOnce = true;
		handler = null;
		CToolkit.gc();
	}
	
	/**
	 * Hook so subclasses can build a different model from the handler's entries.
	 */
	protected TreeModel getTreeModel(Hashtable ht) {
		return new Mp3Uebersicht_TreeModel(ht);
	}
	
	public void setEnabled(boolean bEnabled) {
		treeInterpret.setEnabled(bEnabled);
		super.setEnabled(bEnabled);
	}

	protected int getColumnForFilename() {
		return 1;
	}
	
	protected int getColumnForDirectory() {
		return 2;
	}
	
	/**
	 * Marks the tree stale before delegating, so the next visit can offer a rebuild.
	 */
	public boolean reloadTAG(String sFilename, int iTAG) {
		bTAGReload = true;
		return super.reloadTAG(sFilename, iTAG);
	}

	private Mp3Uebersicht_TreeHandler buildTreeHandler(Vector vPathList) {
		CMp3FileDataHolder dh;		
		StatusBar statusBar = fMain.getStatusBar();
		Mp3Uebersicht_TreeHandler handler = createTreeHandler();
		int iNr = 1;
		boolean bOK = true;
		// readHeader and the two check box states are read once, and every holder in this run is
		// built with the same flags.
		boolean bHeader = readHeader();
		boolean bID3v1 = cbxID3v1.isSelected();
		boolean bID3v2 = cbxID3v2.isSelected();

		statusBar.showProgressBar(CPropertyLoader.getText("STXT_0057"), vPathList.size(), true);
		// The loop stops once updateProgressBar returns false, after handling the element of that
		// step; with 5 paths and false returned at iNr 2, two holders are added.
		for (Enumeration en = vPathList.elements();
			 en.hasMoreElements() && bOK;
			 iNr++) {
			bOK = statusBar.updateProgressBar(iNr);

			dh = new CMp3FileDataHolder((Vector)en.nextElement(), bHeader, bID3v1, bID3v2);
			handler.add(dh);
		}
		statusBar.hideProgressBar();
		
		return handler;
	}
	
	protected Mp3Uebersicht_TreeHandler createTreeHandler() {
		return new Mp3Uebersicht_TreeHandler();
	}
	
	/**
	 * Passed as the header flag to every CMp3FileDataHolder built here; subclasses can override
	 * it.
	 */
	protected boolean readHeader() {
		return false;
	}
	
	private void buildNewTree() {
		startThLoad();
	}
	
	protected void updateTable(Mp3Uebersicht_TreeNode node) {
		Vector vCurrentList = new Vector();
		for (Enumeration en = getSubNodes(node).elements();
			 en.hasMoreElements();) {
			vCurrentList.add(buildRowForTable((CMp3FileDataHolder)en.nextElement()));
		}
		tblMp3Files.addData(vCurrentList, true, true);
	}
	
	protected ObjectStorage getSubNodes(Mp3Uebersicht_TreeNode node) {
		ObjectStorage osAllTitel;
		
		// For an inner node, the titles of its direct children are merged; only a leaf returns its
		// own titles, and deeper levels are not walked.
		if (!treeInterpret.getModel().isLeaf(node)) {
			osAllTitel = new ObjectStorage();
			for (Enumeration enTitel = node.elements(); enTitel.hasMoreElements();) {
				osAllTitel.addAll(((Mp3Uebersicht_TreeNode)enTitel.nextElement()).getTitel());
			}
		} else {
			osAllTitel = node.getTitel();
		}
		
		return osAllTitel;
	}
	
	protected Vector buildRowForTable(CMp3FileDataHolder dh) {
		Vector vRow = new Vector();
		vRow.add(dh.getTitel());
		vRow.add(dh.getFileName());
		vRow.add(dh.getFileDir());
		return vRow;
	}

	protected void buildStatusBarInformation(boolean bShowDetail) {
		StatusBar statusBar = fMain.getStatusBar();

		// Shows the row count followed by the localized suffix, or an empty extra text when the
		// table has no rows.
		if (tblMp3Files.getRowCount() > 0) {
			sStatusExtra = tblMp3Files.getRowCount() + " " + CPropertyLoader.getText("STXT_0058");
		} else {
			sStatusExtra = "";
		}
		statusBar.resetStatus();
		statusBar.setStatusExtra(sStatusExtra);
	}
	
	class Mp3Uebersicht_InterpretActionListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			Object o = ae.getSource();
			
			// Reload starts loading straight away, even without a new search result.
			if (o == butReload) {
				startThLoad();
			}
		}
	}
}
