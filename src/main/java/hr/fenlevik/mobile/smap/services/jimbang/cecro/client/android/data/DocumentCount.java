/*
 * Carries a document count and a date string as an Android Parcelable with no setters, so only one
 * of the two constructors fixes the values. writeToParcel and the Parcel constructor move the two
 * fields in the same order, count first. A Parcel is read sequentially, so that order must match
 * on both sides.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class DocumentCount implements Parcelable {
    private Integer numberOfDocuments;
    private String customerDate;

    public DocumentCount(Integer numberOfDocuments, String customerDate){
        this.numberOfDocuments = numberOfDocuments;
        this.customerDate = customerDate;
    }

    /**
     * Reads back in the order writeToParcel wrote: the count, then the date.
     */
    public DocumentCount(Parcel in){
        numberOfDocuments = ParcelSerializer.readObject(in);
        customerDate = ParcelSerializer.readObject(in);
    }

    public String getCustomerDate() {
        return customerDate;
    }

    public Integer getNumberOfDocuments() {
        return numberOfDocuments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The count is appended unquoted, so a null count prints as null. The date is quoted
        // unless it is null, in which case the null String prints as bare null.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"numberOfDocuments\":").append(getNumberOfDocuments());
        sb.append(",\"customerDate\":").append(customerDate != null ? "\"" + customerDate + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelSerializer.writeObject(parcel, numberOfDocuments);
        ParcelSerializer.writeObject(parcel, customerDate);
    }

    /**
     * Used by Android to rebuild instances from a Parcel through the Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Creator<DocumentCount> CREATOR = new Creator<DocumentCount>() {

        @Override
        public DocumentCount createFromParcel(Parcel in) {
            return new DocumentCount(in);
        }

        @Override
        public DocumentCount[] newArray(int size) {
            return new DocumentCount[size];
        }
    };
}
