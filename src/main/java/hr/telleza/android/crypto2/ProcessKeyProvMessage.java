package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

/**
 * Input of PskcDecryptor: the parsed server message, the password the container key is derived
 * from, the key lengths, and the two messages of the exchange the authentication MAC covers (the
 * client hello kept by DskppMessageProcessor, and the server's session data).
 */
public final class ProcessKeyProvMessage {

    private SecretCharBuffer password;
    private SecretCharBuffer dataModel;
    private KeyLengths keyLengths;
    private ServerMessageParser serverMessage;
    private SecretCharBuffer requestData;

    public void setPassword(SecretCharBuffer password) { this.password = password; }
    public void setDataModel(SecretCharBuffer dataModel) { this.dataModel = dataModel; }
    public void setKeyLengths(KeyLengths keyLengths) { this.keyLengths = keyLengths; }
    public void setServerMessage(ServerMessageParser serverMessage) { this.serverMessage = serverMessage; }
    public void setRequestData(SecretCharBuffer requestData) { this.requestData = requestData; }

    /** The password the container's encryption key is derived from. */
    public SecretCharBuffer getSecret() { return password; }

    public KeyLengths getKeyLengths() { return keyLengths; }

    public ServerMessageParser getKeyProvParts() { return serverMessage; }

    /** The server's part of the exchange. */
    public SecretCharBuffer getPrimaryKeyId() { return requestData; }

    /** The client hello of the exchange. */
    public SecretCharBuffer getSecondaryKeyId() { return dataModel; }
}
