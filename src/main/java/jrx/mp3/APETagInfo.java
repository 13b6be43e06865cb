package jrx.mp3;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Erkennt ein APE-Tag (v1/v2) am Dateiende oder vor dem ID3v1-Tag und löscht es.
 * Die einzelnen Felder werden nicht ausgewertet.
 */
public class APETagInfo {
  private static final int FLAG_HEADER = 0x80000000;

  private File file;
  private long lTagStart;
  private long lTagEnd;
  private boolean bValid;

  /**
   * Konstruktor
   * @param file Die Datei, in der sich das APE-Tag befindet
   */
  public APETagInfo(File file) {
    this.file = file;
    resetInformation();
  }

  private void resetInformation() {
    lTagStart = -1;
    lTagEnd = -1;
    bValid = false;
  }

  /**
   * Sucht den 32 Byte langen APE-Footer am Dateiende bzw. vor dem ID3v1-Tag
   * @exception IOException
   */
  public void readTag() throws IOException {
    resetInformation();
    RandomAccessFile raf = new RandomAccessFile(file, "r");
    try {
      // The footer is the last 32 bytes. In a shorter file readBlock gives zeros and no footer is
      // found.
      long lFooter = raf.length() - 32;
      byte[] byFooter = readBlock(raf, lFooter);
      if (!isFooter(byFooter)) { // vor dem ID3v1-Tag?
        // An ID3v1 tag takes the last 128 bytes, so the footer is looked for just before it. It is
        // accepted only if "TAG" follows it directly.
        lFooter -= 128;
        byFooter = readBlock(raf, lFooter);
        if (!isFooter(byFooter) || !"TAG".equals(new String(readBlock(raf, lFooter + 32), 0, 3, StandardCharsets.ISO_8859_1)))
          return;
      }

      // Größe: Items und Footer, ohne Header
      long lStart = lFooter + 32 - (readInt(byFooter, 12) & 0xFFFFFFFFL);
      // With a header the start moves 32 further back, e.g. 832 becomes 800.
      if ((readInt(byFooter, 20) & FLAG_HEADER) != 0)
        lStart -= 32;
      // A start before the file begins is not taken as a tag.
      if (lStart >= 0) {
        lTagStart = lStart;
        lTagEnd = lFooter + 32;
        bValid = true;
      }
    } finally {
      raf.close();
    }
  }

  /**
   * Outside the file this returns 32 zero bytes instead of throwing.
   */
  private static byte[] readBlock(RandomAccessFile raf, long lPos) throws IOException {
    byte[] by = new byte[32];
    if (lPos >= 0 && lPos + 32 <= raf.length()) {
      raf.seek(lPos);
      raf.readFully(by);
    }
    return by;
  }

  private static boolean isFooter(byte[] by) {
    return "APETAGEX".equals(new String(by, 0, 8, StandardCharsets.ISO_8859_1));
  }

  // 4 Bytes little endian
  private static int readInt(byte[] by, int iStart) {
    return (by[iStart] & 0xFF) | (by[iStart + 1] & 0xFF) << 8 | (by[iStart + 2] & 0xFF) << 16 | (by[iStart + 3] & 0xFF) << 24;
  }

  /**
   * Gibt an, ob ein APE-Tag gefunden wurde
   */
  public boolean isValid() {
    return bValid;
  }

  /**
   * Löscht das APE-Tag (Header, Items, Footer), ein folgendes ID3v1-Tag bleibt erhalten
   * @exception IOException
   */
  public void deleteAPETag() throws IOException {
    if (!file.exists())
      throw new IOException(file.getAbsolutePath() + "(Datei wurde nicht gefunden)");
    if (!file.canWrite())
      throw new IOException(file.getAbsolutePath() + "(Datei ist schreibgesch\u00fctzt)");

    if (bValid) {
      RandomAccessFile raf = new RandomAccessFile(file, "rw");
      try {
        // This is the data after the tag: the 128-byte ID3v1 tag, or nothing. It is moved to
        // lTagStart, then the file is cut after it.
        byte[] byRest = new byte[(int) (raf.length() - lTagEnd)]; // z.B. das ID3v1-Tag
        raf.seek(lTagEnd);
        raf.readFully(byRest);
        raf.seek(lTagStart);
        raf.write(byRest);
        raf.setLength(lTagStart + byRest.length);
      } finally {
        raf.close();
      }
      // After deletion the tag is invalid, so a second call changes nothing.
      resetInformation();
    }
  }
}
