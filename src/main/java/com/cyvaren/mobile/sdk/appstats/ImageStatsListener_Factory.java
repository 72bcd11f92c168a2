/*
 * Supplies ImageStatsListener instances for injection. Each get() takes a bus from the stored
 * provider and constructs a new listener, which registers itself on that bus.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.mobile.sdk._internal.IBus;

import javax.inject.Provider;

public final class ImageStatsListener_Factory implements Provider<ImageStatsListener> {

	@Override
	public ImageStatsListener get() {
		return newInstance(busProvider.get());
	}

	public static ImageStatsListener_Factory create(final Provider<IBus> busProvider) {
		return new ImageStatsListener_Factory(busProvider);
	}

	public static ImageStatsListener newInstance(IBus bus) {
		return new ImageStatsListener(bus);
	}

	public ImageStatsListener_Factory(final Provider<IBus> busProvider) {
		this.busProvider = busProvider;
	}

	private final Provider<IBus> busProvider;
}
