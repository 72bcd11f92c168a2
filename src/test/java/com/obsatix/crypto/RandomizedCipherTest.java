package com.obsatix.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/** The in-memory cipher that SecureBytes keeps its values with. */
public class RandomizedCipherTest {

    @Test
    public void theSameMessageEncryptsToDifferentBytesAndStillDecrypts() throws CryptoException {
        DefaultRandomizedCipher cipher = new DefaultRandomizedCipher();
        byte[] message = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] first = cipher.encrypt(message, null);
        assertFalse(Arrays.equals(first, cipher.encrypt(message, null)));
        assertArrayEquals(message, cipher.decrypt(first, null));
    }
}
