/*
 * Classifies a timestamp by comparing it with an offset refreshed from the wall clock, returning
 * one of two fixed codes.
 */
package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

public final class ShortIntervalCodeGenerator {

    public static final SecureRandom random = new SecureRandom();

    public long epochOffset;

    public long jitterShort;

    public long jitterLong;

    public ShortIntervalCodeGenerator() {}

    public final int computeCode(long timestamp) {
        // Refreshed on each call, so epochOffset reflects the current second.
        refresh();

        long tBase = timestamp / 10;
        // For non-negative timestamps this is ts/10 - (ts%10)*300 - epochOffset; e.g. ts=20 gives
        // 2 - epochOffset, and 0xf00f is returned only when that lies within ±299, otherwise
        // 0x0ff0.
        long verify =
                (tBase - (timestamp - tBase * 10) * 300) - this.epochOffset;
        if (Math.abs(verify) < 300) {
            return 0xf00f;
        }

        return 0x0ff0;
    }

    public final void refresh() {
        this.epochOffset = (System.currentTimeMillis() / 1000) - 374125300;
        this.jitterShort = RandomUtil.nextBounded(random, 10);
        this.jitterLong = RandomUtil.nextBounded(random, 300);
    }
}
