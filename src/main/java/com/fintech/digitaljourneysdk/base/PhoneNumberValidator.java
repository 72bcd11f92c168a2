/*
 * Accepts only text of exactly ten digits and then returns null; any other text, empty included,
 * returns the message given at construction.
 */
package com.fintech.digitaljourneysdk.base;

import android.text.TextUtils;
import android.widget.EditText;

public class PhoneNumberValidator implements Validator {
    private final String mErr;

    public PhoneNumberValidator(String err) {
        mErr = err;
    }

    @Override
    public String validate(EditText et, String text) {
        if (!TextUtils.isDigitsOnly(text)) {
            return mErr;
        }
        if (text.length() != 10) {
            return mErr;
        }
        return null;
    }
}
