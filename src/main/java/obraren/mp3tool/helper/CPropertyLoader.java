package obraren.mp3tool.helper;

import java.awt.Font;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.UIManager;

/**
 * Statische Klasse die den Zugriff auf die Message-Datei
 * sowie auf die Anwendungs-Datei <code>mp3tool.properties</code>
 * ermoeglicht.
 */
public class CPropertyLoader {
	
	private static Properties propMess = null,
		                      propApp = null;
	
	/**
	 * Laden der Nachrichten-Datei
	 * @param sFile Dateiname.
	 * @return true: Daten instanziert, sonst false
	 */
	public static boolean loadMessages(String sFile) {
		// load never returns null, so a missing file leaves an empty message set and every text
		// becomes "".
		propMess = load(sFile);
		return propMess != null;
	}
	
	/**
	 * Laden der Anwendung-Datei
	 * @return true: Daten instanziert, sonst false
	 * @see #storeApplication
	 */	
	public static boolean loadApplication() {
		// Relative to the working directory; storeApplication writes back to the same name.
		propApp = load("mp3tool.properties");
		
		// Fonts are put into the UIManager here, so this must run before the Swing components are
		// created.
		if (propApp != null)
			loadAppFonts();
			
		return propApp != null;
	}
	
	/**
	 * Nachladen von Daten, ohne die Wahrscheinlichkeit einer Exception
	 * bei nichtgefundenen Daten
	 * @param sFile Properties-Datei.
	 * @return Mit Daten befuellte <code>Properties</code>.
	 */
	private static Properties load(String sFile) {
		Properties prop = new Properties();
		
		try {
			// A missing or unreadable file is swallowed and yields empty properties instead of an
			// exception.
			prop.load(new FileInputStream(sFile));
		} catch (IOException IOe) {}
		
		return prop;
	}
	
	/**
	 * Loest einen passenden String zur gewuenschten ID.
	 * @param sID ID fuer einen Text
	 * @return <code>String</code> mit Text oder leerer String, wenn nicht auffindbar.
	 */
	public static String getText(String sID) {
		// Returns "" both for unknown keys and before loadMessages has been called.
		return getProperty(sID, propMess);
	}

	/**
	 * Holt eine bestimmte Property aus der Applikationen-Property
	 * @param sID ID fuer einen Text
	 * @return Textinhalt der ID
	 */
	public static String getAppProperty(String sID) {
		return getProperty(sID, propApp);
	}

	/**
	 * Holt eine bestimmte Eigenschaft und fuehrt diese als String zurueck.
	 * Sollte nichts gefunden werden wird ein leerer String (nicht NULL)
	 * zurueckgegeben
	 * @param sID String der den Key besitzt
	 * @param prop Datei der Eigenschaften
	 * @return fuer den Key <code>sID</code> gefundener Text in <code>prop</code>
	 */
	private static String getProperty(String sID, Properties prop) {		
		if (prop != null) {
			String sProp = prop.getProperty(sID);
			// Callers can append or compare the result without a null check.
			return (sProp == null) ? "" : sProp;
		}		
		
		return "";
	}
	
	/**
	 * Methode fuert <code>getText(String)</code> aus, holt sich den
	 * ersten Buchstaben und returned diesen. Sollte nichts vorhanden sein
	 * wird ein Punkt (char = 46) ausgegeben.
	 * @param sID Buchstaben ID der zu suchenden Message
	 * @return 1. Buchstabe vom Text <code>getText(sID)</code>
	 */
	public static char getMnemonic(String sID) {
		String sText = getText(sID);
		
		// 46 is the character '.', used as mnemonic when the text is missing or empty.
		if (sText.equals(""))
			return (char) 46;
		else
			return getText(sID).charAt(0);	
	}
	
	/**
	 * Setzen einer Konfigurationen.
	 * Sollte eine bereits vorhandene Konfiguration gesetzt werden wird diese 
	 * mit <code>sValue</code> überschrieben.
	 * @param sID Denominator
	 * @param sValue Wert
	 */
	public static void setAppProperty(String sID, String sValue) {
		// Ignored before loadApplication, since there is nothing to store yet.
		if (propApp != null)
			propApp.setProperty(sID, sValue);
	}
	
	/**
	 * Speichern der Konfigurations-Datei.
	 * @see #loadApplication
	 */
	public static void storeApplication() {
		if (propApp != null) {
			try {
				// Rewrites the whole file from memory, so comments and line order in the file are
				// not kept.
				propApp.store(new FileOutputStream("mp3tool.properties"), "PROPERTIES FOR MP3TOOL");
			} catch (IOException IOe) {
				System.err.println(IOe.toString());
			}			
		}
	}
	
	/**
	 * Setzen der Schriftarten der UI-Manager-Elemente
	 */
	private static void loadAppFonts () {
		setAppFont("Button.font",                  "FONT_BUTTON");
		setAppFont("RadioButton.font",             "FONT_BUTTON");
		setAppFont("CheckBox.font",                "FONT_BUTTON");
		setAppFont("ToggleButton.font",            "FONT_BUTTON");
		
		setAppFont("Label.font",                   "FONT_LABEL");
		
		setAppFont("TabbedPane.font",              "FONT_TAB");
		setAppFont("Tree.font",                    "FONT_TREE");
		
		setAppFont("Table.font",                   "FONT_TABLE");
		setAppFont("TableHeader.font",             "FONT_TABLE");
		
		setAppFont("MenuBar.font",                 "FONT_MENU");
		setAppFont("MenuItem.font",                "FONT_MENU");
		setAppFont("RadioButtonMenuItem.font",     "FONT_MENU");
		setAppFont("CheckBoxMenuItem.font",        "FONT_MENU");
		setAppFont("Menu.font",                    "FONT_MENU");
		setAppFont("PopupMenu.font",               "FONT_MENU");

		setAppFont("TextField.font",               "FONT_INPUT");
		setAppFont("PasswordField.font",           "FONT_INPUT");
		setAppFont("TextArea.font",                "FONT_INPUT");
		
		setAppFont("ComboBox.font",                "FONT_COMBOBOX");
		
		setAppFont("ProgressBar.font",             "FONT_PROGRESS");
		
		setAppFont("ToolTip.font",                 "FONT_TOOLTIP");
	}
	
	/**
	 * Setzen der Schritart in der UI-Manager-Instanz
	 * @param sUI Name der UI-Manager-Instanz
	 * @param sProp Name Konfigurations-Datei-Name
	 */
	private static void setAppFont(String sUI, String sProp) {
		// The value is handed to Font.decode, e.g. "Dialog-BOLD-12" for name, style and size.
		String sFont = propApp.getProperty(sProp);
		
		// A missing key leaves the look-and-feel default for that element untouched.
		if (sFont != null && ! sUI.equals(""))
			UIManager.put(sUI, Font.decode(sFont));		
	}	
}
