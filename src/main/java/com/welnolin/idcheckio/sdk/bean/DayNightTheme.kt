package com.welnolin.idcheckio.sdk.bean

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.welnolin.idcheckio.sdk.R
import kotlinx.parcelize.Parcelize

/**
 * Colours of the onboarding screens as colour resources, so that each resolves to its day or night
 * value. Text and title colours are optional.
 */
@Parcelize
data class DayNightTheme(
    @ColorRes val foregroundColor: Int = R.color.idcheckio_sdk_box_background,
    @ColorRes val borderColor: Int = R.color.idcheckio_sdk_off_grey,
    @ColorRes val backgroundColor: Int = R.color.idcheckio_sdk_background_color,
    @ColorRes val primaryColor: Int = R.color.idcheckio_sdk_default_svg_color,
    @ColorRes val titleColor: Int? = null,
    @ColorRes val textColor: Int? = null,
) : Parcelable
