/*
 * Feeds the two pages of the second-side step to a ViewPager2. Page one is a
 * SecondSideFragmentCard configured with the upload flag and the DocumentPresentation. Page two is
 * the page-two fragment from the upload tutorial, given the tutorial message. Both pages receive
 * the same UploadTutorialManager. Because that reference lives in a fragment field and not in the
 * arguments, onBindViewHolder finds the fragment for each holder by its item id and assigns the
 * manager again.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.secondside

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnolin.idcheckio.sdk.bean.DocumentPresentation
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base2PagesAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.UploadTutorialManager
import com.welnolin.idcheckio.sdk.service.view.tutorial.upload.DocumentPresentationPage2Fragment
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

/**
 * Tutorial used to display the second side of a document.
 */
class SecondSideTutorialAdapter(
  fragment: Fragment,
  private val tutorialInteraction: UploadTutorialManager,
  private val cardTheme: CardTheme,
  private val isUploadEnabled: Boolean,
  private val documentPresentation: DocumentPresentation,
  private val tutorialMessage: TutorialMessage
) : Base2PagesAdapter(fragment) {

  override fun createFragment(position: Int): ThemedFragment {
    // Positions other than the two Page indexes throw IllegalArgumentException.
    return when (position) {
      Page.FIRST.index -> {
        SecondSideFragmentCard().createFragment(cardTheme, isUploadEnabled, tutorialInteraction, documentPresentation)
      }
      Page.SECOND.index -> {
        // Reuse page 2 of the upload tutorial
        DocumentPresentationPage2Fragment().createFragment(cardTheme, tutorialMessage, tutorialInteraction)
      }
      else -> throw IllegalArgumentException("Position $position not managed.")
    }
  }

  override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
    super.onBindViewHolder(holder, position, payloads)

    // The holder's item id is the key for finding the fragment; if neither expected type is found,
    // nothing is reassigned.
    val fragment = FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)

    if (fragment is SecondSideFragmentCard) {
      fragment.tutorialInteraction = tutorialInteraction
    } else if (fragment is DocumentPresentationPage2Fragment) {
      fragment.tutorialInteraction = tutorialInteraction
    }
  }
}
