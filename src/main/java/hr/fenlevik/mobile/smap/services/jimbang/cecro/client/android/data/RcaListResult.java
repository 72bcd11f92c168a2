package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * The list of insurance products answered to "getRcaList".
 */
public class RcaListResult implements Parcelable {

    private ArrayList<RcaItem> items;

    public RcaListResult() {
        super();
    }

    /** Never null: a missing list reads as empty. */
    public ArrayList<RcaItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(ArrayList<RcaItem> items) {
        this.items = items;
    }


    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"items\":");
        builder.append(items);
        builder.append("}");
        return builder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /** Field order; the Parcel constructor reads the same order. Lists go as a count, then the items. */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, getItems().size());
        for (Object item : getItems()) {
            ParcelSerializer.writeObject(dest, item);
        }
    }

    public RcaListResult(Parcel source) {
        super();
        int itemsCount = (Integer) ParcelSerializer.readObject(source);
        items = new ArrayList<>(itemsCount);
        for (int i = 0; i < itemsCount; i++) {
            items.add((RcaItem) ParcelSerializer.readObject(source));
        }
    }

    public static final Parcelable.Creator<RcaListResult> CREATOR = new Parcelable.Creator<RcaListResult>() {
        public RcaListResult createFromParcel(Parcel source) {
            return new RcaListResult(source);
        }
        public RcaListResult[] newArray(int size) {
            return new RcaListResult[size];
        }
    };
}
