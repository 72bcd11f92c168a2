package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

/**
 * CountStep.
 */
public class CountStep implements Parcelable {

    /** tokenUniqueReference. */
    private String tokenUniqueReference;
    /** maskedPan. */
    private String maskedPan;

    /** Default constructor. */
    public CountStep() {
    }

    /**
     * Uses reference from Parcel and passes it to constructor where is Parcel used to fill two object attributes (properties).
     *
     * @param countStep Parcel.
     */
    @SuppressWarnings("unchecked")
    public CountStep(Parcel countStep) {
        // Read order must match writeToParcel: tokenUniqueReference first, then maskedPan. Both
        // are Strings, so swapping one side would not throw; the two values would silently trade
        // places.
        tokenUniqueReference = (String) ParcelSerializer.readObject(countStep);
        maskedPan = (String) ParcelSerializer.readObject(countStep);
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getMaskedPan() {
        return maskedPan;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getTokenUniqueReference() {
        return tokenUniqueReference;
    }

    /**
     * Setter.
     *
     * @param maskedPan String.
     */
    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    /**
     * Setter.
     *
     * @param tokenUniqueReference String.
     */
    public void setTokenUniqueReference(String tokenUniqueReference) {
        this.tokenUniqueReference = tokenUniqueReference;
    }

    /**
     * {@inheritDoc}
     *
     * @return int.
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    /**
     * Return CountStep object attributes (properties) as string.
     *
     * @return String.
     */
    @Override
    public String toString() {
        // Strings are quoted and nulls print as a bare null. Values go into the text as they are,
        // so this output shows tokenUniqueReference and maskedPan in full.
        return "{"
                + "\"tokenUniqueReference\":" + (tokenUniqueReference != null ? ("\"" + tokenUniqueReference + "\"") : null)
                + ",\"maskedPan\":" + (maskedPan != null ? ("\"" + maskedPan + "\"") : null)
                + "}";
    }

    /**
     * Writes object attributes (properties) to the Parcel.
     *
     * @param countStep Parcel.
     * @param flags     int.
     */
    @Override
    public void writeToParcel(Parcel countStep, int flags) {
        // Write order is the parcel contract; keep it in step with the Parcel constructor.
        ParcelSerializer.writeObject(countStep, tokenUniqueReference);
        ParcelSerializer.writeObject(countStep, maskedPan);
    }

    /**
     * Creates instances from a Parcel.
     */
    public static final Parcelable.Creator<CountStep> CREATOR = new Parcelable.Creator<CountStep>() {

        /**
         * {@inheritDoc}
         *
         * @param in Parcel.
         * @return CountStep.
         */
        @Override
        public CountStep createFromParcel(Parcel in) {
            return new CountStep(in);
        }

        /**
         * {@inheritDoc}
         *
         * @param size int.
         * @return CountStep[].
         */
        @Override
        public CountStep[] newArray(int size) {
            return new CountStep[size];
        }
    };
}
