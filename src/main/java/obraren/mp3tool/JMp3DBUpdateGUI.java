package obraren.mp3tool;

import obraren.mp3tool.event.Exportable;
import obraren.mp3tool.event.LanguageLoader;
import obraren.mp3tool.event.LanguageLoaderManager;
import obraren.mp3tool.gui.Mp3ToolMenu;
import obraren.mp3tool.gui.Mp3Tool_DB_Tab;
import obraren.mp3tool.gui.Mp3Tool_File_Tab;
import obraren.mp3tool.gui.dialog.PropertyDialog;
import obraren.mp3tool.gui.dialog.db.DBChooserDialog;
import obraren.mp3tool.gui.root.JMp3ToolTabbedPane;
import obraren.mp3tool.helper.CAutoTAGReloader;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.ExportObject;
import obraren.mp3tool.helper.Mp3ToolClipboard;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jrx.db.DBConnection;
import jrx.event.PanelChangeEvent;
import jrx.mp3.util.CMp3Toolkit;
import jrx.swing.JMessageDialog;
import jrx.swing.JSplashScreen;
import jrx.util.CFileToolkit;
import jrx.util.CScreenToolkit;
import jrx.util.CToolkit;
import jrx.util.ObjectStorage;
import jrx.util.PropertyLoader;

/**
 * Main-Gui of the MP3Tool.
 */
public class JMp3DBUpdateGUI extends JFrame implements Runnable, LanguageLoaderManager {

	//Constants - Modes
	public static final String MODE_FILE  = "MODE_FILE";
	public static final String MODE_DB    = "MODE_DB";

	//supported JDBC-Drivers
	public static final String MYSQL     = "mysql", MP3TOOL = "mp3tooldb", ORACLE = "oracle";

	//Guianteile
	private Mp3ToolMenu mb;
	private ToolBar toolBar;
	private StatusBar statusBar;
	private Mp3ToolLib toolShL;
	private Container conContPane;
	private DBChooserDialog dlgDBChooser;

	//Time
	private Thread thTime;
	private long lSek;

	//Tabs
	private Mp3Tool_File_Tab tabFile;
	private Mp3Tool_DB_Tab tabDB;
	private CError error;
	private ObjectStorage osLangLoader;
	private JPanel panCenter;
	private CardLayout cardLay;
	private String sCurrentMode = MODE_FILE;
	private CAutoTAGReloader tagReloader;
	private boolean bGroupActionEnabled = false;

	/**
	 * Constructor
	 */
	JMp3DBUpdateGUI() {
		super("MP3Tool");
		init();
	}

	private void init() {
		int x = -1, y = -1;

		try {
			// The stream's own output goes to the null device, so only println text reaches the
			// dialogs. If the stream cannot be made, the program ends before any window is built.
			error = new CError(new FileOutputStream(CFileToolkit.getNulDevice()), this);
			//Fehlerausgabe in den Error-Dialog umleiten
			System.setErr(error);
		} catch (Exception e) {
			end(false);
		}

		JSplashScreen spcr = new JSplashScreen(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "splash.gif"));
		spcr.setText(CPropertyLoader.getText("STXT_0161"));
		spcr.showSplash();

		setIconImage(CToolkit.getImage("obraren.mp3tool.resources.icons", "3t.gif"));

		//JRE - Version
		PropertyLoader pl = new PropertyLoader();
		String sJrxJREVersion = pl.getJREVersionString();
		pl = null;

		toolShL = Mp3ToolLib.getInstance();
		tagReloader = new CAutoTAGReloader();

		//Laden des Clipboard-Trees
		Mp3ToolClipboard.loadTree();

		lSek = 0;
		osLangLoader = new ObjectStorage();

		spcr.setText(CPropertyLoader.getText("STXT_0162")+" "+sJrxJREVersion+": "+CPropertyLoader.getText("STXT_0087")+" - ("+"v 2.2"+")");

		mb = new Mp3ToolMenu(this);
		toolBar = new ToolBar(this);
		tabFile = new Mp3Tool_File_Tab(this);
		tabDB = new Mp3Tool_DB_Tab(this);
		statusBar = new StatusBar(this);

		cardLay = new CardLayout(0,0);
		panCenter = new JPanel(cardLay);

		//Container
		conContPane = this.getContentPane();

		this.setJMenuBar(mb);

		//Added Panels
		panCenter.add(MODE_FILE, tabFile);
		panCenter.add(MODE_DB,   tabDB);

		conContPane.add("North",  toolBar);
		conContPane.add("Center", panCenter);
		conContPane.add("South",  statusBar);

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) { end(false); }
		});

		//Language
		this.addLanguageLoader(error);
		this.addLanguageLoader(mb);
		this.addLanguageLoader(toolBar);
		this.addLanguageLoader(tabFile);
		this.addLanguageLoader(tabDB);

		//Ende
		spcr.hideSplash();

		//Geometrie
		try {
			// Any empty or non-numeric value among these keys falls back to the fixed 900x600
			// centred window below. The keys must match those written by saveProperties().
			x = Integer.parseInt(CPropertyLoader.getAppProperty("POS_X"));
			y = Integer.parseInt(CPropertyLoader.getAppProperty("POS_Y"));

			int iWidth      = Integer.parseInt(CPropertyLoader.getAppProperty("WIDTH"));
			int iHeight     = Integer.parseInt(CPropertyLoader.getAppProperty("HEIGHT"));
			int iScrWidth   = Integer.parseInt(CPropertyLoader.getAppProperty("SCREEN_WIDTH"));
			int iScrHeight  = Integer.parseInt(CPropertyLoader.getAppProperty("SCREEN_HEIGHT"));
			int iInsTop     = Integer.parseInt(CPropertyLoader.getAppProperty("INSET_TOP"));
			int iInsBottom  = Integer.parseInt(CPropertyLoader.getAppProperty("INSET_BOTTOM"));
			int iInsLeft    = Integer.parseInt(CPropertyLoader.getAppProperty("INSET_LEFT"));
			int iInsRight   = Integer.parseInt(CPropertyLoader.getAppProperty("INSET_RIGHT"));

			// The screen size and insets stored at the last exit are passed along with the stored
			// bounds.
			this.setBounds(CScreenToolkit.getBoundsForCurrentScreenSize(new Rectangle(x, y, iWidth, iHeight),
				  												 new Dimension(iScrWidth, iScrHeight),
																 new Insets(iInsTop, iInsLeft, iInsBottom, iInsRight)));

		} catch (NumberFormatException NFe) {
			this.setSize(900, 600);
			CScreenToolkit.center(this);
		}
	}


	///////////////////////////////// Inner Stuff - LanguageLoaderManager /////////////////////////////
	public void addLanguageLoader(LanguageLoader ll) { osLangLoader.add(ll); }

	public boolean removeLanguageLoader(LanguageLoader ll) { return osLangLoader.remove(ll); }

	/**
	 * Notifies all registered instances of <code>LanguageLoader</code> that
	 * they have to refresh themselve because of a language-change.
	 * Thats done by calling the appropriate <code>LanguageLoader</code>
	 * interface-method (<code>setLanguageSpecifics()</code>.
	 */
	public void notifyLanguageLoaders() {
		JMp3ToolTabbedPane tab     = this.getTabForCurrentMode();

		Enumeration en = osLangLoader.elements();
		while (en.hasMoreElements()) {
			((LanguageLoader) en.nextElement()).setLanguageSpecifics();
		}

		//"simuliert" ein Visiting, damit die Messages ebenfalls refresht werden
		tab.visitingPanel(new PanelChangeEvent(tab));
	}


	///////////////////////////////// Thread-Stuff ////////////////////////////////////////////////
	/**
	 * Zählt die Sekunden und zeigt die Zeit in der Statusbar an.
	 */
	public void run() {
		Thread th = Thread.currentThread();

		// The loop runs only while this thread is the one stored in thTime. stopTime() and end()
		// clear it, and an old thread left by a quick stop and restart also ends when it wakes.
		while (th == thTime) {
			// The count is raised before the first sleep. The display reads 1 right at start and n
			// after about n-1 seconds, and getLastTime() still returns it after a stop.
			statusBar.setStatusTime(CPropertyLoader.getText("STXT_0088")+": "+CMp3Toolkit.convertSecondsToTimeString(++lSek));

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) { }
		}
	}

	public void startTime() { startTime(true); }

	/**
	 * Startet die Zeitausgabe, bei <code>bDisable</code> wird
	 * zusätzlich <code>this.setEnabled(false)</code> gesetzt.
	 */
	public void startTime(boolean bDisable) {
		// A second start while the clock runs keeps the count going and only disables again.
		if (thTime == null) {
			thTime = new Thread(this);
			statusBar.setStatusTime("");

			lSek = 0;
			thTime.start();
		}

		if (bDisable) {
			this.setEnabled(false);
		}
	}

	public void stopTime() { stopTime(true); }

	/**
	 * Stoppt die Zeitausgabe.
	 */
	public void stopTime(boolean bEnable) {
		if (thTime != null) {
			thTime = null;
			statusBar.setStatusTime("");
		}

		if (bEnable) {
			this.setEnabled(true);
		}
	}


	///////////////////////////////// Exit-Stuff //////////////////////////////////////////////////
	/**
	 * Save the Properties, close the connection and exit.
	 *
	 * @param bReload if true, no <code>System.exit()</code> is made.
	 */
	public void end(boolean bReload) {
		// Clearing thTime lets the clock thread end. The saving steps run in both cases, and the
		// VM exits only without bReload.
		thTime = null;

		//Save stuff
		Mp3ToolClipboard.saveTree();

		//Properties
		saveProperties();

		//DB-Connection
		closeConnection();

		if (!bReload) {
			System.exit(0);
		}
	}

	//Stores the window geometry and the screen settings.
	private void saveProperties() {
		Insets inScreen = CScreenToolkit.getCurrentScreenInsets();
		CPropertyLoader.setAppProperty("WIDTH",           ""+this.getWidth());
		CPropertyLoader.setAppProperty("HEIGHT",          ""+this.getHeight());
		CPropertyLoader.setAppProperty("POS_X",           ""+this.getX());
		CPropertyLoader.setAppProperty("POS_Y",           ""+this.getY());
		CPropertyLoader.setAppProperty("SCREEN_WIDTH",    ""+Toolkit.getDefaultToolkit().getScreenSize().width);
		CPropertyLoader.setAppProperty("SCREEN_HEIGHT",   ""+Toolkit.getDefaultToolkit().getScreenSize().height);
		CPropertyLoader.setAppProperty("INSET_TOP",       ""+inScreen.top);
		CPropertyLoader.setAppProperty("INSET_BOTTOM",    ""+inScreen.bottom);
		CPropertyLoader.setAppProperty("INSET_LEFT",      ""+inScreen.left);
		CPropertyLoader.setAppProperty("INSET_RIGHT",     ""+inScreen.right);

		CPropertyLoader.storeApplication();
	}


	///////////////////////////////// Gui-Handling ////////////////////////////////////////////////
	/**
	 * Setzt so gut wie alle Komp. enabled/disabled,
	 */
	public void setEnabled(boolean bEnabled) {
		// Wenn GroupChange ist, dann gleichzeitiges _enable/disable nicht zulassen.
		if (!bGroupActionEnabled || (bGroupActionEnabled && !bEnabled)) {
			// During a group action, enabling is refused but disabling still goes through. Only
			// menus, toolbar, other tabs and the selected tab's component change, and
			// super.setEnabled is never called.
			JMp3ToolTabbedPane tab = getTabForCurrentMode();

			for (int i = 0; i < mb.getMenuCount(); i++)
				mb.getMenu(i).setEnabled(bEnabled);

			tab.setTabsExceptCurrentEnabled(bEnabled);
			toolBar.setEnabled(bEnabled);
			tab.getSelectedComponent().setEnabled(bEnabled);
		}
	}

	/**
	 * Liefert die <code>Statusbar</code>.
	 */
	public StatusBar getStatusBar() { return statusBar; }

	/**
	 * Liefert die <code>Toolbar</code>.
	 */
	public ToolBar getToolBar() { return toolBar; }

	/**
	 * Liefert die <code>Mp3ToolLib</code>.
	 */
	public Mp3ToolLib getSharedLib() { return toolShL; }

	/**
	 * Liefert die zuletzt verbrauchte Zeit.
	 */
	public String getLastTime() { return CMp3Toolkit.convertSecondsToTimeString(lSek); }


	///////////////////////////////// Export-Stuff ////////////////////////////////////////////////
	/**
	 * Gets the export-object of the current processed tab.
	 * This will be used if the user wants to export the list.
	 *
	 * @return a <code>ExportObject</code>-instance for the current tab.
	 */
	public ExportObject getExportObject() {
		JMp3ToolTabbedPane tab = this.getTabForCurrentMode();
		Object o = tab.getComponentAt(tab.getSelectedIndex());

		if (o instanceof Exportable) {
			return ((Exportable) o).getExportObject();
		} else {
			return null;
		}
	}


	///////////////////////////////// Mode-Stuff //////////////////////////////////////////////////
	/**
	 * Liefert den aktuellen Mode.
	 *
	 * @return aktueller Mode
	 */
	public String getMode() {
		// Any mode other than MODE_FILE counts as MODE_DB.
		if (sCurrentMode.equals(MODE_FILE)) {
			return MODE_FILE;
		} else {
			return MODE_DB;
		}
	}

	/**
	 * Liefert den Tab für den aktuellen Mode.
	 *
	 * @return Tab
	 */
	public JMp3ToolTabbedPane getTabForCurrentMode() {
		if (getMode().equals(MODE_FILE)) {
			return tabFile;
		} else {
			return tabDB;
		}
	}

	/**
	 * Wechselt das Mode.
	 *
	 * @param sMode one of the Modes <code>MODE_FILE</code>, <code>MODE_DB</code>
	 */
	public void switchMode(String sMode) {
		JMp3ToolTabbedPane tab = this.getTabForCurrentMode();
		// Taken from the tab being left, before the switch. Only a switch to DB mode hands its
		// list on.
		ExportObject exp = tab.getExportObject();
		boolean bSwitch = true;

		//Für DB-Verbindung, Connection vorhanden?
		if (sMode.equals(MODE_DB) && this.getConnection() == null) {
			// Without an open connection the chooser is shown first. If it yields none, the mode
			// stays and no leaving or visiting event fires.
			bSwitch = showDBChooser();
		}

		if (bSwitch) {
			tab.leavingPanel(new PanelChangeEvent(tab));

			//Panel wechseln, aktueller Mode muss überschrieben werden!
			CardLayout cardLay  = this.cardLay;
			JPanel panCenter    = this.panCenter;
			// Must be set before getTabForCurrentMode() below, which reads it to return the new
			// tab.
			this.sCurrentMode = sMode;

			cardLay.show(panCenter, sMode);

			tab = getTabForCurrentMode();

			if (sMode.equals(MODE_DB) && tab instanceof Mp3Tool_DB_Tab && exp != null) {
				((Mp3Tool_DB_Tab) tab).setExportableList(exp.getExportableList());
			}

			tab.visitingPanel(new PanelChangeEvent(tab));
		}
	}

	/**
	 * Shows the DB-Chooser-Dialog, if the dialog is
	 * accepted, the <code>getConnection()</code> is made.
	 *
	 * @return true if the connection was made, otherwise false.
	 */
	public boolean showDBChooser() {
		if (dlgDBChooser == null) {
			dlgDBChooser = new DBChooserDialog(this);
		}
		dlgDBChooser.show();

		//Wenn auf OK geklickt und Connection erfolgreich, dann wechsle Ansicht auf DB
		if (dlgDBChooser.getConnection() != null) {
			// The result is read right after show() returns. A cancelled or failed choice closes
			// the DB tab's connection.
			tabDB.openConnection(new DBConnection(this.getConnection()));
			return true;
		} else {
			tabDB.closeConnection();
			return false;
		}
	}

	/**
	 * Liefert eine gültige Connection oder <code>null</code>,
	 * wenn keine erfolgreiche Connection gemacht wurde.
	 *
	 * @return gültige Connection/<code>null</code>.
	 */
	public Connection getConnection() {
		if (dlgDBChooser != null) {
			return dlgDBChooser.getConnection();
		}

		return null;
	}

	/**
	 * Schließt eine bestehende Connection!
	 */
	public void closeConnection() {
		if (dlgDBChooser != null) {
			//Connection wird geschlossen, also wieder auf MODE_FILE wechseln
			if (MODE_DB.equals(getMode())) {
				switchMode(MODE_FILE);
			}

			tabDB.closeConnection();
			dlgDBChooser.closeConnection();
		}
	}

	/**
	 * Liefert den Datenbank-Namen der aktuellen Datenbank
	 */
	public String getDBName() {
		if (dlgDBChooser != null) {
			return dlgDBChooser.getDBName();
		}

		return null;
	}


	///////////////////////////////// Utilities ///////////////////////////////////////////////////
	/**
	 * Returns the <code>TAGReloader</code>-instance.
	 *
	 * @return a <code>TAGReloader</code>.
	 */
	public CAutoTAGReloader getTAGReloader() {
		return tagReloader;
	}


	/**
	 * Spielt das gegebene File mit dem in den Properties gegebenen 'PLAYER' ab.
	 * <br>
	 * Ist kein Player gesetzt oder schlägt der Aufruf fehl, wird der interne
	 * Player genommen.
	 */
	public void playFile(String sFilename) { playFile(sFilename, false); }

	public void playFile(final String sFilename, boolean bThread) {
		boolean bIntern = false;
		String sPlayer;

		if (!(sPlayer = CPropertyLoader.getAppProperty("PLAYER")).trim().equals("")) {
			if (!new File(sPlayer).exists()) {
				new JMessageDialog(this, CPropertyLoader.getText("STXT_0046")+" - 0137", CPropertyLoader.getText("MSG_0072"), 0);
				bIntern = true;
			}

			if (!bIntern) {
				try {
					// The array form passes the file name as one argument even if it contains
					// spaces. A missing player or a failing exec falls back to the internal player
					// below.
					Runtime.getRuntime().exec(new String[] {CPropertyLoader.getAppProperty("PLAYER"), sFilename});
				} catch (Exception e) {
					new JMessageDialog(this, CPropertyLoader.getText("STXT_0046")+" - 0138", CPropertyLoader.getText("MSG_0073"), 0);
					bIntern = true;
				}
			}
		} else {
			bIntern = true;
		}

		if (bIntern) {
			if (!new File(sFilename).exists()) {
				new JMessageDialog(this, CPropertyLoader.getText("STXT_0046")+" - 0141", CPropertyLoader.getText("MSG_0075"), 0);
				return;
			}

			//Bisher nur für Windows möglich
			if (CAppToolkit.isOSWindows()) {
				// The internal player runs only on Windows. Elsewhere the fallback plays nothing
				// and shows no message.
				mb.setPlayChecked(true);

				// With bThread, playback is started on a new thread instead of the caller's.
				if (bThread) {
					Thread th = new Thread() {
						public void run() {
							getStatusBar().playFile(sFilename);
						}
					};

					th.start();
				} else {
					getStatusBar().playFile(sFilename);
				}
			}
		}
	}

	/**
	 * Hängt das File an die Playlist des externen Players an.
	 */
	public void enqueueFile(String sFilename) {
		// Unlike playFile there is no internal fallback. With no PLAYER set, nothing happens and
		// no message is shown.
		String sPlayer;

		if (!(sPlayer = CPropertyLoader.getAppProperty("PLAYER")).trim().equals("")) {
			if (!new File(sPlayer).exists()) {
				new JMessageDialog(this, CPropertyLoader.getText("STXT_0046")+" - 0139", CPropertyLoader.getText("MSG_0072"), 0);
				return;
			}

			try {
				// PLAYER_ADD goes as its own argument between the player and the file.
				Runtime.getRuntime().exec(new String[] {CPropertyLoader.getAppProperty("PLAYER"), CPropertyLoader.getAppProperty("PLAYER_ADD"), sFilename});
			} catch (Exception e) {
				new JMessageDialog(this, CPropertyLoader.getText("STXT_0046")+" - 0140", CPropertyLoader.getText("MSG_0073"), 0);
				return;
			}
		}
	}


	/**
	 * Updates the UI of the DB-Chooser-Dialog, if it was opened.
	 */
	public void updateLookAndFeel() {
		//Update DBChooser
		if (dlgDBChooser != null) {
			SwingUtilities.updateComponentTreeUI(dlgDBChooser);
		}
	}


	///////////////////////////////// Misc ////////////////////////////////////////////////////////
	public Vector getDBFileList() {
		if (tabDB != null) {
			return tabDB.getSelectedFiles();
		}

		return null;
	}

	public void showPropertyDialog() {
		PropertyDialog dlg = new PropertyDialog(this);
		dlg.show();
	}

	/**
	 * Blockiert alle ändernden Aktionen für GroupAction.
	 */
	public void setGroupActionEnabled(boolean bGroupActionEnabled) {
		// Only sets the flag. Clearing it does not re-enable what was refused while it was set, so
		// a later setEnabled(true) is needed.
		this.bGroupActionEnabled = bGroupActionEnabled;
	}

}
