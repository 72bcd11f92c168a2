package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.model.request.document.AddImageRequest
import com.welnolin.idcheckio.gateway.model.request.document.DocumentRequest
import com.welnolin.idcheckio.gateway.model.request.document.FastCheckRequest
import com.welnolin.idcheckio.gateway.model.request.document.StartEmrtdRequest
import com.welnolin.idcheckio.gateway.model.request.document.StartVideoScanRequest
import com.welnolin.idcheckio.gateway.model.response.AddImageResponse
import com.welnolin.idcheckio.gateway.model.response.DocumentResponse
import com.welnolin.idcheckio.gateway.model.response.FastCheckResponse
import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.model.response.GetVideoScanStatusResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper

/**
 * Every call suspends and delivers its result through the continuation, wrapped in a
 * ResultWrapper.
 */
interface DocumentRepository {
    suspend fun createDocument(realm: String, folderUid: String?, request: DocumentRequest): ResultWrapper<DocumentResponse>
    /**
     * autoRefresh is a boxed Boolean, so null is accepted as well as true and false.
     */
    suspend fun checkDocument(realm: String, documentUid: String, disableManualAnalysis: Boolean?): ResultWrapper<GatewayResponse>
    suspend fun addImage(realm: String, documentUid: String, request: AddImageRequest): ResultWrapper<AddImageResponse>
    /**
     * Keyed by file id rather than document id; FileRepository declares a call with the same name.
     */
    suspend fun checkFile(realm: String, folderUid: String): ResultWrapper<GatewayResponse>
    suspend fun startVideoProof(realm: String, documentUid: String, request: StartVideoScanRequest): ResultWrapper<GatewayResponse>
    suspend fun getVideoScanStatus(realm: String, documentUid: String): ResultWrapper<GetVideoScanStatusResponse>
    /**
     * Keyed by account rather than by document, and autoRefresh is nullable here too.
     */
    suspend fun fastCheck(realm: String, documentUid: String, disableManualAnalysis: Boolean?, request: FastCheckRequest): ResultWrapper<FastCheckResponse>
    suspend fun startEmrtd(realm: String, documentUid: String, request: StartEmrtdRequest): ResultWrapper<GatewayResponse>
}
