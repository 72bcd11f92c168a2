package hr.garlador.android.integrity.scan.core

import hr.garlador.android.integrity.api.ApplicationSignatures
import hr.garlador.android.integrity.core.check.CheckRunner

/**
 * Guarded when the app pins no signing-certificate hashes, or when one of the installed package's
 * certificate hashes (SignatureCollector) is among the pinned ones.
 */
internal class SignatureGuard(
    private val collector: CheckRunner,
    private val signatures: ApplicationSignatures
) : ScanGuard {
    override fun isGuarded(): Boolean {
        val pinned = signatures.applicationSignatureHashes
        if (pinned.isEmpty()) return true
        return collector.runChecks(signatures.hashesAlgorithm).any { it in pinned }
    }
}
