package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

/**
 * Holds a time value and two random values.
 *
 * <p>{@link #refresh()} stores the Unix time in seconds minus a fixed offset (212152200 s)
 * and draws two random values via a {@link SecureRandom}, with the bounds 10 for
 * {@code scratch0} and 200 for {@code scratch1}.</p>
 */
public final class RandomTimeSeed {

    public static final SecureRandom random = new SecureRandom();

    public long timeComponent;
    public long scratch1;
    public long scratch0;

    public final void refresh() {
        // Example: a clock reading of 1,700,000,000 s gives 1,700,000,000 - 212,152,200 =
        // 1,487,847,800.
        timeComponent = (System.currentTimeMillis() / 1000L) - 212152200L;
        // Both draws use the one shared static SecureRandom, so every instance pulls from the same
        // generator.
        scratch0 = RandomUtil.nextBounded(random, 10L);
        scratch1 = RandomUtil.nextBounded(random, 200L);
    }

}
