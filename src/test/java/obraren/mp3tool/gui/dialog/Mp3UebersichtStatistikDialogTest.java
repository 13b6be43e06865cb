package obraren.mp3tool.gui.dialog;

import static obraren.mp3tool.FensterSuche.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.mp3.TestMp3Daten;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht;
import obraren.mp3tool.gui.uebersicht.UebersichtHilfe;

/**
 * Die drei Statistik-Knöpfe der Übersicht (TAGs, Header, Titel/Interpret): Zählung je Kategorie
 * und die Filter der Radioknöpfe auf die Dateitabelle.
 */
public class Mp3UebersichtStatistikDialogTest {

  /**
   * Klickt den Knopf, wartet auf den (nicht modalen) Dialog und liefert je Radioknopf
   * "Anzahl=Präfixe der gefilterten Dateien", z.B. "1=07".
   */
  private static String statistik(Mp3Uebersicht ue, String sKnopf, Class<? extends Window> c) throws Exception {
    klick(ue, sKnopf);
    Window w = fenster(c);
    JTable t = komponente(w, JTable.class);
    StringBuilder sb = new StringBuilder();
    for (JRadioButton rb : alle(w, JRadioButton.class, r -> true)) {
      // The count is the label text in the radio button's panel.
      sb.append(komponente(rb.getParent(), JLabel.class).getText()).append('=');
      // A disabled button, as for a category with no files, adds only the count and "=", e.g.
      // "0=".
      if (rb.isEnabled()) {
        edt(rb::doClick);
        // The first two characters of each file name are its number, e.g. "09" from
        // 09_bits_ohne_titel.mp3.
        for (int r = 0; r < t.getRowCount(); r++) sb.append(r > 0 ? "," : "").append(((String) t.getValueAt(r, 0)).substring(0, 2));
      }
      sb.append(' ');
    }
    edt(w::dispose);
    // trim drops the trailing space after the last entry.
    return sb.toString().trim();
  }

  @Test
  public void statistikenDerUebersicht(@TempDir Path tmp) throws Exception {
    File dir = UebersichtHilfe.dateien(tmp, "statistik");
    byte[] byBits = TestMp3Daten.frames(20);
    // The indexes assume frames(20) lays out 20 frames of 417 bytes; extra bits go into the third
    // and fourth byte of each frame.
    for (int i = 0; i < 20; i++) {
      byBits[i * 417 + 2] |= 0x01;
      byBits[i * 417 + 3] |= 0x0C;
    }
    TestMp3Daten.datei(dir, "09_bits_ohne_titel.mp3", byBits, TestMp3Daten.id3v1("", "Nur Interpret", "", "", "", 0, 1));
    TestMp3Daten.datei(dir, "10_leeres_id3v1.mp3", TestMp3Daten.frames(20), TestMp3Daten.id3v1("", "", "", "", "", 0, 255));
    TestMp3Daten.datei(dir, "11_id3v2_ohne_interpret.mp3", TestMp3Daten.id3v2("TIT2", "Nur Titel"), TestMp3Daten.frames(20));
    Mp3Uebersicht ue = UebersichtHilfe.uebersicht();
    UebersichtHilfe.einlesen(ue, dir, true);

    // alle, ungültig, ohne TAG, nur ID3v1, nur ID3v2, beide, leeres ID3v1/ID3v2, Cover, APE, Lyrics
    assertEquals("11=01,02,03,04,05,06,07,08,09,10,11 1=07 1=01 6=02,05,06,08,09,10 2=03,11 1=04 1=10 0= 1=04 1=05 1=06",
        statistik(ue, "butStatistik", Mp3UebersichtStatistikDialog.class));
    // alle, ungültig, VBR, CRC, Copyright, Original, Privat
    assertEquals("11=01,02,03,04,05,06,07,08,09,10,11 1=07 0= 0= 1=09 1=09 1=09",
        statistik(ue, "butHeaderStatistik", Mp3UebersichtHeaderStatistikDialog.class));
    // alle, ungültig, ohne TAG, ID3v1 ohne Titel und Interpret / ohne Titel / ohne Interpret, dasselbe für ID3v2
    assertEquals("11=01,02,03,04,05,06,07,08,09,10,11 1=07 1=01 1=10 1=09 0= 0= 0= 1=11",
        statistik(ue, "butTitelInterpretStatistik", Mp3UebersichtTitelInterpretStatistikDialog.class));
  }
}
