/*
 * Delayed task that makes the fragment's guidance image visible and then starts its intro
 * animation set.
 */
package com.ralnevio.documentreader.api;

import android.animation.AnimatorSet;

class FrontShowRunnable implements Runnable {
    final DocumentPreviewFragment2 fragment;
    final AnimatorSet set;

    FrontShowRunnable(DocumentPreviewFragment2 fragment, AnimatorSet animSet) {
        this.fragment = fragment;
        this.set = animSet;
    }

    @Override
    public void run() {
        fragment.frontImage2.setVisibility(android.view.View.VISIBLE);
        set.start();
    }
}
