package hr.garlador.android.integrity.digest

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Sha256Hasher {
    @Throws(NoSuchAlgorithmException::class)
    fun hash(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)
}
