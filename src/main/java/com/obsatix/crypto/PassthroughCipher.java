/*
 * A BlockCipher that changes nothing: encrypt and decrypt return a copy of the input and ignore
 * the second argument, and one shared instance is reached through getInstance.
 */
package com.obsatix.crypto;

import java.util.Arrays;

public class PassthroughCipher implements BlockCipher {

    private static final PassthroughCipher instance = new PassthroughCipher();

    public static PassthroughCipher getInstance() {
        return instance;
    }

    private PassthroughCipher() {

    }

    @Override
    public void close() {

    }

    @Override
    public byte[] decrypt(byte[] data, byte[] bte) {
        return Arrays.copyOf(data, data.length);
    }

    @Override
    public byte[] encrypt(byte[] data, byte[] bte) {
        return Arrays.copyOf(data, data.length);
    }

}
