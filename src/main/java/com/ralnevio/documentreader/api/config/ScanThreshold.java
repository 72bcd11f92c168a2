/*
 * Parcelable holder for a single float threshold that travels between Android components as one
 * float in a Parcel.
 */
package com.ralnevio.documentreader.api.config;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanThreshold implements Parcelable {


    private float threshold = -1.0f;

    /**
     * Reads exactly one float, mirroring writeToParcel, which writes one; any added field must be
     * written and read in the same order.
     */
    protected ScanThreshold(Parcel in) {
        threshold = in.readFloat();
    }

    /**
     * Android requires this static CREATOR to rebuild instances from a Parcel; it calls the
     * protected constructor.
     */
    public static final Creator<ScanThreshold> CREATOR = new Creator<ScanThreshold>() {
        @Override
        public ScanThreshold createFromParcel(Parcel in) {
            return new ScanThreshold(in);
        }

        @Override
        public ScanThreshold[] newArray(int size) {
            return new ScanThreshold[size];
        }
    };

    public float getThreshold() {
        return threshold;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(threshold);
    }
}
