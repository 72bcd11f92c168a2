/*
 * Reports whether a secret key lives in secure hardware; AndroidKeyStoreManager uses it to check
 * generated keys.
 */
package hr.telleza.android.crypto2;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.SecretKey;

public interface KeyHardwareChecker {
  boolean isHardwareBacked(SecretKey key) throws NoSuchProviderException,
      NoSuchAlgorithmException;
}
