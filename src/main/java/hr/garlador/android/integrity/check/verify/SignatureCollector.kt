/*
 * Reads the signing certificates of the given package and returns one formatted SHA-256 digest per
 * certificate, in the order the array lists them. From API 28 it uses SigningInfo, and below that
 * the deprecated signatures array. A missing list gives an empty result.
 */
package hr.garlador.android.integrity.check.verify

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Build
import hr.garlador.android.integrity.api.HashAlgorithm
import hr.garlador.android.integrity.core.check.CheckRunner
import hr.garlador.android.integrity.digest.Sha256Hasher
import hr.garlador.android.integrity.scan.digest.DigestFormatter
import java.security.NoSuchAlgorithmException

internal class SignatureCollector(
    private val packageManager: PackageManager,
    private val packageName: String,
    private val hasher: DigestFormatter
) : CheckRunner {

    @Suppress("DEPRECATION")
    @Throws(PackageManager.NameNotFoundException::class, NoSuchAlgorithmException::class)
    override fun runChecks(j1: HashAlgorithm): List<String> {
        // GET_SIGNING_CERTIFICATES exists only from API 28, which is why the flags and the field
        // read below both switch on the same check.
        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
        else packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val signers: Array<Signature>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val signingInfo: SigningInfo? = packageInfo.signingInfo
            if (signingInfo != null) {
                // With several signers, the current APK contents signers are used. With one
                // signer, the signing certificate history is used, so a rotated key yields more
                // than one entry.
                if (signingInfo.hasMultipleSigners()) signingInfo.getApkContentsSigners()
                else signingInfo.getSigningCertificateHistory()
            } else {
                null
            }
        } else {
            packageInfo.signatures
        }
        // Null signers, for example when signingInfo is absent, give an empty list instead of an
        // error.
        if (signers == null) return emptyList()
        val sigList = mutableListOf<String>()
        for (sig in signers) {
            // These bytes are the encoded certificate, so the digest covers the whole certificate.
            val sig256 =  sig.toByteArray()
            // Used as an expression, this when must cover every HashAlgorithm value, so a new
            // algorithm needs its own branch here before the code compiles.
            val formatted = when (j1){
                HashAlgorithm.SHA_256 -> hasher.formatDigest(Sha256Hasher.hash(sig256))
            }
            sigList.add(formatted)
        }
        return sigList

    }
}
