/*
 * Feeds a ViewPager2 a one-page tutorial holding the NFC activation card. The Page enum gives the
 * page count, createFragment builds the card with the shared theme and interactor, and
 * onBindViewHolder reattaches the interactor to the fragment found for each bound item.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.activatenfc

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.OnePageTutorialInteractor
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

internal class ActivateNfcTutorialAdapter(
    fragment: Fragment,
    private val tutorialInteraction: OnePageTutorialInteractor,
    private val cardTheme: CardTheme
) : FragmentStateAdapter(fragment) {
    enum class Page(val index: Int) {
        /**
         * COUNT is FIRST.index + 1 = 1, so getItemCount returns 1 and only position 0 is valid.
         */
        FIRST(0), COUNT(FIRST.index + 1)
    }

    /**
     * FragmentStateAdapter(fragment) adds its pages to this child manager, so lookups must use it.
     */
    private val fragmentManager: FragmentManager = fragment.childFragmentManager

    override fun getItemCount(): Int = Page.COUNT.index

    override fun createFragment(position: Int): ActivateNfcFragmentCard {
        return when (position) {
            Page.FIRST.index -> ActivateNfcFragmentCard().createFragment(cardTheme, tutorialInteraction)
            else -> throw IllegalArgumentException("Position $position not managed.")
        }
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        // super runs first. If the looked-up fragment is an ActivateNfcFragmentCard, it gets the
        // interactor back, which covers a fragment restored without one.
        super.onBindViewHolder(holder, position, payloads)
        (FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager) as? ActivateNfcFragmentCard)?.tutorialInteraction =
            tutorialInteraction
    }
}
