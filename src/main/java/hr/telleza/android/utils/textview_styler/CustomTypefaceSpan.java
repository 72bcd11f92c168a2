/*
 * Applies a fixed Typeface to a span of text for both measuring and drawing. Bold or italic is
 * synthesised when the paint's previous typeface had a style the new one lacks.
 */
package hr.telleza.android.utils.textview_styler;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);

        this.typeface = type;
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        final Typeface oldTf = paint.getTypeface();
        final int oldStyle = oldTf == null ? 0 : oldTf.getStyle();

        // These are the styles present before but missing from tf. An old BOLD_ITALIC over a
        // NORMAL tf leaves both bits set, so both fake bold and a -0.25 skew are applied.
        final int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
