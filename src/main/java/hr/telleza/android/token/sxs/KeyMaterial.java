/*
 * Key and IV bytes with an expiry and a validity flag. wipe zero-fills and drops both arrays,
 * which also clears them for any other holder of the same arrays, and leaves expiry and valid
 * unchanged.
 */
package hr.telleza.android.token.sxs;

import java.util.Arrays;

public class KeyMaterial {
    public byte[] keyBytes;
    public byte[] ivBytes;
    public long expiry;
    public boolean valid;

    public void wipe() {
        if (keyBytes != null) {
            Arrays.fill(keyBytes, (byte) 0);
            keyBytes = null;
        }

        if (ivBytes != null) {
            Arrays.fill(ivBytes, (byte) 0);
            ivBytes = null;
        }
    }
}
