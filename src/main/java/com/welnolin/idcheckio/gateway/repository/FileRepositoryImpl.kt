/*
 * Wraps the gateway's file endpoints on ApiExecutor: checking a file, creating one, linking a
 * document and adding an attachment. Each method logs its arguments at DEBUG level, then runs its
 * API call through safeApiCall on the injected dispatcher (IO by default). The ResultWrapper comes
 * back unchanged, so callers handle success and failure themselves. Every call is scoped by a
 * realm. createFile makes up its own random uid, while the other calls take a folder uid from the
 * caller.
 */
package com.welnolin.idcheckio.gateway.repository

import android.content.Context
import android.util.Base64
import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.model.request.file.AttachmentRequest
import com.welnolin.idcheckio.gateway.model.request.file.FileRequest
import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.DeviceUtils
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Singleton
class FileRepositoryImpl @Inject constructor(
    private val api: ApiExecutor,
    private val context: Context,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : FileRepository {

    override suspend fun checkFile(realm: String, folderUid: String): ResultWrapper<GatewayResponse> {
        LoggingService.writeLog(TAG, "checkFile(realm = $realm, folderUid = $folderUid)", EnumLogLevel.DEBUG)
        return safeApiCall(dispatcher){
            api.checkFile(realm, folderUid)
        }
    }

    override suspend fun createFile(realm: String): ResultWrapper<GatewayResponse> {
        LoggingService.writeLog(TAG,"createFile(realm = $realm)", EnumLogLevel.DEBUG)
        // A new random UUID is generated on every call, so two calls never send the same uid.
        val idcheckioUID = UUID.randomUUID().toString()
        // The tags sent with the new file are "deviceId " followed by the value from
        // DeviceUtils.getIMEI, plus the fixed tag "Android".
        val data = arrayListOf(
            "deviceId ${DeviceUtils.getIMEI(context)}",
            "Android"
        )
        val fileRequest = FileRequest(
            tags = data,
            uid = idcheckioUID
        )

        return safeApiCall(dispatcher){
            api.createFile(
                request = fileRequest,
                realm = realm
            )
        }
    }

    override suspend fun linkDocument(
        realm: String,
        folderUid: String,
        documentUid: String
    ): ResultWrapper<Unit> {
        LoggingService.writeLog(TAG, "linkDocument(realm = $realm, folderUid = $folderUid, documentUid = $documentUid)", EnumLogLevel.DEBUG)
        return safeApiCall(dispatcher) {
            api.linkDocument(
                realm = realm,
                folderUid = folderUid,
                documentUid = documentUid
            )
        }
    }

    override suspend fun addAttachment(
        realm: String,
        folderUid: String,
        attachment: ByteArray,
        filename: String
    ): ResultWrapper<GatewayResponse> {
        LoggingService.writeLog(TAG, "createFile(realm = $realm, folderUid = $folderUid, filename = $filename)", EnumLogLevel.DEBUG)
        val attachmentRequest = AttachmentRequest(
            fileName = filename,
            contentBase64 = Base64.encodeToString(attachment, Base64.NO_WRAP)
        )
        // folderUid is passed to the API under the parameter name uid.
        return safeApiCall(dispatcher){
            api.addAttachment(
                request = attachmentRequest,
                realm = realm,
                uid = folderUid
            )
        }
    }

    companion object {
        /**
         * Tag used for every log line this class writes.
         */
        const val TAG = "FileRepositoryImpl"
    }
}
