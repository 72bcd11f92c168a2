/*
 * Immutable key–value pair with an int kind. The constructor takes kind first, then key and value.
 */
package hr.telleza.android.rasp.portal.detection;

public final class TaggedEntry {
    public final String key;
    public final String value;
    public final int kind;

    public TaggedEntry(int kind, String key, String value) {
        this.key = key;
        this.value = value;
        this.kind = kind;
    }
}
