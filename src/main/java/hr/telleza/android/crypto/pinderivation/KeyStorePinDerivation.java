/*
 * Keeps a 16-byte random seed that is encrypted with a key pair held in the Android KeyStore. The
 * seed is stored as Base64 text in PinStore under the key alias plus the field tag. When locking,
 * this class is passed to PinStore as the ValueSupplier, and createValue generates, encrypts and
 * encodes a new seed. Each derivation fetches the stored text, decodes it and decrypts it with the
 * private key. The result is the seed that BasePinDerivation feeds to PBKDF2. Subclasses supply
 * the algorithm, alias and key access.
 */
package hr.telleza.android.crypto.pinderivation;

import android.content.Context;
import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.crypto.CryptoUtils;
import hr.telleza.android.crypto.LockProcessor.LockAction;
import hr.telleza.android.crypto.PinStore;
import hr.telleza.android.utils.Base64;
import hr.telleza.android.utils.HexUtils;
import hr.telleza.android.utils.SecureCharSequence;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;

/**
 * Defines common behaviour for key store based PIN derivation methods.
 * Implementor of this class simply has to define how to get/generate a
 * public/private key pair and other cipher related operations. This base class
 * handles encryption and decryption of a random seed, according to the key
 * returned by abstract functions.
 */
public abstract class KeyStorePinDerivation extends BasePinDerivation implements PinStore.ValueSupplier {

    /**
     * Used for PinStore lookups and passed to key generation by subclasses.
     */
    protected final Context context;

    public KeyStorePinDerivation(Context context) {
        super();
        this.context = context;
    }

    protected abstract String getCipherTransformation();

    protected abstract Key getPrivateKey(KeyStore.Entry entry);

    protected abstract Key getPublicKey(KeyStore.Entry entry);

    protected abstract Key createPrivateKey() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException;

    protected abstract Key createPublicKey() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException;

    protected abstract String getKeyAlias();

    /**
     * If no entry can be loaded, a new pair is generated and its private half is returned.
     * Otherwise the entry's private key is used.
     */
    private Key getDecryptionKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        KeyStore.Entry entry = loadKeyEntry();
        if (entry == null)
            return createPrivateKey();
        return getPrivateKey(entry);
    }

    /**
     * Mirrors getDecryptionKey for the public half, generating a pair when no entry is loaded.
     */
    private Key getEncryptionKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        KeyStore.Entry entry = loadKeyEntry();
        if (entry == null)
            return createPublicKey();
        return getPublicKey(entry);
    }

    /**
     * The AndroidKeyStore must be loaded with a null parameter before entries can be read.
     * Failures from getInstance or load propagate. Errors from getEntry yield null, which makes
     * the callers generate new keys.
     */
    private KeyStore.Entry loadKeyEntry() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        try {
            return keyStore.getEntry(getKeyAlias(), null);
        } catch (Exception e) {
            if (AppConfig2.debugEnabled)
                Log.e("KeyStorePinDerivation", "error in getKeyEntry: ", e);
            return null;
        }
    }

    /**
     * Any failure from cipher creation, key lookup or encryption becomes a PinDerivationException.
     */
    private byte[] encryptSeed(byte[] seed) throws PinDerivationException {
        try {
            if (AppConfig2.debugEnabled)
                Log.d(logTag, "encryptSeed");
            // Encrypt the text
            final Cipher inputCipher = Cipher.getInstance(getCipherTransformation());
            inputCipher.init(Cipher.ENCRYPT_MODE, getEncryptionKey());
            byte[] encrypted = inputCipher.doFinal(seed);
            if (AppConfig2.debugEnabled)
                Log.d(logTag, "encryptedSeed: " + HexUtils.toHex(encrypted));
            return encrypted;
        } catch (Exception e) {
            throw new PinDerivationException("Error writing seed: ", e);
        }
    }

    /**
     * Reverses encryptSeed with the private key. Any failure, for example a seed encrypted under a
     * different pair, becomes a PinDerivationException.
     */
    private byte[] decryptSeed(byte[] encrypted) throws PinDerivationException {
        try {
            if (AppConfig2.debugEnabled)
                Log.d(logTag, "decryptSeed: " + HexUtils.toHex(encrypted));
            final Cipher decodeCipher = Cipher.getInstance(getCipherTransformation());
            decodeCipher.init(Cipher.DECRYPT_MODE, getDecryptionKey());
            byte[] decrypted = decodeCipher.doFinal(encrypted);
            if (AppConfig2.debugEnabled)
                Log.d(logTag, "seed decrypted");
            return decrypted;
        } catch (Exception e) {
            throw new PinDerivationException("Error reading seed: ", e);
        }
    }

    @Override
    public byte[] derive(LockAction lockAction, SecureCharSequence pin, String pinFieldTag, int keySize) throws PinDerivationException {
        // Prefixes the tag with the key alias, so stored seeds of different key store methods stay
        // apart. For example, alias "rka" and tag "pin1" give the entry "rkapin1".
        return super.derive(lockAction, pin, getKeyAlias() + pinFieldTag, keySize);
    }

    @Override
    protected byte[] deriveSeed(String entryKey, boolean canCreateMissing) throws PinDerivationException {
        String encryptedSeed64;
        // Only locking passes this object as the supplier that can create a seed. Unlocking passes
        // null, and a null result is treated as failure below.
        if (canCreateMissing) {
            encryptedSeed64 = PinStore.getOrCreatePairWith(context, entryKey, this);
        } else {
            encryptedSeed64 = PinStore.getOrCreatePairWith(context, entryKey, null);
        }
        if (encryptedSeed64 == null)
            throw new PinDerivationException("Could not find or generate seed!");

        if (AppConfig2.debugEnabled)
            Log.d(logTag, "encryptedSeed64: " + encryptedSeed64);

        // The stored text is Base64 of the encrypted seed, so it is decoded before decryption.
        byte[] seed = decryptSeed(Base64.decode(encryptedSeed64));
        if (AppConfig2.debugEnabled)
            Log.d(logTag, "seed ready");
        return seed;
    }

    @Override
    public String createValue() throws PinDerivationException {
        // 16 random bytes form the seed. Only their encrypted Base64 form is returned for storage.
        byte[] seed = new byte[16];
        CryptoUtils.fillRandomBytes(seed);
        if (AppConfig2.debugEnabled)
            Log.d(logTag, "new seed generated");
        byte[] newEncryptedSeed = encryptSeed(seed);
        if (AppConfig2.debugEnabled)
            Log.d(logTag, "newEncryptedSeed: " + HexUtils.toHex(newEncryptedSeed));
        return Base64.encode(newEncryptedSeed);
    }
}
