/*
 * Holds the search panel as tab 0 and the result panel as tab 1, links them through panel-change
 * and search-result listeners, and registers both with the main frame for language updates. Of the
 * connection events, only rollback acts: it returns to the search tab and clears the result.
 */
package obraren.mp3tool.gui.db.filecheck;

import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.event.DBConnectionListener;
import obraren.mp3tool.gui.root.JSearchHandlerTabbedPane;
import obraren.mp3tool.helper.CPropertyLoader;

import java.util.Hashtable;

import javax.swing.JFrame;

import jrx.db.DBConnection;

public class DBFileCheck_Tab extends JSearchHandlerTabbedPane implements DBConnectionListener	{

	private JFrame fMain;
	private DBFileCheck_Suche panSuche;

	public DBFileCheck_Tab(JFrame fMain) {
		super(4);
		this.fMain = fMain;
		init();
	}

	private void init()	{
		panSuche = new DBFileCheck_Suche(fMain);
		DBFileCheck_Ergebnis panResult = new DBFileCheck_Ergebnis(fMain);
		this.add(panSuche);
		this.add(panResult);

		initLanguage();
		addPanelChangeListener(panSuche);
		addPanelChangeListener(panResult);
		this.addSearchResultListener(panResult);
		((JMp3DBUpdateGUI)fMain).addLanguageLoader(panSuche);
		((JMp3DBUpdateGUI)fMain).addLanguageLoader(panResult);
	}

	private void initLanguage()	{
		this.setTitleAt(0, CPropertyLoader.getText("TAB_OPTIMIERUNG_1"));
		this.setTitleAt(1, CPropertyLoader.getText("TAB_OPTIMIERUNG_2"));
	}

	public void openConnection(DBConnection con){}
	public void closeConnection(){}
	public void commit(){}

    public void rollback() {
        setSelectedIndex(0);
		super.setSearchResult(null);
	}

    public void selectionChanged(Integer[] iIDs) {
    }

    public void setLanguageSpecifics()	{
        super.setLanguageSpecifics();
        initLanguage();
    }

	/**
	 * DBFileCheck_Ergebnis calls this through getParent to reach the records collected by the
	 * search panel.
	 */
	protected Hashtable getMultipleDBEntries()	{
		return panSuche.getMultipleDBEntries();
	}
}
