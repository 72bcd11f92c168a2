/*
 * A label and value pair view. The values come either from the data_view_label and data_view_value
 * XML attributes at construction or later from setValues, and missing attributes show as empty
 * text.
 */
package com.welnolin.idcheckio.sdk.service.view.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkDataBoxBinding

class DataView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Nullable because init inflates it only when attributes exist. Otherwise setValues inflates
     * it on first use, so the layout is added at most once.
     */
    private var binding: IdcheckioSdkDataBoxBinding? = null

    init {
        attrs?.run {
            // recycle runs in also, after both strings are read and before the pair is returned.
            val (title, text) = context.obtainStyledAttributes(this, R.styleable.DataView).run {
                Pair(
                    getString(R.styleable.DataView_data_view_label).orEmpty(),
                    getString(R.styleable.DataView_data_view_value).orEmpty()
                ).also { recycle() }
            }

            initialize(title, text)
        }
    }

    private fun initialize(title: String, content: String) {
        binding = IdcheckioSdkDataBoxBinding.inflate(LayoutInflater.from(context), this, true)

        binding!!.idcheckioSdkTvDataTitle.text = title
        binding!!.idcheckioSdkTvDataContent.text = content
    }

    fun setValues(label: String, value: String) {
        binding = binding ?: IdcheckioSdkDataBoxBinding.inflate(LayoutInflater.from(context), this, true)

        with(binding!!) {
            idcheckioSdkTvDataTitle.text = label
            idcheckioSdkTvDataContent.text = value
        }
    }
}
