// Stand-in for the SDK's value decrypter (vendor code and keys, not served by the registry).
package com.welnolin.idcheckio.sdk.service.security

import java.security.GeneralSecurityException

/**
 * Decrypts the licence token and the logging credentials. Neither the vendor's scheme nor its keys
 * are available, so the stand-in reads nothing: every call is refused, and callers report the
 * token as unreadable (PARSING_TOKEN_FAILED) or the log login as failed.
 */
class ValueDecrypter {
    @Throws(GeneralSecurityException::class)
    fun decrypt(encrypted: ByteArray, key: ByteArray, iv: ByteArray): String =
        throw GeneralSecurityException("The value cannot be decrypted: no decryption is available.")
}
