/*
 * Maps a token name to two storage entries, a fixed one and a volatile one, whose storage names
 * come from hashing the name plus a suffix. The same scheme, applied to a derived name plus a
 * backup suffix, gives the backup names. The public boolean methods delete both entries, check for
 * the fixed one, move both entries to their backup names or back, or delete the backups. Every
 * name passes through deriveKey, which is static and deterministic, so the same token name always
 * maps to the same storage names. The constructor fixes the storage and installs a
 * LegacyKeyProvider as the cipher that subclasses use.
 */
package hr.telleza.android.crypto2;

import android.content.Context;
import android.util.Base64;

import java.security.spec.KeySpec;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor;
import hr.telleza.android.tokenbasesdk.interfaces.SecureStorage;

public class SecureKeyStore2 {
    /**
     * Set once in the constructor and never null afterwards.
     */
    private SecureStorage storage = null;
    /**
     * Always a LegacyKeyProvider after construction; subclasses encrypt whole records with it.
     */
    private CipherProcessor cipher = null;
    protected Context context;

    protected final SecureStorage getStorage() {
        return this.storage;
    }

    protected final CipherProcessor getCipher() throws TokenBaseException {
        return this.cipher;
    }

    /**
     * Base64 text of the fixed PBKDF2 salt shared by every name derivation.
     */
    private static final SecretCharBuffer saltSource = CodeGenerator.create()
            .variantC().variantAO().variantP2().variantUx().variantAJ().variantQx()
            .variantAB().variantAM().variantMx().variantN().variantAM().variantG2()
            .variantT().variantG2().variantHx().variantP().variantO().variantS()
            .variantL().variantL().variantI().variantVx().variantWx().variantWx()
    .generateOrNull();

    /**
     * Suffixes appended before hashing, so the fixed, volatile and backup names of one token all
     * differ.
     */
    private static String fixedSuffix = "_fixed";
    private static String volatileSuffix = "_volatile";
    private static String backupSuffix = "_backup";

    private static boolean isAlphanumeric(char value) {
        // Comparisons are strict, so only characters strictly inside each range pass: 'b' and '5'
        // are accepted, while 'a', 'z', 'A', 'Z', '0' and '9' are not.
        return ((value > 'a') && (value < 'z')) || ((value > 'A') && (value < 'Z'))
                || ((value > '0') && (value < '9'));
    }

    public final boolean isLoaded(String name) throws TokenBaseException {
        // Short-circuits: if deleting the fixed entry returns false, the volatile entry is not
        // deleted.
        return storage.delete(deriveFixedKey(name), context) && storage.delete(deriveVolatileKey(name), context);
    }

    public final boolean isActivated(String name) throws TokenBaseException {
        // Checks only the fixed entry, which putToken writes only when given a password.
        return storage.contains(deriveFixedKey(name), context);
    }

    /**
     * Moves both entries back from their backup names.
     */
    public final boolean isBlocked(String name) {
        try {
            String rootKey = deriveFixedKey(name);
            String cacheKey = deriveVolatileKey(name);

            // If the first rename succeeds and the second fails, the first is not undone; any
            // exception yields false.
            return storage.rename(deriveBackupKey(rootKey), rootKey, context)
                    && storage.rename(deriveBackupKey(cacheKey), cacheKey, context);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Moves both entries to their backup names; if a move fails, the entries are moved back.
     */
    public final boolean isInMemory(String name) throws TokenBaseException {
        String rootName = deriveFixedKey(name);
        boolean success = false;
        try {
            // An exception from the rename is swallowed and treated as failure.
            success = storage.rename(rootName, deriveBackupKey(rootName), context);
        } catch (Exception e) {}
        if (!success) {
            // Attempts to move the fixed entry back anyway, in case the rename took effect before
            // failing; exceptions from these rollback renames are not caught.
            storage.rename(deriveBackupKey(rootName), rootName, context);
            return false;
        } else {
            String cacheName = deriveVolatileKey(name);
            boolean cacheSuccess = false;
            try {
                cacheSuccess = storage.rename(cacheName, deriveBackupKey(cacheName), context);
            } catch (Exception e) {}
            if (!cacheSuccess) {
                // Rolls back both entries so that neither is left under a backup name.
                storage.rename(deriveBackupKey(rootName), rootName, context);
                storage.rename(deriveBackupKey(cacheName), cacheName, context);
                return false;
            }
            return true;
        }
    }

    public final boolean isArchived(String name) {
        try {
            String rootKey = deriveFixedKey(name);
            String cacheKey = deriveVolatileKey(name);
            // Short-circuits: the volatile backup is deleted only if deleting the fixed backup
            // returns true.
            return storage.delete(deriveBackupKey(rootKey), context)
                    && storage.delete(deriveBackupKey(cacheKey), context);
        } catch (Exception e) {
            return false;
        }
    }

    public SecureKeyStore2(SecureStorage secureStorage, Context ctx) throws TokenBaseException {
        // Only the storage is checked; a null context is accepted here.
        if (secureStorage == null) {
            throw new TokenBaseException(19);
        }

        this.context = ctx;
        this.storage = secureStorage;
        // LegacyKeyProvider initializes its ciphers in its own constructor, so getCipher is ready
        // once this constructor returns.
        this.cipher = new LegacyKeyProvider();
    }

    /**
     * Derives the storage name of the fixed part of the given token.
     */
    public static String deriveFixedKey(String value) throws TokenBaseException {
        return deriveKey(value + fixedSuffix);
    }

    /**
     * Derives the storage name of the volatile part of the given token.
     */
    public static String deriveVolatileKey(String value) throws TokenBaseException {
        return deriveKey(value + volatileSuffix);
    }

    /**
     * Derives the backup name of an already derived storage name.
     */
    private static String deriveBackupKey(String value) throws TokenBaseException {
        return deriveKey(value + backupSuffix);
    }

    /**
     * Derives a name of at most eight alphanumeric characters from the value, using PBKDF2 and HMAC-SHA256.
     */
    private static String deriveKey(String value) throws TokenBaseException {
        char[] salt = saltSource.toCharArray();
        String hex = new String(salt);
        byte[] bytes = Base64.decode(hex, 0);

        try {
            // A key length of 16 bits makes PBKDF2 yield a 2-byte HMAC key from the value and the
            // fixed salt.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(
                    value.toCharArray(),
                    bytes,
                    1000,
                    16);

            KeySpec keySpec = pbeKeySpec;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            SecretKey key = keyFactory.generateSecret(keySpec);

            byte[] hmkValue = null;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(key);

            // The value's own bytes are the MAC input, so the value serves as both the key
            // material and the message.
            SecretBytes hmk = SecretCharBuffer.fromString(value).getStorage();
            hmkValue = hmk.decryptWith(IdentityCipher.getInstance(), null);

            byte[] macBlob = mac.doFinal(hmkValue);

            StringBuilder builder = new StringBuilder(9);
            for (byte b : macBlob) {
                // Each MAC byte is cast to a char; negative bytes become chars from 0xFF80 upward
                // and always fail the test. For example, 0x62 gives 'b' and is kept, 0x41 gives
                // 'A' and is dropped, and 0x80 is dropped.
                char tmp = (char) b;
                if (isAlphanumeric(tmp)) {
                    builder.append(tmp);
                    // Collection stops at eight characters, though the result can be shorter when
                    // fewer of the 32 bytes qualify.
                    if (builder.length() >= 8)
                        break;
                }
            }

            // No usable character in the raw MAC; retry with its URL-safe Base64 form.
            if (builder.length() == 0) {
                // URL-safe Base64 of 32 bytes without padding gives 43 characters, and the same
                // filter and eight-character cap apply to them.
                String tmpHex = Base64.encodeToString(macBlob, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                for (char tmp : tmpHex.toCharArray()) {
                    if (isAlphanumeric(tmp)) {
                        builder.append(tmp);
                        if (builder.length() >= 8)
                            break;
                    }
                }
            }

            // Any exception, including a null value, is rethrown as error -1 with its cause.
            return builder.toString();

        } catch (Exception e) {
            // Any type of exceptions will be converted to token base errors
            throw new TokenBaseException(-1, e);
        }
    }
}
