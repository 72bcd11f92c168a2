/*
 * Single-page adapter whose one page is an ErrorFragment built from the given callback, display
 * data and card theme.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import androidx.fragment.app.Fragment
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme

internal class ErrorAdapter(
    fragment: Fragment,
    private val successOrFailure: SuccessOrFailure,
    private val dataToDisplay: ErrorFragment.DataToDisplay,
    private val cardTheme: CardTheme,
) : Base1PageAdapter(fragment) {

    /**
     * Each call builds a new ErrorFragment; since the item count is 1, only position 0 is valid,
     * and any other position throws.
     */
    override fun createFragment(position: Int): ErrorFragment {
        return when (position) {
            Page.FIRST.index -> {
                ErrorFragment(
                    successOrFailure = successOrFailure,
                    dataToDisplay = dataToDisplay,
                    theme = cardTheme
                )
            }

            else -> throw IllegalArgumentException("Position $position not managed.")
        }
    }
}
