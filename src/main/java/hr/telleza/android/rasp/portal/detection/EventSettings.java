/*
 * Supplies four fixed counts and, on each getStore call, a new ArraySet filled with the strings of
 * six EncodedKeys entries.
 */
package hr.telleza.android.rasp.portal.detection;

import androidx.collection.ArraySet;

public final class EventSettings implements Counters {

    @Override
    public int getFirstCount() {
        return 0x03;
    }

    @Override
    public int getSecondCount() {
        return 0x02;
    }

    @Override
    public int getThirdCount() {
        return 0x03;
    }

    @Override
    public int getFourthCount() {
        return 0x04;
    }

    @Override
    public ArraySet getStore() {
        SecureString firstKey = EncodedKeys.firstKey;
        // A fresh set per call lets callers change it freely; entries whose strings are equal
        // collapse into one.
        ArraySet shellList = new ArraySet();
        shellList.add(EncodedKeys.firstKey.toString());
        shellList.add(EncodedKeys.secondKey.toString());
        shellList.add(EncodedKeys.thirdKey.toString());
        shellList.add(EncodedKeys.fourthKey.toString());
        shellList.add(EncodedKeys.fifthKey.toString());
        shellList.add(EncodedKeys.sixthKey.toString());
        return shellList;
    }
}
