package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;


import hr.telleza.android.serialization.ParcelSerializer;

/**
 * The answer to ServiceApi.submitOrder: the id the server gave the order and the call status.
 */
public class OrderResponse implements Parcelable {

    private String orderId;
    private StatusResponse4 status;

    public OrderResponse() {
    }

    public OrderResponse(String orderId, StatusResponse4 status) {
        this.orderId = orderId;
        this.status = status;
    }

    /**
     * Reads the fields in writeToParcel order; a list comes as a count followed by its entries.
     */
    public OrderResponse(Parcel in) {
        this.orderId = (String) ParcelSerializer.readObject(in);
        this.status = (StatusResponse4) ParcelSerializer.readObject(in);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public StatusResponse4 getStatus() {
        return status;
    }

    public void setStatus(StatusResponse4 status) {
        this.status = status;
    }


    /**
     * The JSON form of the object, with the wire keys: strings quoted, nested objects and lists
     * through their own toString, null printed as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"orderId\":");
        b.append(orderId != null ? "\"" + orderId + "\"" : null);
        b.append(",\"status\":");
        b.append(status);
        b.append("}");
        return b.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelSerializer.writeObject(out, orderId);
        ParcelSerializer.writeObject(out, status);
    }

    public static final Creator<OrderResponse> CREATOR = new Creator<OrderResponse>() {
        @Override
        public OrderResponse createFromParcel(Parcel in) {
            return new OrderResponse(in);
        }

        @Override
        public OrderResponse[] newArray(int size) {
            return new OrderResponse[size];
        }
    };
}
