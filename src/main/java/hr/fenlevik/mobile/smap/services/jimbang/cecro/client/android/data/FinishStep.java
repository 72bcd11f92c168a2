package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

/**
 * FinishStep.
 */
public class FinishStep implements Parcelable {

    /** userIdA. */
    private String userIdA;
    /** amount. */
    private Amount amount;
    /** userNameB. */
    private String userNameB;
    /** deviceId. */
    private String deviceId;
    /** status. */
    private String status;
    /** message. */
    private String message;

    /** Default constructor. */
    public FinishStep() {
    }

    /**
     * Uses reference from Parcel and passes it to constructor where is Parcel used to fill six object attributes (properties).
     *
     * @param finishStep Parcel.
     */
    @SuppressWarnings("unchecked")
    public FinishStep(Parcel finishStep) {
        // Fields are read in exactly the order writeToParcel writes them: userIdA, amount,
        // userNameB, deviceId, status, message. A Parcel carries no field names, so moving, adding
        // or dropping a line here without the same change there shifts every later value into the
        // wrong field.
        userIdA = (String) ParcelSerializer.readObject(finishStep);
        // The cast throws ClassCastException if the second value in the parcel is not an Amount.
        amount = (Amount) ParcelSerializer.readObject(finishStep);
        userNameB = (String) ParcelSerializer.readObject(finishStep);
        deviceId = (String) ParcelSerializer.readObject(finishStep);
        status = (String) ParcelSerializer.readObject(finishStep);
        message = (String) ParcelSerializer.readObject(finishStep);
    }

    /**
     * Getter.
     *
     * @return Amount.
     */
    public Amount getAmount() {
        return amount;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getStatus() {
        return status;
    }

    /**
     * {@inheritDoc}
     *
     * @return int.
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getUserIdA() {
        return userIdA;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getUserNameB() {
        return userNameB;
    }

    /**
     * Setter.
     *
     * @param amount Amount.
     */
    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    /**
     * Setter.
     *
     * @param deviceId String.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Setter.
     *
     * @param message String.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Setter.
     *
     * @param status String.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Setter.
     *
     * @param userIdA String.
     */
    public void setUserIdA(String userIdA) {
        this.userIdA = userIdA;
    }

    /**
     * Setter.
     *
     * @param userNameB String.
     */
    public void setUserNameB(String userNameB) {
        this.userNameB = userNameB;
    }

    /**
     * Return FinishStep object attributes (properties) as string.
     *
     * @return String.
     */
    @Override
    public String toString() {
        // Produces JSON-like text: strings are quoted, a null field appears as a bare null, and
        // amount relies on Amount's own toString. Values go into the text as they are, without
        // escaping.
        return "{"
                + "\"userIdA\":" + (userIdA != null ? ("\"" + userIdA + "\"") : null)
                + ",\"amount\":" + getAmount()
                + ",\"userNameB\":" + (userNameB != null ? ("\"" + userNameB + "\"") : null)
                + ",\"deviceId\":" + (deviceId != null ? ("\"" + deviceId + "\"") : null)
                + ",\"status\":" + (status != null ? ("\"" + status + "\"") : null)
                + ",\"message\":" + (message != null ? ("\"" + message + "\"") : null)
                + "}";
    }

    /**
     * Writes object attributes (properties) to the Parcel.
     *
     * @param finishStep Parcel.
     * @param flags      int.
     */
    @Override
    public void writeToParcel(Parcel finishStep, int flags) {
        // Must mirror the read order in the Parcel constructor field for field; see the note
        // there.
        ParcelSerializer.writeObject(finishStep, userIdA);
        ParcelSerializer.writeObject(finishStep, amount);
        ParcelSerializer.writeObject(finishStep, userNameB);
        ParcelSerializer.writeObject(finishStep, deviceId);
        ParcelSerializer.writeObject(finishStep, status);
        ParcelSerializer.writeObject(finishStep, message);
    }

    /**
     * Creates instances from a Parcel.
     */
    public static final Parcelable.Creator<FinishStep> CREATOR = new Parcelable.Creator<FinishStep>() {

        /**
         * {@inheritDoc}
         *
         * @param in Parcel.
         * @return FinishStep.
         */
        @Override
        public FinishStep createFromParcel(Parcel in) {
            // Android unparcels through this public static CREATOR, so the field name and
            // modifiers must stay as they are.
            return new FinishStep(in);
        }

        /**
         * {@inheritDoc}
         *
         * @param size int.
         * @return FinishStep[].
         */
        @Override
        public FinishStep[] newArray(int size) {
            return new FinishStep[size];
        }
    };
}
