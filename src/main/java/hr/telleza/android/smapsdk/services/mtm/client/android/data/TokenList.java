package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.crypto2.DskppParcelable;

/**
 * Java class for TokenList complex type.
 */
public class TokenList implements DskppParcelable {

    public static final String SCHEMA_TYPE_NAME = "TokenList";
    public static final Parcelable.Creator<TokenList> CREATOR = new TokenListCreator();
    private Integer tokenType;
    private Integer tokenStatusId;
    private Integer tokenProfileId;
    private String tokenSN;
    private String tokenProfileName;

    public TokenList() {
    }

    /**
     * Field-by-field copy; Integer and String values are immutable, so sharing them keeps the copy
     * independent.
     */
    @Override
    public DskppParcelable clone() {
        TokenList clone = new TokenList();
        clone.setTokenType(getTokenType());
        clone.setTokenStatusId(getTokenStatusId());
        clone.setTokenProfileId(getTokenProfileId());
        clone.setTokenSN(getTokenSN());
        clone.setTokenProfileName(getTokenProfileName());
        return clone;
    }

    /**
     * Field order must match writeToParcel exactly: tokenType, tokenStatusId, tokenProfileId,
     * tokenSN, tokenProfileName. A mismatch makes later casts fail or puts values in the wrong
     * field.
     */
    public TokenList(Parcel in) {
        // A null value read stays null; the boxed types let every field be absent.
        this.tokenType = (Integer) DataUtils.readParcelValue(in);
        this.tokenStatusId = (Integer) DataUtils.readParcelValue(in);
        this.tokenProfileId = (Integer) DataUtils.readParcelValue(in);
        this.tokenSN = (String) DataUtils.readParcelValue(in);
        this.tokenProfileName = (String) DataUtils.readParcelValue(in);
    }

    /**
     * Stores the values as given; no field is checked or required.
     */
    public TokenList(final Integer tokenType, final Integer tokenStatusId, final Integer tokenProfileId, final String tokenSN, final String tokenProfileName) {
        super();
        this.tokenType = tokenType;
        this.tokenStatusId = tokenStatusId;
        this.tokenProfileId = tokenProfileId;
        this.tokenSN = tokenSN;
        this.tokenProfileName = tokenProfileName;
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same constant that toString returns.
     */
    public String getSchemaTypeName() {
        return SCHEMA_TYPE_NAME;
    }

    /**
     * Gets the value of the tokenProfileId property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getTokenProfileId() {
        return tokenProfileId;
    }

    /**
     * Gets the value of the tokenProfileName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTokenProfileName() {
        return tokenProfileName;
    }

    /**
     * Gets the value of the tokenSN property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTokenSN() {
        return tokenSN;
    }

    /**
     * Gets the value of the tokenStatusId property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getTokenStatusId() {
        return tokenStatusId;
    }

    /**
     * Gets the value of the tokenType property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getTokenType() {
        return tokenType;
    }

    /**
     * Sets the value of the tokenProfileId property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setTokenProfileId(final Integer value) {
        this.tokenProfileId = value;
    }

    /**
     * Sets the value of the tokenProfileName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTokenProfileName(final String value) {
        this.tokenProfileName = value;
    }

    /**
     * Sets the value of the tokenSN property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTokenSN(final String value) {
        this.tokenSN = value;
    }

    /**
     * Sets the value of the tokenStatusId property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setTokenStatusId(final Integer value) {
        this.tokenStatusId = value;
    }

    /**
     * Sets the value of the tokenType property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setTokenType(final Integer value) {
        this.tokenType = value;
    }

    /**
     * Returns only the type name; no field values appear in the text.
     */
    @Override
    public String toString() {
        return SCHEMA_TYPE_NAME;
    }

    /**
     * A new field must go at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        DataUtils.writeParcelValue(dest, this.tokenType);
        DataUtils.writeParcelValue(dest, this.tokenStatusId);
        DataUtils.writeParcelValue(dest, this.tokenProfileId);
        DataUtils.writeParcelValue(dest, this.tokenSN);
        DataUtils.writeParcelValue(dest, this.tokenProfileName);
    }
}
