/*
 * Lets the user browse a saved inventory file instead of the live file system, reusing the
 * inherited overview screen. The choose button stores a path in sCurrentInventory, and showResult
 * reads the whole file into the artist tree through a fresh XMLBestandReader while an import
 * window is shown. Selecting a table row quick-loads one element by its hidden ID column and hands
 * it to the three replaced tag tabs. Those tabs write edits back through updateTAGInformation. The
 * context menu on the table or the tree copies entries to the shared BestandCopyClipboard, using
 * the row and column it recorded when it opened.
 */
package obraren.mp3tool.gui.bestand;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.event.BestandCopyClipboard;
import obraren.mp3tool.exception.ExpiredInventoryVersion;
import obraren.mp3tool.gui.JImportWindow;
import obraren.mp3tool.gui.JMp3PopupMenu;
import obraren.mp3tool.gui.table.JMp3UebersichtTable;
import obraren.mp3tool.gui.tree.Mp3Uebersicht_TreeModel;
import obraren.mp3tool.gui.tree.Mp3Uebersicht_TreeNode;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_Interpret;
import obraren.mp3tool.helper.CMp3FileDataHolder;
import obraren.mp3tool.helper.CMp3FileDataHolder_XML;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.CopyClipboardNode;
import obraren.mp3tool.helper.ExportObject;
import obraren.mp3tool.helper.Mp3Uebersicht_TreeHandler;
import obraren.mp3tool.xml.BestandElement;
import obraren.mp3tool.xml.XMLBestandReader;
import obraren.mp3tool.xml.XMLBestandWriter;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

import jrx.event.PanelChangeEvent;
import jrx.swing.JFocusOffButton;
import jrx.swing.JMessageDialog;
import jrx.swing.file.JDirectoryDialog;
import jrx.util.CToolkit;

import org.xml.sax.SAXException;

public class Mp3Bestand_Explorer extends Mp3Uebersicht_Interpret
{
	/**
	 * Path of the chosen inventory file. The empty string means none is chosen, and enableControls
	 * then disables reload and search.
	 */
	private String sCurrentInventory = "";

	private XMLBestandReader xmlInventory;
	/**
	 * Created once in init and reused for every quickLoad, whereas xmlInventory is created anew in
	 * each showResult and dropped afterwards.
	 */
	private XMLBestandReader xmlFile;
	private BestandCopyClipboard bcc;

	private JDirectoryDialog fileChooser;
	private JFocusOffButton butChooseFile;

	/**
	 * -1 means no count is known since the last file choice, and buildStatusBarInformation then
	 * leaves the count out.
	 */
	private int iMp3Files = -1;
	
	private JMp3PopupMenu popMp3Files;
	private JMenuItem miCopy;

	
	public Mp3Bestand_Explorer(JFrame f, BestandCopyClipboard bcc)
	{
		super(f);
		this.bcc = bcc;
		// init relies on fMain, the table, the tree and the tab pane already built by the super
		// constructor.
		init();
	}
	
	private void init()
	{
		this.butChooseFile = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "open_inventory.gif"), new Insets(0, 0, 0, 0));
		
		// The old panels are unregistered before they are replaced, so fMain does not keep
		// updating them; the replacements are registered further down, after initLanguage.
		fMain.removeLanguageLoader(this.konvert);
		
		fMain.removeLanguageLoader(this.header);
		fMain.removeLanguageLoader(this.ID3v1);
		fMain.removeLanguageLoader(this.ID3v2);
		// The replacement panels receive this explorer so they can save through
		// updateTAGInformation.
		this.header = new Mp3Bestand_Explorer_Header(this.fMain, this);
		this.ID3v1 = new Mp3Bestand_Explorer_ID3v1(this.fMain, this);
		this.ID3v2 = new Mp3Bestand_Explorer_ID3v2(this.fMain, this);

		this.tableMp3FilesScroll.setDnDEnabled(false);
		
		// ID & Filesize nicht anzeigen
		this.tblMp3Files.hideColumn(3);
		// Columns 3 and 4 (ID and file size, as ordered in buildRowForTable) stay in the model,
		// because quickLoad and the copy action read them.
		this.tblMp3Files.hideColumn(4);
		
		// SingleSelection Tabelle
		this.tblMp3Files.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// The button row is rebuilt with only reload and choose-file, separated by a spacer label.
		this.panCenter_N2_West.removeAll();
		this.panCenter_N2_West.add(this.butReload);
		this.panCenter_N2_West.add(new JLabel("  "));
		this.panCenter_N2_West.add(this.butChooseFile);
		
		this.tabInfos.setComponentAt(0, this.header);
		this.tabInfos.setComponentAt(1, this.ID3v1);
		this.tabInfos.setComponentAt(2, this.ID3v2);
		// Once tabs 0 to 2 are swapped, removing index 3 leaves only the three tag tabs.
		this.tabInfos.remove(3);
		
		this.popMp3Files = new JMp3PopupMenu("MP3 Bestand");
		this.miCopy = new JMenuItem();
		this.popMp3Files.add(this.miCopy);

		initLanguage();
		
		this.butChooseFile.setPreferredSize(new Dimension(40, 40));
		
		Mp3Bestand_ExplorerActionListener al = new Mp3Bestand_ExplorerActionListener();
		this.butChooseFile.addActionListener(al);
		this.miCopy.addActionListener(al);
		
		this.fMain.addLanguageLoader(this.header);
		this.fMain.addLanguageLoader(this.ID3v1);
		this.fMain.addLanguageLoader(this.ID3v2);
		
		// The inherited table mouse handling is removed so that only the popup below reacts to
		// meta (right) clicks.
		this.tblMp3Files.removeUserdefinedMouseListener();
		this.tblMp3Files.addMouseListener(new MouseAdapter() { public void mouseClicked(MouseEvent me) {
			if (me.isMetaDown())
			{
				int iRow = tblMp3Files.rowAtPoint(me.getPoint());
				int iColumn = tblMp3Files.getColumnModel().getColumnIndexAtX(me.getX());
				
				// Recording a column (normally 0 or more) marks the popup as opened from the
				// table, whereas the tree listener records -1.
				popMp3Files.setRow(iRow);
				popMp3Files.setColumn(iColumn);
				
				popMp3Files.show(me.getComponent(), me.getX(), me.getY());
			}
		}});

		this.treeInterpret.addMouseListener(new MouseAdapter() { public void mouseClicked(MouseEvent me) {

			if (me.isMetaDown())
			{
				int iRow = treeInterpret.getRowForLocation(me.getX(), me.getY());
				// getRowForLocation returns -1 off any node, so no menu opens there.
				if (iRow >= 0)
				{
					popMp3Files.setRow(iRow);
					popMp3Files.setColumn(-1);
					
					popMp3Files.show(me.getComponent(), me.getX(), me.getY());
				}
			}
		}});
		
		this.xmlFile = new XMLBestandReader();
		
		// With the initial empty path this disables reload and search.
		enableControls();
	}
	
	private void initLanguage()
	{
		this.miCopy.setText(CPropertyLoader.getText("CTRL_0052"));
		this.miCopy.setMnemonic(CPropertyLoader.getMnemonic("MEM_0052"));
		this.butChooseFile.setToolTipText(CPropertyLoader.getText("TT_0040"));
		this.butChooseFile.setMnemonic(CPropertyLoader.getMnemonic("MEM_0040"));
	}

	protected void initTableLanguage()
	{
		this.tblMp3Files.setHeader(new Object[]
			{
				CPropertyLoader.getText("CTRL_0031"),
				CPropertyLoader.getText("CTRL_0071"),
				CPropertyLoader.getText("CTRL_0072"),
				"ID",
				"FILESIZE"
			});
	}
	
	protected void buildTable()
	{
		// An empty model with placeholder headers for five columns, matching buildRowForTable;
		// initTableLanguage sets the real header texts.
		this.tblMp3Files = new JMp3UebersichtTable(new String[0][4], new Object[] { "1", "2", "3", "4", "5" }, this);
	}
	
	public void setLanguageSpecifics()
	{
		super.setLanguageSpecifics();
		
		initLanguage();
	}
	
	public ExportObject getExportObject()
	{
		return new ExportObject(
					this.sCurrentInventory,
					this.bcc);
	}
	
	protected void buildStatusBarInformation(boolean bShowDetail)
	{
		StatusBar statusBar = this.fMain.getStatusBar();
		
		// With rows, the inherited detail text is used. Otherwise the status shows the path, plus
		// the count when it is known, e.g. iMp3Files 120 appends " (120 " + STXT_0070 text + ")".
		if (this.tblMp3Files.getRowCount() > 0)
			super.buildStatusBarInformation(bShowDetail);
		else
		{
			this.sStatusExtra	=	CPropertyLoader.getText("STXT_0075") + ": "				+ this.sCurrentInventory;
			
			if (this.iMp3Files >= 0)
				this.sStatusExtra	+= 	" (" + 
										this.iMp3Files +
										" " + CPropertyLoader.getText("STXT_0070") +
										")";

			statusBar.resetStatus();
			statusBar.setStatusExtra(this.sStatusExtra);
		}
	}
	
	/**
	 * Lädt den aktuellen Bestand und zeigt ihn im Interpreten-Baum an
	 */
	protected void showResult()
	{
		// The same reader instance is handed to the import window and then used for the load. It
		// is set to null on every exit path.
		xmlInventory = new XMLBestandReader();
		
		JImportWindow wImport = new JImportWindow(fMain, xmlInventory);
		wImport.setVisible(true);
		
		Mp3Uebersicht_TreeHandler handler;
		try
		{
			// Passes true together with the current ID3v1 and ID3v2 checkbox states. Each catch
			// below hides the window, shows a dialog with its own code suffix and returns without
			// changing the tree or the status bar.
			handler = xmlInventory.getInterpretTree(sCurrentInventory, true, cbxID3v1.isSelected(), cbxID3v2.isSelected());
			xmlInventory = null;
		}
		catch (SAXException e)
		{
			xmlInventory = null;
			wImport.setVisible(false);
			
			new JMessageDialog(
					this.fMain,
					CPropertyLoader.getText("STXT_0046") + " - 0068",
					CPropertyLoader.getText("MSG_0034"),
					e.getMessage(),
					0);
			
			return;
		}
		catch (IOException IOe)
		{
			xmlInventory = null;
			wImport.setVisible(false);
			
			new JMessageDialog(
					this.fMain,
					CPropertyLoader.getText("STXT_0046") + " - 0080",
					CPropertyLoader.getText("MSG_0040"),
					0);
			
			return;
		}
		catch (ExpiredInventoryVersion EIVe) {
			xmlInventory = null;
			wImport.setVisible(false);
			
			new JMessageDialog(
					this.fMain,
					CPropertyLoader.getText("STXT_0046") + " - 0097",
					EIVe.getMessage(),
					0);
			
			return;
		}
		
    	// Only a non-null handler replaces the tree model and stores the entry count used by
    	// buildStatusBarInformation.
    	if (handler != null)
    	{
    		Mp3Uebersicht_TreeModel tmMp3Files = new Mp3Uebersicht_TreeModel(handler.getEntries());
    		this.treeInterpret.setModel(tmMp3Files); 
    		this.iMp3Files = handler.getEntryCount();

    		handler = null;
    		
    		wImport.setVisible(false);
    		wImport = null;
    		
    		CToolkit.gc();
    	}
   		
    	// Reached after a load with either a null or a non-null handler, so the status reflects
    	// the new count.
    	buildStatusBarInformation(false);
	}

	/**
	 * Zeigt die Informationen des in der Tabelle selektierten Elements an
	 */
	public void tableSingleSelection()
	{
		// Single selection guarantees one entry; it is a row Vector whose index 3 is the hidden
		// ID.
		Vector vCurrentRow = (Vector)this.tblMp3Files.getSelectedPath(false).elementAt(0);
		
		String sIndex	= (String)vCurrentRow.elementAt(3);
		
		BestandElement el = null;
		
		try
		{
			el = xmlFile.quickLoad(
							this.sCurrentInventory,
							sIndex);
		}
		catch (SAXException Se)
		{
			new JMessageDialog(
					this.fMain,
					CPropertyLoader.getText("STXT_0046") + " - 0081",
					CPropertyLoader.getText("MSG_0041"),
					Se.getMessage(),
					0);
			
			return;
		}
		catch (IOException IOe)
		{
			new JMessageDialog(
					this.fMain,
					CPropertyLoader.getText("STXT_0046") + " - 0082",
					CPropertyLoader.getText("MSG_0042"),
					0);

			return;
		}
		catch (ExpiredInventoryVersion EIVe)
		{
			new JMessageDialog(
					this.fMain,
					CPropertyLoader.getText("STXT_0046") + " - 0096",
					EIVe.getMessage(),
					0);
			
			return;
		}
		
		// setInformation must come before each showInfos, since showInfos reads the stored
		// element.
		if (el != null)
		{
			((Mp3Bestand_Explorer_Header)this.header).setInformation(el);
			setControlsEnabled();
			this.header.showInfos();
			((Mp3Bestand_Explorer_ID3v1)this.ID3v1).setInformation(el);
			this.ID3v1.showInfos();
			((Mp3Bestand_Explorer_ID3v2)this.ID3v2).setInformation(el);
			this.ID3v2.showInfos();
			
			// Icons im Explorer-TabPanel aktualisieren
			updateTabIcons();
			
			// GUI neu zeichnen
			revalidate();
			
			el = null;
		}
	}

	/**
	 * Order fixes the indices used elsewhere: 0 title, 1 file name, 2 directory, 3 ID, 4 size as a
	 * String.
	 */
	protected Vector buildRowForTable(CMp3FileDataHolder dh)
	{
		Vector vRow = new Vector();
		
		vRow.add(dh.getTitel());
		vRow.add(dh.getFileName());
		vRow.add(dh.getFileDir());
		vRow.add(dh.getID());
		vRow.add("" + dh.getFileSize());
		
		return vRow;
	}
	
	/**
	 * Überprüfen, ob nach dem Sichtbar werden des Reiters alle Aktionen möglich sind
	 * 
	 * @param pChe Indikator für das Element, welches sichtbar gemacht wurde
	 */
	public void visitingPanel(PanelChangeEvent pChe)
	{
		super.visitingPanel(pChe);
		
		// Export is switched off again after the super call.
		this.fMain.getToolBar().setExportEnabled(0);
	}
	
	protected boolean isExportHeaderEnabled()
	{
		return false;
	}
	
	private void enableControls()
	{
		// Reload tests the exact empty string while search trims, so a whitespace-only path
		// enables reload but not search.
		this.butReload.setEnabled(!this.sCurrentInventory.equals(""));
		this.fMain.getToolBar().setSearchEnabled(!this.sCurrentInventory.trim().equals(""));
		this.fMain.getToolBar().setExportEnabled(0);
		
		// Sortieren deaktivieren
		this.fMain.getToolBar().setSortEnabled(false);
	}

	protected void setControlsEnabled()
	{
		super.setControlsEnabled();
		enableControls();
	}

	private void copyTableInformation(int iRow)
	{
		// Index 2 (directory) and index 1 (file name) are passed to build the path; index 3
		// supplies the ID and index 4 the size.
		Vector vRow = this.tblMp3Files.getPathAt(iRow, false);
		
		String sPath		= CAppToolkit.buildPathWithVector(vRow, 2, 1);
		String sID			= (String)vRow.elementAt(3);
		String sFileSize	= (String)vRow.elementAt(4);
		
		this.bcc.addCopyFile(new CopyClipboardNode(
			sPath,
			sFileSize,
			this.sCurrentInventory,
			sID));
	}
	
	private void copyTreeInformation(int iRow)
	{
    	// A row that no longer maps to a path makes this a no-op. Otherwise every data holder
    	// under the clicked node is added.
    	TreePath tp = this.treeInterpret.getPathForRow(iRow);
    	if (tp != null)
    	{
    		Enumeration en = getSubNodes((Mp3Uebersicht_TreeNode)tp.getLastPathComponent()).elements();
    		CMp3FileDataHolder_XML dh;
    		while (en.hasMoreElements())
    		{
    			dh = (CMp3FileDataHolder_XML)en.nextElement();
    			
    			this.bcc.addCopyFile(new CopyClipboardNode(
    					dh.getFilePath(),
    					dh.getFileSize() + "",
    					this.sCurrentInventory,
    					dh.getID()));
    			
    		}
    	}
	}	
	
	public void updateTAGInformation(BestandElement elMp3File) throws SAXException, IOException, ExpiredInventoryVersion
	{
		// A new writer per call stores the element into the current inventory; exceptions go back
		// to the calling tab, which shows the dialog.
		XMLBestandWriter xmlInventory = new XMLBestandWriter();
		
		xmlInventory.updateInventory(this.sCurrentInventory, elMp3File);
	}
	
	class Mp3Bestand_ExplorerActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
	        Object o = ae.getSource();
	        
	        if (o == Mp3Bestand_Explorer.this.butChooseFile)
	        {
				Mp3Bestand_Explorer.this.fileChooser = CAppToolkit.getDirectoryDialog(Mp3Bestand_Explorer.this.fMain, CPropertyLoader.getText("STXT_0076"));
				Mp3Bestand_Explorer.this.fileChooser.setFileSelectionMode(1);
				Mp3Bestand_Explorer.this.fileChooser.setFileFilter("xml");
				Mp3Bestand_Explorer.this.fileChooser.show();
				
				String sFile = Mp3Bestand_Explorer.this.fileChooser.getSelectedNode();
				// An empty selection keeps the previous inventory. A new one resets the count to
				// -1, so the status bar shows no stale number; the tree is not reloaded here.
				if (sFile.equals("") == false)
				{
					Mp3Bestand_Explorer.this.sCurrentInventory = sFile;
					Mp3Bestand_Explorer.this.iMp3Files = -1;
					
					Mp3Bestand_Explorer.this.buildStatusBarInformation(false);
				}
				
				setControlsEnabled();
	        }
	        
	        if (o == Mp3Bestand_Explorer.this.miCopy)
	        {
	        	// Column -1 was set only by the tree listener.
	        	if (Mp3Bestand_Explorer.this.popMp3Files.getColumn() == -1)
	        		copyTreeInformation(Mp3Bestand_Explorer.this.popMp3Files.getRow());
	        	else
	        		copyTableInformation(Mp3Bestand_Explorer.this.popMp3Files.getRow());
	        }
			
		}
	}
}
