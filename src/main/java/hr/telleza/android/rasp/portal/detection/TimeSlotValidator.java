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
    public final long validateWindow(long j) {
        TimeWindowSeedB timeWindowSeedB = new TimeWindowSeedB();
        long j2 = j & 983040;
        // The mask is positive, so j2 is never negative. Only zero exits here.
        if (j2 <= 0) {
            return 0L;
        }
        long currentTime = this.timeSource.currentTime();
        timeWindowSeedB.refresh();
        long j3 = currentTime / 10;
        // With t = 1234, j3 = 123 and the remainder is 4, so this compares 123 - 2800 against
        // epochSeconds within 700.
        return Math.abs(j3 - ((currentTime - (j3 * 10)) * 700) - timeWindowSeedB.epochSeconds) < 700 ? j2 : 0L;
    }
}
