/*
 * Encrypts and decrypts with an RSA key pair kept in a keystore whose type is named by
 * DataModelConstants.senaryEndpoint, under an alias built from the two constructor arguments.
 * encrypt creates the pair on first use if the alias is absent, then encrypts with the public key
 * from the stored certificate; decrypt loads the private key under the same alias. Both use PKCS#1
 * v1.5 padding, so each call handles a single RSA block. The mask is ignored, and failures become
 * errors -35 and -36.
 */
package hr.telleza.android.crypto2;

import android.security.keystore.KeyGenParameterSpec;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor;

import java.io.IOException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

import javax.crypto.Cipher;

public final class KeystoreRsaCipher implements CipherProcessor {
    private final String alias;
	private final boolean requiresAuth;
	private final int authTimeout;

    /**
     * The alias is str followed by the buffer's text.
     */
    public KeystoreRsaCipher(String str, SecretCharBuffer buff) throws TokenBaseException {
        this(str, buff, false, 0);
    }

    @Override // hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor
    public final int getBlockSize() {
        // Reports 0, so callers get no block alignment from this cipher.
        return 0;
    }

    // The authentication arguments are not used; authentication is always off.
    private KeystoreRsaCipher(String str, SecretCharBuffer buff, boolean authRequired, int validitySeconds) throws TokenBaseException {
        // The buffer is read into an immutable String here, so later changes to the buffer do not
        // alter the alias.
        this.alias = str + buff.toString();
		this.requiresAuth = false;
		this.authTimeout = 0;
    }

    /**
     * loadStoreParameter is not used; keystore.load(null) loads the keystore without a stream.
     */
    private byte[] encryptWithKeystore(String str, KeyStore.LoadStoreParameter loadStoreParameter, byte[] plainBytes) throws TokenBaseException {
        try {
            SecretCharBuffer provider = DataModelConstants.senaryEndpoint;
            KeyStore keystore = KeyStore.getInstance(provider.toString());
            keystore.load(null);
            // The pair is generated only when the alias is missing; purpose 2 is decryption, and
            // the public key comes from the stored certificate.
            if (!keystore.containsAlias(str)) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", provider.toString());
				KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(str, 2).setEncryptionPaddings("PKCS1Padding");
				// requiresAuth is false for every instance, so this branch does not run.
				if(requiresAuth) {
					builder.setUserAuthenticationRequired(true);
					builder.setUserAuthenticationValidityDurationSeconds(authTimeout);
				}
                generator.initialize(builder.build());
                generator.generateKeyPair();
            }
            Certificate certificate = keystore.getCertificate(str);
            PublicKey publicKey = certificate.getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(plainBytes);
        } catch (Exception e) {
            // The caught exception is dropped; only code -35 reaches the caller.
            ErrorLogger.getInstance();
            throw new TokenBaseException(-35);
        }
    }

    private static byte[] decryptWithKeystore(String str, byte[] data) throws TokenBaseException {
        try {
            KeyStore keystore = KeyStore.getInstance(DataModelConstants.senaryEndpoint.toString());
            keystore.load(null);
            // getKey returns null when the alias is absent, so cipher.init then fails and the call
            // ends with -36.
            PrivateKey privateKey = (PrivateKey) keystore.getKey(str, null);
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            ErrorLogger.getInstance();
            throw new TokenBaseException(-36);
        }
    }

    @Override // hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor
    public final byte[] encrypt(byte[] data, byte[] mask) throws TokenBaseException {
        return encryptWithKeystore(this.alias, null, data);
    }

    @Override // hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor
    public final byte[] decrypt(byte[] data, byte[] mask) throws TokenBaseException {
        return decryptWithKeystore(this.alias, data);
    }

	@Override
	public final void close() throws IOException {
	}
}
