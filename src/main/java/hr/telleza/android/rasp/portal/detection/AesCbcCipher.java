/*
 * Encrypts and decrypts byte arrays with AES in CBC mode under a random key that exists only
 * inside this object's two Cipher instances. initialize derives the key and IV. encrypt writes a
 * length header, prepends a random block, fills to whole blocks with random bytes, optionally XORs
 * with a caller pad and encrypts, and decrypt undoes these steps when given the same pad. The
 * entry points are synchronized because both directions share the Ciphers and the generator. After
 * reset the key is new, so data sealed earlier no longer decrypts to its original bytes.
 */
package hr.telleza.android.rasp.portal.detection;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

/**
 * AES/CBC based encoder/decoder.
 */
@SuppressWarnings("FieldCanBeLocal")
public final class AesCbcCipher implements Closeable {

    /**
     * Static, so each constructor call replaces the generator seen by every instance. It supplies
     * the password, salt, IV, prefix and fill bytes.
     */
    public static SecureRandom random;
    public final boolean hasRandomPrefix; // only true is used

    public Cipher encryptCipher;
    public Cipher decryptCipher;

    /**
     * Set only after both Ciphers are built; encrypt and decrypt throw ProtectorException while it
     * is false.
     */
    public boolean ready;

    public AesCbcCipher() {
        try {
            // The generator must exist before reset, because initialize draws all its key material
            // from it.
            random = SecureRandom.getInstance("SHA1PRNG");
            reset();
            this.hasRandomPrefix = true;
        } catch (NoSuchAlgorithmException e) {
            throw new ProtectorException(ErrorMessages.describe(-31));
        }
    }

    public final synchronized void reset() {
        initialize();
    }

    public final synchronized void initialize(){
        try{
            char[] password = null;
            // 256 random bytes, Base64-encoded, become the PBKDF2 password; the raw bytes are
            // wiped in the finally block even if encoding throws.
            byte[] otp = new byte[256];
            try {
                random.nextBytes(otp);
                String passString = Base64.encodeToString(otp, Base64.DEFAULT);
                password =  passString.toCharArray();
            } catch (Exception e) {
                //ignore
            } finally {
                SecureBytes.wipe(otp);
            }

            byte[] salt = random.generateSeed(16);
            // PBKDF2 with HMAC-SHA1, 1000 iterations and a 128-bit output from a 16-byte salt.
            // Neither password nor salt is kept, so the key cannot be rebuilt later.
            PBEKeySpec spec = new PBEKeySpec(password, salt, 1000, 128);
            SecretKey secret = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec);
            // 128 / 8 = 16 bytes, one AES block.
            byte[] iv = new byte[128/Byte.SIZE];
            random.nextBytes(iv);
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
            // NoPadding makes doFinal accept only whole blocks, so encrypt and decrypt do their
            // own filling.
            encryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secret, ivSpec);
            // Same key and IV as the encrypt Cipher, so decrypt only reverses output of this
            // instance made since its last initialize.
            decryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
            decryptCipher.init(Cipher.DECRYPT_MODE, secret, ivSpec);
            ready = true;
        } catch (GeneralSecurityException e){
            throw new ProtectorException(ErrorMessages.describe(-32));
        }
    }




    /**
     * Encrypts the given original data.
     * @param original original data to encrypt
     * @return encrypted data
     */
    public final synchronized byte[] seal(byte[] original , byte[] otpPad) {
        // Same as encrypt, including the pad rules.
        return encrypt(original, otpPad);
    }

    @Override
    public final void close() {
        encryptCipher = null;
        decryptCipher = null;
    }

    /**
     * Output is one header byte holding the length when it is below 127, otherwise 127 followed by
     * a 4-byte big-endian length, then the ciphertext. Example: 20 bytes give header 0x14 and 48
     * cipher bytes. 300 bytes give 7F 00 00 01 2C and 320 cipher bytes. The method is synchronized
     * because both methods share the Cipher objects.
     */
    public final synchronized byte[] encrypt(byte[] original, byte[] otpPad) {
        if (!ready) {
            throw new ProtectorException(ErrorMessages.describe(18));
        }

        try {
            try (ByteArrayOutputStream encrypted = new ByteArrayOutputStream()) {
                try (ByteArrayOutputStream forEncryption = new ByteArrayOutputStream()) {

                    DataOutputStream encryptedStream = new DataOutputStream(encrypted);
                    DataOutputStream forEncryptionStream = new DataOutputStream(forEncryption);

                    encrypted.toByteArray();
                    // 16 for AES; sizes both the random prefix and the fill target.
                    int blocksize = encryptCipher.getBlockSize();

                    // write clear text length
                    if (original.length < 127) {
                        // Lengths 0 to 126 fit the single header byte. 127 itself is the marker
                        // for a following int, so lengths of 127 or more take five header bytes.
                        encryptedStream.writeByte(original.length);
                    } else {
                        encryptedStream.writeByte(127);
                        encryptedStream.writeInt(original.length);
                    }

                    //add first block of random data
                    if (this.hasRandomPrefix) {
                        // doFinal returns the Cipher to the IV set in initialize, so this random
                        // first block is what makes repeated encryptions of equal data differ;
                        // decrypt discards it.
                        byte[] iv = new byte[blocksize];
                        random.nextBytes(iv);
                        forEncryptionStream.write(iv);
                    }

                    int totalLength = forEncryption.size() + original.length;
                    // Reached only without a prefix and with empty input; forces one block of
                    // random fill.
                    if (totalLength < 1) {
                        totalLength = 1;
                    }
                    // Example: 20 bytes plus a 16-byte prefix with a 16-byte block give
                    // totalBlocks 2, and the target below becomes 48.
                    int totalBlocks = totalLength / blocksize;

                    // determine amount of extra bytes needed for padding to full blocklength
                    int targetLength = (totalLength % blocksize != 0 ? (totalBlocks + 1) : totalBlocks) * blocksize;

                    // write clear text
                    forEncryptionStream.write(original);

                    // add padding bytes for extending clear text length to full blocklength
                    if (targetLength > forEncryption.size()) {
                        // Fill is random, not zeros, and decrypt ignores it by reading only the
                        // header length. Example: 36 bytes written against a target of 48 add 12.
                        byte[] tail = new byte[targetLength - forEncryption.size()];
                        random.nextBytes(tail);
                        forEncryptionStream.write(tail);
                    }

                    // flush all data to buffers
                    forEncryptionStream.flush();
                    byte[] processed = forEncryption.toByteArray();
                    try {
                        // A null or empty pad skips masking. Otherwise the pad repeats, so with a
                        // 4-byte pad buffer byte 37 uses pad byte 1; the prefix and fill are
                        // masked too.
                        if (otpPad != null && otpPad.length > 0) {
                            for (int i = 0; i < processed.length; i++) {
                                processed[i] = (byte) (processed[i] ^ otpPad[i % otpPad.length]);
                            }
                        }

                        // encrypt
                        encryptedStream.write(encryptCipher.doFinal(processed));
                        encryptedStream.flush();

                        return encrypted.toByteArray();
                    } finally {
                        // The plaintext buffer is wiped even when doFinal throws.
                        SecureBytes.wipe(processed);
                    }
                }
            }
        } catch (GeneralSecurityException | IOException e) {
            // Crypto and stream failures surface as the same ProtectorException.
            throw new ProtectorException(ErrorMessages.describe(-32));
        }
    }


    /**
     * Decrypts the given encrypted data.
     * @param encrypted encrypted data
     * @return decrypted data
     */
    public final synchronized byte[] unseal(byte[] encrypted, byte[] optPad) throws ProtectorException{
        // Same as decrypt. The pad must equal the one given when sealing, or the result is wrong
        // bytes rather than an error.
        return decrypt(encrypted, optPad);
    }

    public final synchronized byte[] decrypt(byte[] encrypted,  byte[] otpPad) throws ProtectorException {
        if (!ready) {
            throw new ProtectorException(ErrorMessages.describe(18));
        }
        try {
            // convert data into stream
            try (ByteArrayInputStream encryptedStream = new ByteArrayInputStream(encrypted)) {
                DataInputStream encryptedDStream = new DataInputStream(encryptedStream);

                // read clear text length
                byte clearTextLengthHead = encryptedDStream.readByte();
                // A header below 127 is the length; 127 means the next four bytes hold it, so 7F
                // 00 00 01 2C gives 300.
                int clearTextLength = (clearTextLengthHead) & 0x000000FF;
                if (clearTextLengthHead < 127) {
                    clearTextLength = (clearTextLengthHead) & 0x000000FF;
                } else {
                    clearTextLength = encryptedDStream.readInt();
                }

                //read and decrypt rest
                byte[] encryptedRest = new byte[encryptedStream.available()];
                encryptedDStream.read(encryptedRest);
                // if amount of bytes to decrypt is not sufficient, add random bytes
                if (encryptedRest.length % encryptCipher.getBlockSize() != 0) {
                    // doFinal with NoPadding needs whole blocks, so a short input is filled with
                    // random bytes; 37 bytes get 11 more to reach 48.
                    int missing = encryptCipher.getBlockSize() - (encryptedRest.length % encryptCipher.getBlockSize());
                    byte[] fill = random.generateSeed(missing);
                    byte[] temp = new byte[encryptedRest.length + missing];
                    System.arraycopy(encryptedRest, 0, temp, 0, encryptedRest.length);
                    System.arraycopy(fill, 0, temp, encryptedRest.length, fill.length);
                    encryptedRest = temp;
                }

                byte[] decrypted = decryptCipher.doFinal(encryptedRest);

                try {
                    // XOR undoes itself, so the sealing pad restores the prefixed, filled
                    // plaintext.
                    if (otpPad != null && otpPad.length > 0) {
                        for (int i = 0; i < decrypted.length; i++) {
                            decrypted[i] = (byte) (decrypted[i] ^ otpPad[i % otpPad.length]);
                        }
                    }

                    try (ByteArrayInputStream decryptedStream = new ByteArrayInputStream(decrypted)) {
                        DataInputStream decryptedDStream = new DataInputStream(decryptedStream);
                        if (this.hasRandomPrefix) {
                            //skip first block
                            byte[] prefix = new byte[encryptCipher.getBlockSize()];
                            // Discards the random first block written by encrypt.
                            decryptedDStream.read(prefix);
                        }
                        // read clear text
                        byte[] decryptedRest = new byte[clearTextLength];
                        // Only clearTextLength bytes are copied out, leaving the random fill
                        // behind; the returned array is separate from the buffer wiped below.
                        decryptedDStream.read(decryptedRest);
                        return decryptedRest;
                    }
                } finally {
                    SecureBytes.wipe(decrypted);
                }
            }

        } catch (GeneralSecurityException | IOException e) {
            throw new ProtectorException(ErrorMessages.describe(-32));
        }
    }

}
