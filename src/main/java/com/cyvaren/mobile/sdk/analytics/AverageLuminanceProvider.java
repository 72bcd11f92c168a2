/*
 * Supplies AverageLuminance calculators: get() and createCalculator() each build a new one, while
 * instance() returns one shared provider that the holder class creates on first use.
 */
package com.cyvaren.mobile.sdk.analytics;

import javax.inject.Provider;

public final class AverageLuminanceProvider implements Provider<AverageLuminance> {
    @Override
    public AverageLuminance get() {
        return createCalculator();
    }

    public static AverageLuminanceProvider instance() {
        return InstanceHolder.INSTANCE;
    }

    public static AverageLuminance createCalculator() {
        return new AverageLuminance();
    }

    private static final class InstanceHolder {
        private static final AverageLuminanceProvider INSTANCE = new AverageLuminanceProvider();
    }
}
