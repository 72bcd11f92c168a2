/*
 * Copies the given account id onto the shared event log when invoked.
 */
package com.welnolin.idcheckio.sdk.service.event

internal class AccountIdSetter(private val accountId: String) : () -> Unit {
    override fun invoke(): Unit {
        EventLogService.eventLog.accountId = accountId
    }
}
