package com.ralnevio.documentreader.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;

/**
 * Runs the next step of the card animation when the placement animation ends, unless the screen
 * is closing.
 */
class CardAnimationListener extends AnimatorListenerAdapter {
    private final Activity activity;
    private final Runnable next;

    CardAnimationListener(Activity activity, Runnable next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (next != null && !activity.isFinishing()) {
            next.run();
        }
    }
}
