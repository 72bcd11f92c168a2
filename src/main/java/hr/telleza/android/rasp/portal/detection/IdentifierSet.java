/*
 * Holds a Set of items in a final field, storing the reference as given.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.Set;

public final class IdentifierSet {

    public final Set items;

    public IdentifierSet(
            Set items
    ) {
        this.items = items;
    }
}
