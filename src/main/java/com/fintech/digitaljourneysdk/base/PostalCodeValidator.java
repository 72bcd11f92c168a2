/*
 * Accepts only text of exactly five digits and then returns null; any other text, empty included,
 * returns the message given at construction.
 */
package com.fintech.digitaljourneysdk.base;

import android.text.TextUtils;
import android.widget.EditText;

public class PostalCodeValidator implements Validator {
    private final String mErr;

    public PostalCodeValidator(String err) {
        mErr = err;
    }

    @Override
    public String validate(EditText et, String text) {
        if (!TextUtils.isDigitsOnly(text)) {
            return mErr;
        }
        if (text.length() != 5) {
            return mErr;
        }
        return null;
    }
}
