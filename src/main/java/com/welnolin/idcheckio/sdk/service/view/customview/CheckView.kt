/*
 * A checkbox-style row that inflates a box, a check mark image and a text label, and fills the
 * label from the check_view_content XML attribute. Callers can then recolor the box and mark
 * drawables and set the selected state on both together. The binding is inflated in init only when
 * attributes are supplied, and every public method reads it.
 */
package com.welnolin.idcheckio.sdk.service.view.customview

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkCheckboxBinding
import com.welnolin.idcheckio.sdk.utils.extension.setItemColor
import com.welnolin.idcheckio.sdk.utils.extension.setSolidColor
import com.welnolin.idcheckio.sdk.utils.extension.setStrokeColor
import kotlin.math.roundToInt
import kotlin.properties.Delegates

class CheckView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var binding: IdcheckioSdkCheckboxBinding
    var type: RadioType by Delegates.notNull()

    init {
        attrs?.run {
            // The typed array is carried out of run with the string so that it can be recycled
            // once the read is done; a missing attribute becomes empty text.
            val (text, typedArray) = context.obtainStyledAttributes(this, R.styleable.CheckView).run {
                getString(R.styleable.CheckView_check_view_content).orEmpty() to this
            }
            typedArray.recycle()

            initialize(text)
        }
    }

    private fun initialize(content: String) {
        binding = IdcheckioSdkCheckboxBinding.inflate(LayoutInflater.from(context), this, true)

        binding.idcheckioSdkTvCheckContent.text = content
    }

    /**
     * The same color goes to indexes 0 and 1 of the box background's state list, so both states
     * get one fill.
     */
    fun setBoxBackgroundColor(color: Int) {
        (binding.idcheckioSdkVCheckBox.background as StateListDrawable).let {
            it.setSolidColor(color, 0)
            it.setSolidColor(color, 1)
        }
    }

    fun setColor(@ColorInt color: Int) {
        // The stroke dimension is a float pixel size, and it is rounded to whole pixels before the
        // box and mark strokes use it, e.g. 2.5 becomes 3.
        context.resources.getDimension(R.dimen.idcheckio_radio_stroke).roundToInt().let { strokeWidth ->
            (binding.idcheckioSdkVCheckBox.background as StateListDrawable).apply {
                setStrokeColor(color, strokeWidth)
            }

            // Stroke and item colors of the check mark drawable states
            (binding.idcheckioSdkIvCheck.drawable as StateListDrawable).run {
                setStrokeColor(color, strokeWidth, 1)
                setStrokeColor(color, strokeWidth, 0, true, 1)
                setItemColor(color, 0, true, 0)
            }
        }
    }

    /**
     * Selection is set on both the box and the check mark, so their state list drawables switch
     * together.
     */
    override fun setSelected(selected: Boolean) {
        binding.idcheckioSdkVCheckBox.isSelected = selected
        binding.idcheckioSdkIvCheck.isSelected = selected
    }
}
