package obraren.mp3tool;

import com.incors.plaf.kunststoff.KunststoffLookAndFeel;
import com.incors.plaf.kunststoff.KunststoffTheme;

import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.xml.BestandElement;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import jrx.swing.JMessageDialog;
import jrx.swing.file.JDirectoryDialog;
import jrx.util.CFileToolkit;

/**
 *  MP3Tool - <code>CAppToolkit</code><br>
 *  <br>
 *  <i>Enth&auml;lt die Konstanten und allgemeinen Tools f&uuml;r die
 *  gesamte Anwendung.</i><br>
 */
public class CAppToolkit
{
    // *********************************************
    // * KONSTANTEN
    // *********************************************
    /** Der Name der Anwendung @constant */
    public static final String APPNAME = "MP3Tool";
    /** Die Version der Anwendung @constant */
    public static final String APPVERSION = "v 2.2";
    /** Fehler-E-Mail-Adresse @constant */
    public static final String BUGREPORT = "bugreport@mp3tool.example";
    /** Fehler-E-Mail-Betreff @constant */
    public static final String BUGREPORT_SUBJECT = "BUGREPORT - " + APPNAME + " " + APPVERSION;
    /** Default SMTP-Port @constant */
    public static final String SMTP_PORT_DEFAULT = "25";

    /** Eigenschaftsdatei-Name @constant */
    public static final String APP_PROPERTIES = "mp3tool.properties";
    /** Eigenschaftsdatei-Header @constant */
    public static final String APP_PROPERTIES_HEADER = "PROPERTIES FOR MP3TOOL";
    /** Eigenschaft f&uuml;r Dateinamen der Spracheigenschaftsdatei @constant */
    public static final String APP_LANGUAGE = "text_de.properties";

    /** Default-Breite der Anwendung @constant */
    public static final int DEFAULT_APP_WIDTH = 900;
    /** Default-H&ouml;he der Anwendung @constant */
    public static final int DEFAULT_APP_HEIGHT = 600;

    /** Version des Inventar-XML-Formats @constant */
    public static final String INVENTORY_VERSION = "I_1.5";
    /** Version der Bestand-Kopie @constant */
    public static final String BESTANDCOPY_VERSION = "C_1.1";

    /** Anzahl der Inventar-Ziffern @constant */
    public static final int INVENTORY_DIGITS = 6;

    /** Basisklasse f&uuml;r die Anwendungsressourcen @constant */
    public static final String RESOURCEPATH = "obraren.mp3tool.resources";
    /** Basisklasse f&uuml;r die Grafiken @constant */
    public static final String ICONPATH = RESOURCEPATH + ".icons";
    /** Name des Datenbank-Schemas @constant */
    public static final String DBPATH = RESOURCEPATH + ".db";
    /** Name des Datenbank-DTD-File @constant */
    public static final String DTDFILE = "mp3inventory.dtd";

    /** Name der Spracheigenschaft f&uuml;r die Sprache @constant */
    public static final String LOCALE_LANGUAGE = "LOCALE_LANGUAGE";
    /** Name der Spracheigenschaft f&uuml;r das Land @constant */
    public static final String LOCALE_COUNTRY = "LOCALE_COUNTRY";
    /** JComboBox-Item-Identifikator @constant */
    public static final String LANGUAGE = "LANGUAGE";

    /** Propertieseigenschaft für die Bildschirmposition der Anwendung @constant */
    public static final String POS_X = "POS_X";
    /** Propertieseigenschaft für die Bildschirmposition der Anwendung @constant */
    public static final String POS_Y = "POS_Y";
    /** Propertieseigenschaft für die Bildschirm-Höhe der Anwendung @constant */
    public static final String APP_HEIGHT = "HEIGHT";
    /** Propertieseigenschaft für die Bildschirm-Breite der Anwendung @constant */
    public static final String APP_WIDTH = "WIDTH";
    /** Propertieseigenschaft für die Bildschirm-Breite @constant */
    public static final String SCREEN_WIDTH = "SCREEN_WIDTH";
    /** Propertieseigenschaft für die Bildschirm-Höhe @constant */
    public static final String SCREEN_HEIGHT = "SCREEN_HEIGHT";
    /** Propertieseigenschaft für die Spracheigenschaftsdatei @constant */
    public static final String LANGUAGE_FILE = "LANGUAGE_FILE";
    /** Propertieseigenschaft für das Look&Feel @constant */
    public static final String LOOK_AND_FEEL = "LOOK_AND_FEEL";
    /** TabbedPane-Rand - oben @constant */
    public static final String INSET_TOP = "INSET_TOP";
    /** TabbedPane-Rand - unten @constant */
    public static final String INSET_BOTTOM = "INSET_BOTTOM";
    /** TabbedPane-Rand - links @constant */
    public static final String INSET_LEFT = "INSET_LEFT";
    /** TabbedPane-Rand - rechts @constant */
    public static final String INSET_RIGHT = "INSET_RIGHT";
    /** Propertieseigenschaft für externen Player-Pfad @constant */
    public static final String PLAYER = "PLAYER";
    /** Propertieseigenschaft für externen Player-Parameter-Pfad @constant */
    public static final String ENQUEUE = "PLAYER_ADD";

    /** Propertieseigenschaft f&uuml;r SMTP-Host @constant */
    public static final String SMTP_HOST = "SMTP_HOST";
    /** Propertieseigenschaft f&uuml;r SMTP-Port @constant */
    public static final String SMTP_PORT = "SMTP_PORT";
    /** Propertieseigenschaft f&uuml;r SMTP-Absender @constant */
    public static final String SMTP_FROM = "SMTP_FROM";
    /** Propertieseigenschaft f&uuml;r SMTP-Benutzername @constant */
    public static final String SMTP_USER = "SMTP_USER";
    /** Propertieseigenschaft f&uuml;r SMTP-Passwort @constant */
    public static final String SMTP_PWD = "SMTP_PWD";

    /** Propertieseigenschaft für Buttons-Font @constant */
    public static final String FONT_BUTTON = "FONT_BUTTON";
    /** Propertieseigenschaft für Labels-Font @constant */
    public static final String FONT_LABEL = "FONT_LABEL";
    /** Propertieseigenschaft für Tabs-Font @constant */
    public static final String FONT_TAB = "FONT_TAB";
    /** Propertieseigenschaft für Tree-Font @constant */
    public static final String FONT_TREE = "FONT_TREE";
    /** Propertieseigenschaft für Table-Font @constant */
    public static final String FONT_TABLE = "FONT_TABLE";
    /** Propertieseigenschaft für Menu-Font @constant */
    public static final String FONT_MENU = "FONT_MENU";
    /** Propertieseigenschaft für Input-Font @constant */
    public static final String FONT_INPUT = "FONT_INPUT";
    /** Propertieseigenschaft f&uuml;r Combobox-Font @constant */
    public static final String FONT_COMBOBOX = "FONT_COMBOBOX";
    /** Propertieseigenschaft f&uuml;r Progressbar-Font @constant */
    public static final String FONT_PROGRESS = "FONT_PROGRESS";
    /** Propertieseigenschaft f&uuml;r ToolTip-Font @constant */
    public static final String FONT_TOOLTIP = "FONT_TOOLTIP";

    /** Propertyeigenschaft, die beschreibt, ob bei Erzeugung von Dateien eine Kollision mit existierenden Dateien vorkommen darf oder nicht */
    public static final String UNIQUE_FILENAMES = "UNIQUE_FILENAMES";

    /** Copy-Icon @constant */
    public static final String COPY = "copy.gif";
    /** Copy/Selection-Icon @constant */
    public static final String COPY_SEL = "copy_selection.gif";
    /** Paste-Icon @constant */
    public static final String PASTE = "paste.gif";
    /** AddDir-Icon @constant */
    public static final String ADDDIR = "adddir.gif";
    /** RemDir-Icon @constant */
    public static final String REMDIR = "remdir.gif";
    /** Suche-Icon @constant */
    public static final String SUCHE = "suche.gif";
    /** Suche stop-Icon @constant */
    public static final String SUCHE_STOP = "suche_stop.gif";
    /** Suche abbruch-Icon @constant */
    public static final String SUCHE_ABBR = "suche_abbruch.gif";
    /** Alle-Icon @constant */
    public static final String ALLE = "alle.gif";
    /** Keines-Icon @constant */
    public static final String KEINES = "keines.gif";
    /** About-Icon @constant */
    public static final String ABOUT = "about.gif";
    /** Convert-Icon @constant */
    public static final String CONVERT = "convert.gif";
    /** ErrorList-Icon @constant */
    public static final String ERRORLIST = "errorlist.gif";
    /** ErrorList-An-Icon @constant */
    public static final String ERRORLIST_AN = "errorlist_an.gif";
    /** ErrorList-Aus-Icon @constant */
    public static final String ERRORLIST_AUS = "errorlist_aus.gif";
    /** Trash-Icon @constant */
    public static final String TRASH = "trash.gif";
    /** Full Trash-Icon @constant */
    public static final String TRASH_FULL = "trash_full.gif";
    /** ToTrash-Icon @constant */
    public static final String TO_TRASH = "totrash.gif";
    /** ToFiles-Icon @constant */
    public static final String TO_FILES = "tofiles.gif";
    /** Status-Icon @constant */
    public static final String CHANGESTATUS = "changestatus.gif";
    /** Status-Move-Icon @constant */
    public static final String STATUS_MOVE = "status_move.gif";
    /** Status-Delete-Icon @constant */
    public static final String STATUS_DELETE = "status_delete.gif";
    /** CopyTo-Icon @constant */
    public static final String COPY_TO = "copy_to.gif";
    /** Valid-Icon @constant */
    public static final String VALID = "valid.gif";
    /** Invalid-Icon @constant */
    public static final String INVALID = "invalid.gif";
    /** Reload-Icon @constant */
    public static final String RELOAD = "reload.gif";
    /** Reload_pressed-Icon @constant */
    public static final String RELOAD_PRESS = "reload_pressed.gif";
    /** Previous-Icon @constant */
    public static final String PREVIOUS = "previous.gif";
    /** Previous_pressed-Icon @constant */
    public static final String PREVIOUS_PRESS = "previous_pressed.gif";
    /** Next-Icon @constant */
    public static final String NEXT = "next.gif";
    /** Next_pressed-Icon @constant */
    public static final String NEXT_PRESS = "next_pressed.gif";
    /** Statistik-Icon @constant */
    public static final String STATISTIK = "statistik.gif";
    /** Statistik-Header-Icon @constant */
    public static final String STATISTIK_HEADER = "statistik_header.gif";
    /** Splash-Icon @constant */
    public static final String SPLASH = "splash.gif";
    /** MP3Tool-Icon @constant */
    public static final String MP3TOOL = "3t.gif";
    /** Stop-Icon @constant */
    public static final String STOP = "stop.gif";
    /** Stop_Fix-Icon @constant */
    public static final String STOP_FIX = "stop_fix.gif";
    /** Nail-Icon @constant */
    public static final String NAIL = "nail.gif";
    /** Nail_Fix-Icon @constant */
    public static final String NAIL_FIX = "nail_fix.gif";
    /** Property-Icon @constant */
    public static final String PROPERTY = "property.gif";
    /** Export-HTML-Icon @constant */
    public static final String EXPORT_HTML = "export_html.gif";
    /** Export-Table-Icon @constant */
    public static final String EXPORT_TABLE = "export_table.gif";
    /** Export-XML-Icon @constant */
    public static final String EXPORT_XML = "export_xml.gif";
    /** Player-Sign-Icon @constant */
    public static final String SIGN = "sign.gif";
    /** Datei-gefunden-Icon @constant */
    public static final String FILE_FOUND = "file_found.gif";
    /** Album-Icon @constant */
    public static final String ALBUM = "album.gif";
    /** Interpret-Icon @constant */
    public static final String INTERPRET = "interpret.gif";
    /** Reload_big-Icon @constant */
    public static final String RELOAD_BIG = "reload_big.gif";
    /** Open-Inventory-Icon @constant */
    public static final String OPEN_INVENTORY = "open_inventory.gif";
    /** Bestand-Change-Icon @constant */
    public static final String BESTAND_CHANGE = "bestand_change.gif";
    /** Status-Icon @constant */
    public static final String STATUS = "status.gif";
    /** Inventory-Update-Icon @constant */
    public static final String INVENTORY_UPDATE = "inventory_update.gif";
    /** Lupe-Icon @constant */
    public static final String LUPE = "lupe.gif";
    /** Lupe-Klein-Icon @constant */
    public static final String LUPE_KLEIN = "lupe_klein.gif";
    /** Inventar-Löschen-Icon @constant */
    public static final String INVENTORY_DELETE = "inventory_delete.gif";
    /** Delete-Icon @constant */
    public static final String DELETE = "delete.gif";
    /** Floppy-Icon @constant */
    public static final String FLOPPY = "floppy.gif";
    /** Filecopy-Icon @constant */
    public static final String FILECOPY = "filecopy.gif";
    /** Filemove-Icon @constant */
    public static final String FILEMOVE = "filemove.gif";
    /** Sort-Icon @constant */
    public static final String SORT = "sort.gif";
    /** Sort_DATEI-Icon @constant */
    public static final String SORT_DATEI = "datei.gif";
    /** Sort_TITEL-Icon @constant */
    public static final String SORT_TITEL = "titel.gif";
    /** Sort_INTERPRET-Icon @constant */
    public static final String SORT_INTERPRET = "interpret.gif";
    /** Sort_Album-Icon @constant */
    public static final String SORT_ALBUM = "album.gif";
    /** Sort_JAHR-Icon @constant */
    public static final String SORT_JAHR = "jahr.gif";
    /** Sort_Musikrichtung-Icon @constant */
    public static final String SORT_MUSIKRICHTUNG = "musikrichtung.gif";
    /** Sort_Bitrate-Icon @constant */
    public static final String SORT_BITRATE = "bitrate.gif";
    /** Dateien-in-die-Zwischenablage-Icon @constant */
    public static final String CLIPBOARD = "clipboard.gif";
    /** Modus-DB-Icon @constant */
    public static final String MODE_DB = "mode_db.gif";
    /** Modus-File-Icon @constant */
    public static final String MODE_FILE = "mode_file.gif";
    /** DB-Connect-Icon @constant */
    public static final String DB_CONNECT = "db_connect.gif";
    /** DB-Disconnect-Icon @constant */
    public static final String DB_DISCONNECT = "db_disconnect.gif";
    /** Wizard @constant */
    public static final String WIZARD = "wizard.gif";
    /** DB-Commit-Icon @constant */
    public static final String DB_COMMIT = "commit.gif";
    /** DB-Rollback-Icon @constant */
    public static final String DB_ROLLBACK = "rollback.gif";
    /** DB-Paste-Icon @constant */
    public static final String DB_PASTE = "db_paste.gif";
    /** Titel-Interpret-Icon @constant */
    public static final String TITEL_INTERPRET = "titel_interpret.gif";
    /** Up-Icon @constant */
    public static final String UP = "up.gif";
    /** Down-Icon @constant */
    public static final String DOWN = "down.gif";
    /** Nocover-Icon @constant */
    public static final String NOCOVER = "nocover.png";

    /** ODBC-Eigenschaft @constant */
    public static final String DB_ODBC = "sun.jdbc.odbc.JdbcOdbcDriver";
    /** MySQL-Eigenschaft @constant */
    public static final String DB_MM = "org.gjt.mm.mysql.Driver";
    /** HSQL-Eigenschaft @constant */
    public static final String DB_HSQL = "org.hsqldb.jdbcDriver";
    /** Oracle-Eigenschaft @constant */
    public static final String DB_ORACLE = "oracle.jdbc.OracleDriver";

    /**
     * Holds the one directory dialog that getDirectoryDialog hands out. setLookAndFeel refreshes
     * it as well, because it may not sit inside the component tree that caller passes in.
     */
    private static JDirectoryDialog dlgDir = null;

    // *********************************************
    // * KONSTRUKTOR
    // *********************************************
    /** Konstruktor, kapselt Konstruktor @constructor */
    CAppToolkit()
    {
    }

    // *********************************************
    // * STATISCHE EINGENSCHAFTEN
    // *********************************************
    /**
     * Baut einen Pfad aus dem übergebenen Vektor zusammen.
     * @param vPath Pfad
     * @return Pfad
     */
    public static String buildPathWithVector(final Vector vPath)
    {
        // A one-element vector holds the full path by itself. Any longer vector is read as [file
        // name, directory, ...], which is the layout buildValidPathList produces. An empty vector
        // fails inside the called overload, so at least one element is required.
        if (vPath.size() == 1)
        {
            return buildPathWithVector(vPath, 0, -1);
        }
        // Index 1 is the directory and index 0 is the file. For ["a.mp3", "/music"] the result is
        // "/music/a.mp3".
        return buildPathWithVector(vPath, 1, 0);
    }

    /**
     * Baut einen Pfad aus dem übergebenen Vektor und den beiden zusätzlichen Parametern zusammen.
     * @param vPath Pfad
     * @param iDir Position des Verzeichnisteils
     * @param iFile Position des Dateiteils
     * @return Pfad
     */
    public static String buildPathWithVector(final Vector vPath, final int iDir, final int iFile)
    {
        // A single element is returned as it is, whatever iDir and iFile say.
        if (vPath.size() == 1)
        {
            return (String) vPath.elementAt(0);
        }

        // An iFile of -1 means "directory only": the element at iDir is returned without any file
        // name added.
        if (iFile == -1)
        {
            return (String) vPath.elementAt(iDir);
        }

        final String sDir = (String) vPath.elementAt(iDir);
        final String sFile = (String) vPath.elementAt(iFile);

        // Checking the last character avoids a doubled separator. "/music/" + "a.mp3" gives
        // "/music/a.mp3", and "/music" + "a.mp3" gives the same. sDir must not be empty, or the
        // substring call throws.
        if (sDir.substring(sDir.length() - 1, sDir.length()).equals(File.separator))
        {
            return (sDir + sFile);
        }
        else
        {
            return (sDir + File.separator + sFile);
        }
    }

    /**
     * Erzeugt eine gueltige Dateiliste, in der jedes Element zuerst den Dateinamen und dann den Pfad enthält.
     * @param vInvalidPathList Liste der ungültigen Pfade
     * @param iDir Index des Pfades
     * @param iFile Index des Dateinamens
     * @return Vektor mit den gültigen Pfaden
     */
    public static Vector buildValidPathList(Vector vInvalidPathList, int iDir, int iFile)
    {
        // Every inner vector is rebuilt as [file, directory], in that order, whatever order the
        // input uses. This lets each entry go straight into buildPathWithVector(Vector), which
        // reads index 0 as the file and index 1 as the directory.
        final Vector vNewList = new Vector();
        for (final Enumeration en = vInvalidPathList.elements(); en.hasMoreElements();)
        {
            final Vector vElement = (Vector) en.nextElement();
            final Vector vTmp = new Vector();
            vTmp.add(vElement.elementAt(iFile));
            vTmp.add(vElement.elementAt(iDir));
            vNewList.add(vTmp);
        }
        return vNewList;
    }


    /**
     * Ordnet die ID3v1- und ID3v2-Kindelemente des Bestandelements {@code el} so, dass
     * sie am Ende stehen und ID3v2 nach ID3v1 folgt.
     * @param el Bestand-Element
     */
    public static void orderMp3Element(final BestandElement el)
    {
        // Entfernen und erneut anhängen stellt die Reihenfolge ID3v1, ID3v2 her
        final BestandElement elID3v1 = el.getChild("ID3v1");
        final BestandElement elID3v2 = el.getChild("ID3v2");

        // Both children are fetched before removal so they can be re-added. Appending them again
        // puts them last, ID3v1 before ID3v2. A child that was missing is simply left out.
        el.removeChild("ID3v1");
        el.removeChild("ID3v2");

        if (elID3v1 != null)
        {
            el.add(elID3v1);
        }

        if (elID3v2 != null)
        {
            el.add(elID3v2);
        }
    }

    /**
     * Liefert den Zeilentrenner des Betriebssystems.
     * @return Zeilentrenner als String
     */
    public static String getLineSeparator()
    {
        return System.getProperty("line.separator");
    }

    /**
     * Setzt das Default-Look&Feel als Kunststoff oder das, welches über die Property LOOK_AND_FEEL (siehe CPropertyLoader)
     * definiert ist.
     * @param sLF Look&Feel
     * @param com1 Comp, bei der LF gesetzt wird.
     */
    public static void setLookAndFeel(String sLF, Component com1)
    {
        // "" => com.incors.plaf.kunststoff.KunststoffLookAndFeel
        if (sLF.equals(""))
        {
            // An empty sLF selects Kunststoff. sLF must not be null, because equals is called on
            // it.
            try
            {
                // The theme is set before the look and feel is installed, since a Metal-based look
                // and feel picks up the current theme when it is installed.
                MetalLookAndFeel.setCurrentTheme(new KunststoffTheme());
                UIManager.setLookAndFeel(new KunststoffLookAndFeel());
            }
            catch (UnsupportedLookAndFeelException e)
            {
                // On failure only a message is printed, and the previous look and feel stays in
                // place.
                System.err.println(e.toString());
            }
        }
        else
        {
            try
            {
                // Resetting to DefaultMetalTheme stops the Kunststoff theme from carrying over
                // into a Metal-based look and feel named by sLF.
                MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
                // sLF is a class name. A class that cannot be found, created or used ends up in
                // one of the catch blocks below, and the current look and feel stays.
                UIManager.setLookAndFeel(sLF);
            }
            catch (UnsupportedLookAndFeelException e)
            {
                System.err.println(e.toString());
            }
            catch (ClassNotFoundException e)
            {
                System.err.println(e.toString());
            }
            catch (InstantiationException e)
            {
                System.err.println(e.toString());
            }
            catch (IllegalAccessException e)
            {
                System.err.println(e.toString());
            }
        }
        // Components that already exist keep their old UI delegates until their tree is updated.
        // New components pick up the change without this.
        if (com1 != null)
        {
            SwingUtilities.updateComponentTreeUI(com1);
        }
        if (dlgDir != null)
        {
            SwingUtilities.updateComponentTreeUI(dlgDir);
        }
    }


    /**
     * Liefert {@code true}, wenn das Betriebssystem ein Microsoft
     * Windows Betriebssystem ist.
     * @return Microsoft Windows Betriebssystem
     */
    public static boolean isOSWindows()
    {
        // The check matches "windows" anywhere in os.name, ignoring case.
        final String sOSName = System.getProperty("os.name").toLowerCase();

        return (sOSName.indexOf("windows") >= 0);
    }

    /**
     * Liefert {@code true} Player eingeschaltet ist
     * @return Player eingeschaltet
     */
    public static boolean isPlayerOn()
    {
        // A non-empty PLAYER property means an external player is configured. That is enough to
        // turn playback on on any system.
        final boolean bExtern = !CPropertyLoader.getAppProperty(CAppToolkit.PLAYER).equals("");

        if (bExtern)
        {
            return true;
        }
        // With no external player configured, playback is on only on Windows, where
        // isInternalPlayerOn is true. So the result equals "external player set, or
        // isInternalPlayerOn()".
        if (isOSWindows())
        {
            return true;
        }
        return false;
    }

    /**
     * Liefert {@code true} die Enqueue-Funktion eingeschaltet ist
     * @return Enqueue-Funktion eingeschaltet
     */
    public static boolean isEnqueueOn()
    {
        final boolean bExtern = !CPropertyLoader.getAppProperty(CAppToolkit.PLAYER).equals("");

        // Enqueue needs both an external player and a non-empty PLAYER_ADD value. The internal
        // player never enables it.
        return bExtern && !CPropertyLoader.getAppProperty(CAppToolkit.ENQUEUE).equals("");
    }

    /**
     * Liefert {@code true}, wenn der interne Player aktiviert ist.
     * @return interner Player aktiviert
     */
    public static boolean isInternalPlayerOn()
    {
        // The internal player is used only on Windows, and only when no external player is
        // configured.
        return (isOSWindows() && CPropertyLoader.getAppProperty(CAppToolkit.PLAYER).equals(""));
    }

    /**
     * Liefert den DirectoryDialog zurueck. Ist {@code fMain} kein JMp3DBUpdateGUI-Objekt, wird {@code null} geliefert.
     * @param fMain Komponente, von der aus der Dialog aufgerufen wird
     * @param sTitle Fenstertitel
     * @return JDirectoryDialog
     */
    public static JDirectoryDialog getDirectoryDialog(final JFrame fMain, final String sTitle)
    {
        return getDirectoryDialog(fMain, sTitle, false, false);
    }

    /**
     * Liefert den DirectoryDialog zurueck. Ist {@code fMain} kein JMp3DBUpdateGUI-Objekt, wird {@code null} geliefert.
     * @param fMain Komponente, von der aus der Dialog aufgerufen wird
     * @param sTitle Fenstertitel
     * @param bCenter Dialog mittig anzeigen
     * @param bShow Dialog anzeigen
     * @return JDirectoryDialog
     */
    public static JDirectoryDialog getDirectoryDialog(final JFrame fMain, final String sTitle, final boolean bCenter, final boolean bShow)
    {
        // For any frame that is not the main JMp3DBUpdateGUI, including null, the result is null
        // and the cached dialog is left untouched.
        if (!(fMain instanceof JMp3DBUpdateGUI)) return null;

        if (dlgDir == null)
        {
            // bCenter and bShow go to the constructor only on the first call. Later calls reuse
            // this one instance.
            dlgDir = new JDirectoryDialog(fMain, sTitle, bCenter, bShow)
            {
                protected void end()
                {
                    // end() only hides the dialog, so the cached instance can be shown again on
                    // later calls.
                    hide();
                }
            };
        }
        else
        {
            // On reuse the title and file selection mode are reset, because an earlier caller may
            // have changed the mode. The dialog is shown only when both bCenter and bShow are
            // true.
            dlgDir.setTitle(sTitle);
            dlgDir.setFileSelectionMode(JDirectoryDialog.getDefaultFileSelectionMode());
            if (bCenter && bShow)
            {
                dlgDir.show();
            }
        }
        return dlgDir;
    }


    /**
     * Prüft unter Berücksichtigung der DB-Marke, ob ein Subselect,
     * das Ergebnis eines Selects, angewendet werden kann.
     * Für mysql wird false geliefert.
     * @param con Connection, deren Subselectmoeglichkeit überprüft wird.
     * @return <code>true</code>, wenn Subselects erlaubt sind
     */
    public static boolean isSubSelectAllowed(final Connection con)
    {
        final String sDBName = getDBName(con);

        // MySQL and unknown databases, including a null connection or a metadata error, report no
        // subselect support.
        if ((sDBName == null) || ("mysql".equals(sDBName)))
        {
            return false;
        }

        // Only HSQL (named "mp3tooldb" here) and Oracle allow subselects.
        if (("mp3tooldb".equals(sDBName)) || ("oracle".equals(sDBName)))
        {
            return true;
        }
        return false;
    }

    /**
     * Prüft, um welche Datenbank es sich handelt und liefert, ob die
     * Datenbank den AutoCommit-Modus hat oder nicht. Nur für MySQL oder ohne
     * Connection wird <code>true</code> geliefert.
     * @param con Connection, deren AutoCommit-Modus geprüft wird.
     * @return <code>true</code>, wenn der AutoCommit-Modus an ist
     */
    public static boolean isAutoCommit(final Connection con)
    {
        // With no connection the answer is true.
        if (con == null)
        {
            return true;
        }

        // Among connected databases only MySQL counts as auto-commit. HSQL, Oracle and unknown
        // products return false.
        if ("mysql".equals(getDBName(con)))
        {
            return true;
        }
        return false;
    }

    /**
     * Prüft, um welche Datenbank es sich bei der übergebenen Connection
     * handelt.
     * @param con Connection, mit welcher die Datenbank identifiziert wird
     * @return Datenbankname oder null bei unbekannter Datenbank bzw. bei Fehlern
     */
    public static String getDBName(final Connection con)
    {
        try
        {
            // A null connection gives "", which matches no branch, so the result is null. The
            // product name is upper-cased and matched by substring, so any name containing "HSQL"
            // maps to "mp3tooldb".
            final String sDB = (con == null) ? "" : con.getMetaData().getDatabaseProductName().toUpperCase();

            if (sDB.indexOf("MYSQL") >= 0)
            {
                return "mysql";
            }
            else if (sDB.indexOf("HSQL") >= 0)
            {
                return "mp3tooldb";
            }
            else if (sDB.indexOf("ORACLE") >= 0)
            {
                return "oracle";
            }
            return null;
        }
        catch (SQLException SQLe)
        {
            // A metadata error is reported as null, the same as an unknown database. Callers
            // cannot tell the two apart.
            return null;
        }
    }

    /**
     * Formatiert für Logging-Ausgaben die übergebenen Inventar-Nummer.<br>
     * <i>Diese werden durch Komma getrennt aneinandergereiht.</i>
     * @param iInventoryIDs Inventar Nummern
     * @return Formatierung der Inventar Nummern.
     */
    public static String formatInventoryIDs(final Integer[] iInventoryIDs)
    {
        // {3, 17, 42} becomes "3, 17, 42". An empty array gives "".
        String sResult = "";

        for (int i = 0, anz = iInventoryIDs.length; i < anz; i++)
        {
            sResult += ((sResult.length() > 0) ? ", " : "") + iInventoryIDs[i];
        }
        return sResult;
    }

    /**
     * Setzt den Debug-Modus für MP3Tool auf <code>bDebug</code>.
     * @param bDebug Debug-Modus
     */
    public static void setDebugMode(final boolean bDebug)
    {
        // The flag is stored as a system property, so it applies to the whole JVM and is read by
        // debugOutput.
        System.setProperty("mp3tool.debug", (new Boolean(bDebug)).toString());
    }

    /**
     * Gibt einen Text aus, wenn der Debug-Modus aktiv ist.
     * @param sText Debug-Text
     */
    public static void debugOutput(final String sText)
    {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case. An unset
        // property means no output.
        if (Boolean.getBoolean("mp3tool.debug"))
            System.err.println(sText);
    }

    /**
     * Erzeugt einen eindeutigen Dateinamen aus dem übergebenen Namen für die Zieldatei. Dazu wird laut Setting
     *  das Property <code>UNIQUE_FILENAMES</code> geprüft, ob der übergebene Name schon besteht,
     * in der Form <Dateiname>_[<Fortlaufende ganze Zahl>].<Erweiterung>.
     * @param sFileName Dateinamen als absoluter Pfad, spätere mögliche Zieldateiname. <i>Muss als vollständiger Pfad angegeben sein.</i>
     * @return String eindeutiger Dateiname. <i>Ist ein vollständiger Pfad</i>
     */
    public static String createUniqueFileName(final String sFileName)
    {
        // new Boolean(String) is true only for "true", ignoring case. Any other or missing setting
        // returns sFileName unchanged and not made absolute.
        if (new Boolean(CPropertyLoader.getAppProperty(UNIQUE_FILENAMES)).booleanValue())
        {
            final File fFile = new File(sFileName);
            File fNewFile = new File(sFileName);

            final String sExt = CFileToolkit.getExtension(fFile.getName());
            final String sName = CFileToolkit.removeExtension(fFile.getName());
            // The original name is kept if it is free. Otherwise numbering starts at 1 and counts
            // up to the first free name: "/m/song.mp3" becomes "/m/song_[1].mp3", then
            // "/m/song_[2].mp3", and so on.
            int i = 1;
            while (fNewFile.exists())
            {
                fNewFile = new File(fFile.getParent(), sName + "_[" + (i++) + "]." + sExt);
            }
            return fNewFile.getAbsolutePath();
        }
        return sFileName;
    }

    /**
     * Prüft, ob Quell- und Zieldatei gleich sind oder die Zieldatei schon existiert.
     * @param sQuelle Quelldatei
     * @param sZiel Zieldatei
     * @return {@code null}, wenn der Name korrekt ist, sonst die Fehlermeldung
     */
    public static String checkFileName(String sQuelle, String sZiel)
    {
        // null means the target is acceptable. Otherwise the result is the text for the first
        // failed check, and the identical-name check comes first.
        if (sQuelle.equals(sZiel))
        {
            return CPropertyLoader.getText("STXT_0139");
        }

        if (new File(sZiel).exists())
        {
            return CPropertyLoader.getText("STXT_0002");
        }
        return null;
    }


    /**
     * Prüft den Dateinamen und führt, wenn er korrekten ist, das Umbenennen
     * der Datei durch.
     * @param sOldAbsoluteFileName bisheriger kompletter Dateiname
     * @param sNewAbsoluteFileName neuer kompletter Dateiname
     * @return {@code true}, wenn das Umbenennen erfolgreich war
     */
    public static boolean renameFile(final String sOldAbsoluteFileName, final String sNewAbsoluteFileName)
    {
        final File fOld = new File(sOldAbsoluteFileName);
        final File fNew = new File(sNewAbsoluteFileName);

        final String sNewFileName = fNew.getName();

        // Validity is computed here but reported only after the two extension checks, so extension
        // errors take priority.
        final boolean bValidName = CFileToolkit.validFileName(sNewFileName);

        // A name that is only ".mp3" would pass the endsWith check below, so it is rejected first
        // with its own message.
        if (sNewFileName.equalsIgnoreCase(".mp3"))
        {
            new JMessageDialog(MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0060") + " - 0047", CPropertyLoader.getText("MSG_0026"), 0);
            return false;
        }

        // The extension check ignores case, so "Song.MP3" is accepted.
        if (!sNewFileName.toLowerCase().endsWith(".mp3"))
        {
            new JMessageDialog(MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0060") + " - 0018", CPropertyLoader.getText("MSG_0009"), 0);
            return false;
        }

        if (!bValidName)
        {
            new JMessageDialog(MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0060") + " - 0019", CPropertyLoader.getText("MSG_0010"), 0);
            return false;
        }

        // The existence check runs first, and because of short-circuit evaluation renameTo is
        // never called when the target is a different existing file. A target that resolves to the
        // same file as the source, for example a case-only change on a case-insensitive file
        // system, still reaches renameTo.
        if (isOtherExistingFile(fOld, fNew) || !fOld.renameTo(fNew))
        {
            new JMessageDialog(MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0060") + " - 0020", CPropertyLoader.getText("MSG_0011"), 0);
            return false;
        }
        return true;
    }

    /**
     * Prüft, ob das Ziel schon als andere Datei existiert (renameTo ersetzt es unter Linux).
     * @return {@code true}, wenn fNew existiert und nicht dieselbe Datei wie fOld ist
     */
    public static boolean isOtherExistingFile(final File fOld, final File fNew)
    {
        // An IOException, such as a missing source file while the target exists, is treated as a
        // conflict, so the rename is refused.
        try { return fNew.exists() && !Files.isSameFile(fOld.toPath(), fNew.toPath()); }
        catch (IOException e) { return true; }
    }

    /**
     * Formatiert die übergebene Zahl landesspezifisch.
     * @param iNumber Ganze Zahl
     * @return formatierte Zahl.
     */
    public static String formatNumber(final int iNumber)
    {
        // The pattern groups by three with at least one digit, using the default locale's symbols.
        // 1234567 becomes "1,234,567" in an English locale or "1.234.567" in a German one, and 0
        // becomes "0".
        final DecimalFormat sdf = new DecimalFormat("###,###,##0");
        return sdf.format(iNumber);
    }

    /**
     * L&ouml;scht den betroffenen Eintrag aus der Datenbank.
     * @param iID File-ID
     */
    public static void deleteDBFile(final Integer iID)
    {

        Connection con = MP3Tool.getFrame().getConnection();

        if (con != null)
        {
            // Deletion goes from the most dependent rows to the file row: comments of each tag,
            // then the tags, then the id3 rows, then the files row. Without a connection nothing
            // is deleted.
            try
            {
                // Delete file from DB.
                PreparedStatement ps = con.prepareStatement("select tag_id from id3 where files_id = " + iID, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

                if (ps.execute())
                {
                    ResultSet rs = ps.getResultSet();
                    while (rs.next())
                    {
                        ps = con.prepareStatement("delete from comments where tag_id = " + rs.getObject(1));
                        if (ps.execute())
                        {
                            ps.getResultSet().close();
                        }
                        ps.close();
                    }
                    // Rewinding for the second pass over the same tag IDs depends on the
                    // scroll-insensitive type requested for the select.
                    rs.beforeFirst();
                    while (rs.next())
                    {
                        ps = con.prepareStatement("delete from tag where id = " + rs.getObject(1));
                        if (ps.execute())
                        {
                            ps.getResultSet().close();
                        }
                        ps.close();
                    }
                    ps = con.prepareStatement("delete from id3 where files_id = " + iID);
                    if (ps.execute())
                    {
                        ps.getResultSet().close();
                    }
                    ps.close();

                    // The files row is deleted last, after every id3 row that points to it is
                    // gone.
                    ps = con.prepareStatement("delete from files where id = " + iID);
                    if (ps.execute())
                    {
                        ps.getResultSet().close();
                    }
                    ps.close();
                    ps = null;
                }
            }
            catch (SQLException e)
            {
                // An SQL error stops the sequence where it happened and is shown in a dialog. The
                // exception is not passed on.
                new JMessageDialog(MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0061") + " - 0155", CPropertyLoader.getText("MSG_0084"), e.getMessage(), 0);
            }
        }
    }

    /**
     * Verschiebt die DB-Datei, gemäß der Aktion in MP3Tool.
     * @param iID File-ID
     * @param sAbsFileName absolute Datei
     */
    public static void moveDBFile(final Integer iID, final String sAbsFileName)
    {
        Connection con = MP3Tool.getFrame().getConnection();

        if (con != null)
        {
            try
            {
                // Update file in DB.
                PreparedStatement ps = con.prepareStatement("update files set name = ?, parent = ?, absolute = ? where id = " + iID);

                // Name, parent and absolute path all come from one path. "/music/a/b.mp3" stores
                // "b.mp3", "/music/a" and "/music/a/b.mp3".
                ps.setObject(1, (new File(sAbsFileName)).getName());
                ps.setObject(2, (new File(sAbsFileName)).getParent());
                ps.setObject(3, sAbsFileName);

                if (ps.execute())
                {
                    ps.getResultSet();
                }
                ps.close();
            }
            catch (SQLException e)
            {
                new JMessageDialog(MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0046") + " - 0156", CPropertyLoader.getText("MSG_0085"), e.getMessage(), 0);
            }
        }
    }

    /**
     * R&uuml;ckgabewert: letzte ID aus der Datenbank.
     * @param con Verbindung
     * @param sTable Tabelle
     * @return letzte eingef&uuml;gte ID
     * @throws SQLException Bei Fehlern
     */
    public static Integer getLastInsertedID(final Connection con, final String sTable) throws SQLException
    {
        ResultSet rs = null;
        Statement stmt = null;

        // MySQL and HSQL report the last generated key of this connection, so sTable is not used
        // for them.
        if ("mysql".equals(CAppToolkit.getDBName(con)))
        {
            stmt = con.createStatement();
            rs = stmt.executeQuery("SELECT LAST_INSERT_ID()");
        }
        else if ("mp3tooldb".equals(CAppToolkit.getDBName(con)))
        {
            stmt = con.createStatement();
            rs = stmt.executeQuery("CALL IDENTITY()");
        }
        else if ((sTable != null) && (!"".equals(sTable)))
        {
            // Oracle needs the table name to build the sequence name: "files" gives "SELECT
            // seq_files_id.currval from dual". currval only works after nextval has been used on
            // that sequence in the same session.
            if ("oracle".equals(CAppToolkit.getDBName(con)))
            {
                stmt = con.createStatement();
                rs = stmt.executeQuery("SELECT seq_" + sTable + "_id.currval from dual");
            }
        }
        // Unknown databases, and Oracle without a table name, return null.
        if ((rs != null) && (rs.next()))
        {
            // Going through a string turns whatever numeric type the driver returns into an
            // Integer. A value that is out of int range or not a whole number throws
            // NumberFormatException.
            final String sID = "" + rs.getObject(1);
            stmt.close();
            return new Integer(sID);
        }
        return null;
    }


    /**
     * Liefert für {@code null} oder leere bzw. nur aus Leerzeichen bestehende Werte {@code null},
     * sonst den unveränderten Wert.
     * @param sValue zu prüfender Wert
     * @return Wert oder {@code null}
     */
    public final static String prepareDBString(final String sValue)
    {
        // "" and "   " both become null. Any other value is returned untrimmed, so " a " stays " a
        // ".
        if (sValue == null) return null;
        if ("".equals(sValue.trim())) return null;

        return sValue;
    }
}
