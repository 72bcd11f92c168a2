/*
 * Pairs a tariff code with a list of coverage entries and carries both between Android components
 * as a Parcelable. writeToParcel writes the code, then the size of the list, then each element;
 * the Parcel constructor reads the count first and uses it to know how many AmountInfo elements
 * follow. getCoverages creates an empty list on demand, so writing and printing work even when no
 * list was ever set.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class TariffPackage implements Parcelable {

    private String ptarif;
    /**
     * Raw ArrayList. Any element must be an AmountInfo, or reading it back fails in the cast.
     */
    private ArrayList coverages;

    public TariffPackage() {
    }

    public TariffPackage(Parcel parcel) {
        ptarif = (String)ParcelSerializer.readObject(parcel);
        // the coverages are preceded by their count
        int countcoverages = (Integer)ParcelSerializer.readObject(parcel);
        coverages = new ArrayList(countcoverages);
        // The post-decrement runs the loop exactly count times: with 2, the checks 2>0 and 1>0
        // pass, and 0>0 ends it.
        while (countcoverages-- > 0) {
            AmountInfo element = AmountInfo.class
                    .cast(ParcelSerializer.readObject(parcel));
            coverages.add(element);
        }
    }

    public ArrayList getCoverages() {
        // Creates the list lazily, so the object never returns null and later calls share the same
        // list.
        if (coverages == null) {
            coverages = new ArrayList();
        }
        return (ArrayList) coverages;
    }

    public String getPtarif() {
        return ptarif;
    }

    public void setCoverages(ArrayList coverages) {
        this.coverages = coverages;
    }

    public void setPtarif(String ptarif) {
        this.ptarif = ptarif;
    }

    public static final Parcelable.Creator<TariffPackage> CREATOR = new Parcelable.Creator<TariffPackage>() {
        public TariffPackage createFromParcel(Parcel parcel) {
            return new TariffPackage(parcel);
        }

        public TariffPackage[] newArray(int size) {
            return new TariffPackage[size];
        }
    };

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"").append("ptarif").append("\":").append(ptarif != null ? "\"" + ptarif + "\"" : null);
        stringBuilder.append(",");
        // Uses ArrayList's own format, with brackets and ", " between each element's toString; an
        // empty list prints [].
        stringBuilder.append("\"").append("coverages").append("\":").append(getCoverages());
        stringBuilder.append("}");

        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, ptarif);
        // The count goes before the elements so the reader can size its loop. Both calls reach the
        // same list object.
        ParcelSerializer.writeObject(dest, getCoverages().size());
        for (Object element : getCoverages()) {
            ParcelSerializer.writeObject(dest, element);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the same ptarif value as getPtarif.
     */
    public String getPackageCode() {
        return ptarif;
    }
}
