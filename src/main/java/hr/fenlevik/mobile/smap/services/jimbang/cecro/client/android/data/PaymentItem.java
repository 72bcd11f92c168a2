/*
 * Binds a PsuPaymentGroup to a display name and an Integer order value, and moves the three across
 * an Android Parcel in data, name, order sequence. The nested group is handed to ParcelSerializer
 * as an object, and toString embeds that group's own toString output.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PaymentItem implements Parcelable {

    private PsuPaymentGroup data;
    private String name;
    private Integer order;

    public PaymentItem() {
        super();
    }
    public PsuPaymentGroup getData() {
        return data;
    }
    public String getName() {
        return name;
    }
    public Integer getOrder() {
        return order;
    }
    public void setData(PsuPaymentGroup arg) {
        data = arg;
    }
    public int describeContents() {
        return 0;
    }
    public void setName(String arg) {
        name = arg;
    }
    public void setOrder(Integer arg) {
        order = arg;
    }
    /**
     * Data and order are appended through their getters, so both print unquoted, as null when
     * unset, and only name is quoted. With name "Bills", order 2 and no data, the result is
     * {"data":null,"name":"Bills","order":2}.
     */
    public String toString() {
        StringBuilder pojoBuilder = new StringBuilder();
        pojoBuilder.append("{");
        pojoBuilder.append("\"data\":");
        pojoBuilder.append(getData());
        pojoBuilder.append(",\"name\":");
        pojoBuilder.append(name != null ? "\"" + name + "\"" : null);
        pojoBuilder.append(",\"order\":");
        pojoBuilder.append(getOrder());
        pojoBuilder.append("}");
        return pojoBuilder.toString();
    }
    public void writeToParcel(final Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, data);
        ParcelSerializer.writeObject(dest, name);
        ParcelSerializer.writeObject(dest, order);
    }
    public static final Parcelable.Creator<PaymentItem> CREATOR = new Parcelable.Creator() {
        public PaymentItem createFromParcel(Parcel source) {
            return new PaymentItem(source);
        }
        public PaymentItem[] newArray(int size) {
            return new PaymentItem[size];
        }
    };
    /**
     * Reads in the same data, name, order sequence that writeToParcel uses. order stays a boxed
     * Integer, so no unboxing happens here.
     */
    public PaymentItem(final Parcel source) {
        super();
        data = (PsuPaymentGroup) ParcelSerializer.readObject(source);
        name = (String) ParcelSerializer.readObject(source);
        order = (Integer) ParcelSerializer.readObject(source);
    }
}
