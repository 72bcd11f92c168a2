/*
 * Serializable contract that checks a signature for a scan subject and scan context using the
 * supplied Key, and returns a String result. Implementations may signal a failed check with
 * IntegrityException, or a rejected key with InvalidKeyException.
 */
package hr.garlador.android.integrity.digest;

import hr.garlador.android.integrity.error.IntegrityException;
import hr.garlador.android.integrity.scan.base.ScanContext;
import hr.garlador.android.integrity.scan.base.ScanSubject;

import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.Key;

public interface SignatureVerifier extends Serializable {

  String verifySignature(
      ScanSubject scanSubject, ScanContext scanContext, Key key)
      throws IntegrityException, InvalidKeyException;
}
