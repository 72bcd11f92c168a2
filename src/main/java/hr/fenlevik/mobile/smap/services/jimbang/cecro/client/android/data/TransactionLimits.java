package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Transaction limits.
 */
public class TransactionLimits implements Parcelable {
    /**
     * All three limits are boxed and may be null. No relation between transaction, daily and
     * monthly is enforced.
     */
    private Integer transaction;
    private Integer daily;
    private Integer monthly;

    public TransactionLimits() {
    }

    /**
     * Gets daily.
     *
     * @return value of daily
     */
    public Integer getDaily() {
        return daily;
    }

    /**
     * Gets monthly.
     *
     * @return value of monthly
     */
    public Integer getMonthly() {
        return monthly;
    }

    /**
     * Gets transaction.
     *
     * @return value of transaction
     */
    public Integer getTransaction() {
        return transaction;
    }

    /**
     * Sets daily.
     *
     * @param daily the value for daily
     */
    public void setDaily(final Integer daily) {
        this.daily = daily;
    }

    /**
     * Sets monthly.
     *
     * @param monthly the value for monthly
     */
    public void setMonthly(final Integer monthly) {
        this.monthly = monthly;
    }

    /**
     * Sets transaction.
     *
     * @param transaction the value for transaction
     */
    public void setTransaction(final Integer transaction) {
        this.transaction = transaction;
    }

    /**
     * Limits print unquoted, and a null limit prints as null.
     */
    public String toString() {
        return "{"
                + "\"transaction\":" + getTransaction()
                + ",\"daily\":" + getDaily()
                + ",\"monthly\":" + getMonthly()
                + "}";
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order transaction, daily, monthly must match the Parcel constructor. Null values are
        // written as they are and come back null.
        ParcelSerializer.writeObject(out, this.transaction);
        ParcelSerializer.writeObject(out, this.daily);
        ParcelSerializer.writeObject(out, this.monthly);
    }

    public static final Creator<TransactionLimits> CREATOR = new Creator<TransactionLimits>() {
        public TransactionLimits createFromParcel(Parcel in) {
            return new TransactionLimits(in);
        }

        public TransactionLimits[] newArray(int size) {
            return new TransactionLimits[size];
        }
    };

    /**
     * Initialisation constructor (full).
     *
     * @param in the input parcel
     */
    public TransactionLimits(Parcel in) {
        // Each cast throws ClassCastException if the slot does not hold an Integer.
        this.transaction = (java.lang.Integer) ParcelSerializer.readObject(in);
        this.daily = (java.lang.Integer) ParcelSerializer.readObject(in);
        this.monthly = (java.lang.Integer) ParcelSerializer.readObject(in);
    }
}
