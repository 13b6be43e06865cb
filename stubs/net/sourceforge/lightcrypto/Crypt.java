// Ersatz für fremden Code: steht für net.sourceforge.lightcrypto.Crypt (lightcrypto, von keinem
// Maven-Repository angeboten); nur encrypt/decrypt, wie jrx.util.CryptoProperties sie aufruft.
package net.sourceforge.lightcrypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding; der Geheimtext ist Base64(IV + Daten), eine druckbare Zeile.
 * Ohne Schlüssel und bei Text, der kein Geheimtext ist, wird eine Exception geworfen.
 */
public class Crypt {

  private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
  private static final int IV_LEN = 16;

  private Crypt() {
  }

  public static StringBuffer encrypt(StringBuffer sbPlain, SafeObject key) throws Exception {
    byte[] byIV = new byte[IV_LEN];
    new SecureRandom().nextBytes(byIV);
    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(byIV));
    byte[] byData = cipher.doFinal(sbPlain.toString().getBytes(StandardCharsets.UTF_8));
    byte[] byOut = Arrays.copyOf(byIV, IV_LEN + byData.length);
    System.arraycopy(byData, 0, byOut, IV_LEN, byData.length);
    return new StringBuffer(Base64.getEncoder().encodeToString(byOut));
  }

  public static StringBuffer decrypt(StringBuffer sbCipher, SafeObject key) throws Exception {
    byte[] byKey = key.getBytes();
    byte[] byIn = Base64.getDecoder().decode(sbCipher.toString());
    if (byIn.length < 2 * IV_LEN || byIn.length % IV_LEN != 0) {
      throw new GeneralSecurityException("Kein Geheimtext");
    }
    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(byKey, "AES"), new IvParameterSpec(byIn, 0, IV_LEN));
    byte[] byData = cipher.doFinal(byIn, IV_LEN, byIn.length - IV_LEN);
    return new StringBuffer(new String(byData, StandardCharsets.UTF_8));
  }
}
