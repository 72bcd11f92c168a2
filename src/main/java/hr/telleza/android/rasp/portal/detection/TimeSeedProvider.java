/*
 * Builds a numeric token from a fresh EpochWindow. Its final form depends on whether
 * isUntrustedInstaller(tag) returns true, and the probe runs before the window is refreshed.
 */
package hr.telleza.android.rasp.portal.detection;

public final class TimeSeedProvider implements TimeSource {

    public final Listener probe;
    public final String tag;

    public TimeSeedProvider(
            ReflectiveSecurityChecker probe,
            String tag
    ) {
        this.probe = probe;
        this.tag = tag;
    }

    @Override
    public final long currentTime() {
        EpochWindow generator = new EpochWindow();
        // The cast holds because the constructor accepts only a ReflectiveSecurityChecker.
        boolean probeResult = ((ReflectiveSecurityChecker) probe).isUntrustedInstaller(tag);

        generator.refresh();
        long epochOffset = generator.epochOffset;

        if (probeResult) {
            long multiplier = generator.randomTen;
            // With randomTen 2, epochOffset 5000 and randomSixHundred 100, epochSum is 1200 + 5000
            // + 100 = 6300, and a true probe returns 63002.
            long epochSum = (multiplier * 600L) + epochOffset + generator.randomSixHundred;
            generator.epochOffset = epochSum;
            return (epochSum * 10L) + multiplier;
        }

        long multiplier = generator.randomTen;
        long epochSum = (multiplier * 600L) + epochOffset + generator.randomSixHundred;
        generator.epochOffset = epochSum;
        return TokenMath.combine(epochSum, 10L, multiplier, 3L);
    }
}
