/*
 * Value-compared record of a fingerprint, a ScanContext.Entry challenge, and hmacKeyBase64.
 */
package hr.garlador.android.integrity.offline

import hr.garlador.android.integrity.scan.base.ScanContext

internal data class IntegrityInfoOffline(
    val fingerprint: String,
    val challenge: ScanContext.Entry,
    val hmacKeyBase64: String,
)
