/*
 * Tilts an ImageView back and forth around its X and Y axes in a loop, with the tilt pattern
 * chosen by an integer type. startAnimation tears down the current AnimatorSet and builds one or
 * two three-step sweep sequences that play together. It also attaches a listener that restarts the
 * set each time it ends, as long as the image stays visible. reset hides the image and the
 * optional HologramRectView, cancels both animations and sets the rotation back to zero, which
 * also stops the loop.
 */
package com.ralnevio.documentreader.api.internal.helpers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ralnevio.documentreader.api.internal.utils.HologramRectView;

import java.util.Iterator;

public final class HologramAnimator {
    private final float minAngle = -20.0f;
    private final float maxAngle = 20.0f;
    private final int sweepDuration = 1200;

    private AnimatorSet animatorSet = new AnimatorSet();
    private final HologramRectView hologramRect;
    private final ImageView imageView;

    public HologramAnimator(ImageView iv, HologramRectView hr) {
        this.imageView = iv;
        this.hologramRect = hr;
    }

    /**
     * Builds 0 to -20, pause, -20 to 20, pause, 20 to 0 degrees on the given property, all linear.
     * One pass takes 600 + 500 + 1200 + 500 + 600 = 3400 ms.
     */
    private AnimatorSet createSequence(View view, Property property) {
        ObjectAnimator startSweep = ObjectAnimator.ofFloat(view, property, new float[]{0.0f, this.minAngle});
        startSweep.setDuration(600);
        startSweep.setInterpolator(new LinearInterpolator());

        ObjectAnimator longSweep = ObjectAnimator.ofFloat(view, property, new float[]{this.minAngle, this.maxAngle});
        longSweep.setStartDelay(500);
        longSweep.setDuration(this.sweepDuration);
        longSweep.setInterpolator(new LinearInterpolator());

        ObjectAnimator endSweep = ObjectAnimator.ofFloat(view, property, new float[]{this.maxAngle, 0.0f});
        endSweep.setDuration(600);
        endSweep.setStartDelay(500);
        endSweep.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(new Animator[]{startSweep, longSweep, endSweep});
        return animatorSet;
    }

    /**
     * Uses the same timing as createSequence but with caller-chosen extremes, so passing maxAngle
     * then minAngle swings the axis the opposite way first.
     */
    private AnimatorSet createAngleSequence(View view, Property property, float start, float end) {
        ObjectAnimator startSweep = ObjectAnimator.ofFloat(view, property, new float[]{0.0f, start});
        startSweep.setDuration(600);
        startSweep.setInterpolator(new LinearInterpolator());

        ObjectAnimator longSweep = ObjectAnimator.ofFloat(view, property, new float[]{start, end});
        longSweep.setStartDelay(500);
        longSweep.setDuration(this.sweepDuration);
        longSweep.setInterpolator(new LinearInterpolator());

        ObjectAnimator endSweep = ObjectAnimator.ofFloat(view, property, new float[]{end, 0.0f});
        endSweep.setDuration(600);
        endSweep.setStartDelay(500);
        endSweep.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(new Animator[]{startSweep, longSweep, endSweep});
        return animatorSet;
    }

    public void startAnimation(int kinegramType) {
        // Listeners are removed before cancelling because cancel fires onAnimationEnd, and the old
        // listener could otherwise restart the set being replaced.
        this.animatorSet.removeAllListeners();
        Iterator it = this.animatorSet.getChildAnimations().iterator();
        while (it.hasNext()) {
            ((Animator) it.next()).cancel();
        }
        this.animatorSet.cancel();
        this.animatorSet = new AnimatorSet();
        // Types 0 and 4 move Y from -20 to 20 while X goes from 20 to -20, and type 8 moves both
        // from -20 to 20. Type 1 sweeps only Y and type 2 only X. Any other value leaves the new
        // set empty.
        if (kinegramType != 0) {
            if (kinegramType != 1) {
                if (kinegramType != 2) {
                    if (kinegramType != 4) {
                        if (kinegramType == 8) {
                            this.animatorSet.playTogether(new Animator[]{createAngleSequence(this.imageView, View.ROTATION_Y, this.minAngle, this.maxAngle), createAngleSequence(this.imageView, View.ROTATION_X, this.minAngle, this.maxAngle)});
                        }
                    } else {
                        this.animatorSet.playTogether(new Animator[]{createAngleSequence(this.imageView, View.ROTATION_Y, this.minAngle, this.maxAngle), createAngleSequence(this.imageView, View.ROTATION_X, this.maxAngle, this.minAngle)});
                    }
                } else {
                    this.animatorSet.playTogether(new Animator[]{createSequence(this.imageView, View.ROTATION_X)});
                }
            } else {
                this.animatorSet.playTogether(new Animator[]{createSequence(this.imageView, View.ROTATION_Y)});
            }
        } else {
            this.animatorSet.playTogether(new Animator[]{createAngleSequence(this.imageView, View.ROTATION_Y, this.minAngle, this.maxAngle), createAngleSequence(this.imageView, View.ROTATION_X, this.maxAngle, this.minAngle)});
        }
        // The 400 ms delay applies to the first run only, because the end listener sets it to 0
        // before each restart.
        this.animatorSet.setStartDelay(400);
        this.animatorSet.start();
        this.animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Visibility 0 is View.VISIBLE, so hiding the image ends the loop.
                if (HologramAnimator.this.imageView.getVisibility() == 0) {
                    HologramAnimator.this.animatorSet.setStartDelay(0);
                    HologramAnimator.this.animatorSet.start();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        this.imageView.setVisibility(View.VISIBLE);
    }

    public void reset() {
        AnimatorSet animatorSet2 = this.animatorSet;
        if (animatorSet2 != null && animatorSet2.isRunning()) {
            // The image is hidden before cancel because cancel fires onAnimationEnd, and the
            // listener would restart the set if the image were still visible.
            this.imageView.setVisibility(View.INVISIBLE);
            this.animatorSet.cancel();
        }
        HologramRectView hologramRectView = this.hologramRect;
        if (hologramRectView != null) {
            hologramRectView.setVisibility(View.INVISIBLE);
            this.hologramRect.cancelAnimation();
        }
        // Rotation is zeroed even when nothing was running, so a tilt left mid-sweep does not stay
        // on screen.
        this.imageView.setRotationY(0.0f);
        this.imageView.setRotationX(0.0f);
    }
}
