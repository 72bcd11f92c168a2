/*
 * Lets a received challenge string start the verifier's requestChallenge, passing the stored error
 * along as the secondary exception for any failure.
 */
package hr.garlador.android.integrity.api

import hr.garlador.android.integrity.error.IntegrityException

class ChallengeCallback(private val verifier: IntegrityVerifier,
                        private val listener: IntegrityListener,
                        private val error: IntegrityException
) : (String) -> Unit {
    override fun invoke(challenge: String) {
        verifier.requestChallenge(listener, error, challenge)
    }
}
