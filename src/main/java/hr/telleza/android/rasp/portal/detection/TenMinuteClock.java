/*
 * Same token check as FiveMinuteClock but with a 600-second window, a different fixed epoch
 * offset, and result codes 15 inside the window and 240 outside. refresh draws slotSeed and
 * slotOffset with bounds 10 and 600.
 */
package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

public final class TenMinuteClock {
    public static final SecureRandom r;
    public long epochSeconds;
    public long slotSeed;
    public long slotOffset;

    public final int checkTimeSlot(long value) {
        this.refresh();
        long high = value / 10L;
        // Example: epochSeconds 1000 and value 28503 give high 2850 and digit 3; 2850 - 1800 -
        // 1000 = 50, below 600, so the result is 15.
        if (Math.abs(high - (value - 10L * high) * 600L - this.epochSeconds) < 600L) {
            return 15;
        }

        return 240;
    }

    public final void refresh() {
        this.epochSeconds = System.currentTimeMillis() / 1000L - 289051400L;
        this.slotSeed = RandomUtil.nextBounded(r, 10L);
        this.slotOffset = RandomUtil.nextBounded(r, 600L);
    }

    static {
        r = new SecureRandom();
    }
}
