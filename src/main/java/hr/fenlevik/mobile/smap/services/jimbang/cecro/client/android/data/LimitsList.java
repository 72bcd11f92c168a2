/*
 * Wraps a list of Amount limits and passes it through Android Parcels as a count followed by that
 * many elements. The getter creates the list on first use, so writing never sees null.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

/**
 * List of limits.
 */
public class LimitsList implements Parcelable {
    /**
     * Null until getLimits or setLimits assigns it.
     */
    private ArrayList<Amount> limits;

    public LimitsList() {
    }

    /**
     * Gets limits.
     *
     * @return value of limits
     */
    public ArrayList getLimits() {
        // A null list becomes a new empty list stored in the field, so the caller can add to it
        // directly.
        if (limits == null) {
            limits = new ArrayList<Amount>();
        }
        return limits;
    }

    /**
     * Sets limits.
     *
     * @param limits the value for limits
     */
    public void setLimits(final ArrayList<Amount> limits) {
        this.limits = limits;
    }

    public String toString() {
        return "{"
                + "\"limits\":" + getLimits()
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The size is written first, e.g. three limits write 3 and then three Amounts; an unset
        // list writes 0.
        ParcelSerializer.writeObject(out, this.getLimits().size());
        for (Amount var : (ArrayList<Amount>) this.getLimits()) {
            ParcelSerializer.writeObject(out, var);
        }
    }

    public static final Creator<LimitsList> CREATOR = new Creator<LimitsList>() {
        public LimitsList createFromParcel(Parcel in) {
            return new LimitsList(in);
        }

        public LimitsList[] newArray(int size) {
            return new LimitsList[size];
        }
    };

    /**
     * Initialisation constructor (full).
     *
     * @param in the input parcel
     */
    public LimitsList(Parcel in) {
        // The count read back decides how many Amount reads follow. With 0, the list is empty but
        // not null.
        int limitsSize = (int) ParcelSerializer.readObject(in);
        this.limits = new ArrayList<Amount>(limitsSize);
        for (int index = 0; index < limitsSize; ++index) {
            // Class.cast throws if the next object is not an Amount.
            this.limits.add(Amount.class.cast(ParcelSerializer.readObject(in)));
        }
    }
}
