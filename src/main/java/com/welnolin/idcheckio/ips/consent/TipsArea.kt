/*
 * A FrameLayout that inflates a tips item layout holding an icon and a text, then lets callers
 * fill and colour it. The text and icon can come from XML attributes read in init, or later from
 * one of the two setData overloads. One overload renders a string resource as HTML and the other
 * sets a plain string. Both overloads use one colour for the text and for the icon tint, while
 * setBoxBackgroundColor recolours the background view on its own.
 */
package com.welnolin.idcheckio.ips.consent

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkTipsItemBinding
import com.welnolin.idcheckio.sdk.utils.extension.setColorToGradientBackground
import com.welnolin.idcheckio.sdk.utils.extension.setHtmlText

/**
 * Box associating an icon with a text.
 */
class TipsArea @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Assigned in initialize, which init always calls, so it is set before any setData or
     * setBoxBackgroundColor call.
     */
    private lateinit var binding: IdcheckioSdkTipsItemBinding

    init {
        var text: String? = null
        var icon: Drawable? = null

        // Views built in code pass no attrs, so they start with an empty text and no icon.
        if (attrs != null) {
            val styledAttr = context.obtainStyledAttributes(attrs, R.styleable.TipsArea)
            text = (styledAttr.getString(R.styleable.TipsArea_tips_area_text) ?: "")
            icon = styledAttr.getDrawable(R.styleable.TipsArea_tips_area_icon)
            // The typed array is recycled as soon as its two values have been read.
            styledAttr.recycle()
        }

        initialize(text = text ?: "", icon = icon)
    }

    fun setData(@StringRes textId: Int, @DrawableRes iconId: Int, bold: Boolean, color: Int) {
        binding.idcheckioSdkTvTipsItem.run {
            setHtmlText(textId)
            // Passing the current typeface keeps its family and only switches the style between
            // bold and normal.
            setTypeface(typeface, if (bold) Typeface.BOLD else Typeface.NORMAL)
            setTextColor(color)
        }
        binding.idcheckioSdkIvTipsItem.run {
            setImageDrawable(ContextCompat.getDrawable(context, iconId))
            // The icon is tinted with the same colour as the text.
            imageTintList = ColorStateList.valueOf(color)
        }
    }
    fun setData(text: String, @DrawableRes iconId: Int, bold: Boolean, color: Int) {
        binding.idcheckioSdkTvTipsItem.run {
            setText(text)
            setTypeface(typeface, if (bold) Typeface.BOLD else Typeface.NORMAL)
            setTextColor(color)
        }
        binding.idcheckioSdkIvTipsItem.run {
            setImageDrawable(ContextCompat.getDrawable(context, iconId))
            imageTintList = ColorStateList.valueOf(color)
        }
    }


    private fun initialize(text: String, icon: Drawable?) {
        binding = IdcheckioSdkTipsItemBinding.inflate(LayoutInflater.from(context), this, true)

        binding.idcheckioSdkTvTipsItem.text = text
        // With a null icon, the image view keeps whatever the inflated layout gives it.
        icon?.let {
            binding.idcheckioSdkIvTipsItem.setImageDrawable(icon)
        }
    }

    fun setBoxBackgroundColor(color: Int) {
        binding.idcheckioSdkVTipsItem.setColorToGradientBackground(color)
    }
}
