package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * The user's PSD2 sub-accounts (payment contexts) at the connected bank, answered to
 * "getSubAccountsPsd2"; status and message tell why the list is missing.
 */
public class SubAccountsResponse implements Parcelable {

    private String status;
    private String message;
    private ArrayList<SubAccount> subAccounts;

    public SubAccountsResponse() {
        super();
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
    public ArrayList<SubAccount> getSubAccounts() {
        if (subAccounts == null) {
            subAccounts = new ArrayList<>();
        }
        return subAccounts;
    }

    public void setSubAccounts(ArrayList<SubAccount> subAccounts) {
        this.subAccounts = subAccounts;
    }


    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"status\":");
        builder.append(status != null ? "\"" + status + "\"" : null);
        builder.append(",\"message\":");
        builder.append(message != null ? "\"" + message + "\"" : null);
        builder.append(",\"subAccounts\":");
        builder.append(subAccounts);
        builder.append("}");
        return builder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /** Field order; the Parcel constructor reads the same order. Lists go as a count, then the items. */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, status);
        ParcelSerializer.writeObject(dest, message);
        ParcelSerializer.writeObject(dest, getSubAccounts().size());
        for (Object item : getSubAccounts()) {
            ParcelSerializer.writeObject(dest, item);
        }
    }

    public SubAccountsResponse(Parcel source) {
        super();
        status = (String) ParcelSerializer.readObject(source);
        message = (String) ParcelSerializer.readObject(source);
        int subAccountsCount = (Integer) ParcelSerializer.readObject(source);
        subAccounts = new ArrayList<>(subAccountsCount);
        for (int i = 0; i < subAccountsCount; i++) {
            subAccounts.add((SubAccount) ParcelSerializer.readObject(source));
        }
    }

    public static final Parcelable.Creator<SubAccountsResponse> CREATOR = new Parcelable.Creator<SubAccountsResponse>() {
        public SubAccountsResponse createFromParcel(Parcel source) {
            return new SubAccountsResponse(source);
        }
        public SubAccountsResponse[] newArray(int size) {
            return new SubAccountsResponse[size];
        }
    };
}
