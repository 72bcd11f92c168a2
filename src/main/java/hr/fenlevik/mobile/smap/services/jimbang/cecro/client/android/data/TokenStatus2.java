/*
 * Pairs an Integer status with a token string and carries both through an Android Parcel, with
 * status first and token second on both the write and read sides. toString prints the status
 * without quotes and the token with quotes.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class TokenStatus2 implements Parcelable {

    /**
     * Android rebuilds TokenStatus2 instances through this creator and the Parcel constructor.
     */
    public static final Creator<TokenStatus2> CREATOR = new Creator<TokenStatus2>() {

        @Override
        public TokenStatus2 createFromParcel(Parcel source) {
            return new TokenStatus2(source);
        }

        @Override
        public TokenStatus2[] newArray(int size) {
            return new TokenStatus2[size];
        }
    };

    /**
     * Boxed, so it may be null. The Parcel constructor casts the value it reads to Integer and
     * keeps a null as null.
     */
    private Integer status;

    private String token;

    public TokenStatus2() {
    }

    public TokenStatus2(Parcel source) {
        this.status = (Integer) ParcelSerializer.readObject(source);
        this.token = (String) ParcelSerializer.readObject(source);
    }

    public Integer getStatus() {
        return this.status;
    }

    public String getToken() {
        return this.token;
    }

    public void setStatus(Integer value) {
        this.status = value;
    }

    public void setToken(String value) {
        this.token = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder valueBuilder = new StringBuilder();
        valueBuilder.append("{");

        valueBuilder.append("\"status\":");
        // StringBuilder prints a status of 3 as 3 and an unset status as null.
        valueBuilder.append(this.getStatus());

        valueBuilder.append(",");
        valueBuilder.append("\"token\":");
        valueBuilder.append(((this.token != null)?("\""+this.token+"\""):null));

        valueBuilder.append("}");

        return valueBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelSerializer.writeObject(parcel, this.status);
        ParcelSerializer.writeObject(parcel, this.token);
    }
}
