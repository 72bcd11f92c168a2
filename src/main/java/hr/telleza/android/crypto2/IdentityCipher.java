/*
 * Fills the cipher interface without transforming anything: one shared instance returns copies of
 * its input, ignores the mask and reports a block size of 1, so callers need no alignment.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor;

import java.io.IOException;
import java.util.Arrays;

public final class IdentityCipher implements CipherProcessor {
    private static final IdentityCipher instance = new IdentityCipher();

    public static IdentityCipher getInstance() {
        return instance;
    }

    private IdentityCipher() {
    }

    @Override // hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor
    public final int getBlockSize() {
        return 1;
    }

    @Override // hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor
    public final byte[] encrypt(byte[] data, byte[] mask) {
        // Returns a copy, so the caller can wipe or change the result without touching the input.
        return Arrays.copyOf(data, data.length);
    }

    @Override // hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor
    public final byte[] decrypt(byte[] data, byte[] mask) {
        return Arrays.copyOf(data, data.length);
    }

	@Override
	public final void close() throws IOException {
	}
}
