package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Parcelable pairing a payment status with the result status of the service call.
 */
public class PaymentResult implements Parcelable
{

    /**
     * ValidatedPayment.
     */
    private PaymentStatus payment;

    /**
     * Result status of the service call.
     */
    private StatusResponse4 resultStatus;

    public PaymentResult()
    {
        super();
    }

    /**
     * Constructor from Parcel. Deserialize a PaymentResult from a Parcel object.
     *
     * @param in the Parcel to be deserialize.
     */
    public PaymentResult(Parcel in)
    {
        // Read order must match writeToParcel: payment, then resultStatus. Each nested object is
        // read whole from the same stream.
        this.payment = (PaymentStatus) ParcelSerializer.readObject(in);
        this.resultStatus = (StatusResponse4) ParcelSerializer.readObject(in);
    }

    /**
     * Returns the value of {@link #payment}.
     *
     * @return the value of {@link #payment}.
     */
    public PaymentStatus getPayment()
    {
        return payment;
    }

    /**
     * Returns the value of {@link #resultStatus}.
     *
     * @return the value of {@link #resultStatus}.
     */
    public StatusResponse4 getResultStatus()
    {
        return resultStatus;
    }

    /**
     * Sets a new {@link #payment}.
     *
     * @param payment new value of {@link #payment}.
     */
    public void setPayment(PaymentStatus payment)
    {
        this.payment = payment;
    }

    /**
     * Sets a new {@link #resultStatus}.
     *
     * @param resultStatus new value of {@link #resultStatus}.
     */
    public void setResultStatus(StatusResponse4 resultStatus)
    {
        this.resultStatus = resultStatus;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Nested objects are appended through their own toString, unquoted. A null one prints as null.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"payment\":").append(getPayment());
        sb.append(",\"resultStatus\":").append(getResultStatus());
        sb.append("}");
        return sb.toString();
    }

    /**
     * Write order defines the Parcel layout read by the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelSerializer.writeObject(dest, payment);
        ParcelSerializer.writeObject(dest, resultStatus);
    }

    public static final Creator<PaymentResult> CREATOR = new Creator<PaymentResult>()
    {
        @Override
        public PaymentResult createFromParcel(Parcel source)
        {
            return new PaymentResult(source);
        }

        @Override
        public PaymentResult[] newArray(int size)
        {
            return new PaymentResult[size];
        }
    };
}
