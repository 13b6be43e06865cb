/*
 * Holds the four overview pages as tabs and wires each one to the page-change, search-result,
 * tag-reload and language events it handles. Mp3Uebersicht_Interpret reads the search result back
 * from this pane in showResult.
 */
package obraren.mp3tool.gui.uebersicht;

import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.gui.root.JSearchHandlerTabbedPane;
import obraren.mp3tool.helper.CPropertyLoader;

import javax.swing.JFrame;

public class Mp3Uebersicht_Tab 			extends JSearchHandlerTabbedPane {
	private JMp3DBUpdateGUI fMain;
	
	private Mp3Uebersicht panUebersicht_Files;
	private Mp3Uebersicht_Interpret panUebersicht_Interpret;
	private Mp3Uebersicht_Bitrate panUebersicht_Bitrate;
	private Mp3Uebersicht_TAG panUebersicht_TAG;
	
	public Mp3Uebersicht_Tab(JFrame fMain) {
		super(4);
		this.fMain = (JMp3DBUpdateGUI) fMain;
		init();
	}

	private void init() {
		// Dateien
		panUebersicht_Files = new Mp3Uebersicht(fMain);

		// Interpreten
		panUebersicht_Interpret = new Mp3Uebersicht_Interpret(fMain);

		// Bitraten
		panUebersicht_Bitrate = new Mp3Uebersicht_Bitrate(fMain);
		
		// TAG
		panUebersicht_TAG = new Mp3Uebersicht_TAG(fMain);
		
		// Tabs hinzufügen
		add(panUebersicht_Files);
		// Tab indices follow the add order (files 0, Interpret 1, TAG 2, Bitrate 3), not the order
		// in which the pages are built, and initLanguage titles them by those indices.
		add(panUebersicht_Interpret);
		add(panUebersicht_TAG);
		add(panUebersicht_Bitrate);

		initLanguage();
		
		/* Listener hinzufügen */
		addPanelChangeListener(panUebersicht_Files);
		addPanelChangeListener(panUebersicht_Interpret);
		addPanelChangeListener(panUebersicht_TAG);
		addPanelChangeListener(panUebersicht_Bitrate);

		// The files page is not registered here, so only the other three pages are told about new
		// search results.
		addSearchResultListener(panUebersicht_Interpret);
		addSearchResultListener(panUebersicht_TAG);
		addSearchResultListener(panUebersicht_Bitrate);
		
		// Every page gets tag reload events; for Mp3Uebersicht_Interpret this sets the flag that
		// prompts for a rebuild on the next visit.
		fMain.getTAGReloader().addTAGReloadListener(panUebersicht_Files);
		fMain.getTAGReloader().addTAGReloadListener(panUebersicht_Interpret);
		fMain.getTAGReloader().addTAGReloadListener(panUebersicht_Bitrate);
		fMain.getTAGReloader().addTAGReloadListener(panUebersicht_TAG);

		fMain.addLanguageLoader(panUebersicht_Files);
		fMain.addLanguageLoader(panUebersicht_Interpret);
		fMain.addLanguageLoader(panUebersicht_TAG);
		fMain.addLanguageLoader(panUebersicht_Bitrate);
	}

	private void initLanguage() {		
		// Each index must match the add order above, or the titles will land on the wrong pages.
		setTitleAt(0, CPropertyLoader.getText("TAB_UEBERSICHT_1"));
		setTitleAt(1, CPropertyLoader.getText("TAB_UEBERSICHT_2"));
		setTitleAt(2, CPropertyLoader.getText("TAB_UEBERSICHT_3"));
		setTitleAt(3, CPropertyLoader.getText("TAB_UEBERSICHT_4"));
	}
	
	public void setLanguageSpecifics() {
		super.setLanguageSpecifics();
		initLanguage();
	}	
}
