/*
 * Callback told whether every registered form field is valid.
 */
package com.fintech.digitaljourneysdk.base;

public interface FormEvent {
    void formIsValid(boolean isValid);
}
