package hr.telleza.android.rasp.portal.detection;

public final class TimeSlotValidatorWide implements WindowedTimeValidator {
    public final TimeSource timeSource;

    public TimeSlotValidatorWide(ProxyTimeSource wideTimeSource) {
        this.timeSource = wideTimeSource;
    }

    @Override
    public final long currentTime() {
        return this.timeSource.currentTime();
    }

    @Override // hr.telleza.android.rasp.portal.detection.WindowedTimeValidator
    public final long validateWindow(long j) {
        TimeSlotSeed timeWindowSeedC = new TimeSlotSeed();
        long j2 = j & 64424509440L;
        if (j2 <= 0) {
            return 0L;
        }
        long currentTimeLong = this.timeSource.currentTime();
        timeWindowSeedC.refresh();
        long j3 = currentTimeLong / 10;
        // With t = 57, j3 = 5 and the remainder is 7, so this compares 5 - 5600 against
        // epochSeconds within 800.
        return Math.abs(j3 - ((currentTimeLong - (j3 * 10)) * 800) - timeWindowSeedC.epochSeconds) < 800 ? j2 : 0L;
    }
}
