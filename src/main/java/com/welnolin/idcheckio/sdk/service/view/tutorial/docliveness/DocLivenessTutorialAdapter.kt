/*
 * Pager adapter for the two-page document liveness tutorial, feeding the steps page and then the
 * tips page. Both pages get the same theme, message and interactor from the constructor. After
 * each bind, the interactor is assigned again to the page fragment that is found.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.docliveness

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder

import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base2PagesAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

internal class DocLivenessTutorialAdapter(
    fragment: Fragment,
    private val tutorialInteraction: TwoPagesTutorialInteractor,
    private val tutorialMessage: TutorialMessage,
    private val cardTheme: CardTheme
) : Base2PagesAdapter(fragment) {
    /**
     * Positions map to Page.FIRST.index and Page.SECOND.index; any other position throws
     * IllegalArgumentException.
     */
    override fun createFragment(position: Int): ThemedFragment {
        return when (position) {
            Page.FIRST.index -> DocLivenessPage1FragmentCard().createFragment(cardTheme, tutorialMessage, tutorialInteraction)
            Page.SECOND.index -> DocLivenessPage2FragmentCard().createFragment(cardTheme, tutorialMessage, tutorialInteraction)
            else -> throw IllegalArgumentException("Position $position not managed.")
        }
    }

    override fun onBindViewHolder(
        holder: FragmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // After the base bind, the existing fragment is looked up by the holder's item id. Both
        // page types keep the interactor only in a field, not in their arguments, so it is
        // assigned again here. A null result or any other type is ignored.
        val fragment = FragmentUtils.getFragmentByTag(holder.itemId, this.fragmentManager)

        when (fragment) {
            is DocLivenessPage1FragmentCard -> {
                fragment.tutorialInteraction = tutorialInteraction
            }

            is DocLivenessPage2FragmentCard -> {
                fragment.tutorialInteraction = tutorialInteraction
            }
        }
    }
}
