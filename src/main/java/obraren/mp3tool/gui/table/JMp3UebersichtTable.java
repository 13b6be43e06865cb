package obraren.mp3tool.gui.table;

import obraren.mp3tool.gui.root.Mp3DefaultTableTab;
import obraren.mp3tool.helper.CPropertyLoader;

import java.util.Vector;

import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

import jrx.swing.table.JSortTable;

/**
 * JMp3UebersichtTable.java
 *
 * Diese Tabellen-Klasse wird zur Darstellung der MP3-Files benötigt. Die Einträge werden
 * tabellarisch ausgegeben. Das Editieren der Tabellen-Einträge ist nicht möglich.
 * Änderungen der Selektion werden an das Panel weitergegeben.
 */

public class JMp3UebersichtTable extends JSortTable {
	
	/**
	 * Cast to Mp3DefaultTableTab without a check whenever rows are selected, so it must not be
	 * null then.
	 */
	protected Object panel;
	/**
	 * -1 means no single row is currently reported.
	 */
	protected int iLastRow = -1;
	protected int iLastRowCount = 0;
	
	public JMp3UebersichtTable(Object panel) {
		this(new Object[0][2],new Object[]{CPropertyLoader.getText("CTRL_0071"),CPropertyLoader.getText("CTRL_0072")},panel);
	}
	
	
	
	public JMp3UebersichtTable(Object[][] oDaten, Object[] oHeader, Object panel) {
		super(oDaten,oHeader);
		this.panel = panel;
		this.setDragEnabled(true);
	}
	
	
	
	public void valueChanged(ListSelectionEvent e) {
		// Es wird unterschieden zwischen einer einfachen Selektion und einer
		// Mehrfach-Selektion.
		final int[] iRows = getSelectedRows();
		// The selection is read before the base handling runs.
		final int iSelRows = getSelectedRowCount();
		super.valueChanged(e);
		
		// Ermittelte letzte numerische Zeilenauswahl.
		final int iCurrentRow;
		if (iRows.length > 0) {
			// getSelectedRows is ascending, so this is the highest selected row.
			iCurrentRow = iRows[iRows.length-1];
		} else {
			iCurrentRow = -1;
		}
			
		if (iSelRows > 0) {
			// A single selection is reported only when the row differs from the last reported one,
			// so repeated events for the same row are swallowed.
			if (iSelRows == 1) {
				
				// nur wenn eine andere Zeile ausgewählt wurde
				if (iLastRow != iCurrentRow) {					
					((Mp3DefaultTableTab)panel).tableSingleSelection();
					iLastRow = iCurrentRow;
				}
			}
			else {
				
				// "MultiSelection" nur dann melden, wenn sich die Anzahl der ausgewählten Zeilen geändert hat
				if (iLastRowCount != iRows.length) {
					((Mp3DefaultTableTab)panel).tableMultiSelection();
					// Reset so that going back to one row is reported even if it is the same row
					// as before.
					iLastRow = -1;
				}
			}
			iLastRowCount = iRows.length;
		
		}
		else {
			
			//alle wichtigen Variablen resetten
			if (panel != null) {
				((Mp3DefaultTableTab)panel).resetSelection();
				// The counters are reset only if a panel exists.
				iLastRowCount = 0;
				iLastRow = -1;
			}
		}
	}
	
	
	
	/**
	 * Sorgt dafür, daß generell NICHT editiert wird.
	 */
	public boolean isCellEditable(int row, int col) {
		return false;
	}
	
	
	
	
	/**
	 * Liefert einen Datenvektor mit Dateiname und Pfad für alle in der Tabelle
	 * selektierten Zeilen. 
	 * 
	 * @param bClone true, wenn Clones zurückgeliefert werden sollen.
	 * @return Ein Vector mit weiteren Vector's mit Dateidaten.
	 */
	public Vector getSelectedPath(boolean bClone) {
		final Vector vSelectedPath = new Vector();
		// dataModel must be a DefaultTableModel.
		final Vector vData = ((DefaultTableModel) dataModel).getDataVector();
		final int[] iSelectedRows = getSelectedRows();
		
		for (int i=0;i<iSelectedRows.length;i++) {
			if (bClone) {
				vSelectedPath.add(((Vector)vData.elementAt(iSelectedRows[i])).clone());
			} else {
				// Without cloning, the model's own row vectors are returned, so changes to them
				// write through to the table data. Vector.clone copies only the element
				// references.
				vSelectedPath.add(vData.elementAt(iSelectedRows[i]));
			}
		}
		return vSelectedPath;
	}
	
	
	
	/**
	 * Liefert einen Datenvektor mit Dateiname und Pfad für eine bestimmte Row.
	 * 
	 * @param iRow Reihe aus der der Vector geliefert werden soll.
	 * @param bClone true, wenn ein Clone zurückgeliefert werden soll.
	 * @return Ein Vector.
	 */
	public Vector getPathAt(int iRow, boolean bClone) {
		final Vector vData = ((DefaultTableModel) dataModel).getDataVector();
		
		if (bClone) {
			return (Vector) ((Vector)vData.elementAt(iRow)).clone();
		} else {
			return (Vector) vData.elementAt(iRow);
		}
	} 
	
	
	
	
	
}
