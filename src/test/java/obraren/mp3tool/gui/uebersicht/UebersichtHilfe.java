package obraren.mp3tool.gui.uebersicht;

import static obraren.mp3tool.FensterSuche.*;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JTable;

import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.TestMp3Daten;
import jrx.swing.file.JDirectoryTree;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.gui.Mp3Tool_File_Tab;
import obraren.mp3tool.gui.table.JMp3UebersichtTable;

/**
 * Testhilfe für die Übersicht: Dateien-Tab des Hauptfensters, Verzeichnis einlesen wie der Nutzer
 * (Wurzel im Verzeichnisbaum wählen, "MP3s einlesen"), Dateiliste direkt füllen, Satz von Test-MP3s.
 */
public class UebersichtHilfe {

  /** Übersicht > Dateien des laufenden Fensters; schaltet über die Werkzeugleiste in den Dateimodus, falls ein Test den DB-Modus anließ. */
  public static Mp3Uebersicht uebersicht() throws Exception {
    JMp3DBUpdateGUI f = FensterTestBasis.fenster();
    // The toolbar button is looked up before entering the event thread.
    AbstractButton butDateimodus = werkzeug("TT_0053");
    Container con = f.getContentPane();
    return aufEdt(() -> {
      // Clicked only when the window is not already in file mode.
      if (!JMp3DBUpdateGUI.MODE_FILE.equals(f.getMode())) butDateimodus.doClick();
      // Tab 0 of the file tabs holds the overview.
      komponente(con, Mp3Tool_File_Tab.class).setSelectedIndex(0);
      Mp3Uebersicht_Tab tab = komponente(con, Mp3Uebersicht_Tab.class);
      tab.setSelectedIndex(0);
      return (Mp3Uebersicht) tab.getComponentAt(0);
    });
  }

  /** Verzeichnis wie Mp3DirectoryTab.addDirectory als Wurzel anhängen, wählen und über den Knopf einlesen. */
  public static JMp3UebersichtTable einlesen(Mp3Uebersicht ue, File dir, boolean bRekursiv) throws Exception {
    JDirectoryTree tree = (JDirectoryTree) feld(ue, "treeDir");
    AbstractButton cbx = (AbstractButton) feld(ue, "cbxRekursiv");
    AbstractButton but = (AbstractButton) feld(ue, "butShowFiles");
    edt(() -> {
      // The new root is appended last, so the last row selects it.
      tree.addRootChild(dir.getPath(), true);
      tree.setSelectionRow(tree.getRowCount() - 1);
      // doClick toggles, so the box is clicked only when its state differs from the one wanted.
      if (cbx.isSelected() != bRekursiv) cbx.doClick();
      but.doClick();
    });
    warteEingelesen(ue);
    return (JMp3UebersichtTable) feld(ue, "tblMp3Files");
  }

  /** Liest dir rekursiv in eine neue Dateiliste (ohne "Liste erweitern") und wartet, bis iAnzahl Zeilen da sind und die Werkzeugleiste frei ist. */
  public static JMp3UebersichtTable einlesen(File dir, int iAnzahl) throws Exception {
    Mp3Uebersicht ue = uebersicht();
    AbstractButton cbxListeErweitern = (AbstractButton) feld(ue, "cbxListeErweit");
    // Unchecked so the read replaces the old list instead of adding to it.
    edt(() -> { if (cbxListeErweitern.isSelected()) cbxListeErweitern.doClick(); });
    JMp3UebersichtTable tbl = einlesen(ue, dir, true);
    JMp3DBUpdateGUI f = FensterTestBasis.fenster();
    // The toolbar is disabled while reading, so a full row count alone does not mean the read is
    // done.
    warte(() -> tbl.getRowCount() == iAnzahl && f.getToolBar().isEnabled());
    FensterTestBasis.warten();
    return tbl;
  }

  /** Wartet, bis InfoUpdateThread die Suche beendet und die Liste gezeigt hat. */
  public static void warteEingelesen(Mp3Uebersicht ue) throws Exception {
    AbstractButton but = (AbstractButton) feld(ue, "butShowFiles");
    // Both signs are needed: the button takes its name back, and the status thread field is
    // cleared once the search has ended.
    warte(() -> "MP3s einlesen".equals(but.getName()) && feld(ue, "thStatusInformation") == null);
    FensterTestBasis.warten();
  }

  /** Füllt die Dateiliste der Übersicht wie nach dem Einlesen und markiert alles (schaltet die Werkzeugleiste frei). */
  public static JMp3UebersichtTable dateiliste(File... files) throws Exception {
    JMp3UebersichtTable tbl = (JMp3UebersichtTable) feld(uebersicht(), "tblMp3Files");
    edt(() -> {
      Vector<Vector<String>> v = new Vector<>();
      // Each row holds the file name and the parent folder, in that order.
      for (File f : files) v.add(new Vector<>(Arrays.asList(f.getName(), f.getParent())));
      tbl.clearTable();
      tbl.addData(v, true, true);
      tbl.selectAll();
    });
    return tbl;
  }

  /** Zeilen mit den Dateinamen (Spalte 0) wählen; ohne Namen keine Auswahl. */
  public static void waehle(JTable t, String... sNamen) throws Exception {
    edt(() -> {
      t.clearSelection();
      for (String s : sNamen) {
        for (int r = 0; r < t.getRowCount(); r++) {
          // A name that is not found selects nothing; duplicate names select every matching row.
          if (s.equals(t.getValueAt(r, 0))) t.addRowSelectionInterval(r, r);
        }
      }
    });
  }

  /**
   * Legt im neuen Ordner tmp/sOrdner den Testsatz an: ohne Tags, nur ID3v1, nur ID3v2, ID3v2 mit Cover (und ID3v1),
   * APE (+ID3v1), Lyrics3v2 (+ID3v1), eine kaputte Datei und eine Datei im Unterordner.
   */
  public static File dateien(Path tmp, String sOrdner) throws Exception {
    File dir = tmp.resolve(sOrdner).toFile();
    dir.mkdir();
    File sub = new File(dir, "Unterordner");
    sub.mkdir();
    TestMp3Daten.datei(dir, "01_ohne_tags.mp3", TestMp3Daten.frames(200));
    TestMp3Daten.datei(dir, "02_nur_id3v1.mp3", TestMp3Daten.frames(100), TestMp3Daten.id3v1("Titel Eins", "Interpret A", "Album X", "1999", "Kommentar", 3, 17));
    TestMp3Daten.datei(dir, "03_nur_id3v2.mp3", TestMp3Daten.id3v2("TIT2", "Titel Zwei", "TPE1", "Interpret A", "TALB", "Album X", "TRCK", "4"), TestMp3Daten.frames(150));
    File fCover = TestMp3Daten.datei(dir, "04_mit_cover.mp3", TestMp3Daten.id3v2("TIT2", "Cover Lied", "TPE1", "Interpret B", "TALB", "Album Y"),
        TestMp3Daten.frames(120), TestMp3Daten.id3v1("Cover Lied", "Interpret B", "Album Y", "2005", "", 1, 12));
    BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
    // The image is written beside the folder, so reading the folder does not pick it up.
    File fBild = new File(dir.getParentFile(), dir.getName() + "_cover.png");
    ImageIO.write(img, "png", fBild);
    // The cover is added afterwards: the file is analysed again and its ID3v2 tag rewritten.
    CID3v2TagInfo v2 = TestMp3Daten.analyse(fCover).getID3v2TagInfo();
    v2.addCover(fBild);
    v2.writeID3Tag();
    TestMp3Daten.datei(dir, "05_mit_ape.mp3", TestMp3Daten.frames(80), TestMp3Daten.ape("APE Titel"), TestMp3Daten.id3v1("Ape Lied", "Interpret C", "Album Z", "2010", "", 2, 0));
    String sLyrics = "LYRICSBEGININD0000210LYR00025Das ist ein Liedtext.";
    // The block's length follows as six digits, then the end marker; the 50 characters here give
    // "000050". ISO-8859-1 keeps one byte per character, so the length matches the byte count.
    byte[] byLyrics = (sLyrics + String.format("%06d", sLyrics.length()) + "LYRICS200").getBytes(StandardCharsets.ISO_8859_1);
    TestMp3Daten.datei(dir, "06_mit_lyrics.mp3", TestMp3Daten.frames(90), byLyrics, TestMp3Daten.id3v1("Lyrics Lied", "Interpret C", "Album Z", "2010", "", 5, 0));
    byte[] byKaputt = new byte[3000];
    // Repeats bytes 0 to 199. The tests expect this file without a tag and with an invalid
    // bitrate.
    for (int i = 0; i < byKaputt.length; i++) byKaputt[i] = (byte) (i % 200);
    TestMp3Daten.datei(dir, "07_kaputt.mp3", byKaputt);
    // In the subfolder, so it is found only when reading recursively; frames64 gives the 64 kBit
    // node.
    TestMp3Daten.datei(sub, "08_unten.mp3", TestMp3Daten.frames64(60), TestMp3Daten.id3v1("Unten", "abba", "Album X", "1999", "", 9, 17));
    return dir;
  }
}
