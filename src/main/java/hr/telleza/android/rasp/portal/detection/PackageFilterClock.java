package hr.telleza.android.rasp.portal.detection;

import java.util.Set;

public final class PackageFilterClock implements ExtendedClock {
    /**
     * Stored as Listener but cast back to PackageNameFilter. The constructor's parameter type
     * guarantees the cast holds.
     */
    public final Listener checker;
    public final Set packageNames;

    public PackageFilterClock(ReflectiveSecurityChecker checker, Set packageNames) {
        this.checker = checker;
        this.packageNames = packageNames;
    }

    @Override
    public final long currentTime() {
        TimeWindowSeedA seed = new TimeWindowSeedA();
        Listener checker = this.checker;
        Set packageNames = this.packageNames;
        // Empty means no name in packageNames passed the filter. That case returns the combine
        // form.
        boolean empty = ((ReflectiveSecurityChecker) checker).filterInstalledPackages(packageNames).isEmpty();

        seed.refresh();
        long timestamp = seed.epochSeconds;
        if (empty) {
            long jitterA = seed.randomOffsetSmall;
            // Example: epochSeconds 1000, randomOffsetSmall 1, randomOffsetLarge 20 gives 1000 +
            // 500 + 20 = 1520. When not empty this returns 15201.
            seed.epochSeconds = timestamp + jitterA * 500L + seed.randomOffsetLarge;
            long ts = seed.epochSeconds;
            long result = TokenMath.combine(ts, 10L, jitterA, 3L);
            return result;
        }

        long jitterA = seed.randomOffsetSmall;
        seed.epochSeconds = timestamp + jitterA * 500L + seed.randomOffsetLarge;
        long ts = seed.epochSeconds;
        long result = ts * 10L + jitterA;
        return result;
    }
}
