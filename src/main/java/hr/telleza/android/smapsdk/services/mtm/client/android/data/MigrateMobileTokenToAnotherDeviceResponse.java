package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.crypto2.DskppParcelable;

/**
 * Java class for MigrateMobileTokenToAnotherDeviceResponse complex type.
 */
public final class MigrateMobileTokenToAnotherDeviceResponse implements DskppParcelable {

    /**
     * string
     */
    private String migrationToken;

    public static final MigrateMobileTokenToAnotherDeviceResponseCreator CREATOR;

    static {
        // the creator is instantiated and exposed as the CREATOR field
        CREATOR = new MigrateMobileTokenToAnotherDeviceResponseCreator();
    }

    /**
     * The field stays null until setMigrationToken is called.
     */
    public MigrateMobileTokenToAnotherDeviceResponse() {
    }

    /**
     * Gets the value of the migrationToken property.
     *
     * @return possible object is
     * {@link String }
     */
    public final String getMigrationToken() {
        return migrationToken;
    }

    /**
     * Sets the value of the migrationToken property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public final void setMigrationToken(final String value) {
        this.migrationToken = value;
    }

    /**
     * New instance with the field copied; super.clone is not used, so no
     * CloneNotSupportedException arises.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        MigrateMobileTokenToAnotherDeviceResponse clone = new MigrateMobileTokenToAnotherDeviceResponse();

        clone.migrationToken = this.migrationToken;

        return clone;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Returns only the type name; the migration token does not appear in the text.
     */
    @Override
    public final String toString() {
        return "MigrateMobileTokenToAnotherDeviceResponse";
    }

    /**
     * One value written; the Parcel constructor reads exactly one back, so both sides change
     * together.
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        DataUtils.writeParcelValue(dest, this.migrationToken);
    }

    public MigrateMobileTokenToAnotherDeviceResponse(final Parcel in) {
        this.migrationToken = (String) DataUtils.readParcelValue(in);
    }
}
