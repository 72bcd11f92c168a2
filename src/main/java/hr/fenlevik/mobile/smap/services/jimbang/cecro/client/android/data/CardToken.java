package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;


import hr.telleza.android.serialization.ParcelSerializer;

/**
 * One Google Pay token of a card (an element of GpayTokensResponse): the reference the wallet
 * knows the token by and the masked PAN it was issued for.
 */
public class CardToken implements Parcelable {

    private String tokenUniqueReference;
    private String maskedPan;
    private String tokenStatus;

    public CardToken() {
    }

    public CardToken(String tokenUniqueReference, String maskedPan, String tokenStatus) {
        this.tokenUniqueReference = tokenUniqueReference;
        this.maskedPan = maskedPan;
        this.tokenStatus = tokenStatus;
    }

    /**
     * Reads the fields in writeToParcel order; a list comes as a count followed by its entries.
     */
    public CardToken(Parcel in) {
        this.tokenUniqueReference = (String) ParcelSerializer.readObject(in);
        this.maskedPan = (String) ParcelSerializer.readObject(in);
        this.tokenStatus = (String) ParcelSerializer.readObject(in);
    }

    public String getTokenUniqueReference() {
        return tokenUniqueReference;
    }

    public void setTokenUniqueReference(String tokenUniqueReference) {
        this.tokenUniqueReference = tokenUniqueReference;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public String getTokenStatus() {
        return tokenStatus;
    }

    public void setTokenStatus(String tokenStatus) {
        this.tokenStatus = tokenStatus;
    }


    /**
     * The JSON form of the object, with the wire keys: strings quoted, nested objects and lists
     * through their own toString, null printed as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"tokenUniqueReference\":");
        b.append(tokenUniqueReference != null ? "\"" + tokenUniqueReference + "\"" : null);
        b.append(",\"maskedPan\":");
        b.append(maskedPan != null ? "\"" + maskedPan + "\"" : null);
        b.append(",\"tokenStatus\":");
        b.append(tokenStatus != null ? "\"" + tokenStatus + "\"" : null);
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
        ParcelSerializer.writeObject(out, tokenUniqueReference);
        ParcelSerializer.writeObject(out, maskedPan);
        ParcelSerializer.writeObject(out, tokenStatus);
    }

    public static final Creator<CardToken> CREATOR = new Creator<CardToken>() {
        @Override
        public CardToken createFromParcel(Parcel in) {
            return new CardToken(in);
        }

        @Override
        public CardToken[] newArray(int size) {
            return new CardToken[size];
        }
    };
}
