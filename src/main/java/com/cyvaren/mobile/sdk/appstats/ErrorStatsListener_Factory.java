/*
 * Supplies ErrorStatsListener instances for injection. Each get() takes a bus from the stored
 * provider and constructs a new listener, which registers itself on that bus.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.mobile.sdk._internal.IBus;

import javax.inject.Provider;

public final class ErrorStatsListener_Factory implements Provider<ErrorStatsListener> {

	@Override
	public ErrorStatsListener get() {
		return newInstance(busProvider.get());
	}

	public static ErrorStatsListener_Factory create(final Provider<IBus> busProvider) {
		return new ErrorStatsListener_Factory(busProvider);
	}

	public static ErrorStatsListener newInstance(IBus bus) {
		return new ErrorStatsListener(bus);
	}

	public ErrorStatsListener_Factory(final Provider<IBus> busProvider) {
		this.busProvider = busProvider;
	}

	private final Provider<IBus> busProvider;
}
