/*
 * Builds a StatsSubscribers for injection. get() creates an empty instance with the no-argument
 * constructor. It then fills the five listener fields one by one from stored providers, through
 * the static setters of StatsSubscribers_MembersInjector. Because every listener constructor
 * registers on the bus, calling get() is what attaches the stats listeners to event traffic.
 */
package com.cyvaren.mobile.sdk.appstats;

import javax.inject.Provider;

public final class StatsSubscribers_Factory implements Provider<StatsSubscribers> {

	@Override
	public StatsSubscribers get() {
		final StatsSubscribers statsSubscribers = newStatsSubscribers();
		// Listeners are built in a fixed order, capture first and error last. If a provider
		// throws, the half-filled instance is never returned, but the listeners built before that
		// point have already registered themselves.
		StatsSubscribers_MembersInjector.setCaptureListener(statsSubscribers, captureListenerProvider.get());
		StatsSubscribers_MembersInjector.setProcessingListener(statsSubscribers, processingListenerProvider.get());
		StatsSubscribers_MembersInjector.setImageListener(statsSubscribers, imageListenerProvider.get());
		StatsSubscribers_MembersInjector.setDocumentListener(statsSubscribers, documentListenerProvider.get());
		StatsSubscribers_MembersInjector.setErrorListener(statsSubscribers, errorListenerProvider.get());
		return statsSubscribers;
	}

	public static StatsSubscribers_Factory create(final Provider<CaptureStatsListener> captureListenerProvider,
			final Provider<ProcessingStatsListener> processingListenerProvider,
			final Provider<ImageStatsListener> imageListenerProvider,
			final Provider<DocumentStatsListener> documentListenerProvider,
			final Provider<ErrorStatsListener> errorListenerProvider) {
		return new StatsSubscribers_Factory(captureListenerProvider, processingListenerProvider, imageListenerProvider,
				documentListenerProvider, errorListenerProvider);
	}

	/**
	 * Returns a bare instance whose listener fields stay null until the setters run.
	 */
	public static StatsSubscribers newStatsSubscribers() {
		return new StatsSubscribers();
	}

	/**
	 * Providers are only stored here; no listener exists until get() is called.
	 */
	public StatsSubscribers_Factory(final Provider<CaptureStatsListener> captureListenerProvider, final Provider<ProcessingStatsListener> processingListenerProvider,
			final Provider<ImageStatsListener> imageListenerProvider, final Provider<DocumentStatsListener> documentListenerProvider,
			final Provider<ErrorStatsListener> errorListenerProvider) {
		this.captureListenerProvider = captureListenerProvider;
		this.processingListenerProvider = processingListenerProvider;
		this.imageListenerProvider = imageListenerProvider;
		this.documentListenerProvider = documentListenerProvider;
		this.errorListenerProvider = errorListenerProvider;
	}

	private final Provider<CaptureStatsListener> captureListenerProvider;
	private final Provider<ProcessingStatsListener> processingListenerProvider;
	private final Provider<ImageStatsListener> imageListenerProvider;
	private final Provider<DocumentStatsListener> documentListenerProvider;
	private final Provider<ErrorStatsListener> errorListenerProvider;
}
