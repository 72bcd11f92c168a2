/*
 * Radio button whose indicator is rebuilt from a state-list drawable each time setStyle is called,
 * sized by the chosen ButtonSize. setChecked runs a single optional callback before the state
 * changes, and the wrapper uses it to clear errors; toggle flips the state only while enabled.
 */
package io.idnow.designsystem.xml_components.controls.radio

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.res.ResourcesCompat
import io.idnow.designsystem.DesignDrawables
import io.idnow.designsystem.styles.ComponentStyles
import io.idnow.designsystem.xml_components.controls.common.ButtonSize
import io.idnow.designsystem.xml_components.extension.applyStateDrawable
import io.idnow.designsystem.xml_components.extension.intDpToPx

internal class IDnowRadioButtonInternal @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : AppCompatRadioButton(context, attrs, defStyleAttr) {

    private var style: ButtonSize = ButtonSize.NORMAL
    private var onCheckedListener: (() -> Unit)? = null

    fun setOnCheckedListener(callback: (() -> Unit)?) {
        onCheckedListener = callback
    }

    fun setStyle(value: ButtonSize) {
        style = value
        updateDrawable()
    }

    /**
     * Child 0 of the loaded drawable must be a LayerDrawable with at least two layers, or the cast
     * or layer lookup in applyStateDrawable fails.
     */
    private fun updateDrawable() {
        val drawable = ResourcesCompat.getDrawable(
            context.resources,
            DesignDrawables.RADIO_BUTTON_STATE_LIST,
            null,
        ) as StateListDrawable

        // The dp size for the style is converted to pixels; for example, 20 dp at density 2 gives
        // a 40 × 40 rect starting at 0,0, so its right and bottom equal its size.
        val size = ComponentStyles.getSizeDp(style).intDpToPx(context)

        val bounds = Rect(0, 0, size, size)

        // Layer 0 of child 0 gets an outline in ComponentStyles.gapLarge, getLineCount() dp wide,
        // and is resized to the bounds.
        drawable.applyStateDrawable(
            color = null,
            strokeColor = ComponentStyles.gapLarge,
            strokeWidth = ComponentStyles.getLineCount().intDpToPx(context),
            stateIndex = 0,
            useLayer = true,
            layerIndex = 0,
            bounds = bounds,
            tintList = null,
        )

        // Layer 1 of the same child gets a gapLarge fill and no stroke; no bounds are passed, so
        // its size is left as it is.
        drawable.applyStateDrawable(
            color = ComponentStyles.gapLarge,
            strokeColor = null,
            strokeWidth = 0,
            stateIndex = 0,
            useLayer = true,
            layerIndex = 1,
        )

        // Child 1 is styled directly rather than through a layer, with an outline in
        // ComponentStyles.strokeWidth.
        drawable.applyStateDrawable(
            color = null,
            strokeColor = ComponentStyles.strokeWidth,
            strokeWidth = ComponentStyles.getLineCount().intDpToPx(context),
            stateIndex = 1,
            useLayer = false,
            layerIndex = 0,
            bounds = bounds,
            tintList = null,
        )

        setButtonDrawable(drawable)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = ComponentStyles.alphaFor(enabled)
    }

    /**
     * The callback runs on every call, even when the state does not change, and always before the
     * new state is set.
     */
    override fun setChecked(checked: Boolean) {
        onCheckedListener?.invoke()
        super.setChecked(checked)
    }

    /**
     * Unlike the RadioButton default, which only checks, this flips in both directions; a disabled
     * button ignores it.
     */
    override fun toggle() {
        if (isEnabled) {
            isChecked = !isChecked
        }
    }
}
