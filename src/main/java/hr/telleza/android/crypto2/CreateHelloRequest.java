package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

/**
 * Input of DskppMessageProcessor.createHelloMessage: the algorithms offered, the client id and
 * password, the device secret, and the values the hello's key derivation uses.
 */
public final class CreateHelloRequest {

    private EncryptionAlgorithm encryptionAlgorithm;
    private HashAlgorithm hashAlgorithm;
    private HashAlgorithm macAlgorithm;
    private SecretCharBuffer secret;
    private SecretCharBuffer clientId;
    private SecretCharBuffer password;
    private String serverUrl;
    private byte[] nonce;
    private SecretCharBuffer salt;
    private byte[] payload;
    private int iterationCount;

    public EncryptionAlgorithm getEncryptionAlgorithm() { return encryptionAlgorithm; }
    public void setEncryptionAlgorithm(EncryptionAlgorithm encryptionAlgorithm) { this.encryptionAlgorithm = encryptionAlgorithm; }

    public HashAlgorithm getHashAlgorithm() { return hashAlgorithm; }
    public void setHashAlgorithm(HashAlgorithm hashAlgorithm) { this.hashAlgorithm = hashAlgorithm; }

    public HashAlgorithm getMacAlgorithm() { return macAlgorithm; }
    public void setMacAlgorithm(HashAlgorithm macAlgorithm) { this.macAlgorithm = macAlgorithm; }

    /** The MAC algorithm of the DSKPP authentication data: the hello's MAC algorithm. */
    public HashAlgorithm getAuthenticationMacAlgorithm() { return macAlgorithm; }

    /** The digest of the hello's key derivation, following the hash algorithm (SHA-256). */
    public DigestAlgorithm getDigestAlgorithm() {
        return hashAlgorithm == null ? null : DigestAlgorithm.SHA256;
    }

    public SecretCharBuffer getSecret() { return secret; }
    public void setSecret(SecretCharBuffer secret) { this.secret = secret; }

    public SecretCharBuffer getClientId() { return clientId; }
    public void setClientId(SecretCharBuffer clientId) { this.clientId = clientId; }

    public SecretCharBuffer getPassword() { return password; }
    public void setPassword(SecretCharBuffer password) { this.password = password; }

    public String getServerUrl() { return serverUrl; }
    public void setServerUrl(String serverUrl) { this.serverUrl = serverUrl; }

    public byte[] getNonce() { return nonce; }
    public void setNonce(byte[] nonce) { this.nonce = nonce; }

    public SecretCharBuffer getSalt() { return salt; }
    public void setSalt(SecretCharBuffer salt) { this.salt = salt; }

    public byte[] getPayload() { return payload; }
    public void setPayload(byte[] payload) { this.payload = payload; }

    public int getIterationCount() { return iterationCount; }
    public void setIterationCount(int iterationCount) { this.iterationCount = iterationCount; }
}
