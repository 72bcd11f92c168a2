/*
 * A fixed Counters implementation: the four getters return the constant counts 3, 1, 3 and 5, and
 * getStore builds a new ArraySet from six EncodedKeys strings on every call.
 */
package hr.telleza.android.rasp.portal.detection;

import androidx.collection.ArraySet;

public final class DetectionConfig implements Counters {
    @Override
    public final int getFirstCount() {
        return 3;
    }

    @Override
    public final int getSecondCount() {
        return 1;
    }

    @Override
    public final int getThirdCount() {
        return 3;
    }

    @Override
    public final int getFourthCount() {
        return 5;
    }

    /**
     * Because the store is a set, entries whose strings are equal collapse into one, so it can
     * hold fewer than six items.
     */
    @Override
    public final ArraySet getStore() {
        ArraySet statusStore = new ArraySet();

        statusStore.add(EncodedKeys.firstKey.toString());
        statusStore.add(EncodedKeys.secondKey.toString());
        statusStore.add(EncodedKeys.thirdKey.toString());
        statusStore.add(EncodedKeys.fourthKey.toString());
        statusStore.add(EncodedKeys.fifthKey.toString());
        statusStore.add(EncodedKeys.sixthKey.toString());

        return statusStore;
    }
}
