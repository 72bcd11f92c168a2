package com.ralnevio.documentreader.api.internal.helpers;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class TextViewPositionHelper {
    public static void setTextViewPosition(TextView tv, double positionX, double positionY, int corner, int safeAreaPosition) {
        ConstraintLayout.b lp = (ConstraintLayout.b) tv.getLayoutParams();

        // A positive positionY is halved into H. positionX and corner are only consulted when
        // positionY is 0 or negative.
        if (positionY > 0.0d) {
            lp.H = (float) (50.0d * positionY / 100.0d);
            lp.j = -1;
            lp.l = 0;
            lp.i = 0;
        } else {
            lp.H = 0.0f;
            if (positionX > 0.0d) {
                lp.j = -1;
            } else {
                lp.i = -1;
                // Only corner 0 copies safeAreaPosition into j; other corners keep the previous j.
                if (corner == 0) {
                    lp.j = safeAreaPosition;
                }
            }
            lp.l = -1;
        }
        tv.setLayoutParams(lp);
    }
}
