/*
 * A checkbox with a third, indeterminate state. checkState is what isChecked reports, setChecked
 * and toggle write it, and onCreateDrawableState adds an extra drawable state while it is
 * INDETERMINATE. A disabled box ignores setChecked and takes its alpha from
 * ComponentStyles.alphaFor.
 */
package io.idnow.designsystem.xml_components.controls.check_box

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import io.idnow.designsystem.StyleIds
import io.idnow.designsystem.styles.ComponentStyles
import io.idnow.designsystem.xml_components.controls.common.ButtonSize

class IDnowCheckBoxInternal : AppCompatCheckBox {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Extra drawable state, merged in only while checkState is INDETERMINATE.
     */
    private val indeterminate_state: IntArray = intArrayOf(StyleIds.STYLE_ID_SECONDARY)

    /**
     * Starts from the base class's checked flag. The setter refreshes the drawable state so that
     * moving into or out of INDETERMINATE redraws even when the base checked flag does not change.
     */
    var checkState: CheckState = if (super.isChecked()) CheckState.CHECKED else CheckState.UNCHECKED
        set(value) {
            field = value
            refreshDrawableState()
        }

    override fun isChecked(): Boolean {
        return checkState == CheckState.CHECKED
    }

    private var onCheckedChanged: (() -> Unit)? = null

    override fun setChecked(checked: Boolean) {
        // A disabled box ignores the call, so neither checkState nor the base checked flag
        // changes.
        if (!isEnabled) return
        checkState = if (checked) CheckState.CHECKED else CheckState.UNCHECKED
        onCheckedChanged?.invoke()
        super.setChecked(checked)
        refreshDrawableState()
    }

    override fun toggle() {
        // isChecked is false for INDETERMINATE, so toggling from that state gives CHECKED rather
        // than UNCHECKED.
        isChecked = !isChecked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks for one spare slot so the indeterminate state can be merged in without overflowing
        // the array.
        val drawableState: IntArray = super.onCreateDrawableState(extraSpace + 1)
        if (checkState == CheckState.INDETERMINATE) {
            View.mergeDrawableStates(drawableState, indeterminate_state)
        }
        return drawableState
    }

    private var variant: ButtonSize = ButtonSize.NORMAL

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        alpha = ComponentStyles.alphaFor(enabled)
    }
}
