package hr.garlador.android.integrity.digest

import hr.garlador.android.integrity.core.check.CheckContext
import hr.garlador.android.integrity.scan.base.ScanContext

/**
 * Trusts (lets ApkEntriesReader open) only the APK entries the asset lists. The list is read from
 * the asset once, on the first entry asked about; a failed read throws to the reader's caller.
 */
internal class ListedEntryFilter(private val listed: CheckContext) : TrustChecker {
    private val names: Set<String> by lazy {
        (listed.getResult().getValue() as ScanContext.Entry).names.toSet()
    }

    override fun isTrusted(packageName: String): Boolean = packageName in names
}
