/*
 * Passes currentTime straight through to the wrapped clock and uses that same reading in
 * validateWindow to decide whether bits 40-43 of a mask are reported.
 */
package hr.telleza.android.rasp.portal.detection;

public final class DelegatingTimeSource implements ExtendedClock, WindowedTimeValidator {
    public final ExtendedClock source;

    public DelegatingTimeSource(PackageFilterClock source) {
        this.source = source;
    }

    @Override
    public final long currentTime() {
        return this.source.currentTime();
    }

    /**
     * Malicious-application detector (bits 40-43): the reading of PackageFilterClock, checked
     * against the TimeWindowSeedA window of 500 it is coded with.
     */
    @Override
    public final long validateWindow(long mask) {
        TimeWindowSeedA seed = new TimeWindowSeedA();
        long masked = mask & 0xF0000000000L;
        // A mask with none of bits 40-43 set returns 0 without reading the clock.
        if (masked <= 0) {
            return 0L;
        }
        long now = this.source.currentTime();
        seed.refresh();
        // With seed epoch E, a reading of (E + 7*500 + 20) * 10 + 7 gives step E + 3520 and digit
        // 7, a distance of 20, so the masked bits are returned.
        long step = now / 10;
        return Math.abs(step - (now - step * 10) * 500L - seed.epochSeconds) < 500L ? masked : 0L;
    }
}
