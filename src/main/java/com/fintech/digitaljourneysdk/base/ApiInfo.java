/*
 * Holds the token string carried in a request's ApiInfo block.
 */
package com.fintech.digitaljourneysdk.base;

public class ApiInfo {
    public String Token;
}
