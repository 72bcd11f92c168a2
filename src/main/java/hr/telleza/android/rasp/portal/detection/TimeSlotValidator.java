package hr.telleza.android.rasp.portal.detection;

public final class TimeSlotValidator implements WindowedTimeValidator {
    public final TimeSource timeSource;

    public TimeSlotValidator(AudioTickSource timeSource) {
        this.timeSource = timeSource;
    }

    @Override
    public final long currentTime() {
        return this.timeSource.currentTime();
    }

    @Override // hr.telleza.android.rasp.portal.detection.WindowedTimeValidator
    public final long validateWindow(long supplied) {
        TimeWindowSeedB timeWindowSeedB = new TimeWindowSeedB();
        long masked = supplied & 983040;
        // The mask is positive, so masked is never negative. Only zero exits here.
        if (masked <= 0) {
            return 0L;
        }
        long currentTime = this.timeSource.currentTime();
        timeWindowSeedB.refresh();
        long tenths = currentTime / 10;
        // With t = 1234, tenths = 123 and the remainder is 4, so this compares 123 - 2800 against
        // epochSeconds within 700.
        return Math.abs(tenths - ((currentTime - (tenths * 10)) * 700) - timeWindowSeedB.epochSeconds) < 700 ? masked : 0L;
    }
}
