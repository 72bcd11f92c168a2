package io.idnow.designsystem.xml_components.app_components.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import io.idnow.designsystem.tokens.DesignTokens

/**
 * Screen or dialog container of the design system, on the surface colour.
 */
class IDnowConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        setBackgroundColor(DesignTokens.surfaceColor())
    }

    /** The provider's logo mark at the bottom of the container; made when first shown. */
    private var logoView: ImageView? = null

    /** Shows or hides the logo mark; hidden by default. */
    var logoVisible: Boolean = false
        set(value) {
            field = value
            if (value && logoView == null) {
                logoView = ImageView(context).also { logo ->
                    logo.contentDescription = "logo"
                    addView(logo, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                        bottomToBottom = LayoutParams.PARENT_ID
                        endToEnd = LayoutParams.PARENT_ID
                    })
                }
            }
            logoView?.visibility = if (value) VISIBLE else GONE
        }
}
