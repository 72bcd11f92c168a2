/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS7 padding, using a
 * caller-supplied key and an IV decoded from a static Base64 source. The constructor builds one
 * encrypting and one decrypting Cipher from the same key and IV, and sets the initialized flag
 * only after both succeed. encrypt and decrypt check that flag and then run a single doFinal over
 * the whole input, ignoring their ctx argument. close drops both Cipher objects.
 */
package hr.telleza.android.crypto2;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor;

final public class AesCipher implements CipherProcessor {

    /**
     * Held so that both Ciphers can be built from it; its raw bytes come from passing
     * IdentityCipher to decryptWith.
     */
    private final SecretBytes key;
    private Cipher encryptor;
    private Cipher decryptor;
    /**
     * True only once both Cipher objects were initialized without an exception.
     */
    private boolean initialized;

    private static final SecretCharBuffer ivSource = CodeGenerator.create()
            .variantK().variantTx().variantRx().variantN().variantYx().variantVx()
            .variantV().variantIx().variantFx().variantZx().variantIx().variantT()
            .variantAN().variantFx().variantAC().variantZx().variantMx().variantIx()
            .variantV().variantZx().variantFx().variantHx().variantWx().variantWx()
    .generateOrNull();

    /**
     * Decodes the fixed initialization vector from its Base64 source.
     */
    private final static byte[] getIv() throws TokenBaseException {
        // Flag 0 is Base64.DEFAULT; the decoded IV must be 16 bytes, the AES block size, or init
        // throws and the constructor reports error -32.
        char[] saltChars = ivSource.toCharArray();
        String saltString = new String(saltChars);
        byte[] result = Base64.decode(saltString.getBytes(), 0);
        return result;
    }

    @Override
    public final int getBlockSize() {
        // Comes from the encryptor alone; for AES this is 16.
        return (this.encryptor.getBlockSize());
    }

    @Override
    public final byte[] encrypt(byte[] bytes, byte[] ctx) throws TokenBaseException {
        byte[] result = null;

        if (!initialized) {
            throw new TokenBaseException(18);
        }

        try {
            // doFinal returns the Cipher to its initial state with the same IV, so each call is
            // independent; padding adds 1 to 16 bytes, so 20 input bytes give 32 and 32 give 48.
            result = encryptor.doFinal(bytes);
        } catch (Exception ex) {
            // The cause is dropped; every failure inside doFinal reports the same code.
            throw new TokenBaseException(-100);
        }

        return result;
    }

    @Override
    public final byte[] decrypt(byte[] bytes, byte[] ctx) throws TokenBaseException {
        byte[] result = null;

        if (!initialized) {
            throw new TokenBaseException(18);
        }

        try {
            // Input must be a whole number of 16-byte blocks ending in valid padding; otherwise
            // doFinal throws and the caller gets error -100.
            result = decryptor.doFinal(bytes);
        } catch (Exception e) {
            throw new TokenBaseException(-100);
        }

        return result;
    }

    public AesCipher(SecretBytes secretBytes) throws TokenBaseException {
        this.key = secretBytes;

        try {
            this.encryptor = Cipher.getInstance("AES/CBC/PKCS7Padding");
            this.encryptor.init(
                    Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key.decryptWith(IdentityCipher.getInstance(), null), "AES"),
                    new IvParameterSpec(getIv())
            );

            this.decryptor = Cipher.getInstance("AES/CBC/PKCS7Padding");
            this.decryptor.init(
                    Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key.decryptWith(IdentityCipher.getInstance(), null), "AES"),
                    new IvParameterSpec(getIv())
            );

            this.initialized = true;

        } catch (GeneralSecurityException e) {
            // Raised, for example, when the key is not 16, 24 or 32 bytes long or the IV has the
            // wrong length.
            throw new TokenBaseException(-32);

        } catch (Exception ex) {
            // Other failures leave the cipher uninitialized; encrypt and decrypt then report error 18.
        }
    }

    @Override
    public final void close() throws IOException {
        encryptor = null;
        decryptor = null;
    }
}
