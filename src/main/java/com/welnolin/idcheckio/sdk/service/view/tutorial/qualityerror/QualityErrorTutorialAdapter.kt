/*
 * Supplies the two pages of the quality-error tutorial to a ViewPager2. Page one is built from the
 * theme, retry type and optional retry image, and page two from the theme, message and retry type.
 * Both pages receive the same TwoPagesTutorialManager. That manager is held in a fragment field
 * and not in the arguments, so onBindViewHolder looks up the fragment bound to each holder and
 * sets it again. This also covers fragments that the fragment manager restored instead of this
 * adapter creating them.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.qualityerror

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnolin.idcheckio.sdk.bean.ui.RetryType
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base2PagesAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialManager
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

class QualityErrorTutorialAdapter(
  fragment: Fragment,
  private val tutorialInteraction: TwoPagesTutorialManager,
  private val tutorialMessage: TutorialMessage,
  private val cardTheme: CardTheme,
  private val retryType: RetryType,
  private val imageForRetry: String?
) : Base2PagesAdapter(fragment) {

  override fun createFragment(position: Int): ThemedFragment {
    // Only the two Page indexes are valid; any other position throws IllegalArgumentException.
    return when (position) {
      Page.FIRST.index -> {
        QualityErrorPage1FragmentCard().createFragment(cardTheme, retryType, tutorialInteraction, imageForRetry)
      }
      Page.SECOND.index -> {
        QualityErrorPage2FragmentCard().createFragment(cardTheme, tutorialMessage, retryType, tutorialInteraction)
      }
      else -> throw IllegalArgumentException("Position $position not managed.")
    }
  }

  override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
    super.onBindViewHolder(holder, position, payloads)

    // The holder's item id is the key for finding the fragment; if no card fragment is found,
    // neither branch below runs.
    val fragment = FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)

    if (fragment is QualityErrorPage1FragmentCard) {
      fragment.tutorialInteraction = tutorialInteraction
    } else if (fragment is QualityErrorPage2FragmentCard) {
      fragment.tutorialInteraction = tutorialInteraction
    }
  }
}
