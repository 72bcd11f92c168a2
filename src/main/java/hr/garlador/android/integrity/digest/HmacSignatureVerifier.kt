package hr.garlador.android.integrity.digest

import hr.garlador.android.integrity.api.HashAlgorithm
import hr.garlador.android.integrity.core.check.CheckRunner
import hr.garlador.android.integrity.error.IntegrityException
import hr.garlador.android.integrity.scan.base.ScanContext
import hr.garlador.android.integrity.scan.base.ScanSubject
import hr.garlador.android.integrity.scan.digest.DigestFormatter
import java.security.Key
import javax.crypto.Mac

/**
 * The app's fingerprint, which IntegrityVerifier compares with the one in the asset: HMAC-SHA256
 * with the asset's key over, in order, each signing-certificate SHA-256 hash (formatted text, UTF-8)
 * and then, for each entry the asset lists, the entry name (UTF-8) and the entry's bytes; the MAC
 * formatted by the formatter. A listed entry missing from the APK is code 300.
 */
internal class HmacSignatureVerifier(
    private val signers: CheckRunner,
    private val formatter: DigestFormatter
) : SignatureVerifier {

    override fun verifySignature(scanSubject: ScanSubject, scanContext: ScanContext, key: Key): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(key)
        for (hash in signers.runChecks(HashAlgorithm.SHA_256)) {
            mac.update(hash.toString().toByteArray(Charsets.UTF_8))
        }
        val entries = scanSubject.entries
        for (name in (scanContext as ScanContext.Entry).names) {
            val stream = entries[name] ?: throw IntegrityException(300, "Missing entry $name")
            mac.update(name.toByteArray(Charsets.UTF_8))
            stream.use {
                val buffer = ByteArray(8192)
                while (true) {
                    val read = it.read(buffer)
                    if (read < 0) break
                    mac.update(buffer, 0, read)
                }
            }
        }
        return formatter.formatDigest(mac.doFinal())
    }
}
