/*
 * Stores the given integrity check result on the shared event log when invoked.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.sdk.bean.IntegrityCheck

internal class IntegrityCheckSetter(private val integrityCheck: IntegrityCheck) : () -> Unit {
    override fun invoke(): Unit {
        EventLogService.eventLog.integrityCheck = integrityCheck
    }
}
