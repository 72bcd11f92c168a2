/*
 * Manages AES keys in the platform KeyStore under aliases derived from caller names, and hands out
 * CBC ciphers for them. createKey refuses an existing alias and generates the key at the requested
 * protection level. If StrongBox or hardware backing turns out to be missing, it deletes the key
 * again and maps each failure to a TokenBaseException code. Encrypt ciphers need only the key,
 * while decrypt ciphers also need a stored IV. checkHardwareSupport generates and removes a probe
 * key to test whether keys end up in secure hardware.
 */
package hr.telleza.android.crypto2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.StrongBoxUnavailableException;

import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class AndroidKeyStoreManager implements SecureKeyStore {
    /**
     * Fixed alias for the throwaway probe key used by checkHardwareSupport, built once in the
     * static block.
     */
    private static final CodeGenerator probeKeyAlias;
    private final AliasResolver aliasResolver;
    /**
     * Holds the IV for each key name; getDecryptCipher reads it and recycles the returned
     * SecretBytes after use.
     */
    private final TokenKeyRepository ivStorage;
    private final KeyHardwareChecker hardwareChecker;
    /**
     * Must already be loaded; KeyStore calls such as containsAlias throw KeyStoreException on an
     * uninitialized store, which surfaces here as -32.
     */
    private final KeyStore keyStore;
    /**
     * Used only to ask whether the device declares the StrongBox keystore feature.
     */
    private final PackageManager packageManager;

    public AndroidKeyStoreManager(AliasResolver aliasResolver, TokenKeyRepository ivStorage, KeyHardwareChecker hardwareChecker, KeyStore keyStore, PackageManager packageManager) {
        this.aliasResolver = aliasResolver;
        this.ivStorage = ivStorage;
        this.hardwareChecker = hardwareChecker;
        this.keyStore = keyStore;
        this.packageManager = packageManager;
    }

    /**
     * Resolves the name to its alias and returns an AES/CBC cipher ready to encrypt with that key;
     * no IV is passed here, while getDecryptCipher expects one in ivStorage under the same name.
     */
    @Override
    public final Cipher getEncryptCipher(String name) throws TokenBaseException {
        String alias = this.aliasResolver.getKeyAlias(name);

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // A missing alias gives a null key, so init fails and is reported as -32.
            cipher.init(Cipher.ENCRYPT_MODE, SecretKey.class.cast(this.keyStore.getKey(alias, null)));
            return cipher;
        } catch (KeyPermanentlyInvalidatedException e) {
            throw new TokenBaseException(-190);
        } catch (GeneralSecurityException e) {
            throw new TokenBaseException(-32);
        }
    }

    /**
     * Same key lookup and error mapping as getEncryptCipher, but initialises for decryption with
     * the stored IV.
     */
    @Override
    public final Cipher getDecryptCipher(String name) throws TokenBaseException {
        String alias = this.aliasResolver.getKeyAlias(name);

        try {
            // The IV comes from ivStorage under the plain name, not the key alias.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKey key = SecretKey.class.cast(this.keyStore.getKey(alias, null));
            SecretBytes iv = this.ivStorage.getEntry(name);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv.decryptWith(IdentityCipher.getInstance(), null)));
            // The IV SecretBytes is recycled only after init has consumed its bytes.
            iv.recycle();
            return cipher;
        } catch (KeyPermanentlyInvalidatedException e) {
            throw new TokenBaseException(-190);
        } catch (GeneralSecurityException e) {
            throw new TokenBaseException(-32);
        }
    }

    /**
     * Returns true when the resolved alias existed and was removed, false when there was nothing
     * to delete.
     */
    @Override
    public final boolean deleteKey(String name) throws TokenBaseException {
        String alias = this.aliasResolver.getKeyAlias(name);
        return this.deleteKeyAlias(alias);
    }

    /**
     * Returns true or throws; no path returns false.
     */
    @Override
    public final boolean createKey(String name, boolean invalidatedByBiometric, KeyProtectionLevel level) throws TokenBaseException {
        String alias = this.aliasResolver.getKeyAlias(name);

        try {
            // A duplicate alias raises IllegalStateException, which is unchecked and not caught
            // here, so it reaches the caller as is rather than as a TokenBaseException.
            if (this.keyStore.containsAlias(alias)) {
                throw new IllegalStateException("Entry with name already exists! " + alias);
            }
        } catch (KeyStoreException e) {
            throw new TokenBaseException(-32);
        }

        try {
            // The StrongBox catch sits only in this P-and-later branch, where
            // StrongBoxUnavailableException exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    this.generateKey(invalidatedByBiometric, level, alias);
                } catch (StrongBoxUnavailableException e) {
                    // generateKey may have left an entry under the alias, so it is removed before
                    // reporting -192; the -191 paths below do the same cleanup.
                    this.deleteKeyAlias(alias);
                    throw new TokenBaseException(-192);
                } catch (HardwareKeyException e) {
                    this.deleteKeyAlias(alias);
                    throw new TokenBaseException(-191);
                }
            } else {
                try {
                    this.generateKey(invalidatedByBiometric, level, alias);
                } catch (HardwareKeyException e) {
                    this.deleteKeyAlias(alias);
                    throw new TokenBaseException(-191);
                }
            }

            return true;
        } catch (TokenBaseException e) {
            throw e;
        } catch (Exception e) {
            throw new TokenBaseException(-32);
        }
    }

    @Override
    public final boolean isStrongBoxAvailable() throws TokenBaseException {
        try {
            // The short-circuit keeps hasSystemFeature from being asked before P, where the answer
            // is always false.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && this.packageManager.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE);
        } catch (Exception e) {
            throw new TokenBaseException(-32);
        }
    }

    /**
     * Returns whether an entry existed; deleting an absent alias changes nothing and returns
     * false.
     */
    private boolean deleteKeyAlias(String alias) throws TokenBaseException {
        try {
            if (this.keyStore.containsAlias(alias)) {
                this.keyStore.deleteEntry(alias);
                return true;
            } else {
                return false;
            }
        } catch (KeyStoreException e) {
            throw new TokenBaseException(-32);
        }
    }

    // Generates a throwaway key to test whether keys are kept in secure hardware.
    @Override
    public final boolean checkHardwareSupport() throws TokenBaseException {
        try {
            // A leftover probe entry is deleted first and the probe is deleted again after the
            // check, so a normal return leaves nothing under this alias.
            CodeGenerator alias = probeKeyAlias;
            this.deleteKeyAlias(alias.toString());
            // Probes at TEE level without biometric invalidation, so the spec never asks for
            // StrongBox.
            KeyGenParameterSpec.Builder builder = buildKeySpec(false, KeyProtectionLevel.TRUSTED_EXECUTION_ENVIRONMENT, alias.toString());
            KeyGenerator generator = KeyGenerator.getInstance("AES", StaticDataConstants.keyStoreProvider.toString());
            generator.init(builder.build());
            boolean hardwareBacked = this.isHardwareBacked(generator.generateKey());
            this.deleteKeyAlias(alias.toString());
            return hardwareBacked;
        } catch (Exception e) {
            throw new TokenBaseException(-32);
        }
    }

    private boolean isHardwareBacked(SecretKey key) throws NoSuchAlgorithmException, NoSuchProviderException {
        return this.hardwareChecker.isHardwareBacked(key);
    }

    /**
     * Builds the shared spec: purpose 3 combines encrypt and decrypt, with CBC and CTR block
     * modes, a 128-bit key, user authentication required and biometric-enrollment invalidation as
     * requested.
     */
    private static KeyGenParameterSpec.Builder buildKeySpec(boolean invalidatedByBiometric, KeyProtectionLevel level, String alias) {
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, 3);
        builder.setEncryptionPaddings(new String[]{"PKCS7Padding"});
        builder.setBlockModes(new String[]{"CBC", "CTR"});
        // This second call replaces the first padding list, leaving PKCS7Padding and NoPadding
        // allowed.
        builder.setEncryptionPaddings(new String[]{"PKCS7Padding", "NoPadding"});
        builder.setUserAuthenticationRequired(true);
        builder.setKeySize(128);
        int sdkInt = Build.VERSION.SDK_INT;
        builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometric);
        // StrongBox is requested only for the STRONGBOX level on P or later; on older releases
        // such a key must still pass the hardware check in generateKey.
        if (sdkInt >= Build.VERSION_CODES.P && level == KeyProtectionLevel.STRONGBOX) {
            builder.setIsStrongBoxBacked(true);
        }

        return builder;
    }

    /**
     * Generating under the alias stores the key in the keystore, then the level is enforced: TEE
     * (1) or above must be hardware backed.
     */
    private void generateKey(boolean invalidatedByBiometric, KeyProtectionLevel level, String alias) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, HardwareKeyException {
        KeyGenParameterSpec.Builder builder = buildKeySpec(invalidatedByBiometric, level, alias);
        KeyGenerator generator = KeyGenerator.getInstance("AES", StaticDataConstants.keyStoreProvider.toString());
        generator.init(builder.build());
        SecretKey key = generator.generateKey();
        // Example: NONE (0) skips the check; STRONGBOX (2) with a software key throws
        // HardwareKeyException while the key stays stored, which is why createKey deletes the
        // alias.
        if (level.level >= KeyProtectionLevel.TRUSTED_EXECUTION_ENVIRONMENT.level && !this.isHardwareBacked(key)) {
            throw new HardwareKeyException();
        }
    }

    static {
        probeKeyAlias = CodeGenerator.create().variantT().variantMx().variantMx().variantAo().variantAi().variantI().variantAk().variantD().variantI().variantAn().variantAk().variantD().variantAk().variantP2().variantAd().variantAp().variantAf().variantAd();
    }
}
