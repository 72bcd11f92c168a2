/*
 * Declares the gateway's HTTP endpoints as Retrofit suspend functions, whose annotations give the
 * method, relative path and headers, and where each argument goes: the path, the query string, a
 * form field or a serialized body. Paths have no leading slash, so they resolve under the base
 * URL's path. Most document calls are scoped by a realm path segment and name the file or document
 * by a uid in the path. A non-2xx response makes the suspend call throw rather than return.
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
import com.welnolin.idcheckio.sdk.service.event.EventLog

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MobileGatewayApi {

    //region GENERIC
    @GET("conf/sdk")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getCustomerConfiguration(): CustomerConfiguration

    /**
     * Sent as a form body such as client_id=a&client_secret=b&grant_type=client_credentials to the
     * OpenID Connect token endpoint; like activate, it carries the No-Authentication header, and
     * it declares no JSON Content-Type.
     */
    @FormUrlEncoded
    @POST("auth/protocol/openid-connect/token")
    @Headers(
        "No-Authentication:None"
    )
    /**
     * grant_type defaults to client_credentials; the parameter names mirror the form field names.
     */
    suspend fun getKeycloakAccessToken(
        @Field("client_id") client_id: String,
        @Field("client_secret") client_secret: String,
        @Field("grant_type") grant_type: String = "client_credentials"
    ): KeycloakTokenResponse

    @POST("event/log")
    @Headers(
        "Content-Type:application/json;charset=UTF-8"
    )
    /**
     * The Authorization header value is supplied per call instead of being fixed in the
     * annotations; with a Unit return the response body is ignored, and only an error status
     * surfaces, as an exception.
     */
    suspend fun sendEventLog(@Body log: EventLog, @Header("Authorization") authorization: String)
    //endregion

    //region CIS
    @POST("cis/v1/{realm}/file")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun createFile(@Body request: FileRequest, @Path("realm") realm: String): GatewayResponse

    @POST("cis/v1/{realm}/file/{folderUid}/check")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun checkFile(@Path("realm") realm: String, @Path("folderUid") folderUid: String): GatewayResponse

    @POST("cis/v1/{realm}/file/{uid}/attachment")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun addAttachment(
        @Body request: AttachmentRequest,
        @Path("realm") realm: String,
        @Path("uid") uid: String
    ): GatewayResponse

    /**
     * When fileUid is null, Retrofit drops the query and the document is created without it; a
     * value such as f1 yields document?fileUid=f1.
     */
    @POST("cis/v1/{realm}/document")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun createDocument(
        @Body request: DocumentRequest,
        @Path("realm") realm: String,
        @Query("fileUid") fileUid: String?
    ): DocumentResponse

    /**
     * disableManualAnalysis is a nullable query: null omits it and true adds
     * ?disableManualAnalysis=true; checkDocument and startLiveness follow the same rule.
     */
    @POST("cis/v1/{realm}/document/{documentUid}/fastcheck")
    @Headers(
        "Content-Type:application/json;charset=UTF-8"
    )
    suspend fun fastCheck(
        @Path("realm") realm: String,
        @Path("documentUid") documentUid: String,
        @Query("disableManualAnalysis") disableManualAnalysis: Boolean?,
        @Body request: FastCheckRequest
    ): FastCheckResponse

    /**
     * No Content-Type header is declared, so the body's content type comes from the Retrofit
     * converter that serializes AddImageRequest.
     */
    @POST("cis/v1/{realm}/document/{documentUid}/addImage")
    suspend fun addImage(
        @Path("realm") realm: String,
        @Path("documentUid") documentUid: String,
        @Body request: AddImageRequest
    ): AddImageResponse

    @POST("cis/v1/{realm}/document/{uid}/check")
    suspend fun checkDocument(
        @Path("realm") realm: String,
        @Path("uid") uid: String,
        @Query("disableManualAnalysis") disableManualAnalysis: Boolean?
    ): GatewayResponse

    /**
     * realm is nullable but fills a path segment; Retrofit rejects a null path value with an
     * IllegalArgumentException before any request goes out, and getTaskStatus has the same
     * constraint on realm and taskId.
     */
    @POST("cis/v1/{realm}/liveness")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun startLiveness(
        @Body request: StartLivenessRequest,
        @Path("realm") realm: String?,
        @Query("fileUid") fileUid: String?,
        @Query("disableManualAnalysis") disableManualAnalysis: Boolean?
    ): GatewayResponse

    /**
     * Links the document to the file, both named by uids in the path; no body is declared, and the
     * Unit return ignores any response content.
     */
    @POST("cis/v1/{realm}/file/{folderUid}/link/{documentUid}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun linkDocument(
        @Path("realm") realm: String,
        @Path("folderUid") folderUid: String,
        @Path("documentUid") documentUid: String
    )

    /**
     * waitTime defaults to null, which omits it from the query; any Int given is sent as
     * ?waitTime=n.
     */
    @GET("cis/v1/{realm}/task/{taskId}")
    suspend fun getTaskStatus(
        @Path("realm") realm: String?,
        @Path("taskId") taskId: String?,
        @Query("waitTime") waitTime: Int? = null
    ): TaskResponse
    //endregion

    //region WZD
    @POST("conf/activate")
    @Headers("Content-Type:application/json;charset=UTF-8", "No-Authentication:None")
    suspend fun activate(@Body request: ActivationRequest): ActivationResponse
    //endregion

    //region VideoScan
    @POST("cis/v1/{realm}/document/{documentUid}/videoscan")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun startVideoScan(
        @Path("realm") realm: String,
        @Path("documentUid") documentUid: String,
        @Body request: StartVideoScanRequest
    ): GatewayResponse

    /**
     * Shares its path with startVideoScan; this GET reads the status of the scan that the POST
     * started.
     */
    @GET("cis/v1/{realm}/document/{documentUid}/videoscan")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun getVideoScanStatus(
        @Path("realm") realm: String,
        @Path("documentUid") documentUid: String
    ): GetVideoScanStatusResponse
    //endregion

    //region eMRTD FaceTrack
    @POST("cis/v1/{realm}/document/{documentUid}/emrtd")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun startEmrtd(
        @Path("realm") realm: String,
        @Path("documentUid") documentUid: String,
        @Body request: StartEmrtdRequest
    ): GatewayResponse
    //endregion

    //region IPS
    @POST("ips/start")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun startIpsSession(@Body uid: FolderUid): StartIpsResponse

    /**
     * With a Unit return, success means no exception was thrown, and no response body is read.
     */
    @POST("ips/notifyend")
    @Headers("Content-Type:application/json;charset=UTF-8")
    suspend fun notifyEndIpsSession(@Body request: NotifyIpsEndRequest)
    //endregion
}
