/*
 * A SuffixMatcher over one fixed suffix string: it tests for the suffix, appends it at most once,
 * and splits text into a base path and a suffixed path.
 */
package hr.telleza.android.crypto2;

public final class Suffix implements SuffixMatcher {
    private final String suffix;

    public Suffix(final String suffix) {
        this.suffix = suffix;
    }

    private boolean hasSuffix(final String text) {
        return text.endsWith(suffix);
    }

    @Override
    public final boolean endsWith(final String text) {
        return hasSuffix(text);
    }

    @Override
    public final String addSuffix(final String text) {
        // Appends only when the suffix is missing, so applying it twice gives the same text.
        return hasSuffix(text) ? text : text.concat(suffix);
    }

    @Override
    public final PathPair splitSuffix(final String text) {
        // With suffix ".bak", both "a.bak" and "a" give ("a", "a.bak"); only one trailing copy of
        // the suffix is stripped.
        return hasSuffix(text) ?
                new PathPair(text.substring(0, text.length() - suffix.length()), text) :
                new PathPair(text, text.concat(suffix));
    }
}
