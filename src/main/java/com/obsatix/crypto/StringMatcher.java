package com.obsatix.crypto;

/**
 * Interface for code that matches strings.
 */
public interface StringMatcher {

    /**
     * Pattern syntax is left to implementations; this interface fixes none.
     */
    boolean matches(String text, String pattern);
}
