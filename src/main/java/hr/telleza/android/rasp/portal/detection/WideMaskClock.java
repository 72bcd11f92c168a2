/*
 * Reads time from a wrapped source and releases masked bits of a value only while a time check
 * against a freshly refreshed offset holds.
 */
package hr.telleza.android.rasp.portal.detection;

public final class WideMaskClock implements WindowedTimeValidator {
    public final TimeSource clock;

    public WideMaskClock(LocationTimeSource clock){
        this.clock = clock;
    }

    @Override
    public final long currentTime() {
        return clock.currentTime();
    }

    @Override
    public final long validateWindow(long hmac) {
        // Keeps bits 56 to 59; the mask lies below the sign bit, so any set bit makes the result
        // positive.
        long validTimeMask = 0xf00000000000000L;
        HundredSecondClock g = new HundredSecondClock();

        long returnValue = hmac & validTimeMask;

        if (returnValue > 0) {
            long currentTime = clock.currentTime();
            g.refresh();

            long tBase = currentTime / 10;
            // For non-negative time this is t/10 - (t%10)*100 - epochOffset, e.g. t=57 gives 5 -
            // 700 - epochOffset, which must lie within ±99.
            long verify =
                    (tBase - (currentTime - tBase * 10) * 100) - g.epochOffset;


            if (Math.abs(verify) < 100) {
                return returnValue;
            }
        }

        return 0;
    }
}
