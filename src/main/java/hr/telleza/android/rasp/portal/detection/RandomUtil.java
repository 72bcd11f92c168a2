/*
 * Returns a SecureRandom value from 0 to upper minus 1 for a positive upper; an upper of zero
 * throws ArithmeticException.
 */
package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

public abstract class RandomUtil {
    public static long nextBounded(SecureRandom secureRandom, long upper) {
        return Math.abs(secureRandom.nextLong() % (upper));
    }
}
