package jrx.mp3;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Enhält Informationen über das im ID3v1-Tag vorhandene Lyrics (Lyrics3v2)
 * und bietet Methoden zum lesen/löschen von Lyrics
 */
public class LyricsInfo {
  private String sLyrics;
  private long lHeaderStart;
  private long lHeaderEnd;
  private long lFooterStart;
  private long lFooterEnd;
  private File file;
  private boolean bValid = false;

  /**
   * Konstruktor
   * @param file Die Datei, in der sich das Lyricstag befindet
   */
  public LyricsInfo(File file) {
    this.file = file;
    resetInformation();
  }

  /**
   * sLyrics is not cleared here. getInformation still hides it because bValid is false.
   */
  private void resetInformation() {
    lHeaderStart = -1;
    lHeaderEnd = -1;
    lFooterStart = -1;
    lFooterEnd = -1;
    bValid = false;
  }

  /**
   * Durchsucht das Dateiende blockweise nach Anfang und Ende
   * des Lyrics Tags
   */
  public void read() {
    RandomAccessFile raf = null;
    byte[] byData = new byte[32];
    try {
      raf = new RandomAccessFile(file, "r");
      int iStart = -1;
      int iEnd = -1;

      // Files shorter than 256 bytes are never searched and stay invalid.
      if (raf.length() >= 256) {
        //Da durchsuchen der Datei sehr lange dauern kann, wird nur der Bereich
        //von Ende der Datei bis 1kb vor Ende nach dem Lyrics-Ende durchsucht
        byData = new byte[256];
        long lPos = raf.length() - 28; //der erste Block endet am Dateiende
        long lSearch = raf.length() - 1024;

        while (true) {
          // The first pass moves lPos from length-28 to length-256, so the first block ends at the
          // file end. For a 10000-byte file the blocks start at 9744, then 9516, and so on. The
          // 28-byte overlap keeps a 9-byte marker that straddles two blocks from being missed.
          lPos -= 256 - 28; // aufeinanderfolgende Blöcke überlappen sich um 28 Bytes
          raf.seek(lPos);
          raf.read(byData, 0, 256);
          iEnd = getEndPosition(byData);
          // The exit check runs after the read, so the block at or below length-1024 is still
          // searched.
          if (lPos <= lSearch || iEnd >= 0) {
            if (iEnd < 0) {
              bValid = false;
              return;
            } else {
              // The offset within the block becomes an absolute file offset of "LYRICS200".
              iEnd += lPos;
              break;
            }
          }
        }

        byData = new byte[6];
        raf.seek(iEnd - 6);
        raf.read(byData, 0, 6);
        // The six bytes before the marker are a decimal size. With the marker at 5000 and size
        // "000100", iStart is 4894. A non-numeric size throws, and the catch below marks the
        // lyrics invalid.
        iStart = iEnd - 6 - Integer.parseInt(new String(byData, 0, byData.length));
      } else {
        bValid = false;
      }

      if (iStart >= 0 && iEnd > iStart) {
        lHeaderStart = iStart;
        lHeaderEnd = iStart + 11; //'LYRICSBEGIN'
        lFooterStart = iEnd - 6; //6-Stellen für größe 
        lFooterEnd = iEnd + 9; // 'LYRICS200'

        byte[] byLyrics = new byte[(int) (lFooterStart - lHeaderEnd)];
        raf.seek(lHeaderEnd);
        int iRead = raf.read(byLyrics);
        // The lyrics are the bytes between "LYRICSBEGIN" and the size field, decoded with the
        // platform default charset.
        sLyrics = new String(byLyrics, 0, iRead);

        bValid = true;
      }
    } catch (Exception E) {
      E.printStackTrace();
      bValid = false;
    } finally {
      try {
        // raf is null when opening failed. The resulting exception is swallowed here.
        raf.close();
      } catch (Exception E) {
      }
    }
  }

  /**
   * Gibt an, ob Lyrics vorhanden sind/ von der Datei nachgelesen wurden
   * @return 'true' wenn Lyrics vorhanden sind, sonst 'false'
   */
  public boolean isValid() {
    return bValid;
  }

  private int getEndPosition(byte[] byData) {
    int i;
    // The scan runs from the end backwards, so the last marker in a block wins.
    for (i = byData.length - 9; i >= 0; i--) //das Ende sollte optimalerweise genau das Ende des Arrays sein
    {
      //enthält der Teil des ByteArrays ein Tag?
      if ("LYRICS200".equals(new String(byData, i, 9))) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Liefert die mit <code>read()</code> ermittelten Informationen des Lyrics Tags
   * Es erfolgt kein erneutes lesen der Datei<br>
   * Ist <code>isValid()</code> <code>false</code> wird die Exception geworfen
   * @exception NoLyricsException
   * @return das Lyrics Tag
   */
  public String getInformation() throws NoLyricsException {
    if (bValid) {
      return sLyrics;
    } else {
      throw new NoLyricsException();
    }
  }

  /**
   * Löscht das Lyrics-Tag aus der Datei
   * @exception IOException
   */
  public void delete() throws IOException {
    if (!file.exists())
      throw new IOException(file.getAbsolutePath() + "(Datei wurde nicht gefunden)");
    if (!file.canWrite())
      throw new IOException(file.getAbsolutePath() + "(Datei ist schreibgesch\u00fctzt)");

    if (bValid) {
      byte[] byBuffer = new byte[4096];
      File fTmp;

      try {
        // The temp file is created in the same directory as the original, so renameTo stays within
        // one directory.
        fTmp = File.createTempFile(file.getName(), ".ID3", file.getParentFile());
      } catch (IOException IOe) {
        System.err.println("LyricsInfo.delete(): Konnte Temp-File nicht anlegen!");
        throw IOe;
      }

      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fTmp));
      BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));

      // Whole 4096-byte blocks are copied first, then the remainder up to lHeaderStart. For
      // example, 10000 gives 2 blocks, then 1808 bytes.
      int iReadCount = (int) (lHeaderStart / byBuffer.length);
      int lBytes = 0;
      int iBuffLength;

      for (int i = 0; i < iReadCount; i++) { //fülle byBuffer voll
        iBuffLength = bis.read(byBuffer);
        bos.write(byBuffer, 0, iBuffLength);
        lBytes += iBuffLength;
      }

      if (lBytes < lHeaderStart) { //fülle allen Offset bis zum Lyricsbeginn voll
        byBuffer = new byte[(int) (lHeaderStart - lBytes)];

        iBuffLength = bis.read(byBuffer);
        bos.write(byBuffer, 0, iBuffLength);
      }

      // The removed range runs from the start of "LYRICSBEGIN" through the end of "LYRICS200".
      // skip may skip fewer bytes than asked, hence the loop.
      long lSkipComplete = lFooterEnd - lHeaderStart;
      long lSkipCurrent = lSkipComplete;

      long lSkipped = 0;

      do { //überspringe die zu löschenden Daten (=Lyrics)
        lSkipped += bis.skip(lSkipCurrent);
        lSkipCurrent = lSkipComplete - lSkipped;
      } while (lSkipCurrent > 0);

      byBuffer = new byte[4096];

      while ((iBuffLength = bis.read(byBuffer)) > 0) { //schreibe alles andere
        bos.write(byBuffer, 0, iBuffLength);
      }

      bis.close();

      bos.flush();
      bos.close();

      // The original is deleted before the temp file takes its name.
      file.delete();

      if (fTmp.renameTo(file) == false) {
        throw new IOException(file.getAbsolutePath() + "(Datei wird verwendet?)");
      }

      // After deletion, the stored offsets no longer match the file, so read must run again.
      resetInformation();
    }
  }
}
