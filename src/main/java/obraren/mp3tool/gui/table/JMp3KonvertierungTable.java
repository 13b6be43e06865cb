package obraren.mp3tool.gui.table;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.gui.konvertierung.Mp3Konvertierung;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

/**
 * JMp3KonvertierungTable.java
 *
 * Diese Tabellenklasse bildet die Basis für die Tabelle die zum Konvertieren der
 * Dateinamen verwendet wird. Neben der Standardfunktionalität bietet sie die Editierung
 * der Dateinamen in der ersten Spalte. Nach dem Editieren wird die Datei umbenannt.
 *  
 */
public class JMp3KonvertierungTable extends JMp3UebersichtTable {
	
	private int iLastEditRow;
	/**
	 * True lets selection events through to the base handling; false while a single-row rename
	 * edit runs, so the selection stays pinned to the edited row.
	 */
	private boolean bRename = true;
	
	
	public JMp3KonvertierungTable(Object panel) {
		super(panel);
		addMouseListener(
				new MouseAdapter() {
					public void mousePressed(MouseEvent me) {
						// Expects the editor to be a DefaultCellEditor wrapping a JTextField. A
						// double click during editing selects the whole name so typing replaces
						// it.
						if (me.getClickCount() == 2 && isEditing()) { 
							setRowSelectionInterval(getEditingRow(),getEditingRow());
							final JTextField tfEditing
								= (JTextField) ((DefaultCellEditor)cellEditor).getComponent();
							tfEditing.selectAll();
							tfEditing.requestFocus();
						}
					}
			 	}
		);
	}
	
	
	
	// ********************* Definition für Editierbarkeit der Tabelle ********************* //
	
	/** 
	 * Zellen werden NUR editiert, wenn gewünscht und nur die erste Spalte.
	 * Desweiteren wird bRename an dieser Stelle gesetzt. 
	 */
	public boolean isCellEditable(int iRow, int iCol) {
		if (isEditable()) {
			
			// JTable asks this before an edit starts, so bRename records whether several rows were
			// selected at that moment.
			if (getSelectedRowCount() > 1) {
				bRename = true;
			} else {
				bRename = false;
			}
			
			//Rename nur bei Spalte 0 möglich:
			if (iCol == 0) return true;
			else return false;
		} else {
			return false;
		}
	}
	
	
	
	/** 
	 * Mit dieser Methode wird verhindert, dass die Selektierung aufgehoben wird, wenn in
	 * Zelle doubleClick-Editierung gestartet wird. Für die Verhinderung wird die Information
	 * "bRename" verwendet.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		// During a single-row edit every selection change is turned back to the edited row instead
		// of being forwarded.
		if (!bRename && isEditing() && getSelectedRowCount() > 0) {
			setRowSelectionInterval(getEditingRow(),getEditingRow());
		}
		else {
			super.valueChanged(lse);
		}
	}
	
	
	
	/**
	 * Nach dem Beenden des Editierens wird die Datei auf den neuen Namen umbenannt.
	 * Schlägt das Umbenennen fehl, wird der alte Dateiname wiederhergestellt und die
	 * Zelle erneut in den Editiermodus versetzt.
	 */
	public void editingStopped(ChangeEvent che) {
		if (getSelectedRowCount() > 0) {
			
			// 1. alten Zelleninhalt mit Pfad ermitteln:
			iLastEditRow = getSelectedRow();
			// Old name and path are taken before super.editingStopped writes the edited text into
			// the model; afterwards the same selected row vector yields the new path.
			final String sOldFileName = (String) dataModel.getValueAt(iLastEditRow,0);
			final String sOldAbsoluteFileName
				= CAppToolkit.buildPathWithVector((Vector) getSelectedPath(false).elementAt(0));
			
			// 2. neuen Zelleninhalt mit Pfad ermitteln:
			super.editingStopped(che);
			final String sNewAbsoluteFileName
				= CAppToolkit.buildPathWithVector((Vector) getSelectedPath(false).elementAt(0));
			
			// 3. wenn der Name unverändert ist, ist kein Umbenennen nötig.
			if (sOldAbsoluteFileName.equals(sNewAbsoluteFileName)) {
				// Nothing to rename, so selection handling is released again.
				bRename = true;
				return;
			}
			
			// 4. Datei umbenennen.
			bRename = CAppToolkit.renameFile(sOldAbsoluteFileName,sNewAbsoluteFileName);
				
			// 5. wenn Fehler beim Rename, den alten Dateinamen wiederherstellen und
			// erneut editieren.
			if (!bRename) {
				// setValueAt puts the old name back, and editCellAt reopens the editor, which sets
				// bRename to false again.
				setValueAt(sOldFileName,iLastEditRow,0);
				editCellAt(iLastEditRow,0);
			}
				
		}
	}
	
	
	
	
	
	// ***************** Einstellung des gewünschten Editor-Zustandes *****************
	
	/**
	 * Erzeugt einen Edittable-Zustand, wenn das Editieren erlaubt ist - bei gleichzeitigem
	 * Selektieren der entsprechenden Zeile. Der Text im Editor wird komplett markiert.
	 */
	public boolean editCellAt(int iRow, int iCol) {
		final boolean bSuper = super.editCellAt(iRow,iCol);
		if (bSuper) {
			setRowSelectionInterval(iRow,iRow);
			final JTextField tfEditing
				= (JTextField) ((DefaultCellEditor)cellEditor).getComponent();
			// bRename is cleared only when an editor field exists.
			if (tfEditing != null) {
				tfEditing.selectAll();
				tfEditing.requestFocus();
				bRename = false;
			}
		}
		return bSuper;
	}
	
	
	
	/**
	 * Mit dieser Methode wird dem panel mitgeteilt, ob momentan editiert wird.
	 */
	public void setEditingColumn(int iColumn) {
		super.setEditingColumn(iColumn);
		// The panel is cast to Mp3Konvertierung and told the editing state that holds after the
		// base update.
		if (panel != null) {
			((Mp3Konvertierung) panel).setEditMode(isEditing());
		}
	}
	
	
	
}
