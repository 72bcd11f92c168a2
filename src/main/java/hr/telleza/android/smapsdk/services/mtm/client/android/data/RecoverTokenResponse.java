package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.crypto2.DskppParcelable;

/**
 * Java class for RecoverTokenResponse complex type.
 */
public final class RecoverTokenResponse implements DskppParcelable {

    /**
     * string
     */
    private String recoveryCode;

    public static final RecoverTokenResponseCreator CREATOR;

    static {
        // the creator is instantiated and exposed as the CREATOR field
        CREATOR = new RecoverTokenResponseCreator();
    }

    public RecoverTokenResponse() {
    }

    /**
     * First 8 characters of the recovery code.
     *
     * @return the recoveryPrefix
     */
    public final String getRecoveryPrefix() {
        // Requires a non-null recoveryCode of at least 8 characters, else substring throws. For a
        // 16-character code this returns characters 0 to 7.
        return recoveryCode.substring(0, 8);
    }

    /**
     * Characters 8 to 16 of the recovery code.
     *
     * @return the recoverySuffix
     */
    public final String getRecoverySuffix() {
        // Requires at least 16 characters. End index 16 is exclusive, so this returns characters 8
        // to 15; anything past the sixteenth character is dropped.
        return recoveryCode.substring(8, 16);
    }

    /**
     * Sets the value of the recoveryCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public final void setRecoveryCode(final String value) {
        this.recoveryCode = value;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        RecoverTokenResponse clone = new RecoverTokenResponse();

        clone.recoveryCode = this.recoveryCode;

        return clone;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "RecoverTokenResponse";
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        DataUtils.writeParcelValue(dest, this.recoveryCode);
    }

    public RecoverTokenResponse(final Parcel in) {
        this.recoveryCode = (String) DataUtils.readParcelValue(in);
    }
}
