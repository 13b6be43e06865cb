package obraren.mp3tool;

import obraren.mp3tool.helper.AdminOptions;
import obraren.mp3tool.helper.CPropertyLoader;

import java.io.File;
import java.util.Locale;

import jrx.util.CToolkit;

/**
 *
 * Hauptklasse zum Starten des Programms.
 *
 */
public class MP3Tool{

	// *****************************************************************************
	// variablen
	// *****************************************************************************

	/*
	 * mainframe des programms.
	 */
	private static JMp3DBUpdateGUI fMain;


	// *****************************************************************************
	// main
	// *****************************************************************************

	/**
	 * startet mit argumenten das kommandozeilen-programm, ansonsten wird der mainframe erzeugt und angezeigt.
	 * @param sArgs kommandozeilen-argumente.
	 */
	public static void main(String[] sArgs){

		// ************************************************************************
		// start tools/checker
		// ************************************************************************

		if(sArgs.length > 0){
			// Any argument switches to the command-line tool, which skips the Java version check
			// and never builds the mainframe.
			MP3ToolCl.main(sArgs);
		}else{

			//
			// pruefe java-version
			//
			CToolkit.checkJavaVersion(true);

			// ************************************************************************
			// start anwendung
			// ************************************************************************
			reload();
		}
	}



	// *****************************************************************************
	// methoden
	// *****************************************************************************

	/**
	 * Laedt Einstellungen und Meldungen und erzeugt den mainframe neu.
	 */
	public static void reload(){


		// ************************************************************************
		// application cleanup
		// ************************************************************************
		if(fMain != null){
			// An existing frame is shut down and released first, so a reload never leaves two
			// mainframes open.
			fMain.end(true);
			fMain.dispose();
			fMain = null;
			jrx.util.CToolkit.gc();
		}


		// ************************************************************************
		// app-einstellungen
		// ************************************************************************
		// admin-properties
		AdminOptions.load();

		// anwendungs-properties
		CPropertyLoader.loadApplication();

		// language
		String sLanguage = CPropertyLoader.getAppProperty("LANGUAGE_FILE");
		// An empty LANGUAGE_FILE falls back to the default locale's file in the working directory,
		// e.g. language "en" gives "text_en.properties"; if that file is missing, the German file
		// is used.
		if(sLanguage.equals("")){
			String sFile = "text_"+Locale.getDefault().getLanguage()+".properties";
			if(new File(sFile).exists()) sLanguage = sFile;
			else                         sLanguage = "text_de.properties";
			// Storing the choice means later reloads skip this lookup and keep the same file.
			CPropertyLoader.setAppProperty("LANGUAGE_FILE", sLanguage);
		}


		// ************************************************************************
		// look and feel setzen
		// ************************************************************************
		CAppToolkit.setLookAndFeel(CPropertyLoader.getAppProperty("LOOK_AND_FEEL"), null);


		// ************************************************************************
		// meldungen und locale aktivieren
		// ************************************************************************

		// meldungen
		CPropertyLoader.loadMessages(sLanguage);

		// locale
		Locale.setDefault(new Locale(CPropertyLoader.getText("LOCALE_LANGUAGE"),
												       CPropertyLoader.getText("LOCALE_COUNTRY")));


		// ************************************************************************
		// mainframe erzeugen
		// ************************************************************************
		fMain = new JMp3DBUpdateGUI();
		// Look and feel, messages and default locale are all set above, so the new frame is built
		// with them.
		fMain.setVisible(true);
	}


	/**
	 * gibt den aktuellen mainframe der anwendung zurueck
	 * @return der mainframe der anwendung oder null.
	 */
	public static JMp3DBUpdateGUI getFrame(){

		// Null before the first reload and whenever the program runs in command-line mode.
		return fMain;
	}
}
