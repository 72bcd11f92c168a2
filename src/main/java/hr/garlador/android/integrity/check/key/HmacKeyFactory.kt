/*
 * Decodes the Base64 hmacKeyBase64 field into raw bytes and wraps them in a SecretKeySpec labelled
 * HmacSHA256. Decoding errors propagate, and SignatureCheck maps them to code 312.
 */
package hr.garlador.android.integrity.check.key

import hr.garlador.android.integrity.core.crypto.KeyResolver
import hr.garlador.android.integrity.codec.Base64Decoder
import hr.garlador.android.integrity.offline.IntegrityInfoOffline
import java.security.Key
import javax.crypto.spec.SecretKeySpec

internal class HmacKeyFactory : KeyResolver {
    override  fun resolveKey(info: IntegrityInfoOffline): Key {
        return SecretKeySpec(Base64Decoder.decode(info.hmacKeyBase64), "HmacSHA256")
    }

    companion object
}
