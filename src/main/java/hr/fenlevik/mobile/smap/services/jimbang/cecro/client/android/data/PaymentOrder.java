/*
 * Holds a payment order as an Android Parcelable: a numeric payment type, a recipient name, a
 * destination account number and an Amount value. writeToParcel and the Parcel constructor use the
 * order paymentType, recipientName, destinationAccountNumber, value. That order differs from the
 * field declaration order, so both sides must change together.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PaymentOrder implements Parcelable {

    private String destinationAccountNumber;
    /**
     * Boxed Integer, so it can be null; toString prints it unquoted.
     */
    private Integer paymentType;
    private String recipientName;
    private Amount value;

    public PaymentOrder() {
        /* NOP */
    }

    /**
     * Reads in the order writeToParcel wrote. A mismatch would assign each value to the wrong
     * field.
     */
    public PaymentOrder(Parcel in) {

        paymentType = ParcelSerializer.readObject(in);
        recipientName = ParcelSerializer.readObject(in);
        destinationAccountNumber = ParcelSerializer.readObject(in);
        value = ParcelSerializer.readObject(in);

    }

    public String getDestinationAccountNumber() {
        return destinationAccountNumber;
    }

    public void setDestinationAccountNumber(String destinationAccountNumber) {
        this.destinationAccountNumber = destinationAccountNumber;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public Amount getValue() {
        return value;
    }

    public void setValue(Amount value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Text fields are quoted unless null. value is appended through Amount's own toString, or
        // as null when unset.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"paymentType\":").append(getPaymentType());
        sb.append(",\"recipientName\":").append(recipientName != null ? "\"" + recipientName + "\"" : null);
        sb.append(",\"destinationAccountNumber\":").append(destinationAccountNumber != null ? "\"" + destinationAccountNumber + "\"" : null);
        sb.append(",\"value\":").append(getValue());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


        ParcelSerializer.writeObject(dest, paymentType);
        ParcelSerializer.writeObject(dest, recipientName);
        ParcelSerializer.writeObject(dest, destinationAccountNumber);
        ParcelSerializer.writeObject(dest, value);





    }
    /**
     * Used by Android to rebuild a PaymentOrder through the Parcel constructor.
     */
    public static final Creator<PaymentOrder> CREATOR = new Creator<PaymentOrder>() {

        @Override
        public PaymentOrder createFromParcel(Parcel in) {
            return new PaymentOrder(in);
        }

        @Override
        public PaymentOrder[] newArray(int size) {
            return new PaymentOrder[size];
        }
    };
}
