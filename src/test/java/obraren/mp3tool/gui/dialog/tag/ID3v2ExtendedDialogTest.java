/*
 * Drives the ID3v2 "more" dialog end to end. It opens the dialog from the ID3v2 panel, sets a
 * composer, adds two PNG covers, saves the shown cover to disk, deletes the first cover, then
 * applies and closes. It then checks that the MP3 changes only after the panel's save button is
 * pressed. waehle steers the modal JDirectoryDialog by expanding tree rows along the path. bild
 * writes small PNGs whose bytes are compared with what lands in the file and in the tag. Button
 * captions are looked up through CPropertyLoader keys, so the test follows the current resource
 * texts.
 */
package obraren.mp3tool.gui.dialog.tag;

import static jrx.mp3.TestMp3Daten.datei;
import static jrx.mp3.TestMp3Daten.frames;
import static jrx.mp3.TestMp3Daten.id3v2;
import static jrx.mp3.TestMp3Daten.lesen;
import static obraren.mp3tool.FensterSuche.*;
import static obraren.mp3tool.gui.uebersicht.UebersichtHilfe.dateiliste;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.mp3.CMp3File;
import jrx.mp3.TAGInfoAPIC;
import jrx.swing.file.JDirectoryDialog;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_ID3v2;
import obraren.mp3tool.helper.CPropertyLoader;

/** "Weitere..." im ID3v2-Panel: weitere Frames und Cover (neu, speichern, loeschen), geschrieben mit "Speichern". */
class ID3v2ExtendedDialogTest {

  @Test
  void weitereFrameUndCover(@TempDir Path tmp) throws Exception {
    File dir = tmp.toFile();
    File mp3 = datei(dir, "x.mp3", id3v2("TIT2", "Titel"), frames(3));
    // The two images differ in one pixel colour, so their PNG bytes differ and each later byte
    // comparison tells them apart.
    File rot = bild(dir, "rot.png", 0xff0000), blau = bild(dir, "blau.png", 0x0000ff);
    dateiliste(mp3);
    // The exact-class filter picks the plain ID3v2 panel and skips any subclass that is also in
    // the window.
    Mp3Uebersicht_ID3v2 pan = komponente(FensterTestBasis.fenster().getContentPane(), Mp3Uebersicht_ID3v2.class, p -> p.getClass() == Mp3Uebersicht_ID3v2.class);
    klickSpaeter(knopf(pan, CPropertyLoader.getText("CTRL_0045")));
    ID3v2ExtendedDialog dx = fenster(ID3v2ExtendedDialog.class);
    CoverPanel cp = komponente(dx, CoverPanel.class);
    edt(() -> eingabefeld(dx, "CTRL_0161").setText("Bach"));

    for (File f : new File[] {rot, blau}) { // zwei Cover hinzufuegen, das neue wird angezeigt
      klickSpaeter(knopf(cp, CPropertyLoader.getText("CTRL_0326")));
      waehle(fenster(JDirectoryDialog.class), f);
    }
    // After two additions the counter reads "2 / 2": the newest cover is shown, at position 2 of
    // 2.
    assertEquals("2 / 2", komponente(cp, JLabel.class, l -> l.getText().contains(" / ")).getText());

    // Speichern des angezeigten Covers: Abbruch schreibt nichts, dann in dir
    klickSpaeter(knopf(cp, CPropertyLoader.getText("CTRL_0324")));
    JDirectoryDialog dd = fenster(JDirectoryDialog.class);
    edt(() -> knopf(dd, "Abbrechen").doClick());
    // The relative path resolves against the working directory, which is where a cancelled save
    // would have written.
    assertFalse(new File("cover_2x.png").exists());
    klickSpaeter(knopf(cp, CPropertyLoader.getText("CTRL_0324")));
    waehle(fenster(JDirectoryDialog.class), dir);
    // The saved file holds the bytes of blau unchanged, because blau was the cover on show.
    assertArrayEquals(Files.readAllBytes(blau.toPath()), Files.readAllBytes(new File(dir, "cover_2x.png").toPath()));

    edt(() -> {
      knopf(cp, CPropertyLoader.getText("CTRL_0316")).doClick(); // zurueck zum ersten (rot)
      knopf(cp, CPropertyLoader.getText("CTRL_0325")).doClick(); // loeschen
      knopf(dx, CPropertyLoader.getText("CTRL_0175")).doClick(); // Uebernehmen
      knopf(dx, CPropertyLoader.getText("CTRL_0177")).doClick(); // Zurueck
    });
    assertFalse(dx.isShowing());
    // Apply and back changed only the dialog and panel state; the file still has no cover.
    assertEquals(0, lesen(mp3).getID3v2TagInfo().getCovers().length); // erst "Speichern" schreibt
    edt(() -> knopf(pan, CPropertyLoader.getText("CTRL_0029")).doClick());
    // The save runs in the background, so the file is polled; a read that fails while the file is
    // being written counts as not done yet.
    warte(() -> { try { return lesen(mp3).getID3v2TagInfo().getCovers().length == 1; } catch (Exception e) { return false; } });

    CMp3File m = lesen(mp3);
    assertEquals("Bach", m.getID3v2TagInfo().getComposer().getTextContent());
    assertEquals("Titel", m.getID3v2TagInfo().getTitle().getTextContent());
    TAGInfoAPIC apic = m.getID3v2TagInfo().getCovers()[0];
    assertEquals("image/png", apic.getMIMEType());
    // The stored picture equals the PNG file byte for byte, with MIME type image/png.
    assertArrayEquals(Files.readAllBytes(blau.toPath()), apic.getImage());

    // ein Cover, das kein Bildleser dekodieren kann (abgeschnittenes JPEG), wird mit Ersatzbild angezeigt
    File kaputt = datei(dir, "kaputt.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0, 1, 2});
    // Passes as long as addCover returns without throwing for an image that cannot be decoded.
    edt(() -> cp.addCover(kaputt.getPath()));
  }

  /** Waehlt im Verzeichnisdialog die Datei bzw. das Verzeichnis (Knoten fuer Knoten aufklappen) und klickt OK. */
  static void waehle(JDirectoryDialog d, File f) throws Exception {
    JTree tr = komponente(d, JTree.class);
    edt(() -> {
      int iRow = 0;
      // The absolute path is split on "/" after its leading slash, so this walk expects Unix-style
      // paths. Each segment is looked up among the rows below the current one after expanding it.
      for (String s : f.getAbsolutePath().substring(1).split("/")) {
        tr.expandRow(iRow);
        // Only rows below the current one are searched and the first equal name wins; if a segment
        // is not found, iRow stays where it was.
        for (int i = iRow + 1; i < tr.getRowCount(); i++)
          if (s.equals(tr.getPathForRow(i).getLastPathComponent().toString())) { iRow = i; break; }
      }
      tr.setSelectionRow(iRow);
      knopf(d, "OK").doClick();
    });
    // The code that opened the modal dialog continues only after this wait.
    FensterTestBasis.warten(); // der Aufrufer des modalen Dialogs laeuft danach weiter
  }

  static File bild(File dir, String sName, int iFarbe) throws Exception {
    // A 20x10 RGB image with just pixel (0,0) coloured; the other pixels stay black.
    BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
    img.setRGB(0, 0, iFarbe);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "png", out);
    return datei(dir, sName, out.toByteArray());
  }
}
