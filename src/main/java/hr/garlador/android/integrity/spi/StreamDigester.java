/*
 * Serializable contract that reads an InputStream and returns digest bytes for its content. The
 * declared exceptions cover stream I/O failures as well as algorithm, parameter, key and
 * key-specification problems, so callers must handle all five.
 */
package hr.garlador.android.integrity.spi;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public interface StreamDigester extends Serializable {
  byte[] digestStream(InputStream is)
      throws
      IOException,
      InvalidAlgorithmParameterException,
      InvalidKeyException,
      NoSuchAlgorithmException,
      InvalidKeySpecException;
}
