/*
 * Contract to check whether a named resource exists and to decode a resource at a path into a
 * string.
 */
package com.cyvaren.mobile.sdk.annotations;

public interface ResourceDecoder {

    boolean isAvailable(String resourceName);
    String decode(String resourcePath);
}
