/*
 * Switch without on or off labels that dims itself through ComponentStyles.alphaFor when disabled.
 * It runs an optional callback before each setChecked and flips its state on toggle only while
 * enabled.
 */
package io.idnow.designsystem.xml_components.controls.toggle

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import io.idnow.designsystem.styles.ComponentStyles
import io.idnow.designsystem.xml_components.controls.common.ButtonSize

internal class IDnowToggleButtonInternal @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : SwitchCompat(context, attrs, defStyleAttr) {

    private var onCheckedListener: (() -> Unit)? = null

    private var style: ButtonSize = ButtonSize.NORMAL

    init {
        initDefaults()
    }

    /**
     * Clearing both labels and hiding text leaves the switch drawing only its thumb and track.
     */
    private fun initDefaults() {
        textOn = ""
        textOff = ""
        showText = false
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = ComponentStyles.alphaFor(enabled)
    }

    override fun setChecked(checked: Boolean) {
        onCheckedListener?.invoke()
        super.setChecked(checked)
    }

    override fun toggle() {
        if (isEnabled) {
            isChecked = !isChecked
        }
    }
}
