/*
 * Supplies ProcessingStatsListener instances for injection. Each get() takes a bus from the stored
 * provider and constructs a new listener, which registers itself on that bus.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.mobile.sdk._internal.IBus;

import javax.inject.Provider;

public final class ProcessingStatsListener_Factory implements Provider<ProcessingStatsListener> {

	@Override
	public ProcessingStatsListener get() {
		return newInstance(busProvider.get());
	}

	public static ProcessingStatsListener_Factory create(final Provider<IBus> busProvider) {
		return new ProcessingStatsListener_Factory(busProvider);
	}

	public static ProcessingStatsListener newInstance(IBus bus) {
		return new ProcessingStatsListener(bus);
	}

	public ProcessingStatsListener_Factory(final Provider<IBus> busProvider) {
		this.busProvider = busProvider;
	}

	private final Provider<IBus> busProvider;
}
