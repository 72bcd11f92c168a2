/*
 * Hides the fragment's guidance image and reports the fragment idle when the intro fade-out ends.
 */
package com.ralnevio.documentreader.api;

import android.animation.Animator;
import android.view.View;

class FrontFadeListener implements Animator.AnimatorListener {
    final DocumentPreviewFragment2 fragment;

    FrontFadeListener(DocumentPreviewFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Runs also after a cancel, because a cancelled Animator calls onAnimationEnd too.
        if (fragment.listener != null)
            fragment.listener.onBusyChanged(false);
        fragment.frontImage2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
