/*
 * Reads the bytes as UTF-8 lines. The trimmed first and second lines go to IntegrityInfoOffline's
 * first and third arguments. The third line is split on commas and blank items are dropped, but
 * items are not trimmed, so "a, ,b" gives ["a","b"] and "a, b" gives ["a"," b"].
 */
package hr.garlador.android.integrity.check.key

import hr.garlador.android.integrity.core.crypto.KeyParser
import hr.garlador.android.integrity.offline.IntegrityInfoOffline
import hr.garlador.android.integrity.scan.base.ScanContext

internal class ConfigParser : KeyParser {
    override fun parseKey(bs: ByteArray): IntegrityInfoOffline {
        // Fewer than three lines throws IndexOutOfBoundsException here.
        val split = bs.toString(Charsets.UTF_8).split("\n")
        return IntegrityInfoOffline(
            split[0].trim(),
            ScanContext.Entries(split[2].trim().split(",").filter { it.isNotBlank() }),
            split[1].trim()
        )
    }

    companion object
}
