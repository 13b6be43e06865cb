/*
 * Builds small MP3 files in a temporary directory from generated ID3v2 tags, audio frames, ID3v1
 * and APE blocks, parses them with analyse and checks what the tag library reads, writes and
 * deletes. Most tests write through one parsed object and then parse the file again, so each
 * assertion on the new object shows that the change reached the disk. Raw byte checks go through
 * teil, which slices the file at a given offset. Each generated audio frame is 417 bytes long, so
 * offsets such as 2 * 417 point just past two frames.
 */
package jrx.mp3;

import static jrx.mp3.TestMp3Daten.analyse;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die Regeln der Tag-Bibliothek: Header, ID3v1, Cover, APE, erweiterter Header, ID3v2.4.
 */
class Mp3TagsTest {

  /**
   * JUnit injects a fresh temporary directory for each test and removes it afterwards, so file
   * names can repeat across tests.
   */
  @TempDir
  File dir;

  /**
   * Reads the whole file and copies iLaenge bytes starting at lVon; the int casts limit it to
   * files below 2 GB, and a slice that runs past the end comes back padded with zero bytes.
   */
  private static byte[] teil(File f, long lVon, int iLaenge) throws Exception {
    return Arrays.copyOfRange(Files.readAllBytes(f.toPath()), (int) lVon, (int) lVon + iLaenge);
  }

  @Test
  void headerEinesBekanntenFramesUndBitsSchreiben() throws Exception {
    byte[] byV2 = TestMp3Daten.id3v2("TIT2", "x");
    File f = TestMp3Daten.datei(dir, "h.mp3", byV2, TestMp3Daten.frames(3), TestMp3Daten.id3v1("t", "", "", "", "", 0, 0));
    CMp3File m = analyse(f);
    CMp3Header h = m.getMp3Header();

    assertTrue(h.isValid());
    // The generated tag is followed directly by the frames, so the first frame header starts at
    // the tag's length.
    assertEquals(byV2.length, h.getHeaderPosition());
    assertEquals("MPEG 1 Layer 3", h.getCodecInfo());
    assertEquals(128, h.getBitrate());
    assertEquals(44100, h.getFrequency());
    assertEquals("Joint Stereo", h.getMode());
    assertEquals("None", h.getEmphasis());
    // The generated frames have none of these flags set, so the later true values can only come
    // from the write below.
    assertFalse(h.isProtected() || h.isUsingVBR() || h.isCopyrighted() || h.isOriginal() || h.isPrivate());
    assertEquals(3, m.getNumberOfFrames());

    // Bits in alle Frames schreiben, der ID3v1-Block dahinter bleibt unverändert
    h.setCopyrightBit(true);
    h.setOriginalBit(true);
    h.setPrivateBit(false);
    // With true the new bits go into every frame, not only the first; the loop checks the header
    // at each 417-byte step after the tag.
    assertTrue(h.updateHeader(true));
    for (int i = 0; i < 3; i++)
      assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x4C}, teil(f, byV2.length + 417 * i, 4));
    // The ID3v1 title still reads back, so the rewrite changed only the frame headers.
    assertEquals("t", analyse(f).getID3v1TagInfo().getTitel());
    assertTrue(analyse(f).getMp3Header().isCopyrighted());

    // eine Datei ohne Frame-Sync
    File fLeer = TestMp3Daten.datei(dir, "leer.mp3", new byte[500]);
    // 500 zero bytes contain no frame sync, so no header is found, and both the getter and
    // updateHeader throw instead of returning defaults.
    CMp3Header hLeer = analyse(fLeer).getMp3Header();
    assertFalse(hLeer.isValid() || hLeer.hasHeader());
    assertThrows(NoMp3HeaderException.class, () -> hLeer.getBitrate());
    assertThrows(NoMp3HeaderException.class, () -> hLeer.updateHeader(false));
  }

  @Test
  void id3v1TrackMusikrichtungUndJahr() throws Exception {
    File f = TestMp3Daten.datei(dir, "v1.mp3", TestMp3Daten.frames(2));
    CID3v1TagInfo v1 = analyse(f).getID3v1TagInfo();
    // The file has no ID3v1 tag, so reads throw, yet the setters below still fill the object and
    // writeID3Tag appends a new tag.
    assertFalse(v1.isValid());
    assertThrows(NoID3v1TagException.class, () -> v1.getTitel());

    // Tracknummer: Kommentar nur 28 Zeichen (ID3v1.1), Musikrichtung als Index
    String sLang = "123456789012345678901234567890xyz";
    v1.setTrackNr("12");
    v1.setKommentar(sLang);
    v1.setMusikrichtung("Other");
    v1.setTitel(sLang);
    v1.setJahr("1999");
    // 1899 and a non-numeric year are rejected, as is track 256, which does not fit the single
    // track byte of ID3v1.1.
    assertThrows(IllegalFormatException.class, () -> v1.setJahr("1899"));
    assertThrows(IllegalFormatException.class, () -> v1.setJahr("neu"));
    assertThrows(IllegalFormatException.class, () -> v1.setTrackNr("256"));
    v1.writeID3Tag();
    v1.writeID3Tag(); // überschreibt, hängt nicht nochmal an
    // Two writes leave exactly one 128-byte tag behind the two frames: 834 + 128 = 962 bytes.
    assertEquals(2 * 417 + 128, f.length());
    byte[] byTag = teil(f, 2 * 417, 128);
    // In the ID3v1.1 layout byte 125 is zero and byte 126 holds the track; byte 127 holds the
    // genre index 12 that "Other" was mapped to.
    assertEquals(0, byTag[125]);
    assertEquals(12, byTag[126]);
    assertEquals(12, byTag[127]);

    CID3v1TagInfo v1b = analyse(f).getID3v1TagInfo();
    assertEquals("12", v1b.getTrackNr());
    assertEquals("Other", v1b.getMusikrichtung());
    assertEquals("1999", v1b.getJahr());
    // The title keeps 30 characters and the comment only 28, because the last two comment bytes
    // went to the track marker.
    assertEquals(sLang.substring(0, 30), v1b.getTitel());
    assertEquals(sLang.substring(0, 28), v1b.getKommentar());

    // ohne Tracknummer 30 Zeichen Kommentar; "" als Musikrichtung ergibt 255
    v1b.setTrackNr("0");
    // Track "0" means no track, so getTrackNr returns "" and the comment gets all 30 bytes back.
    v1b.setKommentar(sLang);
    v1b.setMusikrichtung("");
    v1b.writeID3Tag();
    CID3v1TagInfo v1c = analyse(f).getID3v1TagInfo();
    assertEquals("", v1c.getTrackNr());
    assertEquals(sLang.substring(0, 30), v1c.getKommentar());
    assertEquals("", v1c.getMusikrichtung());
    // Java bytes are signed, so the genre byte 255 reads as -1.
    assertEquals(-1, teil(f, 2 * 417 + 127, 1)[0]);

    // Löschen über ein neues, nicht analysiertes Objekt
    CID3v1TagInfo v1d = new CMp3File(f.getPath()).getID3v1TagInfo();
    // A fresh CMp3File that was never passed to analyse still reports the tag and can delete it;
    // deletion cuts the file back to 834 bytes.
    assertTrue(v1d.hasTag());
    v1d.deleteID3Tag();
    assertEquals(2 * 417, f.length());
    assertFalse(v1d.hasTag() || v1d.isValid());
  }

  @Test
  void coverHinzufuegenLesenEntfernen() throws Exception {
    File f = TestMp3Daten.datei(dir, "c.mp3", TestMp3Daten.id3v2("TIT2", "Mit Cover"), TestMp3Daten.frames(2));
    File fBild1 = TestMp3Daten.datei(dir, "vorne.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
    File fBild2 = TestMp3Daten.datei(dir, "hinten.png", new byte[] {(byte) 0x89, 'P', 'N', 'G', 0, 7});

    CID3v2TagInfo v2 = analyse(f).getID3v2TagInfo();
    assertEquals(0, v2.getCovers().length);
    // Both pictures are stored in one write and read back in the order added, each with its own
    // bytes, while the title frame survives the rewrite.
    v2.addCover(fBild1);
    v2.addCover(fBild2);
    v2.writeID3Tag();

    CID3v2TagInfo v2b = analyse(f).getID3v2TagInfo();
    TAGInfoAPIC[] covers = v2b.getCovers();
    assertEquals(2, covers.length);
    assertEquals("image/jpeg", covers[0].getMIMEType());
    assertArrayEquals(Files.readAllBytes(fBild1.toPath()), covers[0].getImage());
    assertEquals("image/png", covers[1].getMIMEType());
    assertArrayEquals(Files.readAllBytes(fBild2.toPath()), covers[1].getImage());
    assertEquals("Mit Cover", v2b.getTitle().getTextContent());

    // Removing the frame behind the first cover and writing again leaves only the PNG; the audio
    // header is still found at bitrate 128 after the tag shrank.
    v2b.removeFrame(covers[0].getFrame());
    v2b.writeID3Tag();
    TAGInfoAPIC[] rest = analyse(f).getID3v2TagInfo().getCovers();
    assertEquals(1, rest.length);
    assertEquals("image/png", rest[0].getMIMEType());
    assertEquals(128, analyse(f).getMp3Header().getBitrate());

    // APIC eines anderen Programms: Kodierung, MIME, Bildtyp, Beschreibung, Bild
    File fFremd = TestMp3Daten.datei(dir, "fremd.mp3", TestMp3Daten.id3v2("APIC", "image/png\0\3Vorderseite\0\u0089PNG"), TestMp3Daten.frames(2));
    // The frame body is the MIME type, a zero terminator, picture type byte 3, the description
    // with its zero terminator, then the image bytes.
    assertEquals("Vorderseite", analyse(fFremd).getID3v2TagInfo().getCovers()[0].getDescription());
    // Beschreibung in UTF-16: Nullbytes gehören zu den Zeichen, das Ende ist 00 00
    byte[] byTag = TestMp3Daten.id3v2("APIC", "image/png\0\3\u00FF\u00FEV\0o\0\0\0\u0089PNG");
    // Byte 20 is the first byte after the 10-byte tag header and the 10-byte frame header, the
    // text encoding; 1 selects UTF-16 with byte order mark.
    byTag[20] = 1;
    TAGInfoAPIC utf16 = analyse(TestMp3Daten.datei(dir, "utf16.mp3", byTag, TestMp3Daten.frames(2))).getID3v2TagInfo().getCovers()[0];
    // Stopping at the first single zero byte would give only "V"; the reader steps in pairs and
    // stops at 00 00 after "Vo", and the image starts right after that pair.
    assertEquals("Vo", utf16.getDescription());
    assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, utf16.getImage());
  }

  @Test
  void apeLoeschenBehaeltID3v1() throws Exception {
    byte[] byV1 = TestMp3Daten.id3v1("Titel", "", "", "", "", 1, 12);
    // The APE block sits between the frames and the ID3v1 tag.
    File f = TestMp3Daten.datei(dir, "a.mp3", TestMp3Daten.frames(2), TestMp3Daten.ape("APE"), byV1);
    CMp3File m = analyse(f);
    assertTrue(m.getAPETagInfo().isValid());
    m.getAPETagInfo().deleteAPETag();
    assertFalse(m.getAPETagInfo().isValid());
    // Deleting moves the ID3v1 tag forward byte for byte, leaving the frames plus 128 bytes.
    assertEquals(2 * 417 + 128, f.length());
    assertArrayEquals(byV1, teil(f, 2 * 417, 128));
    assertFalse(analyse(f).getAPETagInfo().isValid());

    // APE-Tag direkt am Dateiende
    File fEnde = TestMp3Daten.datei(dir, "b.mp3", TestMp3Daten.frames(2), TestMp3Daten.ape("APE"));
    CMp3File mEnde = analyse(fEnde);
    assertTrue(mEnde.getAPETagInfo().isValid());
    mEnde.getAPETagInfo().deleteAPETag();
    // With no ID3v1 behind it, deletion truncates the file back to exactly the generated frames.
    assertArrayEquals(TestMp3Daten.frames(2), Files.readAllBytes(fEnde.toPath()));
  }

  @Test
  void erweiterterHeaderMitCrcUndPadding() throws Exception {
    // der Titel zlib-gepackt (Flag 0x80, davor die entpackte Länge 10), das Album dahinter ungepackt
    ByteArrayOutputStream zlib = new ByteArrayOutputStream();
    try (DeflaterOutputStream z = new DeflaterOutputStream(zlib)) {
      z.write("\0Erweitert".getBytes(StandardCharsets.ISO_8859_1));
    }
    byte[] byTag = TestMp3Daten.id3v2("TIT2", "\0\0\n" + new String(zlib.toByteArray(), StandardCharsets.ISO_8859_1), "TALB", "Album");
    // Byte 19 is the second flag byte of the first frame header, where 0x80 marks the frame as
    // compressed in ID3v2.3.
    byTag[19] = (byte) 0x80;
    // Only the frames remain: the 10-byte tag header and the last 64 bytes of the helper's tag are
    // dropped, and the CRC covers exactly these bytes.
    byte[] byFrames = Arrays.copyOfRange(byTag, 10, byTag.length - 64);
    CRC32 crc = new CRC32();
    crc.update(byFrames);
    int iPadding = 20;
    // The tag size counts the 14-byte extended header (size field, flags, padding size, CRC), the
    // frames and the padding; it is written synchsafe into the last two size bytes at 7 bits each,
    // which holds only while iSize stays below 16384.
    int iSize = 14 + byFrames.length + iPadding;

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Header flag 0x40 announces the extended header.
    out.writeBytes(new byte[] {'I', 'D', '3', 3, 0, 0x40, 0, 0, (byte) (iSize >> 7), (byte) (iSize & 0x7F)});
    // The extended header size 10 excludes its own size field; flag 0x80 says a CRC follows after
    // the four-byte padding size.
    out.writeBytes(new byte[] {0, 0, 0, 10, (byte) 0x80, 0, 0, 0, 0, (byte) iPadding});
    out.writeBytes(new byte[] {(byte) (crc.getValue() >> 24), (byte) (crc.getValue() >> 16), (byte) (crc.getValue() >> 8), (byte) crc.getValue()});
    out.writeBytes(byFrames);
    out.writeBytes(new byte[iPadding]);
    File f = TestMp3Daten.datei(dir, "e.mp3", out.toByteArray(), TestMp3Daten.frames(2));

    CID3v2TagInfo v2 = analyse(f).getID3v2TagInfo();
    assertEquals("Erweitert", v2.getTitle().getTextContent());
    assertEquals("Album", v2.getAlbum().getTextContent());

    // falsche CRC: die Frames werden trotzdem gelesen
    byte[] byFalsch = out.toByteArray();
    // Byte 23 is the last CRC byte, so the checksum no longer matches the frames.
    byFalsch[23]++;
    assertEquals("Erweitert", analyse(TestMp3Daten.datei(dir, "crc.mp3", byFalsch, TestMp3Daten.frames(2))).getID3v2TagInfo().getTitle().getTextContent());

    // neu schreiben: der erweiterte Header nennt das angehängte Padding
    v2.setTitle("Neu geschrieben");
    // The album frame, read from behind the compressed title, has to survive the rewrite together
    // with the new title.
    v2.writeID3Tag();
    CID3v2TagInfo v2b = analyse(f).getID3v2TagInfo();
    assertEquals("Neu geschrieben", v2b.getTitle().getTextContent());
    assertEquals("Album", v2b.getAlbum().getTextContent());
  }

  @Test
  void framesEinesAnderenProgramms() throws Exception {
    // Kommentar in UTF-16 mit BOM (Beschreibung "K", Text "ok") und zwei Titel-Frames
    byte[] byTag = TestMp3Daten.id3v2("COMM", "eng\u00FF\u00FEK\0\0\0\u00FF\u00FEo\0k\0", "TIT2", "eins", "TIT2", "zwei");
    // COMM body: language "eng", then a BOM, "K" and a 00 00 terminator, then a BOM and "ok"; byte
    // 20 switches the frame to UTF-16.
    byTag[20] = 1;
    File f = TestMp3Daten.datei(dir, "f.mp3", byTag, TestMp3Daten.frames(2));
    CID3v2TagInfo v2 = analyse(f).getID3v2TagInfo();
    assertEquals("K", v2.getComment().getDescription());
    assertEquals("ok", v2.getComment().getTextContent());

    // der neue Titel ersetzt beide Titel-Frames
    v2.setTitle("neu");
    v2.writeID3Tag();
    CID3v2TagInfo v2b = analyse(f).getID3v2TagInfo();
    // getFrame returns every frame with that ID, so a size of 1 shows that the second title frame
    // is gone.
    assertEquals(1, v2b.getFrame("TIT2").size());
    assertEquals("neu", v2b.getTitle().getTextContent());
  }

  @Test
  void schreibenUeberID3v24Tag() throws Exception {
    byte[] byTag = TestMp3Daten.id3v2("TIT2", "Version 4");
    // Byte 3 is the major version, which turns the helper's tag into a 2.4 tag.
    byTag[3] = 4;
    File f = TestMp3Daten.datei(dir, "v24.mp3", byTag, TestMp3Daten.frames(3));

    CID3v2TagInfo v2 = analyse(f).getID3v2TagInfo();
    v2.setTitle("Jetzt 2.3");
    // Writing produces a version 3 tag even though version 4 was read.
    v2.writeID3Tag();

    CMp3File m = analyse(f);
    assertEquals(3, m.getID3v2TagInfo().getTagVersion());
    assertEquals("Jetzt 2.3", m.getID3v2TagInfo().getTitle().getTextContent());
    // The tag size without header plus the 10-byte header is where the audio must start, and the
    // bytes from there to the end must equal the three original frames.
    long lAudio = m.getID3v2TagInfo().getTagSizeOhneHeader() + 10;
    assertEquals(lAudio, m.getMp3Header().getHeaderPosition());
    assertArrayEquals(TestMp3Daten.frames(3), teil(f, lAudio, (int) (f.length() - lAudio)));
  }
}
