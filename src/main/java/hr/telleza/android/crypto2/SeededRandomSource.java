package hr.telleza.android.crypto2;

import java.security.SecureRandom;

/**
 * Client random for a key-agreement cipher: the server nonce is added to the secure random's seed
 * first, and the value is as long as the agreement's block (the algorithm id, in bytes).
 */
public final class SeededRandomSource implements RandomSource {

    private final SecureRandom random;
    private final int length;

    public SeededRandomSource(SecureRandom random, int algId) {
        this.random = random;
        this.length = algId;
    }

    @Override
    public RandomGenerator.RandomResult generate(byte[] nonce) {
        if (nonce != null) {
            random.setSeed(nonce);
        }
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return new RandomGenerator.RandomResult(bytes);
    }
}
