/*
 * Encodes and checks time tokens against a 300-second window. refresh sets epochSeconds to the
 * current Unix seconds minus a fixed offset, and draws slotSeed and slotOffset from a shared
 * SecureRandom with bounds 10 and 300. checkTimeSlot refreshes, splits a value into value / 10 and
 * its last digit, and returns 0 when they fit the window, otherwise 255.
 */
package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

public final class FiveMinuteClock {
    public static final SecureRandom r;
    public long epochSeconds;
    public long slotSeed;
    public long slotOffset;

    public final int checkTimeSlot(long value) {
        this.refresh();
        long high = value / 10L;
        // Example: epochSeconds 1000 and value 19503 give high 1950 and digit 3; 1950 - 900 - 1000
        // = 50, below 300, so the result is 0.
        if (Math.abs(high - (value - 10L * high) * 300L - this.epochSeconds) < 300L) {
            return 0;
        }

        return 255;
    }

    public final void refresh() {
        this.epochSeconds = System.currentTimeMillis() / 1000L - 320025600L;
        this.slotSeed = RandomUtil.nextBounded(r, 10L);
        this.slotOffset = RandomUtil.nextBounded(r, 300L);
    }

    static {
        r = new SecureRandom();
    }
}
