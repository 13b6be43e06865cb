/*
 * Checks how the overview's directory tree fills the file list: recursive or flat reading, reading
 * as soon as a tree row is selected, appending instead of replacing, and the play-time and size
 * totals in the status bar. Both tests set option checkboxes through klick and switch them back in
 * finally blocks, so the shared window keeps its former settings for later tests. Row data is read
 * from JMp3UebersichtTable and compared with the files that UebersichtHilfe.dateien created.
 */
package obraren.mp3tool.gui.root;

import static obraren.mp3tool.FensterSuche.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.util.CFileToolkit;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.gui.table.JMp3UebersichtTable;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht;
import obraren.mp3tool.gui.uebersicht.UebersichtHilfe;
import obraren.mp3tool.helper.CPropertyLoader;

/**
 * Übersicht > Verzeichnisbaum > "MP3s einlesen" (CSearchThread) füllt die Dateiliste;
 * Optionen rekursiv, bei Auswahl einlesen, Liste erweitern, Spielzeit und Größe.
 */
public class Mp3DefaultTableTabTest {

  @Test
  public void verzeichnisRekursivEinlesenMitSpielzeitUndGroesse(@TempDir Path tmp) throws Exception {
    // The sample directory has seven files at its top level and 08_unten.mp3 in the subfolder
    // Unterordner.
    File dir = UebersichtHilfe.dateien(tmp, "mp3s");
    Mp3Uebersicht ue = UebersichtHilfe.uebersicht();
    klick(ue, "cbxSpielzeit");
    klick(ue, "cbxGroesse");
    try {
      JMp3UebersichtTable t = UebersichtHilfe.einlesen(ue, dir, true);
      assertEquals("[01_ohne_tags.mp3, 02_nur_id3v1.mp3, 03_nur_id3v2.mp3, 04_mit_cover.mp3, 05_mit_ape.mp3, "
          + "06_mit_lyrics.mp3, 07_kaputt.mp3, 08_unten.mp3]", namen(t.getData(false)));
      // Row 7 comes from the subfolder and lists that folder as its directory.
      assertEquals(new File(dir, "Unterordner").getPath(), t.getValueAt(7, 1));
      long lGroesse = 0;
      // The expected size is the sum of the file lengths for every listed row, computed the same
      // way the status bar should.
      for (int r = 0; r < t.getRowCount(); r++) lGroesse += new File((String) t.getValueAt(r, 1), (String) t.getValueAt(r, 0)).length();
      String sStatus = FensterTestBasis.fenster().getStatusBar().getStatusExtra();
      assertTrue(sStatus.contains("(" + CPropertyLoader.getText("STXT_0035") + ": 8)"), sStatus);
      // Spielzeit: Summe der ganzen Sekunden je Datei (5+2+3+3+2+2+0+1), die kaputte Datei zählt 0
      assertTrue(sStatus.contains("(" + CPropertyLoader.getText("STXT_0037") + ": 00:18)"), sStatus);
      assertTrue(sStatus.contains("(" + CPropertyLoader.getText("STXT_0038") + ": " + CFileToolkit.convertBytesToHumanString(lGroesse) + ")"), sStatus);
    } finally {
      klick(ue, "cbxSpielzeit");
      klick(ue, "cbxGroesse");
    }
  }

  /** Nicht rekursiv ohne Unterordner; "Bei Auswahl einlesen" liest beim Wählen im Baum; "Liste erweitern" hängt an. */
  @Test
  public void automatischEinlesenUndListeErweitern(@TempDir Path tmp) throws Exception {
    File dir = UebersichtHilfe.dateien(tmp, "auto");
    Mp3Uebersicht ue = UebersichtHilfe.uebersicht();
    JMp3UebersichtTable t = UebersichtHilfe.einlesen(ue, dir, false);
    assertEquals(7, t.getRowCount());
    // Without recursion the subfolder's file is missing, so there are 7 rows.
    assertFalse(namen(t.getData(false)).contains("08_unten.mp3"));

    klick(ue, "cbxAuto");
    try {
      UebersichtHilfe.warteEingelesen(ue); // Einschalten liest die Auswahl sofort
      // While automatic reading is on, the manual read button is disabled.
      assertFalse(ue.butShowFiles.isEnabled());
      // The sample directory is the last tree row, and after expanding it, the row below it is its
      // subfolder.
      int iWurzel = ue.treeDir.getRowCount() - 1;
      edt(() -> ue.treeDir.expandRow(iWurzel));
      edt(() -> ue.treeDir.setSelectionRow(iWurzel + 1));
      UebersichtHilfe.warteEingelesen(ue);
      // Selecting the subfolder replaces the list with its single file.
      assertEquals("[08_unten.mp3]", namen(t.getData(false)));

      klick(ue, "cbxListeErweit");
      edt(() -> ue.treeDir.setSelectionRow(iWurzel));
      UebersichtHilfe.warteEingelesen(ue);
      // With "extend list" on, reading the seven top-level files appends them to the one row
      // already there, making 8.
      assertEquals(8, t.getRowCount());
    } finally {
      klick(ue, "cbxAuto");
      // Clicked only if selected, since a failure may happen before this option was turned on.
      if (ue.cbxListeErweit.isSelected()) klick(ue, "cbxListeErweit");
    }
  }
}
