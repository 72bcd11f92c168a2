package com.ralnevio.documentreader.api.internal.helpers;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class TextViewPlacementHelper {
    public static void setTextViewPlacement(TextView textView, double horizontalPos, int cameraSkip) {
        // -1 leaves the current placement untouched.
        if (horizontalPos == -1.0d) {
            return;
        }

        ConstraintLayout.b lp = (ConstraintLayout.b) textView.getLayoutParams();
        // A positive value is halved into H, as in the other helpers. Zero or any other negative
        // value sets H to 0 and picks which of i and l is -1 from cameraSkip.
        if (horizontalPos > 0.0d) {
            lp.H = (float) ((50.0d * horizontalPos) / 100.0d);
            lp.l = 0;
            lp.i = 0;
            lp.j = -1;
        } else {
            lp.H = 0.0f;
            if (cameraSkip == 1 || cameraSkip == 2) {
                lp.i = -1;
                lp.l = 0;
            } else {
                lp.i = 0;
                lp.l = -1;
            }
        }
        textView.setLayoutParams(lp);
    }
}
