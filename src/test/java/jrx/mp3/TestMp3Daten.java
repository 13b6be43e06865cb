/*
 * Builds test MP3 files byte by byte. MPEG audio frames, ID3v1, ID3v2.3 and APEv2 blocks are
 * produced as arrays, and datei writes them one after another into a file. lesen and analyse then
 * open such a file with CMp3File. Sizes follow each format's layout, so tests can compute where
 * each part starts.
 */
package jrx.mp3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Testhilfe: baut MP3-Dateien aus Bytes (MPEG-Frames, ID3v2, APE, ID3v1).
 */
public class TestMp3Daten {

  /** MPEG-1 Layer III Frames: 128 kBit, 44100 Hz, Joint Stereo, ohne CRC (417 Bytes). */
  public static byte[] frames(int iAnzahl) {
    // 417 is the unpadded MPEG-1 Layer III frame length at 128 kbit and 44100 Hz: 144 * 128000 /
    // 44100 = 417.96, rounded down. In 0x90, the high nibble 9 is the bitrate index and the low
    // bits give frequency index 0.
    return frames(iAnzahl, 417, 0x90);
  }

  /** MPEG-1 Layer III Frames mit 64 kBit, 44100 Hz (208 Bytes). */
  public static byte[] frames64(int iAnzahl) {
    // The same rule at 64 kbit: 144 * 64000 / 44100 = 208.98 gives 208, and 0x50 holds bitrate
    // index 5.
    return frames(iAnzahl, 208, 0x50);
  }

  /**
   * Each frame gets only its 4-byte header: sync 0xFF 0xFB, the given byte 2, and 0x40 for joint
   * stereo. The body stays zero, and a count of 0 gives an empty array.
   */
  private static byte[] frames(int iAnzahl, int iLaenge, int iBitrateUndFrequenz) {
    byte[] by = new byte[iLaenge * iAnzahl];
    for (int i = 0; i < iAnzahl; i++) {
      by[i * iLaenge] = (byte) 0xFF;
      by[i * iLaenge + 1] = (byte) 0xFB;
      by[i * iLaenge + 2] = (byte) iBitrateUndFrequenz;
      by[i * iLaenge + 3] = (byte) 0x40;
    }
    return by;
  }

  /** ID3v1.1-Block (128 Bytes); iTrack 0 = ohne Tracknummer. */
  public static byte[] id3v1(String sTitel, String sInterpret, String sAlbum, String sJahr, String sKommentar, int iTrack, int iGenre) {
    // The array starts zeroed, so short fields are zero-padded. With iTrack > 0 the comment is
    // limited to 28 bytes, which keeps byte 125 zero and leaves byte 126 for the track number.
    byte[] by = new byte[128];
    put(by, 0, "TAG", 3);
    put(by, 3, sTitel, 30);
    put(by, 33, sInterpret, 30);
    put(by, 63, sAlbum, 30);
    put(by, 93, sJahr, 4);
    put(by, 97, sKommentar, iTrack > 0 ? 28 : 30);
    if (iTrack > 0) by[126] = (byte) iTrack;
    by[127] = (byte) iGenre;
    return by;
  }

  /** ID3v2.3-Tag mit ISO-8859-1 Textframes, Paare aus Kennung und Text: "TIT2", "Titel", ... */
  public static byte[] id3v2(String... sFrames) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Reads the arguments as pairs; an odd final ID without text is ignored.
    for (int i = 0; i + 1 < sFrames.length; i += 2) {
      byte[] byText = sFrames[i + 1].getBytes(StandardCharsets.ISO_8859_1);
      out.writeBytes(sFrames[i].getBytes(StandardCharsets.ISO_8859_1));
      // The frame size is a plain big-endian value, not synchsafe; the +1 counts the encoding
      // byte.
      out.writeBytes(int32(byText.length + 1));
      // Two zero flag bytes, then encoding byte 0 for ISO-8859-1.
      out.writeBytes(new byte[] {0, 0, 0});
      out.writeBytes(byText);
    }
    byte[] byFrames = out.toByteArray();
    int iSize = byFrames.length + 64; //mit Padding
    byte[] by = new byte[10 + iSize];
    put(by, 0, "ID3", 3);
    by[3] = 3;
    // Writes the size synchsafe as four 7-bit groups, most significant first. For example, 300
    // becomes 0, 0, 2, 44.
    for (int i = 0; i < 4; i++) by[6 + i] = (byte) ((iSize >> (21 - 7 * i)) & 0x7F);
    System.arraycopy(byFrames, 0, by, 10, byFrames.length);
    return by;
  }

  /** APEv2-Tag mit Header, einem Item (Title) und Footer. */
  public static byte[] ape(String sTitel) {
    byte[] byWert = sTitel.getBytes(StandardCharsets.UTF_8);
    // Item layout: 4-byte little-endian value length, 4 zero flag bytes, the key "Title" with a
    // terminating zero at byte 13, then the value.
    byte[] byItem = new byte[8 + 6 + byWert.length];
    System.arraycopy(int32LE(byWert.length), 0, byItem, 0, 4);
    put(byItem, 8, "Title", 5);
    System.arraycopy(byWert, 0, byItem, 14, byWert.length);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Both blocks carry the size of the items plus the 32-byte footer. 0xA0000000 marks the first
    // block as the header, and 0x80000000 marks the second as the footer.
    out.writeBytes(apeBlock(byItem.length + 32, 0xA0000000));
    out.writeBytes(byItem);
    out.writeBytes(apeBlock(byItem.length + 32, 0x80000000));
    return out.toByteArray();
  }

  /** Schreibt die Teile hintereinander in eine neue Datei. */
  public static File datei(File dir, String sName, byte[]... teile) throws IOException {
    File f = new File(dir, sName);
    try (FileOutputStream out = new FileOutputStream(f)) {
      for (byte[] by : teile) out.write(by);
    }
    return f;
  }

  /** Liest ID3v1 und ID3v2 der Datei (ohne Header). */
  public static CMp3File lesen(File f) throws Exception {
    CMp3File m = new CMp3File(f.getPath(), false, true, true);
    m.startAnalyses();
    return m;
  }

  /** Liest Header, ID3v1, ID3v2 und APE der Datei. */
  public static CMp3File analyse(File f) throws Exception {
    CMp3File m = new CMp3File(f.getPath());
    m.setAnalyseAPE(true);
    m.startAnalyses();
    return m;
  }

  private static byte[] apeBlock(int iSize, int iFlags) {
    byte[] by = new byte[32];
    put(by, 0, "APETAGEX", 8);
    System.arraycopy(int32LE(2000), 0, by, 8, 4);
    System.arraycopy(int32LE(iSize), 0, by, 12, 4);
    System.arraycopy(int32LE(1), 0, by, 16, 4);
    System.arraycopy(int32LE(iFlags), 0, by, 20, 4);
    return by;
  }

  private static void put(byte[] by, int iPos, String s, int iMax) {
    // Copies at most iMax bytes, so longer text is cut. Characters outside ISO-8859-1 become '?'.
    byte[] byS = s.getBytes(StandardCharsets.ISO_8859_1);
    System.arraycopy(byS, 0, by, iPos, Math.min(iMax, byS.length));
  }

  private static byte[] int32(int i) {
    return new byte[] {(byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i};
  }

  private static byte[] int32LE(int i) {
    return new byte[] {(byte) i, (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24)};
  }
}
