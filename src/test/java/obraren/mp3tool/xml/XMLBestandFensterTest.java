/*
 * Runs the inventory jobs as the main window wires them: XML export through XMLExportDialog,
 * reading back with XMLBestandReader, searching the inventory, and saving, loading and moving a
 * copy list. exportiere is shared setup that writes three MP3s plus one missing path into the temp
 * directory and exports them. Suche subclasses the search dialog so results are captured instead
 * of shown. Private methods of the copy panel are called by reflection through rufe, and its
 * fields are read with feld.
 */
package obraren.mp3tool.xml;

import static obraren.mp3tool.FensterSuche.edt;
import static obraren.mp3tool.FensterSuche.feld;
import static obraren.mp3tool.FensterSuche.fenster;
import static obraren.mp3tool.FensterSuche.warteThreadMitFehlerlisten;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import jrx.mp3.TestMp3Daten;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.gui.bestand.Mp3Bestand_Tab;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.gui.dialog.export.XMLExportDialog;
import obraren.mp3tool.gui.dialog.search.TAGSearchDialog_XML;
import obraren.mp3tool.helper.CopyClipboardNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die Bestandsjobs so, wie das Hauptfenster sie verbindet: Export XML,
 * Suche im Bestand, Kopierliste speichern und laden.
 */
class XMLBestandFensterTest {

  /**
   * JUnit injects a fresh temporary directory for each test; all MP3s, inventories and lists are
   * written there.
   */
  @TempDir
  File dir;

  /**
   * Calls the first method declared on the object's own class with that name and parameter count;
   * superclass methods are not searched and overloads with the same count are not told apart. If
   * none matches, the test fails with the name.
   */
  static void rufe(Object o, String sName, Object... args) throws Exception {
    for (Method m : o.getClass().getDeclaredMethods())
      if (m.getName().equals(sName) && m.getParameterCount() == args.length) {
        m.setAccessible(true);
        m.invoke(o, args);
        return;
      }
    fail(sName);
  }

  /** Export über XMLExportDialog wie nach "Export XML" + OK; die erste Datei fehlt. */
  File exportiere(JFrame fMain) throws Exception {
    byte[] byFrames = TestMp3Daten.frames(5);
    // The track "3/12" is where TrackSum 12 comes from, and the title with an ampersand must
    // survive the round trip through XML.
    File fA = TestMp3Daten.datei(dir, "a.mp3", TestMp3Daten.id3v2("TIT2", "Alpha & Omega", "TPE1", "Band", "TALB", "Platte", "TRCK", "3/12"), byFrames);
    // b.mp3 carries both tags with different titles, so the search can tell which tag matched.
    File fB = TestMp3Daten.datei(dir, "b.mp3", TestMp3Daten.id3v2("TIT2", "Beta"), byFrames,
        TestMp3Daten.id3v1("Beta1", "Band", "Platte", "2001", "k", 4, 12));
    File fC = TestMp3Daten.datei(dir, "c.mp3", byFrames);
    Vector<Vector<String>> vPathList = new Vector<>();
    // fehlt.mp3 comes first and does not exist, so it lands in the error list that the wait
    // closes.
    for (String s : new String[] {new File(dir, "fehlt.mp3").getPath(), fA.getPath(), fB.getPath(), fC.getPath()})
      vPathList.add(new Vector<>(java.util.List.of(s)));
    File fInv = new File(dir, "inventar.xml");

    XMLExportDialog dlg = new XMLExportDialog(fMain, vPathList);
    ((JTextComponent) feld(dlg, "tfSaveAs")).setText(fInv.getPath());
    ((JTextComponent) feld(dlg, "tfAnzahl")).setText("2");
    ((AbstractButton) feld(dlg, "butOK")).doClick();
    // Exportthread abwarten; die Fehlerliste (fehlt.mp3) schließen
    warteThreadMitFehlerlisten(dlg, "thExport");
    // The DTD is written next to the inventory.
    assertTrue(new File(dir, "mp3inventory.dtd").exists());
    return fInv;
  }

  @Test
  void exportUeberDenDialogUndLesen() throws Exception {
    String sInv = exportiere(FensterTestBasis.fenster()).getPath();
    // Besides the XML file, the export writes this companion file.
    assertTrue(new File(dir, "000001_inventar.m3t").exists());

    XMLBestandReader r = new XMLBestandReader();
    // Three entries, not four, because the missing file is skipped.
    assertEquals(3, r.getInterpretTree(sInv, true, true, true).getEntryCount());
    assertEquals(3, r.getFileCount());
    BestandElement elA = r.quickLoad(sInv, "ID_1");
    assertEquals("a.mp3", elA.getChild("Filename").getText());
    assertEquals("Alpha & Omega", elA.getChild("ID3v2").getChild("Title").getText());
    assertEquals("12", elA.getChild("ID3v2").getChild("TrackSum").getText());
    // 128 is the bitrate read from the test frames' header.
    assertEquals("128", elA.getChild("Header").getChild("Bitrate").getText());
    BestandElement elB = r.quickLoad(sInv, "ID_2"); // IDs zählen geschriebene Dateien
    assertEquals("b.mp3", elB.getChild("Filename").getText());
    // b.mp3's ID3v2 tag has no TRCK frame, so TrackSum stays empty.
    assertEquals("", elB.getChild("ID3v2").getChild("TrackSum").getText());
    assertEquals("Beta1", elB.getChild("ID3v1").getChild("Title").getText());
    assertEquals("c.mp3", r.quickLoad(sInv, "ID_3").getChild("Filename").getText());
    // Size is the file length in bytes, as a string.
    assertEquals("" + new File(dir, "c.mp3").length(), r.quickLoad(sInv, "ID_3").getChild("Size").getText());
  }

  /** TAGSearchDialog_XML ohne Ergebnisfenster: das Ergebnis wird abgefangen. */
  static class Suche extends TAGSearchDialog_XML {
    /**
     * Raw Vector set by showResultDialog; it stays null until a search reports.
     */
    Vector vErgebnis;

    Suche(JFrame fMain, String sInventory) {
      super(fMain, sInventory, null);
    }

    /**
     * Keeps the result instead of opening a window, so the test reads it right after the search
     * call.
     */
    protected void showResultDialog(Vector vResult) {
      vErgebnis = vResult;
    }

    Vector sucheTitel(String sTitel) throws Exception {
      ((JTextComponent) feld(ID3v2, "tfTitel")).setText(sTitel);
      // AND mode with both tag versions checked.
      rbAnd.setSelected(true);
      cbxID3v1.setSelected(true);
      cbxID3v2.setSelected(true);
      searchTAG();
      return vErgebnis;
    }

    Vector sucheDatei(String sName) {
      tfFileName.setText(sName);
      searchFile();
      return vErgebnis;
    }
  }

  @Test
  void sucheImBestand() throws Exception {
    JMp3DBUpdateGUI fMain = FensterTestBasis.fenster();
    String sInv = exportiere(fMain).getPath();
    Suche dlg = new Suche(fMain, sInv);
    String sGroesseA = "" + new File(dir, "a.mp3").length();

    // Lower-case "omega" matches "Alpha & Omega"; a hit row is file name, directory, ID and size.
    Vector vTreffer = dlg.sucheTitel("omega");
    assertEquals(1, vTreffer.size());
    assertEquals(new Vector<>(java.util.List.of("a.mp3", dir.getPath(), "ID_1", sGroesseA)), vTreffer.elementAt(0));
    vTreffer = dlg.sucheTitel("beta1"); // ID3v1, weil das ID3v2-Tag nicht passt
    assertEquals("ID_2", ((Vector) vTreffer.elementAt(0)).elementAt(2));
    // Upper-case C.MP3 still finds c.mp3.
    vTreffer = dlg.sucheDatei("C.MP3");
    assertEquals(new Vector<>(java.util.List.of("c.mp3", dir.getPath(), "ID_3", "" + new File(dir, "c.mp3").length())), vTreffer.elementAt(0));
    dlg.dispose();
  }

  @Test
  void kopierlisteSpeichernUndLaden() throws Exception {
    JMp3DBUpdateGUI fMain = FensterTestBasis.fenster();
    // A new tab is built on the main window instead of using the one shown in it.
    Mp3Bestand_Tab tab = new Mp3Bestand_Tab(fMain);
    Object kopieren = feld(tab, "panBestand_Kopieren");
    String sInv = new File(dir, "inventar.xml").getPath();
    // The node takes path, size, inventory and ID; the second path holds an ampersand for the XML
    // round trip.
    tab.addCopyFile(new CopyClipboardNode("/musik/a.mp3", "1234", sInv, "ID_1"));
    tab.addCopyFile(new CopyClipboardNode("/musik/b & c.mp3", "99", sInv, "ID_2"));
    // The panel's list is refreshed from the tab before it is saved.
    rufe(kopieren, "updateCopyFiles");
    File fListe = new File(dir, "liste.xml");
    rufe(kopieren, "saveBestandCopy", fListe.getPath());
    Vector vVorher = tab.getCopyFiles();

    tab.clear();
    ((JTextComponent) feld(kopieren, "tfUpdateInventory")).setText(fListe.getPath());
    rufe(kopieren, "loadBestandCopy");
    // After clearing and loading, the copy list equals the one saved before.
    assertEquals(vVorher, tab.getCopyFiles());
    assertEquals(2, new XMLBestandReader_Copy().getBestandCopyFiles(fListe.getPath(), false).size());

    // die geladene Liste lässt sich wieder speichern
    File fListe2 = new File(dir, "liste2.xml");
    rufe(kopieren, "saveBestandCopy", fListe2.getPath());
    // Saving the loaded list again gives the same file text.
    assertEquals(Files.readString(fListe.toPath()), Files.readString(fListe2.toPath()));

    // Verschieben auf eine vorhandene andere Datei: Fehlerliste, Quelle und Ziel bleiben
    File fQuelle = TestMp3Daten.datei(dir, "x.mp3", TestMp3Daten.frames(2)), fZiel = new File(dir, "ziel/x.mp3");
    fZiel.getParentFile().mkdir();
    // The target already exists with one byte of other content.
    Files.write(fZiel.toPath(), new byte[] {7});
    tab.clear();
    tab.addCopyFile(new CopyClipboardNode(fQuelle.getPath(), "1", sInv, "ID_9"));
    rufe(kopieren, "updateCopyFiles");
    ((JTable) feld(kopieren, "tblCopyFiles")).selectAll();
    // The target directory and false start a move, as the existing comment says.
    rufe(kopieren, "startThCopy", fZiel.getParent(), false); // wie "Verschieben"
    // Waits for the error list window and disposes it.
    edt(fenster(JMp3TableMessageDialog.class)::dispose);
    assertTrue(fQuelle.exists());
    // The existing target keeps its single byte.
    assertArrayEquals(new byte[] {7}, Files.readAllBytes(fZiel.toPath()));
  }
}
