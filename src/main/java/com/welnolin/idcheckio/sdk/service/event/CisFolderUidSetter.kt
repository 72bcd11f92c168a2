/*
 * Copies the given folder uid onto the shared event log when invoked.
 */
package com.welnolin.idcheckio.sdk.service.event

internal class CisFolderUidSetter(private val cisFolderUid: String) : () -> Unit {
    override fun invoke(): Unit {
        EventLogService.eventLog.cisFolderUid = cisFolderUid
    }
}
