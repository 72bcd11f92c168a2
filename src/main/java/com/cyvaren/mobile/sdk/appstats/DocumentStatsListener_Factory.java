/*
 * Supplies DocumentStatsListener instances for injection. Each get() takes a bus from the stored
 * provider and builds a new listener, which registers itself on that bus.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.mobile.sdk._internal.IBus;

import javax.inject.Provider;

public final class DocumentStatsListener_Factory implements Provider<DocumentStatsListener> {

	@Override
	public DocumentStatsListener get() {
		return newInstance(busProvider.get());
	}

	public static DocumentStatsListener_Factory create(final Provider<IBus> busProvider) {
		return new DocumentStatsListener_Factory(busProvider);
	}

	public static DocumentStatsListener newInstance(IBus bus) {
		return new DocumentStatsListener(bus);
	}

	public DocumentStatsListener_Factory(final Provider<IBus> busProvider) {
		this.busProvider = busProvider;
	}

	private final Provider<IBus> busProvider;
}
