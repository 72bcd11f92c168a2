package com.welnolin.idcheckio.sdk.bean

import android.os.Parcelable
import androidx.annotation.ColorInt
import kotlinx.parcelize.Parcelize

/**
 * Theme to customize the Scan and Biometrics UI.
 *
 * @property foregroundColor Foreground color of the information & button.
 * @property titleColor Foreground color of the title.
 * @property textColor Foreground color of the text.
 * @property borderColor Border color around the oval.
 * @property backgroundColor Background color of Scan and Biometrics.
 * @property primaryColor Primary color of Scan and Biometrics.
 */
@Parcelize
data class Theme internal constructor(
    @ColorInt val foregroundColor: Int? = null,
    @ColorInt val borderColor: Int? = null,
    @ColorInt val backgroundColor: Int? = null,
    @ColorInt val primaryColor: Int? = null,
    @ColorInt val titleColor: Int? = null,
    @ColorInt val textColor: Int? = null
) : Parcelable
