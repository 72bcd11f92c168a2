/*
 * Builds a new OrientationTracker on each get(), pulling the bus and sensor manager from their
 * providers at that moment. The static newInstance builds one directly from ready objects. Each
 * tracker registers itself on the given bus as it is constructed, so every call yields another bus
 * subscriber.
 */
package com.cyvaren.mobile.sdk.analytics;

import android.hardware.SensorManager;

import com.cyvaren.mobile.sdk._internal.IBus;

import javax.inject.Provider;

public final class OrientationTrackerFactory implements Provider<OrientationTracker> {
    private final Provider<IBus> busProvider;

    private final Provider<SensorManager> sensorManagerProvider;

    @Override
    public OrientationTracker get() {
        return newInstance(busProvider.get(), sensorManagerProvider.get());
    }

    public static OrientationTrackerFactory create(Provider<IBus> busProvider,
                                                   Provider<SensorManager> sensorManagerProvider) {
        return new OrientationTrackerFactory(busProvider, sensorManagerProvider);
    }

    public static OrientationTracker newInstance(IBus bus, SensorManager sensorManager) {
        return new OrientationTracker(bus, sensorManager);
    }

    public OrientationTrackerFactory(Provider<IBus> busProvider,
                                     Provider<SensorManager> sensorManagerProvider) {
        this.busProvider = busProvider;
        this.sensorManagerProvider = sensorManagerProvider;
    }
}
