/*
 * Carries five string values of a new-app activation reply and serialises them to and from Android
 * Parcels with DataUtils. writeToParcel writes mobileAppId, activationCode, mobileAppPublicKey,
 * activationSignature and deviceName in that order. The Parcel constructor reads them back in the
 * same order, since values are matched by position only. The companion creator exposed as CREATOR
 * drives that constructor. Getters exist only for activationCode and activationSignature; the
 * other values are set and then travel by parcelling or clone.
 */
package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.crypto2.DskppParcelable;

/**
 * Java class for ActivateTokenOnNewMobileAppResponse complex type.
 */
public final class ActivateTokenOnNewMobileAppResponse implements DskppParcelable {

    private String mobileAppId;                   // string
    private String activationCode;                // string
    private String mobileAppPublicKey;            // string
    private String activationSignature;           // string
    private String deviceName;                    // string

    /**
     * Android finds this public static field by name when unparcelling; the creator then calls the
     * Parcel constructor below.
     */
    public static final ActivateTokenOnNewMobileAppResponseCreator CREATOR;

    static {
        // the creator is instantiated and exposed as the CREATOR field
        CREATOR = new ActivateTokenOnNewMobileAppResponseCreator();
    }

    public ActivateTokenOnNewMobileAppResponse() {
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
     * @return the activationSignature
     */
    public final String getActivationSignature() {
        return activationSignature;
    }

    /**
     * @param activationSignature the activationSignature to set
     */
    public final void setActivationSignature(String activationSignature) {
        this.activationSignature = activationSignature;
    }

    /**
     * @param mobileAppPublicKey the mobileAppPublicKey to set
     */
    public final void setMobileAppPublicKey(String mobileAppPublicKey) {
        this.mobileAppPublicKey = mobileAppPublicKey;
    }

    /**
     * Copies all five string references into a fresh instance. Strings are immutable, so nothing
     * shared between copy and original can change.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        ActivateTokenOnNewMobileAppResponse clone = new ActivateTokenOnNewMobileAppResponse();

        clone.mobileAppId = this.mobileAppId;
        clone.activationCode = this.activationCode;
        clone.mobileAppPublicKey = this.mobileAppPublicKey;
        clone.activationSignature = this.activationSignature;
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
     * Gives only the type name, so the signature, public key and code never appear in printed
     * output.
     */
    @Override
    public final String toString() {
        return "ActivateTokenOnNewMobileAppResponse";
    }

    /**
     * Write order here must stay identical to the read order in the Parcel constructor. Inserting
     * or moving a field on only one side shifts every later value into the wrong field.
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        DataUtils.writeParcelValue(dest, this.mobileAppId);
        DataUtils.writeParcelValue(dest, this.activationCode);
        DataUtils.writeParcelValue(dest, this.mobileAppPublicKey);
        DataUtils.writeParcelValue(dest, this.activationSignature);
        DataUtils.writeParcelValue(dest, this.deviceName);
    }

    /**
     * Reads the five values back in the exact order writeToParcel wrote them, casting each one to
     * String.
     */
    public ActivateTokenOnNewMobileAppResponse(final Parcel in) {
        this.mobileAppId = (String) DataUtils.readParcelValue(in);
        this.activationCode = (String) DataUtils.readParcelValue(in);
        this.mobileAppPublicKey = (String) DataUtils.readParcelValue(in);
        this.activationSignature = (String) DataUtils.readParcelValue(in);
        this.deviceName = (String) DataUtils.readParcelValue(in);
    }
}
