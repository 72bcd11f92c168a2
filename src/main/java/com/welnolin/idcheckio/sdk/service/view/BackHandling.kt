/*
 * A suspend wrapper that sends a back step through the event log service.
 */
package com.welnolin.idcheckio.sdk.service.view

import com.welnolin.idcheckio.sdk.service.event.EventLogService

suspend fun EventLogService.returnBack() {
    back()
}
