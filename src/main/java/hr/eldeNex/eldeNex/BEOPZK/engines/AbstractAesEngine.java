package hr.eldeNex.eldeNex.BEOPZK.engines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import hr.eldeNex.eldeNex.BEOPZK.cipher.EncryptionEngine;
import hr.app.core.crypto.errors.CryptoException;
import hr.eldeNex.eldeNex.BEOPZK.util.SecretData;

/***
 * Class that offers AES CBC 128-bit encryption or decryption.
 * This implements only AES; subclasses supply the password, salt and IV
 * from which the key is derived.
 */
public abstract class AbstractAesEngine implements EncryptionEngine {
    /**
     * Static, so each new engine replaces the generator used by all instances.
     */
    protected static SecureRandom random;
    protected Cipher encryptCipher;
    protected Cipher decryptCipher;
    protected boolean ready;
    private boolean usePrefix;

    public AbstractAesEngine() throws CryptoException {
        this((byte)0);
    }
    private AbstractAesEngine(byte dotv) throws CryptoException {
        // set up secure randomisation for password, salt and IV
        try {
            // Must be assigned before initCiphers, because the subclass random* methods read it.
            random = SecureRandom.getInstance("SHA1PRNG");
            initCiphers();
            // This field is only ever set to true here, so encrypt always puts a random block
            // ahead of the data and decrypt skips it.
            usePrefix = true;
        }
        catch(NoSuchAlgorithmException e) {
            throw new CryptoException(-31);
        }
    }
    private synchronized void initCiphers() throws CryptoException {
        try {
            char[] password = randomPassword();
            byte[] salt     = randomSalt();
            // 1000 PBKDF2 iterations produce a 128-bit key, which gives AES-128. Password and salt
            // are random and not kept, so only this engine instance can decrypt what it encrypts.
            PBEKeySpec spec = new PBEKeySpec(password, salt, 1000, 128);
            Key pbkdf2      = SecretKeyFactory
                    .getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(spec);
            SecretKeySpec key = new SecretKeySpec(pbkdf2.getEncoded(), "AES");
            IvParameterSpec iv = new IvParameterSpec(randomIv());
            // NoPadding only accepts whole 16-byte blocks, so encrypt pads the data itself.
            encryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key, iv);
            decryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
            // Both ciphers share the key and IV, so decryptCipher inverts encryptCipher.
            decryptCipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Set only after both ciphers are initialised, and checked by encrypt and decrypt.
            ready = true;
        }
        // wrap any security failure
        catch(GeneralSecurityException e){
            throw new CryptoException(-32);
        }
    }
    @Override
    public void close(){
        encryptCipher = null;
        decryptCipher = null;
    }
    public abstract char[] randomPassword();
    public abstract byte[] randomIv();
    public abstract byte[] randomSalt();

    @Override
    public final synchronized byte[] decrypt(byte[] data, byte[] salt) throws CryptoException {
        byte[] actualData;
        byte[] combinedData;
        int lengthToClear;
        // ciphers must be set up before use
        if(!ready){
            throw new CryptoException(18);
        }
        try(ByteArrayInputStream baos = new ByteArrayInputStream(data)) {
            // use data streams for convenience
            DataInputStream dos = new DataInputStream(baos);

            // first byte is the plaintext length; 127 means the length follows as an int
            // (the full int is used)
            byte lengthByte = dos.readByte();
            // A header byte of 5 means 5 bytes. A header of 127 followed by the int 300 means 300
            // bytes.
            int prefixLength = lengthByte < 127 ? lengthByte & 0xFF : dos.readInt();
            // actual data stored here
            lengthToClear = prefixLength;

            // the rest is the ciphertext
            int ciphertextLength = baos.available();
            byte[] encryptedData = new byte[ciphertextLength];
            dos.read(encryptedData);


            // check for remaining data
            int mod = encryptedData.length % encryptCipher.getBlockSize();
            // Output from encrypt is already a whole number of blocks, so this only applies to
            // truncated or foreign input.
            if(mod != 0) {
                // pad to a whole block with random bytes
                int required = encryptCipher.getBlockSize() - mod;
                byte[] newData = new byte[encryptedData.length + required];
                byte[] buff = random.generateSeed(required);

                System.arraycopy(encryptedData, 0, newData, 0, encryptedData.length);
                System.arraycopy(buff, 0, newData, encryptedData.length, buff.length);
                encryptedData = newData;
            }
            // doFinal returns the cipher to its initialised state, so the same object can be
            // reused on the next call.
            combinedData = decryptCipher.doFinal(encryptedData);

            try {
                // xor with provided salt if provided
                if (salt != null && salt.length > 0) {
                    for (int i = 0; i < combinedData.length; i++) {
                        combinedData[i] ^= salt[i % salt.length];
                    }
                }

                // get actual data
                // decrypted
                try (ByteArrayInputStream plainBytes = new ByteArrayInputStream(combinedData)){
                    DataInputStream plainData = new DataInputStream(plainBytes);

                    // read past prefix with block size of encryption engine
                    if(usePrefix) {
                        plainData.read(new byte[encryptCipher.getBlockSize()]);
                    }

                    // rest of data is our actual data
                    actualData = new byte[lengthToClear];
                    plainData.read(actualData);

                }
            }
            finally {
                // wipe arrays when finished
                SecretData.wipe(combinedData);
            }
            return actualData;
        }
        catch(GeneralSecurityException e) {
            throw new CryptoException(-32);
        }
        catch(IOException e) {
            throw new CryptoException(-32);
        }
    }

    /**
     * @param data   The byte[] to encode
     * @param key    A byte[] XORed over the plaintext before encryption; if null or empty, nothing is applied.
     * @return       A byte[] containing the length header followed by the ciphertext
     * @throws CryptoException  if the engine is not ready or encryption fails
     */
    @Override
    public final synchronized byte[] encrypt(byte[] data, byte[] key) throws CryptoException {
        byte[] encryptedData;
        // ciphers must be set up before use
        if (!ready) {
            throw new CryptoException(18);
        }
        try {
            // prepare data; length of actual data in first byte(s), then the encrypted blocks
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 ByteArrayOutputStream baos2 = new ByteArrayOutputStream()) {
                DataOutputStream mainstream = new DataOutputStream(baos);
                DataOutputStream prefixstream = new DataOutputStream(baos2);

                baos.toByteArray();

                // cipher block size
                int size = encryptCipher.getBlockSize();

                // The value 127 is reserved as the marker, so a length of exactly 127 also uses
                // the 5-byte form.
                if (data.length < 127) { // can fit into 1 byte as signed
                    mainstream.writeByte(data.length);            // 1 byte
                } else {
                    mainstream.writeByte(127);                     // marker byte followed by an int length
                    // A length of 200 is written as the marker 127 followed by 00 00 00 C8.
                    mainstream.writeInt(data.length);
                }

                // add random prefix bytes
                byte[] prefix;
                if (usePrefix) {
                    prefix = new byte[size];
                    random.nextBytes(prefix);
                    prefixstream.write(prefix);
                }

                // number of bytes to encrypt including prefix
                int allocation = data.length + prefixstream.size();
                // Makes empty input still produce one full block.
                if (allocation <= 0) {
                    allocation = 1;
                }
                // minimum number of blocks required
                int adj_size = allocation / size;
                // minimum number of bytes required
                int required = (allocation % size != 0) ? (adj_size + 1) * size : adj_size * size;

                // append the plaintext
                prefixstream.write(data);

                // add random bytes (buffer) up to block size
                if (required > prefixstream.size()) {
                    byte[] buffer = new byte[required - prefixstream.size()];
                    random.nextBytes(buffer);
                    prefixstream.write(buffer);
                }

                prefixstream.flush();
                byte[] dataToEncrypt = baos2.toByteArray();

                try {
                    // xor with provided salt if provided
                    if (key != null && key.length > 0) {
                        for (int i = 0; i < dataToEncrypt.length; i++) {
                            // The XOR covers the random fill as well as the data, but not the
                            // length header.
                            dataToEncrypt[i] ^= key[i % key.length];
                        }
                    }

                    // The header in baos stays in clear, and the ciphertext follows it.
                    mainstream.write(encryptCipher.doFinal(dataToEncrypt));
                    mainstream.flush();

                    // Total length is 1 or 5 header bytes plus required.
                    encryptedData = baos.toByteArray();
                } finally {
                    // overwrite + wipe data to limit possible memory reads
                    SecretData.wipe(dataToEncrypt);
                }
            }
        }
        catch(GeneralSecurityException e) {
            throw new CryptoException(-32);
        }
        catch(IOException e) {
            throw new CryptoException(-32);
        }
        return encryptedData;
    }
}
