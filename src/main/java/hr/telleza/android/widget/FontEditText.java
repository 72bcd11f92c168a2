/*
 * EditText that applies a font file named by a styleable attribute and can stop the soft keyboard
 * from opening when it takes focus. setSoftInputOnFocus forwards the choice by reflection to the
 * platform's setShowSoftInputOnFocus and records it. onCheckIsTextEditor and onTouchEvent read
 * that record, and onTouchEvent clears allowTextEditor around a touch only when the reflective
 * path is unavailable.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.DefStyleAttrs;
import hr.telleza.android.StyleableAttrs;
import hr.telleza.android.widget.utils.FontHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FontEditText extends EditText {
    private static final String TAG = "FontEditText";

    public FontEditText(Context context) {
        super(context);
        applyFont(null, DefStyleAttrs.fontEditTextStyle);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs, DefStyleAttrs.fontEditTextStyle);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs, defStyle);
    }

    private void applyFont(AttributeSet attrs, int defStyle) {
        // The font is not applied in edit mode.
        if (isInEditMode()) {
            return;
        }

        final Context context = getContext();
        final TypedArray array = context.obtainStyledAttributes(attrs,
                StyleableAttrs.fontEditTextAttrs, defStyle, 0);

        String fontFilename = array.getString(StyleableAttrs.fontEditTextFont);

        // Apply the font if one is set.
        if (fontFilename != null) {
            FontHelper.applyFont(this, fontFilename);
        }

        // Don't forget to recycle.
        array.recycle();
    }

    /**
     * Computed once when the class loads; checkSupport returns true, so every instance takes the
     * reflective path.
     */
    private static final boolean supportsShowSoftInput = checkSupport();

    private boolean softInputOnFocus = true;
    private boolean allowTextEditor = true;

    private static boolean checkSupport() {
    	return true;
    }

    protected void setSoftInputOnFocus(boolean softInputOnFocus) {
        if (supportsShowSoftInput) {
            try {
                // getMethod searches the public methods of the runtime class and its superclasses,
                // so subclasses resolve the platform method too.
                Method method = getClass().getMethod("setShowSoftInputOnFocus", new Class[] { boolean.class });
                method.invoke(this, Boolean.valueOf(softInputOnFocus));
            } catch (NoSuchMethodException e) {
                if (AppConfig2.debugEnabled)
                    Log.e(TAG, "error invoking setShowSoftInputOnFocus", e);
            } catch (InvocationTargetException e) {
                if (AppConfig2.debugEnabled)
                    Log.e(TAG, "error invoking setShowSoftInputOnFocus", e);
            } catch (IllegalAccessException e) {
                if (AppConfig2.debugEnabled)
                    Log.e(TAG, "error invoking setShowSoftInputOnFocus", e);
            }
        } // else not supported
        // Recorded even when the reflective call fails, since onCheckIsTextEditor and onTouchEvent
        // depend on this field rather than on the platform setting.
        this.softInputOnFocus = softInputOnFocus;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Both flags must be true, so with soft input on focus turned off the view stops reporting
        // itself as a text editor.
        return softInputOnFocus && allowTextEditor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (softInputOnFocus || supportsShowSoftInput) {
            return super.onTouchEvent(event);
        } else {
            // Saving and restoring the previous value keeps allowTextEditor unchanged outside this
            // call, so the override lasts only while the parent handles the touch.
            boolean wasTextEditor = allowTextEditor;
            allowTextEditor = false;   // onCheckIsTextEditor() returns false while the touch is handled
            boolean ret = super.onTouchEvent(event);
            allowTextEditor = wasTextEditor;
            return ret;
        }
    }
}
