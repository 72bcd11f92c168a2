/*
 * Computes a time value from a freshly refreshed LongIntervalCodeGenerator. The state read from
 * clockState decides how the derived offset is combined: mode 1 uses plain arithmetic, and any
 * other mode uses TokenMath.combine.
 */
package hr.telleza.android.rasp.portal.detection;

public final class CounterClock implements TimeSource {
    public final Lifecycle clockState;

    public CounterClock(Lifecycle raspPortalClock) {
        this.clockState = raspPortalClock;
    }

    @Override
    public final long currentTime() {
        LongIntervalCodeGenerator generator = new LongIntervalCodeGenerator();
        int mode = this.clockState.get();
        generator.refresh();
        if (mode == 1) {
            // The offset is 500 times jitterShort, plus epochOffset, plus jitterLong. With
            // jitterShort 2, epochOffset 100 and jitterLong 5 the offset is 1105, and mode 1
            // returns 1105 * 10 + 2 = 11052.
            long offset = (500L * generator.jitterShort) + generator.epochOffset + generator.jitterLong;
            generator.epochOffset = offset;
            return (offset * 10L) + generator.jitterShort;
        }
        long offset = (500L * generator.jitterShort) + generator.epochOffset + generator.jitterLong;
        generator.epochOffset = offset;
        return TokenMath.combine(offset, 10L, generator.jitterShort, 3L);
    }
}
