/*
 * Reads and parses the asset the same way as the other checks but returns the challenge field.
 * Nothing is caught, so parse errors reach the caller.
 */
package hr.garlador.android.integrity.check.verify

import hr.garlador.android.integrity.check.Result
import hr.garlador.android.integrity.core.model.storage.ResultHandle
import hr.garlador.android.integrity.core.crypto.KeyParser
import hr.garlador.android.integrity.core.check.CheckContext

internal class ResultExtractor(
    private val assetSource: ResultHandle,
    private val parser: KeyParser
) : CheckContext {

    override  fun getResult(): Result {
        val handle = assetSource.getHandle()
        if(handle is Result.Success){
            return Result.Success(parser.parseKey(handle.getValue() as ByteArray).challenge)
        } else {
            // The handle's own error is passed through, so a 312 from AssetSource stays 312
            // instead of becoming 313.
            return handle.failure()
        }
    }
}
