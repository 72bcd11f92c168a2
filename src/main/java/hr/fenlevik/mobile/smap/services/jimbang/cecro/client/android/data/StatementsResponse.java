/*
 * Carries a success value, a message and a list of StatementPeriod entries, and sends them through
 * Android Parcels. The list getter creates an empty list when none is set, so parcelling and
 * toString always have a list to walk. The parcel layout is success, message, list size, then each
 * entry, and the Parcel constructor must read it back in that exact order.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class StatementsResponse implements Parcelable {
    /**
     * An Integer rather than a Boolean; the shown code passes it through unchanged and never
     * interprets its value.
     */
    private Integer success;
    private String message;
    private ArrayList<StatementPeriod> statementsList;

    public StatementsResponse() {
    }

    /**
     * Gets statementsList
     *
     * @return value of statementsList
     */
    public ArrayList<StatementPeriod> getStatementsList() {
        // A null list becomes a new empty list stored in the field, so later calls return the same
        // instance.
        if (statementsList == null) {
            statementsList = new ArrayList();
        }
        return statementsList;
    }
    /**
     * Gets success
     *
     * @return value of success
     */
    public Integer getSuccess() {
        return success;
    }

    /**
     * Sets message
     *
     * @param message the value for message
     */
    public void setMessage(final String message) {
        this.message = message;
    }
    /**
     * Sets statementsList
     *
     * @param statementsList the value for statementsList
     */
    public void setStatementsList(final ArrayList statementsList) {
        // Takes a raw ArrayList; its elements are checked as StatementPeriod only when written to
        // or read from a Parcel.
        this.statementsList = statementsList;
    }
    /**
     * Sets success
     *
     * @param success the value for success
     */
    public void setSuccess(final Integer success) {
        this.success = success;
    }
    /**
     * The message is quoted when present, while success and the list print through their own
     * toString. Calling getStatementsList here may create the empty list.
     */
    public String toString() {
        return "{"
                + "\"success\":" + getSuccess()
                + ",\"message\":" + (message != null ? "\"" + message + "\"" : null)
                + ",\"statementsList\":" + getStatementsList()
                + "}";
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelSerializer.writeObject(out, this.success);
        ParcelSerializer.writeObject(out, this.message);
        // The size goes before the elements, e.g. two periods write 2, s1, s2; an unset list
        // writes 0.
        ParcelSerializer.writeObject(out, this.getStatementsList().size());
        // Each element is cast to StatementPeriod while iterating, so an element of another type
        // throws ClassCastException.
        for (StatementPeriod var : (ArrayList<StatementPeriod>) this.getStatementsList()) {
            ParcelSerializer.writeObject(out, var);
        }
    }

    public static final Creator<StatementsResponse> CREATOR = new Creator<StatementsResponse>() {
        public StatementsResponse createFromParcel(Parcel in) {
            return new StatementsResponse(in);
        }

        public StatementsResponse[] newArray(int size) {
            return new StatementsResponse[size];
        }
    };

    /**
     * Initialisation constructor (full).
     *
     * @param in the input parcel
     */
    public StatementsResponse(Parcel in) {
        this.success = (java.lang.Integer) ParcelSerializer.readObject(in);
        this.message = (java.lang.String) ParcelSerializer.readObject(in);
        // The count read back bounds the loop; a count of 0 yields an empty, non-null list.
        int statementsListSize = (int) ParcelSerializer.readObject(in);
        this.statementsList = new ArrayList(statementsListSize);
        for (int index = 0; index < statementsListSize; ++index) {
            // Class.cast fails if the next object is not a StatementPeriod.
            this.statementsList.add(StatementPeriod.class.cast(ParcelSerializer.readObject(in)));
        }
    }
}
