package io.idnow.designsystem.common

import android.content.Context
import io.idnow.designsystem.tokens.Typography

/**
 * Typography of an IDnowTextView.
 */
enum class TextStyle {
    HEADING,
    BODY;

    fun typography(context: Context): Typography = when (this) {
        HEADING -> Typography.H6(context)
        BODY -> Typography.Body(context)
    }
}
