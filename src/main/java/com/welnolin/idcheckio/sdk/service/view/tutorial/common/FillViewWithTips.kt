package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.welnolin.idcheckio.ips.consent.TipsArea
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.Tip
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.utils.getCompatColor
import com.welnolin.idcheckio.sdk.utils.extension.getIntDimension

/**
 * Utilitary class for filling a view with tutorial tips
 */
internal class FillViewWithTips {

    /**
     * Add tips to a view.
     *
     * @param context The context.
     * @param leftContainerView The view where things should be added.
     * @param rightContainerView An optional second view. If not null, the tips are distributed between the two views.
     * @param tipsList The list of tips.
     */
    fun fillWithTips(
        context: Context,
        leftContainerView: ViewGroup,
        rightContainerView: ViewGroup?,
        tipsList: List<Tip>,
        lightBackground: Boolean,
        tipsType: Int,
    ) {
        // Clearing first keeps repeated calls from stacking tips on earlier ones.
        leftContainerView.removeAllViews()
        rightContainerView?.removeAllViews()

        // Tips alternate between containers. With 5 tips and a right container, tips 1, 3 and 5 go
        // left and 2 and 4 go right, giving 3 left and 2 right. Without one, all go left.
        var addLeft = true

        // An empty list leaves both containers empty.
        for (it in tipsList) {
            val tipsArea = TipsArea(context)
            tipsArea.setData(it.messageId, it.imageId, it.isError, tipsType)
            tipsArea.setBoxBackgroundColor(
                context.getCompatColor(
                    if (lightBackground)
                        R.color.idcheckio_sdk_box_background_light
                    else
                        R.color.idcheckio_sdk_box_background_dark
                )
            )

            val containerView = if (addLeft || rightContainerView == null) {
                leftContainerView
            } else {
                rightContainerView
            }

            val layParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layParam.bottomMargin =
                context.getIntDimension(R.dimen.idcheckio_margin_tip_bottom)
            containerView.addView(tipsArea, layParam)
            // Toggled on every tip. When rightContainerView is null the check above still routes
            // everything left.
            addLeft = !addLeft
        }
    }

    /**
     * The button to restart the capture gets a different text if the tutorial message
     * contains errors.
     *
     * @param restartBtn The button.
     * @param tutorialMessage The tutorial message.
     */
    fun setRestartTextIfErrorInTutorial(
        restartBtn: Button,
        tutorialMessage: TutorialMessage
    ) {
        // Without errors the button keeps whatever text it already has.
        if (tutorialMessage.containErrors()) {
            restartBtn.setText(R.string.axt_reload_capture)
        }
    }
}
