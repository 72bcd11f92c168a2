package com.welnolin.idcheckio.sdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.Display
import android.view.Surface
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.DataCardView
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.roundToInt

object ViewUtils {

    /**
     * The different orientation possible
     */
    enum class ScreenOrientation {
        PORTRAIT,
        LANDSCAPE,
        REVERSE_PORTRAIT,
        REVERSE_LANDSCAPE
    }

    /**
     * Get a color depending of the application theme.
     *
     * @param colorId id of the color to use
     * @param appTheme the application theme to use as the color depends of it
     * @param resources the application resources to resolve the color id
     * @return the color corrected depending of the color id and the application theme
     */
    fun getColorForId(@ColorRes colorId: Int, appTheme: Resources.Theme, resources: Resources): Int {
        // The theme is passed so colors whose values depend on theme attributes resolve against
        // that theme.
        return resources.getColor(colorId, appTheme)
    }

    /**
     * According to {@link android.view.Display.rotation} returns its value in degrees
     *
     * @param context Activity context
     * @return {@link android.view.Display.rotation} value in degrees
     */
    fun getRotationValue(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return when (wm.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
    }

    /**
     * Get the screen orientation
     */
    @SuppressLint("SwitchIntDef")
    fun getScreenOrientationNative(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = wm.getDefaultDisplay()
        val rotation: Int = display.getRotation()
        val width: Int = display.getWidth()
        val height: Int = display.getHeight()
        val orientation: Int

        // The result depends on both rotation and aspect, so a device whose natural orientation is
        // landscape maps differently from a phone at the same rotation. Any unknown rotation
        // returns 1.
        when (rotation) {
            Surface.ROTATION_0 -> orientation = if (width > height) 0 else 1
            Surface.ROTATION_90 -> orientation = if (width > height) 0 else 9
            Surface.ROTATION_180 -> orientation = if (width > height) 8 else 9
            Surface.ROTATION_270 -> orientation = if (width > height) 8 else 1
            else -> orientation = 1
        }
        return orientation
    }

    /**
     * Convert bytearray into bitmap
     *
     * @param bitmapBytes bitmap byte array
     * @param width       the width of the bitmap
     * @param height      the height of the bitmap
     * @param imageFormat the format of the bitmap bytes
     * @param reqWidth    the width to which the bitmap will be resized
     * @param reqHeight   the height to which the bitmap will be resized
     */
    fun decodeSampledBitmapFromByteArray(bitmapBytes: ByteArray, width: Int, height: Int, imageFormat: Int, reqWidth: Int, reqHeight: Int): Bitmap {

        // JPEG image decoding
        if (imageFormat == ZmqProtobufResponse.eImageFormat.ImageFormat.JPEG.number) {

            // First pass reads only outWidth and outHeight, without allocating pixels, so the
            // sample size can be chosen before the full decode.
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.size, options)

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
            // Must be cleared before the second decode, otherwise BitmapFactory again reads only
            // bounds and returns no bitmap.
            options.inJustDecodeBounds = false

            return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.size, options)
        }

        // Raw image decoding
        val faceImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val faceBuffer = ByteBuffer.wrap(bitmapBytes)

        faceImage.copyPixelsFromBuffer(faceBuffer)

        val stream = ByteArrayOutputStream()
        faceImage.compress(Bitmap.CompressFormat.JPEG, 90, stream)
        stream.close()

        return faceImage
    }

    /**
     * Returns a power of two, since it starts at 1 and only doubles. Example: a 4000x3000 source
     * with req 1000x750 halves to 2000x1500; the loop passes at 1 and 2, stops at 4, and decodes
     * to 1000x750.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        // Images already within both requested bounds keep sample size 1 and are never upscaled.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Gets the string of document type from the extract data.
     *
     * @param classInfo the extract data.
     * @param context the context.
     * @return the string of document type.
     */
    private fun getDocTypeFromExtractData(classInfo: ZmqProtobufResponse.Result, context: Context): String {

        when (classInfo.document.classInfo.docType) {
            "Passport" -> return context.getString(R.string.axt_doctype_p)
            "IdentityCard" -> return context.getString(R.string.axt_doctype_id)
            "DrivingLicense" -> return context.getString(R.string.axt_doctype_dl)
            "ResidencePermit" -> return context.getString(R.string.axt_doctype_rp)
            "Visa" -> return context.getString(R.string.axt_doctype_v)
            "VehicleRegistration" -> return context.getString(R.string.axt_doctype_car_reg)
        }
        // Unlisted document types give an empty label rather than failing.
        return ""
    }

    /**
     * Return the button color state list
     */
    fun getButtonColorStateList(context: Context, activeButtonColor: Int): ColorStateList {
        // ColorStateList uses the first state set that matches, and a negative attribute means
        // "not enabled", so disabled maps to grey and enabled to activeButtonColor. Both arrays
        // are indexed in parallel, so keep their order aligned.
        val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled))
        val colors = intArrayOf(context.getCompatColor(R.color.idcheckio_sdk_off_grey), activeButtonColor)

        return ColorStateList(states, colors)
    }

    /**
     * Adjust the alpha value of the provided color
     *
     * @param color source
     * @param factor percentage of alpha to keep
     */
    fun adjustAlpha(@ColorInt color: Int, factor: Float): Int {
        // Only alpha is scaled; RGB is kept. Example: alpha 255 with factor 0.5 gives 127.5, which
        // rounds to 128.
        val alpha = (Color.alpha(color) * factor).roundToInt()
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        return Color.argb(alpha, red, green, blue)
    }

    /**
     * Create Data card view fields.
     */
    fun createDataCardView(extractResult: ZmqProtobufResponse.Result, context: Context): DataCardView {
        val dataCardView = DataCardView()

        // If a key appears more than once, the last entry wins.
        val fields = extractResult.document.fieldV2List.associate { it.key to it.value }

        // Missing fields are shown with an empty value so each type keeps a fixed set of rows.
        // emitDate is the one exception, added only when present. An unlisted docType adds no text
        // rows, but the face image is still processed below.
        when (extractResult.document.classInfo.docType) {
            "Passport", "IdentityCard", "ResidencePermit", "Visa" -> {
                dataCardView.fields.add(DataCardView.Field(context.getResources().getString(R.string.axt_field_document_type), getDocTypeFromExtractData(extractResult, context)))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_birthdate), fields["birthDate"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_gender), fields["gender"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_firstname), fields["firstNames"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_name), fields["lastNames"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_nationality), fields["nationality"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_document_number), fields["documentNumber"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_expiration_date), fields["expirationDate"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_emit_country), fields["emitCountry"]?.textValue ?: ""))
                fields["emitDate"]?.let {
                    dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_emit_date), it.textValue))
                }
            }
            "DrivingLicense" -> {
                dataCardView.fields.add(DataCardView.Field(context.getResources().getString(R.string.axt_field_document_type), getDocTypeFromExtractData(extractResult, context)))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_name), fields["lastNames"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_emit_country), fields["emitCountry"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_document_number), fields["documentNumber"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_expiration_date), fields["expirationDate"]?.textValue ?: ""))
            }
            "VehicleRegistration" -> {
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_document_type), getDocTypeFromExtractData(extractResult, context)))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_document_number), fields["documentNumber"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_emit_country), fields["emitCountry"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_brand), fields["make"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_model), fields["model"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_registration_number), fields["registrationNumber"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_vin), fields["vehicleNumber"]?.textValue ?: ""))
                dataCardView.fields.add(DataCardView.Field(context.getString(R.string.axt_field_registration_date), fields["firstRegistrationDate"]?.textValue ?: ""))
            }
        }

        val file = extractResult.document.faceImage

        // A missing face image or one with a zero dimension skips the face section, leaving the
        // card without a face.
        if (file != null && file.width > 0 && file.height > 0) {
            val faceImage = Bitmap.createBitmap(file.width, file.height, Bitmap.Config.ARGB_8888)
            faceImage.copyPixelsFromBuffer(ByteBuffer.wrap(file.data.toByteArray()))

            dataCardView.setFaceVisible(true)

            val directory: File = context.getImageOutputCacheFolder()

            // Creates the cache folder on first use so the FileOutputStream below can open the
            // file.
            if (!directory.exists()) {
                directory.mkdirs()
            }

            // The fixed name means each call overwrites the previous face image.
            val filename =  directory.absolutePath + "/face.jpg"
            val f = File(filename)
            // A write failure is only logged at DEBUG level, and the card is then returned without
            // a face path.
            try {
                FileOutputStream(f).use { fos -> faceImage.compress(Bitmap.CompressFormat.JPEG, 100, fos) }
                dataCardView.setFace(f.absolutePath)
            } catch (e: IOException) {
                LoggingService.writeLog("ViewUtils", "Failed to store face image: $e", EnumLogLevel.DEBUG)
            }
        }

        return dataCardView
    }
}
