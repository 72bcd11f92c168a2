/*
 * Encrypts byte arrays with AES in CBC mode without padding, using a key derived by PBKDF2 from
 * the password, salt and IV that subclasses supply. init builds one encrypt Cipher and one decrypt
 * Cipher that share the key and IV, and encrypt and decrypt refuse to run before it. encrypt
 * writes a length header, then encrypts an optional random block, the input and random fill up to
 * a whole block, after XORing these with the caller's buffer. decrypt undoes each step in reverse.
 * Both are synchronized because they share the two Cipher objects.
 */
package com.obsatix.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class RandomizedCipher implements BlockCipher {
    /**
     * Static, so all instances share it; each constructor replaces it before calling init, because
     * subclass hooks such as salt() and iv() draw from it.
     */
    protected static SecureRandom random;
    protected Cipher encrypt;

    protected Cipher decrypt;
    /**
     * Set only at the end of a successful init; while it is false, encrypt and decrypt throw
     * CryptoException(18).
     */
    protected boolean init = false;
    /**
     * When true, one block of random bytes comes before the input inside the ciphertext; decrypt
     * skips a block on the same flag, so both sides must agree.
     */
    private boolean prefixRandomBufer;

    public abstract char[] passwordChars();

    public abstract byte[] salt();

    public abstract byte[] iv();

    /**
     * keyLength is in bits and the iteration count is fixed at 10000, so the 128 passed by init
     * yields a 16-byte AES key.
     */
    protected SecretKey deriveKey(char[] password, byte[] salt, int keyLength)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        PBEKeySpec secretKeySpec = new PBEKeySpec(password, salt, 10000,
                keyLength);
        SecretKeyFactory factory = SecretKeyFactory
                .getInstance("PBKDF2WithHmacSHA256");
        return factory.generateSecret(secretKeySpec);
    }

    public RandomizedCipher() throws CryptoException {
        this(true, true);
    }

    /**
     * init runs before prefixRandomBufer is assigned; this works because init does not read the
     * flag.
     */
    public RandomizedCipher(boolean initAtStart, boolean prefix)
            throws CryptoException {
        random = new SecureRandom();
        if (initAtStart) {
            init();
        }
        prefixRandomBufer = prefix;
    }

    @Override
    public synchronized byte[] encrypt(byte[] input, byte[] buf)
            throws CryptoException {
        if (init == false)
            throw new CryptoException(18);
        try (ByteArrayOutputStream plainCipherStream = new ByteArrayOutputStream();
             ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
            // The streams are named crosswise: plainCipherData writes the header and final output
            // into buffer, while dbuf builds the plaintext body in plainCipherStream.
            DataOutputStream plainCipherData = new DataOutputStream(buffer);
            DataOutputStream dbuf = new DataOutputStream(plainCipherStream);
            int bs = encrypt.getBlockSize();

            // length header: one byte, or 127 followed by the full length as int
            if (input.length < 127) {
                // For example, a 20-byte input gets the single header byte 20, and a 300-byte
                // input gets 127 followed by the int 300.
                plainCipherData.writeByte(input.length);
            } else {
                plainCipherData.writeByte(127);
                plainCipherData.writeInt(input.length);
            }


            if (prefixRandomBufer) {
                byte[] initBuf = new byte[bs];
                random.nextBytes(initBuf);
                dbuf.write(initBuf);
            }
            // bufLen counts the prefix already written plus the input, and is then rounded up to a
            // block multiple. With 16-byte blocks and the prefix on, a 20-byte input gives 36,
            // which rounds up to 48, so 12 random bytes follow the input. With no prefix and empty
            // input, the floor of 1 still forces one full block of random bytes.
            int bufLen =  plainCipherStream.size()+input.length;
            if (bufLen < 1)
                bufLen = 1;
            int bufs = bufLen / bs;
            if (bufLen % bs != 0) {
                bufs += 1;
            }
            bufs = bufs * bs;
            dbuf.write(input);
            if (bufs > plainCipherStream.size()) {
                byte[] bufer = new byte[bufs - plainCipherStream.size()];
                random.nextBytes(bufer);
                dbuf.write(bufer);
            }
            dbuf.flush();
            byte[] buffered = plainCipherStream.toByteArray();
            try {
                // xorring buffer
                if (buf != null && buf.length > 0) {
                    for (int i = 0; i < buffered.length; i++) {
                        buffered[i] ^= buf[i % buf.length];
                    }
                }

                // NoPadding needs the whole number of blocks built above; the ciphertext is
                // appended after the header.
                plainCipherData.write(encrypt.doFinal(buffered));
                plainCipherData.flush();
                return buffer.toByteArray();
            } finally {
                SecureBytes.wipe(buffered);
            }
        } catch (GeneralSecurityException | IOException e) {
            throw new CryptoException(-32);
        }

    }

    @Override
    public synchronized byte[] decrypt(byte[] input, byte[] buf)
            throws CryptoException {
        if (init == false)
            throw new CryptoException(18);
        try (ByteArrayInputStream in = new ByteArrayInputStream(input)) {
            DataInputStream plainCipherData = new DataInputStream(in);
            // readByte is signed, so the 127 marker is tested before the value is masked to its
            // unsigned range.
            int len = plainCipherData.readByte();
            if (len >= 127) {
                len = plainCipherData.readInt();
            } else {
                len &= 0xff;
            }


            // Everything after the header is taken as ciphertext.
            int available = in.available();
            byte[] data = new byte[available];
            plainCipherData.read(data);

            // pad the ciphertext up to a whole number of blocks
            if (data.length % blockSize() != 0) {
                int rsiz = blockSize() - data.length % blockSize();
                byte[] newData = new byte[data.length + rsiz];
                byte[] last = random.generateSeed(rsiz);
                System.arraycopy(data, 0, newData, 0, data.length);
                System.arraycopy(last, 0, newData, data.length, last.length);
                data = newData;
            }
            byte[] res = decrypt.doFinal(data);
            try {

                // xorring buffer
                if (buf != null && buf.length > 0) {
                    // The same cyclic XOR, applied after decryption, undoes the one applied before
                    // encryption, because the indices line up with the padded body.
                    for (int i = 0; i < res.length; i++) {
                        res[i] ^= buf[i % buf.length];
                    }
                }
                try (ByteArrayInputStream plain = new ByteArrayInputStream(res)) {
                    DataInputStream cipherPlainData = new DataInputStream(plain);
                    if (prefixRandomBufer) {
                        // Discards the random prefix block; only len bytes are read after it, so
                        // the random fill at the end is ignored.
                        cipherPlainData.read(new byte[encrypt.getBlockSize()]);
                    }
                    byte[] buffer = new byte[len];
                    cipherPlainData.read(buffer);
                    return buffer;
                }
            } finally {
                SecureBytes.wipe(res);
            }

        } catch (GeneralSecurityException | IOException e) {
            throw new CryptoException(-32);
        }

    }

    @Override
    public void close() {
        this.encrypt = null;
        this.decrypt = null;
    }

    public int blockSize() {
        return encrypt.getBlockSize();
    }

    protected synchronized void init() throws CryptoException {
        try {
            // passwordChars, salt and iv are each called once here, so whatever they return fixes
            // the key and IV for this object's lifetime, and both ciphers share them.
            Key key = deriveKey(passwordChars(), salt(), 128);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getEncoded(),
                    "AES");
            IvParameterSpec parameterSpec = new IvParameterSpec(iv());

            this.encrypt = Cipher.getInstance("AES/CBC/NoPadding");
            this.encrypt.init(Cipher.ENCRYPT_MODE, secretKeySpec,
                    parameterSpec);
            this.decrypt = Cipher.getInstance("AES/CBC/NoPadding");
            this.decrypt.init(Cipher.DECRYPT_MODE, secretKeySpec,
                    parameterSpec);
            this.init = true;
        } catch (GeneralSecurityException e) {
            throw new CryptoException(-32);
        }
    }

}
