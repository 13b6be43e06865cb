/*
 * Reads, writes and deletes the 128-byte ID3v1 block at the end of the file and keeps its decoded
 * fields in memory. readBlock is the one shared file access: readID3Tag decodes its bytes, and
 * hasTag only checks that it exists. The setters change only the fields, so nothing reaches the
 * file until writeID3Tag is called. The getters throw until a successful readID3Tag or writeID3Tag
 * has set bValid.
 */
package jrx.mp3;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import jrx.mp3.util.CMp3Toolkit;

/**
 * Liest, schreibt und löscht das ID3v1/ID3v1.1-Tag (die letzten 128 Bytes der Datei):
 * "TAG"(3), Titel(30), Interpret(30), Album(30), Jahr(4), Kommentar(30), Musikrichtung(1).
 * Bei ID3v1.1 ist Kommentar-Byte 28 gleich 0 und Byte 29 die Tracknummer.
 */
public class CID3v1TagInfo {

  /** Die ID3v1-Musikrichtungen in Byte-Reihenfolge (0-79 Standard, 80-147 Winamp-Erweiterungen). */
  public static String[] sMusikrichtungen = {
    "Blues", "Classic Rock", "Country", "Dance", "Disco", "Funk", "Grunge", "Hip-Hop",
    "Jazz", "Metal", "New Age", "Oldies", "Other", "Pop", "R&B", "Rap",
    "Reggae", "Rock", "Techno", "Industrial", "Alternative", "Ska", "Death Metal", "Pranks",
    "Soundtrack", "Euro-Techno", "Ambient", "Trip-Hop", "Vocal", "Jazz+Funk", "Fusion", "Trance",
    "Classical", "Instrumental", "Acid", "House", "Game", "Sound Clip", "Gospel", "Noise",
    "AlternRock", "Bass", "Soul", "Punk", "Space", "Meditative", "Instrumental Pop", "Instrumental Rock",
    "Ethnic", "Gothic", "Darkwave", "Techno-Industrial", "Electronic", "Pop-Folk", "Eurodance", "Dream",
    "Southern Rock", "Comedy", "Cult", "Gangsta", "Top 40", "Christian Rap", "Pop/Funk", "Jungle",
    "Native American", "Cabaret", "New Wave", "Psychedelic", "Rave", "Showtunes", "Trailer", "Lo-Fi",
    "Tribal", "Acid Punk", "Acid Jazz", "Polka", "Retro", "Musical", "Rock & Roll", "Hard Rock",
    "Folk", "Folk-Rock", "National Folk", "Swing", "Fast Fusion", "Bebop", "Latin", "Revival",
    "Celtic", "Bluegrass", "Avantgarde", "Gothic Rock", "Progressive Rock", "Psychedelic Rock", "Symphonic Rock", "Slow Rock",
    "Big Band", "Chorus", "Easy Listening", "Acoustic", "Humour", "Speech", "Chanson", "Opera",
    "Chamber Music", "Sonata", "Symphony", "Booty Bass", "Primus", "Porn Groove", "Satire", "Slow Jam",
    "Club", "Tango", "Samba", "Folklore", "Ballad", "Power Ballad", "Rhythmic Soul", "Freestyle",
    "Duet", "Punk Rock", "Drum Solo", "A capella", "Euro-House", "Dance Hall", "Goa", "Drum & Bass",
    "Club-House", "Hardcore", "Terror", "Indie", "BritPop", "Afro-Punk", "Polsk Punk", "Beat",
    "Christian Gangsta Rap", "Heavy Metal", "Black Metal", "Crossover", "Contemporary Christian", "Christian Rock", "Merengue", "Salsa",
    "Thrash Metal", "Anime", "JPop", "Synthpop"
  };

  private File file;
  private String sTitel;
  private String sInterpret;
  private String sAlbum;
  private String sJahr;
  private String sKommentar;
  /**
   * Zero marks a missing track number; writeID3Tag then gives the comment all 30 bytes instead of
   * 28.
   */
  private int iTrackNr; // 0 = keine Tracknummer
  /**
   * Stored as the raw byte value; getMusikrichtung turns this and any other index past the table
   * into "".
   */
  private int iMusikrichtung; // 255 = keine Musikrichtung
  private boolean bValid;

  /**
   * Konstruktor, liest noch nichts aus der Datei
   * @param file Die Datei, in der sich das ID3v1-Tag befindet
   */
  public CID3v1TagInfo(File file) {
    this.file = file;
    resetInformation();
  }

  private void resetInformation() {
    sTitel = "";
    sInterpret = "";
    sAlbum = "";
    sJahr = "";
    sKommentar = "";
    iTrackNr = 0;
    iMusikrichtung = 255;
    bValid = false;
  }

  /**
   * Liest das ID3v1-Tag vom Dateiende
   * @exception NoID3v1TagException wenn die Datei kein ID3v1-Tag hat
   */
  public void readID3Tag() throws NoID3v1TagException, IOException {
    // The block is read before the reset, so an IOException here leaves the previous values and
    // bValid untouched; a missing tag clears them and then throws.
    byte[] byTag = readBlock();

    resetInformation();
    if (byTag == null)
      throw new NoID3v1TagException();

    sTitel = getText(byTag, 3, 30);
    sInterpret = getText(byTag, 33, 30);
    sAlbum = getText(byTag, 63, 30);
    sJahr = getText(byTag, 93, 4);
    // The v1.1 marker is a zero in comment byte 28 with a non-zero byte 29. A zero track byte
    // falls into the 30-byte branch, where getText stops at the zero anyway, so the comment text
    // comes out the same.
    if (byTag[125] == 0 && byTag[126] != 0) { // ID3v1.1
      sKommentar = getText(byTag, 97, 28);
      iTrackNr = byTag[126] & 0xFF;
    } else {
      sKommentar = getText(byTag, 97, 30);
    }
    iMusikrichtung = byTag[127] & 0xFF;
    bValid = true;
  }

  // die letzten 128 Bytes, wenn sie mit "TAG" beginnen, sonst null
  private byte[] readBlock() throws IOException {
    RandomAccessFile raf = new RandomAccessFile(file, "r");
    try {
      // Any file shorter than 128 bytes is treated as having no tag.
      if (raf.length() < 128)
        return null;
      byte[] byTag = new byte[128];
      raf.seek(raf.length() - 128);
      raf.readFully(byTag);
      // ISO-8859-1 maps each byte to exactly one char, so the three bytes are compared exactly.
      return "TAG".equals(new String(byTag, 0, 3, StandardCharsets.ISO_8859_1)) ? byTag : null;
    } finally {
      raf.close();
    }
  }

  /**
   * Stops at the first zero byte inside the field and trims the rest. For example, a 30-byte title
   * holding "Abc " followed by zeros gives "Abc"; a field with no zero uses all iLength bytes.
   */
  private static String getText(byte[] byTag, int iStart, int iLength) {
    int iEnd = iStart;
    while (iEnd < iStart + iLength && byTag[iEnd] != 0)
      iEnd++;
    return new String(byTag, iStart, iEnd - iStart, StandardCharsets.ISO_8859_1).trim();
  }

  /**
   * Prüft direkt in der Datei, ob sie ein ID3v1-Tag hat
   */
  public boolean hasTag() {
    try {
      // Any IOException counts as no tag, so writeID3Tag would then append rather than overwrite.
      return readBlock() != null;
    } catch (IOException IOe) {
      return false;
    }
  }

  /**
   * Gibt an, ob ein gültiges Tag gelesen bzw. geschrieben wurde
   */
  public boolean isValid() {
    return bValid;
  }

  public String getTrackNr() throws NoID3v1TagException {
    checkValid();
    // The stored 0 is returned as "", matching what setTrackNr accepts for no track number.
    return iTrackNr == 0 ? "" : "" + iTrackNr;
  }

  public String getTitel() throws NoID3v1TagException {
    checkValid();
    return sTitel;
  }

  public String getInterpret() throws NoID3v1TagException {
    checkValid();
    return sInterpret;
  }

  public String getAlbum() throws NoID3v1TagException {
    checkValid();
    return sAlbum;
  }

  public String getMusikrichtung() throws NoID3v1TagException {
    checkValid();
    return iMusikrichtung < sMusikrichtungen.length ? sMusikrichtungen[iMusikrichtung] : "";
  }

  public String getJahr() throws NoID3v1TagException {
    checkValid();
    return sJahr;
  }

  public String getKommentar() throws NoID3v1TagException {
    checkValid();
    return sKommentar;
  }

  private void checkValid() throws NoID3v1TagException {
    if (!bValid)
      throw new NoID3v1TagException();
  }

  /**
   * @param sTrackNr "" oder 0-255, "0" bzw. "" bedeutet keine Tracknummer
   * @exception IllegalFormatException bei ungültiger Tracknummer
   */
  public void setTrackNr(String sTrackNr) throws IllegalFormatException {
    if (!CMp3Toolkit.isValidTrackNr(sTrackNr))
      throw new IllegalFormatException();
    // Blank input maps to 0; otherwise the string that passed CMp3Toolkit.isValidTrackNr is
    // parsed.
    iTrackNr = sTrackNr.trim().equals("") ? 0 : Integer.parseInt(sTrackNr);
  }

  public void setTitel(String sTitel) {
    this.sTitel = cut(sTitel, 30);
  }

  public void setInterpret(String sInterpret) {
    this.sInterpret = cut(sInterpret, 30);
  }

  public void setAlbum(String sAlbum) {
    this.sAlbum = cut(sAlbum, 30);
  }

  /**
   * Speichert den Index der Musikrichtung, "" oder ein unbekannter Name ergibt 255 (keine)
   */
  public void setMusikrichtung(String sMusikrichtung) {
    // The name match is case-sensitive; if a name occurred twice, the later index would win
    // because the loop does not stop.
    iMusikrichtung = 255;
    for (int i = 0; i < sMusikrichtungen.length; i++)
      if (sMusikrichtungen[i].equals(sMusikrichtung))
        iMusikrichtung = i;
  }

  /**
   * @exception IllegalFormatException wenn das Jahr nicht gültig ist (CMp3Toolkit.isValidYear)
   */
  public void setJahr(String sJahr) throws IllegalFormatException {
    if (!CMp3Toolkit.isValidYear(sJahr))
      throw new IllegalFormatException();
    this.sJahr = CMp3Toolkit.trimYear(sJahr);
  }

  public void setKommentar(String sKommentar) {
    this.sKommentar = cut(sKommentar, 30);
  }

  private static String cut(String s, int iMax) {
    s = s.trim();
    // Trims, cuts to iMax chars, then trims again. For example, a 35-char text whose 30th char is
    // a space ends with 29 chars.
    return s.length() > iMax ? s.substring(0, iMax).trim() : s;
  }

  /**
   * Überschreibt ein vorhandenes ID3v1-Tag oder hängt ein neues an die Datei an
   * @exception IOException
   */
  public void writeID3Tag() throws IOException {
    if (!file.exists())
      throw new IOException(file.getAbsolutePath() + "(Datei wurde nicht gefunden)");
    if (!file.canWrite())
      throw new IOException(file.getAbsolutePath() + "(Datei ist schreibgesch\u00fctzt)");

    // The new array starts as all zeros, so every field shorter than its slot stays
    // zero-terminated, as getText expects when reading.
    byte[] byTag = new byte[128];
    putText(byTag, 0, "TAG", 3);
    putText(byTag, 3, sTitel, 30);
    putText(byTag, 33, sInterpret, 30);
    putText(byTag, 63, sAlbum, 30);
    putText(byTag, 93, sJahr, 4);
    // With a track number the comment is limited to 28 bytes, so byte 125 stays 0 and byte 126
    // holds the number. This is exactly the v1.1 marker that readID3Tag tests.
    putText(byTag, 97, sKommentar, iTrackNr > 0 ? 28 : 30);
    if (iTrackNr > 0)
      byTag[126] = (byte) iTrackNr;
    // The value 255 becomes byte 0xFF here and is read back as 255 through the & 0xFF in
    // readID3Tag.
    byTag[127] = (byte) iMusikrichtung;

    // Checked before opening for writing. An existing tag is overwritten in place in the last 128
    // bytes; otherwise the file grows by 128 bytes.
    boolean bTag = hasTag();
    RandomAccessFile raf = new RandomAccessFile(file, "rw");
    try {
      raf.seek(bTag ? raf.length() - 128 : raf.length());
      raf.write(byTag);
    } finally {
      raf.close();
    }
    // The getters now return the values just written without rereading the file.
    bValid = true;
  }

  private static void putText(byte[] byTag, int iStart, String sText, int iLength) {
    // Characters outside ISO-8859-1 become '?'; longer text is cut to iLength bytes, and shorter
    // text leaves the zeros from the new array.
    byte[] byText = sText.getBytes(StandardCharsets.ISO_8859_1);
    System.arraycopy(byText, 0, byTag, iStart, Math.min(iLength, byText.length));
  }

  /**
   * Löscht das ID3v1-Tag aus der Datei, falls sie eines hat
   * @exception IOException
   */
  public void deleteID3Tag() throws IOException {
    if (!file.exists())
      throw new IOException(file.getAbsolutePath() + "(Datei wurde nicht gefunden)");
    if (!file.canWrite())
      throw new IOException(file.getAbsolutePath() + "(Datei ist schreibgesch\u00fctzt)");

    if (hasTag()) {
      RandomAccessFile raf = new RandomAccessFile(file, "rw");
      try {
        // Removes exactly the last 128 bytes, which hasTag has just confirmed start with "TAG".
        raf.setLength(raf.length() - 128);
      } finally {
        raf.close();
      }
    }
    // This runs even when the file had no tag, so the getters throw afterwards in every case.
    resetInformation();
  }
}
