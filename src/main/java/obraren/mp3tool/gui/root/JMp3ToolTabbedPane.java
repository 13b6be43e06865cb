package obraren.mp3tool.gui.root;

import obraren.mp3tool.event.Exportable;
import obraren.mp3tool.event.LanguageLoader;
import obraren.mp3tool.helper.ExportObject;

import java.awt.Component;

import jrx.swing.JNotifyTabbedPane;

/**
 * Tabbed pane whose export comes from the component in the selected tab; language loading does
 * nothing here.
 */
public class JMp3ToolTabbedPane extends JNotifyTabbedPane
	implements Exportable, LanguageLoader {
	
	
	/*####################################################*/
	/**  "JMp3ToolTabbedPane" constructor
	 * 
	 */
	public JMp3ToolTabbedPane() {
		super();	
	} // constructor
	
	/*####################################################*/
	/**  "JMp3ToolTabbedPane" constructor
	 * 
	 */
	public JMp3ToolTabbedPane(int tabPlacement) {
		super(tabPlacement);
	} //ME "JMp3ToolTabbedPane" constructor

	
	/*####################################################*/
	/**  METHOD "getExportObject"
	 * <b>Method description:</br>
	 *  returns the export object for the selected tab
	 * 
	 */
	public ExportObject getExportObject() {
		// Callers must handle null: it is returned when no tab is selected or the selected
		// component is not Exportable.
		int index = getSelectedIndex();
		if (index < 0) {
			return null;
		} // if no tab selected
		Component com = getComponentAt(index);
		// A null component also fails this test and gives null.
		if (com instanceof Exportable) {
			return ((Exportable) com).getExportObject();
		} // if com instanceof Exportable
		return null;
		
	} // ME "getExportObject"

	/*####################################################*/
	/**  METHOD "setLanguageSpecifics"
	 * <b>Method description:</br>
	 *  empty here, sub-classes may override it
	 *  {@link LanguageLoader}
	 */
	public void setLanguageSpecifics() {
	} // ME "setLanguageSpecifics"

} // CLASS "JMp3ToolTabbedPane"
