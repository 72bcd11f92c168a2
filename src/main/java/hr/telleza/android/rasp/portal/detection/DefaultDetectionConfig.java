/*
 * Fixed Counters profile used by RangeEventValidator: one receiver, one provider, two services and
 * two activities, plus a permission set built from seven ChainedConstants values.
 */
package hr.telleza.android.rasp.portal.detection;

import androidx.collection.ArraySet;

public final class DefaultDetectionConfig implements Counters {
    @Override
    public final int getFirstCount() {
        return 1;
    }

    @Override
    public final int getSecondCount() {
        return 1;
    }

    @Override
    public final int getThirdCount() {
        return 2;
    }

    @Override
    public final int getFourthCount() {
        return 2;
    }

    /**
     * Builds a new ArraySet on every call; equal strings collapse, so the set can hold fewer than
     * seven entries.
     */
    @Override
    public final ArraySet<String> getStore() {
        SecureString first = ChainedConstants.chainOne;
        ArraySet<String> store = new ArraySet<>();
        store.add(first.toString());
        store.add(ChainedConstants.chainTwo.toString());
        store.add(ChainedConstants.chainThree.toString());
        store.add(ChainedConstants.chainFour.toString());
        store.add(ChainedConstants.chainFive.toString());
        store.add(ChainedConstants.chainSix.toString());
        store.add(ChainedConstants.chainSeven.toString());
        return store;
    }
}
