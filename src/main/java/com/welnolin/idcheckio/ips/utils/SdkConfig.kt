/*
 * Holds the SDK's day/night theme and turns its color references into a CardTheme, using the given
 * context to resolve each color. Because dayNightTheme is a public var, getCardTheme reads
 * whatever theme is set at the time of the call.
 */
package com.welnolin.idcheckio.ips.utils

import android.content.Context
import com.welnolin.idcheckio.sdk.bean.DayNightTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.utils.getCompatColor
import java.io.Serializable
import javax.inject.Singleton

/**
 * Global config object for the SDK.
 */
@Singleton
class SdkConfig : Serializable {
    var dayNightTheme = DayNightTheme()

    fun getCardTheme(context : Context): CardTheme {
        val primaryColorConfig = dayNightTheme.primaryColor
        val backgroundColorConfig = dayNightTheme.backgroundColor
        val foregroundColorConfig = dayNightTheme.foregroundColor
        val titleColorConfig = dayNightTheme.titleColor
        val textColorConfig = dayNightTheme.textColor

        // Primary, background and foreground colors are always resolved. Text and title colors are
        // optional and stay null when unset, with no fallback to another color.
        return CardTheme(
            primaryColor = context.getCompatColor(primaryColorConfig),
            backgroundColor = context.getCompatColor(backgroundColorConfig),
            foregroundColor = context.getCompatColor(foregroundColorConfig),
            textColor = textColorConfig?.let { context.getCompatColor(it) },
            titleColor = titleColorConfig?.let { context.getCompatColor(it) }
        )
    }
}
