/*
 * Fills the five listener fields of an existing StatsSubscribers from stored providers.
 * injectMembers delegates to injectSubscribers, which asks each provider once, in a fixed order,
 * and assigns the result through a static setter. StatsSubscribers_Factory reuses the same
 * setters. Each injection asks every provider again, so injecting one instance twice replaces its
 * listeners with whatever the providers return the second time.
 */
package com.cyvaren.mobile.sdk.appstats;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StatsSubscribers_MembersInjector implements MembersInjector<StatsSubscribers> {

	/**
	 * Stores the providers and returns the injector typed as the MembersInjector interface.
	 */
	public static MembersInjector<StatsSubscribers> create(final Provider<CaptureStatsListener> captureListenerProvider,
			final Provider<ProcessingStatsListener> processingListenerProvider,
			final Provider<ImageStatsListener> imageListenerProvider,
			final Provider<DocumentStatsListener> documentListenerProvider,
			final Provider<ErrorStatsListener> errorListenerProvider) {
		return new StatsSubscribers_MembersInjector(captureListenerProvider, processingListenerProvider, imageListenerProvider,
				documentListenerProvider, errorListenerProvider);
	}

	@Override
	public void injectMembers(final StatsSubscribers instance) {
		injectSubscribers(instance);
	}

	/**
	 * Each provider call may construct a listener that registers itself on the bus, so one
	 * injection can register up to five new subscribers.
	 */
	public void injectSubscribers(final StatsSubscribers instance) {
		setCaptureListener(instance, captureListenerProvider.get());
		setProcessingListener(instance, processingListenerProvider.get());
		setImageListener(instance, imageListenerProvider.get());
		setDocumentListener(instance, documentListenerProvider.get());
		setErrorListener(instance, errorListenerProvider.get());
	}

	/**
	 * The setters write the public fields directly and apply no check, so a null listener is
	 * stored as null.
	 */
	public static void setCaptureListener(final StatsSubscribers instance, final CaptureStatsListener captureListener) {
		instance.captureListener = captureListener;
	}

	public static void setProcessingListener(final StatsSubscribers instance, final ProcessingStatsListener processingListener) {
		instance.processingListener = processingListener;
	}

	public static void setImageListener(final StatsSubscribers instance, final ImageStatsListener imageListener) {
		instance.imageListener = imageListener;
	}

	public static void setDocumentListener(final StatsSubscribers instance, final DocumentStatsListener documentListener) {
		instance.documentListener = documentListener;
	}

	public static void setErrorListener(final StatsSubscribers instance, final ErrorStatsListener errorListener) {
		instance.errorListener = errorListener;
	}

	public StatsSubscribers_MembersInjector(final Provider<CaptureStatsListener> captureListenerProvider,
			final Provider<ProcessingStatsListener> processingListenerProvider,
			final Provider<ImageStatsListener> imageListenerProvider,
			final Provider<DocumentStatsListener> documentListenerProvider,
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
