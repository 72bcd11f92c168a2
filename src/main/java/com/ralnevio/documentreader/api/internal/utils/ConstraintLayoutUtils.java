package com.ralnevio.documentreader.api.internal.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Constraint helpers for views inside a ConstraintLayout.
 */
public abstract class ConstraintLayoutUtils {

    /**
     * Removes every anchor of the view and centres it in its parent, so it is laid out at its own
     * size. Views outside a ConstraintLayout are left alone.
     */
    public static void resetViewConstraints(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof ConstraintLayout.LayoutParams)) return;
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) params;
        int unset = ConstraintLayout.LayoutParams.UNSET;
        int parent = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.leftToLeft = parent;
        lp.rightToRight = parent;
        lp.topToTop = parent;
        lp.bottomToBottom = parent;
        lp.leftToRight = unset;
        lp.rightToLeft = unset;
        lp.topToBottom = unset;
        lp.bottomToTop = unset;
        lp.startToStart = unset;
        lp.startToEnd = unset;
        lp.endToStart = unset;
        lp.endToEnd = unset;
        lp.baselineToBaseline = unset;
        lp.horizontalBias = 0.5f;
        lp.verticalBias = 0.5f;
        view.setLayoutParams(lp);
    }
}
