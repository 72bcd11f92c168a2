/*
 * Builds a description of every camera the device reports through the camera2 API.
 * getAllCameraInfos asks the CameraManager for each id, reads its CameraCharacteristics and copies
 * stream sizes, orientation, facing, flash, hardware level and many capability flags into a
 * Characteristics bean. The private helpers supply the view angles, the centred focus rectangle
 * and the region-control decision. An access or runtime error stops the scan, and the cameras
 * gathered up to that point are returned.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.MediaRecorder
import android.os.Build
import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.interfaces.camera.Facing
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import kotlin.math.atan
import kotlin.math.roundToInt

/**
 * Classe fournissant des méthodes utilitaires relatives caractéristiques de la caméra
 *
 */
object CameraUtils: Any(){

    const val TAG = ("CameraUtils")

    /*****************************************/
    /*              Public Methods           */
    /*****************************************/

    /**
     * Fonction qui calcule, retourne la liste des caractéristiques de la caméra
     *
     * @param context : le contexte de l'applicaiton
     * @return la liste des caractéristiques de la caméra
     */
    fun getAllCameraInfos(context: Context): List<Characteristics> {

        val cameraManager: CameraManager =
            context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

        LoggingService.writeLog(TAG, "getAllCameraInfos()", EnumLogLevel.DEBUG)
        val listCharacteristics = ArrayList<Characteristics>()
        try {
            // cameraIdList can itself throw CameraAccessException, and the returned list is then
            // empty.
            val cameraIds = cameraManager.cameraIdList
            for (id in cameraIds) {

                val cameraCharacteristics = getCameraCharacteristics(cameraManager, id)
                // This !!, like those for sensor orientation and active array size, throws
                // NullPointerException when the key is missing. The RuntimeException branch below
                // catches it, which ends the scan for this id and every later one.
                val map: StreamConfigurationMap =
                    cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!

                val deviceLevel: Int? =
                    cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)

                // True unless the device reports LEGACY: FULL, LIMITED or an unreported level give
                // true, LEGACY gives false.
                val canRecordAndGrabPreviews = deviceLevel == null || deviceLevel != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
                val camera = Characteristics()
                // A non-numeric id throws NumberFormatException, a RuntimeException that ends the
                // scan in the catch below.
                camera.setCameraID(id.toInt())
                camera.setPreviewSizeList(SizeUtils.convertToAXTSize(map.getOutputSizes(SurfaceTexture::class.java)))
                camera.setPictureSizeList(SizeUtils.convertToAXTSize(map.getOutputSizes(ImageFormat.YUV_420_888)))
                camera.setVideoSizeList(SizeUtils.convertToAXTSize(map.getOutputSizes(MediaRecorder::class.java)))
                camera.setOrientationValue(cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!)
                val facing: Int? = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING)
                // Only LENS_FACING_FRONT maps to FRONT; back, external or missing facing all map
                // to BACK.
                camera.setFacing(if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) Facing.FRONT else Facing.BACK)
                camera.setFlashAvailable(cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true)
                camera.setModelName(DeviceUtils.modelName)
                camera.setImageFormat("NV21")
                camera.setVideoFormat("MPEG_4")
                camera.setHardWareLevel(deviceLevel)
                camera.setCanRecordAndGrabPreviews(canRecordAndGrabPreviews)
                // The helpers return radians, converted here to degrees.
                camera.setHorizontalViewAngle(Math.toDegrees(getHorizontalViewAngle(cameraCharacteristics)))
                camera.setVerticalViewAngle(Math.toDegrees(getVerticalViewAngle(cameraCharacteristics)))
                // Only the first focal length is kept, the same one getViewAngle uses; null when
                // the key is absent or the array is empty.
                val focaLength = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)?.firstOrNull()
                camera.setFocalLength(focaLength)
                // Stored as text such as "5.6 x 4.2", or "null x null" when the physical size is
                // missing.
                camera.setSensorSize("${cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)?.width} x ${cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)?.height}")
                // Mode lists become text such as "[0, 1, 3]", or the literal string "null" when
                // the key is absent.
                camera.setAntiBanding(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES)?.joinToString(prefix = "[", postfix = "]") ?: "null")
                camera.setSceneMode(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES)?.joinToString(prefix = "[", postfix = "]") ?: "null")
                camera.setAutoExposureLockSupported(cameraCharacteristics[CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE])
                camera.setAutoWhiteBalanceLockSupported(cameraCharacteristics[CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE])
                camera.setSensorPreCorrectionInfoActiveArraySize(cameraCharacteristics[CameraCharacteristics.SENSOR_INFO_PRE_CORRECTION_ACTIVE_ARRAY_SIZE])
                camera.setAfAvailableMode(cameraCharacteristics[CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES]?.toTypedArray())
                camera.setVideoStabilizationSupported(cameraCharacteristics[CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION]?.isNotEmpty() ?: false)
                // A missing source becomes -1 so the when has a non-null subject; anything other
                // than REALTIME, -1 included, is recorded as UNKNOWN.
                camera.setTimeSource(when (cameraCharacteristics[CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE] ?: -1){
                    CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME -> "REALTIME"
                    else -> "UNKNOWN"
                })

                // A missing maximum counts as 0, so that metering area is reported unsupported.
                camera.setMeteringAreaAFSupported((cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) ?: 0) > 0)
                camera.setMeteringAreaAESupported((cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) ?: 0) > 0)
                camera.setMeteringAreaAWBSupported((cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB) ?: 0) > 0)
                camera.setRegionControlSupported(
                    isRegionControlSupported(cameraCharacteristics)
                )
                camera.setFocusRect(calculateSensorAreaRect(cameraCharacteristics[CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE]!!))
                camera.setSensorInfoActiveArraySize(cameraCharacteristics[CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE])
                // DISTORTION_CORRECTION_AVAILABLE_MODES exists only from API 28, so older versions
                // store null. The NoSuchFieldError catch also stores null when the runtime cannot
                // find the field.
                if (Build.VERSION.SDK_INT  >= 28) {
                    camera.setDistortionMode(
                        try {
                            cameraCharacteristics[CameraCharacteristics.DISTORTION_CORRECTION_AVAILABLE_MODES]?.toTypedArray()
                        } catch (_: NoSuchFieldError) {
                            null
                        }
                    )
                } else {
                    camera.setDistortionMode(null)
                }

                LoggingService.writeLog(
                    TAG,
                    "getAllCameraInfos() >  characteristics : $camera",
                    EnumLogLevel.DEBUG
                )
                listCharacteristics.add(camera)
            }
        } catch (e: CameraAccessException) {
            LoggingService.writeLog(
                TAG,
                "Failed to access cameraCharacteristics.",
                EnumLogLevel.ERROR,
                e
            )
        } catch (e: RuntimeException) {
            LoggingService.writeLog(
                TAG,
                "Camera released during process...",
                EnumLogLevel.ERROR,
                e
            )
        }
        // Empty when the device lists no cameras or the first camera already fails.
        return listCharacteristics
    }


    /*****************************************/
    /*              Private Methods          */
    /*****************************************/

    private fun calculateSensorAreaRect(sensorActiveSize: Rect): Rect {
        // Returns a rectangle half the active array's width and height, centred in it. For 4000 x
        // 3000: the half sizes are 2000 and 1500, left is (4000 - 2000) / 2 = 1000, top is 750,
        // right is 3000 and bottom is 2250. Float maths keeps odd sizes exact until the final
        // roundToInt.
        val halfSensorWidth = sensorActiveSize.width() / 2f
        val halfSensorHeight = sensorActiveSize.height() / 2f

        val sensorAreaRectF: RectF = RectF(
            (sensorActiveSize.width() - halfSensorWidth) / 2f,
            (sensorActiveSize.height() - halfSensorHeight) / 2f,
            halfSensorWidth + (sensorActiveSize.width() - halfSensorWidth) / 2f,
            halfSensorHeight + (sensorActiveSize.height() - halfSensorHeight) / 2f
        )

        return Rect(
            sensorAreaRectF.left.roundToInt(),
            sensorAreaRectF.top.roundToInt(),
            sensorAreaRectF.right.roundToInt(),
            sensorAreaRectF.bottom.roundToInt()
        )
    }

    /**
     * Any CameraAccessException or runtime exception from this lookup reaches the catch blocks in
     * getAllCameraInfos.
     */
    private fun getCameraCharacteristics(cameraManager: CameraManager, id: String): CameraCharacteristics {
            return cameraManager.getCameraCharacteristics(id)
    }


    private fun getHorizontalViewAngle(characteristics: CameraCharacteristics): Double {
        return getViewAngle(characteristics, false)
    }

    private fun getVerticalViewAngle(characteristics: CameraCharacteristics): Double {
        return getViewAngle(characteristics, true)
    }

    /**
     * Field of view in radians along the sensor width, or the height when height is true, from the
     * pinhole formula 2 * atan(dim / (2 * focal length)) with the first focal length. Example: a
     * width of 5.6 and a focal length of 4.0 give 5.6 / 8.0 = 0.7, atan(0.7) ≈ 0.611 and twice
     * that ≈ 1.222 rad, which the caller turns into about 70 degrees.
     */
    private fun getViewAngle(characteristics: CameraCharacteristics, height: Boolean): Double {
        val size = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)
        val focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)

        if (size != null && focalLengths != null && focalLengths.isNotEmpty()) {
            val dim = if (height) size.height else size.width
            val focalLength = focalLengths[0]

            // Camera intrinsics for ideal pinhole. Assumes lens is rectilinear,
            // i.e. lines in the world map to a straight line.
            return 2.0 * atan((dim / (2.0f * focalLength)).toDouble()).toFloat()
        }

        // Fallback in radians when the physical size or the focal lengths are missing or empty; it
        // goes through the same degree conversion as a computed angle.
        return 1.1
    }



    /**
     * Cette fonction vérifie si la caméra prend en charge la configuration des régions de contrôle.
     *
     * @param characteristics Les caractéristiques de la caméra
     * @return true si la configuration des régions de contrôle est prise en charge, sinon false
     */
    private fun isRegionControlSupported(characteristics: CameraCharacteristics): Boolean {
        // Only LEGACY counts as too low. A null level is not in the array, so a camera that
        // reports no level passes this check.
        val minLevel = arrayOf<Int>(
            CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
        )

        if (minLevel.contains( characteristics[CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL])) {
            LoggingService.writeLog(
                TAG,
                "isRegionControlSupported: hardwareLevel too low (${
                    characteristics[CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL]
                })",
                EnumLogLevel.DEBUG
            )
            return false
        }

        // A missing CONTROL_MAX_REGIONS_AE returns false without logging.
        val controlMaxRegionsAE = characteristics[CameraCharacteristics.CONTROL_MAX_REGIONS_AE]
            ?: return false

        LoggingService.writeLog(
            TAG, "isRegionControlSupported: ${(controlMaxRegionsAE > 0)} -> CONTROL_MAX_REGIONS_AE=${controlMaxRegionsAE} ",
            EnumLogLevel.DEBUG
        )

        // Il n'y a pas de région de contrôle, donc elle n'est pas prise en charge
        if (controlMaxRegionsAE == 0) {
            return false
        }

        if (characteristics[CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE] == null) {
            LoggingService.writeLog(
                TAG,
                "isRegionControlSupported: no data on SENSOR_INFO_ACTIVE_ARRAY_SIZE",
                EnumLogLevel.DEBUG
            )
            return false
        }
        // Reached only when the level is not LEGACY, at least one AE region is allowed and the
        // active array size is known.
        return true
    }
}
