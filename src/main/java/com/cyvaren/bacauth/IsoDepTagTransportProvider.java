/*
 * Hands out new IsoDepTagTransport objects: getInstance returns one shared provider created lazily
 * through a holder class, while get and createTransport build a fresh transport on every call.
 */
package com.cyvaren.bacauth;

import javax.inject.Provider;

public final class IsoDepTagTransportProvider implements Provider {
	private static final class InstanceHolder {
		private static final IsoDepTagTransportProvider INSTANCE = new IsoDepTagTransportProvider();
	}

	public static IsoDepTagTransportProvider getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public static IsoDepTagTransport createTransport() {
		return new IsoDepTagTransport();
	}

	@Override
	public IsoDepTagTransport get() {
		return createTransport();
	}
}
