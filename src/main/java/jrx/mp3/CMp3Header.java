package jrx.mp3;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Sucht den ersten MPEG-Audio-Frame hinter einem eventuellen ID3v2-Tag, wertet
 * dessen Header aus und schreibt die Copyright-, Original- und Private-Bits zurück.
 */
public class CMp3Header {
  // Bitraten in kBit/s: [MPEG-1 Layer I, II, III, MPEG-2/2.5 Layer I, II/III][Index]
  private static final int[][] BITRATEN = {
    {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
    {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
    {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
    {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}
  };
  // Frequenzen in Hz, Index = Versionsbits (0 = MPEG 2.5, 2 = MPEG 2, 3 = MPEG 1)
  private static final int[][] FREQUENZEN = {
    {11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}
  };
  /**
   * Index 1 is a reserved version. isHeader never accepts it, so "" is not returned for a found
   * header.
   */
  private static final String[] VERSIONEN = {"2.5", "", "2", "1"};
  private static final String[] MODI = {"Stereo", "Joint Stereo", "Dual Channel", "Mono"};
  /**
   * Emphasis value 2 is reserved. isHeader rejects it.
   */
  private static final String[] EMPHASIS = {"None", "50/15 ms", "", "CCIT J.17"};

  private File file;
  private CMp3VBR vbr;
  private long lHeaderPos;
  private byte[] byHeader;
  private boolean bValid;
  private boolean bCopyright;
  private boolean bOriginal;
  private boolean bPrivate;

  /**
   * Konstruktor, liest noch nichts aus der Datei
   * @param file die MP3-Datei
   */
  public CMp3Header(File file) {
    this.file = file;
    lHeaderPos = -1;
    bValid = false;
  }

  /**
   * Sucht und liest den ersten Frame-Header
   * @exception NoMp3HeaderException wenn kein gültiger Header gefunden wurde
   */
  public void readHeader() throws NoMp3HeaderException, IOException {
    byte[] byFound = new byte[4];

    bValid = false;
    // bValid stays false until a header is found, so a failed search leaves the getters throwing.
    lHeaderPos = findHeader(byFound);
    if (lHeaderPos < 0)
      throw new NoMp3HeaderException();

    byHeader = byFound;
    // These bits are the starting values that the setters change and updateHeader writes.
    bCopyright = (byHeader[3] & 0x08) != 0;
    bOriginal = (byHeader[3] & 0x04) != 0;
    bPrivate = (byHeader[2] & 0x01) != 0;
    // The VBR info is looked for right after the 4-byte header, using the version bits and the
    // channel mode.
    vbr = new CMp3VBR(file, lHeaderPos + 4, getVersionBits(byHeader), (byHeader[3] >> 6) & 0x03);
    bValid = true;
  }

  // Position des ersten gültigen Headers hinter dem ID3v2-Tag, -1 wenn keiner da ist
  private long findHeader(byte[] byFound) throws IOException {
    FileInputStream fin = new FileInputStream(file);
    InputStream in = new BufferedInputStream(fin);
    try {
      byte[] byID3 = new byte[10];
      long lPos = 0;

      // The ID3v2 header is read from the unbuffered stream so the channel position below is
      // exact. The size is synchsafe, 7 bits per byte: e.g. 00 00 02 01 gives 257, so the search
      // starts at 267.
      if (fin.read(byID3) == 10 && byID3[0] == 'I' && byID3[1] == 'D' && byID3[2] == '3') {
        lPos = 10 + (((byID3[6] & 0x7F) << 21) | ((byID3[7] & 0x7F) << 14) | ((byID3[8] & 0x7F) << 7) | (byID3[9] & 0x7F));
        if ((byID3[5] & 0x10) != 0)
          lPos += 10; // Footer (ID3v2.4)
      }
      // This must happen before the buffered stream reads anything, or its buffer would hold bytes
      // from before lPos.
      fin.getChannel().position(lPos);

      int iByte;
      int i = 0;
      // A window of the last four bytes slides on. After i bytes it starts at lPos + i - 4.
      while ((iByte = in.read()) >= 0) {
        byFound[0] = byFound[1];
        byFound[1] = byFound[2];
        byFound[2] = byFound[3];
        byFound[3] = (byte) iByte;
        if (++i >= 4 && isHeader(byFound))
          return lPos + i - 4;
      }
      return -1;
    } finally {
      in.close();
    }
  }

  // 11 Bit Frame-Sync, keine reservierten oder ungültigen Werte
  private static boolean isHeader(byte[] by) {
    // Besides the sync, this rejects reserved version 1, layer 0, bitrate index 15, frequency
    // index 3 and emphasis 2.
    return (by[0] & 0xFF) == 0xFF && (by[1] & 0xE0) == 0xE0
        && getVersionBits(by) != 1 && ((by[1] >> 1) & 0x03) != 0
        && ((by[2] >> 4) & 0x0F) != 15 && ((by[2] >> 2) & 0x03) != 3
        && (by[3] & 0x03) != 2;
  }

  private static int getVersionBits(byte[] by) {
    return (by[1] >> 3) & 0x03;
  }

  /**
   * Prüft direkt in der Datei, ob sie einen MPEG-Header hat
   */
  public boolean hasHeader() {
    try {
      // Once a header was read this answers true without touching the file.
      return bValid || findHeader(new byte[4]) >= 0;
    } catch (IOException IOe) {
      return false;
    }
  }

  public boolean isValid() {
    return bValid;
  }

  private void checkValid() throws NoMp3HeaderException {
    if (!bValid)
      throw new NoMp3HeaderException();
  }

  /** @return Position des Headers in der Datei (Bytes) */
  public long getHeaderPosition() throws NoMp3HeaderException {
    checkValid();
    return lHeaderPos;
  }

  /** @return "1", "2" oder "2.5" */
  public String getMPEGVersion() throws NoMp3HeaderException {
    checkValid();
    return VERSIONEN[getVersionBits(byHeader)];
  }

  /** @return 1, 2 oder 3 */
  public int getMPEGLayer() throws NoMp3HeaderException {
    checkValid();
    // Layer bits 3, 2 and 1 give Layer I, II and III.
    return 4 - ((byHeader[1] >> 1) & 0x03);
  }

  public String getCodecInfo() throws NoMp3HeaderException {
    return "MPEG " + getMPEGVersion() + " Layer " + getMPEGLayer();
  }

  /** @return Bitrate in kBit/s */
  public int getBitrate() throws NoMp3HeaderException {
    checkValid();
    int iTabelle = getVersionBits(byHeader) == 3 ? getMPEGLayer() - 1 : (getMPEGLayer() == 1 ? 3 : 4);
    return BITRATEN[iTabelle][(byHeader[2] >> 4) & 0x0F];
  }

  /** @return Frequenz in Hz */
  public int getFrequency() throws NoMp3HeaderException {
    checkValid();
    return FREQUENZEN[getVersionBits(byHeader)][(byHeader[2] >> 2) & 0x03];
  }

  public int getPaddingBit() throws NoMp3HeaderException {
    checkValid();
    return (byHeader[2] >> 1) & 0x01;
  }

  /** @return das Bit selbst: 1 = ohne CRC */
  public int getProtectionBit() throws NoMp3HeaderException {
    checkValid();
    return byHeader[1] & 0x01;
  }

  public String getMode() throws NoMp3HeaderException {
    checkValid();
    return MODI[(byHeader[3] >> 6) & 0x03];
  }

  public String getEmphasis() throws NoMp3HeaderException {
    checkValid();
    return EMPHASIS[byHeader[3] & 0x03];
  }

  public boolean isUsingVBR() throws NoMp3HeaderException {
    checkValid();
    return vbr.usingVBR();
  }

  public long getNumberOfVBRFrames() throws NoVBRException, NoMp3HeaderException {
    checkValid();
    return vbr.getNumberOfFrames();
  }

  /** @return true, wenn eine CRC vorhanden ist */
  public boolean isProtected() throws NoMp3HeaderException {
    // A protection bit of 0 means a CRC follows the header.
    return getProtectionBit() == 0;
  }

  public boolean isCopyrighted() throws NoMp3HeaderException {
    checkValid();
    return (byHeader[3] & 0x08) != 0;
  }

  public boolean isOriginal() throws NoMp3HeaderException {
    checkValid();
    return (byHeader[3] & 0x04) != 0;
  }

  public boolean isPrivate() throws NoMp3HeaderException {
    checkValid();
    return (byHeader[2] & 0x01) != 0;
  }

  /**
   * The setters only change fields. The file changes in updateHeader.
   */
  public void setCopyrightBit(boolean bCopyright) {
    this.bCopyright = bCopyright;
  }

  public void setOriginalBit(boolean bOriginal) {
    this.bOriginal = bOriginal;
  }

  public void setPrivateBit(boolean bPrivate) {
    this.bPrivate = bPrivate;
  }

  /**
   * Schreibt die gesetzten Copyright-, Original- und Private-Bits in die Datei.
   * CRC-geschützte Frames werden nicht verändert, da ihre CRC sonst nicht mehr stimmt.
   * @param bAlleFrames true: alle aufeinanderfolgenden Frames, false: nur den ersten Frame
   * @return false, wenn der Header nicht (mehr) geschrieben werden konnte
   * @exception NoMp3HeaderException wenn kein Header gelesen wurde
   * @exception IOException
   */
  public boolean updateHeader(boolean bAlleFrames) throws NoMp3HeaderException, IOException {
    checkValid();
    if (!file.canWrite())
      throw new IOException(file.getAbsolutePath() + "(Datei ist schreibgesch\u00fctzt)");

    byte[] by = new byte[4];
    long lPos = lHeaderPos;
    boolean bErster = true;
    RandomAccessFile raf = new RandomAccessFile(file, "rw");
    try {
      // Frames are followed as long as a whole 4-byte header fits in the file.
      while (lPos + 4 <= raf.length()) {
        raf.seek(lPos);
        raf.readFully(by);
        // The walk stops at the first non-header or CRC frame. The result tells whether at least
        // one frame was written.
        if (!isHeader(by) || (by[1] & 0x01) == 0) // kein Header oder mit CRC
          return !bErster;

        by[2] = (byte) (bPrivate ? by[2] | 0x01 : by[2] & ~0x01);
        by[3] = (byte) (bCopyright ? by[3] | 0x08 : by[3] & ~0x08);
        by[3] = (byte) (bOriginal ? by[3] | 0x04 : by[3] & ~0x04);
        // Only bytes 2 and 3 are written. Sync, version and layer stay as read.
        raf.seek(lPos + 2);
        raf.write(by, 2, 2);
        // The first frame's new bytes become byHeader, so the getters show the written bits.
        if (bErster)
          byHeader = by.clone();
        bErster = false;

        int iLaenge = getFrameLength(by);
        // A free-bitrate frame has length 0. The walk stops there, since it could not move on.
        if (!bAlleFrames || iLaenge <= 0)
          break;
        lPos += iLaenge;
      }
    } finally {
      raf.close();
    }
    return !bErster;
  }

  // Länge eines Frames in Bytes, 0 bei freier Bitrate
  private static int getFrameLength(byte[] by) {
    int iVersion = getVersionBits(by);
    int iLayer = 4 - ((by[1] >> 1) & 0x03);
    int iTabelle = iVersion == 3 ? iLayer - 1 : (iLayer == 1 ? 3 : 4);
    int iBitrate = BITRATEN[iTabelle][(by[2] >> 4) & 0x0F] * 1000;
    int iFrequenz = FREQUENZEN[iVersion][(by[2] >> 2) & 0x03];
    int iPadding = (by[2] >> 1) & 0x01;

    if (iLayer == 1)
      return (12 * iBitrate / iFrequenz + iPadding) * 4;
    // E.g. MPEG 1 Layer III, 128 kBit/s, 44100 Hz: 144 * 128000 / 44100 = 417, plus padding. MPEG
    // 2/2.5 Layer III uses 72 instead of 144.
    return (iLayer == 3 && iVersion != 3 ? 72 : 144) * iBitrate / iFrequenz + iPadding;
  }
}
