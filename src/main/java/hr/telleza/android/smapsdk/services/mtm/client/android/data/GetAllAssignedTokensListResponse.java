/*
 * Holds a user id and a list of TokenList entries and parcels them with DataUtils: first the id,
 * then the list size as an Integer, then each entry. The Parcel constructor reads the same
 * sequence and uses the size as a countdown to know how many entries follow, so both sides must
 * agree on this layout. clone makes a deep copy by cloning each entry. The two-argument
 * constructor and the setter keep the caller's list object itself.
 */
package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.crypto2.DskppParcelable;

import java.util.ArrayList;

/**
 * Java class for GetAllAssignedTokensListResponse complex type.
 */
public class GetAllAssignedTokensListResponse implements DskppParcelable {

    public static final String SCHEMA_TYPE_NAME = "GetAllAssignedTokensListResponse";
    /**
     * The raw creator is exposed under this typed field; Android calls it to rebuild instances
     * from a Parcel.
     */
    public static final Parcelable.Creator<GetAllAssignedTokensListResponse> CREATOR = new GetAllAssignedTokensListResponseCreator();
    private String userId;
    private ArrayList<TokenList> tokenListInfo;

    public GetAllAssignedTokensListResponse() {
    }

    @Override
    public DskppParcelable clone() {
        GetAllAssignedTokensListResponse clone = new GetAllAssignedTokensListResponse();
        clone.setUserId(getUserId());
        // A null list stays null in the clone, and null entries stay null instead of being cloned.
        if (getTokenListInfo() != null) {
            ArrayList<TokenList> tokenListInfoCopy = new ArrayList<TokenList>(getTokenListInfo().size());
            for (final TokenList list : getTokenListInfo()) {
                tokenListInfoCopy.add(list != null ? (TokenList) list.clone() : null);
            }
            clone.setTokenListInfo(tokenListInfoCopy);
        }
        return clone;
    }

    public GetAllAssignedTokensListResponse(Parcel in) {
        this.userId = (String) DataUtils.readParcelValue(in);
        Integer tokenListInfoSize = (Integer) DataUtils.readParcelValue(in);
        // The size read just before is used as the initial capacity, then counted down to read
        // exactly that many entries.
        this.tokenListInfo = new ArrayList<TokenList>(tokenListInfoSize);
        // Post-decrement means a size of 2 runs the body twice (2, then 1) and stops at 0. A size
        // of 0 leaves an empty list.
        while (tokenListInfoSize-- > 0) {
            TokenList tokenListInfo = TokenList.class.cast(DataUtils.readParcelValue(in));
            this.tokenListInfo.add(tokenListInfo);
        }
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * up in this object.
     */
    public GetAllAssignedTokensListResponse(final String userId, final ArrayList<TokenList> tokenListInfo) {
        super();
        this.userId = userId;
        this.tokenListInfo = tokenListInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSchemaTypeName() {
        return SCHEMA_TYPE_NAME;
    }

    /**
     * Gets the value of the tokenListInfo property.
     *
     * @return possible object is
     * {@link TokenList }
     */
    public ArrayList<TokenList> getTokenListInfo() {
        return tokenListInfo;
    }

    /**
     * Gets the value of the userId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the value of the tokenListInfo property.
     *
     * @param value allowed object is
     *              {@link TokenList }
     */
    public void setTokenListInfo(final ArrayList<TokenList> value) {
        this.tokenListInfo = value;
    }

    /**
     * Sets the value of the userId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setUserId(final String value) {
        this.userId = value;
    }

    @Override
    public String toString() {
        return SCHEMA_TYPE_NAME;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        DataUtils.writeParcelValue(dest, this.userId);
        // tokenListInfo must be non-null here because size() is called on it. An instance made by
        // the no-argument constructor needs setTokenListInfo first.
        DataUtils.writeParcelValue(dest, this.tokenListInfo.size());
        for (TokenList tokenList : this.tokenListInfo) {
            DataUtils.writeParcelValue(dest, tokenList);
        }
    }
}
