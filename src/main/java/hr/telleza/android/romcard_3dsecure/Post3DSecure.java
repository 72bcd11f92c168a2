/*
 * Models the out-of-band authentication result exchanged with the card server: seven string fields
 * with Gson names, a constructor taking six values, and toMap, which lays out the same seven keys
 * as an ordered map for a request body.
 */
package hr.telleza.android.romcard_3dsecure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class Post3DSecure {

    @SerializedName("msgId")
    @Expose
    private String msgId;
    @SerializedName("authType")
    @Expose
    private String authType;
    @SerializedName("authStatus")
    @Expose
    private String authStatus;
    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    @SerializedName("nonce")
    @Expose
    private String nonce;
    @SerializedName("m_sign")
    @Expose
    private String mSign;

    @SerializedName("threeDSRequestorAppURL")
    private String threeDSRequestorAppUrl;

    public Post3DSecure(String msgId, String authType, String authStatus, String timestamp, String nonce, String mSign) {
        this.msgId = msgId;
        this.authType = authType;
        this.authStatus = authStatus;
        this.timestamp = timestamp;
        this.nonce = nonce;
        this.mSign = mSign;
        this.threeDSRequestorAppUrl = threeDSRequestorAppUrl;
    }

    /**
     * LinkedHashMap keeps insertion order, so entries come out in the order put here; keys match
     * the serialized names, including m_sign, and null fields become null values.
     */
    public LinkedHashMap toMap() {
        LinkedHashMap<String, String> signedInfo = new LinkedHashMap<>();
        signedInfo.put("msgId", this.msgId);
        signedInfo.put("authType", this.authType);
        signedInfo.put("authStatus", this.authStatus);
        signedInfo.put("timestamp", this.timestamp);
        signedInfo.put("nonce", this.nonce);
        signedInfo.put("m_sign", this.mSign);
        signedInfo.put("threeDSRequestorAppURL", this.threeDSRequestorAppUrl);
        return signedInfo;
    }

    public String getThreeDSRequestorAppUrl() { return threeDSRequestorAppUrl; }

    /**
     * Prints every field, the signature and nonce included.
     */
    @Override
    public String toString() {
        return "Post3DSecure{" +
                "msgId='" + msgId + '\'' +
                ", authType='" + authType + '\'' +
                ", authStatus='" + authStatus + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", nonce='" + nonce + '\'' +
                ", mSign='" + mSign + '\'' +
                ", threeDSRequestorAppURL='" + threeDSRequestorAppUrl + '\'' +
                '}';
    }
}
