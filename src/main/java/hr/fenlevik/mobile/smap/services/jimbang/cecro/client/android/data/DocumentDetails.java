/*
 * Holds twenty-three nullable fields, String apart from two Longs, one Double and one Boolean, and
 * carries them across Android Parcel boundaries. writeToParcel sends the fields through
 * ParcelSerializer in declaration order, and the Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order with a cast per field, so both
 * sequences must stay aligned. toString renders the same fields as JSON-like text, with the amount
 * fixed to eight decimals. The getters and setters only read and assign fields.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * DocumentDetails.
 */
public class DocumentDetails implements Parcelable {

    /** statusCode. */
    private String statusCode;
    /** statusMessage. */
    private String statusMessage;
    /** documentId. */
    private Long documentId;
    /** documentType. */
    private String documentType;
    /** clientCode. */
    private String clientCode;
    /** batchId. */
    private Long batchId;
    /** creationDate. */
    private String creationDate;
    /** series. */
    private String series;
    /** number. */
    private String number;
    /** amount. */
    private Double amount;
    /** currency. */
    private String currency;
    /** issuerIban. */
    private String issuerIban;
    /** issuerCui. */
    private String issuerCui;
    /** issuerName. */
    private String issuerName;
    /** ownerIban. */
    private String ownerIban;
    /** ownerName. */
    private String ownerName;
    /** issueDate. */
    private String issueDate;
    /** dueDate. */
    private String dueDate;
    /** refusalType. */
    private String refusalType;
    /** refusalReason. */
    private String refusalReason;
    /** rejectReason. */
    private String rejectReason;
    /** documentStatus. */
    private String documentStatus;
    /** allowWithdraw. */
    private Boolean allowWithdraw;

    /** Default constructor. */
    public DocumentDetails() {
    }

    /**
     * Uses reference from Parcel and passes it to constructor where is Parcel used to fill 23 object attributes (properties).
     *
     * @param document Parcel.
     */
    public DocumentDetails(Parcel document) {
        // Each readObject consumes the next value in the Parcel, so these reads must follow
        // writeToParcel field for field; moving one line shifts every later field, or fails its
        // cast when the value at that position has a different type.
        this.statusCode = (java.lang.String) ParcelSerializer.readObject(document);
        this.statusMessage = (java.lang.String) ParcelSerializer.readObject(document);
        // Cast to Long, matching the boxed Long that writeToParcel passes; an Integer at this
        // position would fail the cast rather than widen.
        this.documentId = (java.lang.Long) ParcelSerializer.readObject(document);
        this.documentType = (java.lang.String) ParcelSerializer.readObject(document);
        this.clientCode = (java.lang.String) ParcelSerializer.readObject(document);
        // batchId is the second Long in the sequence and follows the same cast rule as documentId.
        this.batchId = (java.lang.Long) ParcelSerializer.readObject(document);
        this.creationDate = (java.lang.String) ParcelSerializer.readObject(document);
        this.series = (java.lang.String) ParcelSerializer.readObject(document);
        this.number = (java.lang.String) ParcelSerializer.readObject(document);
        // Cast to Double; the amount travels as the boxed value, so no rounding happens here,
        // unlike in toString.
        this.amount = (java.lang.Double) ParcelSerializer.readObject(document);
        this.currency = (java.lang.String) ParcelSerializer.readObject(document);
        this.issuerIban = (java.lang.String) ParcelSerializer.readObject(document);
        this.issuerCui = (java.lang.String) ParcelSerializer.readObject(document);
        this.issuerName = (java.lang.String) ParcelSerializer.readObject(document);
        this.ownerIban = (java.lang.String) ParcelSerializer.readObject(document);
        this.ownerName = (java.lang.String) ParcelSerializer.readObject(document);
        this.issueDate = (java.lang.String) ParcelSerializer.readObject(document);
        this.dueDate = (java.lang.String) ParcelSerializer.readObject(document);
        this.refusalType = (java.lang.String) ParcelSerializer.readObject(document);
        this.refusalReason = (java.lang.String) ParcelSerializer.readObject(document);
        this.rejectReason = (java.lang.String) ParcelSerializer.readObject(document);
        this.documentStatus = (java.lang.String) ParcelSerializer.readObject(document);
        // This is the last of the twenty-three reads; the Boolean may come back null, which
        // getAllowWithdraw hands on unchanged.
        this.allowWithdraw = (java.lang.Boolean) ParcelSerializer.readObject(document);
    }

    /**
     * Setter.
     *
     * @param number String.
     */
    public void setNumber(String number) {
        // Stores the reference as given, null included; like the other setters it neither trims
        // nor validates.
        this.number = number;
    }

    /**
     * Setter.
     *
     * @param ownerIban String.
     */
    public void setOwnerIban(String ownerIban) {
        // IBANs are stored as the given Strings; no format check is made here.
        this.ownerIban = ownerIban;
    }

    /**
     * Setter.
     *
     * @param ownerName String.
     */
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * Setter.
     *
     * @param refusalReason String.
     */
    public void setRefusalReason(String refusalReason) {
        this.refusalReason = refusalReason;
    }

    /**
     * Setter.
     *
     * @param refusalType String.
     */
    public void setRefusalType(String refusalType) {
        // refusalType, refusalReason and rejectReason are independent fields; setting one leaves
        // the others unchanged.
        this.refusalType = refusalType;
    }

    /**
     * Setter.
     *
     * @param rejectReason String.
     */
    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    /**
     * Setter.
     *
     * @param series String.
     */
    public void setSeries(String series) {
        this.series = series;
    }

    /**
     * Setter.
     *
     * @param statusCode String.
     */
    public void setStatusCode(String statusCode) {
        // statusCode is the first value written to and read from the Parcel.
        this.statusCode = statusCode;
    }

    /**
     * Setter.
     *
     * @param statusMessage String.
     */
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * Getter.
     *
     * @return Boolean.
     */
    public Boolean getAllowWithdraw() {
        // Returns the boxed flag; using it directly in an if condition throws NullPointerException
        // when it is null, so null has to be handled apart from false.
        return allowWithdraw;
    }

    /**
     * Getter.
     *
     * @return Double.
     */
    public Double getAmount() {
        // Returns the unrounded Double; only toString limits it to eight decimals.
        return amount;
    }

    /**
     * Getter.
     *
     * @return Long.
     */
    public Long getBatchId() {
        return batchId;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Getter.
     *
     * @return Long.
     */
    public Long getDocumentId() {
        // Returns the boxed Long, which toString prints through this getter without quotes.
        return documentId;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getDocumentStatus() {
        // Returns the String read twenty-second from the Parcel, just before allowWithdraw.
        return documentStatus;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getDocumentType() {
        return documentType;
    }

    /**
     * {@inheritDoc}
     *
     * @return int.
     */
    @Override
    public int describeContents() {
        // Zero tells the Android framework that the parcelled content holds no special objects
        // such as file descriptors.
        return 0;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getIssuerName() {
        return issuerName;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getNumber() {
        return number;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getSeries() {
        return series;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Setter.
     *
     * @param allowWithdraw Boolean.
     */
    public void setAllowWithdraw(Boolean allowWithdraw) {
        // null, true and false are all accepted here.
        this.allowWithdraw = allowWithdraw;
    }

    /**
     * Setter.
     *
     * @param amount Double.
     */
    public void setAmount(Double amount) {
        // Stored as a binary Double, so a value like 0.1 is kept as its nearest double, which
        // toString then rounds to 0.10000000.
        this.amount = amount;
    }

    /**
     * Setter.
     *
     * @param batchId Long.
     */
    public void setBatchId(Long batchId) {
        this.batchId = batchId;
    }

    /**
     * Setter.
     *
     * @param clientCode String.
     */
    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    /**
     * Setter.
     *
     * @param creationDate String.
     */
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Setter.
     *
     * @param currency String.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Setter.
     *
     * @param documentId Long.
     */
    public void setDocumentId(Long documentId) {
        // Takes a boxed Long, so null is accepted, and toString then shows documentId as null.
        this.documentId = documentId;
    }

    /**
     * Setter.
     *
     * @param documentStatus String.
     */
    public void setDocumentStatus(String documentStatus) {
        this.documentStatus = documentStatus;
    }

    /**
     * Setter.
     *
     * @param documentType String.
     */
    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    /**
     * Setter.
     *
     * @param dueDate String.
     */
    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Setter.
     *
     * @param issueDate String.
     */
    public void setIssueDate(String issueDate) {
        // Dates are kept as plain Strings, with no parsing or format check, and parcelled as text.
        this.issueDate = issueDate;
    }

    /**
     * Setter.
     *
     * @param issuerCUI String.
     */
    public void setIssuerCui(String issuerCUI) {
        // The parameter is spelled issuerCUI but assigns issuerCui; toString prints this field
        // under the key issuerCUI.
        this.issuerCui = issuerCUI;
    }

    /**
     * Setter.
     *
     * @param issuerIban String.
     */
    public void setIssuerIban(String issuerIban) {
        this.issuerIban = issuerIban;
    }

    /**
     * Setter.
     *
     * @param issuerName String.
     */
    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    /**
     * Return DocumentDetails object attributes (properties) as string.
     *
     * @return String.
     */
    @Override
    public String toString() {
        // Builds the text by concatenation: Strings are quoted, Longs and the Boolean print bare,
        // and any null prints as the bare word null, so a record with only documentId 42 begins
        // {"statusCode":null,"statusMessage":null,"documentId":42, ... . The amount uses a new
        // DecimalFormat with pattern 0.00000000 and US symbols: a dot separator, no grouping, at
        // least one integer digit and exactly eight decimals, so 12.5 prints 12.50000000 and
        // 1234.5 prints 1234.50000000, unquoted.
        return "{"
                + "\"statusCode\":" + (statusCode != null ? ("\"" + statusCode + "\"") : null)
                + ",\"statusMessage\":" + (statusMessage != null ? ("\"" + statusMessage + "\"") : null)
                + ",\"documentId\":" + getDocumentId()
                + ",\"documentType\":" + (documentType != null ? ("\"" + documentType + "\"") : null)
                + ",\"clientCode\":" + (clientCode != null ? ("\"" + clientCode + "\"") : null)
                + ",\"batchId\":" + getBatchId()
                + ",\"creationDate\":" + (creationDate != null ? ("\"" + creationDate + "\"") : null)
                + ",\"series\":" + (series != null ? ("\"" + series + "\"") : null)
                + ",\"number\":" + (number != null ? ("\"" + number + "\"") : null)
                + ",\"amount\":" + ((amount != null) ? (new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US)).format(amount)) : "null")
                + ",\"currency\":" + (currency != null ? ("\"" + currency + "\"") : null)
                + ",\"issuerIban\":" + (issuerIban != null ? ("\"" + issuerIban + "\"") : null)
                + ",\"issuerCUI\":" + (issuerCui != null ? ("\"" + issuerCui + "\"") : null)
                + ",\"issuerName\":" + (issuerName != null ? ("\"" + issuerName + "\"") : null)
                + ",\"ownerIban\":" + (ownerIban != null ? ("\"" + ownerIban + "\"") : null)
                + ",\"ownerName\":" + (ownerName != null ? ("\"" + ownerName + "\"") : null)
                + ",\"issueDate\":" + (issueDate != null ? ("\"" + issueDate + "\"") : null)
                + ",\"dueDate\":" + (dueDate != null ? ("\"" + dueDate + "\"") : null)
                + ",\"refusalType\":" + (refusalType != null ? ("\"" + refusalType + "\"") : null)
                + ",\"refusalReason\":" + (refusalReason != null ? ("\"" + refusalReason + "\"") : null)
                + ",\"rejectReason\":" + (rejectReason != null ? ("\"" + rejectReason + "\"") : null)
                + ",\"documentStatus\":" + (documentStatus != null ? ("\"" + documentStatus + "\"") : null)
                + ",\"allowWithdraw\":" + getAllowWithdraw()
                + "}";
    }

    /**
     * Writes object attributes (properties) to the Parcel.
     *
     * @param document Parcel.
     * @param flags    int.
     */
    @Override
    public void writeToParcel(Parcel document, int flags) {
        // Writes in exactly the order the Parcel constructor reads, with the Long, Double and
        // Boolean fields passed boxed; a field added here must be added at the same position
        // there. The flags argument is not consulted.
        ParcelSerializer.writeObject(document, statusCode);
        ParcelSerializer.writeObject(document, statusMessage);
        ParcelSerializer.writeObject(document, documentId);
        ParcelSerializer.writeObject(document, documentType);
        ParcelSerializer.writeObject(document, clientCode);
        ParcelSerializer.writeObject(document, batchId);
        ParcelSerializer.writeObject(document, creationDate);
        ParcelSerializer.writeObject(document, series);
        ParcelSerializer.writeObject(document, number);
        ParcelSerializer.writeObject(document, amount);
        ParcelSerializer.writeObject(document, currency);
        ParcelSerializer.writeObject(document, issuerIban);
        ParcelSerializer.writeObject(document, issuerCui);
        ParcelSerializer.writeObject(document, issuerName);
        ParcelSerializer.writeObject(document, ownerIban);
        ParcelSerializer.writeObject(document, ownerName);
        ParcelSerializer.writeObject(document, issueDate);
        ParcelSerializer.writeObject(document, dueDate);
        ParcelSerializer.writeObject(document, refusalType);
        ParcelSerializer.writeObject(document, refusalReason);
        ParcelSerializer.writeObject(document, rejectReason);
        ParcelSerializer.writeObject(document, documentStatus);
        // allowWithdraw is the last value written, matching the last read in the constructor.
        ParcelSerializer.writeObject(document, allowWithdraw);
    }

    /**
     * Creates instances from a Parcel.
     */
    public static final Parcelable.Creator<DocumentDetails> CREATOR = new Parcelable.Creator<DocumentDetails>() {

        /**
         * {@inheritDoc}
         *
         * @param in Parcel.
         * @return DocumentDetails.
         */
        @Override
        public DocumentDetails createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads from the Parcel's current position,
            // so the Parcel must be placed at the start of this object's data.
            return new DocumentDetails(in);
        }

        /**
         * {@inheritDoc}
         *
         * @param size int.
         * @return DocumentDetails[].
         */
        @Override
        public DocumentDetails[] newArray(int size) {
            // Returns an array of the requested length with every slot null, for the framework to
            // fill.
            return new DocumentDetails[size];
        }
    };
}
