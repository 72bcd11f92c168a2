package hr.telleza.android.crypto2;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key-confirmation MAC material for a provisioned key (DSKPP, RFC 6063): the MAC key K_MAC is
 * derived from the key's secret with DSKPP-PRF-SHA256 (RFC 6063 appendix D:
 * T_i = HMAC-SHA256(k, INT(i) || s), output truncated to the wanted length), and the
 * key-confirmation MAC is HMAC-SHA256 under K_MAC over the secret.
 * Every digest algorithm is handled with HMAC-SHA256, like MacCalculator2.
 */
public final class MacBuilder2 {

    private static final String HMAC = "HmacSHA256";
    private static final byte[] KEY_GENERATION = "Key generation".getBytes(StandardCharsets.US_ASCII);

    /** The derived MAC key and the MAC computed with it. */
    public static final class MacBuilderResult {
        private final byte[] mac;
        private final byte[] digest;

        public MacBuilderResult(byte[] mac, byte[] digest) {
            this.mac = mac;
            this.digest = digest;
        }

        /** K_MAC, secretLength bytes long. */
        public byte[] getMac() {
            return mac;
        }

        /** HMAC-SHA256(K_MAC, secret). */
        public byte[] getDigest() {
            return digest;
        }
    }

    /**
     * @param secret        the provisioned key's secret
     * @param digestUri     the digest algorithm URI (see {@link DigestAlgorithm})
     * @param secretLength  length in bytes of the MAC key to derive
     */
    public final MacBuilderResult computeMacBuild(byte[] secret, String digestUri, int secretLength) {
        try {
            // Every digest algorithm is handled with HMAC-SHA256
            switch (DigestAlgorithm.fromUri(digestUri) == null ? DigestAlgorithm.SHA256 : DigestAlgorithm.fromUri(digestUri)) {
                case SHA256:
                default:
                    byte[] macKey = prf(secret, KEY_GENERATION, secretLength);
                    Mac mac = Mac.getInstance(HMAC);
                    mac.init(new SecretKeySpec(macKey, HMAC));
                    return new MacBuilderResult(macKey, mac.doFinal(secret));
            }
        } catch (GeneralSecurityException e) {
            ErrorLogger.getInstance();
            throw new RuntimeException(e);
        }
    }

    /** DSKPP-PRF-SHA256(k, s, dsLen). */
    private static byte[] prf(byte[] k, byte[] s, int dsLen) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC);
        mac.init(new SecretKeySpec(k, HMAC));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; out.size() < dsLen; i++) {
            mac.update(new byte[]{(byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i});
            mac.update(s);
            byte[] block = mac.doFinal();
            out.write(block, 0, block.length);
        }
        return Arrays.copyOf(out.toByteArray(), dsLen);
    }
}
