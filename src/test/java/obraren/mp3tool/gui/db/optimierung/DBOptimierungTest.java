package obraren.mp3tool.gui.db.optimierung;

import static obraren.mp3tool.FensterSuche.*;
import static obraren.mp3tool.gui.db.DBModusTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import jrx.swing.JMessageDialog;
import obraren.mp3tool.gui.Mp3Tool_DB_Tab;
import obraren.mp3tool.helper.Mp3Optimization;

/** DB-Tab Optimierung (doppelte Dateien, nicht mehr vorhandene Einträge) auf der eingebetteten HSQLDB. */
@Timeout(180)
class DBOptimierungTest {

  /** Zwei Ordner mit denselben Dateien in einem Bestand: doppelte Dateinamen; dann Einträge gelöschter Dateien entfernen */
  @Test
  void doppelteUndToteEintraege(@TempDir Path tmp) throws Exception {
    File[] dirs = bestand(tmp);
    try {
      DBOptimierung_Tab tab = panel(1);
      // Both folders hold a, b and c, so every first-letter group has two files.
      assertEquals("[A, B, C]", doppelte(tab));
      // a.mp3 in beiden Ordnern (dieselbe Gruppe) und b.mp3 im ersten gelöscht
      assertTrue(new File(dirs[0], "a.mp3").delete() && new File(dirs[1], "a.mp3").delete() && new File(dirs[0], "b.mp3").delete());
      edt(() -> tab.setSelectedIndex(1));
      klick(tab.getComponentAt(1), "butDeleteInvalid");
      // Six file rows before, three invalid ones removed: b.mp3 once and c.mp3 twice remain.
      assertEquals(3, zahl("select count(*) from files"));
      assertEquals(0, zahl("select count(*) from files where name = 'a.mp3'"));
      assertEquals(1, zahl("select count(*) from id3"));   // nur noch b.mp3 (ID3v1) im zweiten Ordner
      assertEquals("[C]", new TreeSet<>(((Mp3Optimization) tab.getSearchResult()).getMultipleEntries().keySet()).toString());
    } finally {
      edt(() -> fMain.closeConnection());
    }
  }

  /** Suche nach Titel: ID3v1, ID3v2, beide (ID3v2 geht vor), leere Werte (auch Dateien ohne TAG) */
  @Test
  void titelSucheNachTagVersion(@TempDir Path tmp) throws Exception {
    bestand(tmp);
    try {
      DBOptimierung_Tab tab = panel(1);
      Object suche = tab.getComponentAt(0);
      klick(suche, "rbTitel");
      assertEquals("[ALPHA, BETA]", doppelte(tab));
      klick(suche, "cbxLeerwerte");
      assertEquals("[, ALPHA, BETA]", doppelte(tab));   // c.mp3 ohne TAG in beiden Ordnern
      klick(suche, "cbxLeerwerte");
      klick(suche, "cbxID3v2");
      klick(suche, "cbxID3v1");
      // With only ID3v2 selected, ALPHA2 is the only title shared by two files.
      assertEquals("[ALPHA2]", doppelte(tab));
      klick(suche, "cbxID3v1");   // beide: Hinweis, dann ID3v2 vor ID3v1
      // Posted with invokeLater so the test thread stays free to find and confirm the hint dialog
      // this click raises.
      SwingUtilities.invokeLater(() -> { tab.setSearchResult(null); ((AbstractButton) feld(suche, "butShowFiles")).doClick(); });
      JMessageDialog dlg = fenster(JMessageDialog.class);
      edt(() -> ((AbstractButton) feld(dlg, "butOK")).doClick());
      warte(WARTEZEIT_LANG, () -> tab.getSearchResult() != null);
      assertEquals("[ALPHA2, BETA]", schluessel(tab));
    } finally {
      edt(() -> fMain.closeConnection());
    }
  }

  /** Bestand "Optimierung" aus zwei Ordnern (DBModusTest.zweiOrdnerBestand); DB-Tab Optimierung gewählt */
  static File[] bestand(Path tmp) throws Exception {
    File[] dirs = zweiOrdnerBestand(tmp, "Optimierung");
    edt(() -> ((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).setSelectedIndex(1));
    return dirs;
  }

  /** "Doppelte Dateien suchen" und die Schlüssel der Gruppen mit mehreren Dateien */
  static String doppelte(DBOptimierung_Tab tab) throws Exception {
    // The old result is cleared first so the wait ends only when this search has stored its own.
    edt(() -> { tab.setSelectedIndex(0); tab.setSearchResult(null); });
    klick(tab.getComponentAt(0), "butShowFiles");
    warte(WARTEZEIT_LANG, () -> tab.getSearchResult() != null);
    return schluessel(tab);
  }

  /**
   * Sorted into a TreeSet so the string does not depend on the map's key order.
   */
  static String schluessel(DBOptimierung_Tab tab) {
    return new TreeSet<>(((Mp3Optimization) tab.getSearchResult()).getMultipleEntries().keySet()).toString();
  }
}
