/*
 * Supplies CaptureStatsListener instances for injection. Each get() takes a bus from the stored
 * provider and constructs a new listener, which registers itself on that bus, so repeated calls
 * add more subscribers.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.mobile.sdk._internal.IBus;

import javax.inject.Provider;

public final class CaptureStatsListener_Factory implements Provider<CaptureStatsListener> {

	@Override
	public CaptureStatsListener get() {
		return newInstance(busProvider.get());
	}

	public static CaptureStatsListener_Factory create(final Provider<IBus> busProvider) {
		return new CaptureStatsListener_Factory(busProvider);
	}

	public static CaptureStatsListener newInstance(IBus bus) {
		return new CaptureStatsListener(bus);
	}

	public CaptureStatsListener_Factory(final Provider<IBus> busProvider) {
		this.busProvider = busProvider;
	}

	private final Provider<IBus> busProvider;
}
