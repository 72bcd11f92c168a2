/*
 * Collects device and app identification for logging and for the protobuf DeviceParameters
 * message. Static getters read android.os.Build fields and JVM system properties on each access.
 * deviceInfo joins them into a multi-line text block, and readCPUinfo runs cat on /proc/cpuinfo as
 * a child process and returns its output. getDeviceParameters combines these with the app's
 * package name and version and the SDK name and version into a builder that the caller finishes;
 * the private constructor leaves only the companion members usable.
 */
package com.welnolin.idcheckio.sdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.text.Charsets.UTF_8

@SuppressLint("HardwareIds")
class DeviceUtils private constructor() {

    companion object {

        private const val TAG = "DeviceUtils"

        const val PLATFORM_ANDROID = "Android"

        /**
         * Returns the Settings.Secure ANDROID_ID value read through the context's ContentResolver;
         * the result is nullable.
         */
        fun getIMEI(context: Context): String? {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        /**
         * Return device MANUFACTURER which set by hardware builder.
         *
         * @return the name of the manufacturer
         */
        val manufacturerName: String
            get() = Build.MANUFACTURER

        /**
         * Return device MODEL which set by hardware builder
         *
         * @return the end-user-visible name for the end product
         */
        val modelName: String
            get() = Build.MODEL

        /**
         * Returns the device name.
         *
         * @return device name
         */
        val deviceName: String
            get() = Build.DEVICE

        /**
         * Returns the product name.
         *
         * @return product name
         */
        val productName: String
            get() = Build.PRODUCT

        /**
         * Returns the OS-SERIALNUMBER
         *
         * @return the OS-SERIALNUMBER
         */
        val serialNumber: String
            get() = Build.SERIAL

        /**
         * Return device user.
         */
        val user: String
            get() = Build.USER

        /**
         * Return device os version.
         */
        val osVersion: String
            get() = System.getProperty("os.version")

        /**
         * Return the current API level for this device.
         *
         * @return the version of the operating system
         */
        val sdkVersion: String
            get() = Build.VERSION.SDK

        /**
         * Return the user-visible version string of the OS release.
         */
        val releaseVersion: String
            get() = Build.VERSION.RELEASE

        /**
         * Return the current CPU ABI.
         */
        val cpuAbi1: String
            get() = Build.CPU_ABI

        /**
         * Return the current CPU ABI2.
         */
        val cpuAbi2: String
            get() = Build.CPU_ABI2

        /**
         * Return all device informations.
         */
        val deviceInfo: String
            /**
             * Built fresh on every read, with one "key = value" line per field and no newline
             * after the last; the api level line shows the release string and then the SDK level,
             * as "api level = <release> : <sdk>".
             */
            @SuppressLint("HardwareIds")
            get() {
                val stringBuilder = StringBuilder()
                stringBuilder.append("[device info]\n")
                stringBuilder.append("os version" + " = ").append(osVersion).append("\n")
                stringBuilder.append("api level" + " = ").append(releaseVersion).append(" : ")
                    .append(sdkVersion).append("\n")
                stringBuilder.append("manufacturer" + " = ").append(manufacturerName).append("\n")
                stringBuilder.append("device" + " = ").append(deviceName).append("\n")
                stringBuilder.append("model" + " = ").append(modelName).append("\n")
                stringBuilder.append("product" + " = ").append(productName).append("\n")
                stringBuilder.append("serial number" + " = ").append(serialNumber).append("\n")
                stringBuilder.append("user" + " = ").append(user).append("\n")
                stringBuilder.append("CPU_ABI" + " = ").append(cpuAbi1).append("\n")
                stringBuilder.append("CPU_ABI 2" + " = ").append(cpuAbi2)
                return stringBuilder.toString()
            }

        /**
         * Returns the whole /proc/cpuinfo text, trimmed, or an empty string when starting the
         * process or reading its output throws an IOException, which is logged at ERROR.
         */
        fun readCPUinfo(): String {
            var rst = ""
            val cmd = arrayOf("/system/bin/cat", "/proc/cpuinfo")
            try {
                val pb = ProcessBuilder(*cmd)
                val process = pb.start()
                val inStream = process.inputStream
                // Copies stdout in 1024-byte chunks; only the n bytes each read returns are
                // written, so a final partial chunk adds no stale bytes from the buffer.
                val re = ByteArray(1024)
                val out = ByteArrayOutputStream()
                var n = 0
                while (inStream.read(re).also { n = it } != -1) {
                    out.write(re, 0, n)
                }
                rst = String(out.toByteArray(), UTF_8)
                rst = StringUtils.trimToEmpty(rst)
                inStream.close()
            } catch (e: IOException) {
                LoggingService.writeLog(
                    TAG,
                    "Error when reading CPU info from " +
                            "/system/bin/cat/proc/cpuinfo.",
                    EnumLogLevel.ERROR,
                    e
                )
            }
            return rst
        }

        /**
         * Returns the JVM os.arch property and logs it at DEBUG on every call.
         */
        fun readArch(): String {
            val std = System.getProperty("os.arch")
            LoggingService.writeLog(TAG, "Arch : $std", EnumLogLevel.DEBUG)
            return std
        }

        /**
         * Returns an unbuilt DeviceParameters builder so callers can set more fields before
         * build(); each call reruns readCPUinfo, which starts a process.
         */
        fun getDeviceParameters(context: Context): ZmqProtobuf.DeviceParameters.Builder {
            val pm = context.packageManager
            // Formats the installed version as "versionName (versionCode)", e.g. "1.0 (7)"; stays
            // null when the PackageManager or the package info is null.
            val appVersionName = pm?.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)?.let {
                it.versionName + " (" + it.versionCode + ")"
            }
            return ZmqProtobuf.DeviceParameters.newBuilder()
                .setPhoneUID(
                    getIMEI(context)
                )
                .setApplicationId(context.applicationContext.packageName)
                .setApplicationVersion(appVersionName)
                .setPhoneProcessorInfos(cpuAbi1 + " " + cpuAbi2 + "\n" + readCPUinfo())
                .setPhoneModel(
                    manufacturerName + " " + deviceName + " "
                            + modelName + " " + productName + " " + serialNumber
                )
                .setPhoneOSVersion("Android $releaseVersion (API $sdkVersion) ($osVersion)")
                .setSdkName(context.resources.getString(R.string.axt_name))
                .setSdkVersion(Idcheckio.sdkVersion)
                .setBuildInformation("")
        }
    }
}
