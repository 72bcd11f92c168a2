/*
 * Contract for field checks: return an error message, or null when the text passes.
 */
package com.fintech.digitaljourneysdk.base;

import android.widget.EditText;

public interface Validator {
    public String validate(EditText et, String text);
}
