/*
 * Carries the outputs of HybridCrypto.encrypt: the AES ciphertext, the RSA-wrapped AES key and the
 * IV.
 */
package hr.telleza.android.installationinfo;

final class EncryptedPayload {
    final byte[] encryptedData;
    final byte[] encryptedKey;
    final byte[] iv;

    EncryptedPayload(byte[] aEncryptedData, byte[] aEncryptedKey, byte[] aIV) {
        encryptedData = aEncryptedData;
        encryptedKey = aEncryptedKey;
        iv = aIV;
    }
}
