/*
 * Checks the toolbar dialog that deletes bad files at two thresholds: "0" removes only the file
 * with a broken header, and "32" also removes the file made of 32 kBit frames, while the file
 * built from frames(20) survives both runs. Deletion runs on after OK without blocking the test,
 * so each step polls until the expected file is gone and then checks the others still exist.
 */
package obraren.mp3tool.gui.dialog;

import static jrx.mp3.TestMp3Daten.datei;
import static jrx.mp3.TestMp3Daten.frames;
import static obraren.mp3tool.FensterSuche.*;
import static obraren.mp3tool.gui.uebersicht.UebersichtHilfe.dateiliste;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


/** Werkzeugleiste > Fehlerhafte Dateien loeschen (defekter Header oder Bitrate bis einschliesslich). */
class DeleteBadFilesDialogTest {

  @Test
  void loeschenBisBitrate(@TempDir Path tmp) throws Exception {
    File dir = tmp.toFile();
    // Twenty frames of 104 bytes each, every one starting with the same four header bytes; the
    // rest of each frame stays zero.
    byte[] by32 = new byte[104 * 20]; // 32 kBit
    for (int i = 0; i < 20; i++) { by32[i * 104] = (byte) 0xFF; by32[i * 104 + 1] = (byte) 0xFB; by32[i * 104 + 2] = 0x10; by32[i * 104 + 3] = 0x40; }
    File gut = datei(dir, "gut.mp3", frames(20));
    File leise = datei(dir, "leise.mp3", by32);
    // Twenty zero bytes hold no frame header, which makes this the defective file.
    File kaputt = datei(dir, "zkaputt.mp3", new byte[20]);

    loeschen("0", gut, leise, kaputt); // nur der defekte Header
    warte(() -> !kaputt.exists()); // letzte Datei der Liste: die anderen sind schon geprueft
    assertTrue(gut.exists() && leise.exists());

    loeschen("32", gut, leise); // 32 kBit einschliesslich, 128 kBit bleibt
    warte(() -> !leise.exists());
    assertTrue(gut.exists());
  }

  /**
   * The combo box gets the threshold as its text item before OK is pressed, so the value must
   * match one of its entries.
   */
  static void loeschen(String sBitrate, File... files) throws Exception {
    dateiliste(files);
    DeleteBadFilesDialog dlg = werkzeugDialog("TT_0057", DeleteBadFilesDialog.class);
    edt(() -> {
      komponente(dlg, JComboBox.class).setSelectedItem(sBitrate);
      knopf(dlg, "OK").doClick();
    });
  }
}
