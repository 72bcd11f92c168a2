/*
 * Stores the name of the given document type constant, not the object, on the shared event log.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.sdk.bean.DocumentType

internal class DocumentTypeSetter(private val documentType: DocumentType) : () -> Unit {
    override fun invoke(): Unit {
        EventLogService.eventLog.documentType = documentType.name
    }
}
