/*
 * Covers the optimisation tab's duplicate search. The first test reads a directory through the
 * window's search panel, shows the grouped result as a tree table, runs the wizard and deletes the
 * remaining file. The second builds a standalone search panel and toggles its options one by one.
 * After each toggle it checks the key that prepareKey computes for sample files, so each assertion
 * depends on the options toggled before it. Helpers build data holders from [name, directory]
 * rows, click option buttons by caption, and list column 0 of the visible tree rows.
 */
package obraren.mp3tool.gui.optimierung;

import static jrx.mp3.TestMp3Daten.datei;
import static jrx.mp3.TestMp3Daten.frames;
import static jrx.mp3.TestMp3Daten.id3v1;
import static obraren.mp3tool.FensterSuche.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.swing.JMessageDialog;
import jrx.swing.file.JDirectoryTree;
import jrx.util.ObjectStorage;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.gui.table.JMp3TreeTable;
import obraren.mp3tool.helper.CMp3FileDataHolder;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.Mp3Optimization;

/** Optimierung-Tab, doppelte Titel finden, Wizard, Loeschen. */
class Mp3OptimierungTest {

  /** Suche nach Titel im Fenster, Ergebnis-Tab, Wizard zeigt nur die schlechtere Datei, diese wird geloescht. */
  @Test
  void doppelteFindenWizardLoeschen(@TempDir Path tmp) throws Exception {
    File dir = tmp.toFile();
    datei(dir, "a.mp3", frames(3), id3v1("Gleich", "I", "Album", "2001", "", 1, 12));
    File b = datei(dir, "b.mp3", frames(3), id3v1("Gleich", "I", "", "", "", 0, 12));
    datei(dir, "c.mp3", frames(3), id3v1("Anders", "I", "", "", "", 0, 12));
    // Twenty zero bytes give a file with no readable MP3 data, which the search files under
    // KEY_ERROR.
    datei(dir, "kaputt.mp3", new byte[20]);
    Mp3Optimierung_Tab tab = komponente(FensterTestBasis.fenster().getContentPane(), Mp3Optimierung_Tab.class);
    Mp3Optimierung_Suche suche = komponente(tab, Mp3Optimierung_Suche.class);
    edt(() -> {
      JDirectoryTree tree = komponente(suche, JDirectoryTree.class);
      tree.addRootChild(dir.getPath(), true);
      // The directory just added is the last tree row, so selecting that row selects it.
      tree.setSelectionRow(tree.getRowCount() - 1);
      knopf(suche, CPropertyLoader.getText("CTRL_0031")).doClick();
      komponente(suche, javax.swing.AbstractButton.class, k -> "MP3s einlesen".equals(k.getName())).doClick();
    });
    // The search runs in the background, and the result is ready once getSearchResult is no longer
    // null.
    warte(() -> tab.getSearchResult() != null);
    edt(() -> tab.setSelectedIndex(1));

    Mp3Optimierung_Ergebnis erg = komponente(tab, Mp3Optimierung_Ergebnis.class);
    JMp3TreeTable tt = komponente(erg, JMp3TreeTable.class);
    // Only the error group and the group "GLEICH" (the upper-cased shared title) are listed,
    // because "Anders" has no duplicate.
    assertEquals("[" + Mp3Optimization.KEY_ERROR + ", GLEICH]", zeilen(tt));
    // Row 1 is expanded before row 0 because opening row 0 first would push GLEICH further down.
    edt(() -> { tt.getTree().expandRow(1); tt.getTree().expandRow(0); });
    FensterTestBasis.warten();
    assertEquals("[" + Mp3Optimization.KEY_ERROR + ", kaputt.mp3, GLEICH, a.mp3, b.mp3]", zeilen(tt));

    edt(() -> knopf(erg, CPropertyLoader.getText("TT_0056")).doClick()); // Wizard: die beste Datei bleibt
    edt(() -> tt.getTree().expandRow(1));
    FensterTestBasis.warten();
    // a.mp3 carries album, year and track, and b.mp3 does not, so the wizard keeps only b.mp3
    // listed for deletion.
    assertEquals("[" + Mp3Optimization.KEY_ERROR + ", GLEICH, b.mp3]", zeilen(tt));

    // Row 2 is b.mp3, under KEY_ERROR and GLEICH.
    edt(() -> tt.setRowSelectionInterval(2, 2));
    klickSpaeter(knopf(erg, CPropertyLoader.getText("TT_0038")));
    JMessageDialog frage = fenster(JMessageDialog.class);
    edt(() -> knopf(frage, "Ja").doClick());
    // The file is deleted after confirmation, so the test polls until it is gone; a.mp3 must
    // survive.
    warte(() -> !b.exists());
    assertTrue(new File(dir, "a.mp3").exists());
  }

  /** Schluessel der Duplikatsuche je nach Kriterium und Verfahren (Panel wie im Fenster gebaut). */
  @Test
  void schluessel(@TempDir Path tmp) throws Exception {
    File dir = tmp.toFile();
    datei(dir, "Mein  Lied!.mp3", frames(3));
    datei(dir, "s.mp3", frames(3), id3v1("Sonnne", "Kraft-Werk", "", "", "", 0, 12));
    datei(dir, "n.mp3", frames(3), id3v1("", "Nur", "", "", "", 0, 12));
    datei(dir, "kaputt.mp3", new byte[20]);
    datei(dir, "kaputt2.mp3", new byte[20]);
    Mp3Optimierung_Suche p = new Mp3Optimierung_Suche(FensterTestBasis.fenster());
    CMp3FileDataHolder lied = dh(dir, "Mein  Lied!.mp3"), s = dh(dir, "s.mp3"), n = dh(dir, "n.mp3");

    // By default the key is the file name without extension, upper-cased, with spaces and
    // punctuation kept.
    assertEquals("MEIN  LIED!", p.prepareKey(lied));
    assertEquals(Mp3Optimization.KEY_ERROR, p.prepareKey(dh(dir, "kaputt.mp3")));
    Mp3Optimization o = new Mp3Optimization(); // zwei fehlerhafte Dateien: beide in der sortierten Einzelliste
    o.add(Mp3Optimization.KEY_ERROR, dh(dir, "kaputt.mp3"));
    o.add(Mp3Optimization.KEY_ERROR, dh(dir, "kaputt2.mp3"));
    // Both broken files stay under KEY_ERROR in the single-entry list, so the count is 2.
    assertEquals(2, ((ObjectStorage) o.getSingleEntries(true, Mp3Optimization.SORT_FIRST_CHAR).get(Mp3Optimization.KEY_ERROR)).size());
    klick(p, "CTRL_0087"); // Gross-/Kleinschreibung beachten
    assertEquals("Mein  Lied!", p.prepareKey(lied));
    klick(p, "CTRL_0088"); // vordefinierte Sonderzeichen ignorieren
    // With case kept and predefined special characters ignored, spaces and "!" are dropped.
    assertEquals("MeinLied", p.prepareKey(lied));
    klick(p, "CTRL_0087");
    klick(p, "CTRL_0088");
    klick(p, "CTRL_0084"); // wiederholte Zeichen zusammenfassen
    assertEquals("MEIN LIED!", p.prepareKey(lied));

    klick(p, "CTRL_0031"); // Titel
    // Title "Sonnne" is upper-cased to "SONNNE", and repeat merging then yields "SONE".
    assertEquals("SONE", p.prepareKey(s));
    // prepareKey returns null for an empty title until CTRL_0086 is on, and then it returns "".
    assertNull(p.prepareKey(n)); // leerer Titel ohne "Leere Werte"
    klick(p, "CTRL_0086");
    assertEquals("", p.prepareKey(n));
    klick(p, "CTRL_0084");
    // The field for custom characters is found by its width of 10 columns.
    edt(() -> komponente(p, JTextField.class, t -> t.getColumns() == 10).setText("n"));
    klick(p, "CTRL_0085"); // eigene Zeichen (hier n/N) ignorieren
    // Repeat merging is off again and "n" removes both N characters of "SONNNE", leaving "SOE".
    assertEquals("SOE", p.prepareKey(s));
    edt(() -> knopf(p, CPropertyLoader.getText("CTRL_0031") + " & " + CPropertyLoader.getText("CTRL_0032")).doClick());
    // Title and artist keys are joined with nothing between them; the hyphen survives because
    // predefined special characters are not ignored now.
    assertEquals("SOEKRAFT-WERK", p.prepareKey(s));
    // An empty title plus "NUR" without its N gives "UR".
    assertEquals("UR", p.prepareKey(n));
  }

  static CMp3FileDataHolder dh(File dir, String sName) {
    return new CMp3FileDataHolder(new Vector<>(Arrays.asList(sName, dir.getPath())), true, true, false);
  }

  static void klick(Mp3Optimierung_Suche p, String sKey) throws Exception {
    // The caption for CTRL_0085 carries a trailing colon on its button.
    edt(() -> knopf(p, CPropertyLoader.getText(sKey) + ("CTRL_0085".equals(sKey) ? ":" : "")).doClick());
  }

  static String zeilen(JMp3TreeTable tt) {
    Vector<Object> v = new Vector<>();
    // Only column 0 of the rows now visible is listed, so collapsed children do not appear.
    for (int i = 0; i < tt.getRowCount(); i++) v.add(tt.getValueAt(i, 0));
    return v.toString();
  }
}
