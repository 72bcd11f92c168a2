/*
 * Refresh produces a triple: current Unix seconds minus a fixed offset, a random value in 0 to 9
 * and one in 0 to 599. All three stay 0 until refresh runs; MaskedTimeSource2 compares against
 * epochOffset.
 */
package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

public final class EpochWindow {

    public static final SecureRandom random = new SecureRandom();

    public long epochOffset;     // (epoch seconds) − 422_517_600
    public long randomTen;
    public long randomSixHundred;

    public final void refresh() {
        epochOffset = System.currentTimeMillis() / 1000L - 422_517_600L;
        randomTen = RandomUtil.nextBounded(random, 10L);
        randomSixHundred = RandomUtil.nextBounded(random, 600L);
    }
}
