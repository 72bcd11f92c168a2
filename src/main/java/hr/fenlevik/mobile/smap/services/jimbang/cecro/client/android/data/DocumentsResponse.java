/*
 * Carries a status code and message, a document count and a list of documents, and moves them
 * across Android Parcels. getDocuments creates the list on first use, so toString and
 * writeToParcel never meet a null list. The list is written as its size followed by each element,
 * and the Parcel constructor reads the size first to know how many elements follow.
 * numberOfDocuments is a separate field and is not derived from the list.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class DocumentsResponse implements Parcelable {
    private String statusCode;
    private String statusMessage;
    private Integer numberOfDocuments;
    /**
     * Raw list; writeToParcel and the Parcel constructor treat its elements as PaymentDocument.
     */
    private ArrayList documents;

    public DocumentsResponse() {
    }

    /**
     * Gets documents
     *
     * @return value of documents
     */
    public ArrayList getDocuments() {
        // Lazily replaces null with an empty list stored in the field, so callers can add to the
        // result directly. A null passed to setDocuments also becomes an empty list here.
        if (documents == null) {
            documents = new ArrayList();
        }
        return documents;
    }
    /**
     * Gets numberOfDocuments
     *
     * @return value of numberOfDocuments
     */
    public Integer getNumberOfDocuments() {
        // Returned exactly as set, independent of getDocuments().size().
        return numberOfDocuments;
    }
    /**
     * Gets statusCode
     *
     * @return value of statusCode
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Sets documents
     *
     * @param documents the value for documents
     */
    public void setDocuments(final ArrayList documents) {
        this.documents = documents;
    }
    /**
     * Sets numberOfDocuments
     *
     * @param numberOfDocuments the value for numberOfDocuments
     */
    public void setNumberOfDocuments(final Integer numberOfDocuments) {
        this.numberOfDocuments = numberOfDocuments;
    }
    /**
     * Sets statusCode
     *
     * @param statusCode the value for statusCode
     */
    public void setStatusCode(final String statusCode) {
        this.statusCode = statusCode;
    }
    /**
     * Sets statusMessage
     *
     * @param statusMessage the value for statusMessage
     */
    public void setStatusMessage(final String statusMessage) {
        this.statusMessage = statusMessage;
    }
    /**
     * Calling getDocuments here can create the empty list as a side effect of printing.
     */
    public String toString() {
        return "{"
                + "\"statusCode\":" + (statusCode != null ? "\"" + statusCode + "\"" : null)
                + ",\"statusMessage\":" + (statusMessage != null ? "\"" + statusMessage + "\"" : null)
                + ",\"numberOfDocuments\":" + getNumberOfDocuments()
                + ",\"documents\":" + getDocuments()
                + "}";
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order is fixed: three scalars, then the list size, then the elements. The
        // constructor must read in exactly this sequence.
        ParcelSerializer.writeObject(out, this.statusCode);
        ParcelSerializer.writeObject(out, this.statusMessage);
        ParcelSerializer.writeObject(out, this.numberOfDocuments);
        // The size goes first so the reader knows how many elements follow, e.g. two documents
        // write 2, doc1, doc2. An empty or unset list writes just 0.
        ParcelSerializer.writeObject(out, this.getDocuments().size());
        // Each element is cast to PaymentDocument while iterating, so an element of another type
        // throws ClassCastException here.
        for (PaymentDocument var : (ArrayList<PaymentDocument>) this.getDocuments()) {
            ParcelSerializer.writeObject(out, var);
        }
    }

    public static final Creator<DocumentsResponse> CREATOR = new Creator<DocumentsResponse>() {
        public DocumentsResponse createFromParcel(Parcel in) {
            return new DocumentsResponse(in);
        }

        public DocumentsResponse[] newArray(int size) {
            return new DocumentsResponse[size];
        }
    };

    /**
     * Initialisation constructor (full).
     *
     * @param in the input parcel
     */
    public DocumentsResponse(Parcel in) {
        this.statusCode = (java.lang.String) ParcelSerializer.readObject(in);
        this.statusMessage = (java.lang.String) ParcelSerializer.readObject(in);
        this.numberOfDocuments = (java.lang.Integer) ParcelSerializer.readObject(in);
        // Unboxes the count written by writeToParcel and uses it to presize the list.
        int documentsSize = (int) ParcelSerializer.readObject(in);
        this.documents = new ArrayList(documentsSize);
        // For a count of 0 the loop runs zero times, leaving an empty, non-null list.
        for (int index = 0; index < documentsSize; ++index) {
            // Class.cast throws ClassCastException if the next parcelled object is not a
            // PaymentDocument.
            this.documents.add(PaymentDocument.class.cast(ParcelSerializer.readObject(in)));
        }
    }
}
