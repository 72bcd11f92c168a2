package hr.telleza.android.rasp.portal.detection;

public final class TimeProviderWindowValidator implements WindowedTimeValidator {
    public final TimeSource clock;

    public TimeProviderWindowValidator(TimeProvider clock) {
        this.clock = clock;
    }

    @Override
    public final long currentTime() {
        return clock.currentTime();
    }

    /**
     * Returns v's bits under mask 0x0f000000 when any are set and computeCode of the current clock
     * value equals 0xF00F. Otherwise returns 0.
     */
    @Override
    public final long validateWindow(long v) {
        ShortIntervalCodeGenerator w = new ShortIntervalCodeGenerator();
        long b = v & 0x0f000000L;
        if (b > 0 && w.computeCode(clock.currentTime()) == 0x0000F00F) return b;
        return 0;
    }
}
