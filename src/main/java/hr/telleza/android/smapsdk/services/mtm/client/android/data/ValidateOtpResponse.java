package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.crypto2.DskppParcelable;

/**
 * Java class for ValidateOtpResponse complex type.
 */
public final class ValidateOtpResponse implements DskppParcelable {

    /**
     * boolean
     */
    private Boolean valid;

    public static final ValidateOtpResponseCreator CREATOR;

    static {
        // the creator is instantiated and exposed as the CREATOR field
        CREATOR = new ValidateOtpResponseCreator();
    }

    public ValidateOtpResponse() {
    }

    /**
     * Gets the value of the valid property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public final Boolean getValid() {
        // Returns null when no value was set, so unboxing into a boolean needs a null check first.
        return valid;
    }

    /**
     * Sets the value of the valid property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public final void setValid(final Boolean value) {
        this.valid = value;
    }

    /**
     * New instance without super.clone; Boolean is immutable, so sharing the value is enough.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        ValidateOtpResponse clone = new ValidateOtpResponse();

        clone.valid = this.valid;

        return clone;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "ValidateOtpResponse";
    }

    /**
     * One value written; the Parcel constructor casts it back to Boolean.
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        DataUtils.writeParcelValue(dest, this.valid);
    }

    public ValidateOtpResponse(final Parcel in) {
        this.valid = (Boolean) DataUtils.readParcelValue(in);
    }
}
