package hr.garlador.android.integrity.scan.base

import java.io.InputStream

/** The entries ApkEntriesReader opened, keyed by name (the last APK holding a name wins). */
class CheckBaseA(private val entries: Map<String, InputStream>) : ScanSubject {
    override fun getEntries(): Map<String, InputStream> = entries
}
