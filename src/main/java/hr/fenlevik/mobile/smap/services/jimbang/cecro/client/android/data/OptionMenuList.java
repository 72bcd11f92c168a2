/*
 * Carries a single raw list of BenefListType entries through Parcels as a count followed by the
 * elements in list order. getOptionMenus creates an empty list on first use, so toString and
 * writeToParcel also work on a default-constructed object, which writes a count of 0.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

public class OptionMenuList implements Parcelable {

    private ArrayList optionMenus;

    public static final Creator<OptionMenuList> CREATOR = new Creator<OptionMenuList>() {
        @Override
        public OptionMenuList createFromParcel(Parcel parcel) {
            return new OptionMenuList(parcel);
        }

        @Override
        public OptionMenuList[] newArray(int i) {
            return new OptionMenuList[i];
        }
    };

    public OptionMenuList() {
    }

    public OptionMenuList(Parcel parcel) {
        int listSize = (Integer) ParcelSerializer.readObject(parcel);
        optionMenus = new ArrayList(listSize);
        // Reads exactly listSize elements, so a count of 2 reads two. Each element must be a
        // BenefListType or null, or Class.cast throws.
        while (listSize-- > 0) {
            optionMenus.add(BenefListType.class.cast(ParcelSerializer.readObject(parcel)));
        }
    }

    public ArrayList getOptionMenus() {
        if (optionMenus == null) {
            optionMenus = new ArrayList();
        }

        return optionMenus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setOptionMenus(ArrayList optionMenus) {
        this.optionMenus = optionMenus;
    }

    @Override
    public String toString() {
        return "{"
            + "\"" + "optionMenus" + "\":" + getOptionMenus()
            + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelSerializer.writeObject(parcel, getOptionMenus().size());
        // The unchecked cast is only enforced per element inside the loop. An element of another
        // type stored through setOptionMenus throws ClassCastException when the loop reaches it.
        for (BenefListType benefListType : ((ArrayList<BenefListType>) getOptionMenus())) {
            ParcelSerializer.writeObject(parcel, benefListType);
        }
    }
}
