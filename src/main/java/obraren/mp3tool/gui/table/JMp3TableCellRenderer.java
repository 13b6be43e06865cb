package obraren.mp3tool.gui.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * JMp3TableCellRenderer.java
 *
 * Klasse definiert eine Cellrenderer Klasse. Dabei wird für die selektierte Zelle optional
 * eine Fokus-Farbe gewählt, für selektierte Zellen die Selektionsfarbe des Look&Feel und
 * für jede zweite Zeile eine Marked-Farbe.
 * 
 */

public class JMp3TableCellRenderer implements TableCellRenderer {

	/**
	 * cSelected is read once from the Look&Feel when the renderer is built.
	 */
	private Color cMarked,cFocus,cSelected;
	/**
	 * Off by default; only the boolean constructor can enable the focus color.
	 */
	private boolean bFocusEnabled = false;

	
	/**
	 * Konstruktor, der die Farben setzt. Die Fokus-Farbe ist nicht aktiviert.
	 */
	public JMp3TableCellRenderer() {
		cMarked	 = new Color(240,244,255);
		cFocus	 = new Color(173,194,255);
		cSelected = UIManager.getColor("Table.selectionBackground");
	}
	
	
	
	/**
	 * Konstruktor, mit dem festgelegt wird, ob die Color cFocus verwendet werden darf.
	 */
	public JMp3TableCellRenderer(boolean bFocusEnabled) {
		this();
		this.bFocusEnabled = bFocusEnabled;
	}
	
	
	
	
	public Component getTableCellRendererComponent(JTable tab, Object val, boolean bSelected, boolean bFocus, int iRow, int iColumn) {
		// A new label per call, so settings never carry over between cells. val must be a String
		// or null.
		final JLabel lblComponent = new JLabel((String)val);
		final Border bor = BorderFactory.createEmptyBorder(1,1,1,1);
		lblComponent.setOpaque(true);
		lblComponent.setBorder(bor);
		lblComponent.setForeground(tab.getForeground());
		lblComponent.setBackground(tab.getBackground());
		iColumn = tab.convertColumnIndexToModel(iColumn);
	
		if (bSelected) {
			if (bFocus && bFocusEnabled) {
				lblComponent.setBackground(cFocus);
			}
			else {
				lblComponent.setBackground(cSelected);
			}
		}
		else {
			// Unselected rows with an even view index (0, 2, 4 …) get the marked color; odd rows
			// keep the table background, so the stripes follow the displayed order.
			if (iRow%2 == 0) {
				lblComponent.setBackground(cMarked);
			}
		}
		
		lblComponent.setFont(tab.getFont());
		
		return lblComponent;
	}
	
	
}
