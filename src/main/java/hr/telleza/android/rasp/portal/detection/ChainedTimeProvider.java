/*
 * Combines several TimeSource readings into one token. currentTime asks each source in turn and
 * checks its reading with a FiveMinuteClock. The first reading whose slot result matches that of a
 * freshly encoded token makes it return a new encoded token; if none match, it returns the
 * TokenMath.combine form. validateWindow turns that outcome into bits 8-11 of a mask.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ChainedTimeProvider implements WindowedTimeValidator {
    public final List<TimeSource> sources;

    /**
     * The primary source is always first, so it is checked before the additional ones, which
     * follow in the order given.
     */
    public ChainedTimeProvider(ProbeTimeSource primary, TimeSource... additional) {
        this.sources = new ArrayList<>();
        this.sources.add(primary);
        if (additional.length > 0) {
            this.sources.addAll(Arrays.asList(additional.clone()));
        }

    }

    @Override
    public final long currentTime() {
        FiveMinuteClock clock = new FiveMinuteClock();
        if (!this.sources.isEmpty()) {
            for (TimeSource source : this.sources) {
                int slot = clock.checkTimeSlot(source.currentTime());
                clock.refresh();
                // Encoded token: epochSeconds shifted by slotSeed*300 plus slotOffset, then times
                // ten plus slotSeed. With epochSeconds 1000, slotSeed 3 and slotOffset 50 this
                // gives 1950 and then 19503, which checkTimeSlot splits back into 1950 and 3 and
                // finds 50 away from its own epoch, inside the 300 window.
                clock.epochSeconds += clock.slotSeed * 300L + clock.slotOffset;
                // checkTimeSlot refreshes the clock on every call, so each comparison uses new
                // random values; the loop stops at the first matching source.
                if (slot == clock.checkTimeSlot(clock.epochSeconds * 10L + clock.slotSeed)) {
                    clock.refresh();
                    clock.epochSeconds += clock.slotSeed * 300L + clock.slotOffset;
                    return clock.epochSeconds * 10L + clock.slotSeed;
                }
            }
        }

        clock.refresh();
        clock.epochSeconds += clock.slotSeed * 300L + clock.slotOffset;
        return TokenMath.combine(clock.epochSeconds, 10L, clock.slotSeed, 3L);
    }

    @Override
    public final long validateWindow(long value) {
        FiveMinuteClock clock = new FiveMinuteClock();
        long masked = value & 0xf00L;
        // Example: value 0x300 yields 0x300 when the slot check of currentTime() is 0; value 0x0F,
        // or any value when that check is not 0, yields 0.
        return masked <= 0L || clock.checkTimeSlot(this.currentTime()) != 0 ? 0L : masked;
    }
}
