package io.idnow.designsystem.xml_components.app_components.layout

import android.content.Context
import android.util.AttributeSet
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
}
