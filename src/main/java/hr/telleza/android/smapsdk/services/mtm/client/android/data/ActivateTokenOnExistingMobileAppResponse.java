/*
 * Holds four string values of a token activation reply and moves them across Android Parcels
 * through DataUtils. writeToParcel and the Parcel constructor handle the fields in the same fixed
 * order: mobileAppId, activationCode, activationId, deviceName. The order matters because values
 * are matched back by position only. The companion creator exposed as CREATOR calls that
 * constructor. Only activationCode has a getter; the other values are set and then passed on by
 * parcelling or clone.
 */
package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.crypto2.DskppParcelable;

/**
 * Java class for ActivateTokenOnExistingMobileAppResponse complex type.
 */
public final class ActivateTokenOnExistingMobileAppResponse implements DskppParcelable {

    private String mobileAppId; // string
    private String activationCode; // string
    private String activationId; // string
    private String deviceName; // string

    /**
     * Android looks up this public static field by name to rebuild instances, and it hands the
     * Parcel to the Parcel constructor below.
     */
    public static final ActivateTokenOnExistingMobileAppResponseCreator CREATOR;

    static {
        // the creator is instantiated and exposed as the CREATOR field
        CREATOR = new ActivateTokenOnExistingMobileAppResponseCreator();
    }

    public ActivateTokenOnExistingMobileAppResponse() {
    }

    /**
     * @param mobileAppId the mobileAppId to set
     */
    public final void setMobileAppId(String mobileAppId) {
        this.mobileAppId = mobileAppId;
    }

    /**
     * @return the activationCode
     */
    public final String getActivationCode() {
        return activationCode;
    }

    /**
     * @param activationCode the activationCode to set
     */
    public final void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    /**
     * @param activationId the activationId to set
     */
    public final void setActivationId(String activationId) {
        this.activationId = activationId;
    }

    /**
     * Builds a new instance and copies each of the four references. Strings are immutable, so the
     * copy and the original cannot affect each other through them.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        ActivateTokenOnExistingMobileAppResponse clone = new ActivateTokenOnExistingMobileAppResponse();

        clone.mobileAppId = this.mobileAppId;
        clone.activationCode = this.activationCode;
        clone.activationId = this.activationId;
        clone.deviceName = this.deviceName;

        return clone;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * @param deviceName the deviceName to set
     */
    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Returns only the type name, so printing or logging an instance never shows the activation
     * code or any other field contents.
     */
    @Override
    public final String toString() {
        return "ActivateTokenOnExistingMobileAppResponse";
    }

    /**
     * Writes the four values in a fixed order. A new field must be added at the same position in
     * the Parcel constructor, or every later value is read into the wrong field.
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        DataUtils.writeParcelValue(dest, this.mobileAppId);
        DataUtils.writeParcelValue(dest, this.activationCode);
        DataUtils.writeParcelValue(dest, this.activationId);
        DataUtils.writeParcelValue(dest, this.deviceName);
    }

    public ActivateTokenOnExistingMobileAppResponse(final Parcel in) {
        this.mobileAppId = (String) DataUtils.readParcelValue(in);
        this.activationCode = (String) DataUtils.readParcelValue(in);
        this.activationId = (String) DataUtils.readParcelValue(in);
        this.deviceName = (String) DataUtils.readParcelValue(in);
    }
}
