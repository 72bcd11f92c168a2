/*
 * Contract for objects configured from a JSON file given by its path.
 */
package com.cyvaren.mobile.sdk.annotations;

public interface JsonConfigurable {
    void setJson(String jsonFilePath);
}
