/*
 * Contract that produces digest bytes; it may fail on an unavailable algorithm or an invalid key
 * specification.
 */
package hr.garlador.android.integrity.spi;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public interface DigestSource {

  byte[] computeDigest() throws NoSuchAlgorithmException, InvalidKeySpecException;
}
