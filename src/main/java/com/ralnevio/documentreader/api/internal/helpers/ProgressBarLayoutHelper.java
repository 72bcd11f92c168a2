/*
 * Positions a ProgressBar vertically inside its ConstraintLayout parent by rewriting its layout
 * params from one of two bias values.
 */
package com.ralnevio.documentreader.api.internal.helpers;

import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ProgressBarLayoutHelper {
    /**
     * A non-zero useDynamic selects progressValue2. Positive values are halved into verticalBias, so 0.6
     * gives 0.3. Negative values leave the params unchanged.
     */
    public static void setProgressBarGuideline(ProgressBar progressBar, double progressValue, double progressValue2, int useDynamic) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) progressBar.getLayoutParams();
        if (useDynamic != 0) {
            progressValue = progressValue2;
        }
        if (progressValue > 0.0d) {
            lp.verticalBias = (float) (progressValue * 50.0d / 100.0d);
            lp.bottomToBottom = 0;
            lp.topToTop = 0;
        } else if (progressValue == 0.0d) {
            lp.verticalBias = 0.0f;
            lp.topToTop = 0;
            lp.bottomToBottom = -1;
        }
        progressBar.setLayoutParams(lp);
    }
}
