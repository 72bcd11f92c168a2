package com.ralnevio.documentreader.api.internal.helpers;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class TextViewBiasHelper {
    /**
     * H is half of biasValue: 0.8 gives 0.4.
     */
    public static void setTextViewBias(TextView textView, double biasValue) {
        ConstraintLayout.b lp = (ConstraintLayout.b) textView.getLayoutParams();
        lp.H = (float) ((50.0d * biasValue) / 100.0d);
        textView.setLayoutParams(lp);
    }
}
