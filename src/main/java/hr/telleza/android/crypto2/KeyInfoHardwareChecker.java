/*
 * Asks the keystore provider's SecretKeyFactory for the key's KeyInfo and returns its
 * isInsideSecureHardware flag. If the key spec cannot be produced or comes back null, it answers
 * false rather than throwing; failures to find the factory propagate.
 */
package hr.telleza.android.crypto2;

import android.security.keystore.KeyInfo;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

public final class KeyInfoHardwareChecker implements KeyHardwareChecker {

  @Override
  public final boolean isHardwareBacked(SecretKey key)
      throws NoSuchProviderException,
      NoSuchAlgorithmException {
    SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), StaticDataConstants.keyStoreProvider.toString());

    try {
      KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
      if (keyInfo != null) {
        return keyInfo.isInsideSecureHardware();
      }
    } catch (InvalidKeySpecException ignore) {
    }

    return false;
  }

}
