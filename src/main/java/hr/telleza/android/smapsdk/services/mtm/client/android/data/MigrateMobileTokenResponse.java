package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.crypto2.DskppParcelable;

/**
 * Java class for MigrateMobileTokenResponse complex type.
 */
public final class MigrateMobileTokenResponse implements DskppParcelable {

    /**
     * string
     */
    private String mobileToken;

    public static final MigrateMobileTokenResponseCreator CREATOR;

    static {
        // the creator is instantiated and exposed as the CREATOR field
        CREATOR = new MigrateMobileTokenResponseCreator();
    }

    /**
     * The field stays null until setMobileToken is called.
     */
    public MigrateMobileTokenResponse() {
    }

    /**
     * Gets the value of the mobileToken property.
     *
     * @return possible object is
     * {@link String }
     */
    public final String getMobileToken() {
        return mobileToken;
    }

    /**
     * Sets the value of the mobileToken property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public final void setMobileToken(final String value) {
        this.mobileToken = value;
    }

    /**
     * New instance with the field copied; super.clone is not used, so no
     * CloneNotSupportedException arises.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        MigrateMobileTokenResponse clone = new MigrateMobileTokenResponse();

        clone.mobileToken = this.mobileToken;

        return clone;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Returns only the type name; the token does not appear in the text.
     */
    @Override
    public final String toString() {
        return "MigrateMobileTokenResponse";
    }

    /**
     * One value written; the Parcel constructor reads exactly one back in the same position.
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        DataUtils.writeParcelValue(dest, this.mobileToken);
    }

    public MigrateMobileTokenResponse(final Parcel in) {
        this.mobileToken = (String) DataUtils.readParcelValue(in);
    }
}
