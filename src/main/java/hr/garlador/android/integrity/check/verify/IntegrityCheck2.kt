/*
 * Reads the asset bytes through the ResultHandle, parses them with the KeyParser and returns only
 * the fingerprint field as Success.
 */
package hr.garlador.android.integrity.check.verify

import hr.garlador.android.integrity.check.Result
import hr.garlador.android.integrity.core.model.storage.ResultHandle
import hr.garlador.android.integrity.core.crypto.KeyParser
import hr.garlador.android.integrity.core.check.CheckSource
import hr.garlador.android.integrity.error.IntegrityException

internal class IntegrityCheck2(
    private val assetSource: ResultHandle,
    private val parser: KeyParser,
) : CheckSource {

    override  fun getCheck(): Result {
        return try {
            val handle = assetSource.getHandle()
            if (handle is Result.Success) {
                Result.Success(parser.parseKey(handle.getValue() as ByteArray).fingerprint)
            } else {
                Result.Failure(IntegrityException(313))
            }
        } catch (error: IntegrityException) {
            Result.Failure(error)
        } catch (ex: Exception) {
            Result.Failure(IntegrityException(312))
        }

    }

}
