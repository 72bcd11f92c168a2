/*
 * Runs an offline check in stages. requestChallenge gets a value from the CheckSource, and
 * verifyHashes compares it with the challenge. Every outcome is posted to the Handler, so the
 * listener runs on that handler's thread. A match sends OfflineSuccess to onFinish. A failed check
 * or a mismatch sends Failure to onStart, with the secondary exception attached as suppressed to
 * the primary.
 */
package hr.garlador.android.integrity.api

import android.os.Handler
import hr.garlador.android.integrity.core.check.CheckSource
import hr.garlador.android.integrity.error.IntegrityException
import hr.garlador.android.integrity.scan.result.ResultSourceB

class IntegrityVerifier(
    val request: ResultSourceB,
    private val integrityManager: CheckSource,
    private val handler: Handler
) {

    fun reportFailure(listener: IntegrityListener, exA: IntegrityException, exB: IntegrityException) = postFailure(listener, exA, exB)

    // Stage 1: Commission Integrity Manager
    fun requestChallenge(listener: IntegrityListener, exB: IntegrityException, challenge: String) {
        // The check's value must be a String; any other type makes the cast throw
        // ClassCastException in the success branch, before anything is posted.
        integrityManager
            .getCheck()
            .onSuccess { signature ->
                verifyHashes(listener, exB, challenge, signature as String)
            }.onFailure { exA ->
                reportFailure(listener, exA, exB)
            }
    }

    // Stage 2: Compare result with challenge
    fun verifyHashes(listener: IntegrityListener, exB: IntegrityException, challenge: String, signature: String) {
        // Uses exact string equality: "abc" against "ABC" is a mismatch and goes down the failure
        // path.
        if (challenge == signature) {
            handler.post {
                deliverOfflineSuccess(listener, exB)
            }
        } else {
            postFailure(listener, IntegrityException(300), exB)
        }
    }

    // Stage 3: Deliver result
    private fun deliverOfflineSuccess(listener: IntegrityListener, ex: IntegrityException) {
        listener.onFinish(IntegrityResult.OfflineSuccess(ex))
    }

    // Compose Failure
    private fun postFailure(listener: IntegrityListener, primaryEx: IntegrityException, secondaryEx: IntegrityException) {
        handler.post { deliverFailure(listener, secondaryEx, primaryEx) }
    }

    // Stage Failure
    private fun deliverFailure(listener: IntegrityListener, secondaryEx: IntegrityException, primaryEx: IntegrityException) {
        // This changes the primary exception itself, so a primary reused across calls builds up
        // suppressed entries, and passing the same object as both exceptions throws
        // IllegalArgumentException.
        primaryEx.addSuppressed(secondaryEx)
        listener.onStart(IntegrityResult.Failure(primaryEx))
    }
}
