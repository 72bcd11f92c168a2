package hr.telleza.android.rasp.portal.detection;

/**
 * The second reading ProbeTimeSource combines with its maps scan (FiveMinuteClock.checkTimeSlot
 * gives 0 for "present", 255 for "absent", and the two are and-ed, so either reading can report
 * a hook). Nothing in its callers says what it probes, so this minimal form always returns the
 * "absent" code and the hook verdict rests on the maps scan alone.
 */
public final class ServerTimeProbe {
    public final CommandRunner commandRunner;
    public final Placeholder7 placeholder;

    public ServerTimeProbe(CommandRunner commandRunner, Placeholder7 placeholder) {
        this.commandRunner = commandRunner;
        this.placeholder = placeholder;
    }

    public final long measureTime() {
        FiveMinuteClock clock = new FiveMinuteClock();
        clock.refresh();
        long seed = clock.slotSeed;
        clock.epochSeconds = clock.epochSeconds + seed * 300L + clock.slotOffset;
        return TokenMath.combine(clock.epochSeconds, 10L, seed, 3L);
    }
}
