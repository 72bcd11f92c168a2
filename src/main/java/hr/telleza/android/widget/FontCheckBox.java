/*
 * CheckBox that, outside the layout editor, applies a font file named by a styleable attribute
 * found in its XML attributes or in DefStyleAttrs.fontCheckBoxStyle; without such a value it keeps
 * the platform font.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import hr.telleza.android.DefStyleAttrs;
import hr.telleza.android.StyleableAttrs;
import hr.telleza.android.widget.utils.FontHelper;

public class FontCheckBox extends CheckBox {

    public FontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyFont(attrs, DefStyleAttrs.fontCheckBoxStyle);
    }

    private void applyFont(AttributeSet attrs, int defStyle) {
        // The font is not applied in edit mode.
        if (isInEditMode()) {
            return;
        }

        final Context context = getContext();
        // The font name is read before the array is recycled, since a recycled TypedArray must not
        // be used again.
        final TypedArray array = context.obtainStyledAttributes(attrs,
                StyleableAttrs.fontCheckBoxAttrs, defStyle, 0);

        String fontFilename = array.getString(StyleableAttrs.fontCheckBoxFont);

        // Apply the font if one is set.
        if (fontFilename != null) {
            FontHelper.applyFont(this, fontFilename);
        }

        // Don't forget to recycle.
        array.recycle();
    }
}
