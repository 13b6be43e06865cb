/*
 * Assembles a tabbed pane with a search page and a result page. The result page is registered as a
 * search result listener, so the optimizer the search page passes to setSearchResult reaches it.
 * Both pages are registered with the main frame for language changes.
 */
package obraren.mp3tool.gui.optimierung;

import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.event.LanguageLoader;
import obraren.mp3tool.gui.root.JSearchHandlerTabbedPane;
import obraren.mp3tool.helper.CPropertyLoader;

import javax.swing.JFrame;

public class Mp3Optimierung_Tab extends JSearchHandlerTabbedPane implements LanguageLoader {
	private JMp3DBUpdateGUI fMain;

	public Mp3Optimierung_Tab(JFrame fMain) {
		super(4);
		// The cast requires a JMp3DBUpdateGUI; any other JFrame causes a ClassCastException.
		this.fMain = (JMp3DBUpdateGUI) fMain;
		init();
	}

	private void init() {
		Mp3Optimierung_Suche panSuche = new Mp3Optimierung_Suche(fMain);
		Mp3Optimierung_Ergebnis panResult = new Mp3Optimierung_Ergebnis(fMain);

		add(panSuche);
		add(panResult);
		initLanguage();

		// Listener setzen

		addPanelChangeListener(panSuche);
		addPanelChangeListener(panResult);
		addSearchResultListener(panResult);
		fMain.addLanguageLoader(panSuche);
		fMain.addLanguageLoader(panResult);
	}

	private void initLanguage() {
		// Indices 0 and 1 follow the order in which init adds the pages.
		setTitleAt(0, CPropertyLoader.getText("TAB_OPTIMIERUNG_1"));
		setTitleAt(1, CPropertyLoader.getText("TAB_OPTIMIERUNG_2"));
	}

	@Override
	public void setLanguageSpecifics() {
		super.setLanguageSpecifics();
		initLanguage();
	}

}
