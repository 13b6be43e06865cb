/*
 * Tests the toolbar dialog that sorts listed files into a folder tree built from tag fields.
 * oeffnen fills the file list, opens the reused dialog, clears the tree left by earlier runs and
 * sets the target directory through the directory dialog. Each test then builds the structure with
 * the dialog's buttons, sets options via setze and presses the start button. Results are checked
 * by polling for the files under the target, since the work goes on after the click returns.
 */
package obraren.mp3tool.gui.dialog;

import static jrx.mp3.TestMp3Daten.datei;
import static jrx.mp3.TestMp3Daten.frames;
import static jrx.mp3.TestMp3Daten.id3v1;
import static jrx.mp3.TestMp3Daten.id3v2;
import static obraren.mp3tool.FensterSuche.*;
import static obraren.mp3tool.gui.uebersicht.UebersichtHilfe.dateiliste;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.swing.JMessageDialog;
import jrx.swing.file.JDirectoryDialog;
import jrx.swing.file.JDirectoryTree;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.gui.tree.JMp3SortTree;
import obraren.mp3tool.helper.CPropertyLoader;

/** Werkzeugleiste > Dateien in Verzeichnisse sortieren. */
class Mp3FilesSortDialogTest {

  /** Ordnername fuer fehlende Werte; erst nach dem Laden der Texte bilden. */
  static String unbekannt() {
    // Wraps the localized text in "__(" and ")__"; it is a method rather than a constant so the
    // text is fetched only once it is available.
    return "__(" + CPropertyLoader.getText("STXT_0129") + ")__";
  }

  /** Interpret/Album (Original), ID3v2 vor ID3v1, verschieben. */
  @Test
  void verschiebenNachInterpretAlbum(@TempDir Path tmp) throws Exception {
    File dir = new File(tmp.toFile(), "quelle"), ziel = new File(tmp.toFile(), "ziel");
    dir.mkdir();
    ziel.mkdir();
    File a = datei(dir, "a.mp3", frames(3), id3v1("Sonne", "Kraftwerk", "Album A", "1981", "", 1, 12));
    // b carries both tags with different artist and album, so ending up under "Moon Band/Nacht"
    // proves that ID3v2 takes precedence.
    File b = datei(dir, "b.mp3", id3v2("TIT2", "Mond", "TPE1", "Moon Band", "TALB", "Nacht"), frames(3), id3v1("Mond", "Falsch", "Falsch", "", "", 0, 12));
    // c has no tag at all, so both folder levels fall back to the unknown name.
    File c = datei(dir, "c.mp3", frames(3));
    Mp3FilesSortDialog dlg = oeffnen(ziel, a, b, c);
    edt(() -> {
      // The expected paths below show the levels this button sequence builds: artist first, then
      // album.
      knopf(dlg, CPropertyLoader.getText("CTRL_0032")).doClick();
      knopf(dlg, CPropertyLoader.getText("CTRL_0057")).doClick();
      knopf(dlg, CPropertyLoader.getText("CTRL_0193")).doClick();
      knopf(dlg, CPropertyLoader.getText("CTRL_0033")).doClick();
      knopf(dlg, CPropertyLoader.getText("CTRL_0193")).doClick();
      setze(dlg, "CTRL_0059", true); // ID3v2
      setze(dlg, "CTRL_0195", true); // verschieben
    });
    // With both tag versions enabled a notice appears, so the start click is deferred and the
    // notice is confirmed before waiting for the files.
    klickSpaeter(knopf(dlg, CPropertyLoader.getText("CTRL_0119")));
    JMessageDialog hinweis = fenster(JMessageDialog.class); // beide TAGs: ID3v2 zuerst
    edt(() -> knopf(hinweis, "OK").doClick());
    File fa = new File(ziel, "Kraftwerk/Album A/a.mp3"), fb = new File(ziel, "Moon Band/Nacht/b.mp3"), fc = new File(ziel, unbekannt() + "/" + unbekannt() + "/c.mp3");
    warte(() -> fa.exists() && fb.exists() && fc.exists());
    assertFalse(a.exists() || b.exists() || c.exists());
  }

  /** Titel nach erstem gueltigen Zeichen: ein Titel ohne Buchstaben und Ziffern gilt als undefiniert. */
  @Test
  void erstesGueltigesZeichenOhneBuchstaben(@TempDir Path tmp) throws Exception {
    File dir = new File(tmp.toFile(), "quelle"), ziel = new File(tmp.toFile(), "ziel");
    dir.mkdir();
    ziel.mkdir();
    // The title "!!!" has no letter or digit, so its first valid character is undefined and the
    // file lands in the unknown folder directly under the target.
    File a = datei(dir, "a.mp3", frames(3), id3v1("!!!", "Kraftwerk", "", "", "", 0, 12));
    Mp3FilesSortDialog dlg = oeffnen(ziel, a);
    edt(() -> {
      knopf(dlg, CPropertyLoader.getText("CTRL_0031")).doClick();
      knopf(dlg, CPropertyLoader.getText("CTRL_0054")).doClick();
      knopf(dlg, CPropertyLoader.getText("CTRL_0196")).doClick();
      knopf(dlg, CPropertyLoader.getText("CTRL_0193")).doClick();
      setze(dlg, "CTRL_0059", false); // nur ID3v1
    });
    klickSpaeter(knopf(dlg, CPropertyLoader.getText("CTRL_0119")));
    File fa = new File(ziel, unbekannt() + "/a.mp3");
    warte(() -> fa.exists());
  }

  /** Dateiliste fuellen, Werkzeugleiste > Sortieren, Zielverzeichnis ueber den Verzeichnisdialog waehlen. */
  static Mp3FilesSortDialog oeffnen(File ziel, File... files) throws Exception {
    dateiliste(files);
    Mp3FilesSortDialog dlg = werkzeugDialog("TT_0026", Mp3FilesSortDialog.class);
    edt(() -> { // der Dialog wird wiederverwendet und behaelt die letzte Struktur: Knoten loeschen
      JMp3SortTree t = komponente(dlg, JMp3SortTree.class);
      // Each pass selects the first row and removes it, so the loop ends only once the removals
      // have emptied the tree.
      while (t.getRowCount() > 0) {
        t.setSelectionRow(0);
        knopf(dlg, CPropertyLoader.getText("CTRL_0099")).doClick();
      }
    });
    klickSpaeter(knopf(dlg, CPropertyLoader.getText("CTRL_0127")));
    JDirectoryDialog dd = fenster(JDirectoryDialog.class);
    edt(() -> {
      JDirectoryTree tree = komponente(dd, JDirectoryTree.class);
      tree.addRootChild(ziel.getPath(), true);
      tree.setSelectionRow(tree.getRowCount() - 1);
      knopf(dd, "OK").doClick();
    });
    FensterTestBasis.warten();
    return dlg;
  }

  /** Kontrollkaestchen mit dem Text auf den gewuenschten Zustand klicken. */
  static void setze(Mp3FilesSortDialog dlg, String sKey, boolean b) {
    AbstractButton k = knopf(dlg, CPropertyLoader.getText(sKey));
    // Clicking only on a mismatch keeps the reused dialog's earlier state from flipping the box
    // the wrong way; doClick also fires the box's listeners.
    if (k.isSelected() != b) k.doClick();
  }
}
