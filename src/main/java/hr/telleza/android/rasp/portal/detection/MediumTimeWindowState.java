package hr.telleza.android.rasp.portal.detection;

import java.security.SecureRandom;

public final class MediumTimeWindowState {

    public static final SecureRandom random = new SecureRandom();

    public long epochSeconds;
    public long randomOffsetSmall;
    public long randomOffsetLarge;

    // 0 when the encoded timestamp lies within 400 seconds of the current slot, 255 otherwise
    public final int checkWindow(long timestamp) {
        refresh();
        long slot = timestamp / 10L;
        long remainder = timestamp - slot * 10L;
        // Inverts slot = epoch + r * 400 + large, token = slot * 10 + r. Example: token 23453
        // gives slot 2345, r 3, diff 2345 - 1200 = 1145.
        long diff = slot - remainder * 400L;
        long delta = Math.abs(diff - epochSeconds);
        if (delta < 400L) return 0;
        return 0x000000ff;
    }

    public final void refresh() {
        // checkWindow reads only epochSeconds. The two random fields are drawn but not used there.
        this.epochSeconds = (System.currentTimeMillis() / 1000) - 420219400L;
        this.randomOffsetSmall = RandomUtil.nextBounded(random, 10L);
        this.randomOffsetLarge = RandomUtil.nextBounded(random, 400L);
    }
}
