/*
 * Shows a cropped picture loaded from a file path and lets the user accept or decline it through a
 * SuccessOrFailure callback. createFragment puts the theme and the path into the arguments,
 * onCreate reads the path back, and onViewCreated decodes the file and wires the accept and
 * decline buttons.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.croppedPicture

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkCardCropBinding
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import java.io.File

internal class CroppedPictureFragmentCard : ThemedFragment() {

    private var _binding: IdcheckioSdkCardCropBinding? = null
    private val binding get() = _binding!!

    private var croppedImage: String? = null
    /**
     * Not saved with the arguments, so after recreation it stays null, and both buttons do
     * nothing, until CroppedPictureTutorialAdapter sets it again.
     */
    var successOrFailure : SuccessOrFailure? = null

    /**
     * Builds and returns a separate new instance, leaving the instance it is called on unchanged.
     */
    fun createFragment(
        cardTheme: CardTheme,
        image: String?,
        successOrFailure: SuccessOrFailure
    ): CroppedPictureFragmentCard {
        val dialogFragment = CroppedPictureFragmentCard()
        val args = Bundle()
        args.putSerializable("theme", cardTheme)
        // The path is stored only when present, so onCreate reads null when it is absent.
        image?.let {
            args.putString(CROPPED_IMAGE, it)
        }
        dialogFragment.arguments = args
        dialogFragment.successOrFailure = successOrFailure
        return dialogFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        croppedImage = requireArguments().getString(CROPPED_IMAGE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = IdcheckioSdkCardCropBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Local copy of the mutable property, so that the null check below smart-casts it.
        val croppedImage = croppedImage
        if (croppedImage != null) {
            val croppedFile = File(croppedImage)
            // With no path, or no file at that path, the image view keeps whatever the layout gave
            // it.
            if (croppedFile.exists()) {
                val croppedBitmap = BitmapFactory.decodeFile(croppedFile.absolutePath)
                binding.idcheckioSdkIvCard.setImageBitmap(croppedBitmap)
            }
        }

        binding.idcheckioSdkBtnCard.setOnClickListener {
            successOrFailure?.onSuccess()
        }
        binding.idcheckioSdkDeclineBtnCard.setOnClickListener {
            successOrFailure?.onFailure()
        }
    }

    companion object {
        private const val CROPPED_IMAGE = "cropped"
    }
}
