/*
 * Single-page pager adapter that shows the extracted data card with the constructor's theme, data
 * and callback. After each bind, the callback is assigned again to the card that is found, because
 * the card keeps it only in a field.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.extractedData

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder

import com.welnolin.idcheckio.sdk.bean.DataCardView
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base1PageAdapter
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

internal class ExtractedDataTutorialAdapter(
    fragment: Fragment,
    private val successOrFailure: SuccessOrFailure,
    private val dataCardView: DataCardView,
    private val cardTheme: CardTheme
) : Base1PageAdapter(fragment) {

    /**
     * Only Page.FIRST.index is accepted, and the card is built through a throwaway instance; any
     * other position throws IllegalArgumentException.
     */
    override fun createFragment(position: Int): ExtractedDataFragmentCard {
        return when (position) {
            Page.FIRST.index -> ExtractedDataFragmentCard().createFragment(cardTheme,
                dataCardView,
                successOrFailure)

            else -> throw IllegalArgumentException("Position $position not managed.")
        }
    }

    override fun onBindViewHolder(
        holder: FragmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // The fragment is looked up by the holder's item id after the base bind. Only an
        // ExtractedDataFragmentCard gets the callback; a null result or any other type is left
        // alone.
        val fragment = FragmentUtils.getFragmentByTag(holder.itemId, this.fragmentManager)

        if (fragment is ExtractedDataFragmentCard) {
            fragment.successOrFailure = successOrFailure
        }
    }
}
