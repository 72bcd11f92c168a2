/*
 * A radio-style option made of a box, a radio mark image, a title and a content line, with the
 * title, content and type read from XML attributes at construction. Callers then recolor the box,
 * mark and title, swap, recolor or hide the content text, and set the selected state on the box
 * and mark together. Only the attribute branch of init inflates the binding, and all public
 * methods read it.
 */
package com.welnolin.idcheckio.sdk.service.view.customview

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkRadioboxBinding
import com.welnolin.idcheckio.sdk.utils.extension.setItemColor
import com.welnolin.idcheckio.sdk.utils.extension.setSolidColor
import com.welnolin.idcheckio.sdk.utils.extension.setStrokeColor
import com.welnolin.idcheckio.sdk.utils.extension.setVisibility
import kotlin.math.roundToInt
import kotlin.properties.Delegates

class RadioView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var binding: IdcheckioSdkRadioboxBinding
    /**
     * Assigned only while attributes are read; Delegates.notNull throws if it is read before that.
     */
    var type: RadioType by Delegates.notNull()

    init {
        attrs?.run {
            val (title, content) = context.obtainStyledAttributes(this, R.styleable.RadioView).run {
                Pair(
                    getString(R.styleable.RadioView_radio_view_title).orEmpty(),
                    getString(R.styleable.RadioView_radio_view_content).orEmpty()
                ).also {
                    // The stored enum ordinal indexes RadioType.values(). With no attribute, the
                    // default is MANUAL's ordinal, so type becomes MANUAL.
                    type = RadioType.values()[getInt(R.styleable.RadioView_radio_view_type, RadioType.MANUAL.ordinal)]
                    recycle()
                }
            }

            initialize(title, content)
        }
    }

    /**
     * Both strings arrive non-null from orEmpty, so the null checks always pass and empty
     * attributes set empty text.
     */
    private fun initialize(title: String?, content: String?) {
        binding = IdcheckioSdkRadioboxBinding.inflate(LayoutInflater.from(context), this, true)

        title?.let {
            binding.idcheckioSdkTvRadioTitle.text = it
        }

        content?.let {
            binding.idcheckioSdkTvRadioContent.text = it
        }
    }

    fun hideContent() {
        binding.idcheckioSdkTvRadioContent.setVisibility(false, true)
    }

    fun setBoxBackgroundColor(color: Int) {
        (binding.idcheckioSdkVRadioBox.background as StateListDrawable).let {
            it.setSolidColor(color, 0)
            it.setSolidColor(color, 1)
        }
    }

    /**
     * The stroke uses the same rounding as CheckView, e.g. a 1.5 px dimension becomes 2, and
     * unlike CheckView this method also tints the title text.
     */
    fun setColor(@ColorInt color: Int) {
        context.resources.getDimension(R.dimen.idcheckio_radio_stroke).roundToInt().let { strokeWidth ->
            (binding.idcheckioSdkVRadioBox.background as StateListDrawable).run {
                setStrokeColor(color, strokeWidth)
            }

            // Stroke and item colors of the radio mark drawable states
            (binding.idcheckioSdkIvRadio.drawable as StateListDrawable).run {
                setStrokeColor(color, strokeWidth, 1)
                setStrokeColor(color, strokeWidth, 0, true, 0)
                setItemColor(color, 0, true, 1)
            }
        }

        binding.idcheckioSdkTvRadioTitle.setTextColor(color)
    }

    fun setContent(@StringRes contentId: Int) {
        binding.idcheckioSdkTvRadioContent.setText(contentId)
    }

    fun setContentColor(@ColorInt color: Int) {
        binding.idcheckioSdkTvRadioContent.setTextColor(color)
    }

    /**
     * Selection is set on the box and the radio mark, so both state list drawables switch
     * together.
     */
    override fun setSelected(selected: Boolean) {
        binding.idcheckioSdkVRadioBox.isSelected = selected
        binding.idcheckioSdkIvRadio.isSelected = selected
    }
}
