/*
 * Wraps one Boolean set at construction and never changed; it may be null.
 */
package com.cyvaren.mobile.sdk.config;

public class BooleanHolder
{
    private Boolean value;

    public BooleanHolder(Boolean b)
    {
        this.value = b;
    }

    public Boolean getValue()
    {
        return value;
    }
}
