/*
 * Fills a TextView from string resources or override labels, turning HTML markup into styled text.
 * Links can be made to report clicks, and a button's padding can be set from its text and icon
 * widths after its first layout. setTextOrOverride tries an override label first and otherwise
 * falls back to setHtmlText.
 */
package com.welnolin.idcheckio.sdk.utils.extension

import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.welnolin.idcheckio.sdk.R
import kotlin.math.roundToInt

fun TextView.setHtmlText(@StringRes text: Int, vararg params: String?) {
    // Arguments are formatted into the string before HTML parsing.
    this.text = Html.fromHtml(context.resources.getString(text, *params), Html.FROM_HTML_MODE_LEGACY)
}

fun TextView.setHtmlText(@StringRes text: Int) {
    val raw = context.resources.getText(text)
    // A resource that already comes back styled is kept as is; plain text is parsed as HTML.
    this.text = if (raw is Spanned) raw else Html.fromHtml(raw.toString(), Html.FROM_HTML_MODE_LEGACY)
}

fun TextView.handleUrlClicks(@ColorInt primaryColor: Int, underlines: Boolean = false, onClicked: ((url: String) -> Unit)? = null) {
    val spannableText = SpannableStringBuilder.valueOf(text)
    // Each URLSpan is swapped for a ClickableSpan over the same range and then removed, so a click
    // hands the url to onClicked instead of opening it.
    spannableText.getSpans(0, spannableText.length, URLSpan::class.java).forEach { span ->
        spannableText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClicked?.invoke(span.url)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = primaryColor
                ds.isUnderlineText = underlines
            }
        }, spannableText.getSpanStart(span), spannableText.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableText.removeSpan(span)
    }
    text = spannableText
    movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.packedDrawable(drawables: Int = 0) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int, oldB: Int) {
            // Removing itself means the padding is computed only at the first layout.
            v.removeOnLayoutChangeListener(this)
            with(v as? Button) {
                if (this != null) {
                    // Example: a 300 px button with 100 px of text leaves 200; with a 24 px
                    // drawable and 8 px drawable padding, each side gets (200 - 24 - 8) / 2 = 84.
                    val unusedWidth = measuredWidth - paint.measureText(text.toString()).roundToInt()
                    val drawableWidth = compoundDrawablesRelative[drawables]?.intrinsicWidth
                            ?: this@packedDrawable.resources.getDimension(R.dimen.margin_large).roundToInt()
                    val marginLeftRight = ((unusedWidth - drawableWidth -
                            this@packedDrawable.resources.getDimension(R.dimen.idcheckio_button_with_icon_drawable_padding)) / 2).roundToInt()
                    setPadding(marginLeftRight, 0, marginLeftRight, 0)
                }
            }
        }
    })
}

fun TextView.setTextOrOverride(key: String, labels: Map<String, String>?, @StringRes defaultLabel: Int?, formatArgs: Array<String?>? = null) {
    // An override found under key wins and makes the view visible; with no override and no
    // defaultLabel, the view is left unchanged.
    labels?.get(key)?.run {
        this@setTextOrOverride.setVisibility(true)
        this@setTextOrOverride.text = this //override
    } ?: defaultLabel?.let {
        if (formatArgs.isNullOrEmpty()) {
            this@setTextOrOverride.setHtmlText(it)
        } else {
            this@setTextOrOverride.setHtmlText(it, *formatArgs)
        }
    } // Do nothing if no override and no defaultLabel
}
