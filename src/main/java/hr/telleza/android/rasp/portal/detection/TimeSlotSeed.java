package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

public final class TimeSlotSeed {

    public static final SecureRandom random = new SecureRandom();

    public long epochSeconds;
    public long randomOffsetSmall;
    public long randomOffsetLarge;

    public final void refresh() {
        // Shifted whole seconds. All three fields are redrawn on every refresh, so they reflect
        // only the latest call.
        this.epochSeconds = System.currentTimeMillis() / 1000 - 125929800L;
        this.randomOffsetSmall = RandomUtil.nextBounded(random, 10L);
        this.randomOffsetLarge = RandomUtil.nextBounded(random, 800L);
    }
}
