/*
 * Holds one reply read by Gson, each field filled from the JSON key named in its annotation, so
 * renaming a Java field keeps working but changing an annotation value changes which key is read.
 * All six values stay plain strings, with one getter and one setter per field and no checks on
 * either.
 */
package hr.telleza.android.cards.factory;

import com.google.gson.annotations.SerializedName;

public class OOBResponse {
    @SerializedName("oob")
    private String oob;
    @SerializedName("status")
    private String status;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("nonce")
    private String nonce;
    @SerializedName("m_sign")
    private String m_sign;
    @SerializedName("threeDSRequestorAppURL")
    private String threeDSRequestorAppURL;

    /**
     * Private, so code outside this class cannot create instances with new; Gson sets the fields
     * directly by their annotated keys.
     */
    private OOBResponse(String oob, String status, String timestamp, String nonce, String m_sign, String threeDSRequestorAppURL) {
        this.oob = oob;
        this.status = status;
        this.timestamp = timestamp;
        this.nonce = nonce;
        this.m_sign = m_sign;
        this.threeDSRequestorAppURL = threeDSRequestorAppURL;
    }

    public String getM_sign() {
        return m_sign;
    }

    public String getNonce() {
        return nonce;
    }

    public String getOob() {
        return oob;
    }

    public String getStatus() {
        return status;
    }

    public String getThreeDSRequestorAppURL() {
        return threeDSRequestorAppURL;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setM_sign(String m_sign) {
        this.m_sign = m_sign;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setOob(String oob) {
        this.oob = oob;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThreeDSRequestorAppURL(String threeDSRequestorAppURL) {
        this.threeDSRequestorAppURL = threeDSRequestorAppURL;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
