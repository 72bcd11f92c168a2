/*
 * Button that applies a font file named by a styleable attribute, looked up in the XML attributes
 * and then in the default style. The constructors without a style argument fall back to
 * DefStyleAttrs.fontButtonStyle, while the three-argument one uses the caller's style, as the
 * keypad does for keys that carry a style.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import hr.telleza.android.DefStyleAttrs;
import hr.telleza.android.StyleableAttrs;
import hr.telleza.android.widget.utils.FontHelper;

public class FontButton extends Button {
    public FontButton(Context context) {
        super(context);
        applyFont(null, DefStyleAttrs.fontButtonStyle);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs, DefStyleAttrs.fontButtonStyle);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs, defStyle);
    }

    private void applyFont(AttributeSet attrs, int defStyle) {
        // The font is not applied in edit mode.
        if (isInEditMode()) {
            return;
        }

        final Context context = getContext();
        // With null attributes, as from the one-argument constructor, the font can only come from
        // the default style.
        final TypedArray array = context.obtainStyledAttributes(attrs,
                StyleableAttrs.fontButtonAttrs, defStyle, 0);

        String fontFilename = array.getString(StyleableAttrs.fontButtonFont);

        // Apply the font if one is set.
        if (fontFilename != null) {
            FontHelper.applyFont(this, fontFilename);
        }

        // Don't forget to recycle.
        array.recycle();
    }
}
