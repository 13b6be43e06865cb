/*
 * Runs the tag search dialog in two ways: from the toolbar with a file-name filter, and directly
 * with a subclass that keeps the result vector instead of showing it. Both tests build the same
 * five files with dateien. The mix of no tag, only ID3v1, only ID3v2, both tags, and an ID3v1 with
 * every field empty gives each search rule one file that sets it apart. Swing work runs on the
 * event thread through aufEdt, while searchTAG is called from the test thread.
 */
package obraren.mp3tool.gui.dialog.search;

import static obraren.mp3tool.FensterSuche.*;
import static obraren.mp3tool.gui.uebersicht.UebersichtHilfe.einlesen;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.mp3.TestMp3Daten;
import jrx.swing.JClipboardTextField;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.JMp3DBUpdateGUI;

/**
 * Suche nach Dateinamen und TAGs aus der Werkzeugleiste.
 */
public class TAGSearchDialogTest {

  private static void dateien(File dir) throws Exception {
    TestMp3Daten.datei(dir, "01 ohne Tag.mp3", TestMp3Daten.frames(3));
    TestMp3Daten.datei(dir, "02 nur v1.mp3", TestMp3Daten.frames(3), TestMp3Daten.id3v1("Zebra Lied", "Anton", "Erstes", "1999", "", 2, 17));
    TestMp3Daten.datei(dir, "03 nur v2.mp3", TestMp3Daten.id3v2("TIT2", "Apfel", "TPE1", "Berta"), TestMp3Daten.frames(3));
    // This file's ID3v2 title "Mango" differs from its ID3v1 title "Melone", so a match on
    // "melone" alone shows the fallback to ID3v1.
    TestMp3Daten.datei(dir, "04 beide.mp3", TestMp3Daten.id3v2("TIT2", "Mango", "TPE1", "Carla"), TestMp3Daten.frames(3),
        TestMp3Daten.id3v1("Melone", "Carla", "", "2010", "", 4, 12));
    TestMp3Daten.datei(dir, "05 leer.mp3", TestMp3Daten.frames(3), TestMp3Daten.id3v1("", "", "", "", "", 0, 12));
  }

  @Test
  public void dateinameAusDerWerkzeugleiste(@TempDir Path tmp) throws Exception {
    dateien(tmp.toFile());
    einlesen(tmp.toFile(), 5);

    TAGSearchDialog dlg = werkzeugDialog("TT_0025", TAGSearchDialog.class);
    aufEdt(() -> {
      // Upper-case "NUR" still finds the two names containing "nur", so the file-name search
      // ignores case.
      dlg.tfFileName.setText("NUR");
      // The button has no other handle here, so it is picked by its tool tip, and the first match
      // is clicked.
      alle(dlg.getContentPane(), AbstractButton.class, b -> "Nach Dateinamen suchen".equals(b.getToolTipText())).get(0).doClick();
      return null;
    });
    JSearchResultDialog res = fenster(JSearchResultDialog.class);
    Vector v = aufEdt(() -> res.table.getData(false));
    assertEquals("[02 nur v1.mp3, 03 nur v2.mp3]", namen(v));
    aufEdt(() -> { res.dispose(); dlg.dispose(); return null; });
    // Disposing both dialogs must leave the main toolbar enabled again.
    assertTrue(FensterTestBasis.fenster().getToolBar().isEnabled());
  }

  /** UND/ODER, Groß-/Kleinschreibung, ID3v1 nur wenn ID3v2 nicht passt, "Ohne TAG" = alle Felder leer. */
  @Test
  public void tagRegeln(@TempDir Path tmp) throws Exception {
    dateien(tmp.toFile());
    Vector<Vector<String>> vDaten = new Vector<>();
    // Each row is [file name, directory], the shape the dialog's constructor takes.
    for (String s : tmp.toFile().list()) vDaten.add(new Vector<>(List.of(s, tmp.toString())));
    // A one-element array, so the anonymous subclass can store the result from inside showResult.
    Vector[] gefunden = new Vector[1];
    JMp3DBUpdateGUI f = FensterTestBasis.fenster();
    TAGSearchDialog dlg = aufEdt(() -> new TAGSearchDialog(f, vDaten) {
      // Overriding showResult keeps results out of a window, so each searchTAG call lands its
      // vector in gefunden[0].
      protected void showResult(Vector v) { gefunden[0] = v; }
    });
    // The exact-class filter skips subclasses of JClipboardTextField, so index 0 is the title
    // field and index 1 the artist field, in panel order.
    List<JClipboardTextField> tf = alle(dlg.ID3v2, JClipboardTextField.class, t -> t.getClass() == JClipboardTextField.class);
    JClipboardTextField tfTitel = tf.get(0), tfInterpret = tf.get(1);

    // Only file 04 has both a title containing "a" and an artist containing "car" (Mango/Carla);
    // 03 fails on "Berta".
    aufEdt(() -> { dlg.cbxID3v2.doClick(); tfTitel.setText("a"); tfInterpret.setText("CAR"); return null; });
    dlg.searchTAG();
    assertEquals("[04 beide.mp3]", namen(gefunden[0]));

    // With OR, "zebra" matches the ID3v1 title of 02 and "berta" the ID3v2 artist of 03.
    aufEdt(() -> { dlg.rbOr.doClick(); tfTitel.setText("zebra"); tfInterpret.setText("berta"); return null; });
    dlg.searchTAG();
    assertEquals("[02 nur v1.mp3, 03 nur v2.mp3]", namen(gefunden[0]));

    // ID3v2-Titel "Mango" passt nicht, der ID3v1-Titel "Melone" schon
    aufEdt(() -> { dlg.rbAnd.doClick(); tfTitel.setText("melone"); tfInterpret.setText(""); return null; });
    dlg.searchTAG();
    assertEquals("[04 beide.mp3]", namen(gefunden[0]));

    aufEdt(() -> { dlg.rbEmpty.doClick(); return null; });
    // File 01, which has no tag at all, is not listed; only 05, whose ID3v1 fields are all empty,
    // is.
    dlg.searchTAG();
    assertEquals("[05 leer.mp3]", namen(gefunden[0]));
    aufEdt(() -> { dlg.dispose(); return null; });
  }
}
