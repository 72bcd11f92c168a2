/*
 * Forwards document operations on the gateway to ApiExecutor: creating a document, adding images,
 * running checks, reading video scan status, and starting eMRTD or video scans. Each method writes
 * a DEBUG log entry tagged with TAG, then passes the matching api call as a lambda to safeApiCall
 * with the shared dispatcher, and returns the ResultWrapper it produces. The class keeps no
 * mutable state besides api and dispatcher.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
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
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The default dispatcher is Dispatchers.IO, and a different one, such as a test dispatcher, can be
 * supplied to change what safeApiCall is given.
 */
@Singleton
class DocumentRepositoryImpl @Inject constructor(
    private val api: ApiExecutor,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : DocumentRepository {

    override suspend fun addImage(realm: String, documentUid: String, request: AddImageRequest): ResultWrapper<AddImageResponse> {
        LoggingService.writeLog(TAG, "addImage(realm = $realm, documentUid = $documentUid)", EnumLogLevel.DEBUG)
        // The api call sits in a lambda, so safeApiCall decides when it runs; the image request is
        // not logged.
        return safeApiCall(dispatcher) { api.addImage(realm, documentUid, request) }
    }

    override suspend fun checkDocument(realm: String, documentUid: String, disableManualAnalysis: Boolean?): ResultWrapper<GatewayResponse> {
        LoggingService.writeLog(
            TAG,
            "checkDocument(realm = $realm, documentUid = $documentUid, disabledManualAnalysis = $disableManualAnalysis)",
            EnumLogLevel.DEBUG)
        // A null disableManualAnalysis is forwarded as null, and the log labels it
        // disabledManualAnalysis.
        return safeApiCall(dispatcher) { api.checkDocument(realm, documentUid, disableManualAnalysis) }
    }


    override suspend fun checkFile(realm: String, folderUid: String): ResultWrapper<GatewayResponse> {
        LoggingService.writeLog(TAG, "checkFile(realm = $realm, folderUid = $folderUid)", EnumLogLevel.DEBUG)
        return safeApiCall(dispatcher) { api.checkFile(realm, folderUid) }
    }

    override suspend fun createDocument(realm: String, folderUid: String?, request: DocumentRequest): ResultWrapper<DocumentResponse> {
        // Of the request, only its type is logged.
        LoggingService.writeLog(
            TAG,
            "createDocument(realm = $realm, folderUid = $folderUid, documentType = ${request.type})",
            EnumLogLevel.DEBUG)
        // ApiExecutor.createDocument takes request first, then realm and folderUid, so the
        // arguments are reordered here; a null folderUid is forwarded unchanged.
        return safeApiCall(dispatcher) { api.createDocument(request, realm, folderUid) }
    }

    override suspend fun fastCheck(
        realm: String,
        documentUid: String,
        disableManualAnalysis: Boolean?,
        request: FastCheckRequest
        ): ResultWrapper<FastCheckResponse> {
        LoggingService.writeLog(
            TAG,
            "fastCheck(realm = $realm, documentUid = $documentUid, disableManualAnalysis = $disableManualAnalysis)",
            EnumLogLevel.DEBUG)
        // Unlike checkDocument, this sends a request body too and yields FastCheckResponse instead
        // of GatewayResponse.
        return safeApiCall(dispatcher) { api.fastCheck(realm, documentUid, disableManualAnalysis, request) }
    }

    override suspend fun getVideoScanStatus(realm: String, documentUid: String): ResultWrapper<GetVideoScanStatusResponse> {
        LoggingService.writeLog(TAG, "getVideoScanStatus(realm = $realm, documentUid = $documentUid)", EnumLogLevel.DEBUG)
        return safeApiCall(dispatcher) { api.getVideoScanStatus(realm, documentUid) }
    }

    override suspend fun startEmrtd(realm: String, documentUid: String, request: StartEmrtdRequest): ResultWrapper<GatewayResponse> {
        LoggingService.writeLog(TAG, "startEmrtd(realm = $realm, documentUid = $documentUid)", EnumLogLevel.DEBUG)
        return safeApiCall(dispatcher) { api.startEmrtd(realm, documentUid, request) }
    }

    override suspend fun startVideoProof(
        realm: String,
        documentUid: String,
        request: StartVideoScanRequest
        ): ResultWrapper<GatewayResponse> {
        // Logs and API calls use the name startVideoIdScan or startVideoScan, never
        // startVideoProof.
        LoggingService.writeLog(TAG, "startVideoIdScan(realm = $realm, documentUid = $documentUid)", EnumLogLevel.DEBUG)
        return safeApiCall(dispatcher) { api.startVideoScan(realm, documentUid, request) }
    }


    companion object {
        /**
         * Literal tag for every log entry here; renaming the class does not update it.
         */
        const val TAG = "DocumentRepositoryImpl"
    }

}
