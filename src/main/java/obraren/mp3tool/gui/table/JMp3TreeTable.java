package obraren.mp3tool.gui.table;

import java.util.Vector;

import jrx.swing.treetable.JTreeTable;
import jrx.swing.treetable.TreeTableModel;

/**
 * JMp3TreeTable.java
 *
 * Diese Baumtabellenklasse stellt die MP3-Dateien in einer Baumstruktur dar. Es sind
 * Methoden zur Ermittlung der einzelnen Baumeinträge anhand der Zeile vorhanden.
 * 
 */
public class JMp3TreeTable extends JTreeTable {
	
	public JMp3TreeTable(TreeTableModel treeTableModel) {
		super(treeTableModel);
	}
	
	
	
	/** Die Sortierung über die Spaltenköpfe ist nicht möglich. */
	public boolean isColumnSortEnabled() {
		return false;
	}
	
	
	
	/**
	 * Liefert den Pfad des Eintrags in der angegebenen Zeile.
	 * Zurückgegeben wird ein Vector mit folgendem Inhalt:
	 * 
	 * <li> - FileName
	 * <li> - FileDir
	 * 
	 */
	public Vector getPathAt(int iRow) {
		// Index 0 holds the file name, index 1 the directory; folder rows give their name and "".
		final Vector vPath = new Vector();
		// iRow must be a visible row; JTree returns no path outside 0..getRowCount()-1, which ends
		// in a NullPointerException here.
		final Mp3FileNode node = (Mp3FileNode)tree.getPathForRow(iRow).getLastPathComponent();
		vPath.add(node.getFileName());
		vPath.add(node.getFileDir());
		return vPath;
	}
	
	
	
	/**
	 * Liefert den Node mit allen Informationen zu diesem MP3-File zurück.
	 */
	public Mp3FileNode getNodeAt(int iRow) {
		// Same row precondition as getPathAt.
		return (Mp3FileNode)tree.getPathForRow(iRow).getLastPathComponent();
	}
	
	
	
}
