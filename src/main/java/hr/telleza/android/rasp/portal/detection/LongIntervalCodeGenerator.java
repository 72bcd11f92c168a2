/*
 * Holds an offset derived from wall-clock seconds plus two random values, all reset together by
 * refresh.
 */
package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

public final class LongIntervalCodeGenerator {

    public static final SecureRandom random = new SecureRandom();

    public long epochOffset;

    public long jitterShort;

    public long jitterLong;

    public LongIntervalCodeGenerator() {}

    public final void refresh() {

        // Whole seconds since the Unix epoch minus a fixed constant, so the value changes only
        // once per second.
        this.epochOffset = (System.currentTimeMillis() / 1000) - 421641500;
        this.jitterShort = RandomUtil.nextBounded(random, 10);
        this.jitterLong = RandomUtil.nextBounded(random, 500);
    }

}
