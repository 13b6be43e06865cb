/*
 * Tests the tools of the table header popup opened by Ctrl and the right mouse button, acting on
 * the selected rows: copying for Excel and writing an M3U playlist from the file list, and, in a
 * dialog table whose column holds absolute paths, copying to memory, removing, inserting and
 * renaming. punkt opens the menu and returns the item by its text; klick clicks it on the event
 * thread, while klickSpaeter is used where the item opens a modal dialog that the test must then
 * drive.
 */
package obraren.mp3tool.helper;

import static obraren.mp3tool.FensterSuche.*;
import static obraren.mp3tool.gui.uebersicht.UebersichtHilfe.einlesen;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.mp3.TestMp3Daten;
import jrx.swing.JClipboardTextField;
import jrx.swing.file.JDirectoryTree;
import jrx.swing.file.JSaveDialog;
import jrx.swing.table.JSortTable;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.gui.JMp3PopupMenu;
import obraren.mp3tool.gui.dialog.JEditorDialog;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;

/**
 * Werkzeuge im Tabellenkopf (Ctrl + rechte Maustaste) auf den markierten Zeilen.
 */
public class TableExportAdapterTest {

  /** Öffnet das Kopfmenü der Tabelle und liefert den Menüpunkt mit dem Text. */
  private static JMenuItem punkt(JSortTable tbl, String sText) throws Exception {
    // The right click at (20, 5) in the header with the Ctrl mask opens the tool menu.
    rechtsklick(tbl.getTableHeader(), 20, 5, InputEvent.CTRL_DOWN_MASK);
    JMp3PopupMenu pop = sichtbar(JMp3PopupMenu.class);
    return aufEdt(() -> {
      // The popup is hidden before returning so it does not stay open; the item can still be
      // clicked afterwards.
      pop.setVisible(false);
      // Takes the first item with exactly this text; an absent text throws instead of returning
      // null.
      return alle(pop, JMenuItem.class, m -> sText.equals(m.getText())).get(0);
    });
  }

  private static void klick(JSortTable tbl, String sText) throws Exception {
    JMenuItem mi = punkt(tbl, sText);
    edt(mi::doClick);
  }

  @Test
  public void excelUndM3uAusDerDateiliste(@TempDir Path tmp) throws Exception {
    File dir = new File(tmp.toFile(), "mp3");
    dir.mkdir();
    // 1.mp3 has only an ID3v1 tag, 2.mp3 only ID3v2, 3.mp3 none, so both tag kinds feed the
    // playlist.
    TestMp3Daten.datei(dir, "1.mp3", TestMp3Daten.frames(40), TestMp3Daten.id3v1("Zebra", "Anton", "", "", "", 0, 12));
    TestMp3Daten.datei(dir, "2.mp3", TestMp3Daten.id3v2("TIT2", "Apfel", "TPE1", "Berta"), TestMp3Daten.frames(3));
    TestMp3Daten.datei(dir, "3.mp3", TestMp3Daten.frames(3));
    JSortTable tbl = einlesen(dir, 3);
    edt(() -> {
      // Rows are chosen by name, not by position, because the read order is not fixed; only 3.mp3
      // stays unselected.
      for (int i = 0; i < 3; i++) if (!"3.mp3".equals(tbl.getValueAt(i, 0))) tbl.addRowSelectionInterval(i, i);
    });

    klick(tbl, "Für Excel kopieren");
    String s = zwischenablage();
    // The export starts with a header line and writes directory tab file name per selected row.
    assertTrue(s.startsWith("Verzeichnis\tDateiname\n"), s);
    assertTrue(s.contains(dir + "\t1.mp3\n") && s.contains(dir + "\t2.mp3\n") && !s.contains("3.mp3"), s);

    // klickSpaeter because the save dialog is modal.
    klickSpaeter(punkt(tbl, "Playlist erstellen..."));
    JSaveDialog dlg = fenster(JSaveDialog.class);
    edt(() -> {
      JDirectoryTree tree = alle(dlg.getContentPane(), JDirectoryTree.class, t -> true).get(0);
      tree.addRootChild(tmp.toString(), true);
      tree.setSelectionRow(tree.getRowCount() - 1);
      alle(dlg.getContentPane(), JClipboardTextField.class, t -> true).get(0).setText("liste.m3u");
    });
    // The first button of the dialog's button area is taken as the confirm button.
    klickSpaeter(alle(dlg.getButtonArea(), AbstractButton.class, b -> true).get(0));
    File fM3u = new File(tmp.toFile(), "liste.m3u");
    // Five lines are one #EXTM3U header plus an #EXTINF line and a path for each of the two
    // selected files; waiting for that count avoids reading a half-written file.
    warte(() -> fM3u.exists() && Files.readAllLines(fM3u.toPath()).size() == 5);
    List<String> l = Files.readAllLines(fM3u.toPath());
    assertEquals("#EXTM3U", l.get(0));
    // The path is searched because the file order is not fixed; its #EXTINF line is the one
    // directly above.
    int i = l.indexOf(new File(dir, "1.mp3").getPath());
    // The #EXTINF number is the duration in seconds, followed by interpret and title from the tag:
    // 40 frames give 1, while the 3 frames of 2.mp3 give 0.
    assertEquals("#EXTINF:1,Anton - Zebra", l.get(i - 1));
    i = l.indexOf(new File(dir, "2.mp3").getPath());
    assertEquals("#EXTINF:0,Berta - Apfel", l.get(i - 1));
  }

  /** Tabelle mit absolutem Pfad (Konstruktor (tbl, int)): Excel, Speicher, Einfügen und Umbenennen nutzen diese Spalte. */
  @Test
  public void absoluterPfad(@TempDir Path tmp) throws Exception {
    String s1 = TestMp3Daten.datei(tmp.toFile(), "a.mp3", TestMp3Daten.frames(3)).getPath();
    String s2 = TestMp3Daten.datei(tmp.toFile(), "b.mp3", TestMp3Daten.frames(3)).getPath();
    // Each row has a single column holding an absolute path.
    Vector<Vector<String>> vZeilen = new Vector<>(List.of(new Vector<>(List.of(s1)), new Vector<>(List.of(s2))));
    FensterTestBasis.fenster();
    JMp3TableMessageDialog dlg = aufEdt(() -> {
      JMp3TableMessageDialog d = new JMp3TableMessageDialog(FensterTestBasis.fenster(), vZeilen, new String[] {"Pfad"}, "Fehler", "");
      // Column 0 becomes the column the tools read as the full file path.
      d.setExportColumn(0);
      return d;
    });
    // show is modal, so it runs later on the event thread while the test waits for the window.
    javax.swing.SwingUtilities.invokeLater(dlg::show);
    fenster(JMp3TableMessageDialog.class);
    JSortTable tbl = alle(dlg.getContentPane(), JSortTable.class, t -> true).get(0);
    edt(() -> tbl.setRowSelectionInterval(0, 0));

    klick(tbl, "Für Excel kopieren");
    // Only the selected first row is copied, below the column title.
    assertEquals("Pfad\n" + s1 + "\n", zwischenablage());

    klick(tbl, "In Speicher übernehmen");
    klick(tbl, "Zeilen entfernen");
    // Removing the selected row leaves one of the two rows.
    assertEquals(1, (int) aufEdt(tbl::getRowCount));
    edt(() -> tbl.setRowSelectionInterval(0, 0));
    klick(tbl, "Aus Speicher einfügen");
    assertEquals(s1, aufEdt(() -> tbl.getValueAt(0, 0)));
    // After the insert, row 0 holds s1 again and the table still has one row.
    assertEquals(1, (int) aufEdt(tbl::getRowCount));

    // Umbenennen: die Zelle zeigt danach den neuen Pfad
    edt(() -> tbl.setRowSelectionInterval(0, 0));
    // The rename dialog is modal, so its menu item is clicked later.
    klickSpaeter(punkt(tbl, "Umbenennen"));
    JEditorDialog dlgName = fenster(JEditorDialog.class);
    edt(() -> {
      komponente(dlgName, JTextField.class).setText("c.mp3");
      knopf(dlgName, "OK").doClick();
    });
    File fNeu = new File(tmp.toFile(), "c.mp3");
    // The test waits for the renamed file before checking that the cell shows the new path.
    warte(fNeu::exists);
    assertEquals(fNeu.getPath(), aufEdt(() -> tbl.getValueAt(0, 0)));
    // The dialog is disposed so later tests do not find it among the open windows.
    edt(dlg::dispose);
  }
}
