/*
 * Pair of strings compared by value on both parts, with an empty-string default and a shared EMPTY
 * instance.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.Objects;

public final class StringPair {

    public static final StringPair EMPTY = new StringPair();

    public final String first;
    /**
     * Unlike first, second can be reassigned, which changes equals and hashCode, so it must stay
     * fixed while the pair sits in a hashed collection.
     */
    public String second;

    public StringPair() {
        this.second = "";
        this.first = "";
    }

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        StringPair other = (StringPair)obj;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
