package obraren.mp3tool.helper;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.JTable;

/**
 * Kopiert die selektierten Zeilen einer JTable tabulatorgetrennt
 * in die Zwischenablage.
 */

public class ExcelAdapter {
	
	/**
	 * JTable welche in Excel exportiert werden soll
	 */
	private JTable table;
	
	/**
	 * Spaltendefinitionen welche Exportiert werden sollen
	 */
	private int[] iColumns;
	
	/**
	 * Konstruktor fuer JTable
	 * @param table JTable welche in Excel exportiert werden soll
	 */
	public ExcelAdapter(JTable table) {
		this.table = table;
	}
	
	/**
	 * Konstruktor fuer das Setzen der relevanten Spalten
	 * @param table JTable welche in Excel exportiert werden soll
	 * @param iColumns Spalten welche exportiert werden sollen
	 */
	ExcelAdapter(JTable table, int[] iColumns) {
		// Package-private, so only this package can restrict the exported columns.
		this(table);
		this.iColumns = iColumns;
	}	
	
	/**
	 * Gibt die zu exportierende Tabelle zurueck
	 * @return Aktuelle Tabelle welche exportiert werden soll
	 */
	public JTable getTable() {
		return table;
	}
	
	/**
	 * Setzt die JTable, welche zu exportieren ist
	 * @param table Tabelle, welche in den Clipboard kopiert werden soll.
	 */
	public void setTable(JTable table) {
		this.table = table;
	}	
	
	/**
	 * Kopiert alle selektierten Zeilen in die Zwischenablage
	 * @return <code>String</code> mit exportierten Daten
	 */
	public String copySelectedRows() {
		StringBuffer sbf = new StringBuffer();
		
		int[] iRows = table.getSelectedRows();
		int iCols = table.getColumnCount();
		
		// exportiere nur gesetzte Spalten
		if (iColumns != null && iColumns.length != 0) {
			// Only the listed column indices are exported, in the order given; an empty array
			// falls back to all columns.
			for (int i = 0; i < iColumns.length; i++) {
				sbf.append(table.getModel().getColumnName(iColumns[i]));
				if (i < (iColumns.length - 1))
					sbf.append("\t");
			}
			
			// Every line ends with a newline, e.g. two columns and one selected row give
			// "Title\tAlbum\nA\tB\n".
			sbf.append("\n");
			// With no selected rows only the header line is produced.
			for (int i = 0; i < iRows.length; i++) {
				for (int j = 0; j < iColumns.length; j++) {
					// A null cell value is appended as the text "null".
					sbf.append(table.getValueAt(iRows[i], iColumns[j]));
					if (j < (iColumns.length - 1))
						sbf.append("\t");
				}
				
				sbf.append("\n");
			}
		}
		// Alle Spalten in der Tabelle exportieren
		else {
			for (int i = 0; i < iCols; i++) {
				sbf.append(table.getModel().getColumnName(i));
				if (i < (iCols - 1))
					sbf.append("\t");
			}
			
			sbf.append("\n");
			for (int i = 0; i < iRows.length; i++) {
				for (int j = 0; j < iCols; j++) {
					sbf.append(table.getValueAt(iRows[i], j));
					if (j < (iCols - 1))
						sbf.append("\t");
				}
				
				sbf.append("\n");
			}			
		}

		StringSelection stsel = new StringSelection(sbf.toString());
		Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
		
		// The selection is its own clipboard owner.
		system.setContents(stsel, stsel);
		
		// Returns exactly the text placed on the clipboard.
		return sbf.toString();
	}
}
