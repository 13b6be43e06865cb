package jrx.mp3;

import jrx.mp3.util.CByteBuilder;
import jrx.mp3.util.CParser;
import jrx.mp3.util.ParseException;

/**
 * Basisklasse für Textframes in ID3v2 Tags.
 *
 */
public class CTextFrame {

  protected CID3v2TagInfo ID3v2;
  protected CID3v2Frame frame;
  protected String sKZ;

  public CTextFrame() {
  }

  /**
  * Creates a new <CODE>CTextFrame</CODE>-instance.
  * 
  * @param bEncoding specifies the encoding: true for unicode, false for ISO-8859-1
  * @param ID3v2 The Information-object
  * @param sKZ Type-identifier
  * @param sContent The text to set
  * @param bCompression specifies if the frame should be compressed
  * @exception ID3v2TagFormatException thrown if the text is null
  */
  public CTextFrame(boolean bEncoding, CID3v2TagInfo ID3v2, String sKZ, String sContent, boolean bCompression) throws ID3v2TagFormatException {
    // Null content is rejected before any field is set, so a failed construction leaves no
    // half-filled frame.
    if (sContent == null)
      throw new ID3v2TagFormatException();

    this.ID3v2 = ID3v2;
    this.sKZ = sKZ;

    // Capacity is two bytes per character plus one when bEncoding is true, otherwise one per
    // character. For example, "abc" gives 7 or 3.
    CByteBuilder byBuild = new CByteBuilder(bEncoding ? (byte) 0 : (byte) 255, bEncoding ? sContent.length() * 2 + 1 : sContent.length());

    byBuild.put(sContent);

    byte[] byCont = byBuild.getBytes();

    try {
      // The compression argument is passed as 2 when requested and 0 otherwise. The three false
      // flags and the last two bytes are always the same.
      frame = new CID3v2Frame(sKZ, byCont, false, false, false, bCompression ? (byte) 2 : (byte) 0, (byte) 0, (byte) 0);
    } catch (ID3v2DecompressionException E) {
    }
  }

  /**
  * After this method was called, the frame will be written to the corresponding ID3v2-Tag.
  */
  public void write() {
    try {
      // Any frame already stored under sKZ is removed first. An ID3v2TagException from the removal
      // is ignored, and the add still runs.
      ID3v2.removeFrame(sKZ);
    } catch (ID3v2TagException E) {
    }

    ID3v2.addFrame(frame); //add frame to tag
  }

  /**
  * @param bEncoding specifies the encoding: true for unicode, false for ISO-8859-1
  * @param ID3v2Tag the tag to read from
  * @param sKZ the Frame's identifier
  * @exception ID3v2FrameDamagedException thrown if the frame content is missing or can't be parsed
  */
  public static TAGInfo read(boolean bEncoding, CID3v2TagInfo ID3v2Tag, String sKZ) throws ID3v2FrameDamagedException {
    TAGInfo tiContent = new TAGInfo();

    try {
      // Only the first frame stored under sKZ is read. Later frames with the same identifier are
      // ignored.
      CID3v2Frame frame = (CID3v2Frame) ID3v2Tag.getFrame(sKZ).elementAt(0);
      byte[] byContent = frame.getContent();

      if (byContent == null) throw new ID3v2FrameDamagedException();

      // Empty content returns a TAGInfo with content "" and no frame attached.
      if (byContent.length == 0) {
        return tiContent;
      }

      CParser par = new CParser(byContent, bEncoding);

      try {
        // setContent trims the parsed text, so leading and trailing whitespace is lost.
        tiContent.setContent(par.parseText());
        tiContent.setFrame(frame);
      } catch (ParseException Pe) {
        throw new ID3v2FrameDamagedException();
      }
    } catch (ID3v2TagException Te) {
    }

    return tiContent;
  }
}
