/*
 * Holds a recipient's reference id, name, IBAN and SWIFT code, and moves them through Parcels in
 * that field order. setBic writes the same field as setSwift, and setAlias writes the same field
 * as setRefAliasMsgId, so whichever setter runs last decides the value.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PaymentRecipient implements Parcelable {

    private String refAliasMsgId;
    private String name;
    private String iban;
    private String swift;

    public static final Creator<PaymentRecipient> CREATOR = new Creator<PaymentRecipient>() {
        @Override
        public PaymentRecipient createFromParcel(Parcel parcel) {
            return new PaymentRecipient(parcel);
        }

        @Override
        public PaymentRecipient[] newArray(int i) {
            return new PaymentRecipient[i];
        }
    };

    public PaymentRecipient() {
    }

    public PaymentRecipient(Parcel parcel) {
        // All four slots are strings, so a change of order would not fail a cast. It would
        // silently put, for example, the IBAN into name, so this sequence must stay identical to
        // writeToParcel.
        refAliasMsgId = (String) ParcelSerializer.readObject(parcel);
        name = (String) ParcelSerializer.readObject(parcel);
        iban = (String) ParcelSerializer.readObject(parcel);
        swift = (String) ParcelSerializer.readObject(parcel);
    }

    public String getIban() {
        return iban;
    }

    public String getName() {
        return name;
    }

    public String getRefAliasMsgId() {
        return refAliasMsgId;
    }

    public String getSwift() {
        return swift;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRefAliasMsgId(String refAliasMsgId) {
        this.refAliasMsgId = refAliasMsgId;
    }

    public void setSwift(String swift) {
        this.swift = swift;
    }

    @Override
    public String toString() {
        // Each field is quoted, or printed as a bare null when unset. For example, an object with
        // only iban set gives {"refAliasMsgId":null,"name":null,"iban":"…","swift":null}.
        return "{"
            + "\"" + "refAliasMsgId" + "\":" + (refAliasMsgId == null ? null : "\"" + refAliasMsgId + "\"")
            + "," + "\"" + "name" + "\":" + (name == null ? null : "\"" + name + "\"")
            + "," + "\"" + "iban" + "\":" + (iban == null ? null : "\"" + iban + "\"")
            + "," + "\"" + "swift" + "\":" + (swift == null ? null : "\"" + swift + "\"")
            + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelSerializer.writeObject(parcel, refAliasMsgId);
        ParcelSerializer.writeObject(parcel, name);
        ParcelSerializer.writeObject(parcel, iban);
        ParcelSerializer.writeObject(parcel, swift);
    }

    /**
     * Writes swift, the same field as setSwift and getSwift.
     */
    public void setBic(String value) {
        swift = value;
    }

    /** The alias the payer was looked up by goes out as refAliasMsgId. */
    public void setAlias(String value) {
        refAliasMsgId = value;
    }
}
