/*
 * Carries an access token, its expiry and its type as three nullable Strings and passes them
 * between Android components as a Parcelable. ParcelSerializer writes and reads them in the order
 * accessToken, expiresIn, tokenType, and the Parcel constructor and writeToParcel must both keep
 * that order. getValue and getType return the same fields as getAccessToken and getTokenType.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class BillPresentmentAuthToken implements Parcelable {

    private String accessToken;
    /**
     * Kept as text, so nothing here parses it into a number or a time. It has a setter but no
     * getter, and it leaves the object only through the parcel and toString.
     */
    private String expiresIn;
    private String tokenType;

    public static final Parcelable.Creator<BillPresentmentAuthToken> CREATOR = new Parcelable.Creator<BillPresentmentAuthToken>() {
        @Override
        public BillPresentmentAuthToken createFromParcel(final Parcel in) {
            return new BillPresentmentAuthToken(in);
        }

        @Override
        public BillPresentmentAuthToken[] newArray(final int size) {
            return new BillPresentmentAuthToken[size];
        }
    };

    public BillPresentmentAuthToken() {
        super();
    }

    /**
     * Must read the three values in the same order that writeToParcel writes them.
     */
    public BillPresentmentAuthToken(final Parcel in) {
        this.accessToken = (String) ParcelSerializer.readObject(in);
        this.expiresIn = (String) ParcelSerializer.readObject(in);
        this.tokenType = (String) ParcelSerializer.readObject(in);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("\"accessToken\":").append(this.accessToken != null ? "\"" + accessToken + "\"" : null);
        sb.append(",\"expiresIn\":").append(this.expiresIn != null ? "\"" + expiresIn + "\"" : null);
        sb.append(",\"tokenType\":").append(this.tokenType != null ? "\"" + tokenType + "\"" : null);
        sb.append("}");

        return sb.toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        ParcelSerializer.writeObject(dest, this.accessToken);
        ParcelSerializer.writeObject(dest, this.expiresIn);
        ParcelSerializer.writeObject(dest, this.tokenType);
    }

    public String getValue() {
        return accessToken;
    }

    public String getType() {
        return tokenType;
    }
}
