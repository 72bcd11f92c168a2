/*
 * Returns the bits of a supplied value only while a value derived from timeSource lies within 800
 * of a freshly refreshed TimeSlotSeed epoch, and zero otherwise. currentTime simply delegates to
 * timeSource.
 */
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
    public final long validateWindow(long supplied) {
        TimeSlotSeed timeWindowSeedC = new TimeSlotSeed();
        // The mask keeps only bits 32 to 35, so a nonzero result has no bits set outside them.
        long masked = supplied & 64424509440L;
        // The mask is positive, so masked cannot be negative. A zero means no masked bits, and the
        // method returns before reading the clock or refreshing the seed.
        if (masked <= 0) {
            return 0L;
        }
        long currentTimeLong = this.timeSource.currentTime();
        // Refreshed on every call, so the comparison uses the wall clock at this moment.
        timeWindowSeedC.refresh();
        long tenths = currentTimeLong / 10;
        // With t = 57, tenths = 5 and the remainder is 7, so this compares 5 - 5600 against
        // epochSeconds within 800.
        return Math.abs(tenths - ((currentTimeLong - (tenths * 10)) * 800) - timeWindowSeedC.epochSeconds) < 800 ? masked : 0L;
    }
}
