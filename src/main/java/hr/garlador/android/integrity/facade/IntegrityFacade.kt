package hr.garlador.android.integrity.facade

import android.os.Handler
import hr.garlador.android.integrity.api.ChallengeCallback
import hr.garlador.android.integrity.api.ErrorForwarder
import hr.garlador.android.integrity.api.ErrorListener
import hr.garlador.android.integrity.api.IntegrityClient
import hr.garlador.android.integrity.api.IntegrityListener
import hr.garlador.android.integrity.api.IntegrityResult
import hr.garlador.android.integrity.api.IntegrityVerifier
import hr.garlador.android.integrity.core.reporting.ReportSink
import hr.garlador.android.integrity.error.IntegrityException
import hr.garlador.android.integrity.probe.Probe
import hr.garlador.android.integrity.scan.core.ScanGuard

internal class IntegrityFacade(
    private val handler: Handler,
    private val config: Probe,
    private val environment: ScanGuard,
    private val apiClient: IntegrityVerifier,
    private val scheduler: ReportSink,
    client: IntegrityClient?
) {
    private lateinit var session: IntegrityClient

    init {
        if (client != null) session = client
    }

    /**
     * Synchronized so concurrent calls validate and post their work one at a time.
     */
    @Synchronized
    fun check(listener: IntegrityListener) {
        try {
            // Code 300 is raised when the probe is invalid or the scan guard is not active, and
            // the catch below reports it.
            if (!config.isValid || !environment.isGuarded) throw IntegrityException(300)

            // The result reaches the listener later through the report sink, not during this call.
            scheduler.post("integrity-check", Runnable {
                sendResult(listener, IntegrityException(200))
            })
        } catch (error: IntegrityException) {
            listener.onStart(IntegrityResult.Failure(error))
        } catch (e: Exception) {
            // Any other exception before posting is reported as code 1, so the listener still
            // hears back.
            listener.onStart(IntegrityResult.Failure(IntegrityException(1)))
        }
    }

    fun resetSession() {
        if (!::session.isInitialized) return
        session.offlineInfo.reset()
        session.createState()
    }

    /**
     * Routes an error from an ErrorListener into the same delivery path as a normal check.
     */
    internal class CheckCallback(
        private val facade: IntegrityFacade,
        private val listener: IntegrityListener
    ) : ErrorListener {
        override fun onError(error: IntegrityException) {
            facade.sendResult(listener, error)
        }
    }

    private fun sendResult(listener: IntegrityListener, error: IntegrityException) {
        // Both callbacks get the same error, so the listener hears about it on the challenge path
        // and on the failure path.
        apiClient.request.prepare()
            .challenge(ChallengeCallback(apiClient, listener, error))
            .onFailure(ErrorForwarder(apiClient, listener, error))
    }

    companion object
}
