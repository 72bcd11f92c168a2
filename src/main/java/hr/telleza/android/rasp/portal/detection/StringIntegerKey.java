/*
 * Pairs a name with an Integer code for use as a map or set key, plus a mutable active flag.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.Objects;

public final class StringIntegerKey {
    /**
     * The flag is not part of equals or hashCode, so flipping it never moves a key in a hash
     * collection.
     */
    public boolean active;
    public Integer code;
    public String name;

    public StringIntegerKey(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || StringIntegerKey.class != obj.getClass()) {
            return false;
        }
        StringIntegerKey stringIntegerKey = (StringIntegerKey) obj;
        // name and code must be non-null, because equals is called on them directly. hashCode
        // accepts nulls through Objects.hash.
        return this.name.equals(stringIntegerKey.name) && this.code.equals(stringIntegerKey.code);
    }

    public final int hashCode() {
        return Objects.hash(this.name, this.code);
    }
}
