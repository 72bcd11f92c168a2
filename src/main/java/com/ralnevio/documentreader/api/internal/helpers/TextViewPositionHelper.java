/*
 * Places a TextView vertically in its ConstraintLayout. When positionY is positive it uses a bias
 * between the parent top and bottom; otherwise it releases the parent constraints.
 */
package com.ralnevio.documentreader.api.internal.helpers;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class TextViewPositionHelper {
    public static void setTextViewPosition(TextView tv, double positionX, double positionY, int corner, int safeAreaPosition) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv.getLayoutParams();

        // A positive positionY is halved into verticalBias. positionX and corner are only consulted when
        // positionY is 0 or negative.
        if (positionY > 0.0d) {
            lp.verticalBias = (float) (50.0d * positionY / 100.0d);
            lp.topToBottom = -1;
            lp.bottomToBottom = 0;
            lp.topToTop = 0;
        } else {
            lp.verticalBias = 0.0f;
            // With positionX positive, topToBottom is cleared and topToTop keeps its previous
            // value.
            if (positionX > 0.0d) {
                lp.topToBottom = -1;
            } else {
                lp.topToTop = -1;
                // topToBottom becomes the view id safeAreaPosition only when corner is 0; any
                // other corner keeps the previous value.
                if (corner == 0) {
                    lp.topToBottom = safeAreaPosition;
                }
            }
            lp.bottomToBottom = -1;
        }
        tv.setLayoutParams(lp);
    }
}
