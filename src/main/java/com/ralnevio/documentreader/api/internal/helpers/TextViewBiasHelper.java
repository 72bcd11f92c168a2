/*
 * Moves a TextView vertically within its ConstraintLayout by setting only its vertical bias,
 * leaving the view's existing top and bottom constraints as they are.
 */
package com.ralnevio.documentreader.api.internal.helpers;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class TextViewBiasHelper {
    /**
     * verticalBias is half of biasValue: 0.8 gives 0.4.
     */
    public static void setTextViewBias(TextView textView, double biasValue) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        lp.verticalBias = (float) ((50.0d * biasValue) / 100.0d);
        textView.setLayoutParams(lp);
    }
}
