/*
 * Holds three values that refresh() sets together: a shifted seconds clock and two draws from one
 * static SecureRandom. The fields stay 0 until refresh is first called.
 */
package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

public final class SeedState {

    public static final SecureRandom random;

    public long timeSlot;
    public long randomDigit;
    public long randomOffset;

    /**
     * For a clock reading of 1000000000000 ms this gives 1000000000 - 912124900 = 87875100.
     */
    private static long currentTimeSecondsSinceEpoch() {
        long epochSeconds = 912124900L;
        return System.currentTimeMillis() / 1000L - epochSeconds;
    }

    public final void refresh(
    ) {
        this.timeSlot = SeedState.currentTimeSecondsSinceEpoch();
        this.randomDigit = RandomUtil.nextBounded(random, 10L);
        this.randomOffset = RandomUtil.nextBounded(random, 900L);
    }

    static {
        random = new SecureRandom();
    }

}
