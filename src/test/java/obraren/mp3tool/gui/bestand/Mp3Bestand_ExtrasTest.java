/*
 * Covers the Extras page of the inventory tab, reusing the Explorer test's helpers to build
 * inventories in the shared main window. `aendere` edits an inventory entry directly through the
 * XML reader and writer, which queues it as an update. `uebertrage` then makes the Extras page
 * write the queued updates into the MP3 files and returns the error rows. The tests re-read the
 * files with `analyse` and count the remaining updates. `vergleiche` runs the inventory search on
 * the Extras tab and returns the entries it found more than once.
 */
package obraren.mp3tool.gui.bestand;

import static jrx.mp3.TestMp3Daten.analyse;
import static obraren.mp3tool.FensterSuche.*;
import static obraren.mp3tool.gui.bestand.Mp3Bestand_ExplorerTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import jrx.mp3.CMp3File;
import jrx.util.ObjectStorage;
import obraren.mp3tool.gui.root.JSearchHandlerTabbedPane;
import obraren.mp3tool.helper.CMp3FileDataHolder_XML;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.Mp3Optimization;
import obraren.mp3tool.xml.BestandElement;
import obraren.mp3tool.xml.XMLBestandReader;
import obraren.mp3tool.xml.XMLBestandWriter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Bestand > Extras im Hauptfenster: Änderungen in die Dateien übernehmen, Bestände vergleichen.
 */
class Mp3Bestand_ExtrasTest {

  @TempDir
  File dir;

  /** Eintrag sID des Bestands laden, ändern und als Update schreiben. */
  static void aendere(String sInv, String sID, Consumer<BestandElement> c) throws Exception {
    // Any call queues the entry as an update, even one whose consumer changes nothing, as the
    // error test relies on for ID_3.
    BestandElement el = new XMLBestandReader().quickLoad(sInv, sID);
    c.accept(el);
    new XMLBestandWriter().updateInventory(sInv, el);
  }

  /** Extras: Bestand gewählt, Update-Knopf; liefert die Zeilen der Fehlerliste. */
  static Vector uebertrage(String sInv) throws Exception {
    // The extras page is index 1 of the inventory tab; the path is typed in and the controls
    // refreshed before the update button is clicked.
    Mp3Bestand_Extras extras = (Mp3Bestand_Extras) bestandTab().getComponentAt(1);
    edt(() -> {
      ((JTextComponent) feld(extras, "tfUpdateInventory")).setText(sInv);
      extras.setControlsEnabled();
      ((AbstractButton) feld(extras, "butUpdate")).doClick();
    });
    // Each returned row is a Vector whose first element is the failing file's path and whose
    // second is the message, as the error test asserts.
    return warteThreadMitFehlerlisten(extras, "thUpdate");
  }

  @Test
  void extrasUebernimmtAenderungenInDieDateien() throws Exception {
    String sInv = bestand(dir);
    aendere(sInv, "ID_1", el -> {
      el.getChild("ID3v2").getChild("Title").setText("Sonne 2");
      el.getChild("ID3v2").getChild("TrackNr").setText("7");
      el.getChild("ID3v1").getChild("Title").setText("Sonne 1");
      el.getChild("Header").getChild("Copyright").setText("Yes");
    });
    // Removing the whole `ID3v2` element is meant to remove the tag from b.mp3 itself, as checked
    // below by `isValid()` being false.
    aendere(sInv, "ID_2", el -> el.removeChild("ID3v2"));

    assertEquals(0, uebertrage(sInv).size());
    CMp3File mp3 = analyse(new File(dir, "a.mp3"));
    assertEquals("Sonne 2", mp3.getID3v2TagInfo().getTitle().getTextContent());
    assertEquals("7", mp3.getID3v2TagInfo().getTrackNr(true)[0].getTextContent());
    assertEquals("Sonne 1", mp3.getID3v1TagInfo().getTitel());
    assertTrue(mp3.getMp3Header().isCopyrighted());
    assertFalse(analyse(new File(dir, "b.mp3")).getID3v2TagInfo().isValid());
    // A fully successful run leaves no pending updates.
    assertEquals(0, new XMLBestandReader().getFilesForUpdate(sInv).size());
  }

  /** Falsches Jahr, fehlende Datei: gemeldet, deren Updates bleiben NEW; die übrigen werden übernommen. */
  @Test
  void extrasMeldetFehlerUndLaesstUpdatesOffen() throws Exception {
    String sInv = bestand(dir);
    // "19x9" is not a valid year, so a.mp3 fails with message `STXT_0014`.
    aendere(sInv, "ID_1", el -> el.getChild("ID3v1").getChild("Year").setText("19x9"));
    aendere(sInv, "ID_2", el -> el.getChild("ID3v2").getChild("Album").setText("Neu"));
    // The empty change still queues c.mp3, which is then deleted, so its update fails because the
    // file is missing.
    aendere(sInv, "ID_3", el -> {});
    assertTrue(new File(dir, "c.mp3").delete());

    Vector vFehler = uebertrage(sInv);
    // Errors come in file order, a.mp3 before c.mp3, while b.mp3's album change is still written
    // in between.
    assertEquals(2, vFehler.size());
    assertEquals(new Vector<>(java.util.List.of(new File(dir, "a.mp3").getPath(), CPropertyLoader.getText("STXT_0014"))), vFehler.elementAt(0));
    assertEquals(new File(dir, "c.mp3").getPath(), ((Vector) vFehler.elementAt(1)).elementAt(0));
    assertEquals("Neu", analyse(new File(dir, "b.mp3")).getID3v2TagInfo().getAlbum().getTextContent());
    assertEquals(2, new XMLBestandReader().getFilesForUpdate(sInv).size()); // ID_1 und ID_3 bleiben offen
  }

  /** Suche/Ergebnis: zwei Bestände nach Dateiname, ein Bestand nach Titel (mit Update). */
  @Test
  void extrasVergleichtBestaende() throws Exception {
    // Two folders with the same three file names give two inventories whose names all match.
    File d1 = new File(dir, "eins"), d2 = new File(dir, "zwei");
    d1.mkdir();
    d2.mkdir();
    String sInv1 = bestand(d1), sInv2 = bestand(d2);
    Mp3Bestand_Extras_Tab tab = komponente((Mp3Bestand_Extras) bestandTab().getComponentAt(1), Mp3Bestand_Extras_Tab.class);
    Mp3Bestand_Extras_Suche suche = (Mp3Bestand_Extras_Suche) tab.getComponentAt(0);

    // With no criterion clicked, the default comparison applies. All three names occur in both
    // inventories, so there are 3 keys. Key "A" holds the two a.mp3 entries, first from `sInv1`
    // and then from `sInv2`.
    Hashtable ht = vergleiche(suche, tab, sInv1, sInv2, null);
    assertEquals(3, ht.size());
    ObjectStorage os = (ObjectStorage) ht.get("A");
    assertEquals(sInv1, ((CMp3FileDataHolder_XML) os.elementAt(0)).getInventory());
    assertEquals(sInv2, ((CMp3FileDataHolder_XML) os.elementAt(1)).getInventory());

    // c.mp3 had no tags, so an `ID3v1` element and all seven children are added before the title
    // is set.
    aendere(sInv1, "ID_3", el -> { // c.mp3 bekommt den Titel von a.mp3
      el.add(new BestandElement("ID3v1"));
      for (String s : new String[] {"TrackNr", "Title", "Artist", "Album", "Genre", "Year", "Comment_ID3v1"})
        el.getChild("ID3v1").add(new BestandElement(s));
      el.getChild("ID3v1").getChild("Title").setText("sonne");
    });
    // With an empty second inventory only `sInv1` is searched. "sonne" and a.mp3's "Sonne" land
    // under one key, "SONNE", holding 2 entries.
    ht = vergleiche(suche, tab, sInv1, "", "rbTitel");
    assertEquals(1, ht.size());
    assertEquals(2, ((ObjectStorage) ht.get("SONNE")).size());
  }

  /**
   * `sKriterium` names a radio button to click first, or null to keep the current one. After
   * `thXMLSearch` ends, the result is taken from the tab as a search handler, and its
   * multiple-entries table is returned.
   */
  static Hashtable vergleiche(Mp3Bestand_Extras_Suche suche, Mp3Bestand_Extras_Tab tab, String sInv1, String sInv2, String sKriterium) throws Exception {
    edt(() -> {
      ((JTextComponent) feld(suche, "tfInventory1")).setText(sInv1);
      ((JTextComponent) feld(suche, "tfInventory2")).setText(sInv2);
      if (sKriterium != null) ((AbstractButton) feld(suche, sKriterium)).doClick();
      suche.setControlsEnabled();
      ((AbstractButton) feld(suche, "butShowFiles")).doClick();
    });
    warteThread(WARTEZEIT_LANG, suche, "thXMLSearch");
    return ((Mp3Optimization) ((JSearchHandlerTabbedPane) tab).getSearchResult()).getMultipleEntries();
  }
}
