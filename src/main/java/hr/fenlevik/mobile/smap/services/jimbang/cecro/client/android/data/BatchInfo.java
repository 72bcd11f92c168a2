/*
 * Holds the identifier, customer date, document count, settled-document count and status of one
 * batch as a Parcelable, with CREATOR rebuilding it from a Parcel. Every field is a boxed type or
 * String, so any of them may be null, and the Parcel constructor and writeToParcel must move them
 * in one shared order. toString renders the fields as a JSON-like object.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class BatchInfo implements Parcelable {

    private Long batchId;
    private String customerDate;
    private Integer numberOfDocuments;
    private Integer numberOfSettledDocuments;
    private String batchStatus;

    public BatchInfo() {
    }

    /**
     * Each value read is cast to its field's type, so a wrong order usually throws
     * ClassCastException; where types match, as with the two Integer counts, it would instead
     * silently swap the values.
     */
    public BatchInfo(Parcel in) {
        batchId = (Long) ParcelSerializer.readObject(in);
        customerDate = (String) ParcelSerializer.readObject(in);
        numberOfDocuments = (Integer) ParcelSerializer.readObject(in);
        numberOfSettledDocuments = (Integer) ParcelSerializer.readObject(in);
        batchStatus = (String) ParcelSerializer.readObject(in);
    }

    public Long getBatchId() {
        return batchId;
    }

    public String getCustomerDate() {
        return customerDate;
    }

    public Integer getNumberOfDocuments() {
        return numberOfDocuments;
    }

    public Integer getNumberOfSettledDocuments() {
        return numberOfSettledDocuments;
    }

    public int describeContents() {
        return 0;
    }

    public void setBatchId(Long batchId) {
        this.batchId = batchId;
    }

    public void setBatchStatus(String batchStatus) {
        this.batchStatus = batchStatus;
    }

    public void setCustomerDate(String customerDate) {
        this.customerDate = customerDate;
    }

    public void setNumberOfDocuments(Integer numberOfDocuments) {
        this.numberOfDocuments = numberOfDocuments;
    }

    public void setNumberOfSettledDocuments(Integer numberOfSettledDocuments) {
        this.numberOfSettledDocuments = numberOfSettledDocuments;
    }

    /**
     * Strings are wrapped in double quotes and a null one prints as the bare word null, while
     * numbers come through the getters unquoted; a batch with id 7, a null date and 3 documents
     * starts {"batchId":7,"customerDate":null,"numberOfDocuments":3.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"batchId\":").append(getBatchId());
        sb.append(",\"customerDate\":").append(customerDate != null ? "\"" + customerDate + "\"" : null);
        sb.append(",\"numberOfDocuments\":").append(getNumberOfDocuments());
        sb.append(",\"numberOfSettledDocuments\":").append(getNumberOfSettledDocuments());
        sb.append(",\"batchStatus\":").append(batchStatus != null ? "\"" + batchStatus + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Field order here is the contract with the Parcel constructor; a new field has to be added at
     * the same position on both sides.
     */
    public void writeToParcel(Parcel out, int parcelableFlags) {
        ParcelSerializer.writeObject(out, batchId);
        ParcelSerializer.writeObject(out, customerDate);
        ParcelSerializer.writeObject(out, numberOfDocuments);
        ParcelSerializer.writeObject(out, numberOfSettledDocuments);
        ParcelSerializer.writeObject(out, batchStatus);
    }

    public static final Parcelable.Creator<BatchInfo> CREATOR = new Parcelable.Creator<BatchInfo>() {
        public BatchInfo createFromParcel(Parcel in) {
            return new BatchInfo(in);
        }

        public BatchInfo[] newArray(int size) {
            return new BatchInfo[size];
        }
    };

}
