/*
 * Shows the first page of a document capture tutorial as a generic card. onCreate reads the upload
 * flag and the DocumentPresentation from the arguments, and onViewCreated uses them to fill the
 * card. The capture mode and the upload flag together choose the start icon, the Lottie or SVG
 * variant and the action of the main button. In PROMPT mode, camera and upload radio choices are
 * also shown. Every user action goes through tutorialInteraction with safe calls, so a null
 * manager makes the buttons do nothing.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.upload

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.CaptureMode
import com.welnolin.idcheckio.sdk.bean.DocumentPresentation
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkCardGenericBinding
import com.welnolin.idcheckio.sdk.service.view.setGenericCardItems
import com.welnolin.idcheckio.sdk.service.view.setGenericCardSvgColor
import com.welnolin.idcheckio.sdk.service.view.setGenericRadioView
import com.welnolin.idcheckio.sdk.service.view.switchCardType
import com.welnolin.idcheckio.sdk.service.view.switchRadioState
import com.welnolin.idcheckio.sdk.service.view.customview.RadioType
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.UploadTutorialManager
import com.welnolin.idcheckio.sdk.utils.extension.setHtmlText
import com.welnolin.idcheckio.sdk.utils.extension.setTextOrOverride
import com.welnolin.idcheckio.sdk.utils.extension.setVisibility
import java.util.Locale

internal class DocumentPresentationPage1Fragment : ThemedFragment() {

    private var _binding: IdcheckioSdkCardGenericBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Set in onCreate, so it is ready by the time onViewCreated reads it.
     */
    private lateinit var doc: DocumentPresentation

    private var isUploadEnabled: Boolean = false
    var tutorialInteraction: UploadTutorialManager? = null

    /**
     * Theme and document go into the arguments bundle as Serializable values. The manager is not
     * serializable here, so it is set directly on the new instance instead.
     */
    fun createFragment(
        theme: CardTheme,
        isUploadEnabled: Boolean,
        tutorialManager: UploadTutorialManager,
        documentPresentation: DocumentPresentation
    ): DocumentPresentationPage1Fragment {
        val fragment = DocumentPresentationPage1Fragment()
        val bundle = Bundle()
        bundle.putBoolean(IS_UPLOAD_ENABLED_KEY, isUploadEnabled)
        bundle.putSerializable("theme", theme)
        bundle.putSerializable("document_presentation", documentPresentation)
        fragment.arguments = bundle
        fragment.tutorialInteraction = tutorialManager
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        isUploadEnabled = args.getBoolean(IS_UPLOAD_ENABLED_KEY)
        // The cast throws if the fragment was built without this argument.
        doc = args.getSerializable("document_presentation") as DocumentPresentation
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = IdcheckioSdkCardGenericBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep a destroyed view hierarchy
        // alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val isUploadOnly = doc.captureMode == CaptureMode.UPLOAD

        // For example, a CAMERA-mode document with the upload flag off gets cameraDrawableId, and
        // any UPLOAD-mode document gets uploadDrawableId.
        val buttonDrawableStartId: Int =
            if (isUploadOnly || isUploadEnabled) doc.uploadDrawableId else doc.cameraDrawableId


        // A "label" wording from the theme takes precedence over the document type string
        // resource.
        val documentName = theme.wordings?.get("label") ?: requireContext().getString(doc.documentType)

        // Animation is only used when the camera path is active; any upload case falls back to the
        // static icon.
        val isLottie = doc.isLottie && !isUploadOnly && !isUploadEnabled

        if (isLottie) {
            switchCardType(view, true)
        }

        // This depends only on captureMode, so a PROMPT document with the upload flag set still
        // calls startProcess here.
        val button1Listener: () -> Unit = if (doc.captureMode == CaptureMode.UPLOAD) {
            { tutorialInteraction?.useUpload() }
        } else {
            { tutorialInteraction?.startProcess() }
        }

        setGenericCardItems(
            view,
            buttonDrawableStartId,
            doc.titleId,
            doc.contentTextId,
            doc.buttonTextId,
            doc.buttonDrawableId,
            R.string.axt_tips_more,
            button1Listener,
            { tutorialInteraction?.gotoPage2() },
            false,
        )

        // Tinting applies only to the static SVG; the Lottie variant is left untouched.
        if (!isLottie)
            setGenericCardSvgColor(view, buttonDrawableStartId, theme.primaryColor)

        // The name is lowercased with Locale.ROOT so the result does not vary with the device
        // language, then inserted into the title text.
        binding.idcheckioSdkTvCardTitle.setHtmlText(
            doc.titleId,
            documentName.lowercase(Locale.ROOT)
        )

        binding.idcheckioSdkTvCardContent.setVisibility(doc.isContentVisible)

        // A "description" wording from the theme replaces contentTextId when present.
        binding.idcheckioSdkTvCardContent.setTextOrOverride("description", theme.wordings, doc.contentTextId)


        // Both radio rows are built first, then one is switched on, upload if the flag is set and
        // camera otherwise.
        if (doc.captureMode == CaptureMode.PROMPT) {

            setGenericRadioView(
                view,
                RadioType.CAMERA_CAPTURE,
                doc,
                tutorialInteraction,
                theme.primaryColor,
                theme.foregroundColor
            )

            setGenericRadioView(
                view,
                RadioType.UPLOAD_FILE,
                doc,
                tutorialInteraction,
                theme.primaryColor,
                theme.foregroundColor
            )

            if (isUploadEnabled) {
                switchRadioState(
                    view,
                    RadioType.UPLOAD_FILE,
                    doc,
                    tutorialInteraction,
                    theme.primaryColor
                )
            } else {
                switchRadioState(
                    view,
                    RadioType.CAMERA_CAPTURE,
                    doc,
                    tutorialInteraction,
                    theme.primaryColor
                )
            }
        }

        // Shows the small tutorial link text only when the document allows it.
        binding.idcheckioSdkSmallText.setVisibility(
            visibility = doc.isTutorialButtonVisible,
            default = false
        )

    }

    companion object {
        private const val IS_UPLOAD_ENABLED_KEY = "is_upload_enabled"
    }
}
