/*
 * Exercises the edit menu's clipboard and playlist dialogs end to end. Each test fills the file
 * list, uses the Ctrl right-click header menu to copy files into the shared Mp3ToolClipboard
 * store, opens the dialog from the edit menu, edits its table and presses OK, then checks what the
 * store holds. The helpers keep the order the GUI needs: the menu is expanded before an item's
 * enabled state is read, and the non-modal dialog is found by waiting for a window of exactly the
 * requested class.
 */
package obraren.mp3tool.gui.dialog;

import static jrx.mp3.TestMp3Daten.datei;
import static jrx.mp3.TestMp3Daten.frames;
import static jrx.mp3.TestMp3Daten.id3v1;
import static obraren.mp3tool.FensterSuche.*;
import static obraren.mp3tool.gui.uebersicht.UebersichtHilfe.dateiliste;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.swing.JFocusOffButton;
import jrx.swing.table.JSortTable;
import jrx.util.ObjectStorage;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.gui.dialog.tag.TAGInformationDialog;
import obraren.mp3tool.gui.table.JMp3UebersichtTable;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.Mp3ToolClipboard;

/** Zwischenablage und Playlist (Bearbeiten-Menue), gefuellt ueber das Kopfzeilen-Menue einer Dateiliste. */
class ClipboardDialogTest {

  /** Kopfzeile "In Speicher uebernehmen", Bearbeiten > Zwischenablage: TAG-Info, nach oben, entfernen, OK speichert die Liste. */
  @Test
  void zwischenablage(@TempDir Path tmp) throws Exception {
    // Only a.mp3 carries an ID3v1 tag, so finding the title "Eins" in the info dialog proves the
    // row clicked at (5,5) is the first row, a.
    File a = datei(tmp.toFile(), "a.mp3", frames(3), id3v1("Eins", "I", "A", "1999", "", 1, 17));
    File b = datei(tmp.toFile(), "b.mp3", frames(3)), c = datei(tmp.toFile(), "c.mp3", frames(3));
    // A fresh empty store replaces whatever earlier tests left there, so the row count of 3 comes
    // only from this kopfzeile call.
    Mp3ToolClipboard.setMemory(new ObjectStorage());
    kopfzeile("CTRL_0296", a, b, c);
    ClipboardDialog dlg = oeffnen("M_EDIT_CLIPBOARD", ClipboardDialog.class);
    JSortTable tbl = komponente(dlg, JSortTable.class);
    assertEquals(3, tbl.getRowCount());

    // Popup auf der Zeile: TAG-Informationen der Datei
    rechtsklick(tbl, 5, 5, InputEvent.META_DOWN_MASK);
    // The popup item opens a dialog, so it is clicked later and fenster then waits for the
    // TAGInformationDialog.
    klickSpaeter(menuePunkt(CPropertyLoader.getText("CTRL_0069")));
    TAGInformationDialog info = fenster(TAGInformationDialog.class);
    assertTrue(info.getTitle().endsWith(a.getPath()), info.getTitle());
    assertNotNull(komponente(info, javax.swing.JTextField.class, t -> "Eins".equals(t.getText())));
    // Clearing the selected menu path closes the popup, which would otherwise stay open over the
    // following clicks.
    edt(() -> { knopf(info, "OK").doClick(); MenuSelectionManager.defaultManager().clearSelectedPath(); });

    // Trace: rows a,b,c; moving row 2 (c) up gives a,c,b; removing row 0 (a) leaves c,b, which OK
    // writes back to the store.
    edt(() -> {
      tbl.setRowSelectionInterval(2, 2);
      // The up button is told apart from the other JFocusOffButtons by having no tooltip.
      komponente(dlg, JFocusOffButton.class, k -> k.getToolTipText() == null).doClick(); // nach oben
      tbl.setRowSelectionInterval(0, 0);
      knopf(dlg, CPropertyLoader.getText("TT_0300")).doClick(); // entfernen
      knopf(dlg, "OK").doClick();
    });
    assertEquals(List.of(c.getPath(), b.getPath()), inhalt(Mp3ToolClipboard.getMemory()));
  }

  /** Playlist: "Zur Playlist hinzufuegen" haengt an; OK im Dialog ersetzt sie durch die Tabelle; leer schaltet den Menuepunkt ab. */
  @Test
  void playlist(@TempDir Path tmp) throws Exception {
    File a = datei(tmp.toFile(), "a.mp3", frames(3)), b = datei(tmp.toFile(), "b.mp3", frames(3));
    // The playlist outlives a single test, so it is cleared first; two appends of a and b then
    // give exactly 4 entries.
    Mp3ToolClipboard.clearPlaylist();
    kopfzeile("CTRL_0312", a, b);
    kopfzeile("CTRL_0312", a, b);
    assertEquals(4, Mp3ToolClipboard.getPlaylist().size());

    PlaylistDialog dlg = oeffnen("M_EDIT_PLAYLIST", PlaylistDialog.class);
    JSortTable tbl = komponente(dlg, JSortTable.class);
    assertEquals(4, tbl.getRowCount());
    edt(() -> {
      // Removing rows 0 and 1 of a,b,a,b leaves a,b; the assertion below shows OK replaces the
      // playlist with the table instead of appending.
      tbl.setRowSelectionInterval(0, 1);
      knopf(dlg, CPropertyLoader.getText("TT_0300")).doClick();
      knopf(dlg, "OK").doClick();
    });
    assertEquals(List.of(a.getPath(), b.getPath()), inhalt(Mp3ToolClipboard.getPlaylist()));

    PlaylistDialog dlg2 = oeffnen("M_EDIT_PLAYLIST", PlaylistDialog.class);
    edt(() -> {
      // Removing every row and pressing OK leaves the playlist null rather than empty, and the
      // menu item is then disabled.
      komponente(dlg2, JSortTable.class).selectAll();
      knopf(dlg2, CPropertyLoader.getText("TT_0300")).doClick();
      knopf(dlg2, "OK").doClick();
    });
    assertNull(Mp3ToolClipboard.getPlaylist());
    assertFalse(menue("M_EDIT_PLAYLIST").isEnabled());
  }

  /** Dateiliste fuellen, Ctrl + Rechtsklick auf die Kopfzeile und den Menuepunkt waehlen. */
  static void kopfzeile(String sKey, File... files) throws Exception {
    dateiliste(files);
    // The Ctrl modifier on the right-click opens the header menu that holds the keyed entry.
    rechtsklick(komponente(FensterTestBasis.fenster().getContentPane(), JMp3UebersichtTable.class).getTableHeader(), 20, 5, InputEvent.CTRL_DOWN_MASK);
    edt(() -> { menuePunkt(CPropertyLoader.getText(sKey)).doClick(); MenuSelectionManager.defaultManager().clearSelectedPath(); });
  }

  /** Bearbeiten-Menue aufklappen (setzt die Freigabe der Punkte) und den Punkt waehlen; der Dialog ist nicht modal. */
  static <T extends Window> T oeffnen(String sKey, Class<T> c) throws Exception {
    JMenuItem mi = menue(sKey);
    assertTrue(mi.isEnabled());
    edt(mi::doClick);
    // Comparing classes exactly means a window of a subclass is not taken for the requested
    // dialog.
    return fenster(c, d -> c == d.getClass());
  }

  /**
   * Selecting and deselecting the parent menu runs its selection handling, which updates the
   * items' enabled states before isEnabled is read.
   */
  static JMenuItem menue(String sKey) throws Exception {
    JMenuBar mb = FensterTestBasis.fenster().getJMenuBar();
    JMenuItem mi = menuePunkt(mb, CPropertyLoader.getText(sKey));
    JMenu m = (JMenu) ((javax.swing.JPopupMenu) mi.getParent()).getInvoker();
    edt(() -> { m.setSelected(true); m.setSelected(false); });
    return mi;
  }

  static List<Object> inhalt(ObjectStorage os) {
    // A null store maps to null so a test can assert that the playlist was dropped; otherwise the
    // elements are copied in order into a list comparable with List.of.
    return os == null ? null : new ArrayList<>(Collections.list(os.elements()));
  }
}
