package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import kotlin.Unit

interface FileRepository {
    suspend fun createFile(realm: String): ResultWrapper<GatewayResponse>
    /**
     * The payload is Unit, so a successful link carries no data.
     */
    suspend fun linkDocument(realm: String, folderUid: String, documentUid: String): ResultWrapper<Unit>
    /**
     * The image is passed as raw bytes, and side is a free-form string.
     */
    suspend fun addAttachment(realm: String, folderUid: String, attachment: ByteArray, filename: String): ResultWrapper<GatewayResponse>
    suspend fun checkFile(realm: String, folderUid: String): ResultWrapper<GatewayResponse>
}
