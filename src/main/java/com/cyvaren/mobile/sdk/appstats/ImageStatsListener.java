/*
 * Logs image lifecycle events to ImageStats. Each handler wraps the event's image id and document
 * id in a new ImageRecord and logs it. Creation uses APP_STATS_IMAGE_CREATED, and both kinds of
 * document-addition event use APP_STATS_IMAGE_ADD_TO_DOCUMENT.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.imageevents.DocumentImageAddedEvent;
import com.cyvaren.mobile.sdk.imageevents.ImageAddedToDocumentEvent;
import com.cyvaren.mobile.sdk.imageevents.ImageCreatedEvent;
import com.cyvaren.mobile.sdk.stats.ImageRecord;
import com.cyvaren.mobile.sdk.stats.ImageStats;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class ImageStatsListener
{
	@Inject
	public ImageStatsListener(IBus bus) {
		this.bus = bus;
		bus.register(this);
	}

	@Subscribe
	public void onImageCreated(ImageCreatedEvent e) {
		ImageRecord imageRecord = new ImageRecord(e.imageId, e.documentId);
		imageStats.logEvent(AppStatsEventIDType.APP_STATS_IMAGE_CREATED, imageRecord);
	}

	@Subscribe
	public void onImageAddedToDocument(ImageAddedToDocumentEvent e) {
		ImageRecord imageRecord = new ImageRecord(e.imageId, e.documentId);
		imageStats.logEvent(AppStatsEventIDType.APP_STATS_IMAGE_ADD_TO_DOCUMENT, imageRecord);
	}

	@Subscribe
	public void onImageAddedToDocumentAlt(DocumentImageAddedEvent imgAddedEvent) {
		ImageRecord imageRecord = new ImageRecord(imgAddedEvent.imageId, imgAddedEvent.documentId);
		imageStats.logEvent(AppStatsEventIDType.APP_STATS_IMAGE_ADD_TO_DOCUMENT, imageRecord);
	}

	private IBus bus;
	private ImageStats imageStats = new ImageStats();
}
