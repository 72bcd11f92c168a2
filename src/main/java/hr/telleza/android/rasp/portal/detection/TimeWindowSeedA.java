/*
 * Sets its fields in refresh(). epochSeconds is current Unix seconds minus a fixed offset. Two
 * random offsets come from a shared SecureRandom, bounded by 10 and 500. All three stay zero until
 * refresh() is called.
 */
package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

public final class TimeWindowSeedA {
    public static final SecureRandom secureRandom = new SecureRandom();
    public long epochSeconds;
    public long randomOffsetLarge;
    public long randomOffsetSmall;

    public TimeWindowSeedA() {
    }

    public final void refresh() {
        this.epochSeconds = (System.currentTimeMillis() / 1000) - 645901500;
        this.randomOffsetSmall = RandomUtil.nextBounded(secureRandom, 10L);
        this.randomOffsetLarge = RandomUtil.nextBounded(secureRandom, 500L);
    }
}
