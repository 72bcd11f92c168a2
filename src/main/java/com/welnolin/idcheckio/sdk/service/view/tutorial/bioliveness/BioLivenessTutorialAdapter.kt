package com.welnolin.idcheckio.sdk.service.view.tutorial.bioliveness

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base2PagesAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

/**
 * Supplies a ViewPager2 with the two bioliveness tutorial pages. Position 0 is the steps card and
 * position 1 is the tips card, and both are built from the same theme, message and interactor.
 * Pages are created on demand, and each time a page is bound its fragment gets the interactor
 * reattached.
 */
internal class BioLivenessTutorialAdapter(
    fragment: Fragment,
    private val tutorialInteraction: TwoPagesTutorialInteractor,
    private val tutorialMessage: TutorialMessage,
    private val cardTheme: CardTheme,
) : Base2PagesAdapter(fragment) {

    /**
     * Only positions 0 and 1 occur, because the base item count is 2; any other position throws.
     */
    override fun createFragment(position: Int): ThemedFragment {
        return when (position) {
            Page.FIRST.index -> BioLivenessPage1FragmentCard().createFragment(
                theme = cardTheme,
                tutorialMessage = tutorialMessage,
                tutorialInteractor = tutorialInteraction
            )

            Page.SECOND.index -> BioLivenessPage2FragmentCard().createFragment(
                theme = cardTheme,
                tutorialMessage = tutorialMessage,
                tutorialInteractor = tutorialInteraction
            )

            else -> throw IllegalArgumentException("Position $position not managed.")
        }
    }

    override fun onBindViewHolder(
        holder: FragmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // Looks up the fragment already attached for this holder's item id in the child fragment
        // manager. The result can be a fragment that was restored rather than freshly created.
        val fragment = FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)
        // A restored fragment has lost its interactor field, so it is reassigned here; a null or
        // any other type is left untouched.
        when (fragment) {
            is BioLivenessPage1FragmentCard -> {
                fragment.tutorialInteraction = tutorialInteraction
            }

            is BioLivenessPage2FragmentCard -> {
                fragment.tutorialInteraction = tutorialInteraction
            }

        }
    }
}
