/*
 * Produces a long time token from ShortIntervalCodeGenerator values. It picks one of two formulas
 * by whether a freshly computed code matches any of four stored tracker values of the
 * TouchSimulator. A match, or a SecurityException, returns the plain offset-times-ten token. No
 * match sends the values through TokenMath.combine instead.
 */
package hr.telleza.android.rasp.portal.detection;

import android.os.Build;

public final class TimeProvider implements TimeSource {

    public final TouchSimulator timeSource;

    public TimeProvider(TouchSimulator source) {
        this.timeSource = source;
    }

    // Odabire masku prema tome kojem od četiri spremljena koda odgovara kod trenutnog tokena;
    // SecurityException pri dohvatu daje masku 15
    @Override
    public final long currentTime() {
        // helper builds the returned token, and checker is used only for the slot comparisons.
        ShortIntervalCodeGenerator helper = new ShortIntervalCodeGenerator();
        TouchSimulator source = this.timeSource;
        ShortIntervalCodeGenerator checker = new ShortIntervalCodeGenerator();

        // mask ends as 15 on SecurityException or a first-slot match. It becomes 240, 3840 or
        // 61440 for a second, third or fourth slot match, and 0 when no slot matches.
        long mask;
        matched:
        {
            firstMatch:
            {
                // simulateTouches runs only up to Android 12L (S_V2). On newer versions the stored
                // tracker values are compared without calling it.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    try {
                        source.simulateTouches();
                    } catch (SecurityException e) {
                        // The labeled break skips every comparison and lands on the assignment
                        // that follows the inner block.
                        break firstMatch;
                    }
                }
                checker.refresh();
                // Each slot attempt refreshes checker and computes epochOffset + jitterShort*300 +
                // jitterLong. It writes that back to epochOffset and then hashes offset*10 +
                // jitterShort.
                long val = checker.epochOffset + checker.jitterShort * 300L + checker.jitterLong;
                checker.epochOffset = val;
                // Inequality moves on to the three remaining slots. Equality leaves the block and
                // falls through to the mask = 15 assignment.
                if (checker.computeCode(val * 10L + checker.jitterShort) != checker.computeCode(source.tracker.firstTouchValue)) {
                    checker.refresh();
                    long val2 = checker.epochOffset + checker.jitterShort * 300L + checker.jitterLong;
                    checker.epochOffset = val2;
                    if (checker.computeCode(val2 * 10L + checker.jitterShort) == checker.computeCode(source.tracker.firstTouchState)) {
                        mask = 240L;
                        break matched;
                    }
                    checker.refresh();
                    long val3 = checker.epochOffset + checker.jitterShort * 300L + checker.jitterLong;
                    checker.epochOffset = val3;
                    if (checker.computeCode(val3 * 10L + checker.jitterShort) == checker.computeCode(source.tracker.secondTouchValue)) {
                        mask = 3840L;
                        break matched;
                    }
                    checker.refresh();
                    long val4 = checker.epochOffset + checker.jitterShort * 300L + checker.jitterLong;
                    checker.epochOffset = val4;
                    if (checker.computeCode(val4 * 10L + checker.jitterShort) == checker.computeCode(source.tracker.secondTouchState)) {
                        mask = 61440L;
                        break matched;
                    }
                    mask = 0L;
                    break matched;
                }
            }
            mask = 15L;
        }

        // mask always ends as 0 or as one of the four slot values, so this test is true only when
        // no slot matched. The mask value itself is never returned.
        if (mask != 15L && mask != 240L && mask != 3840L && mask != 61440L) {
            helper.refresh();
            long offset = helper.epochOffset + helper.jitterShort * 300L + helper.jitterLong;
            helper.epochOffset = offset;
            return TokenMath.combine(
                    offset,
                    10L,
                    helper.jitterShort,
                    3L
            );
        }

        helper.refresh();
        long offset = helper.epochOffset + helper.jitterShort * 300L + helper.jitterLong;
        helper.epochOffset = offset;
        // Example: epochOffset 1000, jitterShort 2 and jitterLong 5 give offset 1000 + 600 + 5 =
        // 1605, and a returned token of 16052.
        return offset * 10L + helper.jitterShort;
    }
}
