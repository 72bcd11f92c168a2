package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * One car insurance (RCA) product offered on the vignette screen: a vehicle insurance, listed by the same adapter.
 */
public class RcaItem extends VehicleInsurance {

    private String id;
    private String name;
    private String price;
    private String description;
    private String type;

    public RcaItem() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"id\":");
        builder.append(id != null ? "\"" + id + "\"" : null);
        builder.append(",\"name\":");
        builder.append(name != null ? "\"" + name + "\"" : null);
        builder.append(",\"price\":");
        builder.append(price != null ? "\"" + price + "\"" : null);
        builder.append(",\"description\":");
        builder.append(description != null ? "\"" + description + "\"" : null);
        builder.append(",\"type\":");
        builder.append(type != null ? "\"" + type + "\"" : null);
        builder.append("}");
        return builder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /** Field order; the Parcel constructor reads the same order. Lists go as a count, then the items. */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, id);
        ParcelSerializer.writeObject(dest, name);
        ParcelSerializer.writeObject(dest, price);
        ParcelSerializer.writeObject(dest, description);
        ParcelSerializer.writeObject(dest, type);
    }

    public RcaItem(Parcel source) {
        super();
        id = (String) ParcelSerializer.readObject(source);
        name = (String) ParcelSerializer.readObject(source);
        price = (String) ParcelSerializer.readObject(source);
        description = (String) ParcelSerializer.readObject(source);
        type = (String) ParcelSerializer.readObject(source);
    }

    public static final Parcelable.Creator<RcaItem> CREATOR = new Parcelable.Creator<RcaItem>() {
        public RcaItem createFromParcel(Parcel source) {
            return new RcaItem(source);
        }
        public RcaItem[] newArray(int size) {
            return new RcaItem[size];
        }
    };
}
