/*
 * Shows a themed tutorial card whose list of step views is revealed one step at a time, with each
 * step scrolled into view and faded in, and which enables the card button once every step has
 * appeared. onViewCreated builds one dimmed StepView per entry of stepsList. onResume replays the
 * animations of steps already shown and posts animationTask on a main-thread handler. That task
 * runs scrollToNextAndAnimate, which reposts itself every timeBetweenStep until stepToAnimate
 * reaches the list size, and onPause removes the pending task. stepToAnimate is the shared cursor
 * that lets a resumed fragment continue where it stopped.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.steps

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.animation.doOnEnd
import androidx.core.content.res.ResourcesCompat

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.ui.StepType
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.view.step.StepView
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.ViewUtils
import com.welnolin.idcheckio.sdk.utils.extension.packedDrawable
import com.welnolin.idcheckio.sdk.utils.extension.setColorToGradientBackground
import com.welnolin.idcheckio.sdk.utils.extension.setDrawableColor

abstract class StepsTutorialFragment: ThemedFragment() {
    /**
     * When the card button is clicked, startProcess is called on this if set; when null, the click
     * only raises the hide-video message.
     */
    var tutorialInteraction: TwoPagesTutorialInteractor? = null

    protected abstract fun getTitleStringId(): Int

    // Time between the animation of two steps
    private val timeBetweenStep = 4000L
    // Duration of the step animation
    private val animationDuration = 1000L
    /**
     * Used both as the scroll duration and as the fade's start delay, so a step starts fading in
     * as the scroll reaches it.
     */
    private val animationDelay = 500L
    /**
     * Index of the next container child to reveal, which also equals the number of steps already
     * revealed and is replayed by onResume.
     */
    private var stepToAnimate = 0
    /**
     * Created in onViewCreated, so onResume and onPause rely on the view having been created
     * first.
     */
    private lateinit var mainHandler : Handler

    private val animationTask = Runnable {
        scrollToNextAndAnimate()
    }

    /**
     * Must be set before onViewCreated, which builds the children from it; child index i matches
     * list index i, and its size bounds the reveal loop.
     */
    open var stepsList: List<StepType> = emptyList()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.idcheckio_sdk_card_step_list, container, false)

    /**
     * position is 1-based, because onViewCreated passes index + 1; a null container adds nothing.
     */
    private fun addStepToContainer(type: StepType, container: LinearLayout?, position: Int) {
        container ?: return
        val context = container.context
        val stepView = StepView(context)
        stepView.setType(position ,type, theme.primaryColor, theme.foregroundColor)

        // Dimmed to 0.1 so the later animation to alpha 1.0 in scrollToNextAndAnimate shows the
        // reveal.
        stepView.alphaGroup().forEach {
            it.alpha = 0.1f
        }

        container.addView(
                stepView,
                LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        WRAP_CONTENT
                ).apply {
                    // This bottom margin is added to the scroll distance when the step is entirely
                    // out of view.
                    bottomMargin = container.context.resources.getDimension(R.dimen.margin_large).toInt()
                }
        )
    }

    /**
     * True when any part of stepView falls inside the scroll view's currently visible bounds.
     */
    private fun isStepVisible(scrollView: ScrollView, stepView: View) : Boolean {
        val scrollBounds = Rect()
        scrollView.getLocalVisibleRect(scrollBounds)
        return scrollView.getChildVisibleRect(stepView, scrollBounds, Point())
    }

    private fun scrollToNextAndAnimate() {
        val stepsScrollView = requireView().findViewById<ScrollView>(R.id.idcheckio_sdk_sv_steps)
        val stepsContainer = requireView().findViewById<LinearLayout>(R.id.idcheckio_sdk_steps_container)

        if (stepToAnimate < stepsList.size) {
            val step = stepsContainer.getChildAt(stepToAnimate)

            // A partly visible step scrolls by its hidden height, e.g. 300 px tall with 120 px
            // visible scrolls 180 px; a fully hidden one scrolls by its height plus its bottom
            // margin.
            val scrollAmount = if (isStepVisible(stepsScrollView, step)) {
                val visibleRect = Rect()
                step.getGlobalVisibleRect(visibleRect)
                step.height - visibleRect.height()
            } else
                step.height + ((step.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            // Scroll to next step
            ObjectAnimator.ofInt(stepsScrollView, "scrollY", stepsScrollView.scrollY + scrollAmount)
                    .setDuration(animationDelay)
                    .start()

            // Animate steps
            val animator = AnimatorSet()

            // The cast holds because addStepToContainer adds only StepView children.
            animator.playTogether(
                (step as StepView).alphaGroup().map { textView ->
                    ObjectAnimator.ofFloat(textView, "alpha", 1.0f)
                }
            )
            animator.duration = animationDuration
            animator.startDelay = animationDelay
            // The step's own animation starts only after its fade-in completes.
            animator.doOnEnd { step.startAnimation() }
            animator.start()

            // Advanced before reposting, so the next run targets the following child.
            stepToAnimate++
            mainHandler.postDelayed(animationTask, timeBetweenStep)

        } else {
            // All steps have been displayed, enable the card button
            view?.run{
                // No repost happens in this branch, which ends the loop; with an empty stepsList
                // it runs on the first resume.
                findViewById<Button>(R.id.idcheckio_sdk_btn_card)?.let { cardButton ->
                    cardButton.isEnabled = true
                    cardButton.setColorToGradientBackground(theme.primaryColor)
                    val color = ImageUtils.getContrastColor(theme.primaryColor)
                    cardButton.setTextColor(color)
                    cardButton.setDrawableColor(color)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to the main looper so animationTask touches views on the UI thread.
        mainHandler = Handler(Looper.getMainLooper())

        val stepsContainer = view.findViewById<LinearLayout>(R.id.idcheckio_sdk_steps_container)
        stepsList.forEachIndexed { index, stepType ->
            addStepToContainer(stepType, stepsContainer, index + 1)
        }

        val title = view.findViewById<TextView>(R.id.idcheckio_sdk_tv_card_title)
        title?.setText(getTitleStringId())

        val cardButton = view.findViewById<Button>(R.id.idcheckio_sdk_btn_card)
        // Styled from a color state list here; scrollToNextAndAnimate recolors it with the primary
        // color when it becomes enabled.
        cardButton.setColorToGradientBackground(ViewUtils.getButtonColorStateList(requireContext(), theme.primaryColor))
        cardButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ResourcesCompat.getDrawable(view.resources, R.drawable.idcheckio_sdk_icon_camera, null),
                null,
                null,
                null
        )
        cardButton.packedDrawable(0)
        cardButton.setOnClickListener {
            tutorialInteraction?.startProcess()
            Idcheckio.msgHandler.raiseMsg(EnumMsg.HIDE_VIDEO_IN_TUTORIAL, null)
        }
    }

    override fun onResume() {
        super.onResume()

        val stepsContainer = requireView().findViewById<LinearLayout>(R.id.idcheckio_sdk_steps_container)

        for (i in 0 until stepToAnimate) {
            val child = stepsContainer.getChildAt(i)
            (child as? StepView)?.startAnimation()
        }
        // Posted with no delay, so the next step is revealed as soon as the fragment resumes.
        mainHandler.post(animationTask)
    }

    override fun onPause() {
        super.onPause()

        // Stops the pending reveal while paused; stepToAnimate keeps the progress for the next
        // onResume.
        mainHandler.removeCallbacks(animationTask)
    }
}
