/*
 * Shows a card of extracted document data with an optional rounded face photo read from a file
 * path. Up to six label/value fields fill fixed slots, and any remaining fields become new
 * DataViews spread over one or two columns. The DataCardView is read from the arguments in
 * onCreate, and the view binding exists only between onCreateView and onDestroyView. The accept
 * and decline buttons call successOrFailure.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.extractedData

import android.os.Bundle
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.Guideline
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.DataCardView
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkCardDataBinding
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.customview.DataView
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.utils.extension.setVisibility

import java.io.File

import kotlin.math.roundToInt

@Suppress("RedundantOverride")
internal class ExtractedDataFragmentCard : ThemedFragment() {
    /**
     * Bundle key for the serialized DataCardView; createFragment writes it and onCreate reads it
     * back.
     */
    private val DATA_CARD = "data_card"
    private lateinit var dataCardView: DataCardView
    private var _binding: IdcheckioSdkCardDataBinding? = null
    /**
     * Held in a field rather than in the arguments, so the adapter assigns it again on bind. While
     * it is null, both buttons do nothing.
     */
    var successOrFailure: SuccessOrFailure? = null

    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * If there is no view or no slot with this id, currentIndex is returned unchanged, so the
     * field is kept for a later slot or for the overflow list.
     */
    private fun fillField(
        @IdRes id: Int,
        fieldsValues: List<DataCardView.Field>,
        currentIndex: Int
    ): Int {
        return view?.findViewById<DataView>(id)
            ?.let {
                fillField(it, fieldsValues, currentIndex)
            } ?: return currentIndex
    }

    private fun fillField(
        it: DataView,
        fieldsValues: List<DataCardView.Field>,
        currentIndex: Int
    ): Int {
        // A slot is filled only while fields remain. With 4 fields, for example, the 5th and 6th
        // slots turn INVISIBLE, keeping their space, and the index stays at 4.
        val isVisible = currentIndex < fieldsValues.size
        it.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        return if (isVisible) {
            it.setValues(fieldsValues[currentIndex].label, fieldsValues[currentIndex].value)
            currentIndex + 1
        } else {
            currentIndex
        }
    }

    /**
     * Called on a throwaway instance; the returned fragment gets the theme and data in its Bundle,
     * while the callback goes into a field only.
     */
    fun createFragment(
        theme: CardTheme,
        dataCardView: DataCardView,
        successOrFailure: SuccessOrFailure
    ) = ExtractedDataFragmentCard().apply {
        val bundle = Bundle()
        bundle.putSerializable("theme", theme)
        bundle.putSerializable(DATA_CARD, dataCardView)
        arguments = bundle
        this.successOrFailure = successOrFailure
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataCardView = requireArguments().getSerializable(DATA_CARD) as DataCardView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = IdcheckioSdkCardDataBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Nothing is written to outState here.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Do nothing.
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val isFaceVisible = dataCardView.isFaceVisible
        // The face is decoded only when the flag is set, a path is given and the file exists. If
        // the flag is set but the path is null, the else branch still resets the guideline, while
        // the image view stays visible.
        if (isFaceVisible && dataCardView.face != null) {
            dataCardView.face?.let { face ->
                val faceFile = File(face)
                if (faceFile.exists()) {
                    val image = BitmapFactory.decodeFile(
                        faceFile.absolutePath
                    )
                    val imageRounded =
                        RoundedBitmapDrawableFactory.create(requireContext().resources, image)
                    imageRounded.cornerRadius = requireContext().resources
                        .getDimension(R.dimen.idcheckio_data_box_radius)
                    binding.idcheckioSdkIvData.setImageDrawable(imageRounded)
                }
            }
        } else {
            // We reset the guideline to not have a marge with the face
            view.findViewById<Guideline>(R.id.guideline_vertical_image)
                ?.setGuidelinePercent(0f)
        }
        // Visibility depends on the flag alone, not on whether an image was actually loaded.
        binding.idcheckioSdkIvData.setVisibility(isFaceVisible)

        val fields = dataCardView.fields
        // A running index passes through six slots in order: three in the first column through the
        // binding, then three in column 2 looked up by id.
        var index = 0
        index =
            fillField(
                binding.idcheckioSdkFieldSmall1,
                fields,
                index
            )
        index = fillField(binding.idcheckioSdkFieldSmall2, fields, index)
        index = fillField(binding.idcheckioSdkFieldSmall3, fields, index)

        index = fillField(R.id.idcheckio_sdk_field_small_1_column_2, fields, index)
        index = fillField(R.id.idcheckio_sdk_field_small_2_column_2, fields, index)
        index =
            fillField(R.id.idcheckio_sdk_field_small_3_column_2, fields, index)

        // Fields left after the fixed slots; the list is empty when everything fit.
        val leftFields = fields.subList(
            index,
            fields.size
        )

        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.topMargin =
            requireContext().resources.getDimension(R.dimen.margin_small).roundToInt()

        // The wide layout is recognised by the presence of the right fields container.
        val hasLayoutWide = view.findViewById<View>(R.id.idcheckio_sdk_ll_right_fields) != null

        val linearLayouts = mutableListOf<LinearLayout?>().apply {
            add(binding.idcheckioSdkLlFields)
            if (hasLayoutWide) {
                add(binding.idcheckioSdkLlRightFields)
            }
        }

        // Overflow fields alternate between the containers by i % size. With two containers, even
        // i goes left and odd i goes right; with one, every field goes left.
        leftFields.forEachIndexed { i: Int, field: DataCardView.Field ->
            val dataView = DataView(requireContext())
            dataView.setValues(field.label, field.value)
            linearLayouts[i % linearLayouts.size]?.addView(dataView, params)
        }

        // The accept button calls onSuccess and the decline button calls onFailure on whichever
        // callback is current at click time.
        binding.idcheckioSdkBtnCard.setOnClickListener {
            successOrFailure?.onSuccess()
        }
        binding.idcheckioSdkDeclineBtnCard.setOnClickListener {
            successOrFailure?.onFailure()
        }
    }
}
