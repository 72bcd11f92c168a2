/*
 * Supplies the single page of the cropped-picture step, a CroppedPictureFragmentCard built with
 * the given theme, image path and callback.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.croppedPicture

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base1PageAdapter
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

internal class CroppedPictureTutorialAdapter(
    fragment: Fragment,
    private val successOrFailure : SuccessOrFailure,
    private val croppedImage: String?,
    private val cardTheme: CardTheme
) : Base1PageAdapter(fragment) {
    override fun createFragment(position: Int): CroppedPictureFragmentCard {
        // Only the first page index is handled, and any other position throws
        // IllegalArgumentException.
        val res = when (position) {
            Page.FIRST.index -> CroppedPictureFragmentCard().createFragment(
                cardTheme,
                croppedImage,
                successOrFailure
            )
            else -> throw IllegalArgumentException("Position $position not managed.")
        }
        return res
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // A fragment restored by the fragment manager is found by the holder's item id and given
        // the callback again, since the callback is not part of its arguments.
        val fragment = FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)
        if (fragment is CroppedPictureFragmentCard) {
            fragment.successOrFailure = successOrFailure
        }
    }
}
