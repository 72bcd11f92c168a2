/*
 * Keeps the host activity's window at full brightness while running and reports each change in the
 * brightness it observes as a Measurement message under the given module. start() backs up the
 * brightness setting and mode, then runs a timer task every 500 ms. Each tick posts work to the UI
 * thread that reads the window's brightness override, or the context brightness when there is
 * none, sends it if it differs from the last value sent, and forces the override to 1. stop()
 * cancels the timer, writes the backed-up value into the window override and clears all state, so
 * the next start() takes a fresh backup.
 */
package com.welnolin.idcheckio.sdk.service.brightness

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.WindowManager
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.extension.brightness
import com.welnolin.idcheckio.sdk.utils.extension.brightnessAsFloat
import com.welnolin.idcheckio.sdk.utils.extension.brightnessMode
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import java.util.Timer
import java.util.TimerTask

class BrightnessService(val mContext:Context, val msgHandler: IMsgHandler, val module : String) {

    /**
     * Created by startService; null whenever the service is stopped.
     */
    private var timer : Timer? = null
    /**
     * Read inside the UI-thread block, so ticks posted just before stop() do nothing.
     */
    private var isStarted = false
    /**
     * Used by restoreSettings, which treats it as a 0–255 value and divides it by 255.
     */
    private var previousSettingsBrightness : Int? = null
    private var previousSettingsMode : Int? = null
    /**
     * Null means nothing has been sent yet, so the first tick always sends.
     */
    private var lastBrightness : Float? = null

    companion object {
        private const val TAG = "BrightnessService"
    }

    /**
     * Stop the brightness service, reset value and stop loop.
     */
    fun stop() {
        LoggingService.writeLog(TAG, "Stopping brightness service", EnumLogLevel.DEBUG)
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
        // Must run before the backup fields are cleared below, because restoreSettings reads
        // previousSettingsBrightness.
        restoreSettings()
        isStarted = false
        lastBrightness = null
        previousSettingsMode = null
        previousSettingsBrightness = null
    }

    /**
     * Start the service
     */
    fun start() {
        // The backup is taken before the first tick, which fires with no delay and forces full
        // brightness.
        backupSettings()
        isStarted = true
        startService()
    }

    /**
     * Start the brightness service: every 500 ms, send the current brightness when it changed and set it to full.
     */
    private fun startService() {
        if (isStarted) {
            timer = Timer()
            // Runs at once and then every 500 ms on the Timer's own thread, so window access is
            // posted to the UI thread.
            timer!!.scheduleAtFixedRate(object: TimerTask() {
                override fun run() {
                    // get the activity behind the context
                    val activity = getActivity(mContext)

                    // If no Activity is found behind the context, the tick does nothing.
                    activity?.runOnUiThread {
                        // get current brightness
                        val attributes = activity.window?.attributes

                        // no window brightness set, fall back to the system brightness
                        val currentBrightness = when {
                            // screenBrightness is a non-null Float, so this case is hit only when
                            // there is no window or attributes.
                            attributes?.screenBrightness == null -> {
                                mContext.brightnessAsFloat.also {
                                    LoggingService.writeLog(TAG, "startService: attributes?.screenBrightness == null (currentBrightness=$it)", EnumLogLevel.DEBUG)
                                }
                            }
                            // A negative override, such as BRIGHTNESS_OVERRIDE_NONE (-1), means
                            // the window defers to the system brightness.
                            attributes.screenBrightness < 0f -> {
                                mContext.brightnessAsFloat.also {
                                    LoggingService.writeLog(TAG, "startService: attributes.screenBrightness < 0f (currentBrightness=$it)", EnumLogLevel.DEBUG)
                                }
                            }
                            else -> {
                                attributes.screenBrightness.also {
                                    LoggingService.writeLog(TAG, "startService: attributes.screenBrightness is ACTIVE (currentBrightness=$it)", EnumLogLevel.DEBUG)
                                }
                            }
                        }

                        // while the service is working
                        if(!isStarted){
                            // This is checked after the read, so a tick that was posted before
                            // stop() neither sends nor forces brightness.
                            return@runOnUiThread
                        }

                        // if the current brightness is different from the last we send it
                        if (currentBrightness != lastBrightness) {
                            // Example: the first tick reads a system value of 0.4, sends it and
                            // forces 1. The next tick reads 1.0 and sends that. After this,
                            // nothing more is sent until something else changes the override.
                            LoggingService.writeLog(TAG, "startService: Brightness updated, sending new value : $currentBrightness (lastBrightness=${lastBrightness.toString()})", EnumLogLevel.DEBUG)
                            msgHandler.sendMessage(module, ZmqProtobuf.Measurement.newBuilder().setScreenBrightness(currentBrightness).build())
                            lastBrightness = currentBrightness
                        }

                        // change the brightness (100%)
                        attributes?.screenBrightness = 1f
                        // The attributes must be assigned back to the window for the new
                        // brightness to take effect.
                        activity.window?.attributes = attributes
                    }
                }
            }, 0, 500)
        } else {
            LoggingService.writeLog(TAG, "startService: Service is stopped", EnumLogLevel.DEBUG)
        }
    }

    /**
     * Backup brightness settings at the start of the service
     */
    private fun backupSettings() {
        previousSettingsBrightness = mContext.brightness
        previousSettingsMode = mContext.brightnessMode
        LoggingService.writeLog(TAG, "backupSettings: brightness=$previousSettingsBrightness mode=$previousSettingsMode", EnumLogLevel.DEBUG)
    }

    /**
     * Restore the window brightness from the backed-up brightness setting (full brightness if none).
     */
    private fun restoreSettings()
    {
        LoggingService.writeLog(TAG, "restoreSettings : brightness=$previousSettingsBrightness mode=$previousSettingsMode", EnumLogLevel.DEBUG)

        val activity = getActivity(mContext)
        val attributes = activity?.window?.attributes
        // Example: a backed-up 128 gives 128 / 255.0 ≈ 0.502. With no backup,
        // BRIGHTNESS_OVERRIDE_FULL (1.0) is used.
        attributes?.screenBrightness = previousSettingsBrightness?.let { (it / 255.0).toFloat() } ?: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        getActivity(mContext)?.window?.setAttributes(attributes)
    }

    /**
     * Get the component activity
     */
    @Suppress("SameParameterValue")
    fun getActivity(context : Context?) : Activity? {
        // Unwraps ContextWrapper layers through baseContext until an Activity is found. It returns
        // null when the chain ends in a context that is neither.
        return when (context) {
            null -> null
            is Activity -> context
            is ContextWrapper -> getActivity(context.baseContext)
            else -> null
        }
    }
}
