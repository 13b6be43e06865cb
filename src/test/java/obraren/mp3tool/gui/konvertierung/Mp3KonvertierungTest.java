/*
 * Drives the conversion panel of the main window as a user would: it fills the file list, presses
 * buttons found by their localized texts, answers the modal dialogs that open and then checks the
 * file names on disk. A button that opens a modal dialog is pressed with klickSpaeter, so the test
 * can wait for the dialog with fenster and then operate it on the event thread. umbenennen bundles
 * the whole rename sequence and returns the options dialog, so a caller can read its error list.
 */
package obraren.mp3tool.gui.konvertierung;

import static jrx.mp3.TestMp3Daten.datei;
import static jrx.mp3.TestMp3Daten.frames;
import static jrx.mp3.TestMp3Daten.id3v1;
import static jrx.mp3.TestMp3Daten.id3v2;
import static obraren.mp3tool.FensterSuche.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.swing.JMessageDialog;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.gui.dialog.FormatMaskDialog;
import obraren.mp3tool.gui.dialog.JMp3KonvertierungOptionsDialog;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.gui.table.JMp3KonvertierungTable;
import obraren.mp3tool.gui.table.JMp3UebersichtTable;
import obraren.mp3tool.helper.CPropertyLoader;

/** Konvertierung-Tab, Umbenennen nach Formatmaske, Umbenennen in der Tabelle, Papierkorb. */
class Mp3KonvertierungTest {

  /** Wie ein Benutzer: Dateien markieren, Umbenennen-Knopf, Maske ueber den Maskendialog, OK; dann Zelle editieren und Papierkorb. */
  @Test
  void umbenennenInlineUndPapierkorb(@TempDir Path tmp) throws Exception {
    File dir = tmp.toFile();
    // a.mp3 has ID3v1 title Sonne, artist Kraftwerk and track 1; b.mp3 has no tag, so it cannot be
    // renamed.
    datei(dir, "a.mp3", frames(3), id3v1("Sonne", "Kraftwerk", "Album", "1981", "", 1, 12));
    datei(dir, "b.mp3", frames(3));
    Mp3Konvertierung pan = panel();
    // %0 is the track, %1 the title and %2 the artist, which gives "1 - Kraftwerk - Sonne.mp3".
    umbenennen(pan, dir, false, "%0 - %2 - %1", "a.mp3", "b.mp3");

    // The TreeSet sorts the directory listing, whose order File.list does not fix.
    assertEquals("[1 - Kraftwerk - Sonne.mp3, b.mp3]", Arrays.toString(new TreeSet<>(Arrays.asList(dir.list())).toArray()));
    JMp3KonvertierungTable tbl = tabelle(pan, true);
    assertEquals("1 - Kraftwerk - Sonne.mp3", tbl.getValueAt(zeile(tbl, 0, "1 - "), 0));
    // The untagged b.mp3 is listed in the read-only error table.
    assertEquals("b.mp3", tabelle(pan, false).getValueAt(0, 0)); // Fehlerliste

    // Umbenennen in der Zelle (Popup "Umbenennen" ruft editCellAt)
    edt(() -> {
      int i = zeile(tbl, 0, "1 - ");
      tbl.editCellAt(i, 0);
      ((JTextField) tbl.getEditorComponent()).setText("Neu.mp3");
      // Committing the edit renames the file on disk.
      tbl.getCellEditor().stopCellEditing();
    });
    assertTrue(new File(dir, "Neu.mp3").exists());
    // auf den Namen einer anderen vorhandenen Datei: Fehlermeldung, beide bleiben
    edt(() -> tbl.editCellAt(zeile(tbl, 0, "Neu"), 0));
    edt(() -> ((JTextField) tbl.getEditorComponent()).setText("b.mp3"));
    SwingUtilities.invokeLater(() -> tbl.getCellEditor().stopCellEditing()); // die Meldung ist modal
    JMessageDialog fehler = fenster(JMessageDialog.class);
    assertEquals(CPropertyLoader.getText("MSG_0011"), meldung(fehler));
    edt(fehler::dispose);
    // Removing the editor drops the rejected name, so neither file changes.
    edt(tbl::removeEditor);
    assertEquals("[Neu.mp3, b.mp3]", Arrays.toString(new TreeSet<>(Arrays.asList(dir.list())).toArray()));

    // b.mp3 in den Papierkorb (zum Loeschen), dann endgueltig loeschen mit "Ja"
    edt(() -> {
      int i = zeile(tbl, 0, "b.mp3");
      tbl.setRowSelectionInterval(i, i);
      // The TT_0036 button moves the selected row into the trash table; the file itself stays
      // until the delete below.
      knopf(pan, CPropertyLoader.getText("TT_0036")).doClick();
    });
    assertEquals(-1, zeile(tbl, 0, "b.mp3"));
    // TT_0031 asks for confirmation in a modal dialog, so it is clicked later, and after "Ja" the
    // test polls until the file is gone.
    klickSpaeter(knopf(pan, CPropertyLoader.getText("TT_0031")));
    JMessageDialog frage = fenster(JMessageDialog.class);
    edt(() -> knopf(frage, "Ja").doClick());
    warte(() -> !new File(dir, "b.mp3").exists());

    // Zeile ohne Status (wie nach Ziehen in den Papierkorb): Status wechseln setzt sie auf ignorieren ("0")
    JMp3UebersichtTable trash = (JMp3UebersichtTable) feld(pan, "tblTrash");
    edt(() -> {
      // A row whose third column is null stands for a trash entry without a status.
      trash.addData(new Vector<>(Arrays.asList(new Vector<>(Arrays.asList("Neu.mp3", dir.getPath(), null)))), false, false);
      trash.setRowSelectionInterval(0, 0);
      knopf(pan, CPropertyLoader.getText("TT_0035")).doClick();
    });
    assertEquals("0", trash.getModel().getValueAt(0, 2));
  }

  /** Strg+X in der Dateiliste, andere Zeile markieren, Strg+V im Papierkorb: nur die ausgeschnittene Zeile wandert, die markierte bleibt. */
  @Test
  void ausschneidenUndEinfuegenInDenPapierkorb() throws Exception {
    Mp3Konvertierung pan = panel();
    JMp3KonvertierungTable tbl = tabelle(pan, true);
    JMp3UebersichtTable trash = (JMp3UebersichtTable) feld(pan, "tblTrash");
    edt(() -> {
      tbl.clearTable();
      trash.clearTable();
      // Two rows in a made-up directory are enough, because only table rows move here and no file
      // is touched.
      tbl.addData(new Vector<>(Arrays.asList(new Vector<>(Arrays.asList("a.mp3", "/x")), new Vector<>(Arrays.asList("b.mp3", "/x")))), true, true);
      tbl.setRowSelectionInterval(zeile(tbl, 0, "a.mp3"), zeile(tbl, 0, "a.mp3"));
      // Cut goes through the Swing TransferHandler with the file table as source; the selection
      // changes afterwards and must not change what was cut.
      TransferHandler.getCutAction().actionPerformed(new ActionEvent(tbl, ActionEvent.ACTION_PERFORMED, "cut"));
      tbl.setRowSelectionInterval(zeile(tbl, 0, "b.mp3"), zeile(tbl, 0, "b.mp3"));
      // Paste uses the trash table as target.
      TransferHandler.getPasteAction().actionPerformed(new ActionEvent(trash, ActionEvent.ACTION_PERFORMED, "paste"));
    });
    assertEquals("a.mp3", trash.getValueAt(0, 0));
    assertEquals(1, tbl.getRowCount());
    assertEquals("b.mp3", tbl.getValueAt(0, 0));
    edt(trash::clearTable);
  }

  /** Leerzeichen bereinigen und Woerter tauschen zusammen: getauscht wird der bereinigte Name. */
  @Test
  void leerzeichenUndTauschen(@TempDir Path tmp) throws Exception {
    File dir = tmp.toFile();
    // The double spaces around the dash are what the cleanup has to remove before the words are
    // swapped.
    datei(dir, "Band  -  Titel.mp3", frames(3));
    Mp3Konvertierung pan = panel();
    edt(() -> {
      JMp3KonvertierungTable tbl = tabelle(pan, true);
      tbl.clearTable();
      tbl.addData(new Vector<>(Arrays.asList(new Vector<>(Arrays.asList("Band  -  Titel.mp3", dir.getPath())))), true, true);
      tbl.selectAll();
    });
    klickSpaeter(knopf(pan, CPropertyLoader.getText("TT_0028")));
    JMp3KonvertierungOptionsDialog dlg = fenster(JMp3KonvertierungOptionsDialog.class);
    edt(() -> {
      knopf(dlg, CPropertyLoader.getText("CTRL_0201")).doClick();
      knopf(dlg, CPropertyLoader.getText("STXT_0134")).doClick();
      knopf(dlg, CPropertyLoader.getText("CTRL_0119")).doClick();
    });
    // The conversion runs on the thread held in field thKonvert, so the listing is checked only
    // after that thread has ended.
    warteThread(dlg, "thKonvert");
    assertEquals("[Titel - Band.mp3]", Arrays.toString(dir.list()));
  }

  /** Regeln der Maske: %0..%6 aus ID3v2 vor ID3v1, Rueckgriff auf ID3v1, fehlende Werte leer, Fehler ohne TAG / gleicher Name / Ziel vorhanden. */
  @Test
  void formatMaske(@TempDir Path tmp) throws Exception {
    File dir = tmp.toFile();
    // v2.mp3 carries both tags with different values, and every field in the new name comes from
    // ID3v2.
    datei(dir, "v2.mp3", id3v2("TRCK", "7", "TIT2", "T2", "TPE1", "I2", "TALB", "A2", "TCON", "Rock", "TYER", "1999", "COMM", "deu\0K2"),
        frames(3), id3v1("T1", "I1", "A1", "2001", "K1", 3, 12));
    // v1.mp3 has only ID3v1 and falls back to it; genre index 12 appears as "Other" in the name.
    datei(dir, "v1.mp3", frames(3), id3v1("T1", "I1", "A1", "2001", "K1", 3, 12));
    datei(dir, "v1b.mp3", frames(3), id3v1("T1", "I1", "A1", "2001", "K1", 3, 12)); // gleicher neuer Name wie v1.mp3
    // leer.mp3 has no tag at all, so it keeps its name and is reported with STXT_0136.
    datei(dir, "leer.mp3", frames(3));
    // Only track and title are set, so the mask yields "8-X-----", which is already the file's
    // name and is reported with STXT_0139.
    datei(dir, "8-X-----.mp3", id3v2("TRCK", "8", "TIT2", "X"), frames(3));
    JMp3KonvertierungOptionsDialog dlg = umbenennen(panel(), dir, true, "%0-%1-%2-%3-%4-%5-%6", "v2.mp3", "v1.mp3", "v1b.mp3", "leer.mp3", "8-X-----.mp3");

    assertEquals("[3-T1-I1-A1-Other-2001-K1.mp3, 7-T2-I2-A2-Rock-1999-K2.mp3, 8-X-----.mp3, leer.mp3, v1b.mp3]",
        Arrays.toString(new TreeSet<>(Arrays.asList(dir.list())).toArray()));
    TreeSet<String> fehler = new TreeSet<>();
    // Each error row is a Vector with the file name in column 0 and the reason text in column 3;
    // the TreeSet fixes their order.
    for (Object o : dlg.getErrorFiles()) fehler.add(((Vector) o).get(0) + ": " + ((Vector) o).get(3));
    assertEquals("[8-X-----.mp3: " + CPropertyLoader.getText("STXT_0139") + ", leer.mp3: " + CPropertyLoader.getText("STXT_0136")
        + ", v1b.mp3: " + CPropertyLoader.getText("STXT_0138") + "]", fehler.toString());
  }

  /** Fuellt die Dateiliste, markiert alles, klickt Umbenennen und bedient Options- und Maskendialog; gibt den Optionsdialog zurueck. */
  static JMp3KonvertierungOptionsDialog umbenennen(Mp3Konvertierung pan, File dir, boolean bID3v2, String sMaske, String... namen) throws Exception {
    JMp3KonvertierungTable tbl = tabelle(pan, true);
    edt(() -> {
      Vector<Vector<String>> v = new Vector<>();
      // Each row holds the file name and its directory.
      for (String s : namen) v.add(new Vector<>(Arrays.asList(s, dir.getPath())));
      tbl.clearTable();
      tbl.addData(v, true, true);
      tbl.selectAll();
    });
    klickSpaeter(knopf(pan, CPropertyLoader.getText("TT_0028")));
    JMp3KonvertierungOptionsDialog dlg = fenster(JMp3KonvertierungOptionsDialog.class);
    edt(() -> {
      // Which options are pressed depends on bID3v2: with it, CTRL_0043 is pressed as well, and
      // later the extra hint is expected.
      knopf(dlg, CPropertyLoader.getText("STXT_0132")).doClick();
      if (bID3v2) knopf(dlg, CPropertyLoader.getText("CTRL_0043")).doClick();
    });
    // The mask dialog is modal, so its button is clicked later and the dialog is fetched with
    // fenster.
    klickSpaeter(knopf(dlg, CPropertyLoader.getText("CTRL_0313")));
    FormatMaskDialog mask = fenster(FormatMaskDialog.class);
    edt(() -> {
      JTextComponent tf = komponente(mask, JTextComponent.class);
      tf.selectAll(); // markierter Text wird durch die Variable ersetzt
      // CTRL_0031 puts the title variable %1 in place of the selected text, so the field holds
      // only "%1" before setFormat sets the real mask.
      knopf(mask, CPropertyLoader.getText("CTRL_0031")).doClick();
      assertEquals("%1", tf.getText());
      mask.setFormat(sMaske);
      knopf(mask, "OK").doClick();
    });
    // Starts the run; the modal hint and the error table follow.
    klickSpaeter(knopf(dlg, CPropertyLoader.getText("CTRL_0119")));
    if (bID3v2) { // Hinweis: bei beiden TAGs gilt ID3v2 vor ID3v1
      JMessageDialog hinweis = fenster(JMessageDialog.class);
      edt(() -> knopf(hinweis, "OK").doClick());
    }
    // The helper waits for the error table on every call, so each caller passes at least one file
    // that cannot be renamed.
    JMp3TableMessageDialog fehler = fenster(JMp3TableMessageDialog.class);
    edt(() -> knopf(fehler, "OK").doClick());
    FensterTestBasis.warten();
    return dlg;
  }

  /**
   * Finds the conversion panel inside the main window that FensterTestBasis supplies.
   */
  static Mp3Konvertierung panel() throws Exception {
    JMp3DBUpdateGUI f = FensterTestBasis.fenster();
    return komponente(f.getContentPane(), Mp3Konvertierung.class);
  }

  /** Dateiliste (editierbar) oder Fehlerliste. */
  static JMp3KonvertierungTable tabelle(Mp3Konvertierung pan, boolean bDateien) {
    // The two tables differ only in whether they can be edited: the editable one is the file list,
    // the read-only one lists the errors.
    return komponente(pan, JMp3KonvertierungTable.class, t -> t.isEditable() == bDateien);
  }
}
