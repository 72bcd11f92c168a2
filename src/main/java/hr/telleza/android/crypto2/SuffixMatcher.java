/*
 * Operations for testing, appending and splitting off a trailing suffix in path strings.
 */
package hr.telleza.android.crypto2;

public interface SuffixMatcher {
    boolean endsWith(final String text);
    String addSuffix(final String text);
    PathPair splitSuffix(final String text);
}
