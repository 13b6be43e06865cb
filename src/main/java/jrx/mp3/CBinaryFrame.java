package jrx.mp3;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Basisklasse für Binärframes in ID3v2 Tags (z.B. APIC), das Gegenstück zu <code>CTextFrame</code>.
 */
public class CBinaryFrame {

  protected CID3v2TagInfo ID3v2;
  protected CID3v2Frame frame;
  protected String sKZ;
  private boolean bUnique;

  /**
  * Creates a new <CODE>CBinaryFrame</CODE>-instance.
  *
  * @param ID3v2 The Information-object
  * @param sKZ Type-identifier
  * @param info the information whose byte content is written
  * @param bCompression specifies if the frame should be compressed
  */
  public CBinaryFrame(CID3v2TagInfo ID3v2, String sKZ, TAGInfo info, boolean bCompression) {
    this.ID3v2 = ID3v2;
    this.sKZ = sKZ;
    // Uniqueness is fixed when the frame is built. It decides whether write() replaces or appends.
    this.bUnique = info.isUniqueInfo();

    try {
      // The three flags and the two bytes are passed as zero/false. Only compression is chosen.
      frame = new CID3v2Frame(sKZ, info.getByteContent(), false, false, false, bCompression ? CID3v2Frame.DO_COMPRESS : CID3v2Frame.NO_COMPRESSION, (byte) 0, (byte) 0);
    } catch (ID3v2DecompressionException E) {
    }
  }

  /**
  * After this method was called, the frame will be written to the corresponding ID3v2-Tag.
  * Frames that may occur only once replace the existing frame, others are appended.
  */
  public void write() {
    // For a frame that may occur once, the old frame is removed first so the tag holds one. A
    // failed removal, e.g. when none exists, is ignored.
    if (bUnique) {
      try {
        ID3v2.removeFrame(sKZ);
      } catch (ID3v2TagException E) {
      }
    }

    ID3v2.addFrame(frame); //add frame to tag
  }

  /**
  * @param ID3v2Tag the tag to read from
  * @param sKZ the Frame's identifier
  * @return the first frame's content, or an empty <code>TAGInfo</code> if there is none
  * @exception ID3v2FrameDamagedException thrown if the frame content is missing
  */
  public static TAGInfo read(CID3v2TagInfo ID3v2Tag, String sKZ) throws ID3v2FrameDamagedException {
    TAGInfo[] tiContent = readAll(ID3v2Tag, sKZ);

    // With no frame the caller gets an empty TAGInfo, never null.
    return tiContent.length > 0 ? tiContent[0] : new TAGInfo();
  }

  /**
  * @param ID3v2Tag the tag to read from
  * @param sKZ the Frame's identifier
  * @return one <code>TAGInfo</code> per frame (an empty array if there is none)
  * @exception ID3v2FrameDamagedException thrown if a frame content is missing
  */
  public static TAGInfo[] readAll(CID3v2TagInfo ID3v2Tag, String sKZ) throws ID3v2FrameDamagedException {
    Vector vContent = new Vector();

    try {
      // A missing tag or frame gives an empty array, not an exception.
      Enumeration e = ID3v2Tag.getFrame(sKZ).elements();
      while (e.hasMoreElements()) {
        CID3v2Frame frame = (CID3v2Frame) e.nextElement();
        // One frame without content fails the whole read. Earlier frames are not returned.
        if (frame.getContent() == null) throw new ID3v2FrameDamagedException();

        TAGInfo tiContent = new TAGInfo();
        tiContent.setContent(frame.getContent());
        // The frame itself is kept with its content.
        tiContent.setFrame(frame);
        vContent.addElement(tiContent);
      }
    } catch (NoID3v2TagException Te) {
    } catch (ID3v2FrameNotFoundException Fe) {
    }

    TAGInfo[] tiContent = new TAGInfo[vContent.size()];
    vContent.copyInto(tiContent);
    return tiContent;
  }
}
