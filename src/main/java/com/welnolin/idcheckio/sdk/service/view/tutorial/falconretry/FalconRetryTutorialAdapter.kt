package com.welnolin.idcheckio.sdk.service.view.tutorial.falconretry

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder

import com.welnolin.idcheckio.sdk.bean.ui.FalconRetryType
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base1PageAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.OnePageTutorialInteractor
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

/**
 * A simple tutorial adapter that displays a single page, specifically designed
 * to present a [FalconRetryType]. It uses [FalconRetryFragmentCard] as its content.
 *
 * @param fragment The parent fragment.
 * @param callback The interactor to handle user actions from the child fragment.
 * @param cardTheme The theme to be applied to the card view.
 * @param retryType The data class containing the content for the retry screen.
 */
class FalconRetryTutorialAdapter(
    fragment: Fragment,
    private val callback: OnePageTutorialInteractor,
    private val cardTheme: CardTheme,
    private val retryType: FalconRetryType,
) : Base1PageAdapter(fragment) {
    /**
     * Creates the single fragment for the tutorial page.
     *
     * @param position The position of the fragment to create; only `Page.FIRST.index` is valid.
     * @return A configured instance of [FalconRetryFragmentCard].
     */
    override fun createFragment(position: Int): FalconRetryFragmentCard =
        when (position) {
            // This adapter has a single page; any other position is a caller error and throws.
            Base1PageAdapter.Page.FIRST.index ->
                FalconRetryFragmentCard().createFragment(
                    cardTheme,
                    retryType,
                    callback,
                )
            else ->
                throw IllegalArgumentException("Position $position not managed.")
        }

    /**
     * Reassigns the callback to the already existing fragment bound to this item.
     */
    override fun onBindViewHolder(
        holder: FragmentViewHolder,
        position: Int,
        payloads: List<Any>,
    ) {
        // The superclass binds first, so the fragment for this item is already attached and can be
        // found by its item id.
        super.onBindViewHolder(holder, position, payloads)
        // A fragment restored by the FragmentManager keeps its arguments but not its callback, so
        // the current one is pushed in on every bind.
        val fragment = FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)
        // The lookup may return null or another fragment type; only this card type takes the
        // callback.
        if (fragment is FalconRetryFragmentCard) {
            fragment.callback = this.callback
        }
    }
}
