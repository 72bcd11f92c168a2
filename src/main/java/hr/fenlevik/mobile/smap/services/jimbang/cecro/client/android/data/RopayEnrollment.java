package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * RoPay business enrolment of the user: the enrolled accounts (empty when not enrolled), and the
 * status ("COMPLETED", "REJECTED", ...) and message of the last enrol or deactivate request.
 */
public class RopayEnrollment implements Parcelable {

    private String enrollmentId;
    private String enrollmentReference;
    private String status;
    private String message;
    private ArrayList<EnrolledAccount> accounts;

    public RopayEnrollment() {
        super();
    }

    public String getEnrollmentId() {
        return enrollmentId;
    }

    public void setEnrollmentId(String enrollmentId) {
        this.enrollmentId = enrollmentId;
    }

    public String getEnrollmentReference() {
        return enrollmentReference;
    }

    public void setEnrollmentReference(String enrollmentReference) {
        this.enrollmentReference = enrollmentReference;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Never null: a missing list reads as empty. */
    public ArrayList<EnrolledAccount> getAccounts() {
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        return accounts;
    }

    public void setAccounts(ArrayList<EnrolledAccount> accounts) {
        this.accounts = accounts;
    }


    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"enrollmentId\":");
        builder.append(enrollmentId != null ? "\"" + enrollmentId + "\"" : null);
        builder.append(",\"enrollmentReference\":");
        builder.append(enrollmentReference != null ? "\"" + enrollmentReference + "\"" : null);
        builder.append(",\"status\":");
        builder.append(status != null ? "\"" + status + "\"" : null);
        builder.append(",\"message\":");
        builder.append(message != null ? "\"" + message + "\"" : null);
        builder.append(",\"accounts\":");
        builder.append(accounts);
        builder.append("}");
        return builder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /** Field order; the Parcel constructor reads the same order. Lists go as a count, then the items. */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, enrollmentId);
        ParcelSerializer.writeObject(dest, enrollmentReference);
        ParcelSerializer.writeObject(dest, status);
        ParcelSerializer.writeObject(dest, message);
        ParcelSerializer.writeObject(dest, getAccounts().size());
        for (Object item : getAccounts()) {
            ParcelSerializer.writeObject(dest, item);
        }
    }

    public RopayEnrollment(Parcel source) {
        super();
        enrollmentId = (String) ParcelSerializer.readObject(source);
        enrollmentReference = (String) ParcelSerializer.readObject(source);
        status = (String) ParcelSerializer.readObject(source);
        message = (String) ParcelSerializer.readObject(source);
        int accountsCount = (Integer) ParcelSerializer.readObject(source);
        accounts = new ArrayList<>(accountsCount);
        for (int i = 0; i < accountsCount; i++) {
            accounts.add((EnrolledAccount) ParcelSerializer.readObject(source));
        }
    }

    public static final Parcelable.Creator<RopayEnrollment> CREATOR = new Parcelable.Creator<RopayEnrollment>() {
        public RopayEnrollment createFromParcel(Parcel source) {
            return new RopayEnrollment(source);
        }
        public RopayEnrollment[] newArray(int size) {
            return new RopayEnrollment[size];
        }
    };
}
