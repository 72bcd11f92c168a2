package hr.telleza.android.crypto2;

import java.security.SecureRandom;

/**
 * Client random from the secure random alone, as long as the server nonce (16 bytes without one).
 */
public final class SecureRandomSource implements RandomSource {

    private static final int DEFAULT_LENGTH = 16;

    private final SecureRandom random;

    public SecureRandomSource(SecureRandom random) {
        this.random = random;
    }

    @Override
    public RandomGenerator.RandomResult generate(byte[] nonce) {
        byte[] bytes = new byte[nonce == null || nonce.length == 0 ? DEFAULT_LENGTH : nonce.length];
        random.nextBytes(bytes);
        return new RandomGenerator.RandomResult(bytes);
    }
}
