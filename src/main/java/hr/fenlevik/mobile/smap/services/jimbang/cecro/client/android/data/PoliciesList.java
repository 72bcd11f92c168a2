/*
 * Wraps a list of OfferPolicy items and moves it through Android Parcels as the item count
 * followed by each item. getPoliciesDataList creates the list when it is null, so toString and
 * writeToParcel always work on a non-null list. The Parcel constructor reads the count back before
 * the items.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

/**
 * List of policies.
 */
public class PoliciesList implements Parcelable {
    /**
     * Holds OfferPolicy elements.
     */
    private ArrayList<OfferPolicy> policiesDataList;

    /**
     * The list stays null until it is first accessed or set.
     */
    public PoliciesList() {
    }

    /**
     * Gets policiesDataList.
     *
     * @return value of policiesDataList
     */
    public ArrayList<OfferPolicy> getPoliciesDataList() {
        // Lazy creation stores the new list in the field, so later calls return the same instance
        // and callers may add to it directly.
        if (policiesDataList == null) {
            policiesDataList = new ArrayList<OfferPolicy>();
        }
        return policiesDataList;
    }

    /**
     * Sets policiesDataList.
     *
     * @param policiesDataList the value for policiesDataList
     */
    public void setPoliciesDataList(final ArrayList<OfferPolicy> policiesDataList) {
        this.policiesDataList = policiesDataList;
    }

    /**
     * Goes through the getter, so printing can create the empty list.
     */
    public String toString() {
        return "{"
                + "\"policiesDataList\":" + getPoliciesDataList()
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The count goes first, e.g. two policies write 2, p1, p2; an unset list writes 0.
        ParcelSerializer.writeObject(out, this.getPoliciesDataList().size());
        for (OfferPolicy var : (ArrayList<OfferPolicy>) this.getPoliciesDataList()) {
            ParcelSerializer.writeObject(out, var);
        }
    }

    public static final Creator<PoliciesList> CREATOR = new Creator<PoliciesList>() {
        public PoliciesList createFromParcel(Parcel in) {
            return new PoliciesList(in);
        }

        public PoliciesList[] newArray(int size) {
            return new PoliciesList[size];
        }
    };

    /**
     * Initialisation constructor (full).
     *
     * @param in the input parcel
     */
    public PoliciesList(Parcel in) {
        // The count read back sizes the list and bounds the loop.
        int policiesDataListSize = (int) ParcelSerializer.readObject(in);
        this.policiesDataList = new ArrayList<OfferPolicy>(policiesDataListSize);
        for (int index = 0; index < policiesDataListSize; ++index) {
            // Class.cast throws ClassCastException if the next parcelled object is not an
            // OfferPolicy.
            this.policiesDataList.add(OfferPolicy.class.cast(ParcelSerializer.readObject(in)));
        }
    }
}
