package obraren.mp3tool.gui.uebersicht;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JTable;

import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.TestMp3Daten;
import jrx.swing.file.JDirectoryTree;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.gui.GuiHilfe;
import obraren.mp3tool.gui.Mp3Tool_File_Tab;

/**
 * Testhilfe für die Übersicht: Dateien-Tab des Hauptfensters, Verzeichnis einlesen wie der Nutzer
 * (Wurzel im Verzeichnisbaum wählen, "MP3s einlesen"), Satz von Test-MP3s.
 */
public class UebersichtHilfe {

  /** Übersicht > Dateien des laufenden Fensters (Dateimodus). */
  public static Mp3Uebersicht uebersicht() throws Exception {
    Container con = FensterTestBasis.fenster().getContentPane();
    Mp3Uebersicht[] ue = new Mp3Uebersicht[1];
    GuiHilfe.edt(() -> {
      suche(con, Mp3Tool_File_Tab.class).setSelectedIndex(0);
      Mp3Uebersicht_Tab tab = suche(con, Mp3Uebersicht_Tab.class);
      tab.setSelectedIndex(0);
      ue[0] = (Mp3Uebersicht) tab.getComponentAt(0);
    });
    return ue[0];
  }

  /** Verzeichnis wie Mp3DirectoryTab.addDirectory als Wurzel anhängen, wählen und über den Knopf einlesen. */
  public static JTable einlesen(Mp3Uebersicht ue, File dir, boolean bRekursiv) throws Exception {
    JDirectoryTree tree = (JDirectoryTree) feld(ue, "treeDir");
    AbstractButton cbx = (AbstractButton) feld(ue, "cbxRekursiv");
    AbstractButton but = (AbstractButton) feld(ue, "butShowFiles");
    GuiHilfe.edt(() -> {
      tree.addRootChild(dir.getPath(), true);
      tree.setSelectionRow(tree.getRowCount() - 1);
      if (cbx.isSelected() != bRekursiv) cbx.doClick();
      but.doClick();
    });
    warteEingelesen(ue);
    return (JTable) feld(ue, "tblMp3Files");
  }

  /** Wartet, bis InfoUpdateThread die Suche beendet und die Liste gezeigt hat. */
  public static void warteEingelesen(Mp3Uebersicht ue) throws Exception {
    AbstractButton but = (AbstractButton) feld(ue, "butShowFiles");
    GuiHilfe.warte(() -> "MP3s einlesen".equals(but.getName()) && feld(ue, "thStatusInformation") == null);
    GuiHilfe.edt(() -> { });
  }

  /** Zeilen mit den Dateinamen (Spalte 0) wählen; ohne Namen keine Auswahl. */
  public static void waehle(JTable t, String... sNamen) throws Exception {
    GuiHilfe.edt(() -> {
      t.clearSelection();
      for (String s : sNamen) {
        for (int r = 0; r < t.getRowCount(); r++) {
          if (s.equals(t.getValueAt(r, 0))) t.addRowSelectionInterval(r, r);
        }
      }
    });
  }

  /** Klick auf den Knopf/die Checkbox im Feld, auf dem EDT. */
  public static void klick(Object o, String sFeld) throws Exception {
    AbstractButton b = (AbstractButton) feld(o, sFeld);
    GuiHilfe.edt(b::doClick);
  }

  /** Wartet, bis der Arbeitsthread im Feld (thSave, thKonvert, thLoad, ...) fertig ist. */
  public static void warteThread(Object o, String sFeld) throws Exception {
    GuiHilfe.warte(() -> feld(o, sFeld) == null);
    GuiHilfe.edt(() -> { });
  }

  /** Feld auch aus Oberklassen, auch privat. */
  public static Object feld(Object o, String sName) {
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(sName);
        f.setAccessible(true);
        return f.get(o);
      } catch (ReflectiveOperationException e) {
        // in der Oberklasse weitersuchen
      }
    }
    throw new IllegalArgumentException(sName);
  }

  public static <T> T suche(Container con, Class<T> c) {
    for (Component k : con.getComponents()) {
      if (c.isInstance(k)) return c.cast(k);
      if (k instanceof Container) {
        T t = suche((Container) k, c);
        if (t != null) return t;
      }
    }
    return null;
  }

  /** MPEG-1 Layer III Frames mit 64 kBit, 44100 Hz (208 Bytes). */
  public static byte[] frames64(int iAnzahl) {
    byte[] by = new byte[208 * iAnzahl];
    for (int i = 0; i < iAnzahl; i++) {
      by[i * 208] = (byte) 0xFF;
      by[i * 208 + 1] = (byte) 0xFB;
      by[i * 208 + 2] = (byte) 0x50;
      by[i * 208 + 3] = (byte) 0x40;
    }
    return by;
  }

  /**
   * Legt den Testsatz an: ohne Tags, nur ID3v1, nur ID3v2, ID3v2 mit Cover (und ID3v1), APE (+ID3v1),
   * Lyrics3v2 (+ID3v1), eine kaputte Datei und eine Datei im Unterordner.
   */
  public static void dateien(File dir) throws Exception {
    File sub = new File(dir, "Unterordner");
    sub.mkdir();
    TestMp3Daten.datei(dir, "01_ohne_tags.mp3", TestMp3Daten.frames(200));
    TestMp3Daten.datei(dir, "02_nur_id3v1.mp3", TestMp3Daten.frames(100), TestMp3Daten.id3v1("Titel Eins", "Interpret A", "Album X", "1999", "Kommentar", 3, 17));
    TestMp3Daten.datei(dir, "03_nur_id3v2.mp3", TestMp3Daten.id3v2("TIT2", "Titel Zwei", "TPE1", "Interpret A", "TALB", "Album X", "TRCK", "4"), TestMp3Daten.frames(150));
    File fCover = TestMp3Daten.datei(dir, "04_mit_cover.mp3", TestMp3Daten.id3v2("TIT2", "Cover Lied", "TPE1", "Interpret B", "TALB", "Album Y"),
        TestMp3Daten.frames(120), TestMp3Daten.id3v1("Cover Lied", "Interpret B", "Album Y", "2005", "", 1, 12));
    BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
    File fBild = new File(dir.getParentFile(), dir.getName() + "_cover.png");
    ImageIO.write(img, "png", fBild);
    CMp3File m = new CMp3File(fCover.getPath());
    m.startAnalyses();
    CID3v2TagInfo v2 = m.getID3v2TagInfo();
    v2.addCover(fBild);
    v2.writeID3Tag();
    TestMp3Daten.datei(dir, "05_mit_ape.mp3", TestMp3Daten.frames(80), TestMp3Daten.ape("APE Titel"), TestMp3Daten.id3v1("Ape Lied", "Interpret C", "Album Z", "2010", "", 2, 0));
    String sLyrics = "LYRICSBEGININD0000210LYR00025Das ist ein Liedtext.";
    byte[] byLyrics = (sLyrics + String.format("%06d", sLyrics.length()) + "LYRICS200").getBytes(StandardCharsets.ISO_8859_1);
    TestMp3Daten.datei(dir, "06_mit_lyrics.mp3", TestMp3Daten.frames(90), byLyrics, TestMp3Daten.id3v1("Lyrics Lied", "Interpret C", "Album Z", "2010", "", 5, 0));
    byte[] byKaputt = new byte[3000];
    for (int i = 0; i < byKaputt.length; i++) byKaputt[i] = (byte) (i % 200);
    TestMp3Daten.datei(dir, "07_kaputt.mp3", byKaputt);
    TestMp3Daten.datei(sub, "08_unten.mp3", frames64(60), TestMp3Daten.id3v1("Unten", "abba", "Album X", "1999", "", 9, 17));
  }
}
