/*
 * Supplies a fresh random salt, IV and password, so each instance encrypts under its own key and
 * IV that exist only inside it, and only that same instance can decrypt its output. The
 * constructor also turns on the random leading block.
 */
package hr.telleza.android.crypto2;

import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class DefaultAesCipher extends AesCipherBase {
    @Override
    public final byte[] getSalt() {
        return random.generateSeed(16);
    }

    @Override
    public final byte[] getIv() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return b;
    }

    @Override // hr.telleza.android.crypto2.AesCipherBase
    public final char[] getPassword() throws TokenBaseException {
        // 256 random bytes are Base64-encoded into a character password and then zeroed; any
        // failure yields null.
        byte[] buf = new byte[256];
        try {
            random.nextBytes(buf);
			return (Base64.encodeToString(buf, Base64.DEFAULT)).toCharArray();
        } catch (Exception e) {
            return null;
        } finally {
			SecretBytes.clear(buf, (byte) 0);
        }
    }

    public DefaultAesCipher() throws TokenBaseException {
        super(true, true);
    }
}
