package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

/** Seed of the debugger reading (window 500), shared by ReflectiveTimeSource and ThresholdTimeSource. */
public final class LongTimeWindowState {
    public static final SecureRandom random = new SecureRandom();
    public long timeStep;
    public long firstRandom;
    public long secondRandom;

    public final void refresh() {
        this.timeStep = System.currentTimeMillis() / 1000L - 517390300L;
        this.firstRandom = RandomUtil.nextBounded(random, 10L);
        this.secondRandom = RandomUtil.nextBounded(random, 500L);
    }
}
