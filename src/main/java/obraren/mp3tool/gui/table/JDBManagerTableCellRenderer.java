package obraren.mp3tool.gui.table;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;

import jrx.util.CFileToolkit;

/**
 * JDBManagerTableCellRenderer.java
 * 
 * Ein CellRenderer für die Tabelle im dbManager-Window.
 * Stellt die Dateigröße menschenlesbar und mit Trennzeichen dar.
 * 
 */
public class JDBManagerTableCellRenderer extends JMp3TableCellRenderer {

	/**
	 * Methode setzt bei der Darstellung den Formatparameter.
	 * 
	 * @param tabData  Die Tabelle in der gerendert wird.
	 * @param oValue   Der Wert der Zelle.
	 * @param bIsSelected   Ist die Zelle selektiert?
	 * @param bHasFocus   Hat die Zelle den Fokus?
	 * @param iRow   Die Zeile der Zelle.
	 * @param iColumn   Die Spalte der Zelle.
	 */
	public Component getTableCellRendererComponent(JTable tabData, Object oValue, boolean bIsSelected, boolean bHasFocus, int iRow, int iColumn) {
		// The base renderer supplies the striped background and the label text; only the text and
		// the alignment are changed below.
		Component com = super.getTableCellRendererComponent(tabData,oValue,bIsSelected,bHasFocus,iRow,iColumn);
		
		// iColumn is still the view index here, because the base renderer converts only its own
		// parameter copy.
		if (iColumn == 3) {
			try {
				// Column 3 holds a byte count as text; if it does not parse, the plain text set by
				// the base renderer stays.
				final Double d = new Double((String)oValue);
				((JLabel)com).setText(CFileToolkit.convertBytesToHumanString(d.longValue()));
			}
			catch (NumberFormatException nfe) {			
			}
		}
		else if (iColumn == 2) {
			// German grouping, e.g. "1234567.0" is shown as "1.234.567"; longValue drops any
			// fraction.
			final NumberFormat nf = NumberFormat.getInstance(Locale.GERMAN);
			final Double d = new Double((String)oValue);
			((JLabel)com).setText(nf.format(d.longValue()));
		}
		
		if (iColumn >= 2) {
			((JLabel)com).setHorizontalAlignment(JLabel.RIGHT);	
		} 
		
		return com;
	}
	
	
}
