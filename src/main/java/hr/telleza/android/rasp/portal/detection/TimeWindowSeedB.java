/*
 * Set by refresh(). epochSeconds is Unix seconds minus a fixed offset, and two SecureRandom
 * offsets are bounded by 10 and 700. TimeSlotValidator compares against this epochSeconds within
 * 700.
 */
package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

public final class TimeWindowSeedB {
    public static final SecureRandom secureRandom = new SecureRandom();
    public long epochSeconds;
    public long randomOffsetLarge;
    public long randomOffsetSmall;

    public TimeWindowSeedB() {
    }

    public final void refresh() {
        this.epochSeconds = (System.currentTimeMillis() / 1000) - 356219200;
        this.randomOffsetSmall = RandomUtil.nextBounded(secureRandom, 10L);
        this.randomOffsetLarge = RandomUtil.nextBounded(secureRandom, 700L);
    }
}
