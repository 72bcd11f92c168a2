package hr.telleza.android.rasp.portal.detection;

/**
 * Returns the masked bits of a supplied value only when a time derived from the source falls near
 * this device's offset clock.
 */
public final class MaskedTimeSource2 implements WindowedTimeValidator {
    public final TimeSource source;

    public MaskedTimeSource2(TimeSeedProvider source) {
        this.source = source;
    }

    @Override
    public final long currentTime() {
        return this.source.currentTime();
    }

    @Override
    public final long validateWindow(final long supplied) {
        EpochWindow window = new EpochWindow();

        // keep only the masked bits of the supplied value
        long targetSlot = supplied & 0x00F00000000000L;

        // The mask covers bits 44 to 47, so targetSlot is never negative. When none of those bits
        // is set, the method returns 0 without reading the source.
        if (targetSlot > 0) {

            // 1) get a time value
            long timestamp = source.currentTime();
            // 2) refresh our seed
            window.refresh();
            // 3) compute our candidate
            long tenths = timestamp / 10;

            // mod equals timestamp % 10, and it is negative for a negative timestamp. Example:
            // 1234 gives tenths 123, mod 4 and candidate 123 − 2400 = −2277.
            long mod = timestamp - tenths * 10;
            long candidate = tenths - mod * 600L;
            // 4) if the difference is within the window, return the masked bits
            long diff = Math.abs(candidate - window.epochOffset);
            if (diff < 600) {
                return targetSlot;
            }
        }

        return 0;
    }
}
