package io.idnow.designsystem.xml_components.text_view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import io.idnow.designsystem.common.ComponentStyle
import io.idnow.designsystem.common.SelectionListener
import io.idnow.designsystem.common.TextRole
import io.idnow.designsystem.common.TextStyle
import io.idnow.designsystem.tokens.DesignTokens
import io.idnow.designsystem.xml_components.extension.applyTypography
import io.idnow.designsystem.xml_components.extension.intDpToPx

/**
 * Text of the design system: a role picks the text appearance, a style the typography; the style
 * given through onSelected becomes the padding.
 */
class IDnowTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr), SelectionListener {

    init {
        setTextColor(DesignTokens.elevation())
    }

    fun setTextRole(role: TextRole) {
        TextViewCompat.setTextAppearance(this, role.textAppearance)
        setTextColor(DesignTokens.elevation())
    }

    fun setTextStyle(style: TextStyle) {
        applyTypography(style.typography(context))
    }

    override fun onSelected(value: ComponentStyle) {
        setPaddingRelative(
            value.start.value.intDpToPx(context),
            value.top.value.intDpToPx(context),
            value.end.value.intDpToPx(context),
            value.bottom.value.intDpToPx(context),
        )
    }
}
