/*
 * Handles the back action. In a Falcon session it first fires an asynchronous USER_ABORT beacon,
 * and in every case it then calls the activity's onBackPressed. The beacon URL comes from the
 * FalconEnvironmentInternal entry whose name equals the SDK environment name. If no entry matches,
 * a warning is logged and no beacon is sent. The post runs on a GlobalScope IO coroutine and is
 * enqueued, so navigation never waits for it.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import android.app.Activity
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.FalconEnvironmentInternal
import com.welnolin.idcheckio.sdk.bean.SdkEnvironmentInternal
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Takes the environment from Idcheckio.environment at the moment this is built.
 */
internal fun backInFalconBuilder(activity: Activity, falconToken: String): Back {
    return Back(activity, true, falconToken, Idcheckio.environment)
}

/**
 * Command executed when user hit back button
 */
internal class Back(
    private val activity: Activity,
    private val isFalconSession: Boolean = false,
    private val falconToken: String? = null,
    private val sdkEnv: SdkEnvironmentInternal
) : Command {
    /**
     * Each Back instance creates its own client, which is used only for the beacon post.
     */
    val client = OkHttpClient()

    override fun execute() {
        if (isFalconSession) {
            val env = sdkEnv.name
            // Get the FalconEnvironmentInternal value matching the SDK environment name
            val envEnumItem: FalconEnvironmentInternal? = try {
                // valueOf needs an exact, case-sensitive name match and throws
                // IllegalArgumentException otherwise; that exception is caught below.
                FalconEnvironmentInternal.valueOf(env)
            } catch (e: IllegalArgumentException) {
                LoggingService.writeLog(TAG, "IllegalArgumentException for FalconEnvironmentInternal.valueOf($env)", EnumLogLevel.WARN, e)
                null
            }
            // If env if found in FalconEnvironmentInternal enum, send beacon to falcon
            if (envEnumItem != null) {
                val beaconUrl = envEnumItem.beaconUrl
                val finalToken = "Bearer $falconToken"
                LoggingService.writeLog(TAG, "Posting HTTP Beacon to url : $beaconUrl", EnumLogLevel.DEBUG)
                GlobalScope.launch(Dispatchers.IO) {
                    val body = "USER_ABORT".toRequestBody("text/plain;charset=UTF-8".toMediaTypeOrNull())
                    val request = Request.Builder()
                        .addHeader("Authorization", finalToken)
                        .url(beaconUrl)
                        .post(body)
                        .build()
                    // enqueue returns at once and the callbacks run on OkHttp's threads, so the
                    // outcome is only logged and never reaches the caller.
                    client.newCall(request).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            LoggingService.writeLog(TAG, "onFailure", EnumLogLevel.INFO, e)
                            call.cancel()
                        }

                        override fun onResponse(call: Call, response: Response) {
                            LoggingService.writeLog(TAG, "onResponse -> $response", EnumLogLevel.DEBUG)
                        }
                    })
                }
            }
        }
        // Runs whether or not a beacon was started, and before any beacon request completes.
        activity.onBackPressed()
    }

    companion object {
        const val TAG = "CMD.Back"
    }
}
