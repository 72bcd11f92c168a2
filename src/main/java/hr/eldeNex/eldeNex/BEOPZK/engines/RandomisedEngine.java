package hr.eldeNex.eldeNex.BEOPZK.engines;

import hr.app.core.crypto.encoding.TextEncoder;
import hr.app.core.crypto.errors.CryptoException;
import hr.eldeNex.eldeNex.BEOPZK.util.SecretData;

/***
 * Class that offers AES CBC 128-bit encryption or decryption
 * using randomly generated keys.
 * This is intended to allow SecretData to be stored encrypted in memory.
 */
public final class RandomisedEngine extends AbstractAesEngine {
    public RandomisedEngine() throws CryptoException {
        super();
    }

    /***
     * Override parent random password method with a password built from 256 random bytes
     * @return a new password as a char array, or null on failure
     */
    @Override
    public final char[] randomPassword() {
        // fill + wipe byte[] for randomisation
        byte[] data = new byte[256];
        try {
            // This is called from the superclass constructor through initCiphers. It depends on
            // the static random having been assigned just before that call.
            random.nextBytes(data);
            return TextEncoder.encode(data).toCharArray();
        }
        catch(Exception e) {
            return null;
        }
        finally {
            // Only the raw random bytes are wiped. toCharArray returns a separate array, so the
            // returned password is unaffected.
            SecretData.wipe(data);
        }
    }

    @Override
    public final byte[] randomIv() {
        // default implementation for 16 byte IV
        byte[] data = new byte[16];
        // 16 bytes matches the AES block size, which CBC needs for its IV.
        random.nextBytes(data);
        return data;
    }

    @Override
    public final byte[] randomSalt() {
        return random.generateSeed(16);
    }
}
