/*
 * Contract for checking a ProtectedChars value against a hash string.
 */
package com.obsatix.crypto;

import hr.telleza.android.obfuscation.dataModel.ProtectedChars;

public interface SecretVerifier {

    boolean verify(ProtectedChars value, String hash);
}
