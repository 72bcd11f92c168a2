/*
 * Wraps a list of AmountItem entries as a Parcelable, parceling it as a count followed by each
 * entry. getDonationAmts creates and stores an empty list on first access when none is set, and
 * writeToParcel and toString both go through it, so an object with no list parcels as count 0 and
 * reads back holding an empty list rather than null.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

public class DonationAmounts implements Parcelable {

    private ArrayList donationAmts;

    public DonationAmounts() {
    }

    /**
     * The layout is a count followed by that many entries. The count is unboxed to int, so it must
     * not be null. Each entry must be a AmountItem or the cast throws.
     */
    public DonationAmounts(Parcel in) {
        int lenDonationAmts = (Integer) ParcelSerializer.readObject(in);
        donationAmts = new ArrayList(lenDonationAmts);
        while (lenDonationAmts-- > 0) {
            donationAmts.add(AmountItem.class.cast(ParcelSerializer.readObject(in)));
        }
    }

    public ArrayList<AmountItem> getDonationAmts() {
        if (donationAmts == null) {
            donationAmts = new ArrayList();
        }
        return donationAmts;
    }

    public void setDonationAmts(ArrayList donationAmts) {
        this.donationAmts = donationAmts;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"donationAmtsList\":").append(getDonationAmts());
        sb.append("}");
        return sb.toString();
    }

    public void writeToParcel(Parcel out, int parcelableFlags) {
        ParcelSerializer.writeObject(out, getDonationAmts().size());
        Iterator donationAmtsIt = getDonationAmts().iterator();
        while (donationAmtsIt.hasNext()) {
            // Each entry is cast to Parcelable before writing, and the reader accepts only
            // AmountItem back.
            ParcelSerializer.writeObject(out, (Parcelable) donationAmtsIt.next());
        }
    }

    public static final Parcelable.Creator<DonationAmounts> CREATOR = new Parcelable.Creator<DonationAmounts>() {
        public DonationAmounts createFromParcel(Parcel in) {
            return new DonationAmounts(in);
        }

        public DonationAmounts[] newArray(int size) {
            return new DonationAmounts[size];
        }
    };


    /**
     * Returns the field as is, without the empty-list default of getDonationAmts, so it gives null
     * until a list is set, read from a parcel or created by getDonationAmts.
     */
    public ArrayList<AmountItem> getAmounts() {
        return donationAmts;
    }
}
