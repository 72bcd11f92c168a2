/*
 * Generic request envelope holding an action name and its data as strings.
 */
package com.fintech.digitaljourneysdk.base;

public class Request {
    public String ActionName, Data;
}
