/*
 * Stores the name of the given type's enum constant on the shared event log.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.sdk.interfaces.cis.CISType

internal class CisTypeSetter(private val cisType: CISType) : () -> Unit {
    override fun invoke(): Unit {
        EventLogService.eventLog.cisType = cisType.name
    }
}
