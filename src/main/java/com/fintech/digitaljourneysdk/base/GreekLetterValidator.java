/*
 * Returns the stored message unless the whole non-empty text matches the Greek-letter character
 * class; null means valid.
 */
package com.fintech.digitaljourneysdk.base;

import android.widget.EditText;

public class GreekLetterValidator implements Validator {
    private final String mErr;

    public GreekLetterValidator(String err) {
        mErr = err;
    }

    @Override
    public String validate(EditText editText, String text) {
        if(!text.matches("^[Α-Ωα-ωίϊΐόάέύϋΰήώΆΈΉΊΌΎΏΪΫ -.]+$")) {
            return mErr;
        }
        return null;
    }
}
