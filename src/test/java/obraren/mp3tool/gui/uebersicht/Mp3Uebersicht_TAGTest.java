package obraren.mp3tool.gui.uebersicht;

import static jrx.mp3.TestMp3Daten.datei;
import static jrx.mp3.TestMp3Daten.frames;
import static jrx.mp3.TestMp3Daten.id3v1;
import static jrx.mp3.TestMp3Daten.id3v2;
import static jrx.mp3.TestMp3Daten.lesen;
import static obraren.mp3tool.FensterSuche.*;
import static obraren.mp3tool.gui.uebersicht.UebersichtHilfe.dateiliste;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;

import javax.swing.MenuSelectionManager;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.swing.JMessageDialog;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.gui.dialog.tag.ID3v1TAGEditDialog;
import obraren.mp3tool.gui.dialog.tag.ID3v2TAGEditDialog;
import obraren.mp3tool.gui.table.JMp3UebersichtTable;
import obraren.mp3tool.gui.table.JMp3Uebersicht_TAGInfoTable;
import obraren.mp3tool.helper.CPropertyLoader;

/** TAGs der Liste bearbeiten (TAG-Tab der Uebersicht): Popup, Doppelklick, Bearbeiten in der Zelle. */
class Mp3Uebersicht_TAGTest {

  /** Popup "TAG-Informationen" oeffnet den ID3v1-Dialog, OK schreibt die Datei; Zelle im ID3v2-Modus schreibt das Tag; Doppelklick in "Ungueltig". */
  @Test
  void tagsBearbeiten(@TempDir Path tmp) throws Exception {
    File dir = tmp.toFile();
    File a = datei(dir, "a.mp3", frames(3), id3v1("Alt", "I", "A", "1999", "", 1, 17));
    File b = datei(dir, "b.mp3", id3v2("TIT2", "Zwei", "TALB", "Album"), frames(3));
    File c = datei(dir, "c.mp3", frames(3));
    datei(dir, "kaputt.mp3", "keine mp3".getBytes());
    Mp3Uebersicht_TAG tag = tagTab(3, new File(dir, "kaputt.mp3"), a, b, c); // ohne Header nicht in der Tabelle
    JMp3Uebersicht_TAGInfoTable tbl = tag.tblTAGInfos;

    // The y offset of 5 puts the click inside the row of a.mp3. AWT reports the right mouse button
    // with META_DOWN_MASK.
    rechtsklick(tbl, 5, tbl.getCellRect(zeile(tbl, 7, "a.mp3"), 1, true).y + 5, InputEvent.META_DOWN_MASK);
    menuePunkt(CPropertyLoader.getText("CTRL_0293")); // in der ID3v1-Ansicht bietet das Popup das andere Tag an
    // Clicked later because the item opens a modal dialog that would block the click.
    klickSpaeter(menuePunkt(CPropertyLoader.getText("CTRL_0069")));
    ID3v1TAGEditDialog d1 = fenster(ID3v1TAGEditDialog.class);
    edt(() -> {
      eingabefeld(d1, "CTRL_0031").setText("Neu");
      knopf(d1, CPropertyLoader.getText("CTRL_0119")).doClick();
      // The popup stays open after the dialog; clearing the selected path closes it.
      MenuSelectionManager.defaultManager().clearSelectedPath();
    });
    FensterTestBasis.warten(); // danach uebernimmt das Panel die Werte des Dialogs
    assertEquals("Neu", lesen(a).getID3v1TagInfo().getTitel());
    assertEquals("Neu", tbl.getValueAt(zeile(tbl, 7, "a.mp3"), 1));

    // ID3v2-Ansicht: Album in der Zelle aendern
    edt(() -> tag.rbID3v2.doClick());
    // Switching the view reloads the table, so wait until the three files with a header are back.
    warte(() -> tbl.getRowCount() == 3);
    edt(() -> {
      int i = zeile(tbl, 7, "b.mp3");
      tbl.editCellAt(i, 3);
      ((JTextField) tbl.getEditorComponent()).setText("Anders");
      // Stopping the edit writes the tag at once; the reads below go to the file, not the table.
      tbl.getCellEditor().stopCellEditing();
    });
    assertEquals("Anders", lesen(b).getID3v2TagInfo().getAlbum().getTextContent());
    // Only the edited frame changes; the title frame is kept.
    assertEquals("Zwei", lesen(b).getID3v2TagInfo().getTitle().getTextContent());

    // "Ungueltig": a.mp3 hat kein ID3v2; Doppelklick oeffnet den ID3v2-Dialog, danach ist die Zeile gueltig
    edt(() -> tag.rbInvalid.doClick());
    assertEquals(2, tbl.getRowCount());
    Rectangle r = tbl.getCellRect(zeile(tbl, 7, "a.mp3"), 1, true);
    // A synthesized double click (count 2) is posted later because it opens a modal dialog.
    SwingUtilities.invokeLater(() -> tbl.dispatchEvent(new MouseEvent(tbl, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 2, false)));
    ID3v2TAGEditDialog d2 = fenster(ID3v2TAGEditDialog.class);
    edt(() -> {
      eingabefeld(d2, "CTRL_0031").setText("V2");
      knopf(d2, CPropertyLoader.getText("CTRL_0119")).doClick();
    });
    FensterTestBasis.warten();
    assertEquals("V2", lesen(a).getID3v2TagInfo().getTitle().getTextContent());
    // Once it has an ID3v2 tag, a.mp3 leaves the invalid view, so one row remains.
    assertEquals(1, tbl.getRowCount());
    // Back to the full view so later tests find all rows.
    edt(() -> tag.rbAll.doClick());
  }

  /** Fehlerfaelle der Zelle: falsche Tracknummer (ID3v1 max. 255) meldet, schreibt nichts und stellt den alten Wert wieder her. */
  @Test
  void falscheTracknummer(@TempDir Path tmp) throws Exception {
    File a = datei(tmp.toFile(), "a.mp3", frames(3), id3v1("T", "I", "A", "1999", "", 4, 17));
    Mp3Uebersicht_TAG tag = tagTab(1, a);
    JMp3Uebersicht_TAGInfoTable tbl = tag.tblTAGInfos;
    // Posted because the error message is modal and would block stopCellEditing.
    SwingUtilities.invokeLater(() -> {
      tbl.editCellAt(0, 0);
      ((JTextField) tbl.getEditorComponent()).setText("300");
      tbl.getCellEditor().stopCellEditing();
    });
    JMessageDialog m = fenster(JMessageDialog.class);
    assertEquals(CPropertyLoader.getText("MSG_0002"), meldung(m));
    edt(() -> knopf(m, "OK").doClick());
    // The rejected value leaves the editor open; cancelling brings the old value back.
    edt(() -> tbl.cancelEditing());
    assertEquals("4", tbl.getValueAt(0, 0));
    assertEquals("4", lesen(a).getID3v1TagInfo().getTrackNr());
  }

  /** Liste fuellen wie nach dem Einlesen, TAG-Tab waehlen und warten, bis n Zeilen geladen sind. */
  static Mp3Uebersicht_TAG tagTab(int n, File... files) throws Exception {
    dateiliste(files);
    Mp3Uebersicht_Tab tab = komponente(FensterTestBasis.fenster().getContentPane(), Mp3Uebersicht_Tab.class);
    Mp3Uebersicht_TAG tag = komponente(tab, Mp3Uebersicht_TAG.class);
    // Hands the list data to the tabs, as happens after reading in; without it the TAG tab stays
    // empty.
    edt(() -> tab.setSearchResult(komponente(tab, JMp3UebersichtTable.class).getData())); // wie Mp3Uebersicht.showFiles
    // Posted because switching tabs may show a modal hint.
    SwingUtilities.invokeLater(() -> tab.setSelectedIndex(2));
    warte(() -> {
      for (Window w : Window.getWindows()) // Hinweis "TAGs wurden geaendert" nach Aenderungen anderer Tests
        if (w instanceof JMessageDialog && w.isShowing()) SwingUtilities.invokeLater(() -> knopf(w, "OK").doClick());
      // The row count alone is not enough; the tab must also be visible before the test uses it.
      return tag.tblTAGInfos.getRowCount() == n && tag.isShowing();
    });
    return tag;
  }
}
