package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

/**
 * Holder class of dskpp key provisioning server response.
 */
public final class ProcessKeyProvServerRequest {
    /**
     * Key provisioning server message.
     */
    private SecretCharBuffer requestData;

    /**
     * Client identifier.
     */
    private SecretCharBuffer clientId;

    /**
     * OTP recovery code, used for further key decryption.
     */
    private SecretCharBuffer password;

    /**
     * Key lengths used for slot secrets.
     */
    private KeyLengths keyLengths;

    /**
     * Getter for dskpp activation code
     */
    public final SecretCharBuffer getRequestData() { return this.requestData; }

    /**
     * Getter for client id
     */
    public final SecretCharBuffer getClientId() {
        // Must be set; processKeyProvRequest rejects a null client id, as it does a null password.
        return this.clientId;
    }

    /**
     * Getter for otp recovery code
     */
    public final SecretCharBuffer getPassword() {
        return this.password;
    }

    /**
     * Setter for dskpp activation code
     */
    public final void setRequestData(SecretCharBuffer requestData) {
        // Holds the XML text of the server message; processKeyProvRequest parses its toString()
        // value and needs it to be non-null.
        this.requestData = requestData;
    }

    /**
     * Setter for client id
     */
    public final void setClientId(SecretCharBuffer clientId) {this.clientId = clientId;}

    /**
     * Setter for otp recovery code
     */
    public final void setPassword(SecretCharBuffer password) {
        this.password = password;
    }

    /**
     * Required: processKeyProvRequest rejects a request whose key lengths are null.
     */
    public final void setKeyLengths(KeyLengths keyLengths) { this.keyLengths = keyLengths; }

    public final KeyLengths getKeyLengths() { return keyLengths; }
}
