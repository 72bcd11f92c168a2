/*
 * Identifies a session by a random UUID string created at construction. Equality, hashing and
 * toString depend on that id alone.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.Objects;
import java.util.UUID;

public final class RaspSession {

    /** Jednostavan string jedinstvenog identifikatora sesije **/
    public final String id;

    public RaspSession() {
        // Each new instance gets a fresh random id, so sessions built separately are practically
        // never equal.
        this.id = UUID.randomUUID().toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        RaspSession that = (RaspSession) obj;
        return Objects.equals(id, that.id);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public final String toString() {
        return "RASPSession{" +
                "id=" + id +
                '}';
    }
}
