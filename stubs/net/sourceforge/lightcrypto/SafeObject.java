// Ersatz für fremden Code: steht für net.sourceforge.lightcrypto.SafeObject (lightcrypto, von keinem
// Maven-Repository angeboten); hier nur der Schlüsselträger, den jrx.util.CryptoProperties weiterreicht.
package net.sourceforge.lightcrypto;

/**
 * Hält die Bytes eines geladenen Schlüssels.
 */
public class SafeObject {

  private final byte[] byKey;

  SafeObject(byte[] byKey) {
    this.byKey = byKey;
  }

  byte[] getBytes() {
    return byKey;
  }
}
