/*
 * Pairs the DB optimization search panel at index 0 with the result panel at index 1 in a tabbed
 * pane with tabs on the right. Both panels receive panel-change and language events, and the
 * result panel listens for search results. Of the database connection callbacks, only rollback
 * acts: it returns to the search tab and clears the result.
 */
package obraren.mp3tool.gui.db.optimierung;

import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.event.DBConnectionListener;
import obraren.mp3tool.gui.root.JSearchHandlerTabbedPane;
import obraren.mp3tool.helper.CPropertyLoader;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import jrx.db.DBConnection;

public class DBOptimierung_Tab extends JSearchHandlerTabbedPane implements DBConnectionListener
{
	private JFrame fMain;

	public DBOptimierung_Tab(JFrame fMain)
	{
		super(JTabbedPane.RIGHT);
		this.fMain = fMain;
		init();
	}

	private void init()
	{
		DBOptimierung_Suche panSuche = new DBOptimierung_Suche(fMain);
		DBOptimierung_Ergebnis panResult = new DBOptimierung_Ergebnis(fMain);
		
		// Adding order fixes the indices 0 and 1 that initLanguage titles.
		add(panSuche);
		add(panResult);

        initLanguage();

		addPanelChangeListener(panSuche);
		addPanelChangeListener(panResult);
        
		addSearchResultListener(panResult);
		
		((obraren.mp3tool.JMp3DBUpdateGUI) fMain).addLanguageLoader(panSuche);
		((obraren.mp3tool.JMp3DBUpdateGUI) fMain).addLanguageLoader(panResult);		
	}

	private void initLanguage()
	{
		setTitleAt(0, CPropertyLoader.getText("TAB_OPTIMIERUNG_1"));
		setTitleAt(1, CPropertyLoader.getText("TAB_OPTIMIERUNG_2"));
	}
    
	// impl. from the interface DBConnectionListener
	public void openConnection(DBConnection con) {  }
	public void closeConnection() {  }
	public void commit() {  }
	/**
	 * After a rollback the shown result may no longer match the database, so the view goes back to
	 * the search tab with no result.
	 */
	public void rollback()
    {
        setSelectedIndex(0);
        super.setSearchResult(null);
    }

	public void selectionChanged(Integer[] iIDs) { }
    
    public void setLanguageSpecifics()
    {
        super.setLanguageSpecifics();
        initLanguage();
    }

}
