package obraren.mp3tool.gui.table;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_TAG;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import jrx.mp3.CMp3File;
import jrx.swing.JLimitedNumberTextField;
import jrx.swing.JLimitedTextField;
import jrx.swing.table.JSortTable;

/**
 * JMp3Uebersicht_TAGInfoTable.java
 *
 * Diese Tabellen-Klasse wird zur Darstellung der TAG-Informationen auf der Übersichtsseite
 * verwendet. TAG-Daten können hier verändert werden. Die Eingaben können dabei auf die
 * zulässigen Längen begrenzt werden.
 */

public class JMp3Uebersicht_TAGInfoTable extends JSortTable  {
	
	
	private Object panel;
	/**
	 * Set by cancelEditing so that editingStopped neither stores nor reports; cleared again when
	 * isCellEditable is asked on an editable table.
	 */
	private boolean bCancelEditing;
	private boolean bGenreEditable = false;
	private boolean bRestrict = false;
	
	
	public JMp3Uebersicht_TAGInfoTable(Object[][] oData, Object[] oHeader, Object panel) {
		super(oData, oHeader);
		this.panel = panel;
		init();
	}
	
	
	
	private void init() {
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCellEditor();
		// setCellEditor ran with bRestrict still false, so this call is what turns the restricted
		// editors on.
		setInputRestrictionsEnabled(true);
	}
	
	
	
	/**
	 * Setzt nach dem Header auch die CellEditoren neu.
	 */
	public void setHeader(Object[] oHeader) {
		super.setHeader(oHeader);
		// Reapplies the editors together with the current restriction state.
		setCellEditor();
	}
	
	
	
	/**
	 * Wenn die Eingabeunterstützung erwünscht ist, so darf gar kein Multiline-Editor vorhanden sein. 
	 */
	public boolean isMultiLineEditable(int iColumn) {
		// In restricted mode no column is multi-line, whatever the base table says.
		if (bRestrict)
			return false;
		else
			return super.isMultiLineEditable(iColumn);
	}
	
	
	
	/**
	 * Setzt bei editierbarer Tabelle den Abbruch-Status zurück.
	 */
	public boolean isCellEditable(int iRow, int iCol) {
		if (isEditable()) {
			bCancelEditing = false;
		}
		return super.isCellEditable(iRow,iCol);
	}
	
	
	
	/**
	 * Nach dem Beenden des Editierens wird die geänderte TAG-Information über das Panel
	 * übernommen. Schlägt dies fehl, wird der alte Wert wiederhergestellt und die Zelle
	 * erneut editiert. Wurde das Editieren abgebrochen, geschieht nichts.
	 */
	public void editingStopped(ChangeEvent che) {
		final int iRow = getEditingRow();
		final int iCol = getEditingColumn();
		// The old value must be read before super.editingStopped stores the edit; it must not be
		// null, since equals is called on it.
		final Object oOldValue = this.getValueAt(iRow,iCol);
		
		// Bei Abbruch keine Behandlung weiterer Routinen
		if (bCancelEditing) {
			// A cancelled edit is not stored at all.
			return;
		}
	
		// Wert muß auch gespeichert werden, sonst wird der Wert nicht gesetzt.
		super.editingStopped(che);
		
		final Object oNewValue = this.getValueAt(iRow,iCol);
		// The panel is asked only if the value really changed. If it refuses, the old value goes
		// back into table and original data and the cell is edited again.
		if (!oOldValue.equals(oNewValue) && !((Mp3Uebersicht_TAG)panel).updateTAGInformationForCell(iRow,iCol)) {
			setRowSelectionInterval(iRow,iRow);
			setValueAt(oOldValue,iRow,iCol);
			editCellAt(iRow,iCol);
		}
		bCancelEditing = false; 
	}
	
	
	
	/**
	 * Setzt den Wert und sorgt dafür, daß die Änderung auch in den Originaldaten
	 * übernommen wird.
	 */
	public void setValueAt(Object oValue, int iRow, int iCol) {	
		// Original data is updated first, matched by the row's path, then the visible row.
		updateOriginalData(oValue,iRow,iCol);
		super.setValueAt(oValue,iRow,iCol);
	}
	
	
	
	/**
	 * Liefert den Pfad der row zurück. Über diese Funktion wird auf das Datenarray und nicht den
	 * GUI zugegriffen.
	 */
	public String getPathAt(int iRow) {
		final Vector vData = ((DefaultTableModel) dataModel).getDataVector();	
		return CAppToolkit.buildPathWithVector((Vector) vData.elementAt(iRow),8,7);
	}
	
	
	
	/**
	 * Über diese Methode werden alle Originaldaten mit dem selben Pfad durchgegangen und für diese
	 * wird der Value gesetzt.
	 */
	public void updateOriginalData(Object oValue, int iRow, int iCol) {
		
		final String sPath = CAppToolkit.buildPathWithVector((Vector) getData(false).elementAt(iRow),8,7);		
		// Every original row with the same path gets the value, so duplicate entries of one file
		// stay in step. The path is built the same way as in getPathAt.
		final Enumeration en = getOriginalData(false).elements();	
		
		while (en.hasMoreElements()) {
			final Vector vCurrent = (Vector) en.nextElement();
			if (CAppToolkit.buildPathWithVector(vCurrent,8,7).equals(sPath)) {
				vCurrent.setElementAt(oValue,iCol);
			}
		}
	}
	
	
	
	/**
	 * Bricht das momentane Editing ab, ohne die Änderung zu übernehmen.
	 */
	public void cancelEditing() {
		if (isEditing()) {
			// Set before cancelling, so editingStopped returns early until isCellEditable clears
			// it.
			bCancelEditing = true;
			final TableCellEditor tce = getCellEditor(getEditingRow(),getEditingColumn());
			tce.cancelCellEditing();
		}
		
	}
	
	
	
	/**
	 * Diese Methode setzt für die Spalten 0 und 4 Editoren, die nur numerische Eingaben
	 * erlauben. Die Spalte 5 wird mit einer ComboBox mit den Musikrichtungen versorgt.
	 * Die Eingabebegrenzung der restlichen Spalten wird anschließend gesetzt.
	 */
  private void setCellEditor() {
    
    // ComboBox, deren Editor mit ESC geschlossen werden kann
    final JComboBox cb = new JComboBox(CMp3File.getMusikrichtungen()) {
      public boolean selectWithKeyChar(char cKey) {
        // The Escape key char has code 27, equal to VK_ESCAPE, so the comparison works on the
        // char. Removing the editor discards the input.
        if (cKey == KeyEvent.VK_ESCAPE) {
          JMp3Uebersicht_TAGInfoTable.this.removeEditor();
          return false;
        } else {
          return super.selectWithKeyChar(cKey);
        }
      }
    };
    
    // ESC auch im editierbaren Eingabefeld der ComboBox abfangen.
    cb.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
      // In an editable combo box, keys go to its text field, which needs its own Escape handling.
      public void keyPressed(KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
          removeEditor();
        }
      }
    });
    
    setRowHeight(18);
    cb.setBackground(Color.white);
    cb.setBorder(BorderFactory.createEmptyBorder());
    // Read when the editors are built, so setGenreEditable has to rebuild all of them.
    cb.setEditable(bGenreEditable);
    
    columnModel.getColumn(0).setCellEditor(new DefaultCellEditor(new JLimitedNumberTextField(3,3,true)));
    columnModel.getColumn(4).setCellEditor(new DefaultCellEditor(new JLimitedNumberTextField(4,4,true)));
    // The genre editor opens only on a double click.
    columnModel.getColumn(5).setCellEditor(new DefaultCellEditor(cb));
    ((DefaultCellEditor) columnModel.getColumn(5).getCellEditor()).setClickCountToStart(2);
    
    // setten des Defaults
    setInputRestrictionsEnabled(bRestrict);
	}
	
	
	
  /**
   * Mit Hilfe dieser Methode kann das genre-Feld editierbar gemacht werden.
   */
  public void setGenreEditable(boolean bGenreEditable) {
    this.bGenreEditable = bGenreEditable;
    setCellEditor();
  }
  
  
  
	/**
	 * Bei Aufruf dieser Funktion wird der Multi-Line-Mode gesetzt und die Editoren für Inhaltseingabe-Begrenzung
	 * gesetzt
	 * 
	 * @param bRestrict Ist der true, so wird die Eingabeunterstützung aktiviert. Sonst wird der Multi-Line-Mode gesetzt.
	 */  
  public void setInputRestrictionsEnabled(boolean bRestrict) {
  	this.bRestrict = bRestrict;
  	
  	if (bRestrict) {
    	// Columns 1, 2, 3 and 6 get length-limited single-line editors.
    	columnModel.getColumn(1).setCellEditor(new DefaultCellEditor(new JLimitedTextField(20,30)));
    	columnModel.getColumn(2).setCellEditor(new DefaultCellEditor(new JLimitedTextField(20,30)));
    	columnModel.getColumn(3).setCellEditor(new DefaultCellEditor(new JLimitedTextField(20,30)));
    	columnModel.getColumn(6).setCellEditor(new DefaultCellEditor(new JLimitedTextField(20,30)));
    	setMultiLineEdit(6,false);
  	}
  	else {
  		// A null column editor makes JTable fall back to the default editor for the column class.
  		columnModel.getColumn(1).setCellEditor(null);
    	columnModel.getColumn(2).setCellEditor(null);
    	columnModel.getColumn(3).setCellEditor(null);
    	setMultiLineEdit(6,true);
  	}
  	
  }	
}
