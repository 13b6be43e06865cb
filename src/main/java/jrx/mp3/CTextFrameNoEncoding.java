package jrx.mp3;

/**
 * The wrapper for all textframes without encoding-byte in the specification.
 * The content will be saved in ISO-8859-1-format.
 */
public class CTextFrameNoEncoding extends CTextFrame {
  /**
   * This always passes false, so capacity is exactly one byte per character.
   */
  public CTextFrameNoEncoding(CID3v2TagInfo id3v2, String sKZ, String sContent, boolean bCompression) throws ID3v2TagFormatException {
    // In specification of ID3v2 without textencoding byte means ISO-8859-1 encoding
    super(false, id3v2, sKZ, sContent, bCompression);
  }

  /**
   * This reads with bEncoding false, matching how the constructor writes.
   */
  public static TAGInfo read(CID3v2TagInfo ID3v2, String sKZ) throws ID3v2FrameDamagedException {
    return read(false, ID3v2, sKZ);
  }
}
