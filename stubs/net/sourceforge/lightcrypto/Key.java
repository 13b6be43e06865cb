// Ersatz für fremden Code: steht für net.sourceforge.lightcrypto.Key (lightcrypto, von keinem
// Maven-Repository angeboten); nur Key.loadkey, wie jrx.util.CryptoProperties es aufruft.
package net.sourceforge.lightcrypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Lädt einen Schlüssel: aus dem Inhalt der Schlüsseldatei und der Passphrase
 * wird ein AES-128-Schlüssel (SHA-256, die ersten 16 Bytes) gebildet.
 */
public class Key {

  private Key() {
  }

  /**
   * @param isKey Inhalt der Schlüsseldatei (darf nicht null oder leer sein)
   * @param sbPassphrase Passphrase
   * @return der Schlüssel
   * @throws Exception wenn keine Schlüsseldatei da ist oder sie nicht gelesen werden kann
   */
  public static SafeObject loadkey(InputStream isKey, StringBuffer sbPassphrase) throws Exception {
    if (isKey == null) {
      throw new IOException("Keine Schlüsseldatei");
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      isKey.transferTo(baos);
    } finally {
      isKey.close();
    }
    if (baos.size() == 0) {
      throw new IOException("Leere Schlüsseldatei");
    }
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    md.update(sbPassphrase.toString().getBytes(StandardCharsets.UTF_8));
    md.update(baos.toByteArray());
    return new SafeObject(Arrays.copyOf(md.digest(), 16));
  }
}
