/*
 * Forwards every MobileGatewayApi call to one of two injected implementations, picking between
 * them on each call from the SDK-wide Idcheckio.environment value. getApi makes the choice through
 * isDevEnv. The chosen instance then does the real request, and its result or exception comes back
 * unchanged. Nothing is cached, so if the environment changes between calls, later calls go to the
 * other instance, while a call already in flight keeps the one it started with.
 */
package com.welnolin.idcheckio.gateway.api

import com.welnolin.idcheckio.gateway.model.request.FolderUid
import com.welnolin.idcheckio.gateway.model.request.activation.ActivationRequest
import com.welnolin.idcheckio.gateway.model.request.document.AddImageRequest
import com.welnolin.idcheckio.gateway.model.request.document.DocumentRequest
import com.welnolin.idcheckio.gateway.model.request.document.FastCheckRequest
import com.welnolin.idcheckio.gateway.model.request.document.StartEmrtdRequest
import com.welnolin.idcheckio.gateway.model.request.document.StartVideoScanRequest
import com.welnolin.idcheckio.gateway.model.request.file.AttachmentRequest
import com.welnolin.idcheckio.gateway.model.request.file.FileRequest
import com.welnolin.idcheckio.gateway.model.request.liveness.StartLivenessRequest
import com.welnolin.idcheckio.gateway.model.response.ActivationResponse
import com.welnolin.idcheckio.gateway.model.response.AddImageResponse
import com.welnolin.idcheckio.gateway.model.response.CustomerConfiguration
import com.welnolin.idcheckio.gateway.model.response.DocumentResponse
import com.welnolin.idcheckio.gateway.model.response.FastCheckResponse
import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.model.response.GetVideoScanStatusResponse
import com.welnolin.idcheckio.gateway.model.response.KeycloakTokenResponse
import com.welnolin.idcheckio.gateway.model.response.TaskResponse
import com.welnolin.idcheckio.gateway.model.response.pvid.NotifyIpsEndRequest
import com.welnolin.idcheckio.gateway.model.response.pvid.StartIpsResponse
import com.welnolin.idcheckio.sdk.bean.SdkEnvironmentInternal
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.event.EventLog

import javax.inject.Inject

/**
 * This service handles API calls to real gateway servers.
 */
class ApiExecutor @Inject constructor(
    private val api: MobileGatewayApi,
    private val apiDev: MobileGatewayApi
) : MobileGatewayApi {

    /**
     * Chosen again on every call rather than once at construction, so it follows the current
     * Idcheckio.environment; for example, PREPROD yields apiDev, and any value outside the three
     * checked in isDevEnv yields api.
     */
    private fun getApi() =
        if (isDevEnv()) {
            apiDev
        } else {
            api
        }

    /**
     * True only for VAGONBREI, QUALIF and PREPROD; every other SdkEnvironmentInternal value falls
     * through to api.
     */
    private fun isDevEnv() =
        Idcheckio.environment == SdkEnvironmentInternal.VAGONBREI ||
            Idcheckio.environment == SdkEnvironmentInternal.QUALIF ||
            Idcheckio.environment == SdkEnvironmentInternal.PREPROD

    //region GENERIC
    override suspend fun getCustomerConfiguration() = getApi().getCustomerConfiguration()

    /**
     * An override cannot restate a default, but Kotlin overrides inherit the interface default, so
     * a caller omitting grantType still sends client_credentials.
     */
    override suspend fun getKeycloakAccessToken(clientId: String, clientSecret: String, grantType: String) = getApi().getKeycloakAccessToken(clientId, clientSecret, grantType)

    /**
     * The authorization string is passed straight through as the Authorization header; the result
     * is Unit, so only an exception thrown by the chosen instance signals failure.
     */
    override suspend fun sendEventLog(log: EventLog, authorization: String) = getApi().sendEventLog(log, authorization)
    //endregion

    //region CIS
    override suspend fun createFile(request: FileRequest, realm: String) = getApi().createFile(request, realm)

    override suspend fun checkFile(realm: String, folderUid: String) = getApi().checkFile(realm, folderUid)

    override suspend fun addAttachment(request: AttachmentRequest, realm: String, uid: String) = getApi().addAttachment(request, realm, uid)

    /**
     * A null fileUid is forwarded as-is, so the interface leaves the fileUid query out of the
     * request.
     */
    override suspend fun createDocument(request: DocumentRequest, realm: String, fileUid: String?) = getApi().createDocument(request, realm, fileUid)

    override suspend fun fastCheck(realm: String, documentUid: String, disableManualAnalysis: Boolean?, request: FastCheckRequest) = getApi().fastCheck(realm, documentUid, disableManualAnalysis, request)

    override suspend fun addImage(realm: String, documentUid: String, request: AddImageRequest) = getApi().addImage(realm, documentUid, request)

    override suspend fun checkDocument(realm: String, uid: String, disableManualAnalysis: Boolean?) = getApi().checkDocument(realm, uid, disableManualAnalysis)

    /**
     * realm is nullable here only because the interface declares it so; it is not checked before
     * forwarding.
     */
    override suspend fun startLiveness(request: StartLivenessRequest, realm: String?, fileUid: String?, disableManualAnalysis: Boolean?) = getApi().startLiveness(request, realm, fileUid, disableManualAnalysis)

    override suspend fun linkDocument(realm: String, folderUid: String, documentUid: String) = getApi().linkDocument(realm, folderUid, documentUid)

    /**
     * Called without waitTime, the interface default of null applies, so the request carries no
     * waitTime query.
     */
    override suspend fun getTaskStatus(realm: String?, taskId: String?, waitTime: Int?) = getApi().getTaskStatus(realm, taskId, waitTime)
    //endregion

    //region WZD
    override suspend fun activate(request: ActivationRequest) = getApi().activate(request)
    //endregion

    //region VideoScan
    override suspend fun startVideoScan(realm: String, documentUid: String, request: StartVideoScanRequest) = getApi().startVideoScan(realm, documentUid, request)

    /**
     * Reads the same document resource that startVideoScan posts to, returning the status of that
     * video scan.
     */
    override suspend fun getVideoScanStatus(realm: String, documentUid: String) = getApi().getVideoScanStatus(realm, documentUid)
    //endregion

    //region eMRTD FaceTrack
    override suspend fun startEmrtd(realm: String, documentUid: String, request: StartEmrtdRequest) = getApi().startEmrtd(realm, documentUid, request)
    //endregion

    //region IPS
    override suspend fun startIpsSession(uid: FolderUid) = getApi().startIpsSession(uid)

    /**
     * Returns Unit like sendEventLog and linkDocument, so an empty success response is enough.
     */
    override suspend fun notifyEndIpsSession(request: NotifyIpsEndRequest) = getApi().notifyEndIpsSession(request)
    //endregion
}
