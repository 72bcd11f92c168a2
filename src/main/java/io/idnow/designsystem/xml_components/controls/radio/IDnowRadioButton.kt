/*
 * Wraps a radio button in the AbstractInputField frame: the constructor inflates the radio layout
 * into the frame's stub, reads the size, enabled and checked attributes, and passes them to
 * configure, which applies each one to both the frame and the inner IDnowRadioButtonInternal.
 */
package io.idnow.designsystem.xml_components.controls.radio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import io.idnow.designsystem.LayoutResources
import io.idnow.designsystem.Styleables
import io.idnow.designsystem.databinding.RadioButtonBinding
import io.idnow.designsystem.xml_components.controls.common.AbstractInputField

class IDnowRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : AbstractInputField(context, attrs, defStyleAttr) {

    enum class Size {
        SMALL,
        NORMAL,
    }

    private var binding: RadioButtonBinding
    private var size: Size

    init {
        contentBinding.stub.layoutResource = LayoutResources.RADIO_BUTTON
        binding = RadioButtonBinding.bind(contentBinding.stub.inflate())

        val sizeAttr = Size.NORMAL
        size = sizeAttr

        with(context.obtainStyledAttributes(attrs, Styleables.STYLEABLE_14)) {
            // The attribute is used as an index into Size.entries, so it must be 0 (SMALL) or 1
            // (NORMAL); when it is absent the index is NORMAL's ordinal, 1.
            val size = Size.entries[getInt(Styleables.TYPE_5, sizeAttr.ordinal)]
            val enabled = getBoolean(Styleables.TYPE_0, true)
            val checked = getBoolean(Styleables.TYPE_1, false)
            recycle()
            configure(size, enabled, checked)
        }
    }

    override fun getAnchorView(): View = binding.radioButton

    fun setChecked(checked: Boolean) {
        binding.radioButton.isChecked = checked
    }

    /**
     * Replaces any earlier listener on the inner button and hands callers this wrapper, not the
     * inner button.
     */
    fun setOnCheckedChangeListener(listener: (button: IDnowRadioButton, checked: Boolean) -> Unit) {
        binding.radioButton.setOnCheckedChangeListener { _, checked ->
            listener(this, checked)
        }
    }

    fun setSize(value: Size) {
        // Mapped by constant name, so ButtonSize must declare a SMALL and a NORMAL.
        val style = io.idnow.designsystem.xml_components.controls.common.ButtonSize.valueOf(value.name)
        setVariant(style)
        binding.radioButton.setStyle(style)
        this.size = value
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.radioButton.isEnabled = enabled
    }

    private fun configure(size: Size, enabled: Boolean, checked: Boolean) {
        setSize(size)
        setupFocus()
        isEnabled = enabled
        setChecked(checked)

        // Registered after the initial setChecked, so setting the starting state leaves any error
        // alone; later checks and toggles clear it.
        binding.radioButton.setOnCheckedListener {
            setError(false)
        }
        // Goes through the inner toggle override, which can also uncheck and does nothing while
        // disabled.
        contentBinding.contentLayout.setOnClickListener {
            binding.radioButton.toggle()
        }
    }
}
