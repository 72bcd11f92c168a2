/*
 * Computes the SHA-256 digest of a certificate's encoded public key and returns it hex-encoded by
 * HexUtils, or null for a null certificate.
 */
package hr.telleza.android.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;

public abstract class CertificateFingerprint {
  public static String getPublicKeyHash(Certificate cert) throws NoSuchAlgorithmException {
    String pin = null;

    if (cert != null) {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      md.update(cert.getPublicKey().getEncoded());

      pin = HexUtils.toHex(md.digest());
    }

    return pin;
  }
}
