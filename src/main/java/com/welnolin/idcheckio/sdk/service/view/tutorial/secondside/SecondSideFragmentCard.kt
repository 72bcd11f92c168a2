/*
 * Renders the first page of the second-side tutorial as a generic card for a DocumentPresentation.
 * createFragment stores the upload flag, theme and presentation as arguments and attaches the
 * UploadTutorialManager directly. onCreate reads the arguments back, and onCreateView inflates a
 * binding that onDestroyView clears. onViewCreated picks the icon, the card type, the image click
 * action and the optional capture/upload radio buttons from the capture mode and the upload flag.
 * Every user action goes through the nullable manager, so nothing happens if it has not been
 * attached.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.secondside

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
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
import com.welnolin.idcheckio.sdk.utils.extension.setVisibility
import com.welnolin.idcheckio.sdk.utils.extension.setHtmlText

class SecondSideFragmentCard : ThemedFragment() {

  /**
   * False by default and replaced from the arguments in onCreate.
   */
  private var isUploadEnabled = false
  var tutorialInteraction: UploadTutorialManager? = null
  private var _binding: IdcheckioSdkCardGenericBinding? = null
  /**
   * Throws between onDestroyView and the next onCreateView, so use it only while the view exists.
   */
  private val binding get() = _binding!!

  /**
   * Assigned in onCreate, which runs before onViewCreated reads it.
   */
  private lateinit var doc: DocumentPresentation

  companion object {
    private const val ARG_IS_UPLOAD_ENABLED = "is_upload_enabled"
    private const val ARG_DOCUMENT_PRESENTATION = "document_presentation"
  }

  fun createFragment(
    theme: CardTheme,
    isUploadEnabled: Boolean,
    tutorialManager: UploadTutorialManager,
    documentPresentation: DocumentPresentation
  ): SecondSideFragmentCard {
    val args = Bundle()
    args.putBoolean(ARG_IS_UPLOAD_ENABLED, isUploadEnabled)
    args.putSerializable("theme", theme)
    args.putSerializable(ARG_DOCUMENT_PRESENTATION, documentPresentation)
    val fragment = SecondSideFragmentCard()
    fragment.arguments = args
    fragment.tutorialInteraction = tutorialManager

    return fragment
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val args = requireArguments()
    // getBoolean yields false when the key is absent.
    this.isUploadEnabled = args.getBoolean(ARG_IS_UPLOAD_ENABLED)
    this.doc = args.getSerializable(ARG_DOCUMENT_PRESENTATION) as DocumentPresentation
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = IdcheckioSdkCardGenericBinding.inflate(layoutInflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // For example, in camera mode with upload enabled, isUploadMode is false but isUpload is true,
    // so the upload drawable is shown.
    val isUploadMode = doc.captureMode == CaptureMode.UPLOAD
    val isUpload = isUploadMode || isUploadEnabled

    @DrawableRes val icon = if (isUpload) doc.uploadDrawableId else doc.cameraDrawableId
    // A "label" wording from the theme takes precedence over the document type's string; it is
    // lowercased before being put into the title.
    val overridenLabel = theme.wordings?.get("label") ?: requireContext().getString(doc.documentType)
    // Equivalent to doc.isLottie && !isUpload: any upload option rules out the Lottie card.
    val isLottieCard = doc.isLottie && !isUploadMode && !isUploadEnabled

    if (isLottieCard) {
      switchCardType(view, true)
    }

    // Fragment is in upload mode
    val imageClickAction: () -> Unit = if (doc.captureMode == CaptureMode.UPLOAD) {
      { tutorialInteraction?.useUpload() }
    } else { // Fragment is in camera mode
      { tutorialInteraction?.startProcess() }
    }

    // The image click action chosen above depends only on the capture mode, so camera mode with
    // upload enabled still starts the process. The last lambda opens page two.
    setGenericCardItems(view,
       icon,
      doc.titleId,
      doc.contentTextId,
      doc.buttonTextId,
      doc.buttonDrawableId,
      R.string.axt_tips_more,
      imageClickAction,
      { tutorialInteraction?.gotoPage2() }
    )

    // The icon is tinted with the primary color only when the card is not a Lottie card.
    if (!isLottieCard) {
      setGenericCardSvgColor(view, icon, theme.primaryColor)
    }

    // The title resource is formatted with the lowercased label as its argument.
    binding.idcheckioSdkTvCardTitle.setHtmlText(
      doc.titleId,
      overridenLabel.lowercase()
    )

    binding.idcheckioSdkTvCardContent.setVisibility(doc.isContentVisible)

    // Init radiobuttons if upload is enabled except if fragment is already in upload mode
    if (isUploadEnabled && !isUploadMode) {
      setGenericRadioView(view, RadioType.CAMERA_CAPTURE, doc, tutorialInteraction, theme.primaryColor, theme.foregroundColor)
      setGenericRadioView(view, RadioType.UPLOAD_FILE, doc, tutorialInteraction, theme.primaryColor, theme.foregroundColor)
      // Both radio views use the theme's primary color, and the state switch is applied to the
      // upload-file option.
      switchRadioState(view, RadioType.UPLOAD_FILE, doc, tutorialInteraction, theme.primaryColor)
    }

    // Show tutorial button only if it's needed
    binding.idcheckioSdkSmallText.setVisibility(doc.isTutorialButtonVisible, true)
  }

}
