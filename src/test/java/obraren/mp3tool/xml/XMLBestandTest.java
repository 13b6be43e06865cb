/*
 * Tests the XML inventory round trip: a helper writes inventories whose MP3FILE entries are split
 * across numbered sub-files, and the tests read them back through XMLBestandReader. They cover
 * escaping in toString, ID-to-sub-file lookup, repeated updates of one ID, comparing two
 * inventories, validation errors and rejection of an older version marker. Each test writes into
 * its own temporary directory, and a later assertion often relies on files written earlier in the
 * same test.
 */
package obraren.mp3tool.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import obraren.mp3tool.CError;
import obraren.mp3tool.exception.ExpiredInventoryVersion;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Regeln des XML-Bestands: Schreiben, Lesen, Updates, Vergleich, Validierung.
 */
class XMLBestandTest {

  /**
   * JUnit injects a fresh directory per test; unterdateienUpdatesUndVergleich reassigns it, so
   * helpers called afterwards write into the subfolder.
   */
  @TempDir
  File dir;

  /**
   * Builds a minimal MP3FILE entry whose values follow from iNr, e.g. iNr 3 gives ID "ID_3", file
   * "f3.mp3" and Size "1003"; the tests recognise entries by the Title.
   */
  static BestandElement mp3File(int iNr, String sTitel) {
    BestandElement el = new BestandElement("MP3FILE").setAttribute("ID", "ID_" + iNr);
    el.add(new BestandElement("Filename").setText("f" + iNr + ".mp3"));
    el.add(new BestandElement("Directory").setText("/musik"));
    el.add(new BestandElement("AbsFilename").setText("/musik/f" + iNr + ".mp3"));
    el.add(new BestandElement("Size").setText("" + (1000 + iNr)));
    el.add(new BestandElement("Size_Human").setText("1 KB"));
    BestandElement elID3v2 = new BestandElement("ID3v2");
    // The ID3v2 children are created empty first, because getChild below can only set text on a
    // child that already exists.
    for (String s : new String[] {"TrackNr", "TrackSum", "Title", "Artist", "Album", "Genre", "Year"})
      elID3v2.add(new BestandElement(s));
    elID3v2.getChild("Title").setText(sTitel);
    elID3v2.getChild("Artist").setText("Interpret");
    elID3v2.add(new BestandElement("Comment_ID3v2").setAttribute("language", "eng").setText("k"));
    el.add(elID3v2);
    return el;
  }

  /** Schreibt einen Bestand mit iAnzahl Dateien, höchstens iMax je Unterdatei. */
  File bestand(String sName, int iAnzahl, int iMax) throws Exception {
    File f = new File(dir, sName);
    XMLBestandWriter w = new XMLBestandWriter();
    w.setMaxMp3Count(iMax);
    w.create(f.getPath());
    for (int i = 1; i <= iAnzahl; i++)
      w.write(mp3File(i, sName + " " + i));
    w.close();
    // The DTD is copied only once per directory, after close, so a second inventory in the same
    // folder reuses it.
    if (!new File(dir, "mp3inventory.dtd").exists())
      w.copyDTD();
    return f;
  }

  /** Sammelt "Titel" aller gelesenen MP3FILEs (wie die Suche und der Vergleich). */
  static class Sammler extends XMLOptimizationContentHandler {
    List<String> lTitel = new ArrayList<>();

    /**
     * Records each entry as "<inventory file name>:<ID>=<title>", e.g. "bestand.xml:ID_3=Neu <2>",
     * so a single list shows both the source file and the read order.
     */
    protected void allowedElementFound(BestandElement el) {
      lTitel.add(new File(sInventory).getName() + ":" + el.getAttributeValue("ID") + "=" + el.getChild("ID3v2").getChild("Title").getText());
    }
  }

  @Test
  void toStringMaskiertUndBleibtInReihenfolgeLesbar() throws Exception {
    // Quotes, ampersands and angle brackets in attributes and text must survive toString and a
    // real parse; two Comment_ID3v2 children with the same name check that order and duplicates
    // are kept.
    BestandElement el = new BestandElement("MP3FILE").setAttribute("ID", "ID_7").setAttribute("note", "a \"b\" & <c>");
    el.add(new BestandElement("Filename", "R&B <live> \"x\" > y.mp3"));
    el.add(new BestandElement("Directory"));
    el.add(new BestandElement("Title").setText("  Leerzeichen  "));
    el.add(new BestandElement("Comment_ID3v2").setAttribute("language", "deu").setText("eins"));
    el.add(new BestandElement("Comment_ID3v2").setAttribute("language", "eng").setText("zwei"));

    XMLReader parser = XMLReaderFactory.createXMLReader(XMLBestandReader.PARSER);
    Mp3FileQuickLoaderContentHandler ch = new Mp3FileQuickLoaderContentHandler(null);
    parser.setContentHandler(ch);
    parser.parse(new InputSource(new StringReader(el.toString())));
    BestandElement elGelesen = ch.getFoundElement();

    assertEquals("a \"b\" & <c>", elGelesen.getAttributeValue("note"));
    assertEquals("R&B <live> \"x\" > y.mp3", elGelesen.getChild("Filename").getText());
    // Identical toString output proves that the leading and trailing spaces, the empty element and
    // the child order all survived.
    assertEquals(el.toString(), elGelesen.toString());
  }

  @Test
  void unterdateienUpdatesUndVergleich() throws Exception {
    // The umlaut in the directory name checks path handling; mkdir is needed because bestand does
    // not create the folder.
    dir = new File(dir, "Jörg"); // Umlaut im Pfad
    dir.mkdir();
    File fInv = bestand("bestand.xml", 5, 2);
    String sInv = fInv.getPath();
    XMLBestandReader r = new XMLBestandReader();
    // With five files and at most two per sub-file, IDs 1-2 go to 000000, 3-4 to 000001 and 5 to
    // 000002; ID_7 does not exist and yields null.
    assertEquals("000000_bestand.m3t", r.getInventoryForID(sInv, "ID_2"));
    assertEquals("000001_bestand.m3t", r.getInventoryForID(sInv, "ID_3"));
    assertEquals("000002_bestand.m3t", r.getInventoryForID(sInv, "ID_5"));
    assertNull(r.getInventoryForID(sInv, "ID_7"));
    assertEquals(5, r.getFileCount());
    assertEquals("bestand.xml 4", r.quickLoad(sInv, "ID_4").getChild("ID3v2").getChild("Title").getText());
    // Umlaut im Bestandsnamen: die INVENTORY-Einträge bleiben als UTF-8 lesbar
    assertEquals("000001_beständ.m3t", new XMLBestandReader().getInventoryForID(bestand("beständ.xml", 3, 2).getPath(), "ID_3"));

    // Update wie im Explorer: zweimal dieselbe ID
    XMLBestandWriter w = new XMLBestandWriter();
    BestandElement el = r.quickLoad(sInv, "ID_3");
    el.getChild("ID3v2").getChild("Title").setText("Neu & anders");
    String sUpdate = w.updateInventory(sInv, el);
    assertEquals(new File(dir, "update_ID_3_bestand.m3t").getPath(), new File(sUpdate).getPath());
    el.getChild("ID3v2").getChild("Title").setText("Neu <2>");
    // A second update of the same ID must replace the first one: afterwards there is only one
    // update ID, and the file count stays at 5.
    w.updateInventory(sInv, el);

    r = new XMLBestandReader();
    assertEquals("update_ID_3_bestand.m3t", r.getInventoryForID(sInv, "ID_3"));
    assertEquals("000001_bestand.m3t", r.getInventoryForID(sInv, "ID_4"));
    assertEquals(1, r.getUpdateIDs(sInv).size());
    assertEquals(5, r.getFileCount());
    assertEquals("Neu <2>", r.quickLoad(sInv, "ID_3").getChild("ID3v2").getChild("Title").getText());
    assertEquals(1, r.getFilesForUpdate(sInv).size());

    // Vergleich zweier Bestände über die ContentHandler: Update ersetzt das Original
    File fInv2 = bestand("zweiter.xml", 1, 10);
    Sammler ch = new Sammler();
    new XMLBestandReader().compareInventories(sInv, fInv2.getPath(), ch);
    // The updated ID_3 appears after the unchanged entries and only once, with its new title, in
    // place of the original.
    assertEquals(List.of("bestand.xml:ID_1=bestand.xml 1", "bestand.xml:ID_2=bestand.xml 2",
        "bestand.xml:ID_4=bestand.xml 4", "bestand.xml:ID_5=bestand.xml 5", "bestand.xml:ID_3=Neu <2>",
        "zweiter.xml:ID_1=zweiter.xml 1"), ch.lTitel);
    assertEquals(5, new XMLBestandReader().getInterpretTree(sInv, true, true, true).getEntryCount());

    // Übernommene Updates werden ORIGINAL, bleiben aber gültig
    w.updateState(sInv, "ID_3");
    w.updateState(sInv, null);
    r = new XMLBestandReader();
    assertEquals(0, r.getFilesForUpdate(sInv).size());
    assertEquals("ORIGINAL", ((BestandElement) r.getUpdateTAGs(sInv).elementAt(0)).getAttributeValue("state"));
    assertEquals("update_ID_3_bestand.m3t", r.getInventoryForID(sInv, "ID_3"));
    assertEquals(5, r.getFileCount());
  }

  @Test
  void validierungsfehlerUndVersionErreichenDenAufrufer() throws Exception {
    File fInv = bestand("kaputt.xml", 2, 10);
    File fSub = new File(dir, "000000_kaputt.m3t");
    String s = Files.readString(fSub.toPath(), StandardCharsets.UTF_8);
    // Removing Size_Human breaks the DTD structure of an MP3FILE, so only the validating read
    // should fail.
    Files.writeString(fSub.toPath(), s.replaceFirst("<Size_Human>1 KB</Size_Human>", ""), StandardCharsets.UTF_8);

    PrintStream psAlt = System.err;
    // System.err is swapped the same way the program does it and restored in finally, so later
    // tests see the normal stream.
    System.setErr(new CError(new ByteArrayOutputStream(), null)); // wie im Programm
    try {
      SAXException e = assertThrows(SAXException.class,
          () -> new XMLBestandReader().getInterpretTree(fInv.getPath(), true, true, true));
      assertTrue(e.getMessage().contains("MP3FILE"), e.getMessage());
      // ohne Validierung wird der Bestand trotzdem gelesen
      assertEquals(2, new XMLBestandReader().getInterpretTree(fInv.getPath(), false, true, true).getEntryCount());
    } finally {
      System.setErr(psAlt);
    }

    // Lowering the version marker in the main file must make getInventoryFiles reject the
    // inventory as expired.
    Files.writeString(fInv.toPath(), Files.readString(fInv.toPath()).replace("I_1.5", "I_1.4"));
    assertThrows(ExpiredInventoryVersion.class, () -> new XMLBestandReader().getInventoryFiles(fInv.getPath()));
  }
}
