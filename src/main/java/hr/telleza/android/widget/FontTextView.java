/*
 * TextView that, outside the layout editor, applies a font file named by a styleable attribute
 * taken from its XML attributes or from DefStyleAttrs.fontTextViewStyle; it offers only the
 * XML-inflation constructor.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import hr.telleza.android.DefStyleAttrs;
import hr.telleza.android.StyleableAttrs;
import hr.telleza.android.widget.utils.FontHelper;

public class FontTextView extends TextView {
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs, DefStyleAttrs.fontTextViewStyle);
    }

    private void applyFont(AttributeSet attrs, int defStyle) {
        // The font is not applied in edit mode.
        if (isInEditMode()) {
            return;
        }

        final Context context = getContext();
        final TypedArray array = context.obtainStyledAttributes(attrs,
                StyleableAttrs.fontTextViewAttrs, defStyle, 0);

        // A null result means neither the attributes nor the default style name a font, and the
        // platform font stays in place.
        String fontFilename = array.getString(StyleableAttrs.fontTextViewFont);

        // Apply the font if one is set.
        if (fontFilename != null) {
            FontHelper.applyFont(this, fontFilename);
        }

        // Don't forget to recycle.
        array.recycle();
    }
}
