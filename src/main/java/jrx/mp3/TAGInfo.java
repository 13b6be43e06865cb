package jrx.mp3;

import java.io.ByteArrayOutputStream;

/**
 * Definiert eine Information eines ID3-Tags
 */
public class TAGInfo {
  private CID3v2Frame frame = null;
  private String sContent = "";
  private String sSubType = "";
  private byte[] byContent = null;
  private byte[] bySubType = null;
  private String sType = "";
  private String sDescription = "";
  private int iEncoding = 0;
  /**
   * This is the shared read cursor for readByte, readText and readBytes. It only moves forward.
   */
  private int iCurrentPosition = 0;

  // -- init ----------------------------------------------------------------

  TAGInfo() {
  }

  /**
   * Returns the content of this tag.
   *
   * @return The content
   */
  public String getTextContent() {
    return sContent;
  }

  public String getTextSubType() {
    return sSubType;
  }

  public byte[] getByteContent() {
    return byContent;
  }

  public byte[] getByteSubType() {
    return bySubType;
  }

  /**
   * Returns the description of this tag.
   *
   * @return The description
   */
  public String getDescription() {
    return sDescription;
  }

  /**
   * Returns the Type of the information
   */
  public String getType() {
    return sType;
  }

  /**
   * Returns the Encoding of the information
   */
  public int getEncoding() {
    return iEncoding;
  }

  /**
   * Nur für interne und erweiterte Zwecke
   */
  public CID3v2Frame getFrame() {
    return frame;
  }

  /**
   * Nur für erweiterte Zwecke
   */
  public void setContent(String sContent) {
    // trim on null throws, so the content must not be null. setSubType and setType behave the same
    // way.
    this.sContent = sContent.trim();
  }

  public void setContent(byte[] byContent) {
    this.byContent = byContent;
  }

  public void setSubType(String sSubType) {
    this.sSubType = sSubType.trim();
  }

  public void setSubType(byte[] bySubType) {
    this.bySubType = bySubType;
  }

  /**
   * Nur für erweiterte Zwecke
   */
  public void setDescription(String sDescription) {
    // A null description is stored as "", never as null.
    this.sDescription = sDescription != null ? sDescription.trim() : "";
  }

  /**
   * Nur für erweiterte Zwecke
   */
  public void setType(String sType) {
    this.sType = sType.trim();
  }

  /**
   * Nur für erweiterte Zwecke
   */
  public void setEncoding(int iEncoding) {
    this.iEncoding = iEncoding;
  }

  void setFrame(CID3v2Frame frame) {
    this.frame = frame;
  }

  protected byte readByte() {
    return byContent[iCurrentPosition++];
  }

  protected String readText() {
    byte[] byText = readBytes(true);
    if (byText == null)
      return null;
    // The bytes are decoded with the platform default charset.
    return new String(byText);
  }

  protected byte[] readBytes(boolean pZeroTerminated) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    // Reading stops at the array end or, when zero-terminated, at a 0 byte. The cursor then steps
    // past the terminator even at the array end.
    while (iCurrentPosition < byContent.length && (!pZeroTerminated || byContent[iCurrentPosition] != 0))
      baos.write(byContent[iCurrentPosition++]);
    iCurrentPosition++; // skip the terminating 0

    // An empty field returns null, not an empty array, so an empty field and a missing field look
    // the same to callers.
    if (baos.size() == 0)
      return null;
    return baos.toByteArray();
  }

  /**
   * TAGInfoAPIC overrides this to return false.
   */
  protected boolean isUniqueInfo() {
    return true;
  }
}
