/*
 * Holds an Integer code with msg, type and status strings, and passes them through Parcels, code
 * first and status last. The constructor and writeToParcel must keep this order in step.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class StatusResponse2 implements Parcelable {

    private Integer code;
    private String msg;
    private String type;
    private String status;

    public static final Creator<StatusResponse2> CREATOR = new Creator<StatusResponse2>() {
        @Override
        public StatusResponse2 createFromParcel(Parcel parcel) {
            return new StatusResponse2(parcel);
        }

        @Override
        public StatusResponse2[] newArray(int i) {
            return new StatusResponse2[i];
        }
    };

    public StatusResponse2() {
    }

    public StatusResponse2(Parcel parcel) {
        // The Integer cast on the first slot is the only type check in this sequence. The three
        // String reads after it would accept each other's values without complaint.
        code = (Integer) ParcelSerializer.readObject(parcel);
        msg = (String) ParcelSerializer.readObject(parcel);
        type = (String) ParcelSerializer.readObject(parcel);
        status = (String) ParcelSerializer.readObject(parcel);
    }

    public Integer getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // code comes from the getter and prints unquoted, as a number or a bare null. The strings
        // are quoted unless null.
        return "{"
            + "\"" + "code" + "\":" + getCode()
            + "," + "\"" + "msg" + "\":" + (msg == null ? null : "\"" + msg + "\"")
            + "," + "\"" + "type" + "\":" + (type == null ? null : "\"" + type + "\"")
            + "," + "\"" + "status" + "\":" + (status == null ? null : "\"" + status + "\"")
            + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the Parcel layout that the Parcel constructor reads back.
        ParcelSerializer.writeObject(parcel, code);
        ParcelSerializer.writeObject(parcel, msg);
        ParcelSerializer.writeObject(parcel, type);
        ParcelSerializer.writeObject(parcel, status);
    }
}
