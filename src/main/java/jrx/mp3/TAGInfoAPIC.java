package jrx.mp3;

import java.io.ByteArrayOutputStream;
import java.io.File;

import jrx.mp3.util.CByteBuilder;
import jrx.mp3.util.CParser;
import jrx.util.CFileToolkit;

/**
 * This class represents an embedded image as part of the ID3v2-specification.
 *
 * This class is needed as, by specification, the same frame has to be used for several
 * embedded images. Use one <code>TAGInfoAPIC</code> object for each image.
 */
public class TAGInfoAPIC extends TAGInfo {
  public static final byte TYPE_OTHER = 0x00;
  public static final byte TYPE_FILEICON_PNG = 0x01;
  public static final byte TYPE_FILEICON_OTHER = 0x02;
  public static final byte TYPE_COVER_FRONT = 0x03;
  public static final byte TYPE_COVER_BACK = 0x04;
  public static final byte TYPE_LEAFLET = 0x05;
  public static final byte TYPE_MEDIA = 0x06;
  public static final byte TYPE_LEAD_ARTIST = 0x07;
  public static final byte TYPE_ARTIST = 0x08;
  public static final byte TYPE_CONDUCTOR = 0x09;
  public static final byte TYPE_BAND = 0x0a;
  public static final byte TYPE_COMPOSER = 0x0b;
  public static final byte TYPE_LYRICIST = 0x0c;
  public static final byte TYPE_RECORDING_LOCATION = 0x0d;
  public static final byte TYPE_DURING_RECORDING = 0x0e;
  public static final byte TYPE_DURING_PERFORMANCE = 0x0f;
  public static final byte TYPE_MOVIE = 0x10;
  public static final byte TYPE_BRIGHT_COLOURED_FISH = 0x11;
  public static final byte TYPE_ILLUSTRATION = 0x12;
  public static final byte TYPE_BAND_LOGOTYPE = 0x13;
  public static final byte TYPE_PUBLISHER = 0x14;
  private String sMIME;
  private byte[] byImage;
  private byte type;

  // --- Interface -----------------------------------------------------------

  /**
   * No argument constructor for internal use...
   */
  public TAGInfoAPIC() {
  }

  /**
   * Creates a new <CODE>TAGInfoAPIC</CODE>-instance.
   *
   * @param file the image file
   * @param type type of the image
   * @param description A description that describes the image
   */
  public TAGInfoAPIC(File file, byte type, String description) {
    setEncoding(0);
    this.type = type;
    setType(getType(type));
    if (description != null && description.length() > 64)
      setDescription(description.substring(0, 64));
    else
      setDescription(description); //64 is max length

    try {
      byImage = CFileToolkit.getContent(file); //read the file

      String sExtension = CFileToolkit.getExtension(file.getName());

      if (sExtension.equalsIgnoreCase("jpg") || sExtension.equalsIgnoreCase("jpeg"))
        sMIME = "image/jpeg";
      else if (sExtension.equalsIgnoreCase("png"))
        sMIME = "image/png";
      else {
        throw new IllegalArgumentException("Unsupported image format: " + sExtension);
      }

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      CByteBuilder build = new CByteBuilder((byte) 0);

      build.put(sMIME.getBytes("ISO-8859-1"));
      build.put((byte) 0);
      build.put(type);
      build.put(getDescription().getBytes("ISO-8859-1")); // oben schon auf 64 Zeichen gekuerzt
      build.put((byte) 0);
      baos.write(build.getBytes());
      baos.write(byImage);
      baos.close();

      super.setContent(baos.toByteArray());

    } catch (Exception E) {
      throw new RuntimeException(E);
    }
  }

  public void setContent(byte[] byContent) {
    super.setContent(byContent);

    setEncoding(readByte());
    sMIME = readText();
    type = readByte();
    setType(getType(type));

    // Beschreibung in der Kodierung des Frames (UTF-16 endet erst mit 00 00), danach das Bild
    byte[] byRest = readBytes(false);
    if (byRest != null) {
      byte[] byText = new byte[byRest.length + 1];
      byText[0] = (byte) getEncoding();
      System.arraycopy(byRest, 0, byText, 1, byRest.length);
      CParser par = new CParser(byText, true);
      try {
        setDescription(par.parseText());
        byImage = par.parseBinary();
      } catch (Exception E) {
        throw new RuntimeException(E);
      }
    }
  }

  protected boolean isUniqueInfo() {
    return false;
  }

  private String getType(byte type) {
    switch (type) {
      case 0x01 : return "32x32 pixels 'file icon' (PNG only)";
      case 0x02 : return "Other file icon";
      case 0x03 : return "Cover (front)";
      case 0x04 : return "Cover (back)";
      case 0x05 : return "Leaflet page";
      case 0x06 : return "Media (e.g. lable side of CD)";
      case 0x07 : return "Lead artist/lead performer/soloist";
      case 0x08 : return "Artist/performer";
      case 0x09 : return "Conductor";
      case 0x0a : return "Band/Orchestra";
      case 0x0b : return "Composer";
      case 0x0c : return "Lyricist/text writer";
      case 0x0d : return "Recording Location";
      case 0x0e : return "During recording";
      case 0x0f : return "During performance";
      case 0x10 : return "Movie/video screen capture";
      case 0x11 : return "A bright coloured fish";
      case 0x12 : return "Illustration";
      case 0x13 : return "Band/artist logotype";
      case 0x14 : return "Publisher/Studio logotype";
      default : return "Other";
    }
  }

  /**
  * The image's MIME-Type.
  * This is a read-only string. To set a new image, use the constructor
  *
  * @return image/jpeg or image/png
  */
  public String getMIMEType() {
    return sMIME;
  }

  /**
  * The Image
  * This is a read-only property. To set a new image, use the constructor
  *
  * @return the image as byte[]
  */
  public byte[] getImage() {
    return byImage;
  }

  public byte getTypeIdentifier() {
    return type;
  }
}
