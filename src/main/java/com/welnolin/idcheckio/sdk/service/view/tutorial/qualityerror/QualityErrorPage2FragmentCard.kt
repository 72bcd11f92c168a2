/*
 * Shows the second page of the quality-error tutorial as a tip card. Its title and button text
 * come from the RetryType given at creation, the button shows a refresh icon, and the small bottom
 * text is a fixed string. createFragment stores the theme, message and retry type in the argument
 * bundle and attaches the interactor directly. onCreate reads the retry type back from the bundle,
 * so the string getters work only after onCreate has run.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.qualityerror

import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.ui.RetryType
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TipsFragmentCard
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor

class QualityErrorPage2FragmentCard : TipsFragmentCard() {

  /**
   * Set only in onCreate from the "retry_type" argument; reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var retryType: RetryType

  fun createFragment(
    theme: CardTheme,
    tutorialMessage: TutorialMessage,
    retryType: RetryType,
    tutorialInteractor: TwoPagesTutorialInteractor
  ): QualityErrorPage2FragmentCard {
    val args = Bundle()
    args.putSerializable("theme", theme)
    args.putSerializable("tutorial_message", tutorialMessage)
    args.putSerializable("retry_type", retryType)
    // Builds and returns a new instance rather than configuring the receiver, so callers may call
    // it on a throwaway instance.
    val fragment = QualityErrorPage2FragmentCard()
    fragment.arguments = args
    // The interactor is a plain field, not a bundle argument, so a fragment recreated by the
    // fragment manager comes back without it until the adapter sets it again.
    fragment.tutorialInteraction = tutorialInteractor
    return fragment
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val args = requireArguments()
    // The key must match the one written in createFragment; if it is missing, the null cast
    // throws.
    this.retryType = args.getSerializable("retry_type") as RetryType
  }

  @get:StringRes
  override val titleStringId: Int get() {
    return retryType.title
  }

  @get:StringRes
  override val buttonStringId: Int get() {
    return retryType.buttonId
  }

  @get:DrawableRes
  override val buttonDrawableEndId: Int get() {
    return R.drawable.idcheckio_sdk_icon_refresh
  }

  @get:StringRes
  override val smallBottomStringId: Int get() {
    return R.string.axt_error_more
  }

}
