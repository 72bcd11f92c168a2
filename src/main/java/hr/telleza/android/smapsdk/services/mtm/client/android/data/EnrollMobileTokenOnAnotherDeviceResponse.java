package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.crypto2.DskppParcelable;

/**
 * Java class for EnrollMobileTokenOnAnotherDeviceResponse complex type.
 */
public final class EnrollMobileTokenOnAnotherDeviceResponse implements DskppParcelable {

    /**
     * string
     */
    private String enrollmentToken;

    public static final EnrollMobileTokenOnAnotherDeviceResponseCreator CREATOR;

    static {
        // the creator is instantiated and exposed as the CREATOR field
        CREATOR = new EnrollMobileTokenOnAnotherDeviceResponseCreator();
    }

    /**
     * The field stays null until setEnrollmentToken is called.
     */
    public EnrollMobileTokenOnAnotherDeviceResponse() {
    }

    /**
     * Gets the value of the enrollmentToken property.
     *
     * @return possible object is
     * {@link String }
     */
    public final String getEnrollmentToken() {
        return enrollmentToken;
    }

    /**
     * Sets the value of the enrollmentToken property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public final void setEnrollmentToken(final String value) {
        this.enrollmentToken = value;
    }

    /**
     * New instance with the field copied; super.clone is not used, so no
     * CloneNotSupportedException arises.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        EnrollMobileTokenOnAnotherDeviceResponse clone = new EnrollMobileTokenOnAnotherDeviceResponse();

        clone.enrollmentToken = this.enrollmentToken;

        return clone;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Returns only the type name; the enrollment token does not appear in the text.
     */
    @Override
    public final String toString() {
        return "EnrollMobileTokenOnAnotherDeviceResponse";
    }

    /**
     * One value written; the Parcel constructor reads exactly one back, so both sides change
     * together.
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        DataUtils.writeParcelValue(dest, this.enrollmentToken);
    }

    public EnrollMobileTokenOnAnotherDeviceResponse(final Parcel in) {
        this.enrollmentToken = (String) DataUtils.readParcelValue(in);
    }
}
