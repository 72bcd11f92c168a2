package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

/** Seed of the spoofed-location reading (window 100), shared by LocationTimeSource and WideMaskClock. */
public final class HundredSecondClock {
    public static final SecureRandom random = new SecureRandom();
    public long epochOffset;
    public long randomTen;
    public long randomHundred;

    public final void refresh() {
        this.epochOffset = System.currentTimeMillis() / 1000L - 215340900L;
        this.randomTen = RandomUtil.nextBounded(random, 10L);
        this.randomHundred = RandomUtil.nextBounded(random, 100L);
    }
}
