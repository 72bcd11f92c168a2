/*
 * Reads the asset bytes, parses them into IntegrityInfoOffline and asks the KeyResolver to build a
 * Key, which it returns as Success. A failed handle maps to code 313, a thrown IntegrityException
 * keeps its code, and any other exception maps to 312.
 */
package hr.garlador.android.integrity.check.verify

import hr.garlador.android.integrity.check.Result
import hr.garlador.android.integrity.core.model.storage.ResultHandle
import hr.garlador.android.integrity.core.crypto.KeyParser
import hr.garlador.android.integrity.core.crypto.KeyResolver
import hr.garlador.android.integrity.core.check.CheckSession
import hr.garlador.android.integrity.error.IntegrityException

internal class SignatureCheck(
    private val assetSource: ResultHandle,
    private val parser: KeyParser,
    private val keyFactory: KeyResolver
) : CheckSession {

    override fun getResult(): Result {
        return try {
            val handle = assetSource.getHandle()
            if (handle is Result.Success) {
                // Parsing and key resolution both run inside the try, so a bad Base64 key or a
                // missing line ends in the 312 branch.
                Result.Success(keyFactory.resolveKey(parser.parseKey(handle.getValue() as ByteArray)))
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
