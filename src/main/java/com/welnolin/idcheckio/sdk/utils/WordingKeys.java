package com.welnolin.idcheckio.sdk.utils;

/**
 * {@link String} keys used for custom wording
 */
public final class WordingKeys {
    public static final String label = "label";
    public static final String description = "description";
    /**
     * Single shared instance; the private constructor makes it the only one.
     */
    public static final WordingKeys INSTANCE = new WordingKeys();

    /**
     * Constructor is private. So as not to allow anyone to instantiate
     */
    private WordingKeys(){
    }
}
