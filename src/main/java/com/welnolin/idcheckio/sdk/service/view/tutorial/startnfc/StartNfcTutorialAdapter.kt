/*
 * A ViewPager2 adapter that serves one page, the start-NFC card. Only position 0 builds a
 * fragment, and any other position throws. Fragments restored from saved state do not get their
 * interactor back from arguments, so onBindViewHolder looks up the bound fragment in the host's
 * child fragment manager by item id and sets the interactor again.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder

import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.OnePageTutorialManager
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

internal class StartNfcTutorialAdapter(
    fragment: Fragment,
    private val tutorialInteraction: OnePageTutorialManager,
    private val cardTheme: CardTheme,
    private val nfcType: NfcType
) : FragmentStateAdapter(fragment) {

    /**
     * COUNT is not a page; its index 1 is used as the item count, which leaves FIRST at index 0 as
     * the only valid position.
     */
    internal enum class Page(val index: Int) {
        FIRST(0),
        COUNT(1),
    }

    /**
     * Child fragment manager of the hosting fragment
     */
    private val fragmentManager = fragment.childFragmentManager

    override fun createFragment(position: Int): StartNfcFragmentCard {
        return when (position) {
            Page.FIRST.index -> StartNfcFragmentCard().createFragment(
                cardTheme,
                this.tutorialInteraction,
                nfcType
            )
            else -> throw IllegalArgumentException("Position $position not managed.")
        }
    }

    /**
     * The super call comes first, so the fragment for this item can already be found in the child
     * fragment manager by the holder's item id.
     */
    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: List<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // Replace interactor in the bound fragment
        when (val fragment = FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)) {
            is StartNfcFragmentCard -> fragment.tutorialInteraction = this.tutorialInteraction
        }
    }


    /**
     * Returns the number of pages of the adapter
     */
    override fun getItemCount(): Int = Page.COUNT.index
}
