/*
 * A mutable named item that carries a nested ConsentResponse and an Integer order, passed between
 * Android components as a Parcelable. The nested object goes through ParcelSerializer like the
 * plain fields, in the order data, name, order.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class ItemDetails implements Parcelable {

    private ConsentResponse data;
    private String name;
    private Integer order;

    public ItemDetails() {
    }

    public ConsentResponse getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public Integer getOrder() {
        return order;
    }

    public void setData(ConsentResponse data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    /**
     * The nested data is appended through its own toString, so it appears unquoted, or as bare
     * null when unset. The order also prints bare, for example
     * {"data":null,"name":"terms","order":1}.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"data\":").append(getData());
        sb.append(",");
        sb.append("\"name\":").append((name != null) ? "\"" + name + "\"" : null);
        sb.append(",");
        sb.append("\"order\":").append(getOrder());
        sb.append("}");
        return sb.toString();
    }

    public static final Creator<ItemDetails> CREATOR = new Creator<ItemDetails>() {

        public ItemDetails createFromParcel(Parcel source) {
            return new ItemDetails(source);
        }

        public ItemDetails[] newArray(int size) {
            return new ItemDetails[size];
        }

    };

    public ItemDetails(Parcel parcel) {
        // Reading data first only works because writeToParcel also writes it first. The three
        // casts expect ConsentResponse, String and Integer in that sequence.
        data = (ConsentResponse) ParcelSerializer.readObject(parcel);
        name = (String) ParcelSerializer.readObject(parcel);
        order = (Integer) ParcelSerializer.readObject(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, data);
        ParcelSerializer.writeObject(dest, name);
        ParcelSerializer.writeObject(dest, order);
    }

}
