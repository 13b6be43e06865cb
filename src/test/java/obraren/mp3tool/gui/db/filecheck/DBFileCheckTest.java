package obraren.mp3tool.gui.db.filecheck;

import static obraren.mp3tool.FensterSuche.*;
import static obraren.mp3tool.gui.db.DBModusTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.TreeSet;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import jrx.mp3.TestMp3Daten;
import jrx.swing.file.JDirectoryTree;
import jrx.util.ObjectStorage;
import obraren.mp3tool.gui.Mp3Tool_DB_Tab;
import obraren.mp3tool.gui.table.JMp3TreeTable;
import obraren.mp3tool.helper.Mp3Optimization;

/** DB-Tab Dateiprüfung (sind diese lokalen Dateien in der Datenbank?) auf der eingebetteten HSQLDB. */
@Timeout(180)
class DBFileCheckTest {

  /** Bestand aus zwei Ordnern mit a/b/c.mp3; lokaler Ordner mit A.mp3 und neu.mp3: A ist (zweimal) in der DB, neu nicht */
  @Test
  void lokaleDateienInDerDatenbank(@TempDir Path tmp) throws Exception {
    File lokal = new File(tmp.toFile(), "lokal");
    lokal.mkdir();
    TestMp3Daten.datei(lokal, "A.mp3", TestMp3Daten.frames(3));
    TestMp3Daten.datei(lokal, "neu.mp3", TestMp3Daten.frames(3));
    // dirs holds the two stock folders; their paths must appear in the detail table for group A.
    File[] dirs = zweiOrdnerBestand(tmp, "Pruefung");
    try {

      // Dateiprüfung: lokalen Ordner wählen, "Doppelte Dateien suchen" (erst die Dateien, dann die Datenbank)
      DBFileCheck_Tab tab = panel(4);
      DBFileCheck_Suche suche = (DBFileCheck_Suche) tab.getComponentAt(0);
      edt(() -> {
        ((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).setSelectedIndex(4);
        JDirectoryTree tree = (JDirectoryTree) feld(suche, "treeDir");
        tree.addRootChild(lokal.getPath(), true);
        tree.setSelectionRow(tree.getRowCount() - 1);
        // Cleared on the EDT so the wait below ends only with the result of this search, not with
        // a leftover one.
        tab.setSearchResult(null);
      });
      klick(suche, "butShowFiles");
      warte(WARTEZEIT_LANG, () -> tab.getSearchResult() != null);
      Mp3Optimization opt = (Mp3Optimization) tab.getSearchResult();
      // Groups are keyed by first character: A.mp3 matches two database entries, neu.mp3 none, so
      // it shows up under N among the single entries.
      assertEquals("[A]", new TreeSet<>(opt.getMultipleEntries().keySet()).toString());
      assertEquals("[N]", new TreeSet<>(opt.getSingleEntries(true, Mp3Optimization.SORT_FIRST_CHAR).keySet()).toString());
      assertEquals(2, ((ObjectStorage) tab.getMultipleDBEntries().get("A")).size());

      // Ergebnis: Gruppe A markieren, die Detailtabelle zeigt die beiden Einträge der Datenbank
      DBFileCheck_Ergebnis erg = (DBFileCheck_Ergebnis) tab.getComponentAt(1);
      JMp3TreeTable tt = (JMp3TreeTable) feld(erg, "ttMp3Files");
      JTable tblDetail = (JTable) feld(erg, "tblDetail");
      edt(() -> { tab.setSelectedIndex(1); tt.setRowSelectionInterval(0, 0); });
      // An empty EDT task returns only after the selection events queued by the previous step have
      // run, so the detail table is filled before it is read.
      edt(() -> {});
      assertEquals(2, tblDetail.getRowCount());
      // Compared as sets so the assertion does not depend on the row order of the detail table.
      assertEquals(new TreeSet<>(java.util.List.of(dirs[0].getPath(), dirs[1].getPath())),
          new TreeSet<>(java.util.List.of(tblDetail.getValueAt(0, 1), tblDetail.getValueAt(1, 1))));
    } finally {
      // Closed in finally so the next test never starts with this connection still open.
      edt(() -> fMain.closeConnection());
    }
  }
}
