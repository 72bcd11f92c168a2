/*
 * Copies an array into a new list and returns a read-only view of that copy.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class CollectionUtils {
    
    public static <T> List<T> toUnmodifiableList(T[] arr) {
        List<T> list = new ArrayList<>(arr.length);
        for(T e : arr) {
            // A null element aborts the copy with NullPointerException, so no list is returned.
            Objects.requireNonNull(e);

            list.add(e);
        }

        return Collections.unmodifiableList(list);
    }
}
