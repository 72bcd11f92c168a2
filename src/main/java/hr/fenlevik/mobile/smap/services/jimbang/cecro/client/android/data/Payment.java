package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * A payment order as the app sends it (setPayment, setPayment_mac, validatePayment, setExchange):
 * the same fields as ValidatedPayment, which the server returns for it.
 */
public class Payment implements Parcelable {

    private String paymentId;
    private String sourceAccountNumber;
    private String destinationAccountNumber;
    private Amount sourceAmount;
    private Amount destinationAmount;
    private Calendar date;
    private String status;
    private String statusDescription;
    private ArrayList additionalProperties;

    public Payment() {
    }

    public Payment(String paymentId, String sourceAccountNumber, String destinationAccountNumber, Amount sourceAmount, Amount destinationAmount, Calendar date, String status, String statusDescription, ArrayList additionalProperties) {
        this.paymentId = paymentId;
        this.sourceAccountNumber = sourceAccountNumber;
        this.destinationAccountNumber = destinationAccountNumber;
        this.sourceAmount = sourceAmount;
        this.destinationAmount = destinationAmount;
        this.date = date;
        this.status = status;
        this.statusDescription = statusDescription;
        this.additionalProperties = additionalProperties;
    }

    /**
     * Reads the fields in writeToParcel order; a list comes as a count followed by its entries.
     */
    public Payment(Parcel in) {
        this.paymentId = (String) ParcelSerializer.readObject(in);
        this.sourceAccountNumber = (String) ParcelSerializer.readObject(in);
        this.destinationAccountNumber = (String) ParcelSerializer.readObject(in);
        this.sourceAmount = (Amount) ParcelSerializer.readObject(in);
        this.destinationAmount = (Amount) ParcelSerializer.readObject(in);
        this.date = (Calendar) ParcelSerializer.readObject(in);
        this.status = (String) ParcelSerializer.readObject(in);
        this.statusDescription = (String) ParcelSerializer.readObject(in);
        int additionalPropertiesCount = ((Integer) ParcelSerializer.readObject(in)).intValue();
        this.additionalProperties = new ArrayList(additionalPropertiesCount);
        while (additionalPropertiesCount-- > 0) {
            this.additionalProperties.add(KeyValuePair2.class.cast(ParcelSerializer.readObject(in)));
        }
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getSourceAccountNumber() {
        return sourceAccountNumber;
    }

    public void setSourceAccountNumber(String sourceAccountNumber) {
        this.sourceAccountNumber = sourceAccountNumber;
    }

    public String getDestinationAccountNumber() {
        return destinationAccountNumber;
    }

    public void setDestinationAccountNumber(String destinationAccountNumber) {
        this.destinationAccountNumber = destinationAccountNumber;
    }

    public Amount getSourceAmount() {
        return sourceAmount;
    }

    public void setSourceAmount(Amount sourceAmount) {
        this.sourceAmount = sourceAmount;
    }

    public Amount getDestinationAmount() {
        return destinationAmount;
    }

    public void setDestinationAmount(Amount destinationAmount) {
        this.destinationAmount = destinationAmount;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public ArrayList getAdditionalProperties() {
        if (additionalProperties == null) {
            additionalProperties = new ArrayList();
        }
        return additionalProperties;
    }

    public void setAdditionalProperties(ArrayList additionalProperties) {
        this.additionalProperties = additionalProperties;
    }


    /**
     * The JSON form of the object, with the wire keys: strings quoted, nested objects and lists
     * through their own toString, null printed as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"paymentId\":");
        b.append(paymentId != null ? "\"" + paymentId + "\"" : null);
        b.append(",\"sourceAccountNumber\":");
        b.append(sourceAccountNumber != null ? "\"" + sourceAccountNumber + "\"" : null);
        b.append(",\"destinationAccountNumber\":");
        b.append(destinationAccountNumber != null ? "\"" + destinationAccountNumber + "\"" : null);
        b.append(",\"sourceAmount\":");
        b.append(sourceAmount);
        b.append(",\"destinationAmount\":");
        b.append(destinationAmount);
        b.append(",\"date\":");
        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
            format.setTimeZone(date.getTimeZone());
            b.append("\"").append(format.format(date.getTime())).append("\"");
        } else {
            b.append("null");
        }
        b.append(",\"status\":");
        b.append(status != null ? "\"" + status + "\"" : null);
        b.append(",\"statusDescription\":");
        b.append(statusDescription != null ? "\"" + statusDescription + "\"" : null);
        b.append(",\"additionalProperties\":");
        b.append(getAdditionalProperties());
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
        ParcelSerializer.writeObject(out, paymentId);
        ParcelSerializer.writeObject(out, sourceAccountNumber);
        ParcelSerializer.writeObject(out, destinationAccountNumber);
        ParcelSerializer.writeObject(out, sourceAmount);
        ParcelSerializer.writeObject(out, destinationAmount);
        ParcelSerializer.writeObject(out, date);
        ParcelSerializer.writeObject(out, status);
        ParcelSerializer.writeObject(out, statusDescription);
        ParcelSerializer.writeObject(out, Integer.valueOf(getAdditionalProperties().size()));
        for (Iterator it = getAdditionalProperties().iterator(); it.hasNext(); ) {
            ParcelSerializer.writeObject(out, (KeyValuePair2) it.next());
        }
    }

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
}
