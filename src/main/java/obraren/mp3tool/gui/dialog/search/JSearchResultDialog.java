/*
 * Shows search results as a sortable table in a dialog and lets the user open tag details for a
 * row by double-clicking it or through a right-click menu. The constructor calls init, which
 * builds the table through the overridable buildTable, fills it and wires the mouse and menu
 * handlers. The right-click handler stores the clicked row in the popup menu, and the menu
 * listener later reads that row back. Subclasses hook in by overriding buildTable,
 * preparePopupMenuBeforeShowing and showTAGInformationPopup.
 */
package obraren.mp3tool.gui.dialog.search;

import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.gui.JMp3PopupMenu;
import obraren.mp3tool.gui.dialog.tag.TAGInformationDialog;
import obraren.mp3tool.gui.table.JMp3TableCellRenderer;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.TableExportAdapter;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import jrx.swing.JInsetsPanel;
import jrx.swing.JOptionDialog;
import jrx.swing.table.JScrollableTable;
import jrx.swing.table.JSortTable;

/**
 * Popup mit der Suchergebnistabelle.
 * Hier kann der Benutzer die Dateien sehen, die seiner Such-
 * anfrage entsprechen, wobei die Dateiinformationen nur
 * pro Zeile nicht aber im Einzelnen dargestellt sind
 * (Artist, Title, Album...).<br>
 * Bei Rechtsklick auf einen Eintrag kann der Benutzer Infos
 * zur selektierten Mp3-Datei ansehen
 */
public class JSearchResultDialog extends JOptionDialog {
	
	/**
	 * Owner for the tag dialogs; the protected constructor leaves it unset until setMainFrame is
	 * called.
	 */
	protected JMp3DBUpdateGUI fMain;
	protected JSortTable table;
	protected JScrollableTable tableScroll;
	
	/**
	 * Rows from the caller, loaded into the table once in init; the protected constructor never
	 * assigns it.
	 */
	private Vector vTableData;
	protected JMp3PopupMenu popTAGInfo;
	protected JMenuItem miTAGInfo;

	public JSearchResultDialog(
			JFrame fMain,
			Vector vTableData) {
		
		super(fMain, CPropertyLoader.getText("STXT_0111"), 100, false);
		// The owner must really be a JMp3DBUpdateGUI, otherwise this cast throws
		// ClassCastException.
		this.fMain = (JMp3DBUpdateGUI)fMain;
		this.vTableData = vTableData;
		// init runs before any subclass constructor body, so a subclass's buildTable override runs
		// while that subclass's fields are still unset.
		init();
	}

	/** Für Unterklassen */
	protected JSearchResultDialog(JDialog dlg) {
		super(dlg, CPropertyLoader.getText("STXT_0111"), 100);
		init();
	}

	private void init() {
		
		JInsetsPanel panTable = new JInsetsPanel(new BorderLayout(0, 0), new Insets(5, 5, 10, 5));
		setOKButtonText(CPropertyLoader.getText("CTRL_0119"));
		setOKButtonMnemonic(CPropertyLoader.getMnemonic("MEM_0119"));
		
		// Dispatched dynamically, so the renderer and data below go onto whatever table a subclass
		// returns.
		table = buildTable();
		table.setDragEnabled(true);
		table.setDefaultRenderer(Object.class, new JMp3TableCellRenderer());
		
		tableScroll = new JScrollableTable(table);
		table.addData(vTableData, true, true);
		
		panTable.add("Center", tableScroll);
		
		setContentArea(panTable);
		
		popTAGInfo = new JMp3PopupMenu("MP3 File");
		miTAGInfo = new JMenuItem(CPropertyLoader.getText("CTRL_0069"), CPropertyLoader.getMnemonic("MEM_0069"));
		popTAGInfo.add(miTAGInfo);
		SearchResultActionListener sral = new SearchResultActionListener();
		miTAGInfo.addActionListener(sral);
		
		table.addMouseListener(new MouseAdapter() {
			
			public void mouseClicked(MouseEvent me) {
				
				// The row comes from the click position, not from the selection.
				int iRow = table.rowAtPoint(me.getPoint());
				if (me.isMetaDown()) {
					// Stored on the menu because the action listener fires later without the mouse
					// event and needs the row.
					popTAGInfo.setRow(iRow);
					// Runs before every show so a subclass can enable or disable its items.
					preparePopupMenuBeforeShowing();
					popTAGInfo.show(me.getComponent(), me.getX(), me.getY());
				}
				
				if (me.getClickCount() == 2)
					showTAGInformationPopup(iRow);
			}
		});
		
		setResizable(false);
		setSize(640, 400);
		

	}

	
	
	
	/** Ergebnistabelle aufbauen */
	protected JSortTable buildTable() {
		
		JSortTable tbl = new JSortTable(
			new String[][] {},
			new String[] {
				CPropertyLoader.getText("CTRL_0071"),
				CPropertyLoader.getText("CTRL_0072")});
		
		// hängt sich selbst als Export-Adapter an die Tabelle
		new TableExportAdapter(tbl, 1, 0);
		
		return tbl;
	}
	
	/** Für Menuänderungen */
	protected void preparePopupMenuBeforeShowing() {
		// overridden in sub class
	}

	
	/** TAG-Fenster öffnen */
	protected void showTAGInformationPopup(int iRow) {
		
		TAGInformationDialog popup = new TAGInformationDialog(
				fMain, table.getDataVectorAtRow(iRow, false));
		popup.show();
	}
	
	
	/** Hauptfenster setzen */
	public void setMainFrame(JMp3DBUpdateGUI fMain) {
		this.fMain = fMain;
	}



/**
 * Opens tag info for the row stored at the last right-click; since showTAGInformationPopup is
 * overridable, a subclass changes what opens without replacing this listener.
 */
class SearchResultActionListener implements ActionListener {
	
	public void actionPerformed(ActionEvent ae) {
		showTAGInformationPopup(popTAGInfo.getRow());
	}
}

} // JSearchResultDialog
