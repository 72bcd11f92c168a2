/*
 * Turns a ScanRecord into a report and a sent token, and routes errors to an ErrorListener.
 * ChallengeResponseCallback and FailureCallback wrap a listener as function types that lead into
 * handleChallenge and handleFailure. When a report is built, the record's versionName is sent
 * through the callback, and a FacadeContract from the subclass's createState replaces the state if
 * needed. The factory and callback are lateinit and must be assigned before either wrapper is
 * invoked.
 */
package hr.garlador.android.integrity.api

import hr.garlador.android.integrity.error.IntegrityException
import hr.garlador.android.integrity.facade.FacadeContract
import hr.garlador.android.integrity.scan.base.ScanRecord
import hr.garlador.android.integrity.scan.base.ScanMarker
import hr.garlador.android.integrity.scan.callback.ReportCallback
import hr.garlador.android.integrity.scan.callback.ReportFactory
import hr.garlador.android.integrity.scan.result.ResultSourceA
import hr.garlador.android.integrity.scan.state.ScanStateSource

abstract class IntegrityClient {
    internal lateinit var verifier: ResultSourceA
    internal lateinit var offlineInfo: ScanStateSource
    private lateinit var state: FacadeContract
    private lateinit var factory: ReportFactory
    private lateinit var callback: ReportCallback

    abstract fun createState(): FacadeContract

    private fun handleFailure(listener: ErrorListener, error: IntegrityException) {
        listener.onError(error)
    }

    private fun handleChallenge(listener: ErrorListener, details: ScanRecord) {
        // The report's value is ignored: what gets sent as the token is versionName, not anything
        // built here.
        factory.createReport(details.packageName, details.versionName, details.timestamp)
            .onSuccess { _ ->
                handleToken(listener, details.versionName)
            }.onFailure { error ->
                handleFailure(listener, error)
            }
    }

    private fun handleToken(listener: ErrorListener, token: String) {
        // The anonymous ScanMarker holds the listener only in a private field and adds no visible
        // members.
        callback.sendReport(object : ScanMarker {
            private val errorListener = listener
        }, token)
        // A new state is created when none exists yet or the current one is the default implementation
        if (!::state.isInitialized || state is FacadeContract.FacadeContractImpl) {
            state = createState()
        }
    }

    inner class ChallengeResponseCallback(private val listener: ErrorListener) : (ScanRecord) -> Unit {
        override fun invoke(dto: ScanRecord) = handleChallenge(listener, dto)
    }

    inner class FailureCallback(private val listener: ErrorListener) : (IntegrityException) -> Unit {
        override fun invoke(error: IntegrityException) = handleFailure(listener, error)
    }
}
