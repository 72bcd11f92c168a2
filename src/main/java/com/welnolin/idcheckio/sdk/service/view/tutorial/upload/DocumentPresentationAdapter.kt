/*
 * Supplies the two pages of the upload tutorial to a two-page pager adapter. The first page is
 * built from the theme, the upload flag, the manager and the document presentation, and the second
 * from the theme, the tutorial message and the manager. On each bind, the fragment registered
 * under the item's id is looked up and given the manager again, so the page has it even when that
 * fragment instance was not created by this adapter's createFragment.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.upload

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder

import com.welnolin.idcheckio.sdk.bean.DocumentPresentation
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base2PagesAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.UploadTutorialManager
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

class DocumentPresentationAdapter(
    fragment: Fragment,
    private val tutorialInteraction: UploadTutorialManager,
    private val isUploadEnabled : Boolean,
    private val cardTheme: CardTheme,
    private val documentPresentation: DocumentPresentation,
    private val tutorialMessage: TutorialMessage
) : Base2PagesAdapter(fragment) {

    /**
     * Only the two Page indices are accepted; any other position throws.
     */
    override fun createFragment(position: Int): ThemedFragment = when (position) {
        Page.FIRST.index -> DocumentPresentationPage1Fragment().createFragment(cardTheme, isUploadEnabled, tutorialInteraction, documentPresentation)
        Page.SECOND.index -> DocumentPresentationPage2Fragment().createFragment(cardTheme, tutorialMessage, tutorialInteraction)
        else -> throw IllegalArgumentException("Position $position not managed.")
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        val fragment = FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)

        // A missing fragment or a fragment of another type is left unchanged.
        when(fragment){
            is DocumentPresentationPage1Fragment -> fragment.tutorialInteraction = tutorialInteraction
            is DocumentPresentationPage2Fragment -> fragment.tutorialInteraction = tutorialInteraction
        }
    }
}
