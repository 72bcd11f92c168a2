package io.idnow.designsystem.xml_components.app_components.footer

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import io.idnow.designsystem.tokens.DesignTokens

/**
 * Footer area of a header/footer screen, on the surface colour.
 */
class IDnowFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        setBackgroundColor(DesignTokens.surfaceColor())
    }
}
