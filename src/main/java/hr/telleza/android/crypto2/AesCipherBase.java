/*
 * Encrypts and decrypts byte arrays with AES in CBC mode, using a key derived by PBKDF2 from the
 * password, salt and IV that a subclass supplies. initCiphers turns those three values into one
 * encrypt cipher and one decrypt cipher. The constructor calls it when asked to, and encrypt and
 * decrypt throw error 18 until it has run. encrypt writes a length header, then the ciphertext of
 * an optional random leading block, the data and random fill up to a block boundary, with each
 * byte first XORed with an optional repeating mask; decrypt reads the same layout back. The random
 * source is static, so all instances share it, and each constructor replaces it.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public abstract class AesCipherBase implements CipherProcessor {
    protected static SecureRandom random;
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    /**
     * Set only by initCiphers; encrypt and decrypt check it before they use either cipher.
     */
    private boolean initialized;
    /**
     * When true, encrypt puts one random block ahead of the data, and decrypt discards that first
     * block after decrypting.
     */
    private boolean ivPrefixed;
    
    /**
     * initCiphers runs before ivPrefixed is assigned and does not read that flag; a missing
     * SHA1PRNG algorithm is reported as error -31.
     */
    public AesCipherBase(boolean initialized, boolean ivPrefixed) throws TokenBaseException {
        try {
            random = SecureRandom.getInstance("SHA1PRNG");
            if (initialized) {
                this.initCiphers();
            }
            this.ivPrefixed = ivPrefixed;
        } catch (NoSuchAlgorithmException nsae) {
            throw new TokenBaseException(-31);
        }
    }

    /**
     * Runs PBKDF2 with HMAC-SHA1 for 1000 iterations; keySize is in bits, so the 128 passed by
     * initCiphers yields a 16-byte AES key.
     */
    protected static SecretKey deriveKey(char[] password, byte[] salt, int keySize) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeySpec spec = new PBEKeySpec(password, salt, 1000, keySize);
        SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        return f.generateSecret(spec);
    }
    
    /**
     * Calls getPassword, getSalt and getIv once each, so both ciphers share one key and one IV; an
     * IV of the wrong length or any other provider failure becomes error -32. With NoPadding,
     * every input to these ciphers must already be a whole number of blocks, which encrypt and
     * decrypt arrange themselves.
     */
    protected final synchronized void initCiphers() throws TokenBaseException {
        try {
            SecretKey key = deriveKey(getPassword(), getSalt(), 128);
            AlgorithmParameterSpec params = new IvParameterSpec(getIv());
            encryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key, params);
            decryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
            decryptCipher.init(Cipher.DECRYPT_MODE, key, params);
            initialized = true;
        } catch (GeneralSecurityException e) {
            throw new TokenBaseException(-32);
        }
    }

    // The argument is not used; the ciphers are not initialized by this constructor.
    public AesCipherBase(boolean ignored) throws TokenBaseException {
        this(false, false);
    }

    /**
     * Builds the ciphers immediately, with no random leading block.
     */
    public AesCipherBase() throws TokenBaseException {
        this(true, false);
    }

    /**
     * Read only by initCiphers, each once per call.
     */
    public abstract char[] getPassword() throws TokenBaseException;
    public abstract byte[] getSalt() throws TokenBaseException;
    public abstract byte[] getIv() throws TokenBaseException;

    @Override
    public final int getBlockSize() {
        // AES reports 16 here; the cipher exists only once initCiphers has run.
        return this.encryptCipher.getBlockSize();
    }

    @Override
    public final synchronized byte[] encrypt(byte[] data, byte[] prefix) throws TokenBaseException {
        if (!this.initialized) {
            throw new TokenBaseException(18);
        } else {
            try (
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream()
            ) {
                DataOutputStream dos = new DataOutputStream(os);
                DataOutputStream bis = new DataOutputStream(bos);
                os.toByteArray();
                int blockSize = this.encryptCipher.getBlockSize();
                // Length header: a single byte, or 127 followed by the length as an int
                if (data.length < 127) {
                    dos.writeByte(data.length);
                } else {
                    dos.writeByte(127);
                    dos.writeInt(data.length);
                }

                byte[] buf;
                if (this.ivPrefixed) {
                    buf = new byte[blockSize];
                    random.nextBytes(buf);
                    bis.write(buf);
                }

                // needSize counts the leading block already written to bos plus the data; zero is
                // raised to 1 so that empty data still produces one full block.
                int needSize = data.length + bos.size();
                if (needSize <= 0) {
                    needSize = 1;
                }

                // Ceiling division: 36 bytes at block size 16 gives sz = 3 and needSize = 48.
                int sz = needSize / blockSize;
                if (needSize % blockSize != 0) {
                    ++sz;
                }

                needSize = sz * blockSize;
                bis.write(data);
                // Pad to a whole number of blocks with random bytes
                if (needSize > bos.size()) {
                    buf = new byte[needSize - bos.size()];
                    random.nextBytes(buf);
                    bis.write(buf);
                }

                bis.flush();
                buf = bos.toByteArray();
                try {
                    // The mask cycles over the whole padded buffer, including the leading block
                    // and the fill, before encryption; decrypt must be given the same mask to undo
                    // it.
                    if (prefix != null && prefix.length > 0) {
                        for(int i = 0; i < buf.length; ++i) {
                            buf[i] ^= prefix[i % prefix.length];
                        }
                    }

                    // doFinal returns the cipher to its initialised state, so every call encrypts
                    // from the same key and IV.
                    dos.write(this.encryptCipher.doFinal(buf));
                    dos.flush();
                    return os.toByteArray();
                } finally {
                    // Zeroes the plaintext buffer whether or not encryption succeeded.
                    SecretBytes.clear(buf);
                }
            } catch (GeneralSecurityException e) {
                throw new TokenBaseException(-32);
            } catch (IOException e) {
                throw new TokenBaseException(-32);
            }
        }
    }

    @Override
    public final synchronized byte[] decrypt(byte[] data, byte[] prefix) throws TokenBaseException {
        if (!this.initialized) {
            throw new TokenBaseException(18);
        } else {
            try (ByteArrayInputStream is = new ByteArrayInputStream(data);) {
                DataInputStream dis = new DataInputStream(is);
                // A first byte below 127 is the length itself; 127 means a 4-byte big-endian int
                // follows.
                byte lenByte = dis.readByte();
                int len = lenByte;
                if (lenByte < 127) {
                    len = lenByte & 255;
                } else if (lenByte == 127) {
                    len = dis.readInt();
                }

                // Everything after the header is treated as ciphertext.
                int length = is.available();
                byte[] temp = new byte[length];
                dis.read(temp);
                // Ciphertext that is not a whole number of blocks is extended with seed bytes from
                // the random source, so that the NoPadding cipher accepts it.
                int rest = length % this.encryptCipher.getBlockSize();
                byte[] tempBlock;
                if (rest != 0) {
                    int plus = this.encryptCipher.getBlockSize() - rest;
                    tempBlock = new byte[length + plus];
                    byte[] tempData = random.generateSeed(plus);
                    System.arraycopy(temp, 0, tempBlock, 0, length);
                    System.arraycopy(tempData, 0, tempBlock, length, tempData.length);
                    temp = tempBlock;
                }

                tempBlock = this.decryptCipher.doFinal(temp);
                try {
                    // XORing the decrypted bytes with the same cycling mask undoes the XOR that
                    // encrypt applied before encryption.
                    if (prefix != null && prefix.length > 0) {
                        for(int i = 0; i < tempBlock.length; ++i) {
                            tempBlock[i] ^= prefix[i % prefix.length];
                        }
                    }

                    try (ByteArrayInputStream ois0 = new ByteArrayInputStream(tempBlock)) {
                        DataInputStream ois0dos = new DataInputStream(ois0);
                        // Skip the random leading block
                        if (this.ivPrefixed) {
                            ois0dos.read(new byte[this.encryptCipher.getBlockSize()]);
                        }

                        // Only len bytes are copied out, so the random fill after them is dropped.
                        byte[] buf = new byte[len];
                        ois0dos.read(buf);
                        return buf;
                    }
                } finally {
                    // Zeroes the whole decrypted buffer, including the skipped block and the fill,
                    // after the result has been copied out.
                    SecretBytes.clear(tempBlock);
                }
            } catch (GeneralSecurityException e) {
                throw new TokenBaseException(-32);
            } catch (IOException e) {
                throw new TokenBaseException(-32);
            }
        }
    }

	@Override
	public void close() throws IOException {
		encryptCipher = null;
		decryptCipher = null;
	}
}
