package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * A currency: numeric id and ISO code.
 */
public class CurrencyInfo implements Parcelable {

    private Integer id;
    private String code;

    public CurrencyInfo() {
        super();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"id\":");
        builder.append(id);
        builder.append(",\"code\":");
        builder.append(code != null ? "\"" + code + "\"" : null);
        builder.append("}");
        return builder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /** Field order; the Parcel constructor reads the same order. Lists go as a count, then the items. */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, id);
        ParcelSerializer.writeObject(dest, code);
    }

    public CurrencyInfo(Parcel source) {
        super();
        id = (Integer) ParcelSerializer.readObject(source);
        code = (String) ParcelSerializer.readObject(source);
    }

    public static final Parcelable.Creator<CurrencyInfo> CREATOR = new Parcelable.Creator<CurrencyInfo>() {
        public CurrencyInfo createFromParcel(Parcel source) {
            return new CurrencyInfo(source);
        }
        public CurrencyInfo[] newArray(int size) {
            return new CurrencyInfo[size];
        }
    };
}
