/*
 * Extends the search result dialog for XML inventories: rows carry an inventory ID and file size
 * in extra columns, tag details are loaded from the inventory by that ID, and, when a clipboard
 * collector is given, extra menu items queue rows for copying. The superclass constructor builds
 * the table through this class's buildTable; then this constructor stores the inventory and
 * collector and runs its own init to add the copy items.
 */
package obraren.mp3tool.gui.dialog.search;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.event.BestandCopyClipboard;
import obraren.mp3tool.exception.ExpiredInventoryVersion;
import obraren.mp3tool.gui.dialog.tag.TAGInformationDialog_XML;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.CopyClipboardNode;
import obraren.mp3tool.xml.BestandElement;
import obraren.mp3tool.xml.XMLBestandReader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import jrx.swing.JMessageDialog;
import jrx.swing.table.JSortTable;

import org.xml.sax.SAXException;

/** 
 * Suchergebnis-Popup Subklasse für die XML-Dateiverwaltung.
 * Siehe Oberklasse. Ein paar Ergänzungen zum Kopieren.
 */
public class JSearchResultDialog_XML extends JSearchResultDialog {

	private String sInventory;
	private BestandCopyClipboard bcc;
	private JMenuItem miCopy;
	private JMenuItem miCopySelection;

	public JSearchResultDialog_XML(
		JFrame fMain,
		Vector vTableData,
		String sInventory,
		BestandCopyClipboard bcc) {

		super(fMain, vTableData);
		this.sInventory = sInventory;
		this.bcc = bcc;
		// Each class has its own private init, so this one does not override the superclass one;
		// it runs after it, once bcc is set.
		init();		
	}
	
	private void init() {
		
		tableScroll.setDnDEnabled(false);
		
		// Without a collector the copy items are never created, their fields stay null, and copy
		// cannot be reached from the menu.
		if (bcc != null) {
			
			miCopy = new JMenuItem(CPropertyLoader.getText("CTRL_0052"), CPropertyLoader.getMnemonic("MEM_0052"));
			miCopySelection = new JMenuItem(CPropertyLoader.getText("CTRL_0106"), CPropertyLoader.getMnemonic("MEM_0106"));
			popTAGInfo.addSeparator();
			popTAGInfo.add(miCopy);
			popTAGInfo.add(miCopySelection);
			SearchResultActionListener sral =  new SearchResultActionListener();
			miCopy.addActionListener(sral);
			miCopySelection.addActionListener(sral);
		}
	}


	/** 
	 * Ergebnistabelle aufbauen.
	 * Hier jetzt 2 neue Spalten für die Bestands-ID und die 
	 * Dateigröße (zum Kopieren).
	 */
	protected JSortTable buildTable() {
		
		// Columns 2 and 3 hold the ID and file size that showTAGInformationPopup and copy read
		// back by index.
		JSortTable tblTmp = new JSortTable(
				new String[][] {},
				new String[] {
					CPropertyLoader.getText("CTRL_0071"),
					CPropertyLoader.getText("CTRL_0072"),
					"ID", "FILESIZE",});
		tblTmp.hideColumn(2);
		tblTmp.hideColumn(3);
		
		return tblTmp;
	}



	/** Für Menuänderungen */
	protected void preparePopupMenuBeforeShowing() {
		
		// Copy selection is enabled only with at least one selected row; the null check covers
		// dialogs built without a collector.
		if (miCopySelection != null)
			miCopySelection.setEnabled(table.getSelectedRowCount() > 0);
	}

	/** TAG-Fenster mit dem aus dem Bestand geladenen Element öffnen */
	protected void showTAGInformationPopup(int iRow) {
		
		BestandElement elMp3File = null;
		XMLBestandReader xmlFile = new XMLBestandReader();
		String sID = (String) table.getModel().getValueAt(iRow, 2);
		
		try {
		
			// Each failure is shown as an error dialog with its own suffix code (0089 parse, 0090
			// I/O, 0093 expired inventory version), and no tag dialog opens.
			elMp3File = xmlFile.quickLoad(sInventory, sID);
				
			TAGInformationDialog_XML popup = new TAGInformationDialog_XML(fMain, sInventory, elMp3File);
			popup.show();
		}
		
		catch (SAXException Se) {
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0089",
				CPropertyLoader.getText("MSG_0041"),
				Se.getMessage(), 0);
		}

		catch (IOException IOe) {
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0090",
				CPropertyLoader.getText("MSG_0042"), 0);
		}
		catch (ExpiredInventoryVersion eive) {
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0093",
				eive.getMessage(), 0);
		}
	}
	
	/** Ausgewählte Zeilen kopieren */
	protected void copySelection() {
		
		// Queues one clipboard node per selected row, in the order the table returns them.
		int[] iRows = table.getSelectedRows();
		for (int i = 0; i < iRows.length; i++)
			copy(iRows[i]);
	}
	
	/** Infos für zum Kopieren übergeben. */
	protected void copy(int iRow) {
		
		Vector vRow = table.getDataVectorAtRow(iRow, false);
		// The node gets a path built from columns 1 and 0, the file size from column 3, the
		// inventory name and the ID from column 2.
		bcc.addCopyFile(new CopyClipboardNode(
			CAppToolkit.buildPathWithVector(vRow, 1, 0),
			(String)vRow.elementAt(3), sInventory,
			(String)vRow.elementAt(2)));
	}

/**
 * Shares its name with the superclass listener, so inside this class the simple name resolves to
 * this one; the tag info item keeps the superclass listener.
 */
class SearchResultActionListener implements ActionListener {
	
	public void actionPerformed(ActionEvent ae) {

		Object o = ae.getSource();
		// Copy uses the row stored at the right-click, while copy selection uses the current
		// selection, which may differ.
		if (o == miCopy)
			copy(popTAGInfo.getRow());
		
		if (o == miCopySelection)
			copySelection();
	}
}
} // JSearchResultDialog_XML
