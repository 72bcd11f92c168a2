/*
 * Immutable pair of two path strings with value equality; either part may be null.
 */
package hr.telleza.android.crypto2;

import java.util.Objects;

public final class PathPair {
    public final String first;
    public final String second;

    public PathPair(final String firstPath, final String secondPath) {
        this.first = firstPath;
        this.second = secondPath;
    }

    @Override
    public final boolean equals(final Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        PathPair pathPair = (PathPair) object;
        // Objects.equals treats two nulls as equal, so pairs whose parts are both null in the same
        // place compare equal.
        return Objects.equals(first, pathPair.first) &&
                Objects.equals(second, pathPair.second);
    }

    @Override
    public final int hashCode() {
        // Both parts are hashed in order, so equal pairs always hash alike, while (a, b) and (b,
        // a) can differ.
        return Objects.hash(first, second);
    }
}
