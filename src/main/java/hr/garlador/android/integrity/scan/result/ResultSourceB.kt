package hr.garlador.android.integrity.scan.result

import hr.garlador.android.integrity.check.Result
import hr.garlador.android.integrity.core.check.CheckContext
import hr.garlador.android.integrity.core.check.CheckHandle
import hr.garlador.android.integrity.core.check.CheckSession
import hr.garlador.android.integrity.digest.SignatureVerifier
import hr.garlador.android.integrity.error.IntegrityException
import hr.garlador.android.integrity.scan.base.ScanContext
import hr.garlador.android.integrity.scan.base.ScanSubject
import hr.garlador.android.integrity.scan.flow.result.SecondaryResultSource
import java.security.Key

/**
 * The offline source: computes the app's own fingerprint (the challenge IntegrityVerifier compares
 * with the asset's) from the asset's key (SignatureCheck), the entries it lists (ResultExtractor)
 * and the APK (ApkEntriesReader). The first failing step's error is passed on; any other exception
 * is code 312.
 */
class ResultSourceB(
    private val keySession: CheckSession,
    private val listedEntries: CheckContext,
    private val apkEntries: CheckHandle,
    private val verifier: SignatureVerifier
) : SecondaryResultSource {

    fun prepare(): Prepared = Prepared(secondaryResult)

    override fun getSecondaryResult(): Result = try {
        val key = keySession.getResult()
        val listed = if (key is Result.Success) listedEntries.getResult() else key
        val subject = if (listed is Result.Success) apkEntries.getResult() else listed
        if (subject is Result.Success) {
            Result.Success(
                verifier.verifySignature(
                    subject.getValue() as ScanSubject,
                    listed.getValue() as ScanContext,
                    key.getValue() as Key
                )
            )
        } else subject
    } catch (error: IntegrityException) {
        Result.Failure(error)
    } catch (ex: Exception) {
        Result.Failure(IntegrityException(312, ex.toString(), ex))
    }

    /** A computed result: challenge gets the fingerprint on success; onFailure (on the returned Result) the error. */
    class Prepared(private val result: Result) {
        fun challenge(block: (String) -> Unit): Result = result.onSuccess { block(it as String) }
    }
}
