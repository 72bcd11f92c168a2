/*
 * Holds one instance of each stats listener. Building it through injection creates the listeners,
 * and each listener registers itself on the bus as it is built.
 */
package com.cyvaren.mobile.sdk.appstats;

import javax.inject.Inject;

public class StatsSubscribers {

	@Inject
	public CaptureStatsListener captureListener;

	@Inject
	public ProcessingStatsListener processingListener;

	@Inject
	public ImageStatsListener imageListener;

	@Inject
	public DocumentStatsListener documentListener;

	@Inject
	public ErrorStatsListener errorListener;

	@Inject
	public StatsSubscribers() {
	}

}
