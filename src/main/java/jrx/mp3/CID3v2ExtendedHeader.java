package jrx.mp3;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import jrx.util.CToolkit;

/**
 * Der erweiterte Header eines ID3v2.3-Tags (direkt hinter dem 10 Byte Tag-Header):
 * Größe (4, ohne sich selbst: 6 oder 10), Flags (2, 0x8000 = CRC vorhanden),
 * Padding-Größe (4), CRC-32 (4, nur mit gesetztem Flag).
 */
public class CID3v2ExtendedHeader {
  private static final int FLAG_CRC = 0x8000;

  private int iSize;
  private int iPaddingSize;
  private int iCRC;
  private boolean bCRC;

  /**
   * Liest den erweiterten Header ab Byte 10 der Datei
   * @param file Die Datei mit dem ID3v2-Tag
   */
  public CID3v2ExtendedHeader(File file) {
    // 14 bytes cover size (4), flags (2), padding (4) and CRC (4). They are read whether or not
    // the CRC flag is set.
    byte[] byHeader = new byte[14];
    RandomAccessFile raf = null;

    try {
      raf = new RandomAccessFile(file, "r");
      raf.seek(10);
      // If the file holds fewer bytes, the rest of the array stays zero.
      raf.read(byHeader, 0, 14);
    } catch (IOException IOe) {
      System.err.println(IOe.toString());
    } finally {
      try {
        raf.close();
      } catch (Exception E) {
      }
    }

    iSize = CToolkit.byteToIntLittleEndian(byHeader, 0); // liest big endian
    // The flags are two bytes, high byte first. The CRC flag is the top bit of byte 4.
    bCRC = ((((byHeader[4] & 0xFF) << 8) | (byHeader[5] & 0xFF)) & FLAG_CRC) != 0;
    iPaddingSize = CToolkit.byteToIntLittleEndian(byHeader, 6);
    // Bytes 10-13 are taken as CRC only when the flag is set. Otherwise the CRC is 0.
    iCRC = bCRC ? CToolkit.byteToIntLittleEndian(byHeader, 10) : 0;
  }

  /**
   * Erzeugt einen neuen erweiterten Header zum Schreiben
   * @param bCRC true, wenn die CRC mitgeschrieben werden soll
   * @param iCRC die CRC-32 der Frames
   * @param iPaddingSize die Größe des Paddings hinter den Frames
   */
  public CID3v2ExtendedHeader(boolean bCRC, int iCRC, int iPaddingSize) {
    this.bCRC = bCRC;
    this.iCRC = iCRC;
    this.iPaddingSize = iPaddingSize;
    // The size excludes the size field itself: 6 is flags plus padding size, and 10 adds the CRC.
    this.iSize = bCRC ? 10 : 6;
  }

  /**
   * @return die Größe des erweiterten Headers ohne das 4 Byte lange Größenfeld (6 oder 10)
   */
  public int getSize() {
    return iSize;
  }

  public int getPaddingSize() {
    return iPaddingSize;
  }

  public boolean hasCRC() {
    return bCRC;
  }

  public int getCRC() {
    return iCRC;
  }

  /**
   * @return der erweiterte Header als Bytes (Größenfeld und Inhalt)
   */
  public byte[] getBytes() {
    // E.g. without CRC 4 + 6 = 10 bytes, with CRC 14 bytes.
    byte[] byHeader = new byte[4 + iSize];

    System.arraycopy(CToolkit.intToByte(iSize), 0, byHeader, 0, 4);
    if (bCRC) {
      // FLAG_CRC >> 8 is 0x80 in byte 4. Byte 5 stays zero.
      byHeader[4] = (byte) (FLAG_CRC >> 8);
      System.arraycopy(CToolkit.intToByte(iCRC), 0, byHeader, 10, 4);
    }
    // The padding size always goes to bytes 6-9, and the CRC to bytes 10-13.
    System.arraycopy(CToolkit.intToByte(iPaddingSize), 0, byHeader, 6, 4);
    return byHeader;
  }
}
