/*
 * Accepts only text of exactly nine digits and then returns null; any other text, empty included,
 * returns the given message.
 */
package com.fintech.digitaljourneysdk.base;

import android.text.TextUtils;
import android.widget.EditText;

public class TaxIdValidator implements Validator {
    private final String mErr;

    public TaxIdValidator(String err) {
        mErr = err;
    }

    @Override
    public String validate(EditText et, String text) {
        if (!TextUtils.isDigitsOnly(text)) {
            return mErr;
        }
        if (text.length() != 9) {
            return mErr;
        }
        return null;
    }
}
