/*
 * Opens the app asset named by Settings2's string, passes the stream to the StreamDigester and
 * wraps whatever it returns in Success.
 */
package hr.garlador.android.integrity.check.info

import android.content.Context
import hr.garlador.android.integrity.check.Result
import hr.garlador.android.integrity.check.Settings2
import hr.garlador.android.integrity.core.model.storage.ResultHandle
import hr.garlador.android.integrity.spi.StreamDigester
import hr.garlador.android.integrity.error.IntegrityException

class AssetSource(private val context: Context, private val reader: StreamDigester) : ResultHandle {
    override fun getHandle(): Result {
        try {
            val open = context.assets.open(Settings2.getSettings().toString())
            return Result.Success(reader.digestStream(open))
        } catch (e: Exception) {
            return Result.Failure(IntegrityException(312))
        }
    }

}
