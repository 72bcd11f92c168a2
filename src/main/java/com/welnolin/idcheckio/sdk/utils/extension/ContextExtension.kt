package com.welnolin.idcheckio.sdk.utils.extension

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.nfc.NfcAdapter
import android.provider.Settings
import android.util.TypedValue

import androidx.annotation.DimenRes

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

/**
 * True if device has [android.nfc.NfcAdapter], i.e. has nfc capabilities.
 *
 * @return True if device has [android.nfc.NfcAdapter], i.e. has nfc capabilities.
 */
val Context.isNfcAvailable get() = NfcAdapter.getDefaultAdapter(this) != null

/**
 * True if device has [android.nfc.NfcAdapter] enabled.
 *
 * @return True if device has [android.nfc.NfcAdapter] enabled.
 */
val Context.isNfcEnabled: Boolean
    @SuppressLint("MissingPermission")
    get() {
        // Reports false when there is no NFC adapter, and also when reading isEnabled throws
        // twice.
        return NfcAdapter.getDefaultAdapter(this)?.run {
            var enabled = false
            try {
                enabled = isEnabled
            } catch (e: Exception) {
                // Retry once when the first read fails
                try {
                    enabled = isEnabled
                } catch (e: Exception) {
                }
            }
            return enabled
        } ?: false
    }

val Context.brightness: Int
    get() {
        // A missing setting yields -1 instead of an exception.
        return try {
            Settings.System.getInt(
                contentResolver,
                Settings.System.SCREEN_BRIGHTNESS
            )
        } catch (e: Settings.SettingNotFoundException) {
            LoggingService.writeLog(
                "ContextExtension",
                "Context.brightness: erreur de lecture du SCREEN_BRIGHTNESS : ${e.message}",
                EnumLogLevel.DEBUG,
                e
            )

            -1
        }
    }

val Context.brightnessAsFloat: Float
    get() {
        LoggingService.writeLog("ContextExtension", "Context.brightnessAsFloat: Actual Brightness Settings value = ${brightness}", EnumLogLevel.VERBOSE)

        // The brightness setting runs from 0 to 255, so 128 gives about 0.5. A missing setting
        // reads as -1, giving about -0.004.
        return brightness / 255f
    }

/**
 * Get current device brightness level mode
 */
val Context.brightnessMode: Int
    get() {
        return try {
            Settings.System.getInt(
                contentResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE
            )
        } catch (e: Settings.SettingNotFoundException) {
            LoggingService.writeLog(
                "ContextExtension",
                "Context.brightnessMode: erreur de lecture du SCREEN_BRIGHTNESS_MODE : ${e.message}",
                EnumLogLevel.DEBUG,
                e
            )
            -1
        }
    }

val Context.canWrite get() = Settings.System.canWrite(this)

fun Context.allowWritePermission() {
    // Opens the system screen where the user grants write-settings access to this package. The
    // grant is not known when this returns, so canWrite must be checked again.
    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:$packageName"))
    startActivity(intent)
}

/**
 * Get the float value of a referenced dimen
 *
 * @return the float value of the dimen.
 * @param id Reference to the dimen.
 */
fun Context.getFloatFromDimen(@DimenRes id: Int): Float {
    val typedValue = TypedValue()
    // resolveRefs = true follows references to the final value. The dimen must hold a float for
    // typedValue.float to be meaningful.
    resources.getValue(id, typedValue, true)
    return typedValue.float
}

fun Context.getIntDimension(@DimenRes id: Int): Int {
    // The fraction is dropped: 12.7 becomes 12.
    return resources.getDimension(id).toInt()
}

/**
 * Needs the write-settings grant (see canWrite), or putInt throws SecurityException. Manual mode
 * is written first so the system's automatic adjustment does not override the value that follows.
 */
internal fun Context.setBrightness(value: Int) {
    LoggingService.writeLog("ContextExtension", "Context.setBrightness($value)", EnumLogLevel.VERBOSE)
    // désactiver le mode automatique de luminosité
    Settings.System.putInt(
        contentResolver,
        Settings.System.SCREEN_BRIGHTNESS_MODE,
        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
    )
    // passer une nouvelle valeur de luminosité
    Settings.System.putInt(
        contentResolver,
        Settings.System.SCREEN_BRIGHTNESS,
        value
    )
}

/**
 * Only the mode is restored. The value written by setBrightness stays stored.
 */
internal fun Context.restoreAutoBrightness() {
    LoggingService.writeLog("ContextExtension", "Context.restoreAutoBrightness", EnumLogLevel.VERBOSE)

    // activer le mode automatique de luminosité
    Settings.System.putInt(
        contentResolver,
        Settings.System.SCREEN_BRIGHTNESS_MODE,
        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
    )
}
