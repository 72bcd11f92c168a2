/*
 * Delegates currentTime to its TimeSource. validateWindow keeps only bits 52 to 55 of counter and
 * returns them when the drift computed from the current time and a fresh ShortTimeWindowState is
 * under 200; otherwise it returns 0. A mask of zero returns 0 without reading the time.
 */
package hr.telleza.android.rasp.portal.detection;

public final class MaskedTimeSource implements WindowedTimeValidator {
    public final TimeSource source;

    public MaskedTimeSource(UsbTimeSource source) {
        this.source = source;
    }

    @Override
    public final long currentTime() {
        return source.currentTime();
    }

    @Override
    public final long validateWindow(long counter) {
        ShortTimeWindowState window = new ShortTimeWindowState();

        long masked = counter & 0xF0000000000000L; // bits 52-55

        if (masked <= 0) {
            return 0L;
        }

        long now = source.currentTime();

        window.refresh();

        long step = now / 10;
        // For example, now 12345 gives step 1234 and remainder 5, so drift is |1234 - 1000 -
        // timeStep|.
        long drift = Math.abs(step - (now - 10 * step) * 200 - window.timeStep);

        return drift < 200 ? masked : 0L;
    }
}
