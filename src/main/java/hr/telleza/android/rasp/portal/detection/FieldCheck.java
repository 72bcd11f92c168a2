package hr.telleza.android.rasp.portal.detection;

import java.util.Set;

/**
 * A reflective field probe: the coded reading (TenMinuteClock) of whether the named field holds
 * one of the given tags.
 */
public interface FieldCheck {
    long getTimestamp(SecureString fieldName, Set tags);
}
