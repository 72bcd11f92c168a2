/*
 * Copies the given document uid onto the shared event log when invoked.
 */
package com.welnolin.idcheckio.sdk.service.event

internal class CisDocumentUidSetter(private val cisDocumentUid: String) : () -> Unit {
    override fun invoke(): Unit {
        EventLogService.eventLog.cisDocumentUid = cisDocumentUid
    }
}
