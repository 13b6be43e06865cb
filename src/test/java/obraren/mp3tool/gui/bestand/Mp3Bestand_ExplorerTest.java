/*
 * Drives the Explorer page of the inventory tab in the shared main window. First `bestand` writes
 * an inventory of three test MP3s through the XML export dialog. Then `oeffne` points the explorer
 * at it and reloads, and `waehle` selects one file through the interpreter tree and the file
 * table. `speichere` edits a panel and waits for its save thread. The tests then check the GUI or
 * re-read the inventory with `XMLBestandReader`. The static helpers are also imported by the
 * Extras test, so they must keep working without per-test state.
 */
package obraren.mp3tool.gui.bestand;

import static obraren.mp3tool.FensterSuche.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import jrx.mp3.TestMp3Daten;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.gui.dialog.export.XMLExportDialog;
import obraren.mp3tool.xml.BestandElement;
import obraren.mp3tool.xml.XMLBestandReader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Bestand > Explorer im Hauptfenster: Bestand öffnen und durchsehen, im Bestand ändern.
 */
class Mp3Bestand_ExplorerTest {

  /**
   * JUnit gives each test a fresh directory, so the MP3s, `bestand.xml` and the
   * `000000_bestand.m3t` written beside it never carry over between tests.
   */
  @TempDir
  File dir;

  /**
   * The inventory tab is searched for in the content pane of the one main window; index 0 of that
   * tab is the explorer and index 1 the extras page.
   */
  static Mp3Bestand_Tab bestandTab() throws Exception {
    return komponente(FensterTestBasis.fenster().getContentPane(), Mp3Bestand_Tab.class);
  }

  /** Bestand aus a.mp3 (ID3v1+ID3v2), b.mp3 (nur ID3v2), c.mp3 (ohne Tags) über XMLExportDialog + OK. */
  static String bestand(File dir) throws Exception {
    // All three files share the same five audio frames, so they differ only in their tags.
    byte[] byFrames = TestMp3Daten.frames(5);
    File fA = TestMp3Daten.datei(dir, "a.mp3", TestMp3Daten.id3v2("TIT2", "Sonne", "TPE1", "Band", "TALB", "Platte", "TRCK", "1/2"),
        byFrames, TestMp3Daten.id3v1("Sonne", "Band", "Platte", "1999", "k", 1, 12));
    File fB = TestMp3Daten.datei(dir, "b.mp3", TestMp3Daten.id3v2("TIT2", "Mond", "TPE1", "Band"), byFrames);
    File fC = TestMp3Daten.datei(dir, "c.mp3", byFrames);
    // Each row of the path list holds a single element, the file's full path.
    Vector<Vector<String>> vPathList = new Vector<>();
    for (File f : new File[] {fA, fB, fC})
      vPathList.add(new Vector<>(List.of(f.getPath())));
    File fInv = new File(dir, "bestand.xml");
    // The dialog is never shown: its fields are filled and OK is clicked directly. The export then
    // runs in `thExport`, and the returned path is only complete once that thread has been waited
    // for.
    XMLExportDialog dlg = new XMLExportDialog(FensterTestBasis.fenster(), vPathList);
    ((JTextComponent) feld(dlg, "tfSaveAs")).setText(fInv.getPath());
    ((JTextComponent) feld(dlg, "tfAnzahl")).setText("1000");
    ((AbstractButton) feld(dlg, "butOK")).doClick();
    warteThread(WARTEZEIT_LANG, dlg, "thExport");
    return fInv.getPath();
  }

  /** Explorer: Bestand gewählt, "Neu laden". */
  static Mp3Bestand_Explorer oeffne(String sInv) throws Exception {
    Mp3Bestand_Explorer ex = (Mp3Bestand_Explorer) bestandTab().getComponentAt(0);
    Field f = Mp3Bestand_Explorer.class.getDeclaredField("sCurrentInventory"); // wie nach der Dateiauswahl
    f.setAccessible(true);
    f.set(ex, sInv);
    // The controls are refreshed on the event thread after the path was injected, so the reload
    // button acts on `sCurrentInventory`. Loading runs in `thLoad`, which must finish before the
    // tree and table are read.
    edt(ex::setControlsEnabled);
    edt(((AbstractButton) feld(ex, "butReload"))::doClick);
    warteThread(WARTEZEIT_LANG, ex, "thLoad");
    return ex;
  }

  /** Wählt den Interpreten, unter dem sDatei steht, und deren Tabellenzeile. */
  static void waehle(Mp3Bestand_Explorer ex, String sDatei) throws Exception {
    // Each interpreter node directly under the root is selected in turn, which refills the file
    // table. Column 1 is then scanned for the file name. Column 0 holds the title and column 2 the
    // directory, as the explorer test asserts.
    JTree tree = (JTree) feld(ex, "treeInterpret");
    JTable tbl = (JTable) feld(ex, "tblMp3Files");
    edt(() -> {
      TreeModel tm = tree.getModel();
      for (int i = 0; i < tm.getChildCount(tm.getRoot()); i++) {
        tree.setSelectionPath(new TreePath(new Object[] {tm.getRoot(), tm.getChild(tm.getRoot(), i)}));
        for (int j = 0; j < tbl.getRowCount(); j++)
          if (tbl.getValueAt(j, 1).equals(sDatei)) {
            tbl.setRowSelectionInterval(j, j);
            // Only the lambda returns here, with the tree node and table row left selected for the
            // following panel reads.
            return;
          }
      }
      // Reached only when no interpreter node lists the file; the message is the file name.
      fail(sDatei);
    });
  }

  /** Textfelder (Name, Text, ...) setzen, optional ein Kästchen, "Speichern", auf den Speicher-Thread warten. */
  static void speichere(Object panel, String sThread, String sKaestchen, String... sFelder) throws Exception {
    // `sFelder` alternates field name and new text, so it needs an even length; an odd length
    // would index past its end at `sFelder[i + 1]`.
    edt(() -> {
      for (int i = 0; i < sFelder.length; i += 2)
        ((JTextComponent) feld(panel, sFelder[i])).setText(sFelder[i + 1]);
      // The checkbox is clicked once, which toggles it; passing null leaves all checkboxes
      // untouched.
      if (sKaestchen != null) ((AbstractButton) feld(panel, sKaestchen)).doClick();
      ((AbstractButton) feld(panel, "butSpeichern")).doClick();
    });
    // The header panel saves in `thSave` and the tag panels in `thUpdate`, so the caller names the
    // thread to wait for.
    warteThread(WARTEZEIT_LANG, panel, sThread);
  }

  static String text(Object panel, String sFeld) throws Exception {
    return ((JTextComponent) feld(panel, sFeld)).getText();
  }

  @Test
  void explorerZeigtBestand() throws Exception {
    Mp3Bestand_Explorer ex = oeffne(bestand(dir));
    TreeModel tm = ((JTree) feld(ex, "treeInterpret")).getModel();
    assertEquals(2, tm.getChildCount(tm.getRoot())); // "Band" (ID3v1) und leer
    // All three files are counted, including c.mp3, which has no tags.
    assertEquals(3, (int) (Integer) feld(ex, "iMp3Files"));

    waehle(ex, "a.mp3");
    JTable tbl = (JTable) feld(ex, "tblMp3Files");
    // a.mp3 is the only file whose ID3v1 interpreter is "Band", so its node lists one row.
    assertEquals(1, tbl.getRowCount());
    assertEquals("Sonne", tbl.getValueAt(0, 0));
    assertEquals(dir.getPath(), tbl.getValueAt(0, 2));
    assertEquals("" + new File(dir, "a.mp3").length(), text(feld(ex, "header"), "tfGroesse"));
    assertTrue(text(feld(ex, "header"), "tfBitrate").startsWith("128"));
    assertEquals("1999", text(feld(ex, "ID3v1"), "tfJahr"));
    assertEquals("Platte", text(feld(ex, "ID3v2"), "tfAlbum"));
    // The track count comes from the ID3v2 `TRCK` value "1/2": the part after the slash, 2.
    assertEquals("2", text(feld(ex, "ID3v2"), "tfTrackNr_Anz"));
  }

  @Test
  void explorerSpeichertAenderungenAlsUpdate() throws Exception {
    String sInv = bestand(dir);
    // a.mp3 bekommt zusätzlich einen deutschen ID3v2-Kommentar (laut DTD erlaubt)
    Path pSub = new File(dir, "000000_bestand.m3t").toPath();
    // `replaceFirst` touches only the first `</ID3v2>` in the sub-file, so exactly one entry gets
    // the extra German comment.
    Files.writeString(pSub, Files.readString(pSub).replaceFirst("</ID3v2>", "<Comment_ID3v2 language=\"deu\">Hallo</Comment_ID3v2></ID3v2>"));
    Mp3Bestand_Explorer ex = oeffne(sInv);
    waehle(ex, "a.mp3");
    speichere(feld(ex, "header"), "thSave", "cbxCopyright");
    speichere(feld(ex, "ID3v1"), "thUpdate", null, "tfTitel", "Sonne & Mond");
    BestandElement el = new XMLBestandReader().quickLoad(sInv, "ID_1");
    assertEquals("Sonne & Mond", el.getChild("ID3v1").getChild("Title").getText());
    assertEquals("Yes", el.getChild("Header").getChild("Copyright").getText());
    assertEquals("Sonne", el.getChild("ID3v2").getChild("Title").getText());
    // Two saves on the same file give one pending update, not two.
    assertEquals(1, new XMLBestandReader().getFilesForUpdate(sInv).size());

    // Speichern im ID3v2-Reiter behält den deutschen Kommentar, der Bestand bleibt gültig
    speichere(feld(ex, "ID3v2"), "thUpdate", null, "tfTitel", "Sonne 2");
    BestandElement elID3v2 = new XMLBestandReader().quickLoad(sInv, "ID_1").getChild("ID3v2");
    assertEquals("Sonne 2", elID3v2.getChild("Title").getText());
    // The added German comment is still the last `Comment_ID3v2` child after the ID3v2 panel
    // rewrote its tag.
    assertEquals("deu", ((BestandElement) elID3v2.getChildren("Comment_ID3v2").lastElement()).getAttributeValue("language"));
    // The rewritten inventory still yields all three entries when its interpreter tree is built.
    assertEquals(3, new XMLBestandReader().getInterpretTree(sInv, true, true, true).getEntryCount());
  }

  /** Neue Tags: Updates bleiben gültig (DTD-Reihenfolge, TrackSum); Löschen entfernt den Tag. */
  @Test
  void neueUndGeloeschteTagsBleibenGueltig() throws Exception {
    String sInv = bestand(dir);
    Mp3Bestand_Explorer ex = oeffne(sInv);
    waehle(ex, "b.mp3"); // ID3v1 kommt vor das vorhandene ID3v2
    speichere(feld(ex, "ID3v1"), "thUpdate", null, "tfTitel", "Mond1", "tfInterpret", "Band");
    waehle(ex, "c.mp3");
    speichere(feld(ex, "ID3v2"), "thUpdate", null, "tfTitel", "Neu");
    ex = oeffne(sInv); // liest mit Validierung
    waehle(ex, "b.mp3");
    JTable tbl = (JTable) feld(ex, "tblMp3Files");
    // b.mp3 had no ID3v1 before and sat under the empty interpreter. With ID3v1 interpreter "Band"
    // it now shares a node with a.mp3, giving 2 rows.
    assertEquals(2, tbl.getRowCount());
    assertEquals("Mond1", tbl.getValueAt(tbl.getSelectedRow(), 0));
    // ID_3 is c.mp3, which had no tags. Its new ID3v2 got a `TrackSum` element, left empty because
    // no track count was entered.
    BestandElement el = new XMLBestandReader().quickLoad(sInv, "ID_3");
    assertEquals("", el.getChild("ID3v2").getChild("TrackSum").getText());
    assertEquals("Neu", el.getChild("ID3v2").getChild("Title").getText());

    waehle(ex, "a.mp3"); // ID3v2 löschen
    speichere(feld(ex, "ID3v2"), "thUpdate", "cbxLoeschen");
    assertNull(new XMLBestandReader().quickLoad(sInv, "ID_1").getChild("ID3v2"));
    // b.mp3, c.mp3 and a.mp3 each now have one pending update, giving 3.
    assertEquals(3, new XMLBestandReader().getFilesForUpdate(sInv).size());
  }
}
