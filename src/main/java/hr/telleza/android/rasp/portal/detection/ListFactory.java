package hr.telleza.android.rasp.portal.detection;

import java.util.List;

public abstract class ListFactory {

    /**
     * Passes exactly three elements, in argument order, to CollectionUtils.toUnmodifiableList.
     */
    public static List listOf(Object first, Object second, Object third) {
        return CollectionUtils.toUnmodifiableList(new Object[] { first, second, third });
    }
}
