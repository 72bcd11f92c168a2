/*
 * Carries a status code, a message and a correlation id as an Android Parcelable. writeToParcel
 * and the Parcel constructor write and read them in the order code, msg, correlationId.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class Status implements Parcelable {

    private String code;
    private String msg;
    /**
     * Has a setter but no getter, so within this class it reaches only toString and the Parcel.
     */
    private String correlationId;

    public Status() {
        /* NOP */
    }

    public Status(Parcel in) {

        code = ParcelSerializer.readObject(in);
        msg = ParcelSerializer.readObject(in);
        correlationId = ParcelSerializer.readObject(in);

    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCorrelationId(String correlationId){
        this.correlationId = correlationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Every field is a string, so each is quoted, or printed as bare null when unset. For
        // example, code set to "OK" with the rest unset gives
        // {"code":"OK","msg":null,"correlationId":null}.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"code\":").append(code != null ? "\"" + code + "\"" : null);
        sb.append(",\"msg\":").append(msg != null ? "\"" + msg + "\"" : null);
        sb.append(",\"correlationId\":").append(correlationId != null ? "\"" + correlationId + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelSerializer.writeObject(dest, code);
        ParcelSerializer.writeObject(dest, msg);
        ParcelSerializer.writeObject(dest, correlationId);

    }
    /**
     * Used by Android to rebuild a Status through the Parcel constructor.
     */
    public static final Creator<Status> CREATOR = new Creator<Status>() {

        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
