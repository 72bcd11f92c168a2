package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.crypto2.DskppParcelable;

/**
 * Java class for ChangeMobilePinResponse complex type.
 */
public final class ChangeMobilePinResponse implements DskppParcelable {

    /**
     * string
     */
    private String pinBlock;

    public static final ChangeMobilePinResponseCreator CREATOR;

    static {
        // the creator is instantiated and exposed as the CREATOR field
        CREATOR = new ChangeMobilePinResponseCreator();
    }

    public ChangeMobilePinResponse() {
    }

    /**
     * First 8 characters of the pin block.
     *
     * @return the pinPrefix
     */
    public final String getPinPrefix() {
        // Requires a non-null pinBlock of at least 8 characters, else substring throws. For a
        // 16-character block this returns characters 0 to 7.
        return pinBlock.substring(0, 8);
    }

    /**
     * Characters 8 to 16 of the pin block.
     *
     * @return the pinSuffix
     */
    public final String getPinSuffix() {
        // Requires at least 16 characters. End index 16 is exclusive, so this returns characters 8
        // to 15; prefix and suffix cover the first 16 and anything after is dropped.
        return pinBlock.substring(8, 16);
    }

    /**
     * Sets the value of the pinBlock property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public final void setPinBlock(final String value) {
        this.pinBlock = value;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        ChangeMobilePinResponse clone = new ChangeMobilePinResponse();

        clone.pinBlock = this.pinBlock;

        return clone;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "ChangeMobilePinResponse";
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        DataUtils.writeParcelValue(dest, this.pinBlock);
    }

    public ChangeMobilePinResponse(final Parcel in) {
        this.pinBlock = (String) DataUtils.readParcelValue(in);
    }
}
