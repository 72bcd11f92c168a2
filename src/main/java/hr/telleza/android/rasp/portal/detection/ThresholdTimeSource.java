/*
 * Delegates currentTime to its TimeSource. validateWindow keeps only bits 0 to 3 of counter and
 * returns them when the drift against a fresh LongTimeWindowState is under 500; otherwise it
 * returns 0. A mask of zero returns 0 without reading the time.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ThresholdTimeSource implements WindowedTimeValidator {
    public final TimeSource source;

    public ThresholdTimeSource(ReflectiveTimeSource source) {
        this.source = source;
    }

    @Override
    public final long currentTime() {
        return source.currentTime();
    }

    @Override
    public final long validateWindow(long counter) {
        LongTimeWindowState window = new LongTimeWindowState();

        long masked = counter & 0x0FL;       // bits 0-3

        if (masked <= 0) {
            return 0L;
        }

        long now = source.currentTime();

        window.refresh();

        long step = now / 10;
        // For example, now 1234 gives step 123 and remainder 4, so drift is |123 - 2000 -
        // timeStep|.
        long drift = Math.abs(step - (now - 10 * step) * 500 - window.timeStep);

        return drift < 500 ? masked : 0L;
    }
}
