package hr.telleza.android.rasp.portal.detection;

public final class ClockWindowValidator implements WindowedTimeValidator {
    public final TimeSource clock;

    public ClockWindowValidator(IntegrityChecker clock) {
        this.clock = clock;
    }

    @Override
    public final long currentTime() {
        long time = clock.currentTime();
        return time;
    }

    /**
     * Returns v's bits under mask 0xf000 when any are set and checkWindow accepts the clock's
     * current value. Otherwise returns 0.
     */
    @Override
    public final long validateWindow(long v) {
        MediumTimeWindowState w = new MediumTimeWindowState();
        long b = v & 0x0000f000L;
        if (b > 0 && w.checkWindow(clock.currentTime()) == 0) return b;
        return 0;
    }
}
