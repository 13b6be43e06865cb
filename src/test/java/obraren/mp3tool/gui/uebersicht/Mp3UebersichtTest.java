/*
 * Checks the per-file tabs below the overview table. These are the header view with writing of
 * header bits, ID3v1, ID3v2 with cover, APE and lyrics display and deletion, and case conversion.
 * Before each test the sample files plus one untagged file with a lower-case "title - artist" name
 * are read recursively into the table. Each test selects rows with waehle, picks a tab, presses
 * buttons, and waits for the worker thread held in a named field. It then reloads the file with
 * analyse to check what was actually written.
 */
package obraren.mp3tool.gui.uebersicht;

import static obraren.mp3tool.FensterSuche.*;
import static obraren.mp3tool.gui.uebersicht.UebersichtHilfe.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.TestMp3Daten;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.helper.CPropertyLoader;

/**
 * Die unteren Tabs der Übersicht je Datei (Header mit Schreiben der Bits, ID3v1, ID3v2 mit Cover,
 * APE und Lyrics anzeigen/löschen, Schreibweise konvertieren).
 */
public class Mp3UebersichtTest {

  @TempDir
  Path tmp;
  private File dir;
  private Mp3Uebersicht ue;
  private JTable t;

  @BeforeEach
  public void einlesen() throws Exception {
    dir = dateien(tmp, "mp3s");
    // Ten frames and no tag; only the file name carries title and artist, for the last test.
    TestMp3Daten.datei(dir, "mein titel - der interpret.mp3", TestMp3Daten.frames(10));
    ue = uebersicht();
    t = UebersichtHilfe.einlesen(ue, dir, true);
  }

  private CMp3File analyse(String sName) throws Exception {
    CMp3File m = new CMp3File(new File(dir, sName).getPath(), true, true, true);
    // APE and lyrics analysis must be switched on before startAnalyses, otherwise their tag info
    // is not read.
    m.setAnalyseAPE(true);
    m.setAnalyseLyrics(true);
    m.startAnalyses();
    return m;
  }

  /** Unteren Tab wählen wie der Nutzer (nur er wird beim Sperren/Freigeben des Fensters erfasst). */
  private void tab(int i) throws Exception {
    edt(() -> ue.tabInfos.setSelectedIndex(i));
  }

  private Object icon(int iTab, String sIcon) throws Exception {
    // Compares by identity with the panel's icon field, and on a mismatch returns the real icon so
    // the failure message shows it.
    return ue.tabInfos.getIconAt(iTab) == feld(ue, sIcon) ? sIcon : ue.tabInfos.getIconAt(iTab);
  }

  @Test
  public void ansichtenJeDatei() throws Exception {
    waehle(t, "03_nur_id3v2.mp3");
    assertEquals("147 " + CPropertyLoader.getText("STXT_0041"), ue.header.tfPosition.getText());
    assertTrue(ue.header.tfBitrate.getText().startsWith("128 "), ue.header.tfBitrate.getText());
    assertEquals("Titel Zwei", ue.ID3v2.tfTitel.getText());
    assertEquals("4", ue.ID3v2.tfTrackNr.getText());
    assertEquals("icoValid", icon(0, "icoValid"));
    // Tab 1 (ID3v1) is marked invalid because this file only has an ID3v2 tag.
    assertEquals("icoInvalid", icon(1, "icoInvalid"));
    assertEquals("icoValid", icon(2, "icoValid"));

    waehle(t, "04_mit_cover.mp3");
    Object cover = feld(ue.ID3v2, "panCover");
    assertEquals("1 / 1", ((JLabel) feld(cover, "lblImageNr")).getText());
    assertEquals("64 x 48", ((JLabel) feld(cover, "lblDimension")).getText());
    assertEquals("Other", ue.ID3v1.cbMusikrichtung.getSelectedItem());

    waehle(t, "05_mit_ape.mp3");
    assertTrue(ue.ape.butDelete.isEnabled());
    assertEquals("icoValid", icon(3, "icoValid"));

    waehle(t, "06_mit_lyrics.mp3");
    assertTrue(ue.lyrics.taInfo.getText().endsWith("Das ist ein Liedtext."), ue.lyrics.taInfo.getText());
    // Tab 3 is invalid here because the lyrics file has no APE tag.
    assertEquals("icoInvalid", icon(3, "icoInvalid"));

    waehle(t, "07_kaputt.mp3");
    assertFalse(ue.header.isHeaderValid());
    // For the broken file no header is found, the bitrate stays empty and the header tab is marked
    // invalid.
    assertEquals("", ue.header.tfBitrate.getText());
    assertEquals("icoInvalid", icon(0, "icoInvalid"));
  }

  /** Ohne "Alle Frame-Header" nur der erste Frame; mit: alle Frames; eine kaputte Datei landet in der Fehlerliste. */
  @Test
  public void headerBitsSchreiben() throws Exception {
    waehle(t, "02_nur_id3v1.mp3");
    tab(0);
    // Save stays disabled until a checkbox is changed.
    assertFalse(ue.header.butSpeichern.isEnabled());
    klick(ue.header, "cbxCopyright");
    klick(ue.header, "cbxPrivate");
    klick(ue.header, "butSpeichern");
    warteThread(ue.header, "thSave");
    byte[] by = Files.readAllBytes(new File(dir, "02_nur_id3v1.mp3").toPath());
    assertEquals(0x91, by[2] & 0xFF);
    assertEquals(0x48, by[3] & 0xFF);
    // Offset 417 + 2 lies in the second frame, which is checked to show that only the first frame
    // header was written.
    assertEquals(0x90, by[417 + 2] & 0xFF);
    // Deselecting and reselecting reloads the header from the file, so the checkboxes show the
    // written state.
    waehle(t);
    waehle(t, "02_nur_id3v1.mp3");
    assertTrue(ue.header.cbxCopyright.isSelected() && !ue.header.cbxOriginal.isSelected());

    waehle(t, "01_ohne_tags.mp3", "07_kaputt.mp3");
    klick(ue.header, "cbxOriginal");
    klick(ue.header, "cbxHeader");
    klick(ue.header, "butSpeichern");
    // The error list for the broken file appears before the save thread ends, and closing it lets
    // the thread finish.
    JMp3TableMessageDialog dlg = fenster(JMp3TableMessageDialog.class); // Fehlerliste
    JTable tblFehler = komponente(dlg.getContentPane(), JTable.class);
    assertEquals(1, tblFehler.getRowCount());
    assertEquals("07_kaputt.mp3", tblFehler.getValueAt(0, 0));
    edt(dlg::dispose);
    warteThread(ue.header, "thSave");
    by = Files.readAllBytes(new File(dir, "01_ohne_tags.mp3").toPath());
    // With "all frame headers" on, every one of the first 200 frames, 417 bytes apart, carries the
    // new byte 3.
    for (int i = 0; i < 200; i++) assertEquals(0x44, by[i * 417 + 3] & 0xFF, "Frame " + i);
  }

  @Test
  public void apeUndLyricsLoeschen() throws Exception {
    waehle(t, "05_mit_ape.mp3");
    tab(3);
    klick(ue.ape, "butDelete");
    warteThread(ue.ape, "thSave");
    CMp3File m = analyse("05_mit_ape.mp3");
    assertFalse(m.getAPETagInfo().isValid());
    // Deleting the APE tag leaves the ID3v1 tag in place.
    assertEquals("Ape Lied", m.getID3v1TagInfo().getTitel());
    assertFalse(ue.ape.butDelete.isEnabled());
    assertEquals("icoInvalid", icon(3, "icoInvalid"));

    waehle(t, "06_mit_lyrics.mp3");
    tab(4);
    klick(ue.lyrics, "butDelete");
    warteThread(ue.lyrics, "thSave");
    m = analyse("06_mit_lyrics.mp3");
    assertFalse(m.getLyricsInfo().isValid());
    assertEquals("Lyrics Lied", m.getID3v1TagInfo().getTitel());
    // The length equals 90 frames of 417 bytes plus the 128-byte ID3v1 tag, so only the lyrics
    // block was cut.
    assertEquals(90 * 417 + 128, new File(dir, "06_mit_lyrics.mp3").length());
    assertEquals("", ue.lyrics.taInfo.getText());
    assertFalse(ue.lyrics.butDelete.isEnabled());
  }

  /** ID3v2 für zwei Dateien speichern: Kommentar mit Zeilenumbruch; danach Kopie aus ID3v1 ohne Jahr. */
  @Test
  public void id3v2MehrereSpeichern() throws Exception {
    waehle(t, "03_nur_id3v2.mp3", "04_mit_cover.mp3");
    tab(2);
    edt(() -> {
      ue.ID3v2.tfJahr.setText("2001");
      ue.ID3v2.taKommentar.setText("a\nb");
    });
    klick(ue.ID3v2, "butSpeichern");
    warteThread(ue.ID3v2, "thUpdate");
    // jede Datei bekommt genau ein CRLF je Zeilenumbruch
    assertEquals("a\r\nb", analyse("03_nur_id3v2.mp3").getID3v2TagInfo().getComment().getTextContent());
    assertEquals("a\r\nb", analyse("04_mit_cover.mp3").getID3v2TagInfo().getComment().getTextContent());

    // Kopie aus ID3v1 ohne Jahr: das Jahr im ID3v2-Tag bleibt
    waehle(t);
    waehle(t, "03_nur_id3v2.mp3", "04_mit_cover.mp3");
    klick(ue.ID3v2, "cbxCopy");
    // This second click turns year copying off, so the copy from ID3v1 leaves the ID3v2 year
    // alone.
    klick(ue.ID3v2, "cbxCopy_Jahr");
    klick(ue.ID3v2, "butSpeichern");
    warteThread(ue.ID3v2, "thUpdate");
    // The year stays "2001" from the first save because the year was not copied.
    assertEquals("2001", analyse("04_mit_cover.mp3").getID3v2TagInfo().getYear().getTextContent());
  }

  /** GROSS für mehrere ID3v1-Titel, klein für einen ID3v2-Interpreten, Wortanfänge groß aus dem Dateinamen (Maske %1 - %2). */
  @Test
  public void schreibweiseKonvertieren() throws Exception {
    Object konv = ue.konvert;
    waehle(t, "02_nur_id3v1.mp3", "08_unten.mp3");
    tab(5);
    klick(konv, "cbxID3v1");
    klick(konv, "cbxTitel");
    klick(konv, "rbUpperCase");
    klick(konv, "butKonvert");
    warteThread(konv, "thKonvert");
    assertEquals("TITEL EINS", analyse("02_nur_id3v1.mp3").getID3v1TagInfo().getTitel());
    // 08_unten.mp3 lies in the subfolder, so conversion also works for rows from another
    // directory.
    assertEquals("UNTEN", analyse("Unterordner/08_unten.mp3").getID3v1TagInfo().getTitel());

    waehle(t, "04_mit_cover.mp3");
    klick(konv, "cbxID3v2");
    klick(konv, "cbxInterpret");
    klick(konv, "rbLowerCase");
    klick(konv, "butKonvert");
    warteThread(konv, "thKonvert");
    CMp3File m = analyse("04_mit_cover.mp3");
    assertEquals("interpret b", m.getID3v2TagInfo().getArtist().getTextContent());
    // Rewriting the ID3v2 tag for the case change keeps the cover.
    assertEquals(1, m.getID3v2TagInfo().getCovers().length);
    warte(() -> "interpret b".equals(ue.ID3v2.tfInterpret.getText())); // stopThKonvert lädt die Tabs neu

    waehle(t, "mein titel - der interpret.mp3");
    klick(konv, "cbxID3v1");
    klick(konv, "cbxFileName");
    klick(konv, "rbUpperFirstChar");
    klick(konv, "butKonvert");
    warteThread(konv, "thKonvert");
    CID3v1TagInfo v1 = analyse("mein titel - der interpret.mp3").getID3v1TagInfo();
    // With the mask "%1 - %2", the lower-case name splits into title and artist, and every word
    // start is capitalised.
    assertEquals("Mein Titel", v1.getTitel());
    assertEquals("Der Interpret", v1.getInterpret());
  }
}
