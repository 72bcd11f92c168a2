/*
 * Reads time from a wrapped clock and releases masked bits of a value only while a time check
 * against a freshly refreshed offset holds.
 */
package hr.telleza.android.rasp.portal.detection;

public final class IntervalMaskClock implements WindowedTimeValidator {
    public final TimeSource clock;

    public IntervalMaskClock(CounterClock clock) {
        this.clock = clock;
    }

    @Override
    public final long currentTime() {
        return clock.currentTime();
    }

    @Override
    public final long validateWindow(long hmac) {
        // Keeps bits 20 to 23 only, e.g. 0x123456 gives 0x100000; if all four are zero, 0 is
        // returned without reading the clock.
        long validTimeMask = 0xf00000L;
        LongIntervalCodeGenerator g = new LongIntervalCodeGenerator();
        long returnValue = hmac & validTimeMask;

        if (returnValue > 0) {
            long currentTime = this.clock.currentTime();
            g.refresh();

            long tBase = currentTime / 10;
            // For non-negative time this is t/10 - (t%10)*500 - epochOffset, e.g. t=12345 gives
            // 1234 - 2500 - epochOffset, which must lie within ±499.
            long verify =
                    (tBase - (currentTime - tBase * 10) * 500) - g.epochOffset;

            if (Math.abs(verify) < 500) {
                return returnValue;
            }
        }

        return 0;
    }
}
