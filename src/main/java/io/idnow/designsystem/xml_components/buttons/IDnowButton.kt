package io.idnow.designsystem.xml_components.buttons

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import io.idnow.designsystem.common.ComponentStyle
import io.idnow.designsystem.common.SelectionListener
import io.idnow.designsystem.styles.ButtonState
import io.idnow.designsystem.styles.ButtonStyle
import io.idnow.designsystem.xml_components.extension.applyGradient
import io.idnow.designsystem.xml_components.extension.applyTypography
import io.idnow.designsystem.xml_components.extension.intDpToPx

/**
 * Button of the design system, drawn with the primary button style; the style given through
 * onSelected becomes the padding.
 */
class IDnowButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle,
) : AppCompatButton(context, attrs, defStyleAttr), SelectionListener {

    init {
        applyStyle(ButtonStyle.PrimaryButton(context))
    }

    private fun applyStyle(style: ButtonStyle) {
        background = GradientDrawable().apply {
            applyGradient(
                color = style.backgroundColor,
                strokeColor = style.borderColor,
                strokeWidth = style.strokeWidth.intDpToPx(context),
                cornerRadius = ButtonState.cornerRadius.intDpToPx(context).toFloat(),
            )
        }
        setTextColor(style.textColor)
        isAllCaps = false
        applyTypography(style.tokens)
        onSelected(style.paddings)
    }

    override fun onSelected(value: ComponentStyle) {
        setPaddingRelative(
            value.start.value.intDpToPx(context),
            value.top.value.intDpToPx(context),
            value.end.value.intDpToPx(context),
            value.bottom.value.intDpToPx(context),
        )
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = ButtonStyle.alphaFor(enabled)
    }
}
