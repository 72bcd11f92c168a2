/*
 * Derives a 16-byte authentication value from a password and three secret inputs. PBKDF2 with
 * HMAC-SHA1 turns the password and the initMac bytes into a 128-bit key. That key then drives an
 * HMAC over the wrapping key, the master secret and initMac written in sequence. create picks
 * HMAC-SHA256 whatever digest algorithm is passed. The Mac is shared instance state that derive
 * re-initialises on each call, so one instance should not serve several threads at once.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;



import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class KeyDerivation {

    private Mac mac;

    private String algorithm;

    /**
     * initMac serves three purposes: it is the PBKDF2 salt, the last part of the HMAC input, and
     * the salt returned in the result.
     */
    public final DerivedKeys derive(final SecretCharBuffer wrappingKey, final SecretCharBuffer password, final SecretCharBuffer masterSecret,
                                    final byte[] initMac) {
        byte[] salt = null;
        byte[] cipherText = null;
        try {
            salt = initMac;

            // One iteration with a 128-bit output gives a 16-byte password key.
            PBEKeySpec keyn = new PBEKeySpec(
                    password.toCharArray(),
                    salt,
                    1,
                    128
            );

            SecretKeyFactory kf =
                    SecretKeyFactory
                            .getInstance("PBKDF2WithHmacSHA1");

            Key secrS = kf.generateSecret(keyn);
            ErrorLogger.getInstance();

            // Tags the 16 derived bytes with the algorithm name chosen in create, so the Mac
            // accepts them as its key.
            SecretKeySpec secret = new SecretKeySpec(
                    secrS.getEncoded(), algorithm
            );

            mac.init(secret);
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            // The decrypted inputs are written in a fixed order: wrapping key, master secret, then
            // initMac. Any change to this order changes the resulting value.
            bais.write(
                    wrappingKey.getStorage().decryptWith(IdentityCipher.getInstance(), null)
            );
            bais.write(masterSecret.getStorage().decryptWith(IdentityCipher.getInstance(), null));
            bais.write(initMac);
            ErrorLogger.getInstance();
            byte[] digest = bais.toByteArray();
            ByteBuffer wrap =
                    ByteBuffer.wrap(
                            mac.doFinal(
                                    digest
                            )
                    );
            // HMAC-SHA256 yields 32 bytes, and only the first 16 are copied out, for example bytes
            // 0 through 15 of the tag.
            cipherText = new byte[16];
            wrap.get(cipherText);
            return new DerivedKeys(salt, cipherText, 1);
        } catch (Exception e) {
            ErrorLogger.getInstance();
            throw new RuntimeException(e);
        }
    }

    public static KeyDerivation create(final DigestAlgorithm digestAlgorithm) {

        // Any failure obtaining the Mac or the SecureRandom becomes RuntimeException. The
        // generator is passed on but not stored by the constructor.
        try {
            // Every digest algorithm is handled with HMAC-SHA256
            switch (digestAlgorithm) {
                case SHA256:
                default:
                    Mac mac = Mac.getInstance("HmacSHA256");

                    SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");

                    String alg = "HmacSHA256";

                    return new KeyDerivation(mac, secureRandom, alg);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance();
            throw new RuntimeException(e);
        }
    }

    private KeyDerivation(
            final Mac mac, final SecureRandom secureRandom, final String algorithm
    ) {
        this.mac = mac;
        this.algorithm = algorithm;
    }

    public final static class DerivedKeys {
        private byte[] salt;
        private byte[] key;
        private int iterationCount;

        /**
         * The iterationCount argument is not used, and the field is set to 1 regardless of what is
         * passed.
         */
        public DerivedKeys(byte[] salt, byte[] key, int iterationCount) {
            this.salt = salt;
            this.key = key;
            this.iterationCount = 1;
        }

        public final byte[] getSalt() {
            return salt;
        }

        public final byte[] getKey() {
            return key;
        }

        public final int getIterationCount() {
            return iterationCount;
        }
    }
}
