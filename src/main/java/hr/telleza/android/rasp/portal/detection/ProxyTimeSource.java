package hr.telleza.android.rasp.portal.detection;

/**
 * Returns a differently encoded value depending on whether either JVM HTTP proxy property is set.
 */
public final class ProxyTimeSource implements TimeSource {

    @Override
    public final long currentTime() {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        TimeSlotSeed seed = new TimeSlotSeed();
        // Either property alone is enough. This branch returns slot * 10 + small; the other passes
        // the same values to TokenMath.combine.
        if (proxyHost != null || proxyPort != null) {
            seed.refresh();
            long epochSeconds = seed.epochSeconds;
            long randomOffsetSmall = seed.randomOffsetSmall;
            // Example: epochSeconds 1000, small 3, large 50 gives 1000 + 2400 + 50 = 3450,
            // returned as 34503.
            seed.epochSeconds = epochSeconds + randomOffsetSmall * 800L + seed.randomOffsetLarge;
            return seed.epochSeconds * 10L + randomOffsetSmall;
        }

        seed.refresh();
        long epochSeconds = seed.epochSeconds;
        long randomOffsetSmall = seed.randomOffsetSmall;
        seed.epochSeconds = epochSeconds + randomOffsetSmall * 800L + seed.randomOffsetLarge;
        return TokenMath.combine(seed.epochSeconds, 10L, randomOffsetSmall, 3L);
    }
}
