/*
 * Rejects null or empty text with the configured message and returns null otherwise;
 * whitespace-only text passes, since TextUtils.isEmpty checks only the length.
 */
package com.fintech.digitaljourneysdk.base;

import android.text.TextUtils;
import android.widget.EditText;

public class RequiredValidator implements Validator {

    private final String mErr;

    public RequiredValidator(String err) {
        mErr = err;
    }

    @Override
    public String validate(EditText et, String text) {
        if (TextUtils.isEmpty(text)) {
            return mErr;
        }
        return null;
    }
}
