/*
 * Runs the database mode through the shared main window with real databases. `verbinden` switches
 * to DB mode through the connection dialog, and the DB tab's pages are reached by index with
 * `panel`. `importieren`, `waehleBestand` and `suche` drive buttons and dialogs. `zahl` checks row
 * counts by SQL on the window's own connection, or on a separate one. The embedded test imports,
 * queries, searches, edits, writes back, deletes, commits and rolls back. The MariaDB test runs
 * only when a server answers on port 3306. It also copies an embedded inventory there. Every test
 * closes the window's connection in `finally`, so the next `verbinden` starts from file mode.
 */
package obraren.mp3tool.gui.db;

import static obraren.mp3tool.FensterSuche.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.net.Socket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import jrx.mp3.TestMp3Daten;
import jrx.swing.JMessageDialog;
import jrx.swing.dbtable.JDBTable;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.gui.Mp3Tool_DB_Tab;
import obraren.mp3tool.gui.dialog.db.DBChooserDialog;
import obraren.mp3tool.gui.dialog.db.DBSearchDialog;
import obraren.mp3tool.gui.dialog.db.DBTAGInformationDialog;
import obraren.mp3tool.gui.dialog.db.ImportOptionsDialog;
import obraren.mp3tool.gui.dialog.db.JDBSearchResultDialog;
import obraren.mp3tool.gui.dialog.export.XMLExportDialog;

/**
 * Datenbankmodus im Fenster (unter Xvfb): verbinden, Tabellen anlegen, Liste und XML-Bestand importieren,
 * abfragen, suchen, bearbeiten und in die Datei schreiben, Bestand löschen, in eine zweite Datenbank kopieren.
 * Eingebettete HSQLDB (mp3tooldb.* im Arbeitsverzeichnis) und MariaDB auf 127.0.0.1 (Datenbank/Benutzer mp3tool).
 */
@Timeout(180)
public class DBModusTest {

  /**
   * The shared window: set by `verbinden` and read by `panel`, `zahl`, `importieren`, `exportXml`
   * and `suche`.
   */
  public static JMp3DBUpdateGUI fMain;

  @Test
  void eingebetteteDatenbank(@TempDir Path tmp) throws Exception {
    File dir = mp3Ordner(tmp.toFile());
    // The embedded database needs no server, database name, user or password, so all four are
    // empty.
    verbinden("MP3Tool", "", "", "", "");
    try {
      DBManager dbm = panel(0);
      // Dropping before creating makes the run independent of tables left by an earlier run. A
      // fresh schema holds 2 inventory types.
      klick(dbm, "butDrop");
      klick(dbm, "butCreate");
      assertEquals(2, zahl("select count(*) from invtyp"));

      // Import-Optionen: ohne markierten Bestand kein Anhängen, ein neuer Bestand braucht einen Namen
      SwingUtilities.invokeLater(() -> ((AbstractButton) feld(dbm, "butImport")).doClick());
      ImportOptionsDialog dlg = fenster(ImportOptionsDialog.class);
      assertTrue(!((AbstractButton) feld(dlg, "rbAppend")).isEnabled() && ((AbstractButton) feld(dlg, "rbNew")).isSelected());
      // Choosing "list" without typing a name must bring up a message and leave the import dialog
      // open. Cancelling then closes it without creating any inventory.
      SwingUtilities.invokeLater(() -> { ((AbstractButton) feld(dlg, "rbList")).doClick(); ((AbstractButton) feld(dlg, "butOK")).doClick(); });
      JMessageDialog dlgMeldung = fenster(JMessageDialog.class);
      edt(() -> ((AbstractButton) feld(dlgMeldung, "butOK")).doClick());
      assertTrue(dlg.isShowing());
      edt(() -> ((AbstractButton) feld(dlg, "butAbbruch")).doClick());
      warte(WARTEZEIT_LANG, () -> feld(dbm, "dlgImport") == null);
      assertEquals(0, zahl("select count(*) from inventory"));

      // Import der Dateiliste (aus dem Dateimodus) und eines XML-Bestands derselben Dateien
      importieren(dbm, dir, null, "Liste");
      File xml = new File(tmp.toFile(), "bestand.xml");
      exportXml(dir, xml);
      importieren(dbm, dir, xml, "Xml");
      // A list import creates an inventory of type 2 and an XML import one of type 1, each with
      // the 3 files.
      assertEquals(3, zahl("select count(*) from files f, inventory i where f.inventory_id = i.id and i.name = 'Liste' and i.invtyp_id = 2"));
      assertEquals(3, zahl("select count(*) from files f, inventory i where f.inventory_id = i.id and i.name = 'Xml' and i.invtyp_id = 1"));
      // Per inventory, a.mp3 has two tags and b.mp3 one, so 3 × 2 = 6.
      assertEquals(6, zahl("select count(*) from id3"));   // je Bestand: a v1+v2, b v1
      // `TRCK` "1/9" is split into track 1 and track count 9, once per inventory.
      assertEquals(2, zahl("select count(*) from tag where title = 'Alpha2' and tracknr = 1 and tracksum = 9"));
      // die Liste an den Bestand Xml anhängen
      waehleBestand(dbm, "Xml");
      importieren(dbm, dir, null, null);
      assertEquals(6, zahl("select count(*) from files f, inventory i where f.inventory_id = i.id and i.name = 'Xml'"));

      // Abfrage "alle Dateien" für den Bestand Liste
      waehleBestand(dbm, "Liste");
      DBQueryPage query = panel(2);
      assertEquals(ABFRAGEN, abfragen(query));

      // Suche nach Dateiname und nach Interpret (DBSearchDialog -> JDBSearchResultDialog)
      JDBSearchResultDialog erg = suche("a%", null);
      JDBTable tblErg = (JDBTable) feld(erg, "table");
      assertEquals("[a.mp3]", namen(tblErg.getData(false)));
      // Doppelklick auf den Treffer öffnet den TAG-Dialog der Datei (id aus der versteckten Spalte)
      SwingUtilities.invokeLater(() -> tblErg.dispatchEvent(new MouseEvent(tblErg, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
      DBTAGInformationDialog dlgTag = fenster(DBTAGInformationDialog.class);
      assertEquals(new File(dir, "a.mp3").getPath(), ((JTextField) feld(dlgTag, "tfFileName")).getText());
      // Reiter TAG(s): die ID3v1-Felder werden angeordnet (sichtbar) und zeigen die importierten Werte
      JTextField tfTitelV1 = (JTextField) feld(feld(dlgTag, "id3v1"), "tfTitel");
      // The TAG fields are only laid out once their tab is selected, so the test waits until the
      // title field has a visible area.
      edt(() -> ((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, tfTitelV1)).setSelectedIndex(1));
      warte(WARTEZEIT_LANG, () -> !tfTitelV1.getVisibleRect().isEmpty());
      assertEquals("Alpha Kommentar", tfTitelV1.getText() + " " + ((JTextField) feld(feld(dlgTag, "id3v1"), "tfKommentar")).getText());
      edt(() -> { ((AbstractButton) feld(dlgTag, "butAbbruch")).doClick(); erg.dispose(); });
      JDBSearchResultDialog erg2 = suche("", "interpret%");
      assertEquals("[a.mp3, b.mp3]", namen(((JDBTable) feld(erg2, "table")).getData(false)));
      edt(erg2::dispose);

      // Titel von b.mp3 (ID3v1) in DBEditPage ändern, dann in die Datei schreiben
      DBEditPage edit = panel(3);
      edt(() -> ((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).setSelectedIndex(3));
      klick(edit, "cbxTitle");
      JDBTable tbl = (JDBTable) feld(edit, "tblTitle");
      edt(() -> {
        int iRow = 0;
        while (!"b.mp3".equals(tbl.getValueAt(iRow, 8))) iRow++;
        tbl.setRowSelectionInterval(iRow, iRow);
        tbl.editCellAt(iRow, 2);
        ((JTextField) tbl.getEditorComponent()).setText("Beta neu");
        tbl.getCellEditor().stopCellEditing();   // Enter
        tbl.clearSelection();                    // Zeilenwechsel schreibt zurück
      });
      // The edit marks the file as changed, and migration below writes every changed file to disk
      // and clears the mark.
      assertEquals(1, zahl("select count(*) from files where name = 'b.mp3' and changed = 'Y'"));
      assertEquals(1, zahl("select count(*) from tag where title = 'Beta neu'"));
      edt(() -> ((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).setSelectedIndex(0));
      klick(dbm, "butMigrate");
      warte(WARTEZEIT_LANG, () -> zahl("select count(*) from files where changed = 'Y'") == 0);
      assertEquals("Beta neu", TestMp3Daten.lesen(new File(dir, "b.mp3")).getID3v1TagInfo().getTitel());

      // Bestand Xml löschen: keine verwaisten Tags oder Kommentare
      waehleBestand(dbm, "Xml");
      klick(dbm, "butDelete");
      assertEquals(0, zahl("select count(*) from inventory where name = 'Xml'"));
      // After deleting "Xml", only the list inventory's rows remain: 3 files, 3 tags and a.mp3's 2
      // comments. None of the comments point to a removed tag.
      assertEquals(3, zahl("select count(*) from files"));
      assertEquals(3, zahl("select count(*) from tag"));
      assertEquals(2, zahl("select count(*) from comments"));
      assertEquals(0, zahl("select count(*) from comments where tag_id not in (select tag_id from id3)"));

      // Commit, Leeren (behält die Bestandstypen), Rollback über die Symbolleiste
      klick(fMain.getToolBar(), "butCommit");
      klick(dbm, "butEmpty");
      assertEquals(0, zahl("select count(*) from files") + zahl("select count(*) from tag"));
      assertEquals(2, zahl("select count(*) from invtyp"));
      klick(fMain.getToolBar(), "butRollback");
      assertEquals(3, zahl("select count(*) from files"));
    } finally {
      edt(() -> fMain.closeConnection());
    }
  }

  @Test
  void mariaDBUndKopieAusEingebetteterDatenbank(@TempDir Path tmp) throws Exception {
    boolean bServer;
    // Only an open TCP port is probed; if none answers, the assumption below skips the test
    // instead of failing it.
    try (Socket s = new Socket("127.0.0.1", 3306)) { bServer = true; } catch (Exception e) { bServer = false; }
    Assumptions.assumeTrue(bServer, "kein MariaDB-Server auf 127.0.0.1:3306");
    File dir = mp3Ordner(tmp.toFile());
    // falsches Passwort: die Meldung nennt den Grund des Servers
    fMain = FensterTestBasis.fenster();
    SwingUtilities.invokeLater(() -> fMain.switchMode(JMp3DBUpdateGUI.MODE_DB));
    DBChooserDialog dlgFalsch = fenster(DBChooserDialog.class);
    // A wrong password must fail with the server's own reason in the message, after which the
    // dialog is cancelled and a correct login follows.
    SwingUtilities.invokeLater(() -> ausfuellen(dlgFalsch, "MySQL Server", "127.0.0.1", "mp3tool", "mp3tool", "falsch"));
    JMessageDialog meld = fenster(JMessageDialog.class);
    assertTrue(meldung(meld).contains("Access denied"), meldung(meld));
    edt(() -> { meld.dispose(); ((AbstractButton) feld(dlgFalsch, "butAbbruch")).doClick(); });
    verbinden("MySQL Server", "127.0.0.1", "mp3tool", "mp3tool", "mp3tool");
    try {
      assertEquals("mysql", fMain.getDBName());
      DBManager dbm = panel(0);
      klick(dbm, "butDrop");
      klick(dbm, "butCreate");
      importieren(dbm, dir, null, "Liste");
      assertEquals(3, zahl("select count(*) from files"));
      // a.mp3's ID3v2 comment keeps its language code "eng" in MariaDB too.
      assertEquals(1, zahl("select count(*) from comments c, tag t where c.tag_id = t.id and t.title = 'Alpha2' and c.language = 'eng'"));
      waehleBestand(dbm, "Liste");
      assertEquals(ABFRAGEN, abfragen(panel(2)));
    } finally {
      edt(() -> fMain.closeConnection());
    }

    // "DB kopieren" aus der eingebetteten Datenbank nach MariaDB (zweiter DBChooserDialog)
    verbinden("MP3Tool", "", "", "", "");
    try {
      DBManager dbm = panel(0);
      klick(dbm, "butDrop");
      klick(dbm, "butCreate");
      importieren(dbm, dir, null, "Kopie");
      waehleBestand(dbm, "Kopie");
      SwingUtilities.invokeLater(() -> ((AbstractButton) feld(dbm, "butDBCopy")).doClick());
      DBChooserDialog dlg = fenster(DBChooserDialog.class);
      edt(() -> ausfuellen(dlg, "MySQL Server", "127.0.0.1", "mp3tool", "mp3tool", "mp3tool"));
      // The copy is checked on a separate JDBC connection to MariaDB, polling until all files,
      // tags and comments have arrived.
      try (Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/mp3tool", "mp3tool", "mp3tool")) {
        warte(WARTEZEIT_LANG, () -> zahl(con, "select count(*) from files f, inventory i where f.inventory_id = i.id and i.name = 'Kopie'") == 3
            && zahl(con, "select count(*) from id3 i, tag t where i.tag_id = t.id") == 6
            && zahl(con, "select count(*) from comments") == 4);
        assertEquals(2, zahl(con, "select count(*) from tag where title = 'Alpha2' and tracksum = 9"));
      }
    } finally {
      edt(() -> fMain.closeConnection());
    }
  }

  /** Trefferzahl jeder vorgefertigten Abfrage (-1: Abfrage schlug fehl) für den Bestand "Liste" */
  static final String ABFRAGEN = "butFileList=3 butNoTag=1 butNoHeader=0 butBitrate=3 butEmpty=0 butKeinTitelInterpret=0 "
      + "butKeinTitel=0 butKeinInterpret=0 butNoID3v1=1 butNoID3v2=2 ";

  static String abfragen(DBQueryPage query) throws Exception {
    String s = "";
    JDBTable tbl = (JDBTable) feld(query, "tblQuery");
    for (String sKnopf : new String[] {"butFileList", "butNoTag", "butNoHeader", "butBitrate", "butEmpty",
        "butKeinTitelInterpret", "butKeinTitel", "butKeinInterpret", "butNoID3v1", "butNoID3v2"}) {
      klick(query, sKnopf);
      // A query whose table did not open is recorded as -1, so a failing query shows up in the
      // compared string.
      s += sKnopf + "=" + (tbl.isOpen() ? tbl.getRowCount() : -1) + " ";
    }
    return s;
  }

  /** a.mp3 mit ID3v1 und ID3v2 (Kommentare), b.mp3 nur ID3v1, c.mp3 ohne Tag */
  public static File mp3Ordner(File tmp) throws Exception {
    File dir = new File(tmp, "musik");
    dir.mkdir();
    byte[] v2 = TestMp3Daten.id3v2("TIT2", "Alpha2", "TPE1", "Interpret A", "TALB", "Album A", "TRCK", "1/9");
    byte[] comm = {'C', 'O', 'M', 'M', 0, 0, 0, 9, 0, 0, 0, 'e', 'n', 'g', 0, 'K', 'o', 'm', 'm'};
    // The offset sums the 10-byte tag header and the four text frames. Each frame takes 10 header
    // bytes, one encoding byte and its text, for example 10 + 1 + 6 = 17 for "Alpha2". So the
    // comment frame starts right after the last text frame.
    System.arraycopy(comm, 0, v2, 10 + 17 + 22 + 18 + 14, comm.length);   // COMM-Frame ins Padding nach den vier Textframes
    TestMp3Daten.datei(dir, "a.mp3", v2, TestMp3Daten.frames(5), TestMp3Daten.id3v1("Alpha", "Interpret A", "Album A", "2001", "Kommentar", 1, 12));
    TestMp3Daten.datei(dir, "b.mp3", TestMp3Daten.frames(5), TestMp3Daten.id3v1("Beta", "Interpret B", "Album B", "2002", "", 2, 13));
    TestMp3Daten.datei(dir, "c.mp3", TestMp3Daten.frames(5));
    return dir;
  }

  /** Tabellen neu, Bestand sName aus zwei Ordnern mit je a.mp3 (ID3v1+v2), b.mp3 (ID3v1), c.mp3 (ohne TAG) */
  public static File[] zweiOrdnerBestand(Path tmp, String sName) throws Exception {
    // Folders "0" and "1" each get their own "musik" folder with the same three file names. The
    // first is imported under `sName`, the second appended, giving 6 files in one inventory.
    File[] dirs = new File[2];
    for (int i = 0; i < 2; i++) {
      File f = new File(tmp.toFile(), "" + i);
      f.mkdir();
      dirs[i] = mp3Ordner(f);
    }
    verbinden("MP3Tool", "", "", "", "");
    DBManager dbm = panel(0);
    klick(dbm, "butDrop");
    klick(dbm, "butCreate");
    importieren(dbm, dirs[0], null, sName);
    waehleBestand(dbm, sName);
    importieren(dbm, dirs[1], null, null);
    waehleBestand(dbm, sName);
    return dirs;
  }

  /** Hauptfenster (einmal je JVM gestartet), Toolbar DB-Modus -> DBChooserDialog ausfüllen -> OK */
  public static void verbinden(String sArt, String sServer, String sDB, String sUser, String sPwd) throws Exception {
    fMain = FensterTestBasis.fenster();
    SwingUtilities.invokeLater(() -> fMain.switchMode(JMp3DBUpdateGUI.MODE_DB));
    DBChooserDialog dlg = fenster(DBChooserDialog.class);
    edt(() -> ausfuellen(dlg, sArt, sServer, sDB, sUser, sPwd));
    // Connecting is finished only when the window reports DB mode, so callers may use `panel` and
    // `zahl` right after.
    warte(WARTEZEIT_LANG, () -> JMp3DBUpdateGUI.MODE_DB.equals(fMain.getMode()));
  }

  /** DBChooserDialog ausfüllen und OK */
  static void ausfuellen(DBChooserDialog dlg, String sArt, String sServer, String sDB, String sUser, String sPwd) {
    ((JComboBox) feld(dlg, "cbDB")).setSelectedItem(sArt);
    ((JTextField) feld(dlg, "tfServer")).setText(sServer);
    ((JTextField) feld(dlg, "tfDB")).setText(sDB);
    ((JTextField) feld(dlg, "tfUser")).setText(sUser);
    ((JTextField) feld(dlg, "pfPwd")).setText(sPwd);
    ((AbstractButton) feld(dlg, "butOK")).doClick();
  }

  /** DBManager "Import" -> ImportOptionsDialog (Liste oder XML-Datei; neuer Bestand sName oder ohne Namen anhängen) -> OK, bis der Import-Thread endet */
  public static void importieren(DBManager dbm, File dir, File xml, String sName) throws Exception {
    // Each row is [file name, directory], the form the DB tab expects as its exportable list.
    Vector vList = new Vector();
    for (String s : new String[] {"a.mp3", "b.mp3", "c.mp3"}) {
      Vector v = new Vector();
      v.add(s);
      v.add(dir.getPath());
      vList.add(v);
    }
    ((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).setExportableList(vList);   // wie switchMode aus dem Dateimodus
    SwingUtilities.invokeLater(() -> ((AbstractButton) feld(dbm, "butImport")).doClick());
    ImportOptionsDialog dlg = fenster(ImportOptionsDialog.class);
    edt(() -> {
      ((AbstractButton) feld(dlg, xml == null ? "rbList" : "rbXml")).doClick();
      if (xml != null) ((JTextField) feld(dlg, "tfFile")).setText(xml.getPath());
      // With no name, "append" is chosen, which needs the target inventory to be selected
      // beforehand.
      if (sName == null) ((AbstractButton) feld(dlg, "rbAppend")).doClick();
      else ((JTextField) feld(dlg, "tfLabel")).setText(sName);
      ((AbstractButton) feld(dlg, "butOK")).doClick();
    });
    // The import is finished when the manager's `dlgImport` field is null again.
    warte(WARTEZEIT_LANG, () -> feld(dbm, "dlgImport") == null);
  }

  /** XML-Bestand der drei Dateien über den XMLExportDialog */
  static void exportXml(File dir, File xml) throws Exception {
    Vector vList = new Vector();
    for (String s : new String[] {"a.mp3", "b.mp3", "c.mp3"}) vList.add(new Vector(java.util.List.of(s, dir.getPath())));
    XMLExportDialog dlg = new XMLExportDialog(fMain, vList);
    SwingUtilities.invokeLater(dlg::show);
    warte(WARTEZEIT_LANG, dlg::isShowing);
    edt(() -> {
      ((JTextField) feld(dlg, "tfSaveAs")).setText(xml.getPath());
      ((AbstractButton) feld(dlg, "butOK")).doClick();
    });
    // The export is done only when its thread field is cleared and the XML file exists.
    warte(WARTEZEIT_LANG, () -> feld(dlg, "thExport") == null && xml.isFile());
  }

  /** Toolbar-Suche im DB-Modus: DBSearchDialog nach Dateiname oder Interpret (ID3v1) -> JDBSearchResultDialog */
  static JDBSearchResultDialog suche(String sDatei, String sInterpret) throws Exception {
    edt(() -> {
      // A local subclass is needed to reach the dialog's non-public fields and search methods from
      // this package.
      class Suche extends DBSearchDialog {
        Suche() { super(DBModusTest.fMain, ((Mp3Tool_DB_Tab) DBModusTest.fMain.getTabForCurrentMode()).getInventoryIDs()); }
        void los() {
          if (sInterpret == null) {
            tfFileName.setText(sDatei);
            searchFile();
          } else {
            ((JTextField) feld(ID3v2, "tfInterpret")).setText(sInterpret);
            cbxID3v1.setSelected(true);
            cbxID3v2.setSelected(false);
            searchTAG();
          }
        }
      }
      new Suche().los();
    });
    return fenster(JDBSearchResultDialog.class);
  }

  public static void waehleBestand(DBManager dbm, String sName) throws Exception {
    JDBTable tbl = (JDBTable) feld(dbm, "tblInventory");
    edt(() -> {
      // Every matching row is selected in turn, so with duplicate names the last one stays
      // selected. With no match, the previous selection is kept.
      for (int i = 0; i < tbl.getRowCount(); i++) {
        if (sName.equals(tbl.getValueAt(i, 0))) tbl.setRowSelectionInterval(i, i);
      }
    });
  }

  @SuppressWarnings("unchecked")
  public static <T> T panel(int i) {
    return (T) ((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getComponentAt(i);
  }

  public static int zahl(String sQuery) {
    return zahl(fMain.getConnection(), sQuery);
  }

  static int zahl(Connection con, String sQuery) {
    // Returns column 1 of the first row. An empty result makes `getInt` fail after `next()`
    // returns false.
    try (ResultSet rs = con.createStatement().executeQuery(sQuery)) {
      rs.next();
      return rs.getInt(1);
    } catch (Exception e) {
      // Checked exceptions are wrapped so `zahl` can be used inside the lambdas passed to `warte`.
      throw new RuntimeException(e);
    }
  }
}
