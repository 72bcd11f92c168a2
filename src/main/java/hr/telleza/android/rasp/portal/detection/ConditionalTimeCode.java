package hr.telleza.android.rasp.portal.detection;

public final class ConditionalTimeCode implements WindowedTimeValidator {

    public final TimeSource source;

    public ConditionalTimeCode(
            DetectionScorer source
    ) {
        this.source = source;
    }

    @Override
    public final long currentTime() {
        return source.currentTime();
    }

    /**
     * Returns serverSeconds & 0xf0 only when that is nonzero and the slot check of the current
     * time gives 15, and 0 otherwise. For example, 0x1234 gives 0x30.
     */
    @Override
    public final long validateWindow(
            long serverSeconds
    ) {
        TenMinuteClock slotCalculator = new TenMinuteClock();
        // Only bits 4-7 of the input are kept, and only while the time slot check yields 15
        long deviceTen = serverSeconds & 0xf0L;
        if (deviceTen <= 0L || slotCalculator.checkTimeSlot(this.source.currentTime()) != 15) {
            return 0L;
        }

        return deviceTen;
    }
}
