/*
 * Holds a payment document's numeric id, status, type, amount and currency, and can be written to
 * and rebuilt from an Android Parcel. Id and amount are boxed Long and Double, so each may be
 * null, and every field is passed to ParcelSerializer as an object. Both directions use the same
 * five-field order. toString prints JSON-like text in which the amount has a fixed number of
 * decimals.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PaymentDocument implements Parcelable {

    private Long documentId;
    private String documentStatus;
    private String documentType;
    private Double amount;
    private String currency;

    public PaymentDocument() {
        super();
    }
    public Long getDocumentId() {
        return documentId;
    }
    public void setAmount(Double arg) {
        amount = arg;
    }
    public void setCurrency(String arg) {
        currency = arg;
    }
    public void setDocumentId(Long arg) {
        documentId = arg;
    }
    public int describeContents() {
        return 0;
    }
    public void setDocumentStatus(String arg) {
        documentStatus = arg;
    }
    public void setDocumentType(String arg) {
        documentType = arg;
    }
    public String toString() {
        StringBuilder pojoBuilder = new StringBuilder();
        pojoBuilder.append("{");
        pojoBuilder.append("\"documentId\":");
        // The id goes through StringBuilder.append(Object), so it prints unquoted, as a number or
        // as null.
        pojoBuilder.append(getDocumentId());
        pojoBuilder.append(",\"documentStatus\":");
        pojoBuilder.append(documentStatus != null ? "\"" + documentStatus + "\"" : null);
        pojoBuilder.append(",\"documentType\":");
        pojoBuilder.append(documentType != null ? "\"" + documentType + "\"" : null);
        pojoBuilder.append(",\"amount\":");
        // Prints the amount with exactly eight decimals using US symbols, so the separator is a
        // dot whatever the device locale: 12.5 becomes 12.50000000 and 0.1 becomes 0.10000000. A
        // null amount prints as null.
        pojoBuilder.append(amount != null 
            ? new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US)).format(amount)
            : "null");
        pojoBuilder.append(",\"currency\":");
        pojoBuilder.append(currency != null ? "\"" + currency + "\"" : null);
        pojoBuilder.append("}");
        return pojoBuilder.toString();
    }
    /**
     * The order here must stay id, status, type, amount, currency to match the casts in the Parcel
     * constructor.
     */
    public void writeToParcel(final Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, documentId);
        ParcelSerializer.writeObject(dest, documentStatus);
        ParcelSerializer.writeObject(dest, documentType);
        ParcelSerializer.writeObject(dest, amount);
        ParcelSerializer.writeObject(dest, currency);
    }
    public static final Parcelable.Creator<PaymentDocument> CREATOR = new Parcelable.Creator() {
        public PaymentDocument createFromParcel(Parcel source) {
            return new PaymentDocument(source);
        }
        public PaymentDocument[] newArray(int size) {
            return new PaymentDocument[size];
        }
    };
    /**
     * Each cast expects the boxed type written at that position, so a Long id and a Double amount
     * come back as objects and no unboxing happens here.
     */
    public PaymentDocument(final Parcel source) {
        super();
        documentId = (Long) ParcelSerializer.readObject(source);
        documentStatus = (String) ParcelSerializer.readObject(source);
        documentType = (String) ParcelSerializer.readObject(source);
        amount = (Double) ParcelSerializer.readObject(source);
        currency = (String) ParcelSerializer.readObject(source);
    }
}
