/*
 * Refresh produces a triple: current Unix seconds minus a fixed offset, a random value in 0 to 9
 * and one in 0 to 99. All three stay 0 until refresh is called.
 */
package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

public final class EpochSeed {

    public static final SecureRandom random = new SecureRandom();

    public long epochOffset;  // (epoch seconds) − 441059100
    public long randomTen;
    public long randomHundred;

    public final void refresh() {
        epochOffset = System.currentTimeMillis() / 1000L - 441_059_100L;
        randomTen = RandomUtil.nextBounded(random, 10L);
        randomHundred = RandomUtil.nextBounded(random, 100L);
    }
}
