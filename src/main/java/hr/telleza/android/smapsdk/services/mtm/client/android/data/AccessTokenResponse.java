package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.crypto2.DskppParcelable;

/**
 * Java class for AccessTokenResponse complex type.
 */
public final class AccessTokenResponse implements DskppParcelable {

    /**
     * string
     */
    private String accessToken;

    public static final AccessTokenResponseCreator CREATOR;

    static {
        // the creator is instantiated and exposed as the CREATOR field
        CREATOR = new AccessTokenResponseCreator();
    }

    public AccessTokenResponse() {
    }

    /**
     * Gets the value of the accessToken property.
     *
     * @return possible object is
     * {@link String }
     */
    public final String getAccessToken() {
        return accessToken;
    }

    /**
     * Sets the value of the accessToken property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public final void setAccessToken(final String value) {
        this.accessToken = value;
    }

    /**
     * Builds a new instance directly instead of calling super.clone, so CloneNotSupportedException
     * is never thrown here.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        AccessTokenResponse clone = new AccessTokenResponse();

        clone.accessToken = this.accessToken;

        return clone;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Returns only the type name, so the token value does not appear in the text.
     */
    @Override
    public final String toString() {
        return "AccessTokenResponse";
    }

    /**
     * Writes one value; the Parcel constructor reads exactly one value back in the same position.
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        DataUtils.writeParcelValue(dest, this.accessToken);
    }

    public AccessTokenResponse(final Parcel in) {
        this.accessToken = (String) DataUtils.readParcelValue(in);
    }
}
