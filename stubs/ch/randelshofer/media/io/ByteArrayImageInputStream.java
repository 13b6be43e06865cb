// Ersatz für fremden Code: steht für ch.randelshofer.media.io.ByteArrayImageInputStream (Werner Randelshofers
// Media-Bibliothek, von keinem Maven-Repository angeboten); nur der Konstruktor, den CoverPanel aufruft.
package ch.randelshofer.media.io;

import java.io.ByteArrayInputStream;

import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Ein ImageInputStream über ein Byte-Array (Bilddaten eines APIC-Frames).
 */
public class ByteArrayImageInputStream extends MemoryCacheImageInputStream {

  public ByteArrayImageInputStream(byte[] byData) {
    super(new ByteArrayInputStream(byData));
  }
}
