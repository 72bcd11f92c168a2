package hr.telleza.android.rasp.portal.detection;

public final class WindowedTimeSource implements WindowedTimeValidator {
    public final TimeSource source;

    public WindowedTimeSource(ConnectivityTimeSource source) {
        this.source = source;
    }

    @Override
    public final long currentTime() {
        return this.source.currentTime();
    }

    @Override
    public final long validateWindow(final long supplied) {
        RandomTimeSeed window = new RandomTimeSeed();

        // keep only the masked bits of the supplied value
        long targetSlot = supplied & 0x00F000000000L;

        // The mask covers bits 36 to 39, so targetSlot is never negative. When none of them is
        // set, the method returns 0 without reading the source.
        if (targetSlot > 0) {

            // 1) get a time value
            long timestamp = source.currentTime();
            // 2) refresh our seed
            window.refresh();
            // 3) compute our candidate
            long divTwo = timestamp / 10; // ts / 10

            // mod equals timestamp % 10. Example: 1234 gives divTwo 123, mod 4 and candidate 123 −
            // 800 = −677.
            long mod = timestamp - divTwo * 10;
            long candidate = divTwo - mod * 200L;
            // 4) if the difference is within the window, return the masked bits
            long diff = Math.abs(candidate - window.timeComponent);
            if (diff < 200) {
                return targetSlot;
            }
        }

        return 0;
    }
}
