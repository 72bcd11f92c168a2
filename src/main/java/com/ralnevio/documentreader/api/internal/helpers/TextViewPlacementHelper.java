package com.ralnevio.documentreader.api.internal.helpers;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class TextViewPlacementHelper {
    public static void setTextViewPlacement(TextView textView, double horizontalPos, int cameraSkip) {
        // -1 leaves the current placement untouched.
        if (horizontalPos == -1.0d) {
            return;
        }

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        // A positive value is halved into verticalBias, as in the other helpers. Zero or any other negative
        // value sets verticalBias to 0 and picks which of topToTop and bottomToBottom is -1 from cameraSkip.
        if (horizontalPos > 0.0d) {
            lp.verticalBias = (float) ((50.0d * horizontalPos) / 100.0d);
            lp.bottomToBottom = 0;
            lp.topToTop = 0;
            lp.topToBottom = -1;
        } else {
            lp.verticalBias = 0.0f;
            if (cameraSkip == 1 || cameraSkip == 2) {
                lp.topToTop = -1;
                lp.bottomToBottom = 0;
            } else {
                lp.topToTop = 0;
                lp.bottomToBottom = -1;
            }
        }
        textView.setLayoutParams(lp);
    }
}
