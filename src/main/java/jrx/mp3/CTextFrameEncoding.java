package jrx.mp3;

/**
 * The wrapper for all textframes with encoding-byte in the specification.
 */
public class CTextFrameEncoding extends CTextFrame {
  /**
   * This always passes true, so capacity is twice the length plus one.
   */
  public CTextFrameEncoding(CID3v2TagInfo ID3v2, String sKZ, String sContent, boolean bCompression) throws ID3v2TagFormatException {
    // In ID3v2-Specification all strings written with Encoding-Byte are supposed to be in UNICODE
    super(true, ID3v2, sKZ, sContent, bCompression);
  }

  /**
   * This reads with bEncoding true, matching how the constructor writes.
   */
  public static TAGInfo read(CID3v2TagInfo ID3v2, String sKZ) throws ID3v2FrameDamagedException {
    return read(true, ID3v2, sKZ);
  }
}
