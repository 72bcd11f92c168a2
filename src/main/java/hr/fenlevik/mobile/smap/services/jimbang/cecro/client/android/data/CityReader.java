/*
 * Holds one payment request message with twenty nullable fields. These are header data (message
 * definition and id, creation time, unique and order ids, status, accept time, type, scheme),
 * payment terms (amount, currency, editable-amount flag, details, expiry), and the name, IBAN and
 * BIC of both beneficiary and payer. The Parcel constructor and writeToParcel move all twenty
 * through ParcelSerializer in one fixed order, from msgDef to payerBic, so a field that is added
 * or reordered must change in both. toString writes them as JSON-like text under short keys, with
 * the amount in fixed eight-decimal form.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CityReader implements Parcelable {

    /**
     * Kept as text, like every date-time field here. Nothing in this class parses or checks its
     * format.
     */
    private String acceptDateTime;

    /**
     * beneficiaryBic and payerBic have setters and are parcelled and printed, but no getter here
     * returns them.
     */
    private String beneficiaryBic;
    private String beneficiaryIban;
    private String beneficiaryName;

    private String creationDateTime;

    private String msgDef;
    private String msgId;

    /**
     * A String, so toString prints it in quotes.
     */
    private String orderId;

    /**
     * A boxed Double, so a missing amount is null. toString then prints a bare null rather than
     * 0.00000000.
     */
    private Double paymentAmount;
    private String paymentCurrency;
    private String paymentDetails;
    /**
     * A boxed Boolean with three states (true, false or null), and toString prints each one
     * unquoted.
     */
    private Boolean paymentEditAmount;
    private String paymentExpiryDateTime;

    private String payerBic;
    private String payerIban;
    private String payerName;

    private String schemeName;
    private String status;
    private String type;
    private String uniqueId;

    /**
     * Android's required CREATOR, which delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<CityReader> CREATOR = new Parcelable.Creator<CityReader>() {
        @Override
        public CityReader createFromParcel(final Parcel in) {
            return new CityReader(in);
        }

        @Override
        public CityReader[] newArray(final int size) {
            return new CityReader[size];
        }
    };

    public CityReader() {
        super();
    }

    /**
     * Reads in the exact order writeToParcel writes. Header fields come first (msgDef through
     * schemeName), then expiry, amount, currency, edit flag and details, then beneficiary and
     * payer name, IBAN and BIC. The Double and Boolean casts at the amount and the flag depend on
     * that order, and a shifted read could fail a cast.
     */
    public CityReader(final Parcel in) {
        this.msgDef = (String) ParcelSerializer.readObject(in);
        this.msgId = (String) ParcelSerializer.readObject(in);
        this.creationDateTime = (String) ParcelSerializer.readObject(in);
        this.uniqueId = (String) ParcelSerializer.readObject(in);
        this.orderId = (String) ParcelSerializer.readObject(in);
        this.status = (String) ParcelSerializer.readObject(in);
        this.acceptDateTime = (String) ParcelSerializer.readObject(in);
        this.type = (String) ParcelSerializer.readObject(in);
        this.schemeName = (String) ParcelSerializer.readObject(in);
        this.paymentExpiryDateTime = (String) ParcelSerializer.readObject(in);
        this.paymentAmount = (Double) ParcelSerializer.readObject(in);
        this.paymentCurrency = (String) ParcelSerializer.readObject(in);
        this.paymentEditAmount = (Boolean) ParcelSerializer.readObject(in);
        this.paymentDetails = (String) ParcelSerializer.readObject(in);
        this.beneficiaryName = (String) ParcelSerializer.readObject(in);
        this.beneficiaryIban = (String) ParcelSerializer.readObject(in);
        this.beneficiaryBic = (String) ParcelSerializer.readObject(in);
        this.payerName = (String) ParcelSerializer.readObject(in);
        this.payerIban = (String) ParcelSerializer.readObject(in);
        this.payerBic = (String) ParcelSerializer.readObject(in);
    }

    public void setPayerIban(String payerIban) {
        this.payerIban = payerIban;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setPaymentAmount(Double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentCurrency(String paymentCurrency) {
        this.paymentCurrency = paymentCurrency;
    }

    public void setPaymentDetails(String paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public void setPaymentEditAmount(Boolean paymentEditAmount) {
        this.paymentEditAmount = paymentEditAmount;
    }

    public void setPaymentExpiryDateTime(String paymentExpiryDateTime) {
        this.paymentExpiryDateTime = paymentExpiryDateTime;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getAcceptDateTime() {
        return acceptDateTime;
    }

    public void setAcceptDateTime(final String acceptDateTime) {
        this.acceptDateTime = acceptDateTime;
    }

    public String getBeneficiaryIban() {
        return beneficiaryIban;
    }

    public void setBeneficiaryIban(final String beneficiaryIban) {
        this.beneficiaryIban = beneficiaryIban;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(final String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getCreationDateTime() {
        return creationDateTime;
    }

    public void setCreationDateTime(final String creationDateTime) {
        this.creationDateTime = creationDateTime;
    }

    public String getMsgDef() {
        return msgDef;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setMsgDef(final String msgDef) {
        this.msgDef = msgDef;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(final String msgId) {
        this.msgId = msgId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(final String orderId) {
        this.orderId = orderId;
    }

    public Double getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentCurrency() {
        return paymentCurrency;
    }

    public String getPaymentDetails() {
        return paymentDetails;
    }

    public Boolean getPaymentEditAmount() {
        return paymentEditAmount;
    }

    public String getPaymentExpiryDateTime() {
        return paymentExpiryDateTime;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setBeneficiaryBic(final String beneficiaryBic) {
        this.beneficiaryBic = beneficiaryBic;
    }

    public void setPayerBic(final String payerBic) {
        this.payerBic = payerBic;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("{");

        sb.append("\"msgDef\":").append(this.msgDef != null ? "\"" + msgDef + "\"" : null);
        sb.append(",\"msgId\":").append(this.msgId != null ? "\"" + msgId + "\"" : null);

        sb.append(",\"creDtTm\":").append(this.creationDateTime != null ? "\"" + creationDateTime + "\"" : null);
        sb.append(",\"uniqueId\":").append(this.uniqueId != null ? "\"" + uniqueId + "\"" : null);
        sb.append(",\"orderId\":").append(this.orderId != null ? "\"" + orderId + "\"" : null);

        sb.append(",\"status\":").append(this.status != null ? "\"" + status + "\"" : null);
        sb.append(",\"accptDtTm\":").append(this.acceptDateTime != null ? "\"" + acceptDateTime + "\"" : null);
        sb.append(",\"tp\":").append(this.type != null ? "\"" + type + "\"" : null);
        sb.append(",\"schNm\":").append(this.schemeName != null ? "\"" + schemeName + "\"" : null);
        sb.append(",\"pmtExpDtTm\":").append(this.paymentExpiryDateTime != null ? "\"" + paymentExpiryDateTime + "\"" : null);
        // The amount is the only value built by formatting, not by concatenation, and it is
        // written without quotes.
        sb.append(",\"pmtAmt\":");
        if (this.paymentAmount != null) {
            // A new DecimalFormat with US symbols is made on each call. It forces a dot separator
            // and no grouping whatever the device locale, and always prints eight decimals, so
            // 12.5 becomes 12.50000000 and 1234.5 becomes 1234.50000000. Digits past the eighth
            // are rounded with DecimalFormat's default half-even mode.
            sb.append(new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US)).format(paymentAmount));
        } else {
            sb.append("null");
        }
        sb.append(",\"pmtCcy\":").append(this.paymentCurrency != null ? "\"" + paymentCurrency + "\"" : null);
        // Appending the Boolean gives true, false or null, all unquoted.
        sb.append(",\"pmtEditAmt\":").append(this.getPaymentEditAmount());
        sb.append(",\"pmtDtls\":").append(this.paymentDetails != null ? "\"" + paymentDetails + "\"" : null);

        // The name, IBAN and BIC of the beneficiary come out under bfyNm, bfyIban and bfyBICFI,
        // and the payer's under payerNm, payerIban and payerBICFI.
        sb.append(",\"bfyNm\":").append(this.beneficiaryName != null ? "\"" + beneficiaryName + "\"" : null);
        sb.append(",\"bfyIban\":").append(this.beneficiaryIban != null ? "\"" + beneficiaryIban + "\"" : null);
        sb.append(",\"bfyBICFI\":").append(this.beneficiaryBic != null ? "\"" + beneficiaryBic + "\"" : null);

        sb.append(",\"payerNm\":").append(this.payerName != null ? "\"" + payerName + "\"" : null);
        sb.append(",\"payerIban\":").append(this.payerIban != null ? "\"" + payerIban + "\"" : null);
        sb.append(",\"payerBICFI\":").append(this.payerBic != null ? "\"" + payerBic + "\"" : null);

        sb.append("}");

        return sb.toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        ParcelSerializer.writeObject(dest, this.msgDef);
        ParcelSerializer.writeObject(dest, this.msgId);
        ParcelSerializer.writeObject(dest, this.creationDateTime);
        ParcelSerializer.writeObject(dest, this.uniqueId);
        ParcelSerializer.writeObject(dest, this.orderId);
        ParcelSerializer.writeObject(dest, this.status);
        ParcelSerializer.writeObject(dest, this.acceptDateTime);
        ParcelSerializer.writeObject(dest, this.type);
        ParcelSerializer.writeObject(dest, this.schemeName);
        ParcelSerializer.writeObject(dest, this.paymentExpiryDateTime);
        // Written as a boxed Double and read back with a Double cast, so its type must stay the
        // same on both sides. The same holds for the Boolean flag two lines below.
        ParcelSerializer.writeObject(dest, this.paymentAmount);
        ParcelSerializer.writeObject(dest, this.paymentCurrency);
        ParcelSerializer.writeObject(dest, this.paymentEditAmount);
        ParcelSerializer.writeObject(dest, this.paymentDetails);
        ParcelSerializer.writeObject(dest, this.beneficiaryName);
        ParcelSerializer.writeObject(dest, this.beneficiaryIban);
        ParcelSerializer.writeObject(dest, this.beneficiaryBic);
        ParcelSerializer.writeObject(dest, this.payerName);
        ParcelSerializer.writeObject(dest, this.payerIban);
        ParcelSerializer.writeObject(dest, this.payerBic);
    }
}
