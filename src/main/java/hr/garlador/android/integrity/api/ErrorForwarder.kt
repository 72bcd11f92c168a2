/*
 * Sends an incoming exception to reportFailure as the primary error, with the stored cause
 * attached to it as a suppressed secondary.
 */
package hr.garlador.android.integrity.api

import hr.garlador.android.integrity.error.IntegrityException

class ErrorForwarder(
    private val verifier: IntegrityVerifier,
    private val listener: IntegrityListener,
    private val cause: IntegrityException
) : (IntegrityException) -> Unit {
    override fun invoke(ex: IntegrityException) {
        verifier.reportFailure(listener, ex, cause)
    }
}
