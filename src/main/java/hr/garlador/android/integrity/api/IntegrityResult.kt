/*
 * Outcome of an integrity check. The private constructor allows only subclasses nested here, and
 * each one sets its own VerdictType. Both Failure and OfflineSuccess hold an exception.
 */
package hr.garlador.android.integrity.api

import hr.garlador.android.integrity.error.IntegrityException

sealed class IntegrityResult private constructor(
    private val status: VerdictType,
    private val error: IntegrityException?
) {
    class Failure(
        error: IntegrityException
    ) : IntegrityResult(VerdictType.FAILURE, error)

    sealed class Success(status: VerdictType, error: IntegrityException?) : IntegrityResult(status, error)

    class OfflineSuccess(
        error: IntegrityException
    ) : Success(VerdictType.OFFLINE_SUCCESS, error)
}
