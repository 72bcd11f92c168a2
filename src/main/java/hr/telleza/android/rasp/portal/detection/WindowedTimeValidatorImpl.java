package hr.telleza.android.rasp.portal.detection;

/** Developer-options detector (bits 48-51), reading SettingsTimeSource with the SeedState window of 900. */
public final class WindowedTimeValidatorImpl implements WindowedTimeValidator {
    public final TimeSource source;

    public WindowedTimeValidatorImpl(SettingsTimeSource source) {
        this.source = source;
    }

    @Override
    public final long currentTime() {
        return source.currentTime();
    }

    @Override
    public final long validateWindow(long mask) {
        SeedState seed = new SeedState();
        long masked = mask & 0xF000000000000L;
        if (masked <= 0) {
            return 0L;
        }
        long now = source.currentTime();
        seed.refresh();
        long step = now / 10;
        return Math.abs(step - (now - step * 10) * 900L - seed.timeSlot) < 900L ? masked : 0L;
    }
}
