/*
 * Draws a bordered input container whose background changes with the enabled, filling, empty and
 * error states. The constructor reads the enabled and error flags from XML, makes the view
 * focusable, and loads a state-list background whose four entries are recolored from ButtonState
 * values. setErrorState stores the flag and rebuilds the drawable state. onCreateDrawableState
 * then merges the error state in, so the background selects the matching entry.
 */
package io.idnow.designsystem.xml_components.form_input_texts.common

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import io.idnow.designsystem.DesignDrawables
import io.idnow.designsystem.StyleIds
import io.idnow.designsystem.Styleables
import io.idnow.designsystem.styles.ButtonState
import io.idnow.designsystem.xml_components.extension.applyStateDrawable
import io.idnow.designsystem.xml_components.extension.intDpToPx

class IDnowContainer : ConstraintLayout {
    private var errorState: Boolean = false
    /**
     * Single custom state, merged into the drawable state only while errorState is true.
     */
    private val errorStateArray = intArrayOf(StyleIds.STYLE_ID_PRIMARY)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // When an attribute is absent, enabled defaults to true and error defaults to false.
        context.obtainStyledAttributes(attrs, Styleables.STYLEABLE_6).apply {
            isEnabled = getBoolean(Styleables.GRAVITY_0, true)
            setErrorState(getBoolean(Styleables.GRAVITY_1, false))
        }.recycle()
        setupFocus()
    }

    private fun applyButtonState(
        container: StateListDrawable,
        state: ButtonState,
        stateIndex: Int
    ) {
        container.applyStateDrawable(
            state.color,
            state.borderColor,
            state.stateValue.intDpToPx(context),
            ButtonState.cornerRadius.intDpToPx(context).toFloat(),
            stateIndex
        )
    }

    private fun setupFocus() {
        this.apply {
            isFocusable = true
            isFocusableInTouchMode = true
        }
        setupBackground()
    }

    private fun setupBackground() {
        // The resource must inflate to a StateListDrawable, and indices 0 to 3 below must follow
        // the entry order in that resource.
        setBackgroundResource(DesignDrawables.CONTAINER_BACKGROUND)
        // The second argument is the index of the state entry inside the state list drawable
        (background as StateListDrawable).apply {
            applyButtonState(this, ButtonState.Disabled, 0)

            applyButtonState(this, ButtonState.Filling, 1)

            applyButtonState(this, ButtonState.Error, 2)

            applyButtonState(this, ButtonState.Empty, 3)
        }
    }

    fun setErrorState(state: Boolean) {
        errorState = state
        refreshDrawableState()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves one extra slot so mergeDrawableStates has room for the single error state.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (errorState) {
            mergeDrawableStates(drawableState, errorStateArray)
        }
        return drawableState
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // While enabled, the states of child views, such as focus, are added to this container's
        // drawable state.
        setAddStatesFromChildren(enabled)
    }
}
