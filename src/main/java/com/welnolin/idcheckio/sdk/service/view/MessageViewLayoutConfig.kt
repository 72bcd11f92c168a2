/*
 * A layout-params function that places a message view vertically by bias.
 */
package com.welnolin.idcheckio.sdk.service.view

import androidx.constraintlayout.widget.ConstraintLayout

internal class MessageViewLayoutConfig(private val displayType: MessageViewType) : Function1<ConstraintLayout.LayoutParams, Unit> {
    override fun invoke(params: ConstraintLayout.LayoutParams) {
        params.apply {
            if (displayType == MessageViewType.TOP) {
                // TOP sits 5% down from the top, and every other type centres at 0.5.
                verticalBias = 0.05f
            } else {
                verticalBias = 0.5f
            }
        }
    }
}
