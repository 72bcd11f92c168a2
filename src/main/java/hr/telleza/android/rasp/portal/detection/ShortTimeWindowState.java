package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

/** Seed of the ADB reading (window 200), shared by UsbTimeSource and MaskedTimeSource. */
public final class ShortTimeWindowState {
    public static final SecureRandom random = new SecureRandom();
    public long timeStep;
    public long randomTen;
    public long randomOffset;

    public final void refresh() {
        this.timeStep = System.currentTimeMillis() / 1000L - 318426700L;
        this.randomTen = RandomUtil.nextBounded(random, 10L);
        this.randomOffset = RandomUtil.nextBounded(random, 200L);
    }
}
